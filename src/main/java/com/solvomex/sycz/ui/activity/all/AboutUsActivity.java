/*
 * Shows the about screen. It fills the version label locally, then posts the current user id, the
 * guardian id and a device code to a property-list endpoint. From the reply it copies the support
 * email, hotline, logo and three policy page addresses into the views and URL fields. Taps on the
 * three agreement labels open BrowseReportDetailActivity with whichever URL the field holds at
 * that moment, so the defaults are used until the reply arrives. Tapping the hotline label dials
 * it through CallUtil, and a loading indicator runs from the request's onStart to its onFinish.
 */
package com.solvomex.sycz.ui.activity.all;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.net.CommonProp;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.APKVersionCodeUtils;
import com.solvomex.sycz.util.CallUtil;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ImgMangeUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.solvomex.sycz.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AboutUsActivity extends BaseTitleActivity implements View.OnClickListener {
    protected TextView verTv;
    protected TextView phoneNumTv;
    protected TextView emailTv;
    protected ImageView logoIv;
    protected TextView nameTv;
    protected TextView agreeTv1;
    protected TextView agreeTv2;

    /**
     * These are the default addresses for the privacy, consumer and child-privacy pages. They are
     * not final because get()'s success callback overwrites them with server values.
     */
    String ppUrl = "http://h5.school-app.example/privacyPolicy.html";
    String cpUrl = "http://h5.school-app.example/consumerPolicy.html";
    String ccpUrl = "http://h5.school-app.example//childPrivacyPolicy.html";

    /**
     * Adds no FLAG_ACTIVITY_NEW_TASK, unlike AddInSchoolStatusActivity.startTo, so callers pass an
     * Activity context.
     */
    public static void startTo(Context context) {
        context.startActivity(new Intent(context, AboutUsActivity.class));
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("关于我们");
        // initView must run before get() and initDefalut(), because both write into views that
        // initView looks up; the network callback would otherwise touch null fields.
        initView();
        get();
        initDefalut();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_about_us;
    }

    @Override
    public void onClick(View v) {
        // Each agreement label opens the in-app browser with a title and the current URL field, so
        // a URL replaced by the property response takes effect on the next tap.
        if (v.getId() == R.id.agree_tv_1) {
            BrowseReportDetailActivity.startTo(this, "用户协议", cpUrl);
        } else if (v.getId() == R.id.agree_tv_2) {
            BrowseReportDetailActivity.startTo(this, "隐私政策", ppUrl);
        }else if (v.getId() == R.id.agree_tv_3) {
            BrowseReportDetailActivity.startTo(this, "儿童隐私政策", ccpUrl);
        } else if (v.getId() == R.id.phone_num_tv) {
            // Dials only when the hotline label has text, so tapping a blank label does nothing.
            if (!TextUtils.isEmpty(phoneNumTv.getText())) {
                CallUtil.callPhone(AboutUsActivity.this, phoneNumTv.getText().toString());
            }
        }
    }

    private void initView() {
        logoIv = findViewById(R.id.logo_iv);
        nameTv = findViewById(R.id.name_tv);
        phoneNumTv = findViewById(R.id.phone_num_tv);
        phoneNumTv.setOnClickListener(this);
        emailTv = findViewById(R.id.email_tv);
        verTv = findViewById(R.id.ver_tv);
        agreeTv1 = findViewById(R.id.agree_tv_1);
        agreeTv2 = findViewById(R.id.agree_tv_2);
        agreeTv1.setOnClickListener(this);
        agreeTv2.setOnClickListener(this);
        // The third agreement label keeps no field because only its click listener is needed.
        findViewById(R.id.agree_tv_3).setOnClickListener(this);
    }

    private void initDefalut() {
        // The version name comes from APKVersionCodeUtils on the device, not from the server
        // response.
        verTv.setText(APKVersionCodeUtils.getVerName(this));
    }


    private void get() {
        LoginData loginData = LoginDataUtil.getLoginData();
        // Both ids start as empty strings, so the request is still sent when there is no login
        // data or no current guardian entry.
        String userId = "";
        String gdnId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            if (loginData.getCurrentUserInfo().getCurentGdnBean() != null) {
                gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("gdnId", gdnId);
        params.put("userId", userId);
        // The ucode parameter is filled from DeviceUtil.getPhoneIMEI.
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));

        RequestOption option = new RequestOption();
        option.url = "https://api.school-app.example/base/prop/list";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String result, String id) {
                // Only a parsed response whose return code equals the checked literal reaches the
                // property loop. Any other non-null response shows its returnMsg in a toast, and a
                // null parse result shows nothing.
                CommonProp prop = GsonUtil.GsonToBean(result, CommonProp.class);
                if (prop != null && "000000".equals(prop.getReturnCode())) {
                    if (prop.getResult() != null) {
                        List<CommonProp.ResultBean.PropListBean> propListBeanList = prop.getResult().getPropList();
                        if (ListUtil.isNotNull(propListBeanList)) {
                            // Each property is matched by its physical name against six keys, and
                            // names outside that set are ignored. If a key appears twice, the
                            // later entry wins because each match overwrites the view text or
                            // field.
                            for (int i = 0; i < propListBeanList.size(); i++) {
                                if ("APP.VAL.CUS_SRV_EMAIL".equals(propListBeanList.get(i).getPropPhyName())) {
                                    emailTv.setText(StringUtil.getString(propListBeanList.get(i).getPropValue()));
                                }
                                if ("APP.VAL.APP_LOGO".equals(propListBeanList.get(i).getPropPhyName())) {
                                    // The logo is loaded only for a non-empty value, with the
                                    // login_logo mipmap passed to ImgMangeUtil alongside it.
                                    if (!TextUtils.isEmpty(propListBeanList.get(i).getPropValue()))
                                        ImgMangeUtil.loadImage(AboutUsActivity.this, propListBeanList.get(i).getPropValue(), R.mipmap.login_logo, logoIv);
                                }
                                if ("APP.VAL.CUS_SRV_HOTLINE".equals(propListBeanList.get(i).getPropPhyName())) {
                                    phoneNumTv.setText(StringUtil.getString(propListBeanList.get(i).getPropValue()));
                                }
                                if ("APP.H5.CONSUMER.POLICY".equals(propListBeanList.get(i).getPropPhyName())) {
                                    cpUrl = propListBeanList.get(i).getPropValue();
                                }
                                if ("APP.H5.PRIVACY.POLICY".equals(propListBeanList.get(i).getPropPhyName())) {
                                    ppUrl = propListBeanList.get(i).getPropValue();
                                }
                                if ("APP.H5.CHILD.PRIVACY.POLICY".equals(propListBeanList.get(i).getPropPhyName())) {
                                    ccpUrl = propListBeanList.get(i).getPropValue();
                                }
                            }
                        }
                    }
                } else {
                    if (prop != null) {
                        // The "" + prefix turns a null returnMsg into the text "null" instead of
                        // passing null to makeText.
                        Toast.makeText(AboutUsActivity.this, "" + prop.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {
                // Hides the loading indicator that onStart showed.
                dissLoading();
            }
        };
        OkHttpUtil.post(option);
    }
}
