package com.solvomex.sycz.growth;

import static com.solvomex.sycz.growth.GrowthTest.clickItem;
import static com.solvomex.sycz.growth.GrowthTest.createTask;
import static com.solvomex.sycz.growth.GrowthTest.items;
import static com.solvomex.sycz.growth.GrowthTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.google.gson.JsonObject;
import com.solvomex.sycz.AppTest;
import com.solvomex.sycz.R;
import com.solvomex.sycz.app.App;
import com.solvomex.sycz.service.UploadService;
import com.solvomex.sycz.ui.activity.all.GrowthEditActivity;
import com.solvomex.sycz.ui.activity.all.GrowthFeedBackActivity;
import com.solvomex.sycz.ui.activity.all.GrowthPreViewByPageActivity;
import com.solvomex.sycz.ui.activity.all.GrowthPreviewActivity;
import com.solvomex.sycz.ui.activity.principal.GrowthByPointViewActivity;
import com.solvomex.sycz.ui.activity.principal.GrowthMakingDetailActivity;
import com.solvomex.sycz.ui.activity.principal.GrowthMakingSelectChildActivity;
import com.solvomex.sycz.ui.activity.principal.GrowthPrintSucessActivity;
import com.solvomex.sycz.ui.activity.principal.GrowthSelectMaterialActivity;
import com.solvomex.sycz.ui.activity.principal.GrowthSurePrintActivity;
import com.solvomex.sycz.ui.activity.principal.GrowthWatingDetailActivity;
import com.solvomex.sycz.ui.activity.principal.GrowthWatingSeleectChildActivity;
import com.solvomex.sycz.ui.activity.principal.PrincipalMainActivity;
import com.solvomex.sycz.ui.activity.teacher.TeacherGrowthMainActivity;
import com.solvomex.sycz.ui.fragment.principal.PrincipalGrowthMakingFragment;
import com.solvomex.sycz.ui.fragment.principal.PrincipalGrowthPrintFragment;
import com.solvomex.sycz.ui.fragment.principal.PrincipalGrowthWatingFragment;
import com.solvomex.sycz.ui.widget.growth.ItemData;
import com.solvomex.sycz.ui.widget.growth.ItemType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

/** Growth albums (F4, F5, F8): one child's pages edited and previewed, reports attached, the print screens. */
@RunWith(RobolectricTestRunner.class)
public class GrowthPagesTest extends AppTest {

