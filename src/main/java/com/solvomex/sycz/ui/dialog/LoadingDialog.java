/*
 * Shows a loading dialog that the back key and outside taps cannot close, over a window that is
 * not dimmed. The message view stays as the layout defines it until one of the setText overloads
 * fills it and makes it visible.
 */
package com.solvomex.sycz.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solvomex.sycz.R;

public class LoadingDialog extends Dialog {
    private TextView mTextView = null;
    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
        setContentView(R.layout.dialog_loading);
        // Null if the layout has no view with the platform message id, and then both setText
        // overloads do nothing.
        mTextView = findViewById(android.R.id.message);

        getWindow().setDimAmount(0);//设置背景不变暗
        setCancelable(false);//设置不能点击返回键和对话框外区域取消对话框
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setText(String text){
        if(mTextView != null){
            mTextView.setText(text);
            mTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes a string resource id, not a number to be printed.
     */
    public void setText(int text){
        if(mTextView != null){
            mTextView.setText(text);
            mTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 拦截用户点击，不透传事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumed arrive here; the down action is reported as
        // unhandled, and every other action goes to the Dialog default.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            return false;
        }else{
            return super.onTouchEvent(event);
        }
    }
}
