/*
 * Edit text with a clear icon. A text watcher shows the icon as the right compound drawable while
 * the field has text. Releasing a touch within the rightmost 80 pixels of the view's visible area
 * empties the field, which in turn hides the icon again.
 */
package com.solvomex.sycz.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.solvomex.sycz.R;

public class DeleteEditText extends EditText {
     private Drawable drawableDelete;
     private Context mContext;

    public DeleteEditText(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public DeleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public DeleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init(){
        //使用默认的删除图标作为DrawableRight
        drawableDelete = mContext.getResources().getDrawable(R.mipmap.delete_edittext);
        // setCompoundDrawables needs drawables whose bounds are already set, so the intrinsic size
        // is applied once here.
        drawableDelete.setBounds(0, 0, drawableDelete.getIntrinsicWidth(), drawableDelete.getIntrinsicHeight());
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText("") from onTouchEvent, so the icon
                // tracks whether the text is empty.
                setIcon(length()>0);
            }
        });
        setIcon(false);
    }

    /**
     * 当ACTION_UP发生时，就进行判断，如果在图片的区域内则动作有效;
     *  不能将EditText的右边全部用于进行单击处理，否则，就不能使用EditText的长按功能，长按会出现放大镜以及复制，粘贴等功能。
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null != drawableDelete && event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int)event.getRawX();
            // The raw coordinates of the release are compared with the global visible rectangle
            // after its left edge is moved to 80 pixels from the right.
            int y = (int)event.getRawY();

            //获取EditText在窗口中的可见区域
            Rect rect = new Rect();
            getGlobalVisibleRect(rect);

            //使单击的有效区为右侧80像素
            rect.left = rect.right - 80;
            // The check does not test whether the icon is shown; releasing there on empty text
            // just sets empty text again.
            if(rect.contains(x, y)){
                //单击时这里进行删除的操作,可以是SET方法也可以是一些其他的自定义操作
                setText("");
            }
        }
        // The event is passed on in every case, so normal cursor placement and long-press still
        // work.
        return super.onTouchEvent(event);
    }

    private void setIcon(boolean visible) {
        Drawable x = visible ? drawableDelete : null;
        // Keeps the left, top and bottom drawables and replaces only the right one.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],
                x, getCompoundDrawables()[3]);
    }
}
