/*
 * A download progress dialog for an APK. It shows a title and, in force-update mode, a message
 * while hiding the cancel button. updateProgress takes a percentage and, at 100 or more, swaps the
 * message to a completion text and reveals the install button. Cancel notifies DownCallBack and
 * dismisses, while install notifies but leaves the dialog open. initDialogParams centres the
 * window at full display width with a 0.8 dim behind it.
 */
package com.solvomex.sycz.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvomex.sycz.R;
import com.solvomex.sycz.ui.base.dialog.BaseDialog;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/** 下载进度提示框 */
public class DownApkDialog extends BaseDialog implements View.OnClickListener {
    String title, text;
    Context cn;
    protected TextView message;
    protected MaterialProgressBar progressBar;
    protected TextView cancel, install;
    protected TextView sure;
    protected View rootView;
    TextView titleTv;
    DownCallBack mCallBack;

    public interface DownCallBack {
        void onCancel();

        void onInstall();
    }

    /**
     * When false, the message stays GONE and the cancel button stays visible.
     */
    boolean isForceUpdate = false;

    public DownApkDialog(Context mContext, String title, String text, boolean isForceUpdate, DownCallBack callBack) {
        super(mContext);
        this.cn = mContext;
        this.title = title;
        this.text = text;
        this.isForceUpdate = isForceUpdate;
        this.mCallBack = callBack;
    }

    @Override
    protected int setLayout() {
        return R.layout.dialog_down_apk;
    }

    @Override
    protected void onCreateDialog(Bundle savedInstanceState, View view) {

        initView(view);
        // Outside taps do not close the dialog, so it closes only through the cancel path.
        setCanceledOnTouchOutside(false);
        titleTv.setText(title);
        if (isForceUpdate) {
            message.setVisibility(View.VISIBLE);
            message.setText(text);
            // INVISIBLE rather than GONE keeps the cancel button's space in the layout, so the
            // other views do not shift.
            cancel.setVisibility(View.INVISIBLE);
        } else {
            message.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.cancel) {
            if (mCallBack != null) {

                mCallBack.onCancel();
            }
            // Dismissal happens even when no callback is set.
            dismiss();
        } else if (v.getId() == R.id.install) {
            // The install path does not dismiss, so the dialog stays on screen after the callback.
            if (mCallBack != null) {

                mCallBack.onInstall();

            }

        }


    }

    @Override
    public void initDialogParams() {
        Window dialogWindow = getWindow();
        // The cast requires the context to be an Activity, which supplies the window manager for
        // the display width.
        WindowManager manager = ((Activity) cn).getWindowManager();
        // 获取对话框当前的参数值
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // 获取屏幕宽度
        Display d = manager.getDefaultDisplay();
        // The dialog spans the full display width in pixels.
        lp.width = (int) d.getWidth();
        lp.alpha = 1.0f;
        // A dim of 0.8 darkens the screen behind the dialog strongly, while the dialog itself
        // stays fully opaque.
        dialogWindow.setDimAmount(0.8f);
        dialogWindow.setAttributes(lp);
    }

    private void initView(View view) {
        message = view.findViewById(R.id.message);
        progressBar = view.findViewById(R.id.progress_bar);
        // A maximum of 100 makes progress a percentage, matching the completion check in
        // updateProgress.
        progressBar.setMax(100);
        cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        install = view.findViewById(R.id.install);
        install.setOnClickListener(this);
        titleTv = view.findViewById(R.id.title);

    }
    public void updateProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }

        // Completion is detected at 100 or more, e.g. 100 or 105; in non-force mode the message
        // stays GONE, so only the revealed install button shows completion.
        if (progress >= 100) {
            message.setText("下载完成");
            install.setVisibility(View.VISIBLE);
        }
    }
}
