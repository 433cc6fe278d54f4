package com.solvomex.sycz.classlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvomex.sycz.AppTest;
import com.solvomex.sycz.R;
import com.solvomex.sycz.app.App;
import com.solvomex.sycz.db.DownUploadImgInfo;
import com.solvomex.sycz.service.UploadService;
import com.solvomex.sycz.tool.ACache;
import com.solvomex.sycz.ui.activity.all.DayCookSelectClassActivity;
import com.solvomex.sycz.ui.activity.all.LoginActivity;
import com.solvomex.sycz.ui.activity.all.SelectChildLabelActivity;
import com.solvomex.sycz.ui.activity.principal.ClassPhotosActivity;
import com.solvomex.sycz.ui.activity.principal.ClassPhotosMangeActivity;
import com.solvomex.sycz.ui.activity.principal.ClassPlanActivity;
import com.solvomex.sycz.ui.activity.principal.ClassPlanAddActivity;
import com.solvomex.sycz.ui.activity.principal.ClassPlanDetailActivity;
import com.solvomex.sycz.ui.activity.principal.CookDailyAddActivity;
import com.solvomex.sycz.ui.activity.principal.DailyCookDetailActivity;
import com.solvomex.sycz.ui.activity.principal.PrincipalMainActivity;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.List;

/** Class life (D1-D3, I1): recipes, plans and class photos, with their pictures uploaded by UploadService. */
@RunWith(RobolectricTestRunner.class)
public class ClassLifeTest extends AppTest {
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    private void logIn(String phone) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        ACache.get(login).put("agreement_state", "true");
        login.isAgreement = true;
        type(login, R.id.login_username, phone);
        type(login, R.id.login_password, "123456");
        click(login, R.id.con_btn);
        follow(login, PrincipalMainActivity.class);
    }

    /** Answers the picker the screen started with a small PNG file. */
    private static String pick(Activity activity, String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PNG);
        }
        waitUntil("picker", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return file.getPath();
    }

    /** Runs the services the activity started, as the system would. */
    private static void runServices(Activity activity) {
        for (Intent i; (i = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
            Robolectric.buildService(UploadService.class, i).create().startCommand(0, 1);
        }
    }

    private static void grant(Activity activity) {
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static int items(Activity activity, int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(id)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Clicks the item at position (or its child view childId) in a list, laid out as on screen. */
    private static void clickItem(Activity activity, int listId, int position, int childId) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        android.view.View item = list.findViewHolderForAdapterPosition(position).itemView;
        assertTrue((childId == 0 ? item : item.findViewById(childId)).performClick());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void recipeWithPictureIsAddedForChosenClassesAndListed() throws Exception {
        logIn("13800000001");
        DailyCookDetailActivity list = open(DailyCookDetailActivity.class, new Intent(App.getInstance(), DailyCookDetailActivity.class));
        list.getRightView().performClick();
        CookDailyAddActivity add = follow(list, CookDailyAddActivity.class);
        grant(add);
        click(add, R.id.con_btn);
        assertEquals("请输入开始日期", ShadowToast.getTextOfLatestToast());
        click(add, R.id.today);
        click(add, R.id.cook_class);
        DayCookSelectClassActivity classes = follow(add, DayCookSelectClassActivity.class);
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
        logIn("13800000001");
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
        new File(pick(add, "gone.png")).delete();
        click(add, R.id.con_btn);
        runServices(add);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("a failed upload saves no plan", backend.store().list("plans").isEmpty() && !add.isFinishing());
        click(add, R.id.add_iv);
        pick(add, "plan.png");
        click(add, R.id.con_btn);
        runServices(add);
        waitUntil("plan saved", add::isFinishing);
        assertEquals("小一班", backend.store().list("plans").get(0).getAsJsonObject().get("clsNames").getAsString());
        waitUntil("plan listed", () -> items(detail, R.id.fragment_base_recycler_recycler_view) == 1);
    }

    @Test
    public void classPhotosAreUploadedTaggedAndJoinTheAlbum() throws Exception {
        logIn("13800000001");
        ClassPhotosActivity albums = open(ClassPhotosActivity.class, new Intent(App.getInstance(), ClassPhotosActivity.class));
        ClassPhotosMangeActivity.startTo(albums, "小一班", "1");
        ClassPhotosMangeActivity album = follow(albums, ClassPhotosMangeActivity.class);
        grant(album);
        album.getRightView2().performClick();
        String path = pick(album, "class.png");
        SelectChildLabelActivity tags = follow(album, SelectChildLabelActivity.class);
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
        assertEquals(0, rows.get(0).getIsUpload());
        assertEquals(1, rows.get(0).getStatus());
    }
}
