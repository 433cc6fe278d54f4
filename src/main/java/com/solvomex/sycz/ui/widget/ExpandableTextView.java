package com.solvomex.sycz.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvomex.sycz.R;

/**
 * Text block that shows at most COLLAPSED_LINES lines of a long text with a "全文" toggle below;
 * the toggle expands it to the full text and then reads "收起". Short texts show no toggle. Every
 * setText starts collapsed.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    private static final int COLLAPSED_LINES = 6;

    private TextView mContentTv;
    private TextView mToggleTv;
    private boolean mCollapsed = true;
    /** Set by setText; the next measure re-checks whether the text needs the toggle. */
    private boolean mRelayout;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());

        mContentTv = new TextView(context);
        mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mContentTv.setTextColor(getResources().getColor(R.color.text_color_333));
        mContentTv.setLineSpacing(0, 1.1f);
        mContentTv.setPadding(padding, 0, padding, 0);
        addView(mContentTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mToggleTv = new TextView(context);
        mToggleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mToggleTv.setTextColor(getResources().getColor(R.color.text_color_blue));
        mToggleTv.setPadding(padding, padding / 2, padding, padding / 2);
        mToggleTv.setText("全文");
        mToggleTv.setVisibility(GONE);
        mToggleTv.setOnClickListener(this);
        addView(mToggleTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        mCollapsed = true;
        mRelayout = true;
        mContentTv.setText(text);
        setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
        requestLayout();
    }

    public CharSequence getText() {
        return mContentTv.getText();
    }

    @Override
    public void onClick(View v) {
        mCollapsed = !mCollapsed;
        mToggleTv.setText(mCollapsed ? "全文" : "收起");
        mContentTv.setMaxLines(mCollapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mRelayout || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        // Measure the whole text first to learn whether it is longer than the collapsed height.
        mToggleTv.setVisibility(GONE);
        mContentTv.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mContentTv.getLineCount() <= COLLAPSED_LINES) {
            return;
        }
        mToggleTv.setText(mCollapsed ? "全文" : "收起");
        mToggleTv.setVisibility(VISIBLE);
        if (mCollapsed) {
            mContentTv.setMaxLines(COLLAPSED_LINES);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
