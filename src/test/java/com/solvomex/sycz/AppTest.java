package com.solvomex.sycz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.solvomex.sycz.app.App;
import com.solvomex.sycz.app.Constants;
import com.solvomex.sycz.ui.activity.all.LoginActivity;
import com.solvomex.sycz.tool.ACache;
import com.solvomex.sycz.util.LoginDataUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import backend.Backend;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What the app's tests share: the backend stand-in, with OkGo's client and Glide's loading pointed at
 * it as the start does, a clean login state, and waiting for requests while the main looper runs.
 */
public abstract class AppTest {
    /** A one-pixel PNG picture, as a picker hands back a file. */
    protected static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    protected Backend backend;
    /** The app's backend calls (they carry v=) that went out over plain HTTP. */
    private final List<String> plainCalls = new CopyOnWriteArrayList<>();

    @Before
    public void startBackend() {
        backend = Backend.start();
        OkHttpClient.Builder client = backend.client().newBuilder();
        // The app calls its backend over TLS; the stand-in then takes the call as plain HTTP.
        client.interceptors().add(0, chain -> {
            if (!chain.request().isHttps() && chain.request().url().queryParameter("v") != null) {
                plainCalls.add(chain.request().url().encodedPath());
            }
            return chain.proceed(chain.request());
        });
        OkGo.getInstance().setOkHttpClient(client.build());
        // Glide's pictures (logos, head pictures, album backgrounds) load from the stand-in too.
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
        LoginDataUtil.delLoginData();
        Constants.userRoleType = null;
        Constants.IS_REG_NOW = false;
        ACache.get(App.getInstance()).put("agreement_state", null);
    }

    @After
    public void stopBackend() {
        backend.stop();
        // Screens left open by one test must not receive the next test's events, and FileProvider
        // must not keep the roots of an earlier test's folders.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        assertEquals("backend calls over plain HTTP", Collections.emptyList(), plainCalls);
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // Up to 20 seconds: the machines may be small and busy.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Starts an activity the way the app would, and brings it to the resumed state. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Waits for the next activity the app starts, then opens it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        waitUntil("start of " + type.getSimpleName(), () -> {
            // Other intents on the way (a permission request, a browser) are passed over.
            for (Intent next; (next = shadowOf(from).peekNextStartedActivity()) != null; shadowOf(from).getNextStartedActivity()) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        });
        return open(type, shadowOf(from).getNextStartedActivity());
    }

    /** Logs in by password through LoginActivity, consent given, in place of whoever was logged in. */
    protected static LoginActivity logIn(String phone) {
        // The last session's screens first take the replies still on their way, and send what
        // those make them send while that session still stands.
        waitUntil("the last session's calls", AppTest::noCallOnItsWay);
        LoginDataUtil.delLoginData();
        LoginActivity login = open(LoginActivity.class, new Intent());
        ACache.get(login).put("agreement_state", "true");
        login.isAgreement = true;
        type(login, R.id.login_username, phone);
        type(login, R.id.login_password, "123456");
        click(login, R.id.con_btn);
        return login;
    }

    /** True once no backend call is on its way and the replies that came in have reached their screens. */
    private static boolean noCallOnItsWay() {
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        if (calls.runningCallsCount() > 0) {
            return false;
        }
        shadowOf(Looper.getMainLooper()).idle();
        return calls.runningCallsCount() == 0;
    }

    /** Logs in and opens the home screen that the login goes on to. */
    protected static <T extends Activity> T logIn(String phone, Class<T> home) {
        return follow(logIn(phone), home);
    }

    /** Runs the services of this type that the app has started, each on its own start intent. */
    protected static void runStartedServices(Class<? extends Service> type) {
        for (Intent i; (i = shadowOf(App.getInstance()).getNextStartedService()) != null; ) {
            Robolectric.buildService(type, i).create().startCommand(0, 1);
        }
    }

    /** The rows a list shows, not counting the empty view it shows while it has no data. */
    protected static int rows(View list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
        if (adapter == null || adapter instanceof BaseQuickAdapter && ((BaseQuickAdapter<?, ?>) adapter).getData().isEmpty()) {
            return 0;
        }
        return adapter.getItemCount();
    }

    /** A list laid out as on a tall phone screen, so that its rows are in the view tree. */
    protected static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The view of a list's row at an adapter position, once the list has it, the list laid out. */
    protected static View row(View list, int position) {
        waitUntil("row " + position, () -> rows(list) > position);
        return laidOut((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks a list's row at a position, or the row's child view childId, and runs what it posts. */
    protected static void clickRow(View list, int position, int childId) {
        View row = row(list, position);
        assertTrue((childId == 0 ? row : row.findViewById(childId)).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("clickable " + activity.getResources().getResourceEntryName(id), view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
