/*
 * Robolectric tests for running the school: the school profile, teachers who are invited or added
 * by hand and given classes, a class invite with a pending application, and the child roster of
 * class 1. Most tests start at workbench or classOne and move between screens with follow. They
 * answer input dialogs through input, AlertDialogs through confirm, and list dialogs through
 * dialogList. Checks read the in-memory backend's collections, often through JsonObject references
 * taken from the store before the action, which the asserts expect to see updated in place; str
 * reads their fields without failing on absent ones. Tests that pick a picture or search the map
 * call grant first.
 */
package com.solvomex.sycz.school;

import static com.solvomex.sycz.school.SchoolTest.clickIn;
import static com.solvomex.sycz.school.SchoolTest.findList;
import static com.solvomex.sycz.school.SchoolTest.tab;
import static com.solvomex.sycz.school.SchoolTest.text;
import static com.solvomex.sycz.school.SchoolTest.toast;
import static com.solvomex.sycz.school.SchoolTest.workbench;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvomex.sycz.AppTest;
import com.solvomex.sycz.R;
import com.solvomex.sycz.app.Constants;
import com.solvomex.sycz.parent.ParentTest;
import com.solvomex.sycz.service.UploadService;
import com.solvomex.sycz.ui.activity.all.AddOneChildActivity;
import com.solvomex.sycz.ui.activity.all.ChangeClassActivity;
import com.solvomex.sycz.ui.activity.all.ChildAlreadyInDetailActivity;
import com.solvomex.sycz.ui.activity.all.ChildDetailActivity;
import com.solvomex.sycz.ui.activity.all.ChildMangeActivity;
import com.solvomex.sycz.ui.activity.all.ChildStatusMangeActivity;
import com.solvomex.sycz.ui.activity.all.InvteParentActivity;
import com.solvomex.sycz.ui.activity.all.PoiAroundSearchActivity;
import com.solvomex.sycz.ui.activity.parent.ParentMainActivity;
import com.solvomex.sycz.ui.activity.principal.AddOneTeacherActivity;
import com.solvomex.sycz.ui.activity.principal.ChildBatchMangeActivity;
import com.solvomex.sycz.ui.activity.principal.EditChildInDetailActivity;
import com.solvomex.sycz.ui.activity.principal.GardenInfoActivity;
import com.solvomex.sycz.ui.activity.principal.InvteTeacherActivity;
import com.solvomex.sycz.ui.activity.principal.TeacherDetailActivity;
import com.solvomex.sycz.ui.activity.principal.TeacherMangeActivity;
import com.solvomex.sycz.ui.fragment.all.ChildAreadyInClassFragment;
import com.solvomex.sycz.ui.fragment.all.ChildWaitInClassFragment;
import com.solvomex.sycz.ui.fragment.principal.AreadyInSchoolFragment;
import com.solvomex.sycz.ui.fragment.principal.PrincipalKindergartenFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Running the school (C2, C4-C7): the profile, teachers added by hand, class invites and the child roster. */
@RunWith(RobolectricTestRunner.class)
public class RosterTest extends AppTest {
    /**
     * Returns "" for a null object or an absent key, so waits such as str(...).contains(...) stay
     * false instead of throwing while the record is not yet written.
     */
    private static String str(JsonObject o, String k) {
        return o != null && o.has(k) ? o.get(k).getAsString() : "";
    }

