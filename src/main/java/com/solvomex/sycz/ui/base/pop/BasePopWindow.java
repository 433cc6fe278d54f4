/*
 * Abstract base for popups tied to an Activity. CreatePopupWindow stores the placement values,
 * inflates the subclass layout from setLayout and builds the PopupWindow from the size and
 * animation hooks, then lets onCreatePopupWindow wire up the inflated view before it is attached.
 * show must follow CreatePopupWindow, because it uses mPopWindow and the stored fields. It picks
 * screen-relative or anchor-relative placement from the stored from code and dims the Activity
 * window to half alpha. The dismiss listener set here restores full alpha, so dimming and
 * restoring both act on the same Activity window attributes.
 */
package com.solvomex.sycz.ui.base.pop;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.solvomex.sycz.R;

/**
 * 抽取PopWindow父类,供子类继承
 */
public abstract class BasePopWindow {
    /**
     * 注意Activity与Fragment showAtLocation()的设置
     */
    View contentView;
    protected PopupWindow mPopWindow;
    protected Activity cn;
    protected View parentView;
    /**
     * from holds a ShowMethod ordinal: 1 (AtLocation) selects screen placement in show, and any
     * other value selects drop-down placement under parentView.
     */
    int from, parentLayout;
    protected int x, y;

    public BasePopWindow CreatePopupWindow(Activity cn, View parentView, int parentLayout, int from, int x, int y) {
        this.cn = cn;
        this.from = from;
        this.parentView = parentView;
        this.parentLayout = parentLayout;
        this.x = x;
        this.y = y;
        contentView = LayoutInflater.from(cn).inflate(setLayout(), null);
        mPopWindow = new PopupWindow(this.cn);
        mPopWindow.setWidth(setWidth());
        mPopWindow.setHeight(setHeight());
        // The subclass hook runs after sizing but before setContentView, so it works on the
        // freshly inflated view.
        onCreatePopupWindow(contentView);
        // A non-null background drawable combined with setOutsideTouchable lets a tap outside the
        // popup close it, which in turn fires the alpha reset below.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setAnimationStyle(setAnimation());
        // A measure spec of 0 is UNSPECIFIED with size 0, so the content is measured at its
        // natural size.
        contentView.measure(0, 0);
        mPopWindow.setContentView(contentView);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // Undoes the 0.5 dim applied in show; this listener is the only place the alpha
                // goes back to 1.
                setBackGroundAlpha(1f);
            }
        });

        return this;
    }

    public void show() {
        // Compares the stored int with the enum ordinal, e.g. from = 1 matches AtLocation and from
        // = 0 falls through to the drop-down branch.
        if (ShowMethod.AtLocation.ordinal() == from) {
            showAtLocation(parentLayout, setGravity(), x, y);
        } else {
            showAsDropDown(parentView, x, y);

        }
        // The dim is applied after the popup is placed and stays until the dismiss listener resets
        // it.
        setBackGroundAlpha(0.5f);
        mPopWindow.update();
    }

    /**
     * 设置布局
     *
     * @return layoutId
     */
    protected abstract int setLayout();

    /**
     * 处理逻辑
     *
     * @param contentView 渲染的View
     */
    protected abstract void onCreatePopupWindow(View contentView);

    /**
     * 设置宽度
     *
     * @return
     */
    protected int setWidth() {
        return FrameLayout.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 设置高度
     *
     * @return
     */
    protected int setHeight() {
        return FrameLayout.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 设置动画
     *
     * @return
     */
    protected int setAnimation() {
        return R.style.AnimationPicker;
    }

    /**
     * 设置显示位置
     *
     * @return
     */
    protected int setGravity() {
        return Gravity.TOP | Gravity.LEFT;
    }

    /**
     * 获取PopWindow
     *
     * @return
     */
    public PopupWindow getPopWindow() {
        return mPopWindow;
    }

    /**
     * 获取Activity
     *
     * @return
     */
    public Activity getContext() {
        return cn;
    }

    /**
     * 相对父控件的位置（有偏移）
     *
     * @param layoutId 布局文件（弹窗依附于Activity的根视图显示）
     * @param gravity  显示的位置
     * @param x        水平偏移
     * @param y        垂直偏移
     */
    protected void showAtLocation(int layoutId, int gravity, int x, int y) {
        // Placement is measured against the Activity's decor view, so gravity and the x, y offsets
        // are relative to the whole window.
        View view = cn.getWindow().getDecorView();
        mPopWindow.showAtLocation(view, gravity, x, y);

    }

    /**
     * 相对父控件的位置（有偏移）
     *
     * @param anchor 相对哪个控件弹出window
     * @param x      水平偏移
     * @param y      垂直偏移
     */
    protected void showAsDropDown(View anchor, int x, int y) {
        mPopWindow.showAsDropDown(anchor, x, y);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    protected void setBackGroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) cn).getWindow()
                .getAttributes();
        // Alpha on the Activity window's attributes fades the whole screen behind the popup: 0.5
        // while shown, 1 after dismissal.
        lp.alpha = bgAlpha;
        ((Activity) cn).getWindow().setAttributes(lp);
    }

    /**
     * 关闭popWindow
     */
    protected void dismiss() {

        // The null check makes this a no-op before CreatePopupWindow has run, and the isShowing
        // check makes repeated calls harmless.
        if (mPopWindow != null && mPopWindow.isShowing()) {

            mPopWindow.dismiss();
        }
    }

    /**
     * popWindow是否正在显示
     */
    protected boolean isShowing() {

        if (mPopWindow != null) {

            return mPopWindow.isShowing();
        } else {
            return false;
        }
    }

    /**
     * AsDropDown 相对控件  AtLocation 相对屏幕位置显示
     */
    public enum ShowMethod {
        /**
         * show compares against these ordinals, so their order matters: AsDropDown is 0 and
         * AtLocation is 1.
         */
        AsDropDown, AtLocation,
    }
}
