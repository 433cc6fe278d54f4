/*
 * Drives a password-reset screen through three chained server calls: request an SMS code for the
 * entered phone number, validate that code, then submit the new password with the token the
 * validation returns. Tapping the send label runs checkPhone then getAuthCode, and a success reply
 * starts a 60-second countdown shown on that label. Tapping the confirm button runs checkCodeLogin
 * then checkCode, whose success calls postPass, which closes the screen when the server accepts.
 * Each request shows a loading indicator on start and hides it on finish, and the phoneNum field
 * carries the number from the code request into the two later calls.
 */
package com.solvomex.sycz.ui.activity.all;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.CheckCodeBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.ui.widget.DeleteEditText;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

public class ForgotPassWordActivity extends BaseTitleActivity implements View.OnClickListener {

    protected DeleteEditText phoneNumEdit;
    protected DeleteEditText authCode;
    protected TextView sendMessage;
    protected DeleteEditText passwordEdit;
    protected DeleteEditText passwordRepeatEdit;
    protected Button conBtn;


    /**
     * Built once in initBeginTime and restarted for every successful code request; onDestroy
     * cancels and nulls it, which is why the reply callback checks it for null before starting it.
     */
    private CountDownTimer timer;
    /**
     * Set by getAuthCode; checkCode reads the input field only while this is still null, and
     * postPass sends whatever value checkCode left here.
     */
    private String phoneNum;

    /**
     * Opens this screen from any Context with no extras.
     */
    public static void startTo(Context context) {
        Intent intent = new Intent(context, ForgotPassWordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("忘记密码");
        initView();
        initBeginTime();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_forgot_pass_word;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_message) {
            TextView btn = (TextView) v;

            if ("重新发送".contentEquals(btn.getText().toString()) || "获取验证码".contentEquals(btn.getText().toString())) {
                if (checkPhone()) {
                    getAuthCode();
                }
            }


        } else if (v.getId() == R.id.con_btn) {
            // All four fields are validated before any network call is made.
            if (checkCodeLogin()) {
                checkCode();
            }

        }

    }

    private void initView() {
        phoneNumEdit = (DeleteEditText) findViewById(R.id.phone_num_edit);
        authCode = (DeleteEditText) findViewById(R.id.auth_code);
        sendMessage = (TextView) findViewById(R.id.send_message);
        sendMessage.setOnClickListener(this);
        passwordEdit = (DeleteEditText) findViewById(R.id.password_edit);
        passwordRepeatEdit = (DeleteEditText) findViewById(R.id.password_repeat_edit);
        conBtn = (Button) findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);

