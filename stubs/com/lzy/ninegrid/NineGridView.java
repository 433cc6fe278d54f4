/*
 * Stand-in for NineGridView (com.lzy.ninegrid), which no registry serves. A ViewGroup showing up
 * to nine pictures of its adapter: one picture as a larger square (two thirds of the width), four
 * as a 2 x 2 grid, any other count in rows of three; cells are square with a 3dp gap. Cells load
 * their thumbnails through the ImageLoader set with setImageLoader, or through Glide when none is
 * set, and a tap is handed to the adapter's onImageItemClick.
 */
package com.lzy.ninegrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class NineGridView extends ViewGroup {
    /** Loads a picture into a cell or the preview. */
    public interface ImageLoader {
        void onDisplayImage(Context context, ImageView imageView, String url);

        /** A cached copy of the picture at {@code url}, or null. */
        default Bitmap getCacheImage(String url) {
            return null;
        }
    }

    private static final int MAX_COUNT = 9;
    private static ImageLoader sImageLoader;

    private final int mGap;
    private NineGridViewAdapter mAdapter;
    private List<ImageInfo> mImageInfo;
    private int mColumns;
    private int mCellSize;
    private int mSingleSize;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGap = Math.round(3 * context.getResources().getDisplayMetrics().density);
    }

    public static void setImageLoader(ImageLoader imageLoader) {
        sImageLoader = imageLoader;
    }

    /** Loads {@code url} into {@code imageView} with the set loader, or Glide. */
    public static void displayImage(Context context, ImageView imageView, String url) {
        if (sImageLoader != null) {
            sImageLoader.onDisplayImage(context, imageView, url);
            return;
        }
        try {
            Glide.with(context).load(url).into(imageView);
        } catch (IllegalArgumentException e) {
            // The screen is already gone; nothing to show.
        }
    }

    /** Shows the adapter's pictures, reusing the cells already there. */
    public void setAdapter(final NineGridViewAdapter adapter) {
        mAdapter = adapter;
        mImageInfo = adapter == null ? null : adapter.getImageInfo();
        int count = mImageInfo == null ? 0 : Math.min(MAX_COUNT, mImageInfo.size());
        if (count == 0) {
            removeAllViews();
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        for (int i = 0; i < count; i++) {
            ImageView cell;
            if (i < getChildCount()) {
                cell = (ImageView) getChildAt(i);
            } else {
                cell = adapter.generateImageView(getContext());
                addView(cell, generateDefaultLayoutParams());
            }
            final int index = i;
            final List<ImageInfo> info = mImageInfo;
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onImageItemClick(getContext(), NineGridView.this, index, info);
                }
            });
            displayImage(getContext(), cell, info.get(i).getThumbnailUrl());
        }
        mColumns = count == 4 ? 2 : 3;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int count = getChildCount();
        int contentWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        mCellSize = Math.max(0, (contentWidth - 2 * mGap) / 3);
        mSingleSize = contentWidth * 2 / 3;
        int height = 0;
        if (count == 1) {
            height = mSingleSize;
            measureCell(getChildAt(0), mSingleSize);
        } else if (count > 1) {
            int rows = (count + mColumns - 1) / mColumns;
            height = rows * mCellSize + (rows - 1) * mGap;
            for (int i = 0; i < count; i++) {
                measureCell(getChildAt(i), mCellSize);
            }
        }
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private static void measureCell(View child, int size) {
        int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        child.measure(spec, spec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 1) {
            getChildAt(0).layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + mSingleSize, getPaddingTop() + mSingleSize);
            return;
        }
        for (int i = 0; i < count; i++) {
            int row = i / mColumns;
            int column = i % mColumns;
            int left = getPaddingLeft() + column * (mCellSize + mGap);
            int top = getPaddingTop() + row * (mCellSize + mGap);
            getChildAt(i).layout(left, top, left + mCellSize, top + mCellSize);
        }
    }
}
