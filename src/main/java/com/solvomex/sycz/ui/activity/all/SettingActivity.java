/*
 * Settings screen for a signed-in user: it logs out, deletes the account, or opens the password,
 * phone-number and message-setting screens. The title bar's right view starts account deletion and
 * the bottom button starts logout. Each one first asks for confirmation in a dialog, then posts
 * the stored user id and a device identifier to the server. Both requests handle the response the
 * same way: if the parsed code equals the success string, logoutApp removes push registration,
 * background services, open activities and saved login data, then opens the login screen. Any
 * other parsed response only shows its message in a toast.
 */
package com.solvomex.sycz.ui.activity.all;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.app.App;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.service.DownImgService;
import com.solvomex.sycz.service.UploadService;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.LoginDataUtil;

import de.mrapp.android.dialog.MaterialDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the click listener for the logout button and the three setting rows wired in initView,
 * and onClick tells them apart by view id.
 */
public class SettingActivity extends BaseTitleActivity implements View.OnClickListener {
    protected Button conBtn;
    protected LinearLayout modifyPhone;
    protected LinearLayout modifyPwd;

    /**
     * Static launcher that needs only a Context, since no extras are passed.
     */
    public static void startTo(Context context){
        context.startActivity(new Intent(context,SettingActivity.class));
    }
    @Override
    protected int setLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onActivityCreate(Bundle bundle) {
        setTtle("设置");
        // Shows the title bar's right view and makes it the account-deletion trigger. Its listener
        // only opens a confirmation dialog, so nothing is sent until the positive button is
        // tapped.
        getRightView().setVisibility(View.VISIBLE);
        getRightView().setText("注销");
        getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(SettingActivity.this)
                        .setMessage("注销后，您将无法再通过该账户登录平台及查询相关联的信息，再次注册视为新用户。删除后数据无法恢复，确定删除吗？")
                        .setNegativeButton("取消",null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The user id stays an empty string when no login data or no
                                // current user is stored, and the request is still sent in that
                                // case.
                                LoginData loginData = LoginDataUtil.getLoginData();
                                String userId = "";
                                String gdnId="";
                                if(loginData!=null && loginData.getCurrentUserInfo()!=null){
                                    userId = loginData.getCurrentUserInfo().getUserId();
                                    if(loginData.getCurrentUserInfo().getCurentGdnBean()!=null){
                                        gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
                                    }
                                }
                                Map<String, String> params = new HashMap<>();
                                params.put("userId",userId);
                                // The device identifier from DeviceUtil goes with the user id in
                                // both account requests in this class.
                                params.put("ucode", DeviceUtil.getPhoneIMEI(SettingActivity.this));
                                RequestOption requestOption = new RequestOption();
                                requestOption.url= "https://api.sample-app.example/user/logoff";
                                requestOption.params = params;
                                requestOption.jsonStringCb=new AbsJsonStringCb(){
                                    @Override
                                    public void onStart(Request<String, ? extends Request> request) {
                                        super.onStart(request);
                                    }

                                    @Override
                                    public void onFinish() {

                                    }

                                    @Override
                                    public void onError(Response<String> response) {
                                    }

                                    @Override
                                    public void onSuccess(String json, String tag) {
                                        BaseResponseBean responseBean = GsonUtil.GsonToBean(json,BaseResponseBean.class);
                                        // Only a response that parses and whose code equals the
                                        // success string ends the session. A null parse result is
                                        // ignored. For any other code the server message is shown,
                                        // and the "" prefix turns a null message into the text
                                        // "null" instead of passing null.
                                        if(responseBean!=null && "000000".equals(responseBean.getCode())){
                                            logoutApp();
                                        }else if(responseBean!=null){
                                            Toast.makeText(SettingActivity.this, ""+responseBean.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                };
                                OkHttpUtil.post(requestOption);
                            }
                        }).show();
            }
        });
        // Binding of the content views runs after the title bar is configured and uses the layout
        // returned by setLayout.
        initView();
    }

    /**
     * These fields are assigned in initView together with the ones declared above.
     */
    protected LinearLayout modifyMsgSetting;
    protected TextView phoneNumTv;
    private void initView() {
        conBtn = (Button)findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);
        conBtn.setText("退出登录");
        modifyPwd = (LinearLayout)findViewById(R.id.modify_pwd);
        modifyPwd.setOnClickListener(this);
        modifyPhone = (LinearLayout)findViewById(R.id.modify_phone);
        modifyPhone.setOnClickListener(this);
        phoneNumTv = (TextView)findViewById(R.id.phone_num_tv);
        // The masked number is shown only when a current user is stored; otherwise the text view
        // keeps its layout default.
        LoginData loginData = LoginDataUtil.getLoginData();
        if(loginData!=null && loginData.getCurrentUserInfo()!=null){
            String phoneNum = loginData.getCurrentUserInfo().getUserTel();
            if(!TextUtils.isEmpty(phoneNum)) {
                // Masks the middle of an 11-digit run and keeps the first three and last four
                // digits, e.g. "12345678901" becomes "123****8901". A shorter number does not
                // match and is shown unchanged, and an empty or null number skips the regex.
                phoneNum = phoneNum.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            }
            phoneNumTv.setText(phoneNum);
        }
        modifyMsgSetting = (LinearLayout)findViewById(R.id.modify_msg_setting);
        modifyMsgSetting.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only logout asks for confirmation; the three rows navigate at once.
        if(view.getId()==R.id.con_btn){
            new MaterialDialog.Builder(SettingActivity.this)
                    .setMessage("确定要退出当前登录？")
                    .setNegativeButton("取消",null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            logout();
                        }
                    }).show();
        }else if(view.getId()==R.id.modify_pwd){
            ModifyPassWordActivity.startTo(this);
        }else if(view.getId()==R.id.modify_phone){
            ChangePhoneNumActivity.startTo(SettingActivity.this);
        }else if(view.getId()==R.id.modify_msg_setting){
            MessageSettingActivity.startTo(SettingActivity.this);
        }
    }
    /**
     * Builds the same parameters as the deletion request, with the same empty-string fallback for
     * the user id, but posts to the logout endpoint. Success handling is the same.
     */
    private void logout() {
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String gdnId="";
        if(loginData!=null && loginData.getCurrentUserInfo()!=null){
            userId = loginData.getCurrentUserInfo().getUserId();
            if(loginData.getCurrentUserInfo().getCurentGdnBean()!=null){
                gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId",userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        RequestOption requestOption = new RequestOption();
        requestOption.url= "https://api.sample-app.example/user/logout";
        requestOption.params = params;
        requestOption.jsonStringCb=new AbsJsonStringCb(){
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onSuccess(String json, String tag) {
                BaseResponseBean responseBean = GsonUtil.GsonToBean(json,BaseResponseBean.class);
                if(responseBean!=null && "000000".equals(responseBean.getCode())){
                    logoutApp();
                }else if(responseBean!=null){
                    Toast.makeText(SettingActivity.this, ""+responseBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        OkHttpUtil.post(requestOption);
    }

    /**
     * Steps in order: push notifications are cleared, and the tags and alias are removed, where
     * the integer arguments are JPush request sequence numbers. The download and upload services
     * are stopped while this activity is still a valid context. All activities are then closed and
     * the stored login data deleted, and the login screen is started last, so it opens with no
     * saved session.
     */
    public void logoutApp(){
        JPushInterface.clearAllNotifications(App.getInstance());
        JPushInterface.cleanTags(App.getInstance(), 0);
        JPushInterface.deleteAlias(App.getInstance(),1);
        DownImgService.stopDownService(SettingActivity.this);
        UploadService.stopUploadService(SettingActivity.this);

        App.getInstance().closeAllActivity();
        LoginDataUtil.delLoginData();
        LoginActivity.startTo(SettingActivity.this);
    }
}
