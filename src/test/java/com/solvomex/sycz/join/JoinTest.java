/*
 * Takes users through joining end to end on Robolectric. Teachers and parents apply to a school or
 * class with a typed or scanned invite code, edit and withdraw applications, have a principal
 * admit a child, and view or quit a linked school. Each test logs a seeded user in with logIn and
 * moves between screens with follow, click and type. It then checks the rows on screen as well as
 * the records kept in backend.store(), mostly the applies entry found by userId. Screens load
 * their data asynchronously, so almost every check goes through waitUntil rather than asserting at
 * once. Dialogs are answered through whichever dialog ShadowDialog reports as latest.
 */
package com.solvomex.sycz.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jzxiang.pickerview.TimePickerDialog;
import com.solvomex.sycz.AppTest;
import com.solvomex.sycz.R;
import com.solvomex.sycz.app.App;
import com.solvomex.sycz.bean.net.ChildDetailInfo;
import com.solvomex.sycz.bean.net.ClassCodeBean;
import com.solvomex.sycz.parent.ParentTest;
import com.solvomex.sycz.school.SchoolTest;
import com.solvomex.sycz.ui.activity.all.AddInSchoolActivity;
import com.solvomex.sycz.ui.activity.all.AddInSchoolStatusActivity;
import com.solvomex.sycz.ui.activity.all.ChildMangeActivity;
import com.solvomex.sycz.ui.activity.all.ChildStatusMangeActivity;
import com.solvomex.sycz.ui.activity.all.FillCodeActivity;
import com.solvomex.sycz.ui.activity.all.InvteParentActivity;
import com.solvomex.sycz.ui.activity.all.LoginActivity;
import com.solvomex.sycz.ui.activity.all.PersonalAddInSchoolActivity;
import com.solvomex.sycz.ui.activity.all.ScanCodeActivity;
import com.solvomex.sycz.ui.activity.parent.ParentAddInClassDetailActivity;
import com.solvomex.sycz.ui.activity.parent.ParentAddInSchoolActivity;
import com.solvomex.sycz.ui.activity.parent.ParentAddInSchoolDetailActivity;
import com.solvomex.sycz.ui.activity.parent.ParentChildDetailActivity;
import com.solvomex.sycz.ui.activity.parent.ParentInSchoolDetailActivity;
import com.solvomex.sycz.ui.activity.parent.ParentMainActivity;
import com.solvomex.sycz.ui.activity.principal.PrincipalInSchoolDetailActivity;
import com.solvomex.sycz.ui.activity.principal.PrincipalMainActivity;
import com.solvomex.sycz.ui.activity.teacher.ModifyTeacherAddInSchoolActivity;
import com.solvomex.sycz.ui.activity.teacher.TeacherAddInSchoolActivity;
import com.solvomex.sycz.ui.activity.teacher.TeacherAddInSchoolDetailActivity;
import com.solvomex.sycz.ui.fragment.all.ChildWaitInClassFragment;
import com.solvomex.sycz.ui.fragment.principal.PrincipalKindergartenFragment;
import com.solvomex.sycz.util.LoginDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** Jobs B1-B3: joining a school or class, my applications, my linked schools and quitting one. */
@RunWith(RobolectricTestRunner.class)
public class JoinTest extends AppTest {

    /** A user in no school goes from the login to the status list, then on to the invite code screen. */
    private static FillCodeActivity fillCode(AddInSchoolStatusActivity status, int role) {
        // Pressing con_btn on the status list opens AddInSchoolActivity; role is the view id
        // clicked there (teacher_lin or parent_lin in these tests), and both routes end on
        // FillCodeActivity.
        click(status, R.id.con_btn);
        AddInSchoolActivity add = follow(status, AddInSchoolActivity.class);
        click(add, role);
        return follow(add, FillCodeActivity.class);
    }

