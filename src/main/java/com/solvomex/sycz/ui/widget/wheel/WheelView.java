/*
 * All of the wheel's state is one number, mScrollY, and the current item is always derived from it
 * by rounding to the nearest row. A drag changes it directly. On release, a fling, a snap or a
 * tap-scroll starts the Scroller, and while mAnimating is set, computeScroll copies the Scroller's
 * position into mScrollY each frame. finishScroll ends every animation by setting mScrollY to
 * exactly the current row. In cyclic mode mScrollY has no bounds and normalize wraps indices;
 * otherwise positions are clamped between the first and last rows. With no adapter or no items,
 * most calls return early.
 */
package com.solvomex.sycz.ui.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.solvomex.sycz.ui.widget.wheel.adapters.TextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker: draws the adapter's texts as rows, scrolls them by drag and fling and
 * always comes to rest with one row in the centre band, which is the current item. Each change of
 * the centre row is reported to the OnWheelChangedListeners. Optionally cyclic.
 */
public class WheelView extends View {
    /**
     * Both are in milliseconds, passed to Scroller.startScroll for a snap back onto a row and for
     * a tap that brings a row to the centre.
     */
    private static final int SNAP_DURATION = 250;
    private static final int TAP_SCROLL_DURATION = 300;

    private TextAdapter mAdapter;
    private boolean mCyclic;
    /**
     * After updateCurrentItem this equals normalize(round(mScrollY / mItemHeight)); on a cyclic
     * wheel of 5 items, mScrollY = 7 rows gives item 2.
     */
    private int mCurrentItem;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();

    /** Scroll position in pixels: item i is centred when it equals i * mItemHeight. */
    private float mScrollY;
    private int mItemHeight;
    /**
     * The number of rows in the measured height; this class has no setter, so the wheel always
     * asks for five rows.
     */
    private int mVisibleItems = 5;

    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private float mNormalTextSize;
    private float mSelectedTextSize;
    private int mNormalTextColor = Color.parseColor("#999999");
    private int mSelectedTextColor = Color.parseColor("#333333");

