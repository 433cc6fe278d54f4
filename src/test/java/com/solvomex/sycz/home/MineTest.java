/*
 * Covers the Mine tab and the screens it opens: message settings, profile and cache, personal
 * info, the teacher profile, logging out and deleting the account, password and phone changes,
 * about, help and feedback. Tests log in by phone number as a principal, teacher or parent
 * account, act through the shared helpers, and check both the screen and the fake backend store,
 * so a pass shows that the change reached the server. The private helpers here wrap steps that
 * recur: opening the tab or settings, waiting for a toast, filling the input dialog, and waiting
 * for loading dialogs to close.
 */
package com.solvomex.sycz.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solvomex.sycz.R;
import com.solvomex.sycz.ui.activity.all.AboutUsActivity;
import com.solvomex.sycz.ui.activity.all.BrowseReportDetailActivity;
import com.solvomex.sycz.ui.activity.all.ChangePhoneFinshActivity;
import com.solvomex.sycz.ui.activity.all.ChangePhoneNumActivity;
import com.solvomex.sycz.ui.activity.all.ChangePhoneSuccessActivity;
import com.solvomex.sycz.ui.activity.all.HelpActivity;
import com.solvomex.sycz.ui.activity.all.LoginActivity;
import com.solvomex.sycz.ui.activity.all.MessageSettingActivity;
import com.solvomex.sycz.ui.activity.all.ModifyPassWordActivity;
import com.solvomex.sycz.ui.activity.all.PersonalInfoActivity;
import com.solvomex.sycz.ui.activity.all.SettingActivity;
import com.solvomex.sycz.ui.activity.all.SuggestActivity;
import com.solvomex.sycz.ui.activity.parent.ParentMainActivity;
import com.solvomex.sycz.ui.activity.principal.PrincipalMainActivity;
import com.solvomex.sycz.ui.activity.teacher.TeacherProinfoActivity;
import com.solvomex.sycz.ui.activity.teacher.TeacherTrainActivity;
import com.solvomex.sycz.ui.dialog.InputDialog;
import com.solvomex.sycz.ui.dialog.LoadingDialog;
import com.solvomex.sycz.ui.fragment.principal.PrincipalMineFragment;
import com.solvomex.sycz.ui.fragment.teacher.TeacherTrainFragment;
import com.solvomex.sycz.util.LoginDataUtil;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** A7-A15: the Mine page and what it leads to. */
@RunWith(RobolectricTestRunner.class)
public class MineTest extends HomeTestBase {
    /**
     * Phone number of the principal account, used by most of the tests.
     */
    private static final String PRINCIPAL = "13800000001";

    private static View mine(AppCompatActivity home) {
        return tab(home, "我的", PrincipalMineFragment.class);
    }

    private static SettingActivity settings(AppCompatActivity home) {
        // Settings opens from the gear icon on the Mine tab, and follow returns the activity the
        // home screen started.
        tap(mine(home).findViewById(R.id.setting_iv));
        return follow(home, SettingActivity.class);
    }

    private static void toast(String text) {
        // Compares only the latest toast, so an older toast with the same text no longer counts
        // once a newer one has shown.
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void input(String text) {
        // The latest dialog must be the InputDialog. Its text field is filled and its confirm view
        // is tapped.
        InputDialog input = (InputDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.editText)).setText(text);
        tap(input.findViewById(R.id.sure_tv));
    }

    private static void loaded() {
        // Satisfied once no LoadingDialog is still showing. After pick and runUploads, this marks
        // the upload round trip as finished.
        waitUntil("loading done", () -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
    }

    @Test
    public void messageSwitchesAreSavedAndReadBack() {
        // Uses the parent account, for which the class photos row is visible.
        SettingActivity settings = settings(logIn("13800000003", ParentMainActivity.class));
        click(settings, R.id.modify_msg_setting);
        MessageSettingActivity screen = follow(settings, MessageSettingActivity.class);
        SwitchButton system = screen.findViewById(R.id.sys_sb);
        SwitchButton photos = screen.findViewById(R.id.class_photos_sb);
        // The system switch turns on once the saved settings arrive, so its checked state shows
        // that loading has finished.
        waitUntil("switches read", system::isChecked);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.class_photos_lin).getVisibility());
        // Turning off two switches must leave exactly two closed-type records in the store.
        system.toggle(false);
        photos.toggle(false);
        waitUntil("saved", () -> backend.store().list("msgClosedTypes").size() == 2);

