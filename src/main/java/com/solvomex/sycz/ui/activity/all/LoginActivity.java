/*
 * Runs the sign-in screen: the user accepts a policy dialog, then logs in with a phone number plus
 * either a password or an SMS code, and on success moves on to a principal, parent or
 * school-joining screen. Every click goes through onClick, which validates input into the shared
 * loginName and passWord fields before one of the POST methods sends them. Each request callback
 * shows and hides one shared loading dialog. A successful login response goes to dealData, which
 * picks a gdn entry by role, stores the session through setLoginInfo and finishes this screen. On
 * creation the screen also fetches server properties that replace the three policy page addresses
 * behind the dialog's links, and it closes itself when a close_login event arrives on the
 * EventBus.
 */
package com.solvomex.sycz.ui.activity.all;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.app.App;
import com.solvomex.sycz.app.Constants;
import com.solvomex.sycz.app.UserRoleType;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.CommonProp;
import com.solvomex.sycz.bean.net.LoginBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.tool.ACache;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.activity.parent.ParentMainActivity;
import com.solvomex.sycz.ui.activity.principal.PrincipalMainActivity;
import com.solvomex.sycz.ui.dialog.LoadingDialog;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LogUtil;
import com.solvomex.sycz.util.LoginDataUtil;

import de.mrapp.android.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    protected EditText loginUsername;
    protected TextView messageLogin;
    protected TextView register;
    protected TextView forget;
    protected Button conBtn;
    protected LinearLayout loginPasswordLin;
    protected ImageView loginPasswordTip;
    private EditText authCode;
    private TextView sendMessage;
    protected EditText loginPassword;
    /**
     * Chooses which input layout changeLoginType inflates and which validator and request the
     * confirm button uses; true means password mode, false means SMS code mode.
     */
    private boolean login_type_password = true;
    /**
     * Built once in initBeginTime and reused. It is started after a successful code request,
     * cancelled when switching back to password mode, and cancelled and nulled on destroy.
     */
    private CountDownTimer timer;
    /**
     * Written by the check methods just before a login request and read by postLogin or
     * postCodeLogin; in SMS mode passWord holds the entered code, not a password.
     */
    String loginName = "";
    String passWord = "";
    /**
     * 消费者协议的地址
     */
    String cpUrl = "http://h5.sample-school.example/consumerPolicy.html";
    /**
     * 隐私政策
     */
    String ppUrl = "http://h5.sample-school.example/privacyPolicy.html";
    /**
     * 儿童隐私政策
     */
    String ccpUrl = "http://h5.sample-school.example//childPrivacyPolicy.html";
    /**
     * Created lazily by showLoading and shared by every request on this screen, so whichever
     * request finishes first hides it.
     */
    private LoadingDialog dialog;
    /**
     * Gates registration and login. Loaded from the cache in initAgreement and set to true only by
     * the dialog's agree button.
     */
    public boolean isAgreement;

    /**
     * Starting an activity from a context that is not an Activity (for example the application
     * context) requires FLAG_ACTIVITY_NEW_TASK on Android; from an Activity the new screen joins
     * the caller's task.
     */
    public static void startTo(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_login);
        // Registered here and unregistered in onDestroy, so onEvent can close this screen while it
        // exists.
        EventBus.getDefault().register(this);
        // initView must run before changeLoginType, which writes into the container, icon and
        // toggle label that initView looks up.
        initView();
        // Runs while timer is still null, which is why changeLoginType checks timer before
        // cancelling it.
        changeLoginType();
        initBeginTime();
        initAgreement();
        get();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.message_login) {
            // Each tap flips the mode and rebuilds the input area; any text typed in the previous
            // mode is discarded.
            login_type_password = !login_type_password;
            changeLoginType();
        } else if (v.getId() == R.id.register) {
            // Only register and login are gated by the agreement; the forgot-password screen opens
            // without it.
            if (!isAgreement) {
                showAgreement();
                return;
            }
            RegisterActivity.startTo(this);
        } else if (v.getId() == R.id.forget) {
            ForgotPassWordActivity.startTo(this);
        } else if (v.getId() == R.id.con_btn) {
            if (!isAgreement) {
                showAgreement();
                return;
            }
            if (login_type_password) {
                if (checkPassWordLogin()) {
                    postLogin();
                }
            } else {
                if (checkCodeLogin()) {
                    postCodeLogin();
                }
            }
        } else if (v.getId() == R.id.send_message) {
            TextView tv_sent = (TextView) v;
            // While the countdown runs the label reads like "45秒", which matches neither label, so
            // taps during the 60 seconds do nothing. Only the initial or retry label lets a
            // request go out, and only after checkPhone passes.
            if ("重新发送".contentEquals(tv_sent.getText().toString()) || "获取验证码".contentEquals(tv_sent
                    .getText().toString())) {
                if (checkPhone()) {
                    getAuthCode();
                }
            }
        }
    }

    private void initBeginTime() {
        // Counts 60 seconds in 1-second ticks. With 45,300 ms left, 45300 / 1000 = 45 and the
        // label shows "45秒"; when the count ends the label becomes the retry text, which onClick
        // accepts again.
        timer = new CountDownTimer(60000, 1000) {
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

    private boolean checkPhone() {
        loginName = loginUsername.getText().toString();
        if (TextUtils.isEmpty(loginName)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        } else if (loginName.length() == 11 && loginName.startsWith("1")) {
            return true;
        } else {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Same phone rule as checkPhone, then requires a non-empty code; it also copies both inputs
     * into the shared fields that postCodeLogin sends.
     */
    private boolean checkCodeLogin() {
        loginName = loginUsername.getText().toString();
        passWord = authCode.getText().toString();
        if (TextUtils.isEmpty(loginName)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        } else if (loginName.length() == 11 && loginName.startsWith("1")) {
            if (TextUtils.isEmpty(passWord)) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        } else {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    private boolean checkPassWordLogin() {
        loginName = loginUsername.getText().toString();
        passWord = loginPassword.getText().toString();
        if (TextUtils.isEmpty(loginName)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        } else if (loginName.length() == 11 && loginName.startsWith("1")) {
            if (TextUtils.isEmpty(passWord)) {
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                return false;
            } else if (passWord.length() < 6 || passWord.length() > 18) {
                Toast.makeText(this, "请输入6-18位密码", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        } else {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    private void initView() {
        loginUsername = (EditText) findViewById(R.id.login_username);
        messageLogin = (TextView) findViewById(R.id.message_login);
        messageLogin.setOnClickListener(this);
        register = (TextView) findViewById(R.id.register);
        register.setOnClickListener(this);
        forget = (TextView) findViewById(R.id.forget);
        forget.setOnClickListener(this);
        conBtn = (Button) findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);
        conBtn.setText("登录");

        loginPasswordTip = (ImageView) findViewById(R.id.login_password_tip);
        loginPasswordLin = (LinearLayout) findViewById(R.id.login_password_lin);
    }

    private void changeLoginType() {
        if (login_type_password) {
            // Clearing first keeps exactly one input layout in the container; without it each
            // toggle would stack another copy.
            loginPasswordLin.removeAllViews();
            // With a non-null root, View.inflate attaches the layout and returns the root, so v is
            // the container and findViewById searches the newly added views.
            View v = View.inflate(this, R.layout.login_type_password, loginPasswordLin);
            loginPassword = (EditText) v.findViewById(R.id.login_password);
            loginPassword.setText("");
            loginPasswordTip.setBackgroundResource(R.mipmap.login_password);
            messageLogin.setText("验证码登录");
            // Stops the countdown so ticks no longer write into the SMS label after it has been
            // removed from the screen.
            if (timer != null) {
                timer.cancel();
            }
        } else {
            loginPasswordLin.removeAllViews();
            View v = View.inflate(this, R.layout.login_type_message, loginPasswordLin);
            authCode = (EditText) v.findViewById(R.id.auth_code);
            authCode.setText("");
            // sendMessage is rebound to the freshly inflated label each time SMS mode is entered;
            // the shared timer writes to whichever view this field holds.
            sendMessage = (TextView) v.findViewById(R.id.send_message);
            sendMessage.setOnClickListener(this);
            loginPasswordTip.setBackgroundResource(R.mipmap.login_phone);
            messageLogin.setText("密码登录");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling stops pending ticks from touching views of a destroyed screen; nulling makes
        // the later null checks skip it.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Subscribe
    public void onEvent(PublicEvent< String > event) {
        if (event == null) {
            return;
        }
        // Any other tag, or a null event, leaves the screen open.
        if ("close_login".equals(event.getTag())) {
            finish();
        }
    }

    /**
     * 获取验证码
     */
    private void getAuthCode() {
        // Reads the input directly rather than loginName; checkPhone has just read and validated
        // the same text.
        String phone = loginUsername.getText().toString();
        Map< String, String > m = new HashMap< >();
        m.put("operType", "3");
        m.put("userTel", "" + phone);
        m.put("ucode", DeviceUtil.getPhoneIMEI(LoginActivity.this));

        RequestOption option = new RequestOption();
        option.url = "https://api.sample-school.example/user/reg/smsApply";
        option.params = m;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request< String, ? extends Request > request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String data, String message) {
                BaseResponseBean bean = GsonUtil.GsonToBean(data, BaseResponseBean.class);
                // Only the success code starts the countdown. Any other code still toasts the
                // server message but leaves the send label clickable; a null bean shows nothing.
                if (bean != null && "000000".equals(bean.getCode())) {
                    if (timer != null) {
                        timer.start();
                    }
                    Toast.makeText(LoginActivity.this, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                } else if (bean != null) {
                    Toast.makeText(LoginActivity.this, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                dissLoading();
            }

            @Override
            public void onError(Response< String > response) {

            }
        };
        OkHttpUtil.post(option);
    }

    /**
     * 密码登录
     */
    private void postLogin() {
        Map< String, String > m = new HashMap< >();
        m.put("userTel", loginName);
        m.put("userPwd", passWord);
        m.put("ucode", DeviceUtil.getPhoneIMEI(LoginActivity.this));

        RequestOption option = new RequestOption();
        option.url = "https://api.sample-school.example/user/login/byPwd";
        option.params = m;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request< String, ? extends Request > request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String data, String message) {
                LoginBean bean = GsonUtil.GsonToBean(data, LoginBean.class);
                LogUtil.e("Login:" + bean);
                if (bean != null) {
                    // A success code hands the whole bean to dealData; any other code only toasts
                    // the server's message and stays on this screen.
                    if ("000000".equals(bean.getReturnCode())) {
                        dealData(bean);
                    } else {
                        Toast.makeText(LoginActivity.this, "" + bean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFinish() {
                dissLoading();
            }

            @Override
            public void onError(Response< String > response) {

            }
        };
        OkHttpUtil.post(option);
    }

    /**
     * Routes a successful login. With a null result nothing happens and the screen stays open.
     * With an empty gdn list the session is saved without a current gdn and the school-joining
     * screen opens for that user id. Otherwise each gdn is sorted by role, and one is chosen with
     * principal roles taking priority over parent.
     */
    private void dealData(LoginBean bean) {
        LogUtil.e("Login:000000");
        if (bean.getResult() != null) {
            LogUtil.e("Login:getResult");
            // ListUtil.isNull here and isNotNull below treat a null list and an empty list alike,
            // so both take this branch.
            if (ListUtil.isNull(bean.getResult().getGdnList())) {
                LogUtil.e("Login:getGdnList");
                setLoginInfo(bean,  null);
                AddInSchoolStatusActivity.startTo(this, bean.getResult().getUserId());
            } else {
                List< LoginBean.ResultBean.GdnListBean > principalGdnBeanList = new ArrayList< >();
                List< LoginBean.ResultBean.GdnListBean > parentGdnBeanList = new ArrayList< >();
                if (ListUtil.isNotNull(bean.getResult().getGdnList())) {
                    // A gdn can land in both lists. Example: [A with role 4, B with roles 2 and 4]
                    // gives principal [B] and parent [A, B], and B wins because principal lists
                    // are checked first.
                    for (int i = 0; i < bean.getResult().getGdnList().size(); i++) {
                        List< LoginBean.ResultBean.GdnListBean.RoleListBean > roleListBeen = bean.getResult()
                                .getGdnList().get(i).getRoleList();
                        if (ListUtil.isNotNull(roleListBeen)) {
                            if (Mange.checkRole(roleListBeen, "2") || Mange
                                    .checkRole(roleListBeen, "3")) {
                                principalGdnBeanList.add(bean.getResult().getGdnList().get(i));
                            }
                            if (Mange.checkRole(roleListBeen, "4")) {
                                parentGdnBeanList.add(bean.getResult().getGdnList().get(i));
                            }
                        }
                    }
                }
                // Set only on this role-based branch; the school-joining path above leaves it
                // unchanged.
                Constants.IS_REG_NOW = false;
                // 登录优先级1. 园长  2. 家长
                if (ListUtil.isNotNull(principalGdnBeanList)) {
                    // List order follows the server's gdn order, so the first gdn holding role 2
                    // or 3 becomes the current one.
                    Constants.userRoleType = Mange.getRole(principalGdnBeanList.get(0).getRoleList());
                    setLoginInfo(bean,  principalGdnBeanList.get(0));
                    PrincipalMainActivity.startTo(this);
                } else if (ListUtil.isNotNull(parentGdnBeanList)) {
                    // The parent branch sets the role constant directly instead of deriving it
                    // from the role list.
                    Constants.userRoleType = UserRoleType.ROLE_PARENT;
                    setLoginInfo(bean, parentGdnBeanList.get(0));
                    ParentMainActivity.startTo(this);
                }
            }
            // Reached for every non-null result, so this screen closes after whichever next screen
            // was started above.
            finish();
        }
    }

    /**
     * 验证码登录
     */
    private void postCodeLogin() {
        Map< String, String > m = new HashMap< >();
        m.put("userTel", loginName);
        m.put("smsCode", passWord);
        m.put("ucode", DeviceUtil.getPhoneIMEI(LoginActivity.this));

        RequestOption option = new RequestOption();
        option.url = "https://api.sample-school.example/user/login/bySms";
        option.params = m;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request< String, ? extends Request > request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String data, String message) {
                LoginBean bean = GsonUtil.GsonToBean(data, LoginBean.class);
                if (bean != null) {
                    if ("000000".equals(bean.getReturnCode())) {
                        dealData(bean);
                    } else {
                        Toast.makeText(LoginActivity.this, "" + bean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFinish() {
                dissLoading();
            }

            @Override
            public void onError(Response< String > response) {

            }
        };
        OkHttpUtil.post(option);
    }

    /**
     * Copies the user fields from the result into a new CurrentUserInfo, keeps the full result
     * alongside it, and persists both through LoginDataUtil. A null gdnBean or empty gdn list
     * leaves the current gdn unset, which get later reads as an empty gdnId.
     */
    private void setLoginInfo(LoginBean bean, LoginBean.ResultBean.GdnListBean gdnBean) {
        LoginData loginData = new LoginData();
        LoginData.CurrentUserInfo currentUserInfo = new LoginData.CurrentUserInfo();
        LoginBean.ResultBean result = bean.getResult();
        if (result != null) {
            currentUserInfo.setUserId(result.getUserId());
            currentUserInfo.setHeadPic(result.getHeadPic());
            currentUserInfo.setSex(result.getSex());
            currentUserInfo.setTokenId(result.getTokenId());
            currentUserInfo.setUserName(result.getUserName());
            currentUserInfo.setUserTel(result.getUserTel());
            if (ListUtil.isNotNull(result.getGdnList()) && gdnBean != null) {
                currentUserInfo.setCurentGdnBean(gdnBean);
            }
        }
        loginData.setCurrentUserInfo(currentUserInfo);
        loginData.setResult(result);
        LoginDataUtil.saveLoginData(loginData);
    }

    /**
     * 加载动画
     */
    public void showLoading() {
        // Reuses one dialog instance, so overlapping requests call show on the same object instead
        // of stacking dialogs.
        if (dialog == null) {
            dialog = new LoadingDialog(LoginActivity.this);
        }
        dialog.show();
    }

    public void dissLoading() {
        // Safe to call when nothing was shown; it only dismisses a dialog that exists and is
        // visible.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void initAgreement() {
        String asString = ACache.get(this).getAsString("agreement_state");
        // Only the exact cached string "true" counts as accepted; a missing entry or any other
        // value shows the dialog on every launch until the user agrees.
        isAgreement = "true".equals(asString);
        if (!isAgreement) {
            showAgreement();
        }
    }

    public void showAgreement() {
        TextView textView = new TextView(this);
        textView.setTextColor(Color.parseColor("#555555"));
        // 文字大小13sp
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        SpannableString spannableString = new SpannableString("您正在使用数阅成长产品或服务前，请认真阅读并充分理解《用户协议》、" +
                "《隐私政策》的相关说明：\n" +
                "1.我们需要/可能需要收集和使用您的个人信息，包括您须授权和可选择授权我们收集、使用的信息。\n" +
                "2.您可以访问、删除、修改您的个人信息，管理您的账号。\n" +
                "3.您点击“拒绝”，将无法完成注册机无法数阅成长的产品和服务；您点击“同意”，视为您同意《用户协议》、" +
                "《隐私政策》的完整内容。\n\n" +
                "请认真阅读完整版《用户协议》、《隐私政策》、《儿童隐私政策》");
        // 用户协议
        ClickableSpan cp = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                BrowseReportDetailActivity.startTo(LoginActivity.this, "用户协议", cpUrl);
            }
        };
        // 隐私政策
        ClickableSpan pp = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                BrowseReportDetailActivity.startTo(LoginActivity.this, "隐私政策", ppUrl);
            }
        };
        // 儿童隐私政策
        ClickableSpan ccp = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                BrowseReportDetailActivity.startTo(LoginActivity.this, "儿童隐私政策", ccpUrl);
            }
        };
        // 链接落在最后一行的三个书名号标题上
        spannableString.setSpan(cp, 194, 200, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Each link uses the same index range for its click span and its colour span. The indices
        // are character offsets into the literal above, so any edit to that text must recompute
        // all three ranges.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4BB6FC")), 194, 200,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        spannableString.setSpan(pp, 201, 207, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4BB6FC")), 201, 207,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        spannableString.setSpan(ccp, 208, 216, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4BB6FC")), 208, 216,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);
        // 使链接可点击
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The refuse button has no listener attached, so refusing leaves isAgreement false, and
        // the next register or login tap shows this dialog again.
        new MaterialDialog.Builder(this).setCustomMessage(textView).setNegativeButton("拒绝", null)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The in-memory flag is set before the permission request and the cache
                        // write, so gated buttons work at once. The permission request runs only
                        // from this button, not when acceptance is loaded from the cache.
                        isAgreement = true;
                        choosePermission();
                        ACache.get(LoginActivity.this).put("agreement_state", "true");
                    }
                }).show();
    }

    private void get() {
        // Empty strings are sent when no login has been saved yet or no current gdn is stored, so
        // a first launch still requests the properties.
        String userId = "";
        String gdnId = "";
        LoginData ld = LoginDataUtil.getLoginData();
        if (ld != null && ld.getCurrentUserInfo() != null) {
            userId = ld.getCurrentUserInfo().getUserId();
            if (ld.getCurrentUserInfo().getCurentGdnBean() != null) {
                gdnId = ld.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            }
        }
        Map< String, String > m = new HashMap< >();
        m.put("gdnId", gdnId);
        m.put("userId", userId);
        m.put("ucode", DeviceUtil.getPhoneIMEI(this));

        RequestOption option = new RequestOption();
        option.url = "https://api.sample-school.example/base/prop/list";
        option.params = m;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request< String, ? extends Request > request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String data, String message) {
                CommonProp bean = GsonUtil.GsonToBean(data, CommonProp.class);
                if (bean != null && "000000".equals(bean.getReturnCode())) {
                    if (bean.getResult() != null) {
                        List< CommonProp.ResultBean.PropListBean > propList = bean.getResult().getPropList();
                        if (ListUtil.isNotNull(propList)) {
                            // Matches each property by its phy name; if a name appears twice, the
                            // later value overwrites the earlier one. Unmatched names are ignored,
                            // so a field keeps its default when the server omits that property.
                            for (int i = 0; i < propList.size(); i++) {
                                if ("APP.H5.CONSUMER.POLICY".equals(propList.get(i).getPropPhyName())) {
                                    cpUrl = propList.get(i).getPropValue();
                                } else if ("APP.H5.PRIVACY.POLICY".equals(propList.get(i).getPropPhyName())) {
                                    ppUrl = propList.get(i).getPropValue();

                                } else if ("APP.H5.CHILD.PRIVACY.POLICY".equals(propList.get(i).getPropPhyName())) {
                                    ccpUrl = propList.get(i).getPropValue();

                                }
                            }
                        }
                    }
                } else if (bean != null) {
                    Toast.makeText(LoginActivity.this, "" + bean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                dissLoading();
            }

            @Override
            public void onError(Response< String > response) {

            }
        };
        OkHttpUtil.post(option);
    }

    private void choosePermission() {
        // Request code 105 links this request to the @PermissionSuccess and @PermissionFail
        // methods below; changing it in one place breaks the dispatch.
        PermissionGen.with(this)
                .addRequestCode(105)
                .permissions(Manifest.permission.READ_PHONE_STATE)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding the system result lets PermissionGen call the annotated method that matches
        // the request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 105)
    public void doSomething() {
        // SDK setup runs only after READ_PHONE_STATE is granted through the agreement flow.
        App.initSdk();
        LogUtil.e("已经获取到权限了");
    }

    @PermissionFail(requestCode = 105)
    public void doFailSomething() {

    }
}
