/*
 * Shows a 10-second countdown after a phone-number change, then clears the session and opens the
 * login screen. The back button and back key are disabled, so the countdown's onFinish is the only
 * way forward that this class provides. onDestroy cancels the timer so that this path does not run
 * once the activity is gone.
 */
package com.solvomex.sycz.ui.activity.all;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.solvomex.sycz.R;
import com.solvomex.sycz.app.App;
import com.solvomex.sycz.service.DownImgService;
import com.solvomex.sycz.service.UploadService;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.LoginDataUtil;

public class ChangePhoneSuccessActivity extends BaseTitleActivity {

    public static void startTo(Context context) {
        context.startActivity(new Intent(context, ChangePhoneSuccessActivity.class));
    }
    protected ImageView phoneIv;
    protected TextView phoneTipTv;
    protected TextView phoneNumTv;
    protected TextView timeTv;

    private CountDownTimer timer;
    @Override
    protected int setLayout() {
        return R.layout.activity_change_phone_success;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("更换手机号");
        initView();
        initBeginTime();
    }
    /**
     * These empty overrides of the title back button and the system back key keep the user on this
     * screen until the countdown ends.
     */
    @Override
    protected void onBackClick(View view) {
    }

    @Override
    public void onBackPressed() {

    }

    private void initBeginTime() {
        // Runs 10,000 ms with 1,000 ms ticks; for example, 7,800 ms remaining displays
        // "7秒后跳回登录页面".
        timer = new CountDownTimer(1000 * 10, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long time = millisUntilFinished / 1000;
                timeTv.setText(time + "秒后跳回登录页面");
            }

            @Override
            public void onFinish() {
                // Push notifications, tags and alias are cleared before login data is deleted; 0
                // and 1 are the sequence values passed to the JPush calls.
                JPushInterface.clearAllNotifications(App.getInstance());
                JPushInterface.cleanTags(App.getInstance(), 0);
                JPushInterface.deleteAlias(App.getInstance(), 1);
                //退出登录时关闭后台服务
                DownImgService.stopDownService(ChangePhoneSuccessActivity.this);
                UploadService.stopUploadService(ChangePhoneSuccessActivity.this);
                // Stored login data is removed before App.closeAllActivity runs and LoginActivity
                // is started from this activity's context.
                LoginDataUtil.delLoginData();
                App.getInstance().closeAllActivity();
                LoginActivity.startTo(ChangePhoneSuccessActivity.this);
            }
        };
        timer.start();
    }

    private void initView() {
        phoneIv = (ImageView) findViewById(R.id.phone_iv);
        phoneTipTv = (TextView) findViewById(R.id.phone_tip_tv);
        phoneNumTv = (TextView) findViewById(R.id.phone_num_tv);
        timeTv = (TextView) findViewById(R.id.time_tv);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
