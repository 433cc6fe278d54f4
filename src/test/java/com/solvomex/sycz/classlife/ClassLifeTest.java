/*
 * Drives the principal's class-life screens under Robolectric from start to finish. It covers
 * adding a recipe or plan with a picked picture, uploading tagged class photos, and saving or
 * deleting a photo from its big view. It also covers retrying a failed upload, and stopping the
 * services on logout or when the token is rejected. The helpers answer the image picker with a PNG
 * written to the cache, and run by hand each service the screens started. Results are checked
 * against the fake backend's store and files, and against the LitePal rows that track each upload.
 * Each test logs in, opens screens, grants permissions, then picks, confirms and runs services in
 * that order.
 */
package com.solvomex.sycz.classlife;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.solvomex.sycz.AppTest;
import com.solvomex.sycz.R;
import com.solvomex.sycz.app.App;
import com.solvomex.sycz.app.Constants;
import com.solvomex.sycz.bean.ClassPhotoUploadSection;
import com.solvomex.sycz.db.DownUploadImgInfo;
import com.solvomex.sycz.service.DownImgService;
import com.solvomex.sycz.service.UploadService;
import com.solvomex.sycz.ui.activity.all.ClassPhotosBigImgActivity;
import com.solvomex.sycz.ui.activity.all.DayCookSelectClassActivity;
import com.solvomex.sycz.ui.activity.all.LoginActivity;
import com.solvomex.sycz.ui.activity.all.SelectChildLabelActivity;
import com.solvomex.sycz.ui.activity.all.SettingActivity;
import com.solvomex.sycz.ui.activity.principal.ClassPhotosActivity;
import com.solvomex.sycz.ui.activity.principal.ClassPhotosMangeActivity;
import com.solvomex.sycz.ui.activity.principal.ClassPlanActivity;
import com.solvomex.sycz.ui.activity.principal.ClassPlanAddActivity;
import com.solvomex.sycz.ui.activity.principal.ClassPlanDetailActivity;
import com.solvomex.sycz.ui.activity.principal.CookDailyAddActivity;
import com.solvomex.sycz.ui.activity.principal.DailyCookDetailActivity;
import com.solvomex.sycz.ui.activity.principal.PrincipalMainActivity;
import com.solvomex.sycz.ui.activity.principal.UploadStatusActivity;
import com.solvomex.sycz.util.LoginDataUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Class life (D1-D3, I1): recipes, plans and class photos, with their pictures uploaded by UploadService and saved by DownImgService. */
@RunWith(RobolectricTestRunner.class)
public class ClassLifeTest extends AppTest {
    /** Answers the picker the screen started with a small PNG file. */
    private static String pick(Activity activity, String name) throws Exception {
        // The file goes in the activity's cache directory so the screen can read it through the
        // file Uri returned below.
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PNG);
        }
        // The picker may be started after the click returns, so this polls until a
        // start-for-result is queued; the next line consumes it, so a later pick waits for a fresh
        // one.
        waitUntil("picker", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Delivers RESULT_OK with the file Uri as if the picker had returned, matched to the
        // request code of the intent just taken.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The path lets callers rename or delete the picture afterwards to make its upload fail.
        return file.getPath();
    }

    /** Runs the services the activity started, as the system would, and returns them. */
    private static List<ServiceController<? extends Service>> runServices(Activity activity) throws Exception {
        List<ServiceController<? extends Service>> running = new ArrayList<>();
        // getNextStartedService removes each intent it returns, so the loop drains the queue and a
        // second call starts only services queued since the first.
        for (Intent i; (i = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
            // The class comes from the intent's component name; asSubclass throws if that class is
            // not a Service.
            Class<? extends Service> type = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
            // Creates the service and delivers the intent with flags 0 and start id 1, which is
            // what the system would do for a started service.
            running.add(Robolectric.buildService(type, i).create().startCommand(0, 1));
        }
        return running;
    }

    /** Holds an upload at its first progress report until released: an upload still under way. */
    public static class Hold {
        /**
         * One count: a single countDown frees the waiting upload, and later countDown calls do
         * nothing, so the finally block below can always call it.
         */
        final CountDownLatch release = new CountDownLatch(1);
        /**
         * Written on the thread that posts the event and read by waitUntil on the test thread,
         * hence volatile.
         */
        volatile boolean holding;

        /**
         * POSTING runs the handler on the posting thread, so blocking here stalls the upload
         * itself rather than some event thread.
         */
        @Subscribe(threadMode = ThreadMode.POSTING)
        public void on(DownUploadImgInfo info) {
            // Only an event with status 4 holds; any other event returns at once. After an
            // interrupt the loop waits again, and it returns only once release is counted down.
            for (holding = info.getStatus() == 4; holding; ) {
                try {
                    release.await();
                    return;
                } catch (InterruptedException stopping) {
                    // The service shuts its threads down; the upload goes on once released.
                }
            }
        }
    }

    /**
     * Logs in as a principal, opens the album list and starts the manage screen for class id 1,
     * granting permissions before any picking.
     */
    private ClassPhotosMangeActivity openAlbum() {
        logIn("13800000001", PrincipalMainActivity.class);
        ClassPhotosActivity albums = open(ClassPhotosActivity.class, new Intent(App.getInstance(), ClassPhotosActivity.class));
        ClassPhotosMangeActivity.startTo(albums, "小一班", "1");
        ClassPhotosMangeActivity album = follow(albums, ClassPhotosMangeActivity.class);
        grant(album);
        return album;
    }

    /** Picks a picture in the album and tags it with the class's child (or skips tagging), which queues its upload. */
    private static File queuePhoto(ClassPhotosMangeActivity album, String name, boolean tagged) throws Exception {
        // The second right view is the upload button, the one the photo test checks is shown.
        album.getRightView2().performClick();
        String path = pick(album, name);
        SelectChildLabelActivity tags = follow(album, SelectChildLabelActivity.class);
        if (tagged) {
            // The backend seeds one child for this class, so the list is ready once it shows one
            // row.
            waitUntil("children", () -> items(tags, R.id.recycler_view) == 1);
            clickItem(tags, R.id.recycler_view, 0, R.id.name_tv);
            click(tags, R.id.con_btn);
        } else {
            // The right view skips tagging, which the retry test later checks leaves both tags and
            // child ids empty.
            tags.getRightView().performClick();
        }
        // Peeks without consuming, so runServices can still take the queued upload intent.
        waitUntil("upload queued", () -> shadowOf(album.getApplication()).peekNextStartedService() != null);
        return new File(path);
    }

    private static DownUploadImgInfo row(File file) {
        // Takes the first row for the file; it throws if the upload was never recorded.
        return LitePal.where("localPath = ?", file.getPath()).find(DownUploadImgInfo.class).get(0);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void grant(Activity activity) {
        // Grants through the shadow application, so the screen's permission checks pass without a
        // prompt.
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static int items(Activity activity, int id) {
        return rows(activity.findViewById(id));
    }

    /** Clicks the item at position (or its child view childId) in a list, laid out as on screen. */
    private static void clickItem(Activity activity, int listId, int position, int childId) {
        // Goes through the shared clickRow helper, which lays the list out before clicking.
        clickRow(activity.findViewById(listId), position, childId);
    }

    @Test
    public void recipeWithPictureIsAddedForChosenClassesAndListed() throws Exception {
        logIn("13800000001", PrincipalMainActivity.class);
        DailyCookDetailActivity list = open(DailyCookDetailActivity.class, new Intent(App.getInstance(), DailyCookDetailActivity.class));
        list.getRightView().performClick();
        CookDailyAddActivity add = follow(list, CookDailyAddActivity.class);
        grant(add);
        // Confirming with no date must be refused with a toast; confirming again without a picture
        // must be refused with a different toast.
        click(add, R.id.con_btn);
        assertEquals("请输入开始日期", ShadowToast.getTextOfLatestToast());
        click(add, R.id.today);
        click(add, R.id.cook_class);
        DayCookSelectClassActivity classes = follow(add, DayCookSelectClassActivity.class);
        // Two classes are seeded; select-all picks both, so the label joins their names with a
        // comma and the saved ids are "1,2".
        waitUntil("classes", () -> items(classes, R.id.recyclerView) == 2);
        click(classes, R.id.all_selected);
        click(classes, R.id.con_btn);
        assertEquals("小一班,中一班", ((TextView) add.findViewById(R.id.cook_class)).getText().toString());
        click(add, R.id.con_btn);
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
        click(add, R.id.add_iv);
        pick(add, "menu.png");
        click(add, R.id.con_btn);
        runServices(add);
        waitUntil("recipe saved", add::isFinishing);
        JsonObject recipe = backend.store().list("recipes").get(0).getAsJsonObject();
        assertEquals("1,2", recipe.get("clsIds").getAsString());
        String key = recipe.get("recipePic").getAsString().replaceFirst("^http://[^/]+/", "");
        assertNotNull(backend.file(key));
        waitUntil("recipe listed", () -> items(list, R.id.recyclerview) == 1);
    }

    @Test
    public void planIsAddedOnceItsPictureUploads() throws Exception {
        logIn("13800000001", PrincipalMainActivity.class);
        ClassPlanActivity plans = open(ClassPlanActivity.class, new Intent(App.getInstance(), ClassPlanActivity.class));
        waitUntil("classes", () -> items(plans, R.id.recycler_view) == 2);
        clickItem(plans, R.id.recycler_view, 0, 0);
        ClassPlanDetailActivity detail = follow(plans, ClassPlanDetailActivity.class);
        detail.getRightView().performClick();
        ClassPlanAddActivity add = follow(detail, ClassPlanAddActivity.class);
        grant(add);
        click(add, R.id.today);
        click(add, R.id.con_btn);
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
        click(add, R.id.add_iv);
        // Deleting the picked file makes its upload fail, so the first confirm must save no plan
        // and leave the screen open.
        new File(pick(add, "gone.png")).delete();
        click(add, R.id.con_btn);
        runServices(add);
        // Idles the main looper so failure callbacks posted there run before the assertion.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("a failed upload saves no plan", backend.store().list("plans").isEmpty() && !add.isFinishing());
        click(add, R.id.add_iv);
        // A second, real pick replaces the missing file, and this time the plan saves and the
        // screen finishes.
        pick(add, "plan.png");
        click(add, R.id.con_btn);
        runServices(add);
        waitUntil("plan saved", add::isFinishing);
        assertEquals("小一班", backend.store().list("plans").get(0).getAsJsonObject().get("clsNames").getAsString());
        waitUntil("plan listed", () -> items(detail, R.id.fragment_base_recycler_recycler_view) == 1);
    }

    @Test
    public void classPhotosAreUploadedTaggedAndJoinTheAlbum() throws Exception {
        logIn("13800000001", PrincipalMainActivity.class);
        ClassPhotosActivity albums = open(ClassPhotosActivity.class, new Intent(App.getInstance(), ClassPhotosActivity.class));
        ClassPhotosMangeActivity.startTo(albums, "小一班", "1");
        ClassPhotosMangeActivity album = follow(albums, ClassPhotosMangeActivity.class);
        grant(album);
        View selectBar = album.findViewById(R.id.bottom_btn_lin);
        // isShown is true only when the view and all its ancestors are visible.
        assertFalse("select bar outside select mode", selectBar.isShown());
        // The right view toggles select mode, showing the bottom bar and then hiding it again.
        album.getRightView().performClick();
        assertTrue(selectBar.isShown());
        album.getRightView().performClick();
        assertFalse(selectBar.isShown());
        assertTrue("上传 shown", album.getRightView2().isShown());
        album.getRightView2().performClick();
        String path = pick(album, "class.png");
        SelectChildLabelActivity tags = follow(album, SelectChildLabelActivity.class);
        // Confirming before choosing a tag is refused with a toast.
        click(tags, R.id.con_btn);
        assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());
        waitUntil("children", () -> items(tags, R.id.recycler_view) == 1);
        clickItem(tags, R.id.recycler_view, 0, R.id.name_tv);
        click(tags, R.id.con_btn);
        waitUntil("upload queued", () -> shadowOf(album.getApplication()).peekNextStartedService() != null);
        runServices(album);
        waitUntil("photo added", () -> backend.store().list("classPhotos").size() == 1);
        JsonObject photo = backend.store().list("classPhotos").get(0).getAsJsonObject();
        assertEquals("张小明", photo.get("photoTags").getAsString());
        assertNotNull(backend.file(photo.get("photoUrls").getAsString()));
        waitUntil("album reloaded", () -> items(album, R.id.rcv) == 2);
        List<DownUploadImgInfo> rows = LitePal.where("localPath = ?", path).find(DownUploadImgInfo.class);
        // After a successful upload the row stays in the database, with isUpload 0 and status 1.
        assertEquals(0, rows.get(0).getIsUpload());
        assertEquals(1, rows.get(0).getStatus());
    }

    @Test
    public void bigImageSavesThePhotoToTheGalleryAndDeletesItFromTheAlbum() throws Exception {
        // Seeds one photo straight into the store and puts its file under the same key, so the
        // album lists it and the download can fetch its bytes.
        JsonObject photo = new JsonObject();
        photo.addProperty("photoId", backend.store().newId(""));
        photo.addProperty("gdnId", "1");
        photo.addProperty("clsId", "1");
        photo.addProperty("userId", "1");
        photo.addProperty("photoUrls", "1/album/a.png");
        photo.addProperty("photoTags", "张小明");
        photo.addProperty("stuIds", "1");
        photo.addProperty("photoDate", "2024-03-01");
        backend.store().list("classPhotos").add(photo);
        backend.putFile("1/album/a.png", PNG);
        ClassPhotosMangeActivity album = openAlbum();
        waitUntil("album", () -> items(album, R.id.rcv) == 2);
        // The photo is at position 1 of the album list.
        clickItem(album, R.id.rcv, 1, R.id.cover_iv);
        ClassPhotosBigImgActivity big = follow(album, ClassPhotosBigImgActivity.class);
        assertEquals("张小明", ((TextView) big.findViewById(R.id.tag)).getText().toString());
        click(big, R.id.save_tv);
        runServices(big);
        waitUntil("saved", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载成功:" + Constants.DCIM));
        // substring(5) drops the five-character prefix of the toast, leaving the saved file's
        // path, whose bytes must equal the seeded PNG.
        assertArrayEquals(PNG, Files.readAllBytes(new File(ShadowToast.getTextOfLatestToast().substring(5)).toPath()));

        // Deleting asks for confirmation; once confirmed, the big view finishes and the album
        // reloads empty.
        click(big, R.id.delete_tv);
        confirm();
        assertTrue(big.isFinishing());
        waitUntil("deleted", () -> backend.store().list("classPhotos").isEmpty());
        RecyclerView list = album.findViewById(R.id.rcv);
        waitUntil("album reloaded", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
    }

    @Test
    public void failedUploadIsListedAsFailedAndRetriedFromTheUploadScreen() throws Exception {
        ClassPhotosMangeActivity album = openAlbum();
        File file = queuePhoto(album, "retry.png", false);
        // Moving the picture aside makes the upload fail; moving it back before the retry lets the
        // retry succeed.
        File aside = new File(file.getPath() + ".aside");
        assertTrue(file.renameTo(aside));
        ServiceController<? extends Service> upload = runServices(album).get(0);
        // The service stops itself once the upload ends, so its stop marks the failure as
        // recorded.
        waitUntil("upload failed", () -> shadowOf(upload.get()).isStoppedBySelf());
        // Status 2 is what the row holds after this failed upload.
        assertEquals(2, row(file).getStatus());
        click(album, R.id.status_lin);
        UploadStatusActivity status = follow(album, UploadStatusActivity.class);
        // The uploading header, the failed header, then the failed picture.
        List<?> shown = ((BaseQuickAdapter<?, ?>) ((RecyclerView) status.findViewById(R.id.recycle_view)).getAdapter()).getData();
        assertEquals(3, shown.size());
        // t is the section's payload row, which must be the failed picture.
        assertEquals(file.getPath(), ((ClassPhotoUploadSection) shown.get(2)).t.getLocalPath());

        assertTrue(aside.renameTo(file));
        // Clicking the failed picture's row restarts its upload, which runServices then runs.
        clickItem(status, R.id.recycle_view, 2, 0);
        runServices(status);
        waitUntil("photo added", () -> backend.store().list("classPhotos").size() == 1);
        // shown is the adapter's live data list, so it shrinks to the two headers once the retried
        // picture leaves it.
        waitUntil("upload list emptied", () -> shown.size() == 2);
        JsonObject photo = backend.store().list("classPhotos").get(0).getAsJsonObject();
        // The concatenation is empty only when both fields are empty.
        assertEquals("no tags when tagging is skipped", "", photo.get("photoTags").getAsString() + photo.get("stuIds").getAsString());
        assertEquals(1, row(file).getStatus());
    }

    @Test
    public void logoutAndExpiredLoginStopTheServicesAndAPendingUploadIsReportedFailed() throws Exception {
        ClassPhotosMangeActivity album = openAlbum();
        File file = queuePhoto(album, "late.png", true);
        // Registered before the services run, so the upload blocks at its first status-4 report
        // and is still under way at logout.
        Hold hold = new Hold();
        EventBus.getDefault().register(hold);
        try {
            List<ServiceController<? extends Service>> running = runServices(album);
            waitUntil("upload under way", () -> hold.holding);
            SettingActivity settings = open(SettingActivity.class, new Intent(App.getInstance(), SettingActivity.class));
            click(settings, R.id.con_btn);
            confirm();
            follow(settings, LoginActivity.class);
            // Logout stops both services, in this order.
            assertEquals(Arrays.asList(DownImgService.class.getName(), UploadService.class.getName()), stoppedServices());
            // Destroys the services as the system would after stopping them, then releases the
            // held upload so it can finish and record its outcome.
            running.forEach(ServiceController::destroy);
            hold.release.countDown();
            // The interrupted upload must be recorded with the failure status and add no photo.
            waitUntil("reported failed", () -> row(file).getStatus() == 2);
            assertTrue(backend.store().list("classPhotos").isEmpty());
        } finally {
            // Logout closed the album; the system destroys it, so it no longer listens.
            EventBus.getDefault().unregister(album);
            // Counting down again here means an earlier failed assertion cannot leave the upload
            // thread blocked.
            hold.release.countDown();
            EventBus.getDefault().unregister(hold);
        }

        logIn("13800000001", PrincipalMainActivity.class);
        // Revoking the token on the backend makes the next request from the list screen fail,
        // which must clear the login and stop both services again.
        backend.store().revokeToken(LoginDataUtil.getLoginData().getCurrentUserInfo().getTokenId());
        open(ClassPhotosActivity.class, new Intent(App.getInstance(), ClassPhotosActivity.class));
        waitUntil("logged out", () -> LoginDataUtil.getLoginData() == null);
        assertEquals(Arrays.asList(DownImgService.class.getName(), UploadService.class.getName()), stoppedServices());
    }

    private static List<String> stoppedServices() {
        // Drains the stopped-service queue in stop order; draining also empties it, so the second
        // check sees only stops made since the first.
        List<String> stopped = new ArrayList<>();
        for (Intent i; (i = shadowOf(App.getInstance()).getNextStoppedService()) != null; ) {
            stopped.add(i.getComponent().getClassName());
        }
        return stopped;
    }
}
