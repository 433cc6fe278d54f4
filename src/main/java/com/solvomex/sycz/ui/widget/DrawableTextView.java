/*
 * Claims a touch gesture that starts on the right compound drawable. ACTION_DOWN records whether
 * it hit, the later MOVE, UP and CANCEL events of that gesture are then consumed here, and the
 * listener fires only if UP also lands on the drawable. Without a listener, and for gestures that
 * start elsewhere, every event goes to the normal TextView handling.
 */
package com.solvomex.sycz.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * TextView that reports a tap on its right-hand compound drawable to a DrawableRightClickListener
 * (used as the title of the title bar, e.g. with a drop-down arrow). Other taps behave as usual.
 */
public class DrawableTextView extends AppCompatTextView {

    /** Told when the right drawable is tapped. */
    public interface DrawableRightClickListener {
        void onDrawableRightClickListener(View view);
    }

    private DrawableRightClickListener mDrawableRightClickListener;
    /**
     * True from a DOWN that hit the drawable until the UP or CANCEL ending that gesture; it
     * decides whether the later events are consumed here.
     */
    private boolean mDownOnRightDrawable;

    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableRightClickListener(DrawableRightClickListener listener) {
        this.mDrawableRightClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDrawableRightClickListener != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownOnRightDrawable = isOnRightDrawable(event);
                    if (mDownOnRightDrawable) {
                        // Returning true on DOWN keeps the rest of this gesture on this view, and
                        // skipping super means no normal press or click starts.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mDownOnRightDrawable) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mDownOnRightDrawable) {
                        // Cleared before the callback, so the next gesture starts from a new DOWN
                        // check.
                        mDownOnRightDrawable = false;
                        // Lifting off the drawable drops the tap, as with a normal button, but the
                        // UP is still consumed.
                        if (isOnRightDrawable(event)) {
                            mDrawableRightClickListener.onDrawableRightClickListener(this);
                        }
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (mDownOnRightDrawable) {
                        mDownOnRightDrawable = false;
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /** Whether the touch falls on the right drawable (with the drawable padding as slack). */
    private boolean isOnRightDrawable(MotionEvent event) {
        // Index 2 is the right (or end) slot; when only a relative end drawable was set, the
        // absolute array can hold null there, so the relative one is tried.
        Drawable right = getCompoundDrawables()[2];
        if (right == null) {
            right = getCompoundDrawablesRelative()[2];
        }
        if (right == null) {
            return false;
        }
        // The bounds width is used once set, else the intrinsic width.
        int drawableWidth = right.getBounds().width() > 0 ? right.getBounds().width() : right.getIntrinsicWidth();
        // Example: width 300, right padding 10, drawable 24, drawable padding 6 gives left = 260,
        // so x from 260 to 300 counts, right padding included, over the full height.
        float left = getWidth() - getPaddingRight() - drawableWidth - getCompoundDrawablePadding();
        return event.getX() >= left && event.getX() <= getWidth()
                && event.getY() >= 0 && event.getY() <= getHeight();
    }
}