    /** Pictures (template backgrounds, reports) load from the stand-in, as the app's requests do. */
    private void routeImages() {
        Glide.get(App.getInstance()).register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
                return (url, width, height) -> new DataFetcher<InputStream>() {
                    Response response;

                    @Override
                    public InputStream loadData(Priority priority) throws Exception {
                        response = backend.client().newCall(new Request.Builder().url(url.toStringUrl()).build()).execute();
                        return response.body().byteStream();
                    }

                    @Override
                    public void cleanup() {
                        if (response != null) {
                            response.close();
                        }
                    }

                    @Override
                    public String getId() {
                        return url.getCacheKey();
                    }

                    @Override
                    public void cancel() {
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }

    /** The teacher's class album with child 1 picked; its child's page screen. */
    private GrowthByPointViewActivity childPages() {
        createTask();
        logIn("13800000002", PrincipalMainActivity.class);
        routeImages();
        TeacherGrowthMainActivity albums = open(TeacherGrowthMainActivity.class,
                new Intent(App.getInstance(), TeacherGrowthMainActivity.class).putExtra("schoolId", "1"));
        waitUntil("class album", () -> items(albums, R.id.recycler_view) == 1);
        clickItem(albums, R.id.recycler_view, 0, 0);
        GrowthMakingDetailActivity detail = follow(albums, GrowthMakingDetailActivity.class);
        waitUntil("detail", () -> "管理孩子".equals(detail.getRightView().getText().toString()));
        detail.getRightView().performClick();
        GrowthMakingSelectChildActivity pick = follow(detail, GrowthMakingSelectChildActivity.class);
        waitUntil("children", () -> items(pick, R.id.recycler_view) == 1);
        click(pick, R.id.selected_all_tv);
        click(pick, R.id.sure_tv);
        waitUntil("child listed", () -> items(detail, R.id.child_rcv) == 2);
        clickItem(detail, R.id.child_rcv, 1, 0);
        return follow(detail, GrowthByPointViewActivity.class);
    }

    private static View commentField(View view) {
        if (view.getTag() instanceof ItemData
                && ((ItemData) view.getTag()).getItemType() == ItemType.ITEM_TYPE_COMMENT) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = commentField(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void teacherEditsChildPageAndPreviewShowsIt() {
        GrowthByPointViewActivity child = childPages();
        waitUntil("child's pages", () -> items(child, R.id.recycler_view) == 1);
        clickItem(child, R.id.recycler_view, 0, 0);
        GrowthPreViewByPageActivity preview = follow(child, GrowthPreViewByPageActivity.class);
        preview.getRightView().performClick();
        GrowthEditActivity edit = follow(preview, GrowthEditActivity.class);
        waitUntil("page shown", () -> commentField(edit.findViewById(R.id.gv_lin)) != null);

        commentField(edit.findViewById(R.id.gv_lin)).performClick();
        Intent feedback = shadowOf(edit).getNextStartedActivity();
        assertEquals(GrowthFeedBackActivity.class.getName(), feedback.getComponent().getClassName());
        shadowOf(edit).receiveResult(feedback, Activity.RESULT_OK, new Intent().putExtra("result", "爱画画的小明"));

        click(edit, R.id.save_btn);
        // The drawn page is uploaded by UploadService, then the page is saved.
        waitUntil("page drawn", () -> shadowOf(edit.getApplication()).peekNextStartedService() != null);
        Robolectric.buildService(UploadService.class, shadowOf(edit.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        waitUntil("page saved", edit::isFinishing);
        JsonObject page = null;
        for (com.google.gson.JsonElement e : backend.store().list("albumPages")) {
            if (e.getAsJsonObject().get("pageType").getAsInt() == 13) {
                page = e.getAsJsonObject();
            }
        }
        String pic = page.get("dtlPic").getAsString();
        assertNotNull(backend.file(pic.replace("http://oss.example/", "")));
        assertTrue(page.get("cfgArray").toString().contains("爱画画的小明"));
        assertEquals(pic, preview.getMList().get(0).getPic());
    }

    private FragmentActivity lastHost;

    private FragmentActivity host() {
        return lastHost = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void printScreensOpenWithSampleData() {
        FragmentActivity ctx = null;
        for (Fragment f : new Fragment[]{new PrincipalGrowthMakingFragment(), new PrincipalGrowthPrintFragment(), new PrincipalGrowthWatingFragment()}) {
            FragmentActivity host = ctx = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            assertTrue(f.getView() != null);
        }
        GrowthWatingDetailActivity.startTo(ctx, "小一班");
        assertEquals("小一班", open(GrowthWatingDetailActivity.class, shadowOf(ctx).getNextStartedActivity()).getTitleView().getText().toString());
        Runnable[] starts = {() -> GrowthSelectMaterialActivity.startTo(host()), () -> GrowthSurePrintActivity.startTo(host()),
                () -> GrowthPrintSucessActivity.startTo(host()), () -> GrowthWatingSeleectChildActivity.startTo(host()),
                () -> GrowthPreviewActivity.startTo(host(), "小明")};
        Class<?>[] screens = {GrowthSelectMaterialActivity.class, GrowthSurePrintActivity.class, GrowthPrintSucessActivity.class,
                GrowthWatingSeleectChildActivity.class, GrowthPreviewActivity.class};
        for (int i = 0; i < starts.length; i++) {
            starts[i].run();
            Intent next = shadowOf(lastHost).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertNotNull(open(screens[i].asSubclass(Activity.class), next).getWindow().getDecorView());
        }
    }
}
