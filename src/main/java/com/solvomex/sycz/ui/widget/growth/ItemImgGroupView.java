package com.solvomex.sycz.ui.widget.growth;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The image layer of a page: one ItemImgView per image item, placed at its scaled position and
 * turned by the item's rotation. Child i is placed by mList entry i.
 */
public class ItemImgGroupView extends FrameLayout {
    private Context mContext;
    private List<TextPoint> mList = new ArrayList<>();

    public ItemImgGroupView(Context context) {
        this(context, null);
    }

    public ItemImgGroupView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
    }

    /**
     * Adds one ItemImgView per item, in list order (GrowthView sorts by zIndex). Scale converts
     * template pixels to screen pixels. Appends; a second call adds a second set.
     */
    public void setData(List<ItemData> datas, float scale, boolean edit, OnButtonClickListener listener) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            ItemData itemData = datas.get(i);
            if (itemData == null) {
                continue;
            }
            int width = (int) (itemData.getItemWidth() * scale);
            int height = (int) (itemData.getItemHeight() * scale);

            TextPoint textPoint = new TextPoint();
            textPoint.setWidth(width);
            textPoint.setHeight(height);
            Point point = new Point();
            point.set((int) (itemData.getLeftX() * scale), (int) (itemData.getLeftY() * scale));
            textPoint.setPoint(point);
            mList.add(textPoint);

            ItemImgView itemImgView = new ItemImgView(mContext);
            itemImgView.setLayoutParams(new LayoutParams(width, height));
            // Turned about its own centre, as the template describes the item by centre and angle.
            itemImgView.setRotation(itemData.getRotate());
            itemImgView.setData(itemData, scale, edit, listener);
            addView(itemImgView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children get exactly their item size, whatever this layer's own size is.
        int count = Math.min(getChildCount(), mList.size());
        for (int i = 0; i < count; i++) {
            TextPoint position = mList.get(i);
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(position.getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(position.getHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = Math.min(getChildCount(), mList.size());
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            TextPoint position = mList.get(i);
            childView.layout(position.getPoint().x, position.getPoint().y,
                    position.getPoint().x + position.getWidth(), position.getPoint().y + position.getHeight());
        }
    }
}
