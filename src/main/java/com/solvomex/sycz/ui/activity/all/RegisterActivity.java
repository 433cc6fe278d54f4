/*
 * Drives phone-number registration from a verification-code request to a logged-in main screen.
 * Tapping the send button fetches an image code, shows it in a dialog, then sends the typed value
 * to request an SMS code and starts a 60-second countdown on that button. Submitting checks the
 * inputs and agreement, checks the SMS code for a token, then posts the registration. The login
 * result is saved through LoginDataUtil and routes the user to a school-joining screen or a main
 * screen. At creation, get() separately loads the three policy links shown in the agreement text.
 */
package com.solvomex.sycz.ui.activity.all;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.app.Constants;
import com.solvomex.sycz.app.UserRoleType;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.ValidateImageCode;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.CheckCodeBean;
import com.solvomex.sycz.bean.net.CommonProp;
import com.solvomex.sycz.bean.net.LoginBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.tool.ACache;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.activity.parent.ParentMainActivity;
import com.solvomex.sycz.ui.activity.principal.PrincipalMainActivity;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.ui.widget.DeleteEditText;
import com.solvomex.sycz.util.APKVersionCodeUtils;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LogUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.solvomex.sycz.util.StringUtil;

import de.mrapp.android.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.liushui.textstyleplus.ClickListener;
import org.liushui.textstyleplus.StyleBuilder;

public class RegisterActivity extends BaseTitleActivity implements View.OnClickListener {

    protected DeleteEditText phoneNumEdit;
    protected DeleteEditText authCode;
    protected TextView sendMessage;
    protected DeleteEditText passwordEdit;
    protected Button conBtn;
    /**
     * Built once in initBeginTime and started only after a successful SMS request; while it runs
     * the send button's text is a seconds count, which onClick does not accept, so repeat taps are
     * ignored until onFinish sets it back.
     */
    private CountDownTimer timer;
    /**
     * Image-code value typed into the dialog; it is set before getAuthCode runs and is sent as its
     * "validateCode" parameter.
     */
    String validateCode;
    protected ImageView agreeIv;

    protected TextView agreementTv;

    /**
     * Starts false, becomes true from the cached "agreement_state" in onActivityCreate, and flips
     * on each agree_iv tap; both the submit branch of onClick and checkCodeLogin refuse to
     * continue while it is false.
     */
    boolean IS_AGREE_REGISTER = false;//是否确认注册，默认未确认

    /**
     * Default links for the three agreement entries; get() may replace each one with a
     * server-supplied value once its request succeeds.
     */
    String ppUrl="http://h5.campus-app.example/privacyPolicy.html";
    String cpUrl="http://h5.campus-app.example/consumerPolicy.html";
    String ccpUrl="http://h5.campus-app.example//childPrivacyPolicy.html";

    /**
     * Opens this screen from any context; no extras are passed, so all state starts from the
     * layout and the cache.
     */
    public static void startTo(Context context) {
        context.startActivity(new Intent(context, RegisterActivity.class));

    }

    @Override
    protected int setLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("注册");
        // initView must run first because initBeginTime's timer and the agreement text below both
        // write to views that it looks up.
        initView();
        initBeginTime();
        get();

        // Each click handler reads cpUrl, ppUrl or ccpUrl only when tapped, so a value that get()
        // stores after this text is built is still the one opened.
        new StyleBuilder().text("我已阅读并同意")

                .addTextStyle("《用户协议》").textColor(Color.parseColor("#3DA6FC"))
                .click(new ClickListener() {
                    @Override
                    public void click(String s) {
                        BrowseReportDetailActivity.startTo(RegisterActivity.this,"用户协议",cpUrl);
                    }
                })
                .commit()

                .addTextStyle("《隐私政策》").textColor(Color.parseColor("#3DA6FC"))
                .click(new ClickListener() {
                    @Override
                    public void click(String s) {
                        BrowseReportDetailActivity.startTo(RegisterActivity.this,"隐私政策",ppUrl);
                    }
                }).commit()

                .addTextStyle("《儿童隐私政策》").textColor(Color.parseColor("#3DA6FC"))
                .click(new ClickListener() {
                    @Override
                    public void click(String s) {
                        BrowseReportDetailActivity.startTo(RegisterActivity.this,"儿童隐私政策",ccpUrl);
                    }
                }).commit()

        .show(agreementTv);//设置到文本框里 show 才生效

