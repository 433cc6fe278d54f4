/*
 * A bottom-anchored, full-width text-input dialog with a title, a cancel button and a sure button.
 * Type selects a numeric or text keyboard, and both allow several lines. The constructors can
 * pre-fill text and show an indent button, which rewrites the text so each line begins with one
 * indent prefix. Sure hides the keyboard, passes the text to OnButtonClickListener, clears the
 * field and dismisses, while cancel hides the keyboard and dismisses.
 */
package com.solvomex.sycz.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvomex.sycz.R;
import com.solvomex.sycz.ui.base.dialog.BaseDialog;
import com.solvomex.sycz.util.KeyboardUtil;

/**输入框弹窗*/
public class InputDialog extends BaseDialog implements View.OnClickListener {
    OnButtonClickListener mListener;
    /**类型 数字或者字符串*/
    Type mInputType;
    String mTitle, mText;
    protected EditText editText;
    protected TextView cancelTv;
    protected TextView titleTv;
    protected TextView sureTv;
    protected LinearLayout bottomLin;
    protected TextView sjTv;
    private String mTextSize;
    private String mWordSpace;
    private boolean mIndent;


    protected View rootView;

    @Override
    protected int setLayout() {
        return R.layout.input_dialog;
    }

    /**
     * Length cap checked in afterTextChanged; once the text reaches total characters it is cut to
     * total − 1, e.g. with total 10, typing the tenth character leaves nine.
     */
    int total = Integer.MAX_VALUE;
    public InputDialog(Context mContext, String title, Type type, OnButtonClickListener mListener) {
        // Every constructor passes the InputKeyBoradStyle theme to the base dialog.
        super(mContext,R.style.InputKeyBoradStyle);
        this.mContext = mContext;
        this.mListener = mListener;
        this.mTitle = title;
        this.mInputType = type;
    }

    public InputDialog(Context mContext, String title, String text,Type type, boolean indent, OnButtonClickListener mListener) {
        super(mContext,R.style.InputKeyBoradStyle);
        this.mContext = mContext;
        this.mListener = mListener;
        this.mTitle = title;
        this.mText = text;
        this.mIndent = indent;
        this.mInputType = type;
    }

    public InputDialog(Context mContext, String title, String text, String textSize, String wordSpace, Type type, boolean indent, OnButtonClickListener mListener) {
        super(mContext,R.style.InputKeyBoradStyle);
        this.mContext = mContext;
        this.mListener = mListener;
        this.mTitle = title;
        this.mText = text;
        this.mTextSize = textSize;
        this.mWordSpace = wordSpace;
        this.mIndent = indent;
        this.mInputType = type;
    }

    Context mContext;


    /**
     * titleTv is null until onCreateDialog has run, so a first call only shows the dialog, and the
     * constructor title applies instead.
     */
    public void updateShow(String title) {
        if (titleTv != null) {
            titleTv.setText(title);
        }
        show();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onCreateDialog(Bundle savedInstanceState, View view) {

        initView(view);
        titleTv.setText(mTitle);
        // NUM brings up the numeric keyboard and anything else the text keyboard; both add the
        // multi-line flag.
        if (mInputType == Type.NUM) {
            editText.setInputType(EditorInfo.TYPE_CLASS_NUMBER |
                    EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);
        } else {
            editText.setInputType(EditorInfo.TYPE_CLASS_TEXT |
                    EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);
        }
        // Together with the multi-line flag, these make long input wrap onto new lines instead of
        // scrolling sideways.
        editText.setSingleLine(false);
        editText.setHorizontallyScrolling(false);
        // Pre-fills only non-empty text and places the cursor at its end.
        if (!TextUtils.isEmpty(mText)) {
            editText.setText(mText);
            editText.setSelection(editText.getText().toString().length());
        }

        setCanceledOnTouchOutside(false);
    }


    @Override
    public void initDialogParams() {
        Window dialogWindow = getWindow();
        // The context must be an Activity, because its window manager supplies the display width.
        WindowManager manager = ((Activity) mContext).getWindowManager();
        // 获取对话框当前的参数值
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Bottom gravity plus full display width makes the dialog span the screen above the
        // keyboard area.
        dialogWindow.setGravity(Gravity.BOTTOM);
        // 获取屏幕宽度
        Display d = manager.getDefaultDisplay();
        lp.width = (int) d.getWidth();
        lp.alpha = 1.0f;
        dialogWindow.setAttributes(lp);
    }

    public enum Type {
        /**数字或者字符串*/
        STR, NUM
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_tv) {
            // The keyboard is hidden before dismissal on both buttons.
            KeyboardUtil.hideInputMethod(mContext,editText);
            dismiss();
        } else if (v.getId() == R.id.sure_tv) {
            KeyboardUtil.hideInputMethod(mContext,editText);
            if (mListener != null) {
                    // The text is handed over before the field is cleared, so a later show of this
                    // same instance starts empty.
                    mListener.OnSure(editText.getText().toString());
                    editText.setText("");
            }
            dismiss();
        }

    }


    private void initView(View view) {
        cancelTv = view.findViewById(R.id.cancel_tv);
        cancelTv.setOnClickListener(this);
        titleTv = view.findViewById(R.id.title_tv);
        sureTv = view.findViewById(R.id.sure_tv);
        sureTv.setOnClickListener(this);
        editText =
                (EditText) view.findViewById(R.id.editText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(android.text.Editable s) {

                if (editText.getText() != null
                        && editText.getText().toString().length() >= total) {
                    // Truncation moves the cursor to the end so typing continues there.
                    editText.setText(editText.getText().toString().substring(0, total - 1));
                    editText.setSelection(editText.getText().toString().length());
                }
            }
        });

        bottomLin=view.findViewById(R.id.bottom_lin);
        // The indent row is shown only when indent is true; the first constructor leaves it false.
        if (!mIndent) {
            bottomLin.setVisibility(View.GONE);
        } else {
            bottomLin.setVisibility(View.VISIBLE);
        }
        sjTv=view.findViewById(R.id.sj_tv);
        sjTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // After trim, the first indent prefix and each prefix after a newline are removed,
            // then one is added after every newline and at the start. For example, "a\nb" becomes
            // prefix+"a\n"+prefix+"b", and pressing again yields the same text.
            String str=editText.getText().toString().trim();
            str=str.replaceFirst("　　","");
            str=str.replace("\n　　","\n");
            str=str.replace("\n","\n　　");
            editText.setText("　　"+str);
            editText.setSelection(editText.getText().toString().length());


            }
        });
    }

    @FunctionalInterface
    public interface OnButtonClickListener {
        void OnSure(String sendStr);
    }
}
