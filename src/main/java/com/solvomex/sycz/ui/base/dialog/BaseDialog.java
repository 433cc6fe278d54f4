package com.solvomex.sycz.ui.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's dialogs: shows the subclass's layout (setLayout()) without a title, hands it to
 * onCreateDialog, then sizes the window in initDialogParams.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(setLayout(), null);
        setContentView(view);
        // The layouts draw their own background.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        onCreateDialog(savedInstanceState, view);
        initDialogParams();
    }

    protected abstract int setLayout();

    /**
     * Binds the views of setLayout(); view is its root.
     */
    protected abstract void onCreateDialog(Bundle savedInstanceState, View view);

    /**
     * Sizes and places the window: full width at the bottom of the screen unless overridden.
     */
    public void initDialogParams() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
    }
}