    private Scroller mScroller;
    /**
     * computeScroll reads the Scroller only while this is set, so forceFinished plus clearing this
     * stops an animation without a final jump.
     */
    private boolean mAnimating;
    private VelocityTracker mVelocityTracker;
    private float mLastY;
    private float mDownY;
    private boolean mDragging;
    private int mTouchSlop;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // Rows are 44 dp high; the text is 15 sp on other rows and 17 sp on the centre row,
        // blended by distance in onDraw.
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        mNormalTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        mSelectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.parseColor("#E5E5E5"));
        mLinePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    /** Sets the texts to show; the wheel goes back to item 0 without notifying. */
    public void setViewAdapter(TextAdapter adapter) {
        mAdapter = adapter;
        // A running animation is dropped so it cannot carry the old position into the new list.
        mScroller.forceFinished(true);
        mAnimating = false;
        mCurrentItem = 0;
        mScrollY = 0;
        requestLayout();
        invalidate();
    }

    /** A cyclic wheel runs on from the last item to the first and back. */
    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        if (listener != null && !mChangingListeners.contains(listener)) {
            mChangingListeners.add(listener);
        }
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Centres item index at once (wrapped for a cyclic wheel, clamped otherwise) and notifies the
     * listeners when the current item changes.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        index = normalize(index);
        mScroller.forceFinished(true);
        mAnimating = false;
        // The index was normalized, so this also folds a cyclic wheel's far-off position back into
        // range.
        mScrollY = index * (float) mItemHeight;
        updateCurrentItem();
        invalidate();
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /** Wraps (cyclic) or clamps an item index into range. */
    private int normalize(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        if (mCyclic) {
            // The second modulo handles negatives: index -1 with 5 items gives (-1 + 5) % 5 = 4.
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    private void updateCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Math.round sends a position exactly half a row past a row to the next row: with 100 px
        // rows, mScrollY 149 gives row 1 and 150 gives row 2.
        int newItem = normalize(Math.round(mScrollY / mItemHeight));
        if (newItem != mCurrentItem) {
            int oldItem = mCurrentItem;
            mCurrentItem = newItem;
            // A copy is iterated so a listener may add listeners during its own call.
            for (OnWheelChangedListener listener : new ArrayList<>(mChangingListeners)) {
                listener.onChanged(this, oldItem, newItem);
            }
        }
    }

    private float minScroll() {
        return 0;
    }

    private float maxScroll() {
        return Math.max(0, getItemsCount() - 1) * (float) mItemHeight;
    }

    private void clampScroll() {
        // A cyclic wheel has no bounds; only finishScroll and setCurrentItem fold its position
        // back into range.
        if (!mCyclic) {
            mScrollY = Math.max(minScroll(), Math.min(maxScroll(), mScrollY));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredHeight = mVisibleItems * mItemHeight + getPaddingTop() + getPaddingBottom();
        float maxTextWidth = 0;
        mTextPaint.setTextSize(mSelectedTextSize);
        for (int i = 0; i < getItemsCount(); i++) {
            maxTextWidth = Math.max(maxTextWidth, mTextPaint.measureText(mAdapter.getItemText(i).toString()));
        }
        // The width is the widest text at the selected size plus one row height of margin, so the
        // centre row fits without ellipsizing.
        int desiredWidth = (int) Math.ceil(maxTextWidth) + mItemHeight + getPaddingLeft() + getPaddingRight();
        desiredWidth = Math.max(desiredWidth, getSuggestedMinimumWidth());
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int contentTop = getPaddingTop();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float centerY = contentTop + contentHeight / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // Texts wider than this are cut with an ellipsis; half a row height is left as margin.
        float textWidth = getWidth() - getPaddingLeft() - getPaddingRight() - mItemHeight / 2f;

        // Band around the selected row.
        canvas.drawLine(getPaddingLeft(), centerY - mItemHeight / 2f, getWidth() - getPaddingRight(), centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(getPaddingLeft(), centerY + mItemHeight / 2f, getWidth() - getPaddingRight(), centerY + mItemHeight / 2f, mLinePaint);
        if (count == 0) {
            return;
        }

        canvas.save();
        canvas.clipRect(getPaddingLeft(), contentTop, getWidth() - getPaddingRight(), contentTop + contentHeight);
        // halfRows is the number of rows between the centre and an edge: 2.5 for five rows of
        // content. range adds a row on each side so that rows partly inside the clip are still
        // drawn; with 2.5 that is 4 rows each way, and those more than 3 rows from the centre are
        // skipped below.
        float halfRows = contentHeight / 2f / mItemHeight;
        int centre = Math.round(mScrollY / mItemHeight);
        int range = (int) Math.ceil(halfRows) + 1;
        for (int k = centre - range; k <= centre + range; k++) {
            if (!mCyclic && (k < 0 || k >= count)) {
                continue;
            }
            float itemCenterY = centerY + (k * (float) mItemHeight - mScrollY);
            float distance = Math.abs(itemCenterY - centerY) / mItemHeight;
            if (distance > halfRows + 0.5f) {
                continue;
            }
            // The size shrinks linearly from the selected size to the normal size over the first
            // row of distance, while the colour switches only within half a row of the centre.
            boolean selected = distance < 0.5f;
            float fraction = Math.min(1f, distance);
            mTextPaint.setTextSize(mSelectedTextSize - (mSelectedTextSize - mNormalTextSize) * fraction);
            mTextPaint.setColor(selected ? mSelectedTextColor : mNormalTextColor);
            // Alpha fades with distance but never drops below a quarter: with halfRows 2.5, a row
            // 2 away gets 255 x (1 - 2 / 3.5), about 109.
            int alpha = (int) (255 * Math.max(0.25f, 1f - distance / (halfRows + 1f)));
            mTextPaint.setAlpha(alpha);

            // normalize wraps k on a cyclic wheel; on a plain wheel the check above has already
            // kept k in range.
            CharSequence text = mAdapter.getItemText(normalize(k));
            CharSequence shown = textWidth > 0
                    ? TextUtils.ellipsize(text, mTextPaint, textWidth, TextUtils.TruncateAt.END)
                    : text;
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // The ascent is negative, so this puts the middle of the text's ascent-to-descent span
            // on the row centre.
            float baseline = itemCenterY - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(shown, 0, shown.length(), centerX, baseline, mTextPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel leaves the event to View's default handling.
        if (!isEnabled() || getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mAnimating = false;
                mLastY = event.getY();
                mDownY = event.getY();
                mDragging = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over a gesture that starts here.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = event.getY();
                // Movement within the touch slop does not scroll, so a slightly shaky tap still
                // counts as a tap.
                if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // A finger moving up lowers y and raises mScrollY, which brings later rows
                    // toward the centre.
                    mScrollY += mLastY - y;
                    clampScroll();
                    updateCurrentItem();
                    invalidate();
                }
                mLastY = y;
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    float velocityY = mVelocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > mMinFlingVelocity) {
                        // The tracker gives the finger's velocity in pixels per second. It is
                        // negated because the Scroller drives mScrollY, which grows as the finger
                        // moves up.
                        fling((int) -velocityY);
                    } else {
                        snap();
                    }
                } else {
                    // A tap on a row above or below the centre brings that row to the centre.
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    // The offset from the centre is rounded to whole rows: a tap 1.3 rows below
                    // the centre gives 1, so the next row scrolls in, and a tap within half a row
                    // of the centre only snaps.
                    int rows = Math.round((event.getY() - centerY) / mItemHeight);
                    if (rows != 0) {
                        scrollByItems(rows);
                    } else {
                        snap();
                    }
                    performClick();
                }
                recycleVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                snap();
                recycleVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void fling(int velocityY) {
        int start = Math.round(mScrollY);
        // A cyclic fling has no real limits; half the int range keeps the Scroller's arithmetic
        // from overflowing.
        int minY = mCyclic ? Integer.MIN_VALUE / 2 : (int) minScroll();
        int maxY = mCyclic ? Integer.MAX_VALUE / 2 : (int) maxScroll();
        mScroller.fling(0, start, 0, velocityY, 0, 0, minY, maxY);
        // Ends the fling on a row.
        int target = Math.round(mScroller.getFinalY() / (float) mItemHeight) * mItemHeight;
        if (!mCyclic) {
            target = (int) Math.max(minScroll(), Math.min(maxScroll(), target));
        }
        mScroller.setFinalY(target);
        mAnimating = true;
        postInvalidateOnAnimation();
    }

    private void snap() {
        int start = Math.round(mScrollY);
        int target = Math.round(mScrollY / mItemHeight) * mItemHeight;
        if (!mCyclic) {
            target = (int) Math.max(minScroll(), Math.min(maxScroll(), target));
        }
        mScroller.forceFinished(true);
        // A fractional position that rounds to the target still gets a zero-length scroll that
        // lands on it; only an exact match ends at once.
        if (target != start || mScrollY != target) {
            mScroller.startScroll(0, start, 0, target - start, SNAP_DURATION);
            mAnimating = true;
            postInvalidateOnAnimation();
        } else {
            finishScroll();
        }
    }

    private void scrollByItems(int rows) {
        int start = Math.round(mScrollY);
        // The count starts from the row nearest the current position, so the tap moves relative to
        // the row shown in the centre.
        int target = (Math.round(mScrollY / mItemHeight) + rows) * mItemHeight;
        if (!mCyclic) {
            target = (int) Math.max(minScroll(), Math.min(maxScroll(), target));
        }
        mScroller.forceFinished(true);
        mScroller.startScroll(0, start, 0, target - start, TAP_SCROLL_DURATION);
        mAnimating = true;
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (!mAnimating) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            // Each frame moves the position, clamps it and reports row changes as they pass the
            // centre, not only at the end.
            mScrollY = mScroller.getCurrY();
            clampScroll();
            updateCurrentItem();
            postInvalidateOnAnimation();
        } else {
            // Once the Scroller has finished, its final position is used directly and finishScroll
            // settles on that row.
            mScrollY = mScroller.getFinalY();
            clampScroll();
            finishScroll();
        }
    }

    /** Settles exactly on the current row; a cyclic wheel also folds its position back into range. */
    private void finishScroll() {
        mAnimating = false;
        updateCurrentItem();
        // On a cyclic wheel with 5 items, a position of 7 rows becomes 2 rows here, so mScrollY
        // does not keep growing over many spins.
        mScrollY = mCurrentItem * (float) mItemHeight;
        invalidate();
    }
}
