/*
 * A comment-input dialog. It shows a hint, caps the text at limt characters (1000 by default) and
 * toggles the soft keyboard 200 ms after creation. After dismissal it hides the keyboard following
 * another 200 ms. The send button passes non-empty text to OnSendClickListener and dismisses in
 * either case. Both constructors cast the context to Activity, so callers must pass an Activity.
 */
package com.solvomex.sycz.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.solvomex.sycz.R;
import com.solvomex.sycz.ui.base.dialog.BaseDialog;

/**输入框弹窗*/
public class CommentInputDialog extends BaseDialog implements View.OnClickListener, TextWatcher {
    OnSendClickListener mListener;
    String hint;
    /**
     * Maximum text length enforced in onTextChanged; only the four-argument constructor changes
     * it.
     */
    int limt = 1000;

    public interface OnSendClickListener {
        void OnClick(String sendStr);
    }

    public CommentInputDialog(Context mContext, String hint, OnSendClickListener mListener) {
        super(mContext);
        // The cast throws if the context is not an Activity; the Activity is then used to reach
        // InputMethodManager.
        this.context = (Activity) mContext;
        this.mListener = mListener;
        this.hint = hint;
    }
    public CommentInputDialog(Context mContext, String hint, int limt,OnSendClickListener mListener) {
        super(mContext);
        this.context = (Activity) mContext;
        this.mListener = mListener;
        this.hint = hint;
        this.limt = limt;
    }

    @Override
    protected int setLayout() {
        return R.layout.dialog_comment_input;
    }

    Activity context;

    protected EditText inputEdt;

    protected TextView sendTv;

    @Override protected void onCreateDialog(Bundle savedInstanceState, View view) {

        initView(view);
        inputEdt.setHint(hint);
        inputEdt.addTextChangedListener(this);
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Hides the keyboard 200 ms after dismissal, using the edit text's window token.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeInputMethod(inputEdt);
                    }
                }, 200);
            }
        });
        // The keyboard toggle is posted 200 ms after the dialog content is set up, rather than run
        // immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showInputMethod();
            }
        }, 200);
    }

    private void showInputMethod() {
        //得到InputMethodManager的实例
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //切换软键盘状态
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void closeInputMethod(View view) {
        //得到InputMethodManager的实例
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() with no argument reports whether the input method is active at all; hiding is
        // skipped otherwise.
        if (imm.isActive()) {
            //关闭软键盘
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void initView(View view) {
        inputEdt = view.findViewById(R.id.input_edt);
        sendTv = view.findViewById(R.id.send_tv);
        sendTv.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.send_tv) {
            String text = inputEdt.getText().toString();
            // Empty text is not sent, but the dialog still closes.
            if (!TextUtils.isEmpty(text)) {
                mListener.OnClick(text);
            }
            dismiss();
        }
    }
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i1, int i2) {

        // Over-long input is cut back to limt characters and the cursor moves to the end, e.g.
        // with limt 5, pasting "abcdefg" leaves "abcde". The setText call re-enters this method,
        // but the length then equals limt, so it does not repeat.
        if (s != null && s.length() > limt) {
            inputEdt.setText(s.subSequence(0, limt));
            inputEdt.setSelection(inputEdt.getText().toString().length());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Forces a re-layout after each edit.
        inputEdt.requestLayout();
    }
}
