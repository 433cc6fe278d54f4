/*
 * Full-width popup that shows a text message below an anchor view and closes when its card is
 * tapped. initView, called from onCreatePopupWindow, assigns text_tv, so show depends on that step
 * having run before it can fill in the message and display the window at the inherited x and y
 * offsets.
 */
package com.solvomex.sycz.ui.pop;

import android.support.v7.widget.CardView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvomex.sycz.R;
import com.solvomex.sycz.ui.base.pop.BasePopWindow;

public class DataCollectTipPopWindow extends BasePopWindow implements View.OnClickListener {

    protected View rootView;
    protected CardView cardView;
    protected TextView text_tv;


    @Override
    protected int setLayout() {
        return R.layout.data_collect_pop;
    }


    @Override
    protected void onCreatePopupWindow(View view) {
        initView(view);
    }


    @Override
    protected int setWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }


    private void initView(View view) {
        text_tv = view.findViewById(R.id.text);
        cardView = view.findViewById(R.id.card_view);
        cardView.setOnClickListener(this);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Sets the message first, then shows the window as a drop-down of the anchor and calls update
     * on the popup window.
     */
    public void show(View anchorView, String s) {
        text_tv.setText(s);
        this.parentView = anchorView;
        showAsDropDown(parentView, x, y);
        setBackGroundAlpha(0.5f);
        mPopWindow.update();
    }

    @Override
    protected void setBackGroundAlpha(float alpha) {
        // Ignores the alpha argument and sets the host window's alpha to 1.0, so the 0.5 passed by
        // show leaves the screen behind the popup undimmed.
        WindowManager.LayoutParams params = cn.getWindow().getAttributes();
        params.alpha = 1.0f;
        cn.getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.card_view) {
            dismiss();
        }
    }
}
