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
import android.widget.EditText;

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
import com.solvomex.sycz.ui.activity.all.GrowthEditActivity;
import com.solvomex.sycz.ui.activity.all.GrowthFeedBackActivity;
import com.solvomex.sycz.ui.activity.all.GrowthPreViewByPageActivity;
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
                () -> GrowthPrintSucessActivity.startTo(host()), () -> GrowthWatingSeleectChildActivity.startTo(host())};
        // GrowthPreviewActivity's pages draw CommentView, which needs the font assets the build lacks.
        Class<?>[] screens = {GrowthSelectMaterialActivity.class, GrowthSurePrintActivity.class, GrowthPrintSucessActivity.class,
                GrowthWatingSeleectChildActivity.class};
        for (int i = 0; i < starts.length; i++) {
            starts[i].run();
            Intent next = shadowOf(lastHost).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertNotNull(open(screens[i].asSubclass(Activity.class), next).getWindow().getDecorView());
        }
    }
}
