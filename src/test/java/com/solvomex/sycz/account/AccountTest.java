/*
 * Tests the account screens end to end against the backend AppTest starts. It covers the consent
 * dialog and its policy links, password and SMS login with routing by role, login errors,
 * registration with a captcha, password reset, and a revoked token. Each test opens LoginActivity
 * and drives it by typing into fields and clicking. It then uses follow to open the activity the
 * app starts, and checks the saved login data, Constants and the backend's store. Small helpers
 * find the dialog that is showing, press its buttons and wait for a toast.
 */
package com.solvomex.sycz.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvomex.sycz.AppTest;
import com.solvomex.sycz.R;
import com.solvomex.sycz.app.App;
import com.solvomex.sycz.app.Constants;
import com.solvomex.sycz.app.UserRoleType;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.tool.ACache;
import com.solvomex.sycz.ui.activity.all.AddInSchoolActivity;
import com.solvomex.sycz.ui.activity.all.AddInSchoolStatusActivity;
import com.solvomex.sycz.ui.activity.all.BrowseReportDetailActivity;
import com.solvomex.sycz.ui.activity.all.ForgotPassWordActivity;
import com.solvomex.sycz.ui.activity.all.LoginActivity;
import com.solvomex.sycz.ui.activity.all.RegisterActivity;
import com.solvomex.sycz.ui.activity.parent.ParentMainActivity;
import com.solvomex.sycz.ui.activity.principal.PrincipalMainActivity;
import com.solvomex.sycz.util.LoginDataUtil;

