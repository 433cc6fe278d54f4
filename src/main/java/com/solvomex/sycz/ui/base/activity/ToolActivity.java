package com.solvomex.sycz.ui.base.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.solvomex.sycz.ui.dialog.LoadingDialog;

/**
 * Base of every screen of the app: an AppCompatActivity without the action bar that offers the
 * loading overlay (showLoading/dissLoading), which its fragments also call through a cast.
 */
public class ToolActivity extends AppCompatActivity {

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screens draw their own title bar, so the theme's action bar is switched off. This
        // must run before the subclass calls setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 加载动画
     */
    public void showLoading() {
        // Requests may finish after the screen is closed; a dialog on a finishing window would leak.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dissLoading();
        super.onDestroy();
    }
}