        conBtn.setText("完成");

    }

    private void initBeginTime() {
        // Runs for 60 000 ms and ticks every 1 000 ms; onTick shows whole seconds left, so 59 400
        // ms shows "59秒". onFinish restores the resend label, which lets onClick accept taps
        // again.
        timer = new CountDownTimer(60 * 1000, 1000) {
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


    /**
     * Accepts exactly 11 characters starting with "1" and does not check that they are digits, so
     * "1abcdefghij" passes. The local phoneNum shadows the field, so the field is not set here.
     */
    private boolean checkPhone() {

        String phoneNum = phoneNumEdit.getText().toString();


        if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (phoneNum.length() != 11 || !phoneNum.startsWith("1")) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }


    /**
     * Checks in a fixed order and stops at the first failure with a toast: phone as in checkPhone,
     * non-empty code, password of 8 to 18 characters inclusive with at least one digit and one
     * letter, then a non-empty repeat that matches exactly. For example "abc12345" passes the
     * password checks, while "abcdefgh" fails the digit-and-letter check.
     */
    private boolean checkCodeLogin() {
        String phoneNum = phoneNumEdit.getText().toString();
        String simNum = authCode.getText().toString();
        String pass1 = passwordEdit.getText().toString();
        String pass2 = passwordRepeatEdit.getText().toString();

        if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (phoneNum.length() != 11 || !phoneNum.startsWith("1")) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(simNum)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(pass1)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (pass1.length() < 8 || pass1.length() > 18) {
            Toast.makeText(this, "请输入8-18位密码", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!isLetterDigit(pass1)) {
            Toast.makeText(this, "密码需要包含数字与字母", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(pass2)) {
            Toast.makeText(this, "请再次输入新密码", Toast.LENGTH_SHORT).show();
            return false;

        }

        if (!pass1.contentEquals(pass2)) {
            Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * 判断是否同时包含数字和字母
     */
    private boolean isLetterDigit(String str) {
        // Characters that are neither digits nor letters are ignored, so "ab1!" passes;
        // Character.isLetter also counts non-Latin letters such as CJK ideographs.
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母
        for (int i = 0; i < str.length(); i++) {   //用char包装类中的判断数字的方法判断每一个字符
            if (Character.isDigit(str.charAt(i))) {
                isDigit = true;
            } else if (Character.isLetter(str.charAt(i))) { //用char包装类中的判断字母的方法判断每一个字符
                isLetter = true;
            }
        }
        boolean isRight = isDigit && isLetter;
        return isRight;
    }



    /**
     * Cancelling here stops further ticks from writing to the label after the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    /**
     * Only a reply code of "000000" starts the countdown; any other parsed reply shows the server
     * message, and a reply that parses to null produces no feedback at all.
     */
    private void getAuthCode() {
        phoneNum = phoneNumEdit.getText().toString();

        Map<String, String> params = new HashMap<String, String>();
        params.put("operType", "2");// 操作类型：2-密码找回
        params.put("userTel", phoneNum);
        // The device identifier from DeviceUtil goes with the request alongside the number.
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        RequestOption option = new RequestOption();
        option.url = "https://api.app.example/user/reg/smsApply";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String result, String from) {
                BaseResponseBean responseBean = GsonUtil.GsonToBean(result, BaseResponseBean.class);
                if (responseBean != null && "000000".equals(responseBean.getCode())) {
                    if (timer != null) {
                        timer.start();
                    }

                } else if (responseBean != null) {
                    Toast.makeText(ForgotPassWordActivity.this, responseBean.getMessage() + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                dissLoading();
            }

            @Override
            public void onError(Response<String> response) {

            }
        };
        OkHttpUtil.post(option);
    }

    /**
     * Submits the typed code; on a "000000" return code the token from the result is handed to
     * postPass, so the password is only sent after the server accepts the code. If the result
     * object is null nothing further happens and no message is shown. This reply uses
     * getReturnCode and getReturnMsg rather than the getCode and getMessage used by the other two
     * calls.
     */
    private void checkCode() {
        // phoneNum is only null here when no code request has run during this screen's lifetime.
        if (phoneNum == null) {
            phoneNum = phoneNumEdit.getText().toString();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("userTel", phoneNum);
        params.put("smsCode", authCode.getText().toString());
        RequestOption option = new RequestOption();
        option.url = "https://api.app.example/user/reg/smsValidate";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String result, String from) {
                CheckCodeBean checkCodeBean = GsonUtil.GsonToBean(result, CheckCodeBean.class);
                if (checkCodeBean != null && "000000".equals(checkCodeBean.getReturnCode())) {
                    if (checkCodeBean.getResult() != null) {
                        String smsValidateToken = checkCodeBean.getResult().getSmsValidateToken();
                        postPass(smsValidateToken);
                    }


                } else if (checkCodeBean != null) {
                    Toast.makeText(ForgotPassWordActivity.this, checkCodeBean.getReturnMsg() + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                dissLoading();
            }

            @Override
            public void onError(Response<String> response) {

            }
        };
        OkHttpUtil.post(option);
    }

    /**
     * Sends the password as read from passwordEdit at this moment, together with the validation
     * token; on "000000" it shows the server message and finishes, otherwise it shows the message
     * and keeps the screen open.
     */
    private void postPass(String token) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("mgrField", "userPwd");
        params.put("userTel", phoneNum);
        params.put("smsValidateToken", token);
        params.put("userPwd", passwordEdit.getText().toString());
        RequestOption option = new RequestOption();
        option.url = "https://api.app.example/user/info/mgr";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String result, String from) {
                BaseResponseBean responseBean = GsonUtil.GsonToBean(result, BaseResponseBean.class);
                if (responseBean != null && "000000".equals(responseBean.getCode())) {
                    Toast.makeText(ForgotPassWordActivity.this, responseBean.getMessage() + "", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (responseBean != null) {
                    Toast.makeText(ForgotPassWordActivity.this, responseBean.getMessage() + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                dissLoading();
            }

            @Override
            public void onError(Response<String> response) {

            }
        };
        OkHttpUtil.post(option);
    }
}
