/*
 * Exercises the parent's screens on Robolectric. The seeded parent logs in and opens the my-child
 * tab, and from there the tests reach the child's detail, the guardians, reports, class plans,
 * recipes and class photos. They check both what the screens show and what backend.store() holds
 * afterwards. Where extra records are needed, tests add them straight to store lists before
 * logging in, so the app loads them like any other backend data. Loads are asynchronous, so checks
 * wait on adapter item counts through waitUntil. myChildTab and clickItem are public because
 * JoinTest uses them too.
 */
package com.solvomex.sycz.parent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solvomex.sycz.AppTest;
import com.solvomex.sycz.R;
import com.solvomex.sycz.app.Constants;
import com.solvomex.sycz.bean.ParentReportBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvomex.sycz.service.DownImgService;
import com.solvomex.sycz.service.UploadService;
import com.solvomex.sycz.ui.activity.all.ClassPhotosBigImgActivity;
import com.solvomex.sycz.ui.activity.all.ParentDayCookActivity;
import com.solvomex.sycz.ui.activity.parent.AddParentActivity;
import com.solvomex.sycz.ui.activity.parent.ParentChildDetailActivity;
import com.solvomex.sycz.ui.activity.parent.ParentClassPhotoActivity;
import com.solvomex.sycz.ui.activity.parent.ParentClassPlanActivity;
import com.solvomex.sycz.ui.activity.parent.ParentClassPlanDetailActivity;
import com.solvomex.sycz.ui.activity.parent.ParentDayCookDetailActivity;
import com.solvomex.sycz.ui.activity.parent.ParentInfoByStudentActivity;
import com.solvomex.sycz.ui.activity.parent.ParentMainActivity;
import com.solvomex.sycz.ui.activity.parent.ParentMoreReportActivity;
import com.solvomex.sycz.ui.activity.parent.ParentReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The parent's side (G1-G6): children, guardians, reports, plans, recipes and class photos. */
@RunWith(RobolectricTestRunner.class)
public class ParentTest extends AppTest {
    /** The seeded parent (13800000003) logs in. */
    private static View myChildTab(ParentMainActivity[] home) {
        // Uses the seeded parent's phone number.
        return myChildTab(home, "13800000003");
    }

    /** Logs a parent in and returns the "my child" tab's view once the child is listed. */
    public static View myChildTab(ParentMainActivity[] home, String phone) {
        // The activity goes into home[0] so callers can follow screens from it; the one-element
        // array serves as an out parameter.
        home[0] = logIn(phone, ParentMainActivity.class);
        View[] tab = new View[1];
        // Every poll searches all fragments for the one whose view has pgbg_lin, since the tab may
        // not be attached yet; the wait also needs exactly one child row, so a parent with any
        // other count times out.
        waitUntil("children", () -> {
            for (Fragment f : home[0].getSupportFragmentManager().getFragments()) {
                if (f.getView() != null && f.getView().findViewById(R.id.pgbg_lin) != null) {
                    tab[0] = f.getView();
                }
            }
            return tab[0] != null && items(tab[0].findViewById(R.id.recyclerView)) == 1;
        });
        return tab[0];
    }

    /** The rows of a list's adapter (its data, not counting an empty view). */
    static int items(View list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
        // Counts the BaseQuickAdapter's data list, so header and empty views are left out; no
        // adapter yet gives 0, which keeps waitUntil polling, and an adapter of another type fails
        // the cast.
        return adapter == null ? 0 : ((BaseQuickAdapter<?, ?>) adapter).getData().size();
    }

