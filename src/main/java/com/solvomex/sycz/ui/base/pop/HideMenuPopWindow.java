/*
 * A one-button popup whose button shows the type text passed in. A tap hands this window and the
 * button's current text to the listener set through setPopDelLisener. The popup is focusable, has
 * a transparent background and wraps its content, and getHeight reports the measured content
 * height instead of the stored height value.
 */
package com.solvomex.sycz.ui.base.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvomex.sycz.R;

public class HideMenuPopWindow extends PopupWindow {
    private View mMenuView;
    /**
     * Holds this window so the anonymous click listener can pass it on; it is assigned at the end
     * of the constructor, before any click can arrive.
     */
    private HideMenuPopWindow instance;

    public HideMenuPopWindow(Activity context, final String type) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.quanzi_report_popwindow_layout,
                null);
        final TextView report_bt = mMenuView.findViewById(
                R.id.report_bt);
        report_bt.setText(type);
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with the non-null background set below lets the popup take focus and
        // close on an outside tap.
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        report_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is read at click time, so it is whatever the button shows then,
                // initially the type argument.
                lisener.setPopClick(instance, report_bt.getText().toString());
            }
        });
        instance = this;
    }

    @Override
    public int getHeight() {
        // Measures unconstrained on every call and returns the natural pixel height rather than
        // WRAP_CONTENT, so callers can compute offsets before the popup is shown.
        mMenuView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        return mMenuView.getMeasuredHeight();
    }

    public interface PopClickLisener {
        void setPopClick(HideMenuPopWindow popWindow, String typeStr);
    }

    private PopClickLisener lisener;

    public void setPopDelLisener(PopClickLisener popDelLisener) {
        this.lisener = popDelLisener;
    }

}