    /** The view of a list row, laid out. */
    private static View row(Activity activity, int listId, int position) {
        // Finds the list by id and hands it to the row helper that takes a list view and a
        // position.
        return row(activity.findViewById(listId), position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void waitText(Activity activity, int id, String expected) {
        // Reads the text through the window's decor view, so the id may sit anywhere in the
        // layout, and waits because the value usually arrives after the screen has opened.
        waitUntil(expected, () -> expected.equals(text(activity.getWindow().getDecorView(), id)));
    }

    /**
     * Presses the positive button of the latest dialog, which must be an AlertDialog, then idles
     * the main looper so the click's work runs before the caller goes on.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void toast(String expected) {
        // Only the latest toast counts: an earlier toast with other text does not satisfy the
        // wait, and the wait holds until the expected one replaces it.
        waitUntil(expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private JsonObject apply(String userId) {
        // Finds the store's applies record for a user; the tests treat null as no pending
        // application, after a withdrawal or an admission.
        return backend.store().find("applies", "userId", userId);
    }

    @Test
    public void teacherJoinsSchoolByTypedCode() {
        // User 9 belongs to no school, so login lands on the status list, whose empty view must
        // show before joining starts.
        AddInSchoolStatusActivity status = follow(logIn("13800000009"), AddInSchoolStatusActivity.class);
        waitUntil("empty list", () -> status.findViewById(R.id.empty_lin).getVisibility() == View.VISIBLE);
        FillCodeActivity fill = fillCode(status, R.id.teacher_lin);
        // Three tries on one form: an empty code gives one toast, the unknown S999999 another, and
        // only S200002 moves on to the teacher form.
        click(fill, R.id.con_btn);
        toast("请输入邀请码");
        type(fill, R.id.input_code_edt, "S999999");
        click(fill, R.id.con_btn);
        toast("邀请码不存在");
        type(fill, R.id.input_code_edt, "S200002");
        click(fill, R.id.con_btn);

        TeacherAddInSchoolActivity form = follow(fill, TeacherAddInSchoolActivity.class);
        // The school name appears once the code lookup has answered, so the form is filled only
        // after that.
        waitText(form, R.id.school_name_tv, "彩虹幼儿园");
        type(form, R.id.chinese_name_tv, "赵老师");
        form.findViewById(R.id.sex_women).performClick();
        // Row 1 of the class list is ticked; the saved clsIds below is ["22"], so that row is
        // class 22.
        row(form, R.id.recy, 1).findViewById(R.id.name_tv).performClick();
        click(form, R.id.con_btn);

        // On submit the form finishes and the status list reloads, with the new application as its
        // first row.
        waitUntil("status list", () -> status.findViewById(R.id.empty_lin).getVisibility() == View.GONE);
        assertTrue(form.isFinishing());
        assertEquals("申请老师:赵老师", text(row(status, R.id.recyclerView, 0), R.id.name_tv));
        // The stored application carries the school id, the chosen classes as a JSON array of
        // strings, and apvSts 1.
        JsonObject a = apply("9");
        assertEquals("2", a.get("gdnId").getAsString());
        assertEquals("[\"22\"]", a.get("clsIds").toString());
        assertEquals("1", a.get("apvSts").getAsString());
    }

    @Test
    public void parentJoinsClassByScanningTheAppsQrCode() throws Exception {
        ClassCodeBean.ResultBean code = new ClassCodeBean.ResultBean();
        code.setClsTdc("C200021");
        InvteParentActivity invite = open(InvteParentActivity.class, new Intent().putExtra("code", code));
        ImageView qr = invite.findViewById(R.id.ewm_iv);
        waitUntil("QR code", () -> qr.getDrawable() instanceof BitmapDrawable);
        File png = new File(invite.getCacheDir(), "invite.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            ((BitmapDrawable) qr.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        AddInSchoolStatusActivity status = follow(logIn("13800000009"), AddInSchoolStatusActivity.class);
        FillCodeActivity fill = fillCode(status, R.id.parent_lin);
        // Camera and storage permissions are granted before the scan icon is pressed, since the
        // scanning screen is reached through it.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(fill, R.id.scan_code_iv);
        ScanCodeActivity scan = follow(fill, ScanCodeActivity.class);
        // The title's right view starts an activity for result; answering it with the PNG's file
        // Uri makes the scanner put C200021 into the code field and finish.
        scan.getRightView().performClick();
        ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitUntil("scanned code", () -> "C200021".equals(((EditText) fill.findViewById(R.id.input_code_edt)).getText().toString()));
        assertTrue(scan.isFinishing());
        click(fill, R.id.con_btn);

        ParentAddInSchoolActivity form = follow(fill, ParentAddInSchoolActivity.class);
        // Row 1 of recycler_view holds the child's input fields used below.
        View child = row(form, R.id.recycler_view, 1);
        waitText(form, R.id.school_name_tv, "彩虹幼儿园");
        ((EditText) child.findViewById(R.id.chinese_name_tv)).setText("赵小宝");
        ((EditText) child.findViewById(R.id.id_card_edt)).setText("110101202001011230");
        // The ID number typed is rejected with a toast, so it is cleared and the birth date is set
        // through the picker instead.
        click(form, R.id.con_btn);
        toast("请输入正确的身份证号码");
        ((EditText) child.findViewById(R.id.id_card_edt)).setText("");
        child.findViewById(R.id.birth_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The date picker is a support fragment; calling onDateSet with month index 0 and day 2
        // picks 2020-01-02, the birthDay checked below.
        for (Fragment f : form.getSupportFragmentManager().getFragments()) {
            if (f instanceof TimePickerDialog) {
                ((TimePickerDialog) f).onDateSet(null, 2020, 0, 2);
            }
        }
        child = row(form, R.id.recycler_view, 1);
        child.findViewById(R.id.sex_man).performClick();
        // With no relation chosen, submitting gives a toast naming the child.
        click(form, R.id.con_btn);
        toast("请选择与赵小宝的关系");
        row(form, R.id.recycler_view, 1).findViewById(R.id.parent_ship_tv).performClick();
        Dialog relations = ShadowDialog.getLatestDialog();
        // The relation dialog's list is measured and laid out by hand so
        // findViewHolderForAdapterPosition has a holder to return; position 1 is saved as relation
        // 2.
        RecyclerView list = relations.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 600);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.name_tv).performClick();
        click(form, R.id.con_btn);

        waitUntil("status list", () -> status.findViewById(R.id.empty_lin).getVisibility() == View.GONE);
        assertEquals("申请幼儿:赵小宝", text(row(status, R.id.recyclerView, 0), R.id.name_tv));
        // The applies record keeps the class id at top level and the child in stuList, with
        // birthDay, sex 1 from sex_man, and relation 2.
        JsonObject stu = apply("9").getAsJsonArray("stuList").get(0).getAsJsonObject();
        assertEquals("21", apply("9").get("clsId").getAsString());
        assertEquals("2020-01-02", stu.get("birthDay").getAsString());
        assertEquals("1", stu.get("sex").getAsString());
        assertEquals("2", stu.get("relation").getAsString());
    }

    @Test
    public void parentAddsChildWhoLeftToAClassAgain() {
        // Child 1 is marked with stuSts 2, so its detail screen offers the join button instead of
        // a class.
        backend.store().find("children", "stuId", "1").addProperty("stuSts", "2");
        ParentMainActivity[] home = new ParentMainActivity[1];
        ParentTest.clickItem(ParentTest.myChildTab(home, "13800000003"), R.id.recyclerView, 0, 0);
        ParentChildDetailActivity detail = follow(home[0], ParentChildDetailActivity.class);
        waitText(detail, R.id.zwmc_tv, "张小明");
        assertEquals("加入园所", text(detail.getWindow().getDecorView(), R.id.add_in_school_btn));
        click(detail, R.id.add_in_school_btn);
        FillCodeActivity fill = follow(detail, FillCodeActivity.class);
        // A class code for an existing child leads to ParentAddInClassDetailActivity, where the
        // relation is already filled in and only needs confirming.
        type(fill, R.id.input_code_edt, "C100002");
        click(fill, R.id.con_btn);

        ParentAddInClassDetailActivity form = follow(fill, ParentAddInClassDetailActivity.class);
        waitText(form, R.id.relate_tv, "爸爸");
        click(form, R.id.con_btn);
        waitUntil("application sent", form::isFinishing);
        JsonObject stu = apply("3").getAsJsonArray("stuList").get(0).getAsJsonObject();
        assertEquals("2", apply("3").get("clsId").getAsString());
        assertEquals("张小明", stu.get("chName").getAsString());
        assertEquals("1", stu.get("relation").getAsString());
        // Once the application exists, the same button on the still-open detail screen changes its
        // label.
        waitText(detail, R.id.add_in_school_btn, "查看审核详情");

        // The principal admits it from 中一班's pending tab: the child's own record joins the class.
        PrincipalKindergartenFragment bench = SchoolTest.workbench("13800000001");
        SchoolTest.clickIn(bench, R.id.yegl_rel);
        ChildMangeActivity classes = follow(bench.getActivity(), ChildMangeActivity.class);
        // Row 1 of the class list is opened to reach that class's pending tab.
        clickRow(classes.findViewById(R.id.recyclerView), 1, 0);
        ChildStatusMangeActivity status = follow(classes, ChildStatusMangeActivity.class);
        RecyclerView pending = SchoolTest.tab(status, ChildWaitInClassFragment.class).getView().findViewById(R.id.recyclerView);
        waitUntil("pending child", () -> rows(pending) == 1);
        clickRow(pending, 0, R.id.agree_tv);
        // Admitting the child removes the applies record; the child tab, loaded again by a new
        // login, then lists the child in 中一班.
        waitUntil("admitted", () -> apply("3") == null);
        View list = ParentTest.myChildTab(home, "13800000003").findViewById(R.id.recyclerView);
        assertEquals("张小明", text(row(list, 0), R.id.name_tv));
        assertEquals("中一班", text(row(list, 0), R.id.class_name_tv));
    }

    @Test
    public void classApplicationIsNotSentWithoutTheCodeLookup() {
        ParentMainActivity[] home = new ParentMainActivity[1];
        ParentTest.myChildTab(home, "13800000003");
        ChildDetailInfo.ResultBean child = new ChildDetailInfo.ResultBean();
        child.setChName("张小明");
        // Starts the class form directly with an unknown code, so the form's own lookup is the
        // only check that runs.
        ParentAddInClassDetailActivity.startTo(home[0], "C999999", child);
        ParentAddInClassDetailActivity form = follow(home[0], ParentAddInClassDetailActivity.class);
        toast("邀请码不存在");
        // The lookup failed, so there is no class to apply to: the form stays and sends nothing.
        click(form, R.id.con_btn);
        assertFalse(form.isFinishing());
        assertNull(apply("3"));
    }

    @Test
    public void applicantEditsAndWithdrawsApplications() {
        // The application is for a new class alone, whose id holds 小二班's ("21") as text.
        JsonObject added = backend.store().find("classes", "classId", "21").deepCopy();
        // The copy keeps every other field of class 21 but becomes class 210 named 小三班, and user
        // 8's application is pointed at it alone.
        added.addProperty("classId", "210");
        added.addProperty("className", "小三班");
        backend.store().list("classes").add(added);
        apply("8").add("clsIds", new com.google.gson.Gson().toJsonTree(Collections.singletonList("210")));
        // User 8 has two applications: the teacher one is row 0 and a parent one follows it.
        AddInSchoolStatusActivity status = follow(logIn("13800000008"), AddInSchoolStatusActivity.class);
        row(status, R.id.recyclerView, 0).performClick();
        TeacherAddInSchoolDetailActivity detail = follow(status, TeacherAddInSchoolDetailActivity.class);
        waitText(detail, R.id.class_name_tv, "小三班");
        detail.findViewById(R.id.right_bottom_btn).performClick();
        ModifyTeacherAddInSchoolActivity modify = follow(detail, ModifyTeacherAddInSchoolActivity.class);
        type(modify, R.id.chinese_name_tv, "周静");
        // Row 0 of the modify list is 小二班 and must start unticked, because the application names
        // only class 210; ticking row 1 adds class 22, saved ahead of 210.
        assertFalse("小二班 not ticked", row(modify, R.id.recyclerView, 0).findViewById(R.id.name_tv).isSelected());
        row(modify, R.id.recyclerView, 1).findViewById(R.id.name_tv).performClick();
        click(modify, R.id.con_btn);
        waitUntil("edited", () -> "周静".equals(apply("8").get("tchName").getAsString()));
        assertEquals("[\"22\",\"210\"]", apply("8").get("clsIds").toString());
        // Saving the edit also closes the detail screen that opened the modify screen, and the
        // status list shows the new name.
        waitUntil("detail closed", detail::isFinishing);

        waitUntil("list refreshed", () -> text(row(status, R.id.recyclerView, 0), R.id.name_tv).equals("申请老师:周静"));
        row(status, R.id.recyclerView, 0).performClick();
        detail = follow(status, TeacherAddInSchoolDetailActivity.class);
        // The detail now names both classes, 大二班 for 22 and 小三班 for 210, comma-joined in clsIds
        // order.
        waitText(detail, R.id.class_name_tv, "大二班,小三班");
        // left_bottom_btn withdraws after the confirm dialog, and the list drops to the one
        // application left.
        detail.findViewById(R.id.left_bottom_btn).performClick();
        confirm();
        waitUntil("teacher application withdrawn", () -> status.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) status.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1);

        row(status, R.id.recyclerView, 0).performClick();
        ParentAddInSchoolDetailActivity parent = follow(status, ParentAddInSchoolDetailActivity.class);
        waitText(parent, R.id.class_name_tv, "大二班");
        parent.findViewById(R.id.left_bottom_btn).performClick();
        confirm();
        // Withdrawing the parent application as well shows the empty view and leaves no applies
        // record for user 8.
        waitUntil("all withdrawn", () -> status.findViewById(R.id.empty_lin).getVisibility() == View.VISIBLE);
        assertNull(apply("8"));
    }

    /** Logs in and follows the Mine tab to my linked schools. */
    private static PersonalAddInSchoolActivity mySchools(String phone, Class<? extends AppCompatActivity> home) {
        // The last radio button in radio_group is taken as the Mine tab, and the wait is for its
        // add_school_right_tv entry to exist before it is clicked.
        AppCompatActivity main = follow(logIn(phone), home);
        RadioGroup tabs = main.findViewById(R.id.radio_group);
        ((RadioButton) tabs.getChildAt(tabs.getChildCount() - 1)).performClick();
        waitUntil("Mine tab", () -> main.findViewById(R.id.add_school_right_tv) != null);
        click(main, R.id.add_school_right_tv);
        return follow(main, PersonalAddInSchoolActivity.class);
    }

    @Test
    public void teacherQuitsSchoolAndIsLoggedOut() {
        // User 2 logs in to the principal home screen; confirming con_bt on their school's detail
        // goes to LoginActivity with the saved login cleared, and leaves the store's gdnList for 2
        // empty.
        PersonalAddInSchoolActivity schools = mySchools("13800000002", PrincipalMainActivity.class);
        row(schools, R.id.have_rcv, 0).performClick();
        PrincipalInSchoolDetailActivity detail = follow(schools, PrincipalInSchoolDetailActivity.class);
        waitText(detail, R.id.class_name_tv, "小一班");
        click(detail, R.id.con_bt);
        confirm();
        follow(detail, LoginActivity.class);
        assertNull(LoginDataUtil.getLoginData());
        assertTrue(backend.store().gdnList("2").isEmpty());
    }

    @Test
    public void parentSeesChildInSchool() {
        // The parent's linked school, class and child all come from the seeded data and are read
        // on the in-school detail screen.
        PersonalAddInSchoolActivity schools = mySchools("13800000003", ParentMainActivity.class);
        row(schools, R.id.have_rcv, 0).performClick();
        ParentInSchoolDetailActivity detail = follow(schools, ParentInSchoolDetailActivity.class);
        waitText(detail, R.id.class_name_tv, "小一班");
        assertEquals("阳光幼儿园", text(detail.getWindow().getDecorView(), R.id.school_name_tv));
        assertEquals("张小明", text(row(detail, R.id.my_recycler_view, 0), R.id.chinese_name_tv));
    }
}
