package com.solvomex.sycz.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lzy.okgo.OkGo;

import org.litepal.LitePal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The Application: sets up OkGo and LitePal, keeps the running activities so that
 * closeAllActivity() can finish them all, and initialises the third-party SDKs once the user has
 * agreed (initSdk).
 */
public class App extends Application {
    private static App instance;

    private final List<Activity> activities = new ArrayList<>();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        OkGo.getInstance().init(this);
        LitePal.initialize(this);
        for (String dir : new String[]{Constants.PICTURE_CACHE_PATH, Constants.PICTURE_CACHE_CROP_PATH, Constants.PICTURE_DOWN_PATH, Constants.DCIM}) {
            new File(dir).mkdirs();
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /** Finishes every running activity (logout, account deletion, password or phone change). */
    public void closeAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /** Initialises the SDKs that need the device id, after READ_PHONE_STATE is granted. */
    public static void initSdk() {
    }
}
