/*
 * Receives JPush broadcasts, logs every extra, and acts only on an opened notification. The
 * notification's title, message and extra text are packed into a JpushDeal, and toActivity picks a
 * screen from the stored login data: the login screen when there is none,
 * AddInSchoolStatusActivity when ListUtil.isNull holds for the GdnList, and otherwise a principal
 * or parent main screen that receives the JpushDeal. Before that launch it sets the shared
 * Constants.IS_REG_NOW and Constants.userRoleType.
 */
package com.solvomex.sycz.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvomex.sycz.R;
import com.solvomex.sycz.app.Constants;
import com.solvomex.sycz.app.UserRoleType;
import com.solvomex.sycz.bean.JpushDeal;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.net.LoginBean;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.activity.all.AddInSchoolStatusActivity;
import com.solvomex.sycz.ui.activity.all.LoginActivity;
import com.solvomex.sycz.ui.activity.parent.ParentMainActivity;
import com.solvomex.sycz.ui.activity.principal.PrincipalMainActivity;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LogUtil;
import com.solvomex.sycz.util.LoginDataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 自定义接收器
 */
public class JPushCustomReceiver extends BroadcastReceiver {

    String TAG = "BroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        LogUtil.d(TAG + "onReceive - " + intent.getAction());
        Set<String> keys = bundle.keySet();
        // Bundle.getString returns null for values that are not strings, so such extras log as
        // null.
        for (String key : keys) {
            LogUtil.d("Bundle: Key=" + key + ", content=" + bundle.getString(key));
        }

        // Registration, custom message and notification-received actions are only logged.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            LogUtil.d(TAG + "[MyReceiver] 接收 Registration Id : " + regId);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            LogUtil.d(TAG + "收到了自定义消息。消息内容是："
                    + bundle.getString("cn.jpush.android.MESSAGE"));
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            LogUtil.d(TAG + "收到了通知");
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            LogUtil.d(TAG + "用户点击打开了通知");
            processMessage(context, bundle);
        } else {
            LogUtil.d(TAG + "Unhandled intent - " + intent.getAction());
        }
    }

    private void processMessage(Context context, Bundle bundle) {
        if (null == bundle) {
            return;
        }
        String title = bundle.getString("cn.jpush.android.TITLE");
        String message = bundle.getString("cn.jpush.android.MESSAGE");
        String extra = bundle.getString("cn.jpush.android.EXTRA");
        JpushDeal jpushDeal = new JpushDeal();
        jpushDeal.setTitle(title);
        jpushDeal.setMessage(message);
        jpushDeal.setExtras(extra);
        toActivity(context, jpushDeal);
    }

    private void toActivity(Context context, JpushDeal jpushDeal) {
        LoginData loginData = LoginDataUtil.getLoginData();
        // With no login data or no result the user is sent to log in, and the notification content
        // is not passed on.
        if (loginData != null && loginData.getResult() != null) {
            if (ListUtil.isNull(loginData.getResult().getGdnList())) {
                LogUtil.e("Login:getGdnList");
                // The JpushDeal is not passed on to this screen.
                AddInSchoolStatusActivity.startTo(context, loginData.getResult().getUserId());
            } else {
                //进入MAIN
                List<LoginBean.ResultBean.GdnListBean> principalDataList = new ArrayList<>();
                List<LoginBean.ResultBean.GdnListBean> parentDataList = new ArrayList<>();
                // Sorts entries by role codes: "2" or "3" puts an entry in the principal list and
                // "4" in the parent list, so an entry with both kinds lands in both; entries
                // without roles are skipped.
                if (ListUtil.isNotNull(loginData.getResult().getGdnList())) {
                    for (int i = 0; i < loginData.getResult().getGdnList().size(); i++) {
                        List<LoginBean.ResultBean.GdnListBean.RoleListBean> roleList = loginData.getResult().getGdnList().get(i).getRoleList();
                        if (ListUtil.isNotNull(roleList)) {
                            if (Mange.checkRole(roleList, "2") || Mange.checkRole(roleList, "3")) {
                                principalDataList.add(loginData.getResult().getGdnList().get(i));
                            }
                            if (Mange.checkRole(roleList, "4")) {
                                parentDataList.add(loginData.getResult().getGdnList().get(i));
                            }
                        }
                    }
                }
                // Clears the shared static flag before the main screen opens.
                Constants.IS_REG_NOW = false;
                Intent intent = new Intent();
                intent.putExtra(context.getString(R.string.jpush_data), jpushDeal);//传数据
                // NEW_TASK lets a receiver context start an activity; CLEAR_TOP closes activities
                // above an existing instance of the target so it receives the new extra.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Principal takes priority even when parent entries exist: for entries [A with
                // role 4, B with role 2], PrincipalMainActivity opens and the role type comes from
                // B's role list via Mange.getRole.
                if (ListUtil.isNotNull(principalDataList)) {
                    Constants.userRoleType = Mange.getRole(principalDataList.get(0).getRoleList());
                    intent.setClass(context, PrincipalMainActivity.class);
                } else if (ListUtil.isNotNull(parentDataList)) {
                    Constants.userRoleType = UserRoleType.ROLE_PARENT;
                    intent.setClass(context, ParentMainActivity.class);
                }
                context.startActivity(intent);
            }
        } else {
            LoginActivity.startTo(context);
        }
    }
}
