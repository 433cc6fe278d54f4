/*
 * Drives the growth-album page editors end to end under Robolectric with native graphics. Each
 * test reaches an editor through the teacher or principal screens that GrowthTest's static helpers
 * set up, and fills a text, comment or picture slot. It then saves the page and checks the page
 * record and its files in the test backend's store. Pictures come either from a generated PNG
 * handed back as a gallery result, or from a class-album photo that DownImgService downloads and
 * the crop screen returns. savePage is the common end of each editing flow, and the last test only
 * checks that the print fragments and screens open.
 */
package com.solvomex.sycz.growth;

import static com.solvomex.sycz.growth.GrowthTest.clickItem;
import static com.solvomex.sycz.growth.GrowthTest.items;
import static com.solvomex.sycz.growth.GrowthTest.teacherPicksChildren;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.test.platform.app.InstrumentationRegistry;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.solvomex.sycz.AppTest;
import com.solvomex.sycz.R;
import com.solvomex.sycz.app.App;
import com.solvomex.sycz.bean.GrowthReportBean;
import com.solvomex.sycz.parent.ParentTest;
import com.solvomex.sycz.service.DownImgService;
import com.solvomex.sycz.service.UploadService;
import com.solvomex.sycz.ui.activity.all.ChangeGrowthTemplateActivity;
import com.solvomex.sycz.ui.activity.all.GrowthClassPhotosForClassImgActivity;
import com.solvomex.sycz.ui.activity.all.GrowthEditActivity;
import com.solvomex.sycz.ui.activity.all.GrowthFeedBackActivity;
import com.solvomex.sycz.ui.activity.all.GrowthPreViewByPageActivity;
import com.solvomex.sycz.ui.activity.all.GrowthPreviewActivity;
import com.solvomex.sycz.ui.activity.principal.GrowthByPointViewActivity;
import com.solvomex.sycz.ui.activity.principal.GrowthCoverActivity;
import com.solvomex.sycz.ui.activity.principal.GrowthMakingDetailActivity;
import com.solvomex.sycz.ui.activity.principal.GrowthPrintSucessActivity;
import com.solvomex.sycz.ui.activity.principal.GrowthRealatObsReportActivity;
import com.solvomex.sycz.ui.activity.principal.GrowthSelectMaterialActivity;
import com.solvomex.sycz.ui.activity.principal.GrowthSurePrintActivity;
import com.solvomex.sycz.ui.activity.principal.GrowthWatingDetailActivity;
import com.solvomex.sycz.ui.activity.principal.GrowthWatingSeleectChildActivity;
import com.solvomex.sycz.ui.activity.principal.PrincipalModifyGrowthConfigActivity;
import com.solvomex.sycz.ui.activity.principal.PrincipalNewGrowthActivity;
import com.solvomex.sycz.ui.activity.teacher.GrowthClassPhotosActivity;
import com.solvomex.sycz.ui.activity.teacher.GrowthReportChangeActivity;
import com.solvomex.sycz.ui.activity.teacher.GrowthTeacherIntroduceActivity;
import com.solvomex.sycz.ui.fragment.principal.PrincipalGrowthMakingFragment;
import com.solvomex.sycz.ui.fragment.principal.PrincipalGrowthPrintFragment;
import com.solvomex.sycz.ui.fragment.principal.PrincipalGrowthWatingFragment;
import com.solvomex.sycz.ui.widget.growth.ItemData;
import com.solvomex.sycz.ui.widget.growth.ItemImgView;
import com.solvomex.sycz.ui.widget.growth.ItemType;

import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

