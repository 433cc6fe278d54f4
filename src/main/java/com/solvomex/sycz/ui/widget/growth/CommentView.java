/*
 * Hosts one NoPaddingTextView placed at scaled design coordinates inside a template page, used for
 * comment, input and title items. setData reads an ItemData, scales its size, position, text size
 * and spacing, styles the text view, tags it with the ItemData and wires click and text-change
 * handling. onLayout then places that first child at mStartPoint with the computed width and
 * height. Text changes flow back into the ItemData through InputTextWatcher, and getComment and
 * setComment work on child 0, so setData must run first. Touch dispatch hides the soft keyboard
 * when a tap lands outside a focused EditText.
 */
package com.solvomex.sycz.ui.widget.growth;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.solvomex.sycz.R;
import com.solvomex.sycz.ui.widget.NoPaddingTextView;
import com.solvomex.sycz.util.LogUtil;

/**
 * 评语按钮自定义View
 */

public class CommentView extends FrameLayout {
    /**
     * Scaled child size in pixels, set by setData; the defaults of 1 apply only if the view is
     * laid out before setData.
     */
    int width = 1;
    int height = 1;
    /**
     * Scaled top-left corner of the text view within this layout, used by onLayout.
     */
    private Point mStartPoint = new Point();
    OnButtonClickListener mOnButtonClickListener;
    Context mContext;
    NoPaddingTextView editText;

    public CommentView(Context context) {
        this(context,null);
        this.mContext = context;
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * 获取输入的值！
     * */
    public String getComment(){
        // Reads child 0, the view added by setData; before setData there is no child and this call
        // fails.
        NoPaddingTextView editText =  (NoPaddingTextView) this.getChildAt(0);
        return  editText.getText().toString();
    }

    public void setComment(String comment){
        NoPaddingTextView editText =  (NoPaddingTextView) this.getChildAt(0);
        // Changing the text fires InputTextWatcher, so the new comment is also written into the
        // ItemData.
        editText.setText(comment);
        editText.getText();
    }

    public void setData(final ItemData itemData, float scale, boolean edit, OnButtonClickListener listener) {
        if (itemData == null) {
            return;
        }
        this.mOnButtonClickListener = listener;

        float itemWidth = itemData.getItemWidth();
        float itemHeight = itemData.getItemHeight();
        // Design units times scale, truncated to int: an item 300 wide at scale 0.5 gives a 150px
        // view.
        width = (int) (itemWidth * scale);
        height = (int) (itemHeight * scale);
        LogUtil.d("评语按钮:" + width + "宽");
        LogUtil.d("评语按钮:" + height + "高");

        int startX = (int) (itemData.getLeftX() * scale);
        int startY = (int) (itemData.getLeftY() * scale);
        mStartPoint.set(startX, startY);
        LogUtil.d("评语起始:" + startX);
        LogUtil.d("评语起始:" + startY);
        editText = new NoPaddingTextView(mContext);
        editText.setBackgroundColor(0);

        // The tag is required, because NoPaddingTextView reads the ItemData from it on every draw
        // to wrap lines.
        editText.setTag(itemData);
        if(edit){
            editText.setBackgroundDrawable(getResources().getDrawable(R.drawable.growth_edit_bg));
        }else{
            editText.setBackground(null);
        }
        LayoutParams layoutParams = new LayoutParams(width, height);
        editText.setLayoutParams(layoutParams);

        // Matching ignores case; a value other than center, left or right keeps the text view's
        // default gravity, while an empty value forces left.
        if (!TextUtils.isEmpty(itemData.getTextGravity())) {
            if (itemData.getTextGravity().toUpperCase().contentEquals("CENTER")) {
                editText.setGravity(Gravity.CENTER_HORIZONTAL);
            } else if (itemData.getTextGravity().toUpperCase().contentEquals("LEFT")) {
                editText.setGravity(Gravity.LEFT);
            } else if (itemData.getTextGravity().toUpperCase().contentEquals("RIGHT")) {
                editText.setGravity(Gravity.RIGHT);
            }
        } else {
            editText.setGravity(Gravity.LEFT);
        }
        if (!TextUtils.isEmpty(itemData.getText())) {
            editText.setText(itemData.getText());
        } else {
            editText.setHint("");
        }
        if (TextUtils.isEmpty(itemData.getTextColor())) {
            editText.setTextColor(mContext.getResources().getColor(android.R.color.black));
        } else {
            // The color must be in a form Color.parseColor accepts, such as #RRGGBB, or an
            // IllegalArgumentException is thrown.
            editText.setTextColor(Color.parseColor(itemData.getTextColor()));
        }
        // Exactly one font name selects the bundled DFPHaiBao face; any other value, null
        // included, uses the PingFangLight face.
        if ("华康海报体".equals(itemData.getTextFont())) {
            Typeface fontFace = Typeface.createFromAsset(mContext.getAssets(), "font/DFPHaiBaoW12-GB.TTF");
            editText.setTypeface(fontFace);
        } else {
            Typeface fontFace = Typeface.createFromAsset(mContext.getAssets(), "font/PingFangLight.ttf");
            editText.setTypeface(fontFace);
        }
        if (!TextUtils.isEmpty(itemData.getTextSize())) {
            float size = Integer.parseInt(itemData.getTextSize());
            // Text size is set in pixels after scaling, so size 20 at scale 0.5 becomes 10px; the
            // unscaled value stays in ItemData for line wrapping.
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,size*scale);
        }
        //字间距
        if(!TextUtils.isEmpty(itemData.getWordSpacing())&&!TextUtils.isEmpty(itemData.getTextSize())){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Letter spacing is measured in ems, so the design spacing is divided by the
                // design text size: 4 over 20 gives 0.2 em, whatever the scale.
                float letterSpace = Integer.parseInt(itemData.getWordSpacing())/Float.valueOf(itemData.getTextSize());
                editText.setLetterSpacing(letterSpace);
            }

        }