    /** The dialog shown last that is of the kind looked for: a loading dialog may have come up after it. */
    private static Dialog lastShown(Predicate<Dialog> kind) {
        // Keeps the last match in shown order and returns null when nothing matches, which makes
        // the caller's next findViewById throw.
        Dialog found = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (kind.test(shown)) {
                found = shown;
            }
        }
        return found;
    }

    /** Types into the InputDialog and confirms. */
    private static void input(String value) {
        // Only a dialog holding R.id.editText counts, so list and alert dialogs shown later are
        // skipped.
        Dialog d = lastShown(shown -> shown.findViewById(R.id.editText) != null);
        ((EditText) d.findViewById(R.id.editText)).setText(value);
        // The assert fails if the confirm view has no click listener.
        assertTrue(d.findViewById(R.id.sure_tv).performClick());
    }

    /**
     * Casts the latest dialog to the framework AlertDialog, so it must be called while a
     * confirmation dialog is the latest one shown.
     */
    private static void confirm() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    private static RecyclerView dialogList() {
        // Picks the last shown dialog whose window holds a list, then looks that list up again for
        // the return value.
        Dialog d = lastShown(shown -> findList(shown.getWindow().getDecorView()) != null);
        return findList(d.getWindow().getDecorView());
    }

    private static int count(RecyclerView list) {
        // A list without an adapter counts as empty, so counts can be polled before the screen
        // sets one.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Opens the item of the detail screen's menu at pos. */
    private static void menu(Activity detail, int pos) {
        // The detail screen is cast to BaseTitleActivity to reach its right view, which opens a
        // PopupWindow; that popup's list is laid out before the row at pos is clicked.
        assertTrue(((com.solvomex.sycz.ui.base.activity.BaseTitleActivity) detail).getRightView().performClick());
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickRow(laidOut(findList(pop.getContentView())), pos, 0);
    }

    private static void grant() {
        // Camera and storage serve the logo picker; coarse and fine location serve the map search.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Answers the picker the screen started with a small PNG, then runs the upload it starts. */
    private static void pickAndUpload(Activity activity) throws Exception {
        // The same file name is used on each call, so the file in the activity's cache dir is
        // overwritten.
        File file = new File(activity.getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PNG);
        }
        // The picker must already have been started by an earlier click; its intent is answered
        // with the file's Uri, and then the upload service runs.
        waitUntil("picker", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        runStartedServices(UploadService.class);
    }

    private static void waitForQr(Activity a) {
        // The QR image view gets a drawable once the code has been made, and tests wait for it
        // before using the screen.
        waitUntil("QR code", () -> ((ImageView) a.findViewById(R.id.ewm_iv)).getDrawable() != null);
    }

    /** Shares the invite and checks the picture it shares was written. */
    private static void share(Activity invite, int button) {
        // listFiles returns null when the folder is absent, which counts as zero; after the click
        // the folder must list exactly one more file, for example 3 before and 4 after.
        File[] before = new File(Constants.PICTURE_CACHE_PATH).listFiles();
        assertTrue(invite.findViewById(button).performClick());
        File[] after = new File(Constants.PICTURE_CACHE_PATH).listFiles();
        assertEquals((before == null ? 0 : before.length) + 1, after.length);
    }

    private ChildStatusMangeActivity classOne() {
        // Logs in as the principal, opens child management, picks the first class and waits for
        // its QR code.
        PrincipalKindergartenFragment bench = workbench("13800000001");
        clickIn(bench, R.id.yegl_rel);
        ChildMangeActivity classes = follow(bench.getActivity(), ChildMangeActivity.class);
        clickRow(classes.findViewById(R.id.recyclerView), 0, 0);
        ChildStatusMangeActivity status = follow(classes, ChildStatusMangeActivity.class);
        waitForQr(status);
        return status;
    }

    private JsonObject child(String id, String name) {
        // Builds a child in class 1 with sex "1" and apvSts "2" and returns the same object put in
        // the store, so asserts can read it after the app changes it.
        JsonObject c = new JsonObject();
        c.addProperty("stuId", id);
        c.addProperty("gdnId", "1");
        c.addProperty("classId", "1");
        c.addProperty("stuName", name);
        c.addProperty("sex", "1");
        c.addProperty("apvSts", "2");
        backend.store().list("children").add(c);
        return c;
    }

    @Test
    public void theProfileTakesAMobileNumberOfANewerPrefix() {
        PrincipalKindergartenFragment bench = workbench("13800000001");
        assertTrue(bench.getRightView().performClick());
        GardenInfoActivity info = follow(bench.getActivity(), GardenInfoActivity.class);
        waitUntil("profile", () -> "阳光幼儿园".equals(text(info, R.id.ysmc_tv)));
        clickRow(info.findViewById(R.id.recyclerView), 0, R.id.button);
        input("19312345678");
        // The wait passes once the school's gdnTel contains the number with the newer prefix.
        waitUntil("phone saved", () -> str(backend.store().find("gdns", "gdnId", "1"), "gdnTel").contains("19312345678"));
    }

    @Test
    public void theProfileTakesALogoANameAPhoneAndAnAddressFromTheMap() throws Exception {
        // Permissions go first because both the logo picker and the map search need them.
        grant();
        PrincipalKindergartenFragment bench = workbench("13800000001");
        assertTrue(bench.getRightView().performClick());
        GardenInfoActivity info = follow(bench.getActivity(), GardenInfoActivity.class);
        waitUntil("profile", () -> "阳光幼儿园".equals(text(info, R.id.ysmc_tv)));
        // gdn is the store's own school record, read again by each later wait.
        JsonObject gdn = backend.store().find("gdns", "gdnId", "1");

        click(info, R.id.logo_rel_new);
        pickAndUpload(info);
        waitUntil("logo saved", () -> str(gdn, "gdnLogo").startsWith("http://media.school.example/"));
        // The logo URL's scheme and host are stripped to find the uploaded file.
        assertNotNull(backend.file(str(gdn, "gdnLogo").replaceFirst("^http://[^/]+/", "")));

        click(info, R.id.ysmc_click_lin);
        input("星光幼儿园");
        waitUntil("renamed", () -> "星光幼儿园".equals(str(gdn, "gdnName")));

        RecyclerView phones = info.findViewById(R.id.recyclerView);
        clickRow(phones, 0, R.id.button);
        // A five-digit number is refused with a toast, and the row is clicked again for a valid
        // number.
        input("12345");
        assertEquals("请输入正确的电话号码", toast());
        clickRow(phones, 0, R.id.button);
        input("13900000009");
        waitUntil("phone saved", () -> str(gdn, "gdnTel").contains("13900000009"));

        click(info, R.id.ysdz_click_rel);
        PoiAroundSearchActivity map = follow(info, PoiAroundSearchActivity.class);
        RecyclerView places = map.findViewById(R.id.rec_content);
        // Typing into the search box lists one place. Clicking it closes the map at once, and the
        // address is then saved and shown.
        type(map, R.id.input_edittext, "星光");
        waitUntil("places found", () -> rows(places) == 1);
        clickRow(places, 0, 0);
        assertTrue(map.isFinishing());
        waitUntil("address saved", () -> "北京市海淀区星光路8号".equals(str(gdn, "gdnAddr")));
        waitUntil("address shown", () -> "北京市海淀区星光路8号".equals(text(info, R.id.ysdz_tv)));
    }

    @Test
    public void aTeacherIsInvitedOrAddedByHandAndGivenClasses() {
        PrincipalKindergartenFragment bench = workbench("13800000001");
        clickIn(bench, R.id.jsgl_rel);
        TeacherMangeActivity manage = follow(bench.getActivity(), TeacherMangeActivity.class);
        waitForQr(manage);
        click(manage, R.id.ewm_iv);
        InvteTeacherActivity invite = follow(manage, InvteTeacherActivity.class);
        // The invite screen shows the school's name and its gdnCode from the store.
        assertEquals("阳光幼儿园", text(invite, R.id.mc_tv));
        assertEquals("邀请码:" + str(backend.store().find("gdns", "gdnId", "1"), "gdnCode"), text(invite, R.id.ewm_bm_tv));
        waitForQr(invite);
        // Sharing must write one new picture into the cache folder.
        share(invite, R.id.wx_share_lin);

        click(manage, R.id.add_iv);
        AddOneTeacherActivity add = follow(manage, AddOneTeacherActivity.class);
        RecyclerView classes = add.findViewById(R.id.recycle_view);
        // Two classes are offered on the add form.
        waitUntil("classes", () -> count(classes) == 2);
        type(add, R.id.chinese_name_tv, "钱老师");
        ((RadioButton) add.findViewById(R.id.sex_women)).performClick();
        type(add, R.id.phone_num_tv, "1390000001");
        click(add, R.id.con_btn);
        // A ten-digit phone is refused with a toast before any class is picked.
        assertEquals("请输入正确的手机号码", toast());
        // The phone of an account registered without a name or sex (user 9).
        type(add, R.id.phone_num_tv, "13800000009");
        // Row 1 is the second class, so classIds later holds only "2".
        clickRow(classes, 1, R.id.name_tv);
        click(add, R.id.con_btn);
        waitUntil("teacher added", add::isFinishing);
        JsonObject user = backend.store().userByTel("13800000009");
        // The member row is found by the new user's userId; the loop keeps the last match.
        JsonObject member = null;
        for (JsonElement e : backend.store().list("members")) {
            if (str(e.getAsJsonObject(), "userId").equals(str(user, "userId"))) {
                member = e.getAsJsonObject();
            }
        }
        // classIds is compared as JSON text, including order and quotes.
        assertEquals("[\"2\"]", member.get("classIds").toString());

        // The in-school tab lists two teachers, with the one just added at row 1.
        RecyclerView teachers = tab(manage, AreadyInSchoolFragment.class).getView().findViewById(R.id.recyclerView);
        waitUntil("roster", () -> count(teachers) == 2);
        clickRow(teachers, 1, 0);
        TeacherDetailActivity detail = follow(manage, TeacherDetailActivity.class);
        // The detail shows the class, name and sex entered on the form.
        waitUntil("detail", () -> "中一班".equals(text(detail, R.id.classNameTv)));
        assertEquals("钱老师", text(detail, R.id.zwmcTv));
        assertEquals("女", text(detail, R.id.sexTv));
        // The dialog pre-selects from the school's classes, which load separately.
        waitUntil("classes", () -> !ReflectionHelpers.<java.util.List<?>>getField(detail, "mClassNameList").isEmpty());
        // Row 0 of the chooser adds the first class to the one already held. After confirming,
        // classIds holds both ids and the detail joins both names with 、.
        click(detail, R.id.classNameTv);
        RecyclerView choose = dialogList();
        clickRow(choose, 0, R.id.name_tv);
        // The confirm view is looked up on the last dialog that has one, in case a loading dialog
        // came up later.
        assertTrue(lastShown(shown -> shown.findViewById(R.id.sure_tv) != null).findViewById(R.id.sure_tv).performClick());
        waitUntil("classes saved", () -> "小一班、中一班".equals(text(detail, R.id.classNameTv)));
        assertEquals("[\"1\",\"2\"]", member.get("classIds").toString());
    }

    @Test
    public void aClassWhoseNameIsPartOfTheTeachersClassIsNotGivenToHer() {
        // The seeded teacher teaches 小一班; the school's other class is called 一班.
        backend.store().find("classes", "classId", "2").addProperty("className", "一班");
        JsonObject member = null;
        // member is user 2's row in the store, which the asserts read again after the save.
        for (JsonElement e : backend.store().list("members")) {
            if ("2".equals(str(e.getAsJsonObject(), "userId"))) {
                member = e.getAsJsonObject();
            }
        }
        PrincipalKindergartenFragment bench = workbench("13800000001");
        clickIn(bench, R.id.jsgl_rel);
        TeacherMangeActivity manage = follow(bench.getActivity(), TeacherMangeActivity.class);
        RecyclerView teachers = tab(manage, AreadyInSchoolFragment.class).getView().findViewById(R.id.recyclerView);
        clickRow(teachers, 0, 0);
        TeacherDetailActivity detail = follow(manage, TeacherDetailActivity.class);
        // The detail first shows only the teacher's own class.
        waitUntil("detail", () -> "小一班".equals(text(detail, R.id.classNameTv)));
        waitUntil("classes", () -> !ReflectionHelpers.<java.util.List<?>>getField(detail, "mClassNameList").isEmpty());
        // The chooser is confirmed as it opens.
        JsonElement before = member.get("classIds");
        // before keeps the classIds element as it was before the chooser opens.
        click(detail, R.id.classNameTv);
        assertTrue(lastShown(shown -> shown.findViewById(R.id.sure_tv) != null).findViewById(R.id.sure_tv).performClick());
        // A copy for the lambda, since member is assigned inside the loop and is not effectively
        // final.
        JsonObject saved = member;
        // Compared by reference: the wait ends once the stored element is replaced, even if its
        // content is the same.
        waitUntil("classes saved", () -> saved.get("classIds") != before);
        // Class 2, renamed 一班, is a substring of 小一班 but must not be pre-selected, so classIds
        // stays ["1"].
        assertEquals("[\"1\"]", member.get("classIds").toString());
    }

    @Test
    public void aClassInvitesParentsAndAPendingChildIsRefused() {
        // A parent's pending application for a child to join class 1, as JoinApi keeps it.
        JsonObject pending = new JsonObject();
        // The pending child sits inside the application's stuList; the test keeps this reference
        // and later reads its apvSts.
        pending.addProperty("stuId", "900");
        pending.addProperty("chName", "王小花");
        pending.addProperty("sex", "2");
        pending.addProperty("birthDay", "2021-03-01");
        pending.addProperty("relation", "2");
        JsonObject apply = new JsonObject();
        // The application's fields are given as string pairs and added in order.
        for (String[] kv : new String[][]{{"applyHistoryId", "900"}, {"applyId", "900"}, {"applyType", "2"}, {"userId", "9"},
                {"gdnId", "1"}, {"clsId", "1"}, {"apvSts", "1"}, {"apvOpinion", ""}, {"userTel", "13800000009"}, {"userHead", ""}}) {
            apply.addProperty(kv[0], kv[1]);
        }
        apply.add("stuList", new com.google.gson.JsonArray());
        apply.getAsJsonArray("stuList").add(pending);
        backend.store().list("applies").add(apply);
        ChildStatusMangeActivity status = classOne();
        click(status, R.id.ewm_iv);
        InvteParentActivity invite = follow(status, InvteParentActivity.class);
        assertEquals("阳光幼儿园", text(invite, R.id.mc_tv));
        assertEquals("小一班", text(invite, R.id.class_tv));
        // The invite screen shows the school, the class name and the classCode of class 1.
        assertEquals("邀请码:" + str(backend.store().find("classes", "classId", "1"), "classCode"), text(invite, R.id.ewm_bm_tv));
        waitForQr(invite);
        share(invite, R.id.qq_share_lin);

        RecyclerView waiting = tab(status, ChildWaitInClassFragment.class).getView().findViewById(R.id.recyclerView);
        // Row 0 of the waiting tab is the pending child.
        clickRow(waiting, 0, 0);
        ChildDetailActivity detail = follow(status, ChildDetailActivity.class);
        RecyclerView body = detail.findViewById(R.id.recyclerView);
        waitUntil("detail", () -> "王小花".equals(((TextView) laidOut(body).findViewById(R.id.zwmc_tv)).getText().toString()));
        // left_btn followed by the AlertDialog's positive button refuses the application, and the
        // screen finishes.
        click(detail, R.id.left_btn);
        confirm();
        waitUntil("refused", detail::isFinishing);
        // The nested child record now has apvSts "3", and the waiting list then becomes empty.
        assertEquals("3", str(pending, "apvSts"));
        waitUntil("pending empties", () -> count(waiting) == 0);
    }

    @Test
    public void aChildIsAddedEditedAndMovedToAnotherClass() {
        ChildStatusMangeActivity status = classOne();
        click(status, R.id.add_iv);
        AddOneChildActivity add = follow(status, AddOneChildActivity.class);
        type(add, R.id.chinese_name_tv, "李小明");
        ((TextView) add.findViewById(R.id.birthday_tv)).setText("2019-05-01");
        ((RadioButton) add.findViewById(R.id.sex_man)).performClick();
        RecyclerView parents = add.findViewById(R.id.recyclerView);
        // The relation is chosen from a list dialog, taking row 0.
        clickRow(parents, 0, R.id.relate_tv);
        clickRow(dialogList(), 0, R.id.name_tv);
        // The first parent row is laid out so its phone field exists.
        EditText phone = laidOut(parents).findViewById(R.id.phone_tv);
        // A seven-digit phone is refused with a toast; the valid number then goes through and
        // closes the screen.
        phone.setText("1390000");
        click(add, R.id.con_btn);
        assertEquals("请输入正确的手机号", toast());
        phone.setText("13900000020");
        click(add, R.id.con_btn);
        waitUntil("child added", add::isFinishing);
        // The new child is looked up by name: it sits in class 1, and a user now exists for the
        // parent's phone.
        JsonObject made = backend.store().find("children", "stuName", "李小明");
        assertEquals("1", str(made, "classId"));
        assertEquals("2019-05-01", str(made, "birthDay"));
        assertNotNull(backend.store().userByTel("13900000020"));

        RecyclerView inClass = tab(status, ChildAreadyInClassFragment.class).getView().findViewById(R.id.recyclerview);
        // The roster holds the existing child and the new one, which is at row 1.
        waitUntil("roster", () -> count(inClass) == 2);
        clickRow(inClass, 1, 0);
        ChildAlreadyInDetailActivity detail = follow(status, ChildAlreadyInDetailActivity.class);
        waitUntil("detail", () -> "李小明".equals(text(detail, R.id.zwmc_tv)));
        // Menu item 0 opens the edit form; item 1, used below, opens the class change.
        menu(detail, 0);
        EditChildInDetailActivity edit = follow(detail, EditChildInDetailActivity.class);
        EditText name = laidOut(edit.findViewById(R.id.recycler_view)).findViewById(R.id.chinese_name_tv);
        // The form's fields are filled in after the screen opens, so the wait is on the name
        // field's text.
        waitUntil("edit form", () -> "李小明".equals(name.getText().toString()));
        name.setText("李小华");
        click(edit, R.id.con_btn);
        waitUntil("edited", edit::isFinishing);
        assertEquals("李小华", str(made, "stuName"));
        // The detail screen shows the new name after the edit closes.
        waitUntil("detail refreshed", () -> "李小华".equals(text(detail, R.id.zwmc_tv)));

        menu(detail, 1);
        ChangeClassActivity change = follow(detail, ChangeClassActivity.class);
        RecyclerView to = change.findViewById(R.id.recyclerView);
        waitUntil("classes", () -> count(to) == 2);
        // Row 1 of the class list moves the child to class 2; the detail closes and the class 1
        // roster drops to one child.
        clickRow(to, 1, 0);
        click(change, R.id.con_btn);
        waitUntil("moved", detail::isFinishing);
        assertEquals("2", str(made, "classId"));
        waitUntil("roster shrinks", () -> count(inClass) == 1);

        // The parent added with the child logs in to the child's school and sees it.
        View mine = ParentTest.myChildTab(new ParentMainActivity[1], "13900000020").findViewById(R.id.recyclerView);
        // The parent account created with the child sees the renamed child first in its list.
        assertEquals("李小华", ((TextView) row(mine, 0).findViewById(R.id.name_tv)).getText().toString());
    }

    @Test
    public void childrenGraduateLeaveAreDeletedAndAreMovedInABatch() {
        // Four children join the existing one, so class 1 starts with five rows.
        child("901", "甲");
        JsonObject b = child("902", "乙");
        child("903", "丙");
        JsonObject d = child("904", "丁");
        ChildStatusMangeActivity status = classOne();
        RecyclerView inClass = tab(status, ChildAreadyInClassFragment.class).getView().findViewById(R.id.recyclerview);
        waitUntil("roster", () -> count(inClass) == 5);
        // Menu items 2, 3 and 4 are applied to rows 3, 2 and 1 in that order; working from the
        // highest row down keeps the rows still to be clicked in place. The asserts show where
        // each child went: 903 ends with stuSts "3", 902 with "2" and a leaveHis row, and 901 is
        // deleted.
        int[] menuItem = {2, 3, 4};
        for (int i = 0; i < 3; i++) {
            clickRow(inClass, 3 - i, 0);
            ChildAlreadyInDetailActivity detail = follow(status, ChildAlreadyInDetailActivity.class);
            menu(detail, menuItem[i]);
            confirm();
            waitUntil("done", detail::isFinishing);
            // left is 4, 3 and 2 for i = 0, 1 and 2, and is copied so the lambda can capture it.
            int left = 4 - i;
            waitUntil("roster shrinks", () -> count(inClass) == left);
        }
        assertEquals("3", str(backend.store().find("children", "stuId", "903"), "stuSts"));
        assertEquals("2", str(b, "stuSts"));
        assertEquals("乙", str(backend.store().list("leaveHis").get(0).getAsJsonObject(), "name"));
        assertNull(backend.store().find("children", "stuId", "901"));

        assertTrue(status.getRightView().performClick());
        // Row 0 of the right view's dialog opens batch management, which lists the two children
        // left in class 1.
        clickRow(dialogList(), 0, 0);
        ChildBatchMangeActivity batch = follow(status, ChildBatchMangeActivity.class);
        waitUntil("batch list", () -> count(batch.findViewById(R.id.recyclerView)) == 2);
        // Both children are selected and moved to class 2, so 904 and child 1 now carry classId
        // "2" and the class 1 roster is empty.
        click(batch, R.id.all_selected_tv);
        click(batch, R.id.con_btn);
        ChangeClassActivity change = follow(batch, ChangeClassActivity.class);
        RecyclerView to = change.findViewById(R.id.recyclerView);
        waitUntil("classes", () -> count(to) == 2);
        clickRow(to, 1, 0);
        click(change, R.id.con_btn);
        waitUntil("moved", batch::isFinishing);
        assertEquals("2", str(d, "classId"));
        assertEquals("2", str(backend.store().find("children", "stuId", "1"), "classId"));
        waitUntil("class empties", () -> count(inClass) == 0);
    }
}