/** Growth albums (F2 to F5, F8): the school, class and child pages designed, reports attached, the print screens. */
@RunWith(RobolectricTestRunner.class)
// Pages are drawn with the real graphics, so that a saved page's pixels can be read.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GrowthPagesTest extends AppTest {
    /** The teacher's class album with child 1 picked; its child's page screen. */
    private GrowthByPointViewActivity childPages(String tplId, boolean withReports) {
        // The class album starts from the shared helper, so each caller gets a fresh task, class
        // album and picked child before looking at the child's pages.
        GrowthMakingDetailActivity detail = teacherPicksChildren(tplId, withReports);
        // Position 1 of child_rcv is tapped, not 0: with one child picked, the helper waits for
        // two rows in that list.
        clickItem(detail, R.id.child_rcv, 1, 0);
        return follow(detail, GrowthByPointViewActivity.class);
    }

    /** The view of the page that holds an item of the given type: its text, or its picture slot. */
    private static View pageItem(View view, ItemType type) {
        // A view matches when its tag is an ItemData of the wanted type, or when a picture slot is
        // wanted and the view is an ItemImgView. The search is depth-first, parent before
        // children, so only the first match in child order is ever returned.
        if (view.getTag() instanceof ItemData && ((ItemData) view.getTag()).getItemType() == type
                || type == ItemType.ITEM_TYPE_IMG && view instanceof ItemImgView) {
            return view;
        }
        // The instanceof check sits in the loop condition, so a leaf view never enters the loop
        // and falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = pageItem(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        // Null when nothing under the view matches. Callers wait for a non-null result before
        // casting or clicking it, because the page's items are added after the editor opens.
        return null;
    }

    /** A picture of the given size, as the gallery hands it over. */
    private static Uri picture(Activity activity, String name, int width, int height) throws Exception {
        // The file sits in the activity's cache directory under the given name, so reusing a name
        // overwrites the earlier picture.
        File file = new File(activity.getCacheDir(), name);
        // A fresh TYPE_INT_RGB image has all pixels zero, so the picture is plain black at exactly
        // width by height.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        // The file URI becomes the data of the result intent, in the same place a gallery puts the
        // chosen picture.
        return Uri.fromFile(file);
    }

    /** Taps the page's picture slot and picks a source: 0 the local album, 1 the class album. */
    private static void openPictureSlot(Activity activity, int source) {
        ((ViewGroup) pageItem(activity.getWindow().getDecorView(), ItemType.ITEM_TYPE_IMG)).getChildAt(0).performClick();
        // The slot's first child opens a dialog listing the sources. The source index is the row
        // tapped in that dialog's recyclerView.
        ParentTest.clickItem(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.recyclerView, source, 0);
    }

    /** Picks a picture from the local album for the page's picture slot. */
    private static void pickPicture(Activity activity, Uri picture) {
        // Source 0, the local album, starts an activity for a result instead of opening another
        // screen in the app.
        openPictureSlot(activity, 0);
        // The gallery is started asynchronously, so the test waits for a pending start-for-result
        // before consuming it.
        waitUntil("gallery", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // getNextStartedActivityForResult consumes the pending start, and its intent is what pairs
        // the RESULT_OK answer with the request. The Uri is sent as the result data.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picture));
    }

    /** Hands the result of a screen started for a result back to the page editor, once it is done. */
    private static void returnResult(Activity editor, Activity started) {
        // The result code and intent are only final once the started screen calls finish, so the
        // wait comes before they are read.
        waitUntil("result of " + started.getClass().getSimpleName(), started::isFinishing);
        // Each call consumes the oldest pending start-for-result of the editor. Calls must follow
        // the order in which the editor started those screens.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent,
                shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    /** Saves the page: it is drawn, its files uploaded by UploadService, then it is posted. */
    private static void savePage(Activity editor) {
        // The save button only triggers drawing. Files are uploaded by a started service, and the
        // page is posted only after that.
        click(editor, R.id.save_btn);
        // A started service is the sign that drawing finished. Before that there is nothing for
        // runStartedServices to run.
        waitUntil("page drawn", () -> shadowOf(editor.getApplication()).peekNextStartedService() != null);
        // UploadService is run here by hand. The editor finishes only after the upload and the
        // post, which the next wait checks.
        runStartedServices(UploadService.class);
        waitUntil("page saved", editor::isFinishing);
        // As the system would, so that the closed editor no longer takes the next editor's events.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(editor);
    }

    /**
     * Scans the store's albumPages list and returns the first page with both the given scope and
     * pageType, in store order. If none matches, it fails the test with an AssertionError naming
     * the type.
     */
    private JsonObject page(String scope, int pageType) {
        for (com.google.gson.JsonElement e : backend.store().list("albumPages")) {
            JsonObject page = e.getAsJsonObject();
            if (scope.equals(page.get("scope").getAsString()) && page.get("pageType").getAsInt() == pageType) {
                return page;
            }
        }
        throw new AssertionError("no page of type " + pageType);
    }

    /** A 1200 by 900 photo in class 1's album, tagged with the given children: larger than any page's slot. */
    private void classPhoto(String stuIds) throws Exception {
        // The PNG is built in memory because the backend stores raw bytes under a path, not a
        // file.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB), "png", png);
        // The photo's path in the backend and its photoUrls entry are the same key, which is why
        // saved pages are later checked for a suffix of "/cls/1/group.png".
        backend.putFile("cls/1/group.png", png.toByteArray());
        JsonObject photo = new JsonObject();
        photo.addProperty("photoId", "700");
        photo.addProperty("clsId", "1");
        photo.addProperty("photoUrls", "cls/1/group.png");
        // stuIds decides which children the photo is tagged with. The group-photo test passes an
        // empty string and the child-page tests pass "1".
        photo.addProperty("stuIds", stuIds);
        backend.store().list("classPhotos").add(photo);
    }

    /** Whether a pixel of a drawn (JPEG) page is close to an RGB colour. */
    private static boolean near(int rgb, int colour) {
        // Checks the blue, green and red bytes in turn (shifts 0, 8 and 16) and allows up to 24
        // difference in each, because JPEG changes colours slightly. For example, 0x4C8FD0 against
        // 0x4A90D9 differs by 2, 1 and 9, so it counts as near. 0x4A90F5 differs by 28 in blue, so
        // it does not.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((rgb >> shift & 0xFF) - (colour >> shift & 0xFF)) > 24) {
                return false;
            }
        }
        return true;
    }

    /** Picks the class photo on a photo screen: it is downloaded by DownImgService, then cropped for the slot. */
    private static void pickClassPhoto(Activity editor, Activity photos) {
        // The photo list loads from the backend after the screen opens, so the test waits until
        // its single row is there.
        waitUntil("class photos", () -> items(photos, R.id.recyclerView) == 1);
        clickItem(photos, R.id.recyclerView, 0, 0);
        // Tapping the photo starts DownImgService. It is run by hand so the downloaded file exists
        // before the photo screen returns its result.
        runStartedServices(DownImgService.class);
        // The photos screen's result must reach the editor first, because the editor starts the
        // crop screen only once it has that result.
        returnResult(editor, photos);
        // The crop screen is found as the editor's next started activity, and its result is handed
        // back in the same way.
        returnResult(editor, follow(editor, UCropActivity.class));
    }

    @Test
    public void teacherDesignsGroupPhotoPageFromClassAlbum() throws Exception {
        // Template "2" without reports. The group photo is tagged with no children, so it sits
        // only in the class album.
        GrowthMakingDetailActivity detail = teacherPicksChildren("2", false);
        classPhoto("");

        // This tap on the detail screen opens the page preview whose single page is edited below.
        click(detail, R.id.bjhz_status_tv);
        GrowthPreViewByPageActivity preview = follow(detail, GrowthPreViewByPageActivity.class);
        waitUntil("group photo page", () -> preview.getMList().size() == 1);
        preview.getRightView().performClick();
        GrowthTeacherIntroduceActivity editor = follow(preview, GrowthTeacherIntroduceActivity.class);
        waitUntil("page shown", () -> pageItem(editor.getWindow().getDecorView(), ItemType.ITEM_TYPE_IMG) != null);
        // Source 1 takes the picture from the class album, which opens
        // GrowthClassPhotosForClassImgActivity instead of the gallery.
        openPictureSlot(editor, 1);
        pickClassPhoto(editor, follow(editor, GrowthClassPhotosForClassImgActivity.class));

        savePage(editor);
        // The class-album picture stays where it is; the page keeps it with the crop's parameters.
        JsonObject cfg = page("cls", 12).getAsJsonArray("cfgArray").get(0).getAsJsonObject();
        // The content is checked by suffix only, because the stored value is the backend path
        // behind a URL prefix.
        assertTrue(cfg.get("cfgContent").getAsString().endsWith("/cls/1/group.png"));
        // The crop parameters are stored as a JSON string inside the page config. This asserts the
        // width and height that the crop produced for the 1200 by 900 photo.
        assertTrue(cfg.get("imgTransform").getAsString().contains("\"imgW\":1157,\"imgH\":900"));
        // A finishProg of 1 marks the page done; the delete test expects 0 once its picture is
        // removed.
        assertEquals(1, page("cls", 12).get("finishProg").getAsInt());
    }

    @Test
    public void principalDesignsSchoolIntroPage() throws Exception {
        // The principal's task for class 1 comes from the shared helper, so the list below holds
        // the task row and one class row.
        GrowthTest.createTask("2", false);
        PrincipalNewGrowthActivity tasks = open(PrincipalNewGrowthActivity.class,
                new Intent(App.getInstance(), PrincipalNewGrowthActivity.class).putExtra("schoolId", "1"));
        waitUntil("tasks", () -> items(tasks, R.id.recyclerView) == 2);
        // The item_growth child of the task row opens the task's configuration, not the class row.
        clickItem(tasks, R.id.recyclerView, 0, R.id.item_growth);
        PrincipalModifyGrowthConfigActivity config = follow(tasks, PrincipalModifyGrowthConfigActivity.class);
        click(config, R.id.select_school_info_tv);
        GrowthPreViewByPageActivity preview = follow(config, GrowthPreViewByPageActivity.class);
        waitUntil("intro page", () -> preview.getMList().size() == 1);
        preview.getRightView().performClick();
        GrowthCoverActivity cover = follow(preview, GrowthCoverActivity.class);
        waitUntil("page shown", () -> pageItem(cover.getWindow().getDecorView(), ItemType.ITEM_TYPE_INPUT) != null);

        // The text item opens an input dialog; the sure button writes the typed text into the
        // page.
        pageItem(cover.getWindow().getDecorView(), ItemType.ITEM_TYPE_INPUT).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.editText)).setText("阳光幼儿园创办于2010年");
        input.findViewById(R.id.sure_tv).performClick();

        // The picture slot needs camera and storage permissions granted before a source is picked.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The slot is 800 by 500: a smaller picture is refused, a larger one is cropped to it.
        pickPicture(cover, picture(cover, "small.png", 400, 300));
        // The small picture is refused with a toast, and no crop screen is started, so the next
        // pick starts a fresh gallery request.
        assertEquals("所选照片的尺寸不符合要求", ShadowToast.getTextOfLatestToast());
        pickPicture(cover, picture(cover, "school.png", 1200, 900));
        // Only the larger picture reaches UCropActivity. Its result goes back to the cover editor
        // before saving.
        returnResult(cover, follow(cover, UCropActivity.class));

        savePage(cover);
        JsonObject page = page("task", 4);
        assertEquals(1, page.get("finishProg").getAsInt());
        String cfg = page.get("cfgArray").toString();
        assertTrue(cfg.contains("阳光幼儿园创办于2010年"));
        String picture = page.getAsJsonArray("cfgArray").get(0).getAsJsonObject().get("cfgContent").getAsString();
        // Dropping the scheme and host turns the stored URL into the backend key, so this checks
        // the picture file was uploaded.
        assertNotNull(backend.file(picture.replaceFirst("http://[^/]+/", "")));
        // The preview that opened the editor now shows the saved page's drawn picture, so it
        // reloaded after the save.
        assertEquals(page.get("dtlPic").getAsString(), preview.getMList().get(0).getPic());
    }

    /** The preview of child 2's first page, opened from the teacher's list of its pages. */
    private GrowthPreViewByPageActivity childPagePreview() throws Exception {
        // Template "2", no reports. The class photo is added after the task exists, tagged with
        // student id 1.
        GrowthByPointViewActivity child = childPages("2", false);
        classPhoto("1");
        // The child's page list loads from the backend, so the test waits for its one row before
        // tapping it.
        waitUntil("child's pages", () -> items(child, R.id.recycler_view) == 1);
        clickItem(child, R.id.recycler_view, 0, 0);
        return follow(child, GrowthPreViewByPageActivity.class);
    }

    @Test
    public void teacherEditsChildPageAndPreviewShowsIt() throws Exception {
        GrowthPreViewByPageActivity preview = childPagePreview();
        preview.getRightView().performClick();
        GrowthEditActivity edit = follow(preview, GrowthEditActivity.class);
        // The editor draws its items into gv_lin after opening, so the test waits for the comment
        // item there.
        waitUntil("page shown", () -> pageItem(edit.findViewById(R.id.gv_lin), ItemType.ITEM_TYPE_COMMENT) != null);
        // The child's pages, listed by a tap on the title: the one picked is shown anew.
        edit.getTitleView().performClick();
        // The page list opens as a popup, found as the latest popup window the app created.
        PopupWindow pages = shadowOf(App.getInstance()).getLatestPopupWindow();
        ParentTest.clickItem(pages.getContentView(), R.id.recyclerView, 0, R.id.name_tv);
        // After the first page is tapped, the comment item is looked up again in gv_lin, so the
        // re-shown page still has it.
        assertNotNull(pageItem(edit.findViewById(R.id.gv_lin), ItemType.ITEM_TYPE_COMMENT));
        // The page's other design, from the template's second theme.
        click(edit, R.id.change_btn);
        ChangeGrowthTemplateActivity designs = follow(edit, ChangeGrowthTemplateActivity.class);
        // Two themes are listed on the left. Tapping index 1 shows the second theme's designs, and
        // the first of those is picked.
        waitUntil("themes", () -> items(designs, R.id.left_rcv) == 2);
        clickItem(designs, R.id.left_rcv, 1, 0);
        clickItem(designs, R.id.rcv, 0, 0);
        // The design change is checked by the id of the comment item's ItemData changing to 36.
        waitUntil("other design shown", () -> ((ItemData) pageItem(edit.findViewById(R.id.gv_lin), ItemType.ITEM_TYPE_COMMENT).getTag()).getId() == 36);

        // A comment from the library for this page, kept among the teacher's own.
        pageItem(edit.findViewById(R.id.gv_lin), ItemType.ITEM_TYPE_COMMENT).performClick();
        GrowthFeedBackActivity feedback = follow(edit, GrowthFeedBackActivity.class);
        // The comment library loads after the screen opens, so the test waits for its two entries.
        waitUntil("comment library", () -> items(feedback, R.id.recycler_view) == 2);
        clickItem(feedback, R.id.recycler_view, 0, 0);
        click(feedback, R.id.save_btn);
        // Saving asks for confirmation; only after sure_btn does the screen finish with its
        // result.
        click(feedback, R.id.sure_btn);
        returnResult(edit, feedback);
        // The picked library comment is also stored under the teacher's userId "2" in cmtLibs,
        // which this lookup reads back.
        assertEquals("宝宝画出了自己的笑脸，色彩大胆，想象力丰富。", backend.store().find("cmtLibs", "userId", "2").get("cmtContent").getAsString());
        // A photo of the child from the class album.
        openPictureSlot(edit, 1);
        // For a child page, source 1 opens GrowthClassPhotosActivity, the class photos tagged with
        // that child.
        pickClassPhoto(edit, follow(edit, GrowthClassPhotosActivity.class));

        savePage(edit);
        JsonObject page = page("stu", 13);
        // Besides the record, the page type 13 with scope stu must carry pageId 216.
        assertEquals(216, page.get("pageId").getAsInt());
        String pic = page.get("dtlPic").getAsString();
        // The class photo (black) shows inside the page background's frame.
        BufferedImage shown = ImageIO.read(new ByteArrayInputStream(backend.file(pic.replace("http://oss.example/", ""))));
        // A corner pixel at (10, 10) must be near the background colour 0x4A90D9.
        assertTrue(near(shown.getRGB(10, 10), 0x4A90D9));
        // A pixel inside the frame, at (500, 650), must be near black, the colour of the generated
        // class photo.
        assertTrue(near(shown.getRGB(500, 650), 0x000000));
        assertTrue(page.get("cfgArray").toString().contains("宝宝画出了自己的笑脸"));
        assertTrue(page.get("cfgArray").toString().contains("/cls/1/group.png"));
        // The preview's first page now points to the new drawn picture.
        assertEquals(pic, preview.getMList().get(0).getPic());
    }

    @Test
    public void teacherDeletesChildPagePhoto() throws Exception {
        GrowthPreViewByPageActivity preview = childPagePreview();
        preview.getRightView().performClick();
        GrowthEditActivity edit = follow(preview, GrowthEditActivity.class);
        // Same start as the edit test: a class photo is placed in the child page's picture slot
        // and saved.
        waitUntil("page shown", () -> pageItem(edit.findViewById(R.id.gv_lin), ItemType.ITEM_TYPE_IMG) != null);
        openPictureSlot(edit, 1);
        pickClassPhoto(edit, follow(edit, GrowthClassPhotosActivity.class));
        savePage(edit);
        assertTrue(page("stu", 13).get("cfgArray").toString().contains("/cls/1/group.png"));

        // Opened again, the photo is deleted: the page is saved without it, and unfinished.
        preview.getRightView().performClick();
        GrowthEditActivity again = follow(preview, GrowthEditActivity.class);
        // The slot's third child becomes visible once the saved photo is shown again. Until then
        // it cannot be used to delete the photo.
        waitUntil("photo shown", () -> pageItem(again.findViewById(R.id.gv_lin), ItemType.ITEM_TYPE_IMG) != null
                && ((ViewGroup) pageItem(again.findViewById(R.id.gv_lin), ItemType.ITEM_TYPE_IMG)).getChildAt(2).getVisibility() == View.VISIBLE);
        ((ViewGroup) ((ViewGroup) pageItem(again.findViewById(R.id.gv_lin), ItemType.ITEM_TYPE_IMG)).getChildAt(2)).getChildAt(1).performClick();
        savePage(again);
        // After the second save, the page config no longer refers to the class photo, and
        // finishProg drops back to 0.
        assertFalse(page("stu", 13).get("cfgArray").toString().contains("/cls/1/group.png"));
        assertEquals(0, page("stu", 13).get("finishProg").getAsInt());
    }

    @Test
    public void teacherAttachesBodyReportThenRemovesIt() {
        // Child 1's body report, as the evaluation jobs publish it.
        JsonObject rpt = new JsonObject();
        // The report is put straight into the store before the task is created, with stuId "1" and
        // dcCateId 1, so child 1's album can list it.
        rpt.addProperty("rptId", 900);
        rpt.addProperty("dcCateId", 1);
        rpt.addProperty("stuId", "1");
        rpt.addProperty("rptDt", "2024-06-01");
        rpt.addProperty("rptH5Addr", "http://oss.example/rpt/900.html");
        backend.store().list("stuRpts").add(rpt);
        // withReports true makes the task include reports, which gives the child screen its st_rcv
        // grid.
        GrowthByPointViewActivity child = childPages("1", true);
        waitUntil("report placeholders", () -> items(child, R.id.st_rcv) == 1);
        // With no report attached yet, deleting only shows a toast and changes nothing.
        click(child, R.id.st_del_iv);
        assertEquals("还未生成身体报告", ShadowToast.getTextOfLatestToast());

        // Tapping the placeholder opens the list of that child's reports to choose from.
        clickItem(child, R.id.st_rcv, 0, 0);
        GrowthRealatObsReportActivity reports = follow(child, GrowthRealatObsReportActivity.class);
        waitUntil("reports", () -> items(reports, R.id.recycler_view) == 1);
        // Confirming with nothing selected shows a toast and stays on the screen.
        click(reports, R.id.action_btn);
        assertEquals("请选择报告", ShadowToast.getTextOfLatestToast());
        clickItem(reports, R.id.recycler_view, 0, R.id.select_tv);
        click(reports, R.id.action_btn);
        // The report's page is drawn, uploaded by UploadService, then saved in the child's album.
        waitUntil("report page drawn", () -> shadowOf(reports.getApplication()).peekNextStartedService() != null);
        runStartedServices(UploadService.class);
        waitUntil("report saved", reports::isFinishing);
        // Page type 16 under scope stu holds the attached report. It is finished, and its drawn
        // page was uploaded.
        JsonObject page = page("stu", 16);
        assertEquals(1, page.get("finishProg").getAsInt());
        assertNotNull(backend.file(page.get("dtlPic").getAsString().replaceFirst("http://[^/]+/", "")));

        // The child screen reloads on its own, and the grid's first entry changes from the
        // placeholder name to the report name.
        waitUntil("report listed", () -> "身体报告".equals(shownReport(child)));
        clickItem(child, R.id.st_rcv, 0, 0);
        GrowthReportChangeActivity change = follow(child, GrowthReportChangeActivity.class);
        assertEquals("身体报告", change.getTitleView().getText().toString());
        click(change, R.id.del_report_btn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("report removed", change::isFinishing);
        // Removing the report leaves the page record in place but marks it unfinished again.
        assertEquals(0, page("stu", 16).get("finishProg").getAsInt());
        waitUntil("placeholder again", () -> "身体".equals(shownReport(child)));
    }

    /** The name of the first entry of the body report grid. */
    private static String shownReport(Activity activity) {
        // Reads the adapter's data rather than the views, so it works whatever the rows display.
        // It fails if the grid is empty or its adapter is not a BaseQuickAdapter of
        // GrowthReportBean.
        RecyclerView grid = activity.findViewById(R.id.st_rcv);
        return ((GrowthReportBean) ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().get(0)).getName();
    }

    /**
     * Set by host() on every call, so it always refers to the host made by the most recent start
     * in the last test.
     */
    private FragmentActivity lastHost;

    private FragmentActivity host() {
        // Builds, sets up and returns a fresh FragmentActivity, storing it in lastHost as a side
        // effect.
        return lastHost = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void printScreensOpenWithSampleData() {
        // Ends up as the host of the last fragment in the loop, which the detail start below uses
        // as its context.
        FragmentActivity ctx = null;
        // Each fragment gets its own host activity, so one fragment cannot interfere with another.
        for (Fragment f : new Fragment[]{new PrincipalGrowthMakingFragment(), new PrincipalGrowthPrintFragment(), new PrincipalGrowthWatingFragment()}) {
            FragmentActivity host = ctx = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // commitNow adds the fragment synchronously, so its view exists as soon as this
            // returns.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            assertTrue(f.getView() != null);
        }
        GrowthWatingDetailActivity.startTo(ctx, "小一班");
        // The intent that startTo put on ctx is opened, and the title must show the class name
        // that was passed in.
        assertEquals("小一班", open(GrowthWatingDetailActivity.class, shadowOf(ctx).getNextStartedActivity()).getTitleView().getText().toString());
        // starts and screens are parallel arrays. Each start calls host(), so lastHost is the
        // activity that start used, and its next started intent belongs to that start alone.
        Runnable[] starts = {() -> GrowthSelectMaterialActivity.startTo(host()), () -> GrowthSurePrintActivity.startTo(host()),
                () -> GrowthPrintSucessActivity.startTo(host()), () -> GrowthWatingSeleectChildActivity.startTo(host()),
                () -> GrowthPreviewActivity.startTo(host(), "小明")};
        Class<?>[] screens = {GrowthSelectMaterialActivity.class, GrowthSurePrintActivity.class, GrowthPrintSucessActivity.class,
                GrowthWatingSeleectChildActivity.class, GrowthPreviewActivity.class};
        for (int i = 0; i < starts.length; i++) {
            starts[i].run();
            Intent next = shadowOf(lastHost).getNextStartedActivity();
            // The started intent must target the screen at the same index before that screen is
            // opened from it.
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertNotNull(open(screens[i].asSubclass(Activity.class), next).getWindow().getDecorView());
        }
    }
}