        //行间距处理
        if(!TextUtils.isEmpty(itemData.getLineSpacing())) {
            // For drawing, only the added pixels count, since NoPaddingTextView reads
            // getLineSpacingExtra and not the multiplier.
            editText.setLineSpacing(Integer.parseInt(itemData.getLineSpacing())*scale, 0.0f);
        }

        // In both modes the text view is made non-focusable with no cursor; edits are reached
        // through the click listener instead.
        if(edit){
            editText.setFocusable(false);
            editText.setCursorVisible(false);
            editText.setFocusableInTouchMode(false);
            editText.requestFocus();
        }else{
            editText.setFocusable(false);
            editText.setCursorVisible(false);
            editText.setFocusableInTouchMode(false);
        }

        if(edit) {
            editText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnButtonClickListener != null) {
                        // The item is stored on this container's tag, not the text view's, so the
                        // listener can read it from the view it receives.
                        setTag(itemData);
                        // Comment items and input or title items go to different callbacks; any
                        // other item type does nothing on click.
                        if (itemData.getItemType() == ItemType.ITEM_TYPE_COMMENT) {
                            mOnButtonClickListener.onCommentClick(CommentView.this);
                        }else if(itemData.getItemType() == ItemType.ITEM_TYPE_INPUT||
                                itemData.getItemType() == ItemType.ITEM_TYPE_TITLE){
                            mOnButtonClickListener.onInputClick(CommentView.this);
                        }

                    }
                }
            });
        }else{
            editText.setOnClickListener(null);
        }

        addView(editText);

        // 添加输入框变化监听！
        editText.addTextChangedListener(new InputTextWatcher(itemData));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View view = getChildAt(0);
        if (view != null) {
            // Only child 0 is positioned, at mStartPoint and ignoring the frame's own bounds; with
            // scale 0.5 and leftX 100 the view starts at x 50.
            view.layout(mStartPoint.x, mStartPoint.y, mStartPoint.x + width, mStartPoint.y + height);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked before normal dispatch, and the event is always passed on, so taps still reach
        // children after the keyboard is hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mContext instanceof Activity) {
                View v = ((Activity) mContext).getCurrentFocus();
                if (isShouldHideKeyboard(v, ev)) {  //判断用户点击的是否是输入框以外的区域
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);   //收起键盘
                }

            }
        }
        return super.dispatchTouchEvent(ev);

    }

    /**
     * 判断用户点击的区域是否是输入框以外的区域
     *
     * @param v 现在的焦点控件
     * @param event 触摸事件
     * @return 焦点控件是输入框且点击在其区域以外时返回true
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {   //因为下面这段代码必须是view为editText才能执行，所以要在外层加一个判断
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationOnScreen(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();   //获得输入框距离下方边框的高度
            int right = left + v.getWidth();    //能够获取到获得输入框右边距的高度
            // Bounds are exclusive, so a tap exactly on an edge counts as outside and hides the
            // keyboard.
            if (event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom) {   //说明点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {    //点击的是输入框以外区域
                return true;
            }
        }
        return false;
    }

    private class InputTextWatcher implements TextWatcher {
        ItemData mItemData;

        public InputTextWatcher(ItemData layoutData){
            mItemData = layoutData;
        }
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Copies the current text of child 0 into the ItemData after every change.
            mItemData.setText(getComment());
        }
    }
}
