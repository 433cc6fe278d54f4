/*
 * Tests the class circle feed and posting to it, against the backend AppTest starts. It covers
 * likes, comments, reports, the likers list, one's own posts and deleting one, and a comment's
 * age. It also covers reports aimed at the right post, photo posts with their text, range and tag
 * checks, an album upload that must not publish a post still being written, and a parent's video
 * post. Each test logs in, opens ClassCircleActivity through feed and follows the activities the
 * app starts. Pickers are answered with PNG files from the cache folder. Uploads run only when
 * runServices starts the queued UploadService intents.
 */
package com.solvomex.sycz.classlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.solvomex.sycz.AppTest;
import com.solvomex.sycz.R;
import com.solvomex.sycz.app.App;
import com.solvomex.sycz.service.UploadService;
import com.solvomex.sycz.ui.activity.VideoRecordActivity;
import com.solvomex.sycz.ui.activity.all.CirclePersonalActivity;
import com.solvomex.sycz.ui.activity.all.ClassCircleDetailActivity;
import com.solvomex.sycz.ui.activity.all.LabelMangeActivity;
import com.solvomex.sycz.ui.activity.all.RangeScopeActivity;
import com.solvomex.sycz.ui.activity.all.ReleaseCircleActivity;
import com.solvomex.sycz.ui.activity.all.ReleaseCircleVideoActivity;
import com.solvomex.sycz.ui.activity.all.SelectChildLabelActivity;
import com.solvomex.sycz.ui.activity.all.SelectLableActivity;
import com.solvomex.sycz.ui.activity.all.ZhanListActivity;
import com.solvomex.sycz.ui.activity.parent.ParentMainActivity;
import com.solvomex.sycz.ui.activity.parent.ParentRangeScopeActivity;
import com.solvomex.sycz.ui.activity.principal.ClassCircleActivity;
import com.solvomex.sycz.ui.activity.principal.ClassPhotosActivity;
import com.solvomex.sycz.ui.activity.principal.ClassPhotosMangeActivity;
import com.solvomex.sycz.ui.activity.principal.PrincipalMainActivity;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/** The class circle (D4, D5): the feed and its likes, comments, reports and deletions; posting photos or a video. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest extends AppTest {
    /**
     * The tests pass an empty from for staff logins and parent for the parent login; the wait
     * needs exactly posts rows, so any other count times out.
     */
    private static ClassCircleActivity feed(String from, int posts) {
        Intent intent = new Intent(App.getInstance(), ClassCircleActivity.class).putExtra("from", from);
        ClassCircleActivity feed = open(ClassCircleActivity.class, intent);
        waitUntil("feed", () -> items(feed, R.id.recycler_view) == posts);
        return feed;
    }

    /**
     * Writes the shared one-pixel PNG into the activity's cache folder, so a picker result can
     * point at a real file by URI.
     */
    private static File png(Activity activity, String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PNG);
        }
        return file;
    }

    /**
     * Granted up front so that permission checks made by the screen pass and no permission request
     * gets in the way.
     */
    private static void grant(Activity activity) {
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Runs every UploadService start queued so far; until this is called, no queued upload reaches
     * the backend.
     */
    private static void runServices(Activity activity) {
        runStartedServices(UploadService.class);
    }

    /**
     * Row count of the list with this id; it is zero while the adapter shows only its empty view.
     */
    private static int items(Activity activity, int id) {
        return rows(activity.findViewById(id));
    }

    /** The item view at position of a list, laid out as on screen. */
    private static View item(View root, int listId, int position) {
        return row(root.findViewById(listId), position);
    }

    private static View item(Activity activity, int listId, int position) {
        return item(activity.getWindow().getDecorView(), listId, position);
    }

    private static void clickItem(Activity activity, int listId, int position, int childId) {
        clickItem(activity.getWindow().getDecorView(), listId, position, childId);
    }

    /**
     * A childId of 0 clicks the row itself instead of one of its child views.
     */
    private static void clickItem(View root, int listId, int position, int childId) {
        clickRow(root.findViewById(listId), position, childId);
    }

    /** Types into the open input dialog and confirms it. */
    private static void answerInput(String text) {
        // Takes the latest dialog shown, so the input dialog must be the last one opened; sure_tv
        // confirms what was typed into editText.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(text);
        assertTrue(dialog.findViewById(R.id.sure_tv).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the feed's first post. */
    private static String firstPost(ClassCircleActivity feed) {
        // Reads the adapter's data rather than its views, so no layout is needed; an empty feed
        // gives an empty string.
        java.util.List<?> data = ((com.solvomex.sycz.adapter.ClassCircleAdapter) ((RecyclerView) feed.findViewById(R.id.recycler_view)).getAdapter()).getData();
        return data.isEmpty() ? "" : String.valueOf(((com.solvomex.sycz.bean.ClassCircleBean) data.get(0)).getContext());
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void feedShowsPicturesAndVideoAndTakesLikesCommentsReportsAndDeletion() {
        logIn("13800000002", PrincipalMainActivity.class);
        // A staff login sees two posts: row 0 has one picture in its nine-grid, and row 1 is a
        // video post.
        ClassCircleActivity feed = feed("", 2);
        View craft = item(feed, R.id.recycler_view, 0);
        assertEquals(1, ((com.lzy.ninegrid.NineGridView) craft.findViewById(R.id.ngv)).getChildCount());
        assertNotNull(item(feed, R.id.recycler_view, 1).findViewById(R.id.videoplayer));
        // Like the principal's video post, comment on it and answer the comment.
        clickItem(feed, R.id.recycler_view, 1, R.id.zan_num_tv);
        // The row is fetched again on each check, because the count changes only after the reply
        // posts back to the main thread.
        waitUntil("liked", () -> "1".equals(text(item(feed, R.id.recycler_view, 1), R.id.zan_num_tv)));
        // The like is stored under user id 2, the account that logged in.
        assertEquals("2", backend.store().list("praises").get(0).getAsJsonObject().get("praiseUserId").getAsString());
        clickItem(feed, R.id.recycler_view, 1, R.id.msg_num_tv);
        answerInput("真棒");
        waitUntil("commented", () -> "1".equals(text(item(feed, R.id.recycler_view, 1), R.id.msg_num_tv)));
        assertEquals("真棒", backend.store().list("cmts").get(0).getAsJsonObject().get("cmtContent").getAsString());
        // Report it: the pop-up menu, then the category.
        clickItem(feed, R.id.recycler_view, 1, R.id.more_tv);
        // The menu is a PopupWindow, not a dialog, so it is read from the application's shadow.
        View menu = shadowOf(feed.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(menu.findViewById(R.id.report_bt).performClick());
        Dialog report = ShadowDialog.getLatestDialog();
        // Picks the report dialog's second category; the store must then hold exactly one report
        // with that category's text.
        clickItem(report.getWindow().getDecorView(), R.id.recyclerView, 1, R.id.select_iv);
        assertTrue(report.findViewById(R.id.sure_tv).performClick());
        waitUntil("reported", () -> backend.store().list("tipOffs").size() == 1);
        assertEquals("广告", backend.store().list("tipOffs").get(0).getAsJsonObject().get("tipOffContent").getAsString());
        // The likers.
        clickItem(feed, R.id.recycler_view, 1, R.id.zan_lin);
        ZhanListActivity likers = follow(feed, ZhanListActivity.class);
        waitUntil("likers", () -> items(likers, R.id.recycler_view) == 1);
        // My own posts, one of them in detail, and deleting it there removes it from the feed.
        clickItem(feed, R.id.recycler_view, 0, R.id.head_iv);
        CirclePersonalActivity mine = follow(feed, CirclePersonalActivity.class);
        waitUntil("my posts", () -> "李老师".equals(text(mine, R.id.nick_name_tv)) && items(mine, R.id.recyclerView) >= 1);
        // Opens the last of my posts; the waits below expect it to be post 102, the one the
        // deletion check looks for.
        clickItem(mine, R.id.recyclerView, items(mine, R.id.recyclerView) - 1, 0);
        ClassCircleDetailActivity detail = follow(mine, ClassCircleDetailActivity.class);
        waitUntil("detail", () -> "今天的手工课".equals(text(detail, R.id.context_tv)));
        // In the detail screen the more button deletes the post without a further prompt; the wait
        // checks both the store and that the feed, still open underneath, drops to one row.
        click(detail, R.id.more_tv);
        waitUntil("deleted", () -> backend.store().find("circles", "cycleId", "102") == null && items(feed, R.id.recycler_view) == 1);
    }

    @Test
    public void aCommentShowsItsOwnAgeNotThePosts() {
        PrincipalMainActivity home = logIn("13800000002", PrincipalMainActivity.class);
        // A comment dated now is added to post 102 directly in the store, so its shown age must be
        // just now, whatever the post's own date is.
        JsonObject cmt = new JsonObject();
        cmt.addProperty("cmtId", 1);
        cmt.addProperty("cycleId", "102");
        cmt.addProperty("cmtUserName", "王园长");
        cmt.addProperty("cmtContent", "好看");
        // Formatted in local time down to the second, so the age worked out from it is under a
        // minute.
        cmt.addProperty("cmtDt", java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        backend.store().list("cmts").add(cmt);
        ClassCircleDetailActivity detail = open(ClassCircleDetailActivity.class,
                new Intent(home, ClassCircleDetailActivity.class).putExtra("cycleId", "102"));
        waitUntil("comment", () -> items(detail, R.id.feedback_rcv) == 1);
        assertEquals("刚刚", text(item(detail, R.id.feedback_rcv, 0), R.id.time_tv));
    }

    @Test
    public void aSecondReportGoesAgainstTheSecondPost() {
        // A parent reports both feed posts in turn; the second report must carry the second post's
        // cycleId, not the first post's.
        logIn("13800000003", ParentMainActivity.class);
        ClassCircleActivity feed = feed("parent", 2);
        java.util.List<?> posts = ((com.solvomex.sycz.adapter.ClassCircleAdapter) ((RecyclerView) feed.findViewById(R.id.recycler_view)).getAdapter()).getData();
        for (int i = 0; i < 2; i++) {
            clickItem(feed, R.id.recycler_view, i, R.id.more_tv);
            assertTrue(shadowOf(feed.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.report_bt).performClick());
            Dialog report = ShadowDialog.getLatestDialog();
            clickItem(report.getWindow().getDecorView(), R.id.recyclerView, 1, R.id.select_iv);
            assertTrue(report.findViewById(R.id.sure_tv).performClick());
            // Copied into an effectively final local so the lambda can use it; waiting here makes
            // each report land before the next one starts.
            int reports = i + 1;
            waitUntil("reported", () -> backend.store().list("tipOffs").size() == reports);
        }
        assertEquals(((com.solvomex.sycz.bean.ClassCircleBean) posts.get(1)).getCycleId(),
                backend.store().list("tipOffs").get(1).getAsJsonObject().get("cycleId").getAsString());
    }

    @Test
    public void photoPostNeedsTextAndRangeAndGoesOutOnceItsUploadsReportBack() throws Exception {
        logIn("13800000001", PrincipalMainActivity.class);
        ClassCircleActivity feed = feed("", 2);
        ((BaseTitleActivity) feed).getRightView().performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        clickItem(menu.getWindow().getDecorView(), R.id.recyclerView, 0, 0);
        ReleaseCircleActivity post = follow(feed, ReleaseCircleActivity.class);
        grant(post);
        post.getRightView().performClick();
        // The toasts are checked straight after each click, with no waiting, so these refusals
        // come before any request is sent.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        type(post, R.id.editText, "春游");
        post.getRightView().performClick();
        assertEquals("请选择发布范围", ShadowToast.getTextOfLatestToast());
        click(post, R.id.range_lin);
        RangeScopeActivity range = follow(post, RangeScopeActivity.class);
        waitUntil("classes", () -> items(range, R.id.recyclerView) == 2);
        // Confirming with no class chosen gives the same refusal; then the second class is chosen,
        // and its name shows on the post screen.
        click(range, R.id.header_right_button);
        assertEquals("请选择发布范围", ShadowToast.getTextOfLatestToast());
        clickItem(range, R.id.recyclerView, 1, R.id.name_tv);
        click(range, R.id.header_right_button);
        assertEquals("中一班", text(post, R.id.rang_tv));
        // A tag of the school's own, added on the tag screen, chosen, then removed in tag management.
        click(post, R.id.add_label_lin);
        SelectLableActivity tags = follow(post, SelectLableActivity.class);
        // Six rows at first: row 5 adds a tag through the input dialog, which makes seven, then
        // row 1 is chosen and its name fills the first tag slot.
        waitUntil("tags", () -> items(tags, R.id.recycler_view) == 6);
        clickItem(tags, R.id.recycler_view, 5, R.id.name_tv);
        answerInput("郊游");
        waitUntil("tag added", () -> items(tags, R.id.recycler_view) == 7);
        clickItem(tags, R.id.recycler_view, 1, R.id.name_tv);
        click(tags, R.id.con_btn);
        assertEquals("户外活动", text(post, R.id.obs1_tv));
        tags.getRightView().performClick();
        LabelMangeActivity manage = follow(tags, LabelMangeActivity.class);
        // Tag management lists only the school's own tag; selecting it and pressing the right view
        // removes it, which leaves three tags in the store and six rows on the tag screen.
        waitUntil("own tags", () -> items(manage, R.id.recyclerView) == 1);
        clickItem(manage, R.id.recyclerView, 0, R.id.name_tv);
        manage.getRightView().performClick();
        waitUntil("tag removed", () -> backend.store().list("cycleTags").size() == 3 && items(tags, R.id.recycler_view) == 6);
        // Two photos, one of which can't be read: the post goes out with the one that uploaded.
        for (String name : new String[]{"trip.png", "gone.png"}) {
            // Each round taps the first slot of the photo grid and answers the picker's intent
            // with a file URI.
            clickItem(post, R.id.recyclerView, 0, R.id.item_img);
            waitUntil("picker", () -> shadowOf(post).peekNextStartedActivityForResult() != null);
            Intent picker = shadowOf(post).getNextStartedActivityForResult().intent;
            shadowOf(post).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(post, name))));
        }
        // Deleting the second file after it was picked makes its upload fail, so the post must
        // still go out with the first picture only.
        new File(post.getCacheDir(), "gone.png").delete();
        post.getRightView().performClick();
        runServices(post);
        waitUntil("posted", post::isFinishing);
        JsonObject circle = backend.store().find("circles", "cycleContent", "春游");
        // The second row of the range list is the class with id 2, and the chosen tag is stored by
        // its name.
        assertEquals("2", circle.get("cycleCls").getAsString());
        assertEquals("户外活动", circle.get("cycleTags").getAsString());
        String[] pics = circle.get("cyclePics").getAsString().split(",");
        assertEquals(1, pics.length);
        // The host is stripped from the stored URL to get the path under which the backend keeps
        // the file.
        assertNotNull(backend.file(pics[0].replaceFirst("^http://[^/]+/", "")));
        // The feed, still open underneath, must refresh and show the new post as a third row.
        waitUntil("in the feed", () -> items(feed, R.id.recycler_view) == 3);
    }

    @Test
    public void anAlbumUploadDoesNotPublishAPostStillBeingWritten() throws Exception {
        logIn("13800000001", PrincipalMainActivity.class);
        // A photo is queued for a class album; it uploads while the post below is written.
        ClassPhotosActivity albums = open(ClassPhotosActivity.class, new Intent(App.getInstance(), ClassPhotosActivity.class));
        // Opening the album screen for class id 1, picking a photo and confirming the child-label
        // screen queues an UploadService start without running it.
        ClassPhotosMangeActivity.startTo(albums, "小一班", "1");
        ClassPhotosMangeActivity album = follow(albums, ClassPhotosMangeActivity.class);
        grant(album);
        album.getRightView2().performClick();
        waitUntil("picker", () -> shadowOf(album).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(album).getNextStartedActivityForResult().intent;
        shadowOf(album).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(album, "album.png"))));
        follow(album, SelectChildLabelActivity.class).getRightView().performClick();
        waitUntil("upload queued", () -> shadowOf(App.getInstance()).peekNextStartedService() != null);

        // A photo post is then written with text and range, but its send button is never pressed.
        ClassCircleActivity feed = feed("", 2);
        ((BaseTitleActivity) feed).getRightView().performClick();
        clickItem(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.recyclerView, 0, 0);
        ReleaseCircleActivity post = follow(feed, ReleaseCircleActivity.class);
        type(post, R.id.editText, "春游");
        click(post, R.id.range_lin);
        RangeScopeActivity range = follow(post, RangeScopeActivity.class);
        clickItem(range, R.id.recyclerView, 1, R.id.name_tv);
        click(range, R.id.header_right_button);
        // Running the services now completes only the album upload; the checks below need the
        // album photo added, no circle post created, and the post screen still open.
        runServices(post);
        waitUntil("album photo added", () -> backend.store().list("classPhotos").size() == 1);
        // Waiting for the dispatcher to drain means every request sent after the upload has been
        // answered before the absence of the post is checked.
        waitUntil("requests answered", () -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        assertNull(backend.store().find("circles", "cycleContent", "春游"));
        assertFalse(post.isFinishing());
    }

    @Test
    public void parentPostsAVideoForAChildsClass() throws Exception {
        logIn("13800000003", ParentMainActivity.class);
        ClassCircleActivity feed = feed("parent", 2);
        // Starts the video post screen for a parent in the same way the feed does.
        ReleaseCircleVideoActivity.startTo(feed, "parent");
        ReleaseCircleVideoActivity post = follow(feed, ReleaseCircleVideoActivity.class);
        grant(post);
        type(post, R.id.editText, "宝贝的舞蹈");
        click(post, R.id.range_lin);
        ParentRangeScopeActivity range = follow(post, ParentRangeScopeActivity.class);
        // This parent has one child; choosing it and confirming sets the range.
        waitUntil("children", () -> items(range, R.id.recycler_view) == 1);
        clickItem(range, R.id.recycler_view, 0, R.id.name_tv);
        click(range, R.id.conBtn);
        // The camera records into the file VideoRecordActivity names; its first frame is the cover.
        click(post, R.id.add_photos);
        waitUntil("recorder", () -> shadowOf(post).peekNextStartedActivityForResult() != null);
        Intent toRecord = shadowOf(post).getNextStartedActivityForResult().intent;
        // VideoRecordActivity is opened on the intent the post screen started, and its videoPath
        // field gives the file the camera is meant to write.
        VideoRecordActivity record = open(VideoRecordActivity.class, toRecord);
        String videoPath = ReflectionHelpers.getField(record, "videoPath");
        // The bytes only need to exist at that path; the frame registered at time 0 is what the
        // app reads back as the video's cover.
        try (FileOutputStream out = new FileOutputStream(videoPath)) {
            out.write(PNG);
        }
        ShadowMediaMetadataRetriever.addFrame(videoPath, 0, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // The recorder must have asked for video capture; answering OK makes it finish with its
        // own result, which is then handed to the post screen as the system would deliver it.
        Intent capture = shadowOf(record).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        shadowOf(record).receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertTrue(record.isFinishing());
        shadowOf(post).receiveResult(toRecord, shadowOf(record).getResultCode(), shadowOf(record).getResultIntent());
        post.getRightView().performClick();
        runServices(post);
        waitUntil("posted", post::isFinishing);
        JsonObject circle = backend.store().find("circles", "cycleContent", "宝贝的舞蹈");
        // The child's class is 1 and the student is 1; the video goes up as an .mp4 file with a
        // .jpg cover.
        assertEquals("1", circle.get("cycleCls").getAsString());
        assertEquals("1", circle.get("stuId").getAsString());
        String video = circle.get("cycleVideos").getAsString();
        assertTrue(video.endsWith(".mp4") && circle.get("cyclePics").getAsString().endsWith(".jpg"));
        assertNotNull(backend.file(video.replaceFirst("^http://[^/]+/", "")));
        // The new post must become the first item of the feed that is still open.
        waitUntil("in the feed", () -> firstPost(feed).equals("宝贝的舞蹈"));
    }
}
