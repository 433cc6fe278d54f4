/*
 * Lets the signed-in user begin changing their phone number by requesting an SMS code for the
 * current number and then validating it. initView fills a read-only field from stored login data.
 * Tapping the send label calls getAuthCode, which posts the number and starts a 60-second
 * countdown when the server replies with the success code. Tapping the button checks the input and
 * calls checkCode, which opens ChangePhoneFinshActivity when the server accepts the code. The
 * timer and the phoneNum field are shared between these steps, and onDestroy cancels the timer.
 */
package com.solvomex.sycz.ui.activity.all;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.CheckCodeBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.ui.widget.DeleteEditText;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.LoginDataUtil;

import java.util.HashMap;
import java.util.Map;

public class ChangePhoneNumActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Static launcher that adds no extras; the number shown on screen comes from stored login data
     * in initView.
     */
    public static void startTo(Context context) {
        context.startActivity(new Intent(context, ChangePhoneNumActivity.class));
    }

    protected EditText phoneNumEdit;
    protected DeleteEditText authCode;
    protected TextView sendMessage;
    protected Button conBtn;

    /**
     * Built once in initBeginTime but started only after a successful code request. onDestroy sets
     * it to null, which is why the network callback checks it before calling start.
     */
    private CountDownTimer timer;

    @Override
    protected int setLayout() {
        return R.layout.activity_change_phone_num;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // initView must run first because it binds sendMessage, which the timer callbacks write
        // to.
        setTtle("更换手机号");
        initView();
        initBeginTime();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_message) {
            TextView textView = (TextView) v;
            // The label doubles as state. Only the two idle texts trigger a request, so taps are
            // ignored while the countdown shows "N秒". A new request becomes possible only after
            // onFinish restores the resend text.
            if ("重新发送".contentEquals(textView.getText().toString()) ||
                    "获取验证码".contentEquals(textView.getText().toString())) {
                getAuthCode();
            }
        } else if (v.getId() == R.id.con_btn) {
            // checkInputCode shows its own toast when it fails, so nothing else is needed here.
            if (checkInputCode()) {
                checkCode();
            }
        }
    }

    /**
     * 验证码计时器
     */

    private void initBeginTime() {
        // Runs 60,000 ms with 1,000 ms ticks. onTick floors the remaining time to whole seconds,
        // so 45,300 ms left shows "45秒".
        timer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long time = millisUntilFinished / 1000;
                sendMessage.setText(time + "秒");
            }

            @Override
            public void onFinish() {
                sendMessage.setText("重新发送");
            }
        };
    }

    private void initView() {
        phoneNumEdit = (EditText) findViewById(R.id.phone_num_edit);
        authCode = (DeleteEditText) findViewById(R.id.auth_code);
        sendMessage = (TextView) findViewById(R.id.send_message);
        sendMessage.setOnClickListener(this);
        conBtn = (Button) findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);

        conBtn.setText("下一步");

        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            String userTel = loginData.getCurrentUserInfo().getUserTel();
            phoneNumEdit.setText(userTel);
        }
        // These three calls make the prefilled number read-only, so the code is always requested
        // for the stored number. If login data or its user info is null, the field stays empty and
        // checkInputCode later rejects it.
        phoneNumEdit.setCursorVisible(false);
        phoneNumEdit.setFocusable(false);
        phoneNumEdit.setFocusableInTouchMode(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from writing to a destroyed view. Setting it to null lets
        // a late network callback skip timer.start().
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private boolean checkPhone() {
        String phone = phoneNumEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        } else if (phone.length() != 11 || !phone.startsWith("1")) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    private boolean checkInputCode() {
        if (!checkPhone()) {
            return false;
        }
        // Only emptiness is checked here; the server decides whether the code is correct.
        String code = authCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Holds the number used for the last code request, so checkCode validates against the same
     * number the SMS went to. If no request has been made, checkCode falls back to the field's
     * text.
     */
    private String phoneNum;

    private void getAuthCode() {
        phoneNum = phoneNumEdit.getText().toString();
        //******** 短信发送*******************************************************************************
        Map<String, String> params = new HashMap<>();
        params.put("operType", "4");
        params.put("userTel", phoneNum);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.school-app.example/user/reg/smsApply";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // The loading view is shown in onStart and dismissed in onFinish, so it closes
                // whether the request succeeds or fails.
                showLoading();
            }

            @Override
            public void onSuccess(String response, String method) {
                BaseResponseBean baseResponseBean = GsonUtil.GsonToBean(response, BaseResponseBean.class);
                // The countdown starts only when the reply parses and its code is "000000". Any
                // other code shows the server message and leaves the label clickable. A reply that
                // fails to parse gives a null bean and shows nothing.
                if (baseResponseBean != null &&
                        "000000".equals(baseResponseBean.getCode())) {
                    if (timer != null) {
                        timer.start();
                    }
                } else if (baseResponseBean != null) {
                    Toast.makeText(ChangePhoneNumActivity.this, "" + baseResponseBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {
                dissLoading();
            }
        };
        OkHttpUtil.post(requestOption);
    }

    private void checkCode() {
        //******** 确认验证码*******************************************************************************
        Map<String, String> params = new HashMap<>();
        params.put("userTel", phoneNum != null ? phoneNum : phoneNumEdit.getText().toString());
        params.put("smsCode", authCode.getText().toString());
        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.school-app.example/user/reg/smsValidate";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String response, String method) {
                // Validation replies are read through CheckCodeBean's returnCode and returnMsg,
                // not the code and message fields that BaseResponseBean uses for the SMS request.
                CheckCodeBean checkCodeBean = GsonUtil.GsonToBean(response, CheckCodeBean.class);
                if (checkCodeBean != null &&
                        "000000".equals(checkCodeBean.getReturnCode())) {
                    // Success only opens the next screen; this activity is not finished here.
                    ChangePhoneFinshActivity.startTo(ChangePhoneNumActivity.this);
                } else if (checkCodeBean != null) {
                    Toast.makeText(ChangePhoneNumActivity.this, "" + checkCodeBean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {
                dissLoading();
            }
        };
        OkHttpUtil.post(requestOption);
    }
}
