package com.solvomex.sycz.ui.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Base of the bottom sheets: shows the subclass's layout (setLayout()) and hands it to
 * onCreateDialog.
 */
public abstract class BaseBottomSheetDialog extends BottomSheetDialog {

    public BaseBottomSheetDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(setLayout(), null);
        setContentView(view);
        onCreateDialog(savedInstanceState, view);
    }

    protected abstract int setLayout();

    /**
     * Binds the views of setLayout(); view is its root.
     */
    protected abstract void onCreateDialog(Bundle savedInstanceState, View view);
}
