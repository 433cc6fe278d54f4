/*
 * Changes the logged-in user's phone number in three server steps: request an SMS code for the new
 * number, validate that code to obtain a token, then submit the new number with that token to the
 * user-info endpoint. getAuthCode stores the number in phoneNum and starts a 60-second countdown
 * on the send label when the code is sent; checkCode reuses that number, and its success passes
 * the token to post. On a successful update the success screen opens and this one finishes. The
 * countdown timer is built once at creation and cancelled in onDestroy.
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

public class ChangePhoneFinshActivity extends BaseTitleActivity implements View.OnClickListener {
    protected DeleteEditText phoneNumEdit;
    protected DeleteEditText authCode;
    protected TextView sendMessage;
    protected Button conBtn;
    /**
     * Created in initBeginTime, started only after a code request succeeds, and cancelled and
     * cleared in onDestroy.
     */
    private CountDownTimer timer;
    /**
     * The number the code was requested for; it is also sent as userNewTel in post.
     */
    private String phoneNum;

    public static void startTo(Context context) {
        Intent intent = new Intent(context, ChangePhoneFinshActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_change_phone_finsh;
    }


    @Override
    protected void onActivityCreate(Bundle myInstance) {
        setTtle("更换手机号");
        initView();
        initBeginTime();
    }

    ///初始化获取验证码倒计时
    private void initBeginTime() {
        // Runs 60000 ms in total with a tick every 1000 ms; onTick shows whole seconds by integer
        // division, e.g. 59500 ms displays as 59.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                millisUntilFinished = millisUntilFinished / 1000;
                sendMessage.setText(millisUntilFinished + "秒");
            }

            @Override
            public void onFinish() {
                // Restores one of the two label texts that onClick accepts, so a new code can be
                // requested.
                sendMessage.setText("重新发送");
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_message) {
            TextView view = (TextView) v;
            // A code is requested only when the label shows one of the idle texts; during the
            // countdown it shows seconds, so taps then are ignored.
            if ("重新发送".contentEquals(view.getText().toString())
                    || "获取验证码".contentEquals(view.getText().toString())) {
                if (checkPhone()) {
                    getAuthCode();
                }
            }
        } else if (v.getId() == R.id.con_btn) {
            //验证码校验通过直接调用修改手机号的接口
            if (checkInputCode()) {
                checkCode();
            }
        }
    }

    private void initView() {
        phoneNumEdit =  findViewById(R.id.phone_num_edit);
        authCode =  findViewById(R.id.auth_code);
        sendMessage =  findViewById(R.id.send_message);
        conBtn = findViewById(R.id.con_btn);
        sendMessage.setOnClickListener(this);
        conBtn.setOnClickListener(this);
        // The button text is set in code, so the same layout reads as a submit action here.
        conBtn.setText("提交");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing to the label after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    ///手机号校验
    private boolean checkPhone() {
        boolean result = false;
        String phoneNum = phoneNumEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return result;
        }
        // A number is accepted when it is exactly 11 characters and starts with "1", e.g. "1"
        // followed by ten digits passes, while "12345" fails on length; other characters are not
        // checked.
        if (phoneNum.length() == 11 && phoneNum.startsWith("1")) {
            return true;
        }
        Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        return result;
    }

    ///校验手机号和验证码
    private boolean checkInputCode() {
        boolean result = false;
        // Phone validation runs first, so an empty or malformed number shows its own toast before
        // the code field is checked.
        if (!checkPhone()) {
            return result;
        }
        if (TextUtils.isEmpty(authCode.getText().toString())) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return result;
        }
        return true;
    }

    private void getAuthCode() {

        // The number is captured at request time, so later edits to the field are not picked up by
        // checkCode.
        phoneNum = phoneNumEdit.getText().toString();

        Map<String, String> paramPairs = new HashMap<>();
        paramPairs.put("operType", "4");
        paramPairs.put("userTel", phoneNum);
        paramPairs.put("ucode", DeviceUtil.getPhoneIMEI(this));

        RequestOption option = new RequestOption();
        option.url = "https://api.campus.example/user/reg/smsApply";
        option.params = paramPairs;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String s, String key) {

                BaseResponseBean bean = GsonUtil.GsonToBean(s, BaseResponseBean.class);
                // The countdown starts only when the returned code equals this constant; otherwise
                // the server message is shown and the label stays idle, allowing another try.
                if (bean != null && "000000".equals(bean.getCode())) {
                    if (timer != null) {
                        timer.start();
                    }
                } else {
                    if (bean != null)
                        Toast.makeText(ChangePhoneFinshActivity.this, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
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


    private void checkCode() {
        // Only when no code was requested on this screen is the field read here instead.
        if (phoneNum == null) {
            phoneNum = phoneNumEdit.getText().toString();
        }
        Map<String, String> paramPairs = new HashMap<>();
        paramPairs.put("userTel", phoneNum);
        paramPairs.put("smsCode", authCode.getText().toString());

        RequestOption option = new RequestOption();
        option.url = "https://api.campus.example/user/reg/smsValidate";
        option.params = paramPairs;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String s, String key) {

                CheckCodeBean bean = GsonUtil.GsonToBean(s, CheckCodeBean.class);
                if (bean != null && "000000".equals(bean.getReturnCode())) {
                    // The validation token is the only link between this step and the update
                    // request in post.
                    post(bean.getResult().getSmsValidateToken());
                } else {
                    if (bean != null)
                        Toast.makeText(ChangePhoneFinshActivity.this, "" + bean.getReturnMsg(), Toast.LENGTH_SHORT).show();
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

    private void post(String token) {

        LoginData loginData = LoginDataUtil.getLoginData();

        String userId = "";
        // The user id comes from loginData.getResult(); without login data it stays empty.
        if (loginData != null && loginData.getResult() != null) {
            userId = loginData.getResult().getUserId();
        }

        Map<String, String> paramPairs = new HashMap<>();
        // mgrField names, comma separated, the two fields sent below.
        paramPairs.put("mgrField", "userNewTel,telValidateToken");
        paramPairs.put("userId", userId);
        paramPairs.put("userNewTel", phoneNum);
        paramPairs.put("telValidateToken", token);

        RequestOption option = new RequestOption();
        option.url = "https://api.campus.example/user/info/mgr";
        option.params = paramPairs;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String s, String key) {

                BaseResponseBean bean = GsonUtil.GsonToBean(s, BaseResponseBean.class);
                if (bean != null && "000000".equals(bean.getCode())) {
                    // On success the server message is shown, the success screen is started and
                    // this activity finishes, so going back does not return to the form.
                    Toast.makeText(ChangePhoneFinshActivity.this, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                    ChangePhoneSuccessActivity.startTo(ChangePhoneFinshActivity.this);
                    ChangePhoneFinshActivity.this.finish();
                } else {
                    if (bean != null)
                        Toast.makeText(ChangePhoneFinshActivity.this, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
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