    /** Clicks the item at position (or its child view childId) in a list, laid out as on screen. */
    public static void clickItem(View parent, int listId, int position, int childId) {
        // The callers pass 0 as childId to click the row itself.
        clickRow(parent.findViewById(listId), position, childId);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks the relation at position in the relation dialog now shown. */
    static void pickRelation(int position) {
        // Relies on the relation dialog being the latest one shown, and searches its window's
        // decor view for the list.
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickItem(dialog.getWindow().getDecorView(), R.id.recyclerView, position, R.id.name_tv);
    }

    private JsonObject child() {
        // Child stuId 1 is the seeded record every test here reads back.
        return backend.store().find("children", "stuId", "1");
    }

    @Test
    public void childPhotoIsSavedAndTheChildLeavesSchool() throws Exception {
        ParentMainActivity[] home = new ParentMainActivity[1];
        View tab = myChildTab(home);
        clickItem(tab, R.id.recyclerView, 0, 0);
        ParentChildDetailActivity detail = follow(home[0], ParentChildDetailActivity.class);
        waitUntil("child shown", () -> "张小明".equals(text(detail, R.id.zwmc_tv)));
        assertEquals("小一班", text(detail, R.id.class_name_tv));
        // Permissions are granted on the application so that pressing head_iv can go on to the
        // image picker.
        shadowOf((Application) detail.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(detail, R.id.head_iv);
        // The PNG must exist before receiveResult hands its Uri back to the detail screen.
        File file = new File(detail.getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PNG);
        }
        waitUntil("picker", () -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(detail).getNextStartedActivityForResult().intent;
        shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The picked image is uploaded through UploadService, run here by hand; only then does the
        // title's right view offer to save.
        runStartedServices(UploadService.class);
        waitUntil("save offered", () -> "保存".equals(detail.getRightView().getText().toString()));
        detail.getRightView().performClick();
        waitUntil("head saved", () -> child().has("userHead") && !child().get("userHead").getAsString().isEmpty());
        String key = child().get("userHead").getAsString().replaceFirst("^http://[^/]+/", "");
        assertNotNull(backend.file(key));
        assertEquals("2021-05-01", child().get("birthDay").getAsString());

        // For a child in a class, add_in_school_btn leaves school after the confirm dialog; the
        // detail closes and stuSts becomes 2.
        click(detail, R.id.add_in_school_btn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("left school", detail::isFinishing);
        assertEquals("2", child().get("stuSts").getAsString());
        // The child stays listed, in no class.
        waitUntil("list reloaded", () -> ((TextView) row(tab.findViewById(R.id.recyclerView), 0).findViewById(R.id.class_name_tv)).length() == 0);
    }

    @Test
    public void guardianChangesARelationAndAddsAParent() {
        ParentMainActivity[] home = new ParentMainActivity[1];
        View tab = myChildTab(home);
        clickItem(tab, R.id.recyclerView, 0, 0);
        ParentChildDetailActivity detail = follow(home[0], ParentChildDetailActivity.class);
        waitUntil("child shown", () -> "张小明".equals(text(detail, R.id.zwmc_tv)));
        click(detail, R.id.parent_info_btn);
        ParentInfoByStudentActivity parents = follow(detail, ParentInfoByStudentActivity.class);
        waitUntil("parents", () -> items(parents.findViewById(R.id.recyclerView)) == 1);
        // Clicking relate_tv on the first guardian row opens the relation dialog; position 1 is
        // saved as relationShip 2 once the title's right view is pressed.
        clickItem(parents.getWindow().getDecorView(), R.id.recyclerView, 0, R.id.relate_tv);
        pickRelation(1);
        parents.getRightView().performClick();
        waitUntil("relation saved", () -> "2".equals(child().getAsJsonArray("parents").get(0).getAsJsonObject().get("relationShip").getAsString()));

        click(parents, R.id.con_btn);
        AddParentActivity add = follow(parents, AddParentActivity.class);
        // The phone is typed first so the relation check fails on its own; a ten-digit number then
        // fails the phone check before the eleven-digit one goes through.
        type(add, R.id.phone_num_tv, "13900000009");
        click(add, R.id.con_btn);
        assertEquals("请选择与孩子的关系", ShadowToast.getTextOfLatestToast());
        click(add, R.id.relate_tv);
        pickRelation(0);
        type(add, R.id.parent_name_tv, "张爸爸");
        type(add, R.id.phone_num_tv, "1390000000");
        click(add, R.id.con_btn);
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        type(add, R.id.phone_num_tv, "13900000009");
        click(add, R.id.con_btn);
        waitUntil("parent added", add::isFinishing);
        // The new guardian is appended as the second link, tied to the user found by that phone,
        // with relationShip 1 from dialog position 0.
        JsonArray links = child().getAsJsonArray("parents");
        assertEquals(2, links.size());
        assertEquals(backend.store().userByTel("13900000009").get("userId"), links.get(1).getAsJsonObject().get("userId"));
        assertEquals("1", links.get(1).getAsJsonObject().get("relationShip").getAsString());
        waitUntil("parents reloaded", () -> items(parents.findViewById(R.id.recyclerView)) == 2);
        // The added parent logs in to the child's school.
        myChildTab(home, "13900000009");
    }

    @Test
    public void publishedReportsAreListedPerChildAndInFull() {
        // Three reports for child 1, two with rptSts 3 and one with 2; the child's row holds two
        // of them, with 社会, the newest date, first.
        for (String[] r : new String[][]{{"健康", "3", "20240301"}, {"语言", "2", "20240302"}, {"社会", "3", "20240303"}}) {
            JsonObject rpt = new JsonObject();
            rpt.addProperty("stuId", "1");
            rpt.addProperty("dcCateName", r[0]);
            rpt.addProperty("rptSts", r[1]);
            rpt.addProperty("rptDt", r[2]);
            rpt.addProperty("rptH5Addr", "rpt/" + r[2] + ".html");
            backend.store().list("stuRpts").add(rpt);
        }
        ParentMainActivity[] home = new ParentMainActivity[1];
        View tab = myChildTab(home);
        assertTrue(tab.findViewById(R.id.pgbg_lin).performClick());
        ParentReportActivity reports = follow(home[0], ParentReportActivity.class);
        RecyclerView list = reports.findViewById(R.id.recyclerView);
        waitUntil("child row", () -> items(list) == 1);
        ParentReportBean row = (ParentReportBean) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0);
        assertEquals(2, row.getRptList().size());
        assertEquals("社会", row.getRptList().get(0).getObsName());
        // The full report screen, opened for stuId 1, also ends with two reports.
        ParentMoreReportActivity.startTo(reports, "1");
        ParentMoreReportActivity more = follow(reports, ParentMoreReportActivity.class);
        waitUntil("all reports", () -> more.getMList().size() == 2);
    }

    /** Publishes a plan and a recipe for class 1 (and a plan for class 2) as the school would. */
    private void publish(String collection, String idKey, String picKey, String clsIds, String start) {
        // The plan or recipe lasts one day, so startDt and endDt are equal; clsIds is a
        // comma-separated list, and the picture URL is built from collection and date.
        JsonObject o = new JsonObject();
        // newId gives a string, which is parsed so the id is stored as a JSON number.
        o.addProperty(idKey, Integer.parseInt(backend.store().newId("")));
        o.addProperty("gdnId", "1");
        o.addProperty("clsIds", clsIds);
        o.addProperty("startDt", start);
        o.addProperty("endDt", start);
        o.addProperty(picKey, "http://oss.example/" + collection + start + ".png");
        backend.store().list(collection).add(o);
    }

    @Test
    public void classPlansAndRecipesOfTheChildsClassAreRead() {
        // Two plans reach class 1, through "1,2" and "1", while the third is for class 2 only; the
        // plan screen lists one of them, and its more view lists both.
        publish("plans", "planId", "planPic", "1,2", "2024-03-01");
        publish("plans", "planId", "planPic", "1", "2024-03-08");
        publish("plans", "planId", "planPic", "2", "2024-03-15");
        publish("recipes", "recipeId", "recipePic", "1", "2024-03-04");
        ParentMainActivity[] home = new ParentMainActivity[1];
        View tab = myChildTab(home);
        assertTrue(tab.findViewById(R.id.bjjh_rel).performClick());
        ParentClassPlanActivity plans = follow(home[0], ParentClassPlanActivity.class);
        RecyclerView planList = plans.findViewById(R.id.recyclerView);
        waitUntil("newest plan", () -> items(planList) == 1);
        clickItem(plans.getWindow().getDecorView(), R.id.recyclerView, 0, 0);
        ClassPhotosBigImgActivity big = follow(plans, ClassPhotosBigImgActivity.class);
        // The plan's single picture opens in the big-image viewer as page 1/1.
        assertEquals("1/1", text(big, R.id.page_tv));
        clickItem(plans.getWindow().getDecorView(), R.id.recyclerView, 0, R.id.more_tv);
        ParentClassPlanDetailActivity allPlans = follow(plans, ParentClassPlanDetailActivity.class);
        waitUntil("class 1 plans", () -> items(allPlans.findViewById(R.id.recycle)) == 2);

        // The same tab view is used again for recipes: the class 1 recipe appears once on the day
        // screen and once on its detail.
        assertTrue(tab.findViewById(R.id.mrsp_rel).performClick());
        ParentDayCookActivity recipes = follow(home[0], ParentDayCookActivity.class);
        waitUntil("recipe", () -> items(recipes.findViewById(R.id.recycle_view)) == 1);
        clickItem(recipes.getWindow().getDecorView(), R.id.recycle_view, 0, R.id.more_tv);
        ParentDayCookDetailActivity allRecipes = follow(recipes, ParentDayCookDetailActivity.class);
        waitUntil("class 1 recipes", () -> items(allRecipes.findViewById(R.id.recycle)) == 1);
    }

    @Test
    public void classPhotosTaggedWithTheChildAreShownAndSaved() throws Exception {
        // Each pair is {stuIds, photoUrls}: the first and third photos are tagged with child 1 and
        // hold a.png and c.png,d.png, while the middle one carries no tag.
        for (String[] p : new String[][]{{"1", "a.png"}, {"", "b.png"}, {"1", "c.png,d.png"}}) {
            JsonObject photo = new JsonObject();
            photo.addProperty("photoId", backend.store().newId(""));
            photo.addProperty("gdnId", "1");
            photo.addProperty("clsId", "1");
            photo.addProperty("userId", "1");
            photo.addProperty("photoUrls", p[1]);
            photo.addProperty("photoTags", p[0].isEmpty() ? "" : "张小明");
            photo.addProperty("stuIds", p[0]);
            photo.addProperty("photoDate", "2024-03-01");
            backend.store().list("classPhotos").add(photo);
        }
        ParentMainActivity[] home = new ParentMainActivity[1];
        View tab = myChildTab(home);
        assertTrue(tab.findViewById(R.id.bjxc_rel).performClick());
        ParentClassPhotoActivity photos = follow(home[0], ParentClassPhotoActivity.class);
        // One day header and the three pictures of the two photos tagged with the child.
        waitUntil("photos", () -> items(photos.findViewById(R.id.recyclerView)) == 4);
        // Position 1 is the first picture after the day header; the viewer pages over the three
        // tagged pictures and titles them with the child's name.
        clickItem(photos.getWindow().getDecorView(), R.id.recyclerView, 1, R.id.cover_iv);
        ClassPhotosBigImgActivity big = follow(photos, ClassPhotosBigImgActivity.class);
        assertEquals("1/3", text(big, R.id.page_tv));
        assertEquals("张小明", big.getTitleView().getText().toString());
        // The parent may save the picture to the gallery, but not delete it.
        assertNull(big.findViewById(R.id.delete_tv));
        // The picture is fetched from the backend as c.png, so it is put there before save_tv is
        // pressed.
        backend.putFile("c.png", PNG);
        click(big, R.id.save_tv);
        // DownImgService is run by hand; its success toast names the saved file after a
        // five-character prefix, which the last check strips to read the file back.
        runStartedServices(DownImgService.class);
        // String.valueOf turns a null toast text into "null", so the wait goes on instead of
        // throwing.
        waitUntil("saved", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载成功:" + Constants.DCIM));
        assertArrayEquals(PNG, Files.readAllBytes(new File(ShadowToast.getTextOfLatestToast().substring(5)).toPath()));
    }
}
