/*
 * Each setData or displayControl call settles the add sign or the change/delete buttons for the
 * new source at once, clears the picture and decodes the bitmap on OutputToolOther.IMAGE_EXECUTOR.
 * The result is posted to the main thread and applied only if no newer load has started since,
 * tracked by mLoadSeq. Every tap goes through canEdit(), which needs edit mode, a bound item and
 * the item's own edit flag. A tap on the picture of an empty slot means add, on a filled slot it
 * means change.
 */
package com.solvomex.sycz.ui.widget.growth;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvomex.sycz.R;
import com.solvomex.sycz.util.DensityUtil;
import com.solvomex.sycz.util.LogUtil;

/**
 * One image slot of a page. Shows the item's picture (centre-cropped, with the stored crop applied
 * to a server original); in edit mode an editable slot also shows an add sign when empty, or
 * change and delete buttons when filled, and reports taps to the OnButtonClickListener.
 */
public class ItemImgView extends FrameLayout {
    private Context mContext;
    private ImageView mImageView;
    private ImageView mAddView;
    private LinearLayout mBtnLin;
    private ItemData mItemData;
    private OnButtonClickListener mListener;
    /**
     * Edit mode of the whole page, set by setData; canEdit() also needs the item's own flag.
     */
    private boolean mEditMode;
    /** Source shown now (local path or URL); null when the slot is empty. */
    private String mShownPath;
    /** Bumped on every load, so a late result of an older load is dropped. */
    private int mLoadSeq;
    /**
     * Brings decoded bitmaps from the executor thread back to the main thread, where the views may
     * be touched.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public ItemImgView(Context context) {
        this(context, null);
    }

    public ItemImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    private void initViews() {
        mImageView = new ImageView(mContext);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mAddView = new ImageView(mContext);
        mAddView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mAddView.setImageResource(R.mipmap.add_photos);
        int addSize = DensityUtil.dip2px(mContext, 40);
        addView(mAddView, new LayoutParams(addSize, addSize, Gravity.CENTER));
        mAddView.setVisibility(GONE);

        mBtnLin = new LinearLayout(mContext);
        mBtnLin.setOrientation(LinearLayout.HORIZONTAL);
        int margin = DensityUtil.dip2px(mContext, 4);
        TextView changeBtn = createButton("更换");
        TextView delBtn = createButton("删除");
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnParams.leftMargin = margin;
        mBtnLin.addView(changeBtn, btnParams);
        // Copying btnParams gives the delete button its own params with the same 4 dp left margin.
        mBtnLin.addView(delBtn, new LinearLayout.LayoutParams(btnParams));
        LayoutParams linParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT);
        linParams.rightMargin = margin;
        linParams.bottomMargin = margin;
        addView(mBtnLin, linParams);
        mBtnLin.setVisibility(GONE);

        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canEdit() || mListener == null) {
                    return;
                }
                // Decided by what is shown (mShownPath), not by the item's stored fields.
                if (TextUtils.isEmpty(mShownPath)) {
                    mListener.onAddImgClick(ItemImgView.this, mImageView, mItemData);
                } else {
                    mListener.onChangeImgClick(ItemImgView.this, mImageView, mItemData);
                }
            }
        });
        mAddView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canEdit() && mListener != null) {
                    mListener.onAddImgClick(ItemImgView.this, mImageView, mItemData);
                }
            }
        });
        changeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canEdit() && mListener != null) {
                    mListener.onChangeImgClick(ItemImgView.this, mImageView, mItemData);
                }
            }
        });
        delBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canEdit() && mListener != null) {
                    mListener.onDelImgClick(ItemImgView.this, mImageView, mItemData);
                }
            }
        });
        // setOnClickListener above made the picture clickable; it is switched off so taps pass
        // through until setData decides through canEdit().
        mImageView.setClickable(false);
    }

    private TextView createButton(String text) {
        TextView button = new TextView(mContext);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        button.setTextColor(Color.parseColor("#1E88E5"));
        button.setBackgroundResource(R.drawable.growth_btn_bg);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    private boolean canEdit() {
        return mEditMode && mItemData != null && mItemData.isCanEdit();
    }

    /**
     * Binds the slot to its item and shows the item's picture: the local file when there is one,
     * else the image URL.
     */
    public void setData(ItemData itemData, float scale, boolean edit, OnButtonClickListener listener) {
        mItemData = itemData;
        mEditMode = edit;
        mListener = listener;
        // Set before the null check, so a slot rebound to a null item stops taking taps.
        mImageView.setClickable(canEdit());
        if (itemData == null) {
            return;
        }
        // A non-empty local path wins over the URL; when both are empty, displayControl empties
        // the slot.
        String source = !TextUtils.isEmpty(itemData.getImgLocalPath()) ? itemData.getImgLocalPath() : itemData.getImgUrl();
        displayControl(itemData, mImageView, source);
    }

    /**
     * Shows path (a local file or a URL) in imageView, or empties the slot when path is empty. In
     * edit mode the add sign or the change/delete buttons follow.
     */
    public void displayControl(ItemData itemData, ImageView imageView, String path) {
        // A null itemData keeps the bound item, so a caller can swap just the picture.
        if (itemData != null) {
            mItemData = itemData;
        }
        if (imageView == null) {
            imageView = mImageView;
        }
        mImageView.setClickable(canEdit());
        // Each call takes a new number and only the callback holding the latest one may set the
        // bitmap; for example with loads 3 and 4 running, if 3 finishes last its 3 differs from
        // mLoadSeq 4 and it is dropped.
        final int seq = ++mLoadSeq;
        mShownPath = TextUtils.isEmpty(path) ? null : path;
        // Cleared at once so the old picture is not shown while the new one loads.
        imageView.setImageDrawable(null);
        if (mShownPath == null) {
            mAddView.setVisibility(canEdit() ? VISIBLE : GONE);
            mBtnLin.setVisibility(GONE);
            return;
        }
        mAddView.setVisibility(GONE);
        mBtnLin.setVisibility(canEdit() ? VISIBLE : GONE);

        // Copied into finals so the background task works on this call's values, whatever later
        // calls change in the fields.
        final ImageView target = imageView;
        final ItemData data = mItemData;
        final String source = mShownPath;
        // Requested size is the layout params size in pixels, which ItemImgGroupView sets to the
        // scaled item size; MATCH_PARENT and WRAP_CONTENT are negative and give 0 here.
        final int reqWidth = getLayoutParams() != null && getLayoutParams().width > 0 ? getLayoutParams().width : 0;
        final int reqHeight = getLayoutParams() != null && getLayoutParams().height > 0 ? getLayoutParams().height : 0;
        // Only the application context is handed to the loader.
        final Context appContext = mContext.getApplicationContext();
        OutputToolOther.IMAGE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The stored crop belongs to a server original; a freshly cropped local file has
                // isNeedCrop false and is shown as it is.
                boolean applyCrop = data != null && data.isNeedCrop();
                final Bitmap bitmap = OutputToolOther.loadItemBitmap(appContext, data, source, reqWidth, reqHeight, applyCrop);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A newer displayControl has run meanwhile, so this older result must not
                        // overwrite the current picture or refill a slot that was emptied.
                        if (seq != mLoadSeq) {
                            return;
                        }
                        if (bitmap != null) {
                            target.setImageBitmap(bitmap);
                        } else {
                            // A failed load leaves the picture blank, with the add sign and
                            // buttons still as set for a filled slot.
                            LogUtil.e("ItemImgView: image not loaded " + source);
                        }
                    }
                });
            }
        });
    }
}
