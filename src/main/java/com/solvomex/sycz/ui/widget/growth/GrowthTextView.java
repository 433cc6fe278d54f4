/*
 * Lays out the text items of a page as absolutely placed text views inside a FrameLayout. setData
 * turns each item into a NoPaddingTextView styled from the item's colour, font, size, spacing and
 * alignment, and records the item's scaled box in mList. onLayout then places child i at box i, so
 * children and boxes must be added together and in the same order.
 */
package com.solvomex.sycz.ui.widget.growth;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.solvomex.sycz.ui.widget.NoPaddingTextView;

import java.util.ArrayList;
import java.util.List;

public class GrowthTextView extends FrameLayout {
    private Context mContext;

    public GrowthTextView(Context context) {
        this(context, null);
        mContext = context;
    }


    /**
     * Holds one box per child, in child order; onLayout looks boxes up by child index.
     */
    private List<TextPoint> mList = new ArrayList<>();


    public GrowthTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
    }

    /**
     * A null or empty list adds nothing. Sizes and positions are design units multiplied by scale
     * and truncated, e.g. leftX 100.6 at scale 1.5 gives x 150.
     */
    public void setData(List<ItemData> datas, float scale) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            ItemData itemData = datas.get(i);
            int width = (int) (itemData.getItemWidth() * scale);
            int height = (int) (itemData.getItemHeight() * scale);

            TextPoint textPoint = new TextPoint();
            textPoint.setWidth(width);
            textPoint.setHeight(height);
            Point point = new Point();
            point.set((int) (itemData.getLeftX() * scale), (int) (itemData.getLeftY() * scale));
            textPoint.setPoint(point);
            mList.add(textPoint);

            NoPaddingTextView textView = new NoPaddingTextView(mContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,height);
            textView.setLayoutParams(params);
            textView.setTag(itemData);

            // Matching ignores case. CENTER maps to horizontal centring only, an unrecognised
            // value leaves the view's default gravity, and a missing value means left.
            if (!TextUtils.isEmpty(itemData.getTextGravity())) {
                if (itemData.getTextGravity().toUpperCase().contentEquals("CENTER")) {
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                } else if (itemData.getTextGravity().toUpperCase().contentEquals("LEFT")) {
                    textView.setGravity(Gravity.LEFT);
                } else if (itemData.getTextGravity().toUpperCase().contentEquals("RIGHT")) {
                    textView.setGravity(Gravity.RIGHT);
                }
            } else {
                textView.setGravity(Gravity.LEFT);
            }

            if (!TextUtils.isEmpty(itemData.getText())) {
                textView.setText(itemData.getText());
            }

            //文字颜色
            if (TextUtils.isEmpty(itemData.getTextColor())) {
                textView.setTextColor(mContext.getResources().getColor(android.R.color.black));
            } else {
                // A string that Color.parseColor rejects is logged, and the text keeps its default
                // colour.
                try {
                    textView.setTextColor(Color.parseColor(itemData.getTextColor()));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            //设置文字字体样式
            if ("华康海报体".equals(itemData.getTextFont())) {
                textView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "font/DFPHaiBaoW12-GB.TTF"));
            } else {
                textView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "font/PingFangLight.ttf"));
            }

            if (!TextUtils.isEmpty(itemData.getTextSize())) {
                // Size is stored in px and scaled like the box, e.g. "24" at scale 1.5 gives 36px;
                // a non-integer string throws NumberFormatException out of setData.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Integer.parseInt(itemData.getTextSize()) * scale);
            }
            //设置字间距(API21起可用，以em为单位，所以把px值除以字体大小)
            if (!TextUtils.isEmpty(itemData.getWordSpacing())
                    && !TextUtils.isEmpty(itemData.getTextSize())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Both values are unscaled px, so their ratio is the em value at any scale,
                    // e.g. spacing "6" with size "24" gives 0.25em; platforms below API 21 skip
                    // this step.
                    textView.setLetterSpacing(Integer.parseInt(itemData.getWordSpacing()) / Float.valueOf(itemData.getTextSize()));
                }
            }
            //设置行间距
            if (!TextUtils.isEmpty(itemData.getLineSpacing())) {
                // With a multiplier of 0 the line height becomes exactly the added amount, so "30"
                // at scale 1.5 gives 45px lines.
                textView.setLineSpacing(Integer.parseInt(itemData.getLineSpacing())*scale,0);
            }
            addView(textView);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            TextPoint position = mList.get(i);
            childView.layout(position.getPoint().x, position.getPoint().y, position.getPoint().x + position.getWidth(),
                    position.getPoint().y + position.getHeight());
        }
    }

}