import de.mrapp.android.dialog.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs A1–A3 and A16: log in, register, reset the password, and an expired login. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    /**
     * Searches from the newest shown dialog backwards, so the latest MaterialDialog still on
     * screen wins; dialogs of other types and dismissed ones are skipped.
     */
    private static MaterialDialog shownDialog() {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (d instanceof MaterialDialog && d.isShowing()) {
                return (MaterialDialog) d;
            }
        }
        throw new AssertionError("no dialog shown");
    }

    /**
     * Idling the main looper afterwards runs whatever the button's listener posted, before the
     * caller checks the result.
     */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * AppTest clears the stored consent before each test, so the activity opens with the consent
     * dialog, and this helper accepts it.
     */
    private LoginActivity agreedLogin() {
        LoginActivity login = open(LoginActivity.class, new Intent(Intent.ACTION_MAIN));
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        return login;
    }

    private void passwordLogin(LoginActivity login, String phone, String password) {
        type(login, R.id.login_username, phone);
        type(login, R.id.login_password, password);
        click(login, R.id.con_btn);
    }

    /**
     * The message includes the latest toast, so a timeout shows what appeared instead; only the
     * latest toast is compared, so a matching toast followed by another one does not count.
     */
    private void awaitToast(String text) {
        waitUntil("toast " + text + " (last: " + ShadowToast.getTextOfLatestToast() + ")", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void consentIsRememberedAndPolicyLinksComeFromTheServer() {
        // Changing the property in the store before the activity opens shows whether the link
        // address comes from the server's reply.
        JsonObject privacy = backend.store().find("props", "propPhyName", "APP.H5.PRIVACY.POLICY");
        privacy.addProperty("propValue", "http://h5.sample-school.example/privacy-v2.html");
        LoginActivity login = open(LoginActivity.class, new Intent(Intent.ACTION_MAIN));
        MaterialDialog consent = shownDialog();
        TextView text = findText(consent.getWindow().getDecorView());
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // The consent text holds three clickable spans; the test treats the second one as the
        // privacy link.
        assertEquals(3, links.length);
        Intent[] browse = new Intent[1];
        // The click is repeated inside the wait because the address arrives by request, and each
        // round takes the started intent off the queue so the next round reads a fresh one.
        waitUntil("the privacy link from the server", () -> {
            links[1].onClick(text);
            browse[0] = shadowOf(login).getNextStartedActivity();
            return browse[0].toUri(0).contains("privacy-v2.html");
        });
        assertEquals(BrowseReportDetailActivity.class.getName(), browse[0].getComponent().getClassName());

        // Accepting stores the consent, so a second LoginActivity starts with isAgreement already
        // set.
        press(consent, DialogInterface.BUTTON_POSITIVE);
        assertEquals("true", ACache.get(login).getAsString("agreement_state"));
        assertTrue("no consent asked again", open(LoginActivity.class, new Intent(Intent.ACTION_MAIN)).isAgreement);
    }

    private static TextView findText(android.view.View view) {
        // Depth-first search for the view whose text contains the user agreement title; it returns
        // null when no view holds it.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains("《用户协议》")) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void passwordLoginRoutesStaffToPrincipalHomeAndSavesTheSession() {
        LoginActivity login = agreedLogin();
        // This account logs in as a teacher role and is routed to the principal home.
        passwordLogin(login, "13800000002", "123456");
        follow(login, PrincipalMainActivity.class);
        assertEquals(UserRoleType.ROLE_TEACHER, Constants.userRoleType);
        LoginData saved = LoginDataUtil.getLoginData();
        String token = saved.getCurrentUserInfo().getTokenId();
        // The saved token must map back to user 2 in the backend store, which ties the stored
        // session to the account that logged in.
        assertEquals("2", backend.store().userByToken(token).get("userId").getAsString());
        assertEquals("1", saved.getCurrentUserInfo().getCurentGdnBean().getGdnId());
    }

    @Test
    public void smsLoginRoutesParentToParentHome() {
        LoginActivity login = agreedLogin();
        click(login, R.id.message_login);
        type(login, R.id.login_username, "13800000003");
        // The SMS is sent on its own time, so the test waits until the store has recorded a code
        // for this number, then types that code.
        click(login, R.id.send_message);
        waitUntil("sms", () -> backend.store().lastSms("13800000003") != null);
        type(login, R.id.auth_code, backend.store().lastSms("13800000003"));
        click(login, R.id.con_btn);
        follow(login, ParentMainActivity.class);
        assertEquals(UserRoleType.ROLE_PARENT, Constants.userRoleType);
    }

    @Test
    public void userWithNoSchoolGoesToTheApplicationStatus() {
        // 13800000009 is seeded with no school.
        LoginActivity login = agreedLogin();
        passwordLogin(login, "13800000009", "123456");
        follow(login, AddInSchoolStatusActivity.class);
    }

    @Test
    public void loginErrorsAreShown() {
        LoginActivity login = agreedLogin();
        // A 10-digit number, a 5-digit password, a wrong password and an SMS code of 000000 each
        // must produce their own toast, checked one after another.
        passwordLogin(login, "2380000000", "123456");
        awaitToast("请输入正确的手机号");
        passwordLogin(login, "13800000001", "12345");
        awaitToast("请输入6-18位密码");
        passwordLogin(login, "13800000001", "654321");
        awaitToast("密码错误");
        click(login, R.id.message_login);
        type(login, R.id.login_username, "13800000001");
        type(login, R.id.auth_code, "000000");
        click(login, R.id.con_btn);
        awaitToast("验证码错误");
        // None of the failed attempts may leave a saved session behind.
        assertNull(LoginDataUtil.getLoginData());
    }

    @Test
    public void registerWithCaptchaAndSmsThenJoinASchool() {
        // Storing consent directly means no dialog is shown, so the register link can be clicked
        // at once.
        ACache.get(App.getInstance()).put("agreement_state", "true");
        LoginActivity login = open(LoginActivity.class, new Intent(Intent.ACTION_MAIN));
        click(login, R.id.register);
        RegisterActivity register = follow(login, RegisterActivity.class);
        type(register, R.id.phone_num_edit, "13900000001");
        click(register, R.id.send_message);
        // Sending the code first asks for a captcha in a dialog; the right answer for this phone
        // is read from the backend store.
        waitUntil("captcha", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof MaterialDialog && d.isShowing()));
        MaterialDialog captcha = shownDialog();
        ((TextView) captcha.findViewById(R.id.dialog_value)).setText(backend.store().captcha("13900000001"));
        press(captcha, DialogInterface.BUTTON_POSITIVE);
        waitUntil("sms", () -> backend.store().lastSms("13900000001") != null);
        type(register, R.id.auth_code, backend.store().lastSms("13900000001"));
        type(register, R.id.password_edit, "abc12345");
        click(register, R.id.con_btn);
        follow(register, AddInSchoolActivity.class);
        // After a registration the app sets the new-registration flag, saves a login and goes to
        // joining a school; the password is stored as typed.
        assertTrue(Constants.IS_REG_NOW);
        JsonObject user = backend.store().userByTel("13900000001");
        assertEquals("abc12345", user.get("password").getAsString());
        assertNotNull(LoginDataUtil.getLoginData());
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() {
        ACache.get(App.getInstance()).put("agreement_state", "true");
        LoginActivity login = open(LoginActivity.class, new Intent(Intent.ACTION_MAIN));
        click(login, R.id.forget);
        ForgotPassWordActivity forgot = follow(login, ForgotPassWordActivity.class);
        type(forgot, R.id.phone_num_edit, "13800000001");
        click(forgot, R.id.send_message);
        waitUntil("sms", () -> backend.store().lastSms("13800000001") != null);
        type(forgot, R.id.auth_code, backend.store().lastSms("13800000001"));
        type(forgot, R.id.password_edit, "newpass99");
        // A repeat that does not match must be refused with a toast; after that the matching
        // repeat sends the reset, and the screen finishes.
        type(forgot, R.id.password_repeat_edit, "newpass98");
        click(forgot, R.id.con_btn);
        awaitToast("两次输入的密码不一致");
        type(forgot, R.id.password_repeat_edit, "newpass99");
        click(forgot, R.id.con_btn);
        waitUntil("reset", forgot::isFinishing);

        // The first LoginActivity is still open underneath, so the new password is tried on it
        // directly.
        passwordLogin(login, "13800000001", "newpass99");
        follow(login, PrincipalMainActivity.class);
    }

    @Test
    public void expiredLoginSendsTheUserBackToLogin() {
        ACache.get(App.getInstance()).put("agreement_state", "true");
        LoginActivity login = open(LoginActivity.class, new Intent(Intent.ACTION_MAIN));
        passwordLogin(login, "13800000001", "123456");
        PrincipalMainActivity home = follow(login, PrincipalMainActivity.class);
        // With its token revoked on the server, the version check fails, and this must clear the
        // session, finish the home screen and start LoginActivity.
        backend.store().revokeToken(LoginDataUtil.getLoginData().getCurrentUserInfo().getTokenId());
        home.checkVerUpdate();
        waitUntil("back to login", () -> {
            Intent next = shadowOf(App.getInstance()).peekNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertTrue(home.isFinishing());
        assertNull(LoginDataUtil.getLoginData());
    }
}
