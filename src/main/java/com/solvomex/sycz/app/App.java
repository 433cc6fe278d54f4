package com.solvomex.sycz.app;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ResponseHeader;
import com.solvomex.sycz.service.DownImgService;
import com.solvomex.sycz.service.UploadService;
import com.solvomex.sycz.ui.activity.all.LoginActivity;
import com.solvomex.sycz.util.LoginDataUtil;

import cn.jpush.android.api.JPushInterface;

import org.litepal.LitePal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The Application: sets up OkGo and LitePal, keeps the running activities so that
 * closeAllActivity() can finish them all, sends the user back to LoginActivity when a request
 * answers that the login has expired (R.string.user_login_action from OkHttpUtil), and initialises
 * the third-party SDKs once the user has agreed (initSdk).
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
        IntentFilter filter = new IntentFilter(getString(R.string.user_login_action));
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(loginExpiredReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginExpiredReceiver, filter);
        }
    }

    /** The login has expired: the same teardown as a logout, then the login screen. */
    private final BroadcastReceiver loginExpiredReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ResponseHeader header = (ResponseHeader) intent.getSerializableExtra(getString(R.string.message_head_key));
            if (header != null) {
                Toast.makeText(App.this, header.getMessage(), Toast.LENGTH_SHORT).show();
            }
            JPushInterface.clearAllNotifications(App.this);
            DownImgService.stopDownService(App.this);
            UploadService.stopUploadService(App.this);
            closeAllActivity();
            LoginDataUtil.delLoginData();
            startActivity(new Intent(App.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    };

    /** Finishes every running activity (logout, account deletion, password or phone change). */
    public void closeAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /** Initialises the SDKs that need the device id, after READ_PHONE_STATE is granted. */
    public static void initSdk() {
        JPushInterface.init(instance);
    }
}
