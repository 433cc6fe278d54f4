/*
 * Robolectric tests that drive the school's workbench and the screens it opens through taps, then
 * check what the backend store holds. Each of the five tests logs in with 13800000001 and reaches
 * the workbench tab through `workbench`, whose polling pattern `tab` generalises for any fragment
 * class. Some tests first seed applications, children or leave records straight into the store's
 * lists, then walk the management screens. Helpers from `AppTest` (`logIn`, `follow`, `waitUntil`,
 * `clickRow`, `rows`, `row`, `type`) carry navigation and waiting. Screens stay open behind the
 * one being driven, so earlier lists and the workbench can still be read after returning.
 */
package com.solvomex.sycz.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solvomex.sycz.AppTest;
import com.solvomex.sycz.R;
import com.solvomex.sycz.ui.activity.all.AddInSchoolActivity;
import com.solvomex.sycz.ui.activity.all.AddInSchoolStatusActivity;
import com.solvomex.sycz.ui.activity.all.FillCodeActivity;
import com.solvomex.sycz.ui.activity.all.LoginActivity;
import com.solvomex.sycz.ui.activity.principal.ClassCreateActivity;
import com.solvomex.sycz.ui.activity.principal.ClassCreateFinshActivity;
import com.solvomex.sycz.ui.activity.principal.ClassEditActivity;
import com.solvomex.sycz.ui.activity.principal.ClassMangeActivity;
import com.solvomex.sycz.ui.activity.principal.PrincipalMainActivity;
import com.solvomex.sycz.ui.activity.principal.TeacherDetailActivity;
import com.solvomex.sycz.ui.activity.principal.TeacherMangeActivity;
import com.solvomex.sycz.ui.activity.teacher.TeacherAddInSchoolActivity;
import com.solvomex.sycz.ui.fragment.principal.AreadyInSchoolFragment;
import com.solvomex.sycz.ui.fragment.principal.PrincipalKindergartenFragment;
import com.solvomex.sycz.ui.fragment.principal.WaitAgreeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Running the school (C1-C8): the workbench and the screens it opens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SchoolTest extends AppTest {

    /** Logs in and returns the home screen's workbench tab. */
    public static PrincipalKindergartenFragment workbench(String phone) {
        // The login screen is handed to `follow`, which is expected to lead to
        // `PrincipalMainActivity`. The workbench is then searched among that activity's fragments.
        LoginActivity login = logIn(phone);
        PrincipalMainActivity home = follow(login, PrincipalMainActivity.class);
        // A one-element array lets the lambda record its result, since a lambda may only capture
        // effectively final locals.
        PrincipalKindergartenFragment[] found = new PrincipalKindergartenFragment[1];
        waitUntil("workbench", () -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                // A fragment only counts once its view exists, so later `findViewById` calls on it
                // cannot hit a null view. If several match, the last one in the list wins.
                if (f instanceof PrincipalKindergartenFragment && f.getView() != null) {
                    found[0] = (PrincipalKindergartenFragment) f;
                }
            }
            // The condition holds as soon as a matching fragment has been stored. It stays true on
            // later polls because `found[0]` is never cleared.
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * `performClick` returns true only when a click listener is attached, so tapping a view with
     * no listener fails the test. An id missing from the fragment's view throws instead.
     */
    public static void clickIn(Fragment f, int id) {
        assertTrue(f.getView().findViewById(id).performClick());
    }

    /**
     * Casts the found view to `TextView`, so an id naming another kind of view throws
     * `ClassCastException`.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Returns the first record in `collection` whose `field` equals `value`. The tests treat null
     * as no such record, as in the deletion check.
     */
    private JsonObject find(String collection, String field, String value) {
        return backend.store().find(collection, field, value);
    }

    /**
     * Same search as `workbench`, but for any fragment type. The activity must be a support
     * `FragmentActivity`, or the cast inside the loop throws.
     */
    public static <T extends Fragment> T tab(Activity a, Class<T> type) {
        Object[] found = new Object[1];
        waitUntil(type.getSimpleName(), () -> {
            for (Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    @Test
    public void workbenchSwitchesSchoolAndHidesManagementFromATeacher() {
        // The first school listed for this account shows the teacher-management entry and opens
        // class management.
        PrincipalKindergartenFragment bench = workbench("13800000001");
        Activity home = bench.getActivity();
        assertEquals("阳光幼儿园", ((TextView) bench.getView().findViewById(R.id.sc_tv)).getText().toString());
        assertEquals(View.VISIBLE, bench.getView().findViewById(R.id.jsgl_rel).getVisibility());
        clickIn(bench, R.id.bjgl_rel);
        follow(home, ClassMangeActivity.class);

        // Picking row 1 of the school dialog switches to a school where both management entries
        // are gone and the title bar's right view is hidden. The login data's current school id
        // becomes "3".
        clickIn(bench, R.id.sc_tv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickRow(findList(dialog.getWindow().getDecorView()), 1, 0);
        assertEquals("星星幼儿园", ((TextView) bench.getView().findViewById(R.id.sc_tv)).getText().toString());
        assertEquals(View.GONE, bench.getView().findViewById(R.id.bjgl_rel).getVisibility());
        assertEquals(View.GONE, bench.getView().findViewById(R.id.jsgl_rel).getVisibility());
        assertFalse("no school profile for a teacher", bench.getRightView().isShown());
        assertEquals("3", com.solvomex.sycz.util.LoginDataUtil.getLoginData().getCurrentUserInfo().getCurentGdnBean().getGdnId());

        clickIn(bench, R.id.sc_tv);
        // Reuses the dialog found before, so the second tap is expected to show that same `Dialog`
        // again. Row 0 then brings back the first school with its management entry and right view.
        clickRow(findList(dialog.getWindow().getDecorView()), 0, 0);
        assertEquals(View.VISIBLE, bench.getView().findViewById(R.id.jsgl_rel).getVisibility());
        assertTrue(bench.getRightView().isShown());
    }

    /**
     * Depth-first, preorder search. It returns the first `RecyclerView` met, the view itself
     * included, or null when the tree has none.
     */
    static RecyclerView findList(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = findList(g.getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    @Test
    public void classesAreCreatedRenamedAndDeleted() {
        PrincipalKindergartenFragment bench = workbench("13800000001");
        clickIn(bench, R.id.bjgl_rel);
        ClassMangeActivity manage = follow(bench.getActivity(), ClassMangeActivity.class);
        RecyclerView list = manage.findViewById(R.id.recycler_view);
        // The store starts with two classes for this school.
        waitUntil("classes", () -> rows(list) == 2);

        // The title bar's right view opens the class creation form.
        assertTrue(manage.getRightView().performClick());
        ClassCreateActivity create = follow(manage, ClassCreateActivity.class);
        // Validation runs in a fixed order. With no name, the first toast appears; with a name but
        // no grade, the second; once a grade row is picked, the form goes through.
        click(create, R.id.con_btn);
        assertEquals("请输入班级名称", toast());
        ((TextView) create.findViewById(R.id.bjmc_tv)).setText("大三班");
        click(create, R.id.con_btn);
        assertEquals("请选择年级", toast());
        // Grade row 3 (the fourth) is picked; the stored class then carries gradeCode "4", as
        // asserted below.
        clickRow(create.findViewById(R.id.recyclerView), 3, R.id.name_tv);
        click(create, R.id.con_btn);
        follow(create, ClassCreateFinshActivity.class);
        JsonObject made = find("classes", "className", "大三班");
        assertEquals("4", made.get("gradeCode").getAsString());
        // The management screen stayed open behind the form, so its list reloads from two rows to
        // three.
        waitUntil("new class listed", () -> rows(list) == 3);

        // Row 0 is class id 1, which is why the rename is checked through `classId` "1".
        clickRow(list, 0, 0);
        ClassEditActivity edit = follow(manage, ClassEditActivity.class);
        type(edit, R.id.bjmc_tv, "小二班");
        click(edit, R.id.con_btn);
        waitUntil("renamed", () -> edit.isFinishing());
        assertEquals("小二班", find("classes", "classId", "1").get("className").getAsString());
        assertEquals("小二班", ((TextView) row(list, 0).findViewById(R.id.bjmc_tv)).getText().toString());

        // Row 2 is the class just created, the third row after the reload. Deleting it returns the
        // list to two rows.
        clickRow(list, 2, 0);
        ClassEditActivity del = follow(manage, ClassEditActivity.class);
        click(del, R.id.del_btn);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitUntil("deleted", () -> del.isFinishing());
        assertNull(find("classes", "className", "大三班"));
        waitUntil("list shrinks", () -> rows(list) == 2);
    }

    /** A pending application of user 9 (in no school) for a child to join class 1, as JoinApi keeps them. */
    JsonObject childApplication() {
        // `applyHistoryId` and `applyId` are both "900". `apvSts` "1" is what marks this record as
        // pending.
        JsonObject apply = new JsonObject();
        apply.addProperty("applyHistoryId", "900");
        apply.addProperty("applyId", "900");
        apply.addProperty("applyType", "2");
        apply.addProperty("userId", "9");
        apply.addProperty("gdnId", "1");
        apply.addProperty("apvSts", "1");
        apply.addProperty("apvOpinion", "");
        apply.addProperty("userTel", "13800000009");
        apply.addProperty("userHead", "");
        // Put directly into the store so no UI flow is needed. Fields the caller adds to the
        // returned object later reach the store only if the list keeps this object itself.
        backend.store().list("applies").add(apply);
        return apply;
    }

    /** User 9 (in no school) applies to teach class 2 of school 1 by its invite code (job B1). */
    private JsonObject applyToTeach() {
        // User 9 belongs to no school, so logging in leads to the join-status screen rather than
        // the home screen.
        AddInSchoolStatusActivity status = follow(logIn("13800000009"), AddInSchoolStatusActivity.class);
        click(status, R.id.con_btn);
        AddInSchoolActivity add = follow(status, AddInSchoolActivity.class);
        click(add, R.id.teacher_lin);
        FillCodeActivity fill = follow(add, FillCodeActivity.class);
        // The invite code entered here selects school 1.
        type(fill, R.id.input_code_edt, "S100001");
        click(fill, R.id.con_btn);
        TeacherAddInSchoolActivity form = follow(fill, TeacherAddInSchoolActivity.class);
        type(form, R.id.chinese_name_tv, "赵老师");
        form.findViewById(R.id.sex_man).performClick();
        // Row 1 of the class list picks class 2; the approved member later shows `classIds`
        // `["2"]` and class name 中一班.
        clickRow(form.findViewById(R.id.recy), 1, R.id.name_tv);
        click(form, R.id.con_btn);
        // Waits until the form closes, which the test takes as the application having been sent.
        waitUntil("applied", form::isFinishing);
        // Looks up the record the backend created for user 9. Null here would make the next test
        // step throw.
        return find("applies", "userId", "9");
    }

    @Test
    public void aTeachersApplicationIsApprovedAndTheRosterEdited() {
        JsonObject apply = applyToTeach();
        // After approval, the new member's `userTargetId` equals the application's `applyId`, so
        // that id is kept to find the member.
        String tchId = apply.get("applyId").getAsString();

        PrincipalKindergartenFragment bench = workbench("13800000001");
        clickIn(bench, R.id.jsgl_rel);
        TeacherMangeActivity manage = follow(bench.getActivity(), TeacherMangeActivity.class);
        // Teacher management opens on tabbed fragments; the pending tab is looked up once its view
        // exists.
        WaitAgreeFragment wait = tab(manage, WaitAgreeFragment.class);
        RecyclerView waiting = wait.getView().findViewById(R.id.recycler_view);
        waitUntil("application", () -> rows(waiting) == 1);
        clickRow(waiting, 0, 0);
        TeacherDetailActivity detail = follow(manage, TeacherDetailActivity.class);
        // Waits for the name to load, because the detail screen fills its fields after opening.
        waitUntil("detail", () -> "赵老师".equals(text(detail, R.id.zwmcTv)));
        assertEquals("中一班", text(detail, R.id.classNameTv));
        click(detail, R.id.rightBtn);
        // Approval creates a member record for the applicant with the chosen class ids and removes
        // the application. The pending list then empties.
        waitUntil("approved", () -> find("members", "userTargetId", tchId) != null);
        assertEquals("9", find("members", "userTargetId", tchId).get("userId").getAsString());
        assertEquals("[\"2\"]", find("members", "userTargetId", tchId).get("classIds").toString());
        assertFalse(backend.store().list("applies").contains(apply));
        waitUntil("list empties", () -> rows(waiting) == 0);

        AreadyInSchoolFragment roster = tab(manage, AreadyInSchoolFragment.class);
        RecyclerView teachers = roster.getView().findViewById(R.id.recyclerView);
        // The roster shows two teachers: one already in the school and the newly approved one in
        // row 1.
        waitUntil("roster", () -> rows(teachers) == 2);

        clickRow(teachers, 1, 0);
        TeacherDetailActivity inSchool = follow(manage, TeacherDetailActivity.class);
        // The same detail activity class serves both cases. Waiting on the left button's text
        // ensures the in-school data has loaded before the fields are read.
        waitUntil("in-school detail", () -> "移出园所".equals(text(inSchool, R.id.leftBtn)));
        // User 9 registered without a name or sex: the account takes the application's.
        assertEquals("赵老师", text(inSchool, R.id.zwmcTv));
        assertEquals("男", text(inSchool, R.id.sexTv));
        click(inSchool, R.id.leftBtn);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Removing the teacher adds exactly one leave record and drops a row from the roster.
        waitUntil("removed", () -> backend.store().list("leaveHis").size() == 1);
        waitUntil("roster shrinks", () -> rows(teachers) == 1);

        // The workbench fragment is still alive under the other screens, so its leave-record entry
        // can be tapped directly.
        clickIn(bench, R.id.lxjl_rel);
        com.solvomex.sycz.ui.activity.principal.LeaveSchoolRecordActivity records =
                follow(bench.getActivity(), com.solvomex.sycz.ui.activity.principal.LeaveSchoolRecordActivity.class);
        RecyclerView left = records.findViewById(R.id.teacher_rcv);
        waitUntil("leave record", () -> rows(left) == 1);
        // Confirming with nothing selected only shows a toast. After select-all, confirming asks
        // for confirmation and, once accepted, clears the leave record and keeps the member.
        click(records, R.id.con_btn);
        assertEquals("请选择要恢复的人员", toast());
        click(records, R.id.all_selected);
        click(records, R.id.con_btn);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitUntil("reinstated", () -> backend.store().list("leaveHis").size() == 0);
        assertNotNull(backend.store().find("members", "userTargetId", tchId));
    }

    @Test
    public void aPendingChildIsAdmittedIntoTheClass() {
        JsonObject apply = childApplication();
        // `clsId` and `stuList` are added after the application entered the store, giving it a
        // target class and one child.
        apply.addProperty("clsId", "1");
        JsonObject child = new JsonObject();
        child.addProperty("stuId", "900");
        child.addProperty("chName", "王小花");
        child.addProperty("sex", "2");
        child.addProperty("birthDay", "2021-03-01");
        child.addProperty("relation", "2");
        JsonArray stuList = new JsonArray();
        stuList.add(child);
        apply.add("stuList", stuList);

        PrincipalKindergartenFragment bench = workbench("13800000001");
        clickIn(bench, R.id.yegl_rel);
        com.solvomex.sycz.ui.activity.all.ChildMangeActivity classes =
                follow(bench.getActivity(), com.solvomex.sycz.ui.activity.all.ChildMangeActivity.class);
        clickRow(classes.findViewById(R.id.recyclerView), 0, 0);
        com.solvomex.sycz.ui.activity.all.ChildStatusMangeActivity status =
                follow(classes, com.solvomex.sycz.ui.activity.all.ChildStatusMangeActivity.class);
        com.solvomex.sycz.ui.fragment.all.ChildWaitInClassFragment wait =
                tab(status, com.solvomex.sycz.ui.fragment.all.ChildWaitInClassFragment.class);
        RecyclerView pending = wait.getView().findViewById(R.id.recyclerView);
        waitUntil("pending child", () -> rows(pending) == 1);
        clickRow(pending, 0, 0);
        com.solvomex.sycz.ui.activity.all.ChildDetailActivity detail =
                follow(status, com.solvomex.sycz.ui.activity.all.ChildDetailActivity.class);
        RecyclerView rows = detail.findViewById(R.id.recyclerView);
        // The detail screen lists two rows; `laidOut` supplies the row whose name field is
        // checked.
        waitUntil("pending detail", () -> rows(rows) == 2);
        assertEquals("王小花", ((TextView) laidOut(rows).findViewById(R.id.zwmc_tv)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom_layout).getVisibility());
        // Admission is tapped from the pending list row's agree view, not from the detail screen's
        // bottom bar.
        clickRow(pending, 0, R.id.agree_tv);
        // Admission creates a child record in class 1 named as in `stuList`, with user 9 as its
        // first parent. It also makes user 9 a member with `roleId` "4" and removes the
        // application.
        waitUntil("admitted", () -> find("children", "stuId", "900") != null);
        JsonObject admitted = find("children", "stuId", "900");
        assertEquals("1", admitted.get("classId").getAsString());
        assertEquals("王小花", admitted.get("stuName").getAsString());
        assertEquals("9", admitted.getAsJsonArray("parents").get(0).getAsJsonObject().get("userId").getAsString());
        assertEquals("4", find("members", "userId", "9").get("roleId").getAsString());
        assertFalse(backend.store().list("applies").contains(apply));
        waitUntil("pending empties", () -> rows(pending) == 0);
    }

    /** A child who left class 1 of school 1 this month, with its leave record. */
    private void leftChild(String stuId, String name, String canResume) {
        // `stuSts` "2" is the state the test expects to become "1" once a child is reinstated.
        JsonObject child = new JsonObject();
        child.addProperty("stuId", stuId);
        child.addProperty("gdnId", "1");
        child.addProperty("classId", "1");
        child.addProperty("stuName", name);
        child.addProperty("stuSts", "2");
        backend.store().list("children").add(child);
        JsonObject h = new JsonObject();
        h.addProperty("kind", "stu");
        h.addProperty("id", stuId);
        h.addProperty("gdnId", "1");
        h.addProperty("name", name);
        h.addProperty("clsName", "小一班");
        // `monCd` is the current year and month as six digits, so the record always falls in the
        // month the screen lists.
        h.addProperty("monCd", java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyyMM")));
        // Passed through as a string; "0" is the value used for the child who cannot be resumed.
        h.addProperty("canResume", canResume);
        backend.store().list("leaveHis").add(h);
    }

    @Test
    public void aLeaveRecordThatCannotBeResumedIsNotSentAfterTheListReloads() {
        // Three children left this month, and only the middle one cannot be resumed.
        leftChild("901", "甲", "1");
        leftChild("902", "乙", "0");
        leftChild("903", "丙", "1");
        PrincipalKindergartenFragment bench = workbench("13800000001");
        clickIn(bench, R.id.lxjl_rel);
        com.solvomex.sycz.ui.activity.principal.LeaveSchoolRecordActivity records =
                follow(bench.getActivity(), com.solvomex.sycz.ui.activity.principal.LeaveSchoolRecordActivity.class);
        RecyclerView left = records.findViewById(R.id.student_rcv);
        waitUntil("leave records", () -> rows(left) == 3);
        // Row 2 is 丙, the third record added. Reinstating it reloads the list to two rows.
        clickRow(left, 2, R.id.name_tv);
        click(records, R.id.con_btn);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitUntil("丙 reinstated", () -> rows(left) == 2);
        // 乙's greyed row, in the row that showed 丙, takes no tap; 甲 is chosen and reinstated alone.
        row(left, 1).findViewById(R.id.name_tv).performClick();
        // Row 0 is 甲. Only 甲 is reinstated, leaving one row.
        clickRow(left, 0, R.id.name_tv);
        click(records, R.id.con_btn);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitUntil("甲 reinstated", () -> rows(left) == 1);
        // 甲's status changed while 乙's stayed "2", so 乙's record was never sent.
        assertEquals("1", find("children", "stuId", "901").get("stuSts").getAsString());
        assertEquals("2", find("children", "stuId", "902").get("stuSts").getAsString());
    }
}