        // A fresh screen reads the settings back. The growth switch being checked shows the read
        // is done, and both switches that were turned off must stay off.
        MessageSettingActivity again = open(MessageSettingActivity.class, new Intent(app(), MessageSettingActivity.class));
        waitUntil("read back", () -> ((SwitchButton) again.findViewById(R.id.growth_sb)).isChecked());
        assertFalse(((SwitchButton) again.findViewById(R.id.sys_sb)).isChecked());
        assertFalse(((SwitchButton) again.findViewById(R.id.class_photos_sb)).isChecked());
    }

    @Test
    public void minePageShowsServerProfileClearsCacheAndChecksUpdate() throws Exception {
        PrincipalMainActivity home = logIn(PRINCIPAL, PrincipalMainActivity.class);
        // The stored name is changed after login. The Mine tab can only show it by fetching the
        // profile from the server, and the next assert shows it also writes it into the login
        // data.
        backend.store().userByTel(PRINCIPAL).addProperty("userName", "王校长");
        File cached = new File(home.getCacheDir(), "pictures.cache");
        // A 4096-byte file in the cache directory gives the cache size something to clear.
        Files.write(cached.toPath(), new byte[4096]);
        View mine = mine(home);
        TextView name = mine.findViewById(R.id.name_tv);
        waitUntil("profile", () -> "王校长".equals(name.getText().toString()));
        assertEquals("王校长", LoginDataUtil.getLoginData().getCurrentUserInfo().getUserName());

        tap(mine.findViewById(R.id.clear_right_tv));
        confirm();
        assertFalse(cached.exists());
        // After confirming, the file is gone and the size label reads 0KB.
        assertEquals("0KB", ((TextView) mine.findViewById(R.id.clear_right_tv)).getText().toString());

        assertEquals("V1.0.0", ((TextView) mine.findViewById(R.id.check_update_right_tv)).getText().toString());
        // Tapping the version row runs an update check, which here finds nothing newer and reports
        // that through a toast.
        tap(mine.findViewById(R.id.check_update_right_tv));
        toast("当前已是最新版本");
    }

    @Test
    public void editNamePhotoAndSex() throws Exception {
        grantPictures();
        PrincipalMainActivity home = logIn(PRINCIPAL, PrincipalMainActivity.class);
        View mine = mine(home);
        waitUntil("profile", () -> "王园长".equals(((TextView) mine.findViewById(R.id.name_tv)).getText().toString()));
        tap(mine.findViewById(R.id.head_iv));
        PersonalInfoActivity info = follow(home, PersonalInfoActivity.class);

        click(info, R.id.name_right_tv);
        input("王丽");
        // Tapping the photo starts the picker. The picked PNG goes through the upload service, and
        // loaded waits for the loading dialog to close before the next step.
        click(info, R.id.pic_iv);
        pick(info, png("head.png"));
        runUploads();
        loaded();
        // Choosing the male option is saved as sex 1 on the stored user.
        info.findViewById(R.id.sex_man).performClick();
        click(info, R.id.btn_con);
        // The screen finishing is the sign of a successful save.
        waitUntil("saved", info::isFinishing);

        JsonObject user = backend.store().userByTel(PRINCIPAL);
        assertEquals("王丽", user.get("userName").getAsString());
        assertEquals("1", user.get("sex").getAsString());
        // Removing the URL prefix from the stored picture URL leaves the storage key, whose bytes
        // must match the uploaded PNG.
        String key = user.get("headPic").getAsString().replace("http://oss-bucket.example/", "");
        assertArrayEquals(Files.readAllBytes(new File(app().getFilesDir(), "head.png").toPath()), backend.file(key));
        // The Mine tab shows the new name without being reopened.
        waitUntil("mine page updated", () -> "王丽".equals(((TextView) mine.findViewById(R.id.name_tv)).getText().toString()));
    }

    @Test
    public void teacherSectionOpensTheProfileForTeachersAlone_anEditedTrainingKeepsItsDates() {
        // Neither the principal nor the parent account sees the teacher section.
        assertFalse(mine(logIn(PRINCIPAL, PrincipalMainActivity.class)).findViewById(R.id.teacher_lin).isShown());
        assertFalse(mine(logIn("13800000003", ParentMainActivity.class)).findViewById(R.id.teacher_lin).isShown());
        // A training record for user 2 with fixed dates and hours. The store holds this same
        // object, so edits can be read back from train itself.
        JsonObject train = new Gson().fromJson("{'trainId': '1', 'userId': '2', 'trainSubject': '保育培训',"
                + " 'startDt': '2024-03-01', 'endDt': '2024-03-05', 'trainHr': '8'}", JsonObject.class);
        backend.store().list("tchTrains").add(train);
        PrincipalMainActivity home = logIn("13800000002", PrincipalMainActivity.class);
        tap(mine(home).findViewById(R.id.jszg_right_tv));
        TeacherProinfoActivity profile = follow(home, TeacherProinfoActivity.class);
        // The teacher profile pager has four pages. The training list is found through its
        // fragment among those the profile activity holds.
        assertEquals(4, ((ViewPager) profile.findViewById(R.id.view_pager)).getAdapter().getCount());
        View trains = profile.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TeacherTrainFragment).findFirst().get().getView().findViewById(R.id.rv);
        clickRow(trains, 0, 0);
        TeacherTrainActivity edit = follow(profile, TeacherTrainActivity.class);
        click(edit, R.id.duration_right_tv);
        // Only the hours are edited, to 10, and the start and end dates must come back unchanged.
        input("10");
        click(edit, R.id.con_btn);
        waitUntil("saved", edit::isFinishing);
        assertEquals("10", train.get("trainHr").getAsString());
        assertEquals("2024-03-01~2024-03-05", train.get("startDt").getAsString() + "~" + train.get("endDt").getAsString());
    }

    @Test
    public void logOutAndDeleteAccountGoBackToLogin() {
        PrincipalMainActivity home = logIn(PRINCIPAL, PrincipalMainActivity.class);
        // The token is kept so the store can be checked for its session after logout.
        String token = LoginDataUtil.getLoginData().getResult().getTokenId();
        SettingActivity settings = settings(home);
        // The bottom button on settings logs out. Confirming clears the login data and the token's
        // session, and finishes both the home and settings screens.
        click(settings, R.id.con_btn);
        confirm();
        follow(settings, LoginActivity.class);
        assertNull(LoginDataUtil.getLoginData());
        assertNull(backend.store().userByToken(token));
        assertTrue(home.isFinishing() && settings.isFinishing());

        settings = settings(logIn("13800000003", ParentMainActivity.class));
        // For the parent account, the title bar's right view deletes the account, and the user
        // record disappears from the store.
        tap(settings.getRightView());
        confirm();
        follow(settings, LoginActivity.class);
        assertNull(backend.store().userByTel("13800000003"));
        assertNull(LoginDataUtil.getLoginData());
    }

    @Test
    public void changePasswordChecksItsFieldsThenLogsOut() {
        SettingActivity settings = settings(logIn(PRINCIPAL, PrincipalMainActivity.class));
        click(settings, R.id.modify_pwd);
        ModifyPassWordActivity screen = follow(settings, ModifyPassWordActivity.class);
        // The checks fire in order: a missing old password, then a repeat that differs, then an
        // old password the server rejects. Only the correct old password saves the new one and
        // returns to login.
        click(screen, R.id.con_btn);
        toast("请输入旧密码");
        type(screen, R.id.old_pass_edit, "000000");
        type(screen, R.id.password_edit, "abc12345");
        type(screen, R.id.password_repeat_edit, "abc12346");
        click(screen, R.id.con_btn);
        toast("两次输入的密码不一致");
        type(screen, R.id.password_repeat_edit, "abc12345");
        click(screen, R.id.con_btn);
        toast("旧密码错误");
        type(screen, R.id.old_pass_edit, "123456");
        click(screen, R.id.con_btn);
        follow(screen, LoginActivity.class);
        assertEquals("abc12345", backend.store().userByTel(PRINCIPAL).get("password").getAsString());
        assertNull(LoginDataUtil.getLoginData());
    }

    @Test
    public void changePhoneChecksBothSmsCodesThenLogsOut() {
        SettingActivity settings = settings(logIn(PRINCIPAL, PrincipalMainActivity.class));
        click(settings, R.id.modify_phone);
        ChangePhoneNumActivity old = follow(settings, ChangePhoneNumActivity.class);
        click(old, R.id.send_message);
        waitUntil("sms to the old number", () -> backend.store().lastSms(PRINCIPAL) != null);
        String code = backend.store().lastSms(PRINCIPAL);
        // The wrong code is any six digits that differ from the code actually sent.
        type(old, R.id.auth_code, code.equals("000000") ? "111111" : "000000");
        click(old, R.id.con_btn);
        toast("验证码错误");
        type(old, R.id.auth_code, code);
        click(old, R.id.con_btn);
        ChangePhoneFinshActivity next = follow(old, ChangePhoneFinshActivity.class);

        String phone = "13900000009";
        type(next, R.id.phone_num_edit, phone);
        click(next, R.id.send_message);
        waitUntil("sms to the new number", () -> backend.store().lastSms(phone) != null);
        type(next, R.id.auth_code, backend.store().lastSms(phone));
        click(next, R.id.con_btn);
        ChangePhoneSuccessActivity success = follow(next, ChangePhoneSuccessActivity.class);
        // The account keeps user id 1 under its new number.
        assertEquals("1", backend.store().userByTel(phone).get("userId").getAsString());

        // Moves the clock on 11 seconds, so the success screen's delayed return to login runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        follow(success, LoginActivity.class);
        assertNull(LoginDataUtil.getLoginData());
    }

    @Test
    public void aboutUsShowsTheServiceContactsAndPolicies_helpOpens() {
        PrincipalMainActivity home = logIn(PRINCIPAL, PrincipalMainActivity.class);
        tap(mine(home).findViewById(R.id.about_right_tv));
        AboutUsActivity about = follow(home, AboutUsActivity.class);
        // Waiting for the contact phone shows the server properties have loaded. The second
        // agreement link then opens the browser screen with the privacy policy URL.
        waitUntil("props", () -> "400-800-0001".equals(((TextView) about.findViewById(R.id.phone_num_tv)).getText().toString()));
        assertEquals("service@sample-school.example", ((TextView) about.findViewById(R.id.email_tv)).getText().toString());
        click(about, R.id.agree_tv_2);
        Intent policy = shadowOf(about).getNextStartedActivity();
        assertEquals(BrowseReportDetailActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals("http://h5.sample-school.example/policy/privacy.html", policy.getStringExtra("url"));

        tap(mine(home).findViewById(R.id.help_right_tv));
        HelpActivity help = follow(home, HelpActivity.class);
        assertEquals("帮助", help.getTitleView().getText().toString());
    }

    @Test
    public void feedbackNeedsTextAndSendsUpToSixPhotos() throws Exception {
        grantPictures();
        PrincipalMainActivity home = logIn(PRINCIPAL, PrincipalMainActivity.class);
        tap(mine(home).findViewById(R.id.suggest_right_tv));
        SuggestActivity suggest = follow(home, SuggestActivity.class);
        click(suggest, R.id.con_btn);
        toast("请输入反馈意见");

        RecyclerView photos = suggest.findViewById(R.id.recyclerView);
        // Row 0 works as the add button each time. Two picks of 2 and 4 photos make 6 photos plus
        // that row, so the grid holds 7 items.
        tap(row(photos, 0).findViewById(R.id.item_img));
        pick(suggest, png("p1.png"), png("p2.png"));
        runUploads();
        loaded();
        tap(row(photos, 0).findViewById(R.id.item_img));
        pick(suggest, png("p3.png"), png("p4.png"), png("p5.png"), png("p6.png"));
        runUploads();
        loaded();
        assertEquals(7, photos.getAdapter().getItemCount());
        // A further add is refused once six photos are held.
        tap(row(photos, 0).findViewById(R.id.item_img));
        toast("最多只能添加6张图片");

        type(suggest, R.id.editText, "希望增加作息提醒");
        click(suggest, R.id.con_btn);
        waitUntil("sent", suggest::isFinishing);
        // The feedback keeps its text and a comma-separated list of six URLs. Each URL must
        // resolve to a stored file once its host prefix is removed.
        JsonObject feedback = backend.store().list("feedbacks").get(0).getAsJsonObject();
        assertEquals("希望增加作息提醒", feedback.get("cmtContent").getAsString());
        String[] urls = feedback.get("picUrl").getAsString().split(",");
        assertEquals(6, urls.length);
        for (String url : urls) {
            assertTrue(backend.file(url.replace("http://media.sample-app.example/", "")) != null);
        }
    }
}