        // Only the exact string "true" pre-selects the agreement; a missing or different cached
        // value leaves it unselected, and a tap on agree_iv changes the field without writing this
        // cache entry.
        if ("true".equals(ACache.get(this).getAsString("agreement_state"))) {//记录状态,默认选中已经阅读
            IS_AGREE_REGISTER=true;
            agreeIv.setImageResource(R.mipmap.reg_selected);
        }


    }

    @Override
    public void onClick(View v) {

        // The button is a TextView whose text doubles as state: only "重新发送" or "获取验证码" start a
        // request, so a tap during the countdown (for example "42秒") does nothing.
        if (v.getId() == R.id.send_message) {
            TextView btn = (TextView) v;
            if ("重新发送".contentEquals(btn.getText().toString())
                    || "获取验证码".contentEquals(btn.getText().toString())) {
                String phoneNum = phoneNumEdit.getText().toString();
                if (TextUtils.isEmpty(phoneNum)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    // Only length and first character are checked: an 11-character number starting
                    // with "1" passes, while a 10-character one or one starting with "2" gets the
                    // error toast.
                    if (phoneNum.length() != 11 || !phoneNum.startsWith("1")) {
                        Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    } else {
                        // The first step asks for an image code keyed by the phone number and the
                        // device id; the SMS request itself is sent later from the dialog in
                        // showCodeImage.
                        Map<String, String> params = new HashMap<>();
                        params.put("sid", phoneNum);
                        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
                        RequestOption option = new RequestOption();
                        option.url = "https://api.campus-app.example/user/validateCode";
                        option.params = params;
                        option.jsonStringCb = new AbsJsonStringCb() {
                            @Override
                            public void onStart(Request<String, ? extends Request> request) {
                                super.onStart(request);
                                showLoading();
                            }

                            @Override
                            public void onSuccess(String data, String message) {
                                ValidateImageCode codeImage=GsonUtil.GsonToBean(data,ValidateImageCode.class);
                                // The dialog appears only when the parsed reply carries the code
                                // "000000"; any other reply shows nothing, and onFinish still
                                // hides the loading view that onStart showed.
                                if (codeImage!=null&&"000000".equals(codeImage.getCode())){
                                    Toast.makeText(RegisterActivity.this, codeImage.getMessage()+"", Toast.LENGTH_SHORT).show();
                                    showCodeImage(codeImage.result.base64Code);
                                }

                            }

                            @Override
                            public void onError(Response<String> response1) {

                            }

                            @Override
                            public void onFinish() {
                                dissLoading();
                            }
                        };

                        OkHttpUtil.post(option);
                    }
                }
            }
        } else if (v.getId() == R.id.con_btn) {
            // The agreement is checked here before checkCodeLogin, which checks it again, so the
            // agreement toast comes first when both it and the fields are missing.
            if (!IS_AGREE_REGISTER){
                Toast.makeText(RegisterActivity.this, "请阅读注册协议并同意", Toast.LENGTH_SHORT).show();
            }else {
                if (checkCodeLogin()) {
                    checkCode();
                }
            }


        } else if (v.getId()==R.id.agree_iv){
            // The choice only updates the field and the icon for this screen.
            IS_AGREE_REGISTER=!IS_AGREE_REGISTER;
            if (IS_AGREE_REGISTER) {//选中
                agreeIv.setImageResource(R.mipmap.reg_selected);
            }else {//取消
                agreeIv.setImageResource(R.mipmap.reg_unselect);
            }
        }
    }

    /**
     * Shows the server's image code with an input field; confirming stores the typed text in
     * validateCode and calls getAuthCode, so the SMS request always carries the value read from
     * this dialog.
     */
    public void showCodeImage(String base64Code){


        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_verification_code, null);
        ImageView image = view.findViewById(R.id.dialog_image);
        Bitmap bitmap=stringToBitmap(base64Code);
        image.setImageBitmap(bitmap);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        TextView value = view.findViewById(R.id.dialog_value);
        new MaterialDialog.Builder(this)
                .setCustomMessage(view)
                .setNegativeButton("取消",null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        validateCode=value.getText()+"";
                        // An empty entry shows the field's hint as a toast and returns before
                        // dismiss and getAuthCode, so no SMS request is sent.
                        if (StringUtil.isEmpty(validateCode)){
                            Toast.makeText(RegisterActivity.this,value.getHint(), Toast.LENGTH_LONG).show();
                            return;
                        }
                        dialog.dismiss();
                        getAuthCode();
                    }
                })
                .show();



    }

    /**
     * Decodes Base64 text into a Bitmap and returns null when that fails: invalid Base64 throws
     * and is caught, a null string throws inside decode and is caught, and bytes that are not an
     * image make decodeByteArray return null.
     */
    public static Bitmap stringToBitmap(String string) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Shared by the request methods: getAuthCode and checkCode overwrite it from the input, and
     * postReg reads it, so registration uses the number as it was when the SMS code was checked.
     */
    String phoneNum;

    /**
     * Checks the form in a fixed order and stops at the first failure with its own toast; it
     * returns true only when every check passes, and only then does onClick call checkCode.
     */
    private boolean checkCodeLogin() {
        String phoneNum = phoneNumEdit.getText().toString();
        String authCodeNum = authCode.getText().toString();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(RegisterActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (phoneNum.length() != 11 || !phoneNum.startsWith("1")) {
            Toast.makeText(RegisterActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(authCodeNum)) {
            Toast.makeText(RegisterActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(RegisterActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Bounds are inclusive: 8 and 18 characters pass, while 7 or 19 fail before the
        // letter-and-digit check runs.
        if (password.length() < 8 || password.length() > 18) {
            Toast.makeText(RegisterActivity.this, "请输入8-18位密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!isLetterDigit(password)) {
            Toast.makeText(RegisterActivity.this, "密码需要包含数字与字母", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!IS_AGREE_REGISTER){
            Toast.makeText(RegisterActivity.this, "请阅读用户协议，并同意", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }




    //判断字符串中是否包含数字字母
    private boolean isLetterDigit(String str) {
        // Each character sets at most one flag, and characters that are neither digit nor letter
        // are skipped: "abc12345" and "abc!1234" pass, "12345678" fails. Character.isLetter also
        // accepts non-Latin letters.
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母
        for (int i = 0; i < str.length(); i++) {
            if (Character.isDigit(str.charAt(i))) {   //用char包装类中的判断数字的方法判断每一个字符
                isDigit = true;
            } else if (Character.isLetter(str.charAt(i))) {  //用char包装类中的判断字母的方法判断每一个字符
                isLetter = true;
            }
        }
        return isDigit && isLetter;
    }

    /**
     * Looks up the views and routes the clicks on send_message, con_btn and agree_iv to onClick;
     * the agreement text gets no listener here because its spans carry their own.
     */
    private void initView() {
        phoneNumEdit = findViewById(R.id.phone_num_edit);
        authCode = findViewById(R.id.auth_code);
        sendMessage = findViewById(R.id.send_message);
        sendMessage.setOnClickListener(this);
        passwordEdit = findViewById(R.id.password_edit);
        conBtn = findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);
        conBtn.setText("提交");
        agreeIv=findViewById(R.id.agree_iv);
        agreeIv.setOnClickListener(this);

        agreementTv=findViewById(R.id.agreement_tv);

    }


    /**
     * Counts down 60 seconds in 1-second ticks, writing the remaining whole seconds onto the send
     * button.
     */
    private void initBeginTime() {
        timer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: a tick at 59,990 ms left shows "59秒" and one at
                // 1,200 ms shows "1秒"; onFinish then writes "重新发送" so the button accepts taps
                // again.
                long second = millisUntilFinished / 1000;
                sendMessage.setText(second + "秒");
            }

            @Override
            public void onFinish() {
                sendMessage.setText("重新发送");
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from writing to this activity's views after it is destroyed;
        // nulling the field makes any later timer != null check skip the start.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Requests an SMS code using the phone number, the image code from the dialog and the device
     * id; the countdown starts only when the reply's code is "000000", so a failed request leaves
     * the button tappable.
     */
    private void getAuthCode() {
        phoneNum = phoneNumEdit.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("operType", "1");
        params.put("userTel", phoneNum);
        params.put("sid", phoneNum);
        params.put("validateCode",validateCode);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));



        RequestOption option = new RequestOption();
        option.url = "https://api.campus-app.example/user/reg/smsApplyByVCode";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String data, String message) {
                BaseResponseBean bean = GsonUtil.GsonToBean(data, BaseResponseBean.class);
                if (bean != null && "000000".equals(bean.getCode())) {
                    if (timer != null) {
                        timer.start();
                    }
                    Toast.makeText(RegisterActivity.this, bean.getMessage() + "", Toast.LENGTH_SHORT).show();
                } else {
                    if (bean != null) {
                        Toast.makeText(RegisterActivity.this, bean.getMessage() + "", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onError(Response<String> response1) {

            }

            @Override
            public void onFinish() {
                dissLoading();
            }
        };

        OkHttpUtil.post(option);


    }

    /**
     * Sends the phone number and the typed SMS code; a success reply carries a token that is
     * handed straight to postReg, so registration never runs without a checked SMS code.
     */
    private void checkCode() {
        phoneNum = phoneNumEdit.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("userTel", phoneNum);
        params.put("smsCode", authCode.getText().toString());

        RequestOption option = new RequestOption();
        option.url = "https://api.campus-app.example/user/reg/smsValidate";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String data, String message) {
                CheckCodeBean bean = GsonUtil.GsonToBean(data, CheckCodeBean.class);
                if (bean != null && "000000".equals(bean.getReturnCode())) {

                    // A success reply without a result object ends here silently: postReg is not
                    // called and no toast is shown.
                    if (bean.getResult() != null) {
                        postReg(bean.getResult().getSmsValidateToken());
                    }
                } else {
                    if (bean != null) {
                        Toast.makeText(RegisterActivity.this, bean.getReturnMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response<String> response1) {

            }

            @Override
            public void onFinish() {
                dissLoading();
            }
        };

        OkHttpUtil.post(option);
    }

    /**
     * Posts the registration with the password, the SMS token, and the app and device details; the
     * phone number comes from the phoneNum field set in checkCode.
     */
    private void postReg(String token) {
        Map<String, String> params = new HashMap<>();
        params.put("userTel", phoneNum);
        params.put("userPwd", passwordEdit.getText().toString());
        params.put("smsValidateToken", token);
        params.put("appVer", APKVersionCodeUtils.getVerName(this));//版本号
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        params.put("ip", DeviceUtil.getLocalIPAddress());
        params.put("phoneVer", DeviceUtil.getPhoneType());
        params.put("phoneSysVer", "android_" + DeviceUtil.getOSVersion());
        params.put("channelId", "");
        params.put("rcmCode", "");


        RequestOption option = new RequestOption();
        option.url = "https://api.campus-app.example/user/reg/fast";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String data, String message) {
                LoginBean bean = GsonUtil.GsonToBean(data, LoginBean.class);
                if (bean != null && "000000".equals(bean.getReturnCode())) {

                    // The close event is posted before dealData routes to the next screen and
                    // finishes this one.
                    EventBus.getDefault().post(new PublicEvent<>("close_login", PublicEvent.EventType.CLOSE));

                    dealData(bean);

                } else {
                    if (bean != null) {
                        Toast.makeText(RegisterActivity.this, bean.getReturnMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response<String> response1) {

            }

            @Override
            public void onFinish() {
                dissLoading();
            }
        };

        OkHttpUtil.post(option);
    }

    /**
     * Turns a successful registration reply into saved login data and a target screen; nothing
     * happens, not even finish, when the reply has no result.
     */
    private void dealData(LoginBean loginBean) {
        if (loginBean.getResult() != null) {
            LogUtil.e("Login:getResult");
            // With no group entries, login data is saved without a current group,
            // Constants.IS_REG_NOW is set to true, and the user is sent to AddInSchoolActivity.
            if (ListUtil.isNull(loginBean.getResult().getGdnList())) {
                LogUtil.e("Login:getGdnList");
                setLoginInfo(loginBean, null);
                Constants.IS_REG_NOW = true;
                AddInSchoolActivity.startTo(this);
            } else {

                List<LoginBean.ResultBean.GdnListBean> parentList = new ArrayList<>();
                List<LoginBean.ResultBean.GdnListBean> masterList = new ArrayList<>();
                // Each entry is sorted by its role list: roles "2" or "3" add it to parentList and
                // role "4" adds it to masterList, so an entry with both kinds is added to both,
                // and entries without roles are skipped.
                if (ListUtil.isNotNull(loginBean.getResult().getGdnList())) {
                    for (int i = 0; i < loginBean.getResult().getGdnList().size(); i++) {
                        LoginBean.ResultBean.GdnListBean gdnListBean = loginBean.getResult().getGdnList().get(i);
                        List<LoginBean.ResultBean.GdnListBean.RoleListBean> roleList = gdnListBean.getRoleList();
                        if (ListUtil.isNotNull(roleList)) {
                            if (Mange.checkRole(roleList, "2") || Mange.checkRole(roleList, "3")) {
                                parentList.add(loginBean.getResult().getGdnList().get(i));
                            }
                            if (Mange.checkRole(roleList, "4")) {
                                masterList.add(loginBean.getResult().getGdnList().get(i));
                            }
                        }


                    }
                }
                // parentList is checked first, so when both lists have entries the first
                // parentList entry sets the role, becomes the saved current group and picks
                // PrincipalMainActivity; masterList is used only when parentList is empty.
                Constants.IS_REG_NOW = false;
                if (ListUtil.isNotNull(parentList)) {
                    Constants.userRoleType = Mange.getRole(parentList.get(0).getRoleList());
                    setLoginInfo(loginBean, parentList.get(0));
                    PrincipalMainActivity.startTo(this);
                } else if (ListUtil.isNotNull(masterList)) {
                    Constants.userRoleType = UserRoleType.ROLE_PARENT;
                    setLoginInfo(loginBean, masterList.get(0));
                    ParentMainActivity.startTo(this);
                }
            }

            // Runs after every branch that has a result, so this screen closes once the next
            // screen has been started.
            finish();
        }
    }

    /**
     * Sends the stored user and group ids, or empty strings when no login data is saved yet, to
     * fetch the list of app properties, and copies three known property values into the policy
     * link fields.
     */
    private void get() {
        LoginData loginData = LoginDataUtil.getLoginData();
        String gdnId = "";
        String userId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            if (loginData.getCurrentUserInfo().getCurentGdnBean() != null) {
                gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            }
        }


        Map<String, String> params = new HashMap<>();
        params.put("gdnId", gdnId);
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));

        RequestOption option = new RequestOption();
        option.url = "https://api.campus-app.example/base/prop/list";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String data, String message) {
                CommonProp bean = GsonUtil.GsonToBean(data, CommonProp.class);
                if (bean != null &&"000000".equals(bean.getReturnCode())) {
                    if (bean.getResult() != null) {


                        List<CommonProp.ResultBean.PropListBean> propList = bean.getResult().getPropList();

                        if (ListUtil.isNotNull(propList)) {

                            for (int i = 0; i < propList.size(); i++) {



                                // Property names are matched exactly and any other name is
                                // ignored; if a name appears twice, the later entry's value
                                // overwrites the earlier one.
                                if ("APP.H5.CONSUMER.POLICY".equals(propList.get(i).getPropPhyName())){
                                    cpUrl = propList.get(i).getPropValue();
                                }else if ("APP.H5.PRIVACY.POLICY".equals(propList.get(i).getPropPhyName())){
                                    ppUrl = propList.get(i).getPropValue();
                                }else if ("APP.H5.CHILD.PRIVACY.POLICY".equals(propList.get(i).getPropPhyName())){
                                    ccpUrl = propList.get(i).getPropValue();
                                }

                            }
                        }

                    }
                } else {
                    if (bean != null) {
                        Toast.makeText(RegisterActivity.this, bean.getReturnMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onError(Response<String> response1) {

            }

            @Override
            public void onFinish() {
                dissLoading();
            }
        };

        OkHttpUtil.post(option);


    }



    /**
     * Builds a fresh LoginData from the reply and replaces whatever LoginDataUtil had stored, so
     * values from an earlier session do not carry over.
     */
    private void setLoginInfo(LoginBean loginBean, LoginBean.ResultBean.GdnListBean curentGdnBean) {
        LoginData data = new LoginData();
        LoginBean.ResultBean result = loginBean.getResult();
        LoginData.CurrentUserInfo info = new LoginData.CurrentUserInfo();
        if (result != null) {
            info.setUserId(result.getUserId());
            info.setHeadPic(result.getHeadPic());
            info.setSex(result.getSex());
            info.setTokenId(result.getTokenId());
            info.setUserName(result.getUserName());
            info.setUserTel(result.getUserTel());
            // The current group is set only when the reply has group entries and a group was
            // chosen; the empty-list path in dealData passes null, so no current group is saved.
            if (ListUtil.isNotNull(result.getGdnList()) && curentGdnBean != null) {
                info.setCurentGdnBean(curentGdnBean);
            }
        }
        data.setCurrentUserInfo(info);
        data.setResult(result);


        // What is saved here is what LoginDataUtil.getLoginData returns later, which get() reads
        // for its user and group ids.
        LoginDataUtil.saveLoginData(data);
    }


}
