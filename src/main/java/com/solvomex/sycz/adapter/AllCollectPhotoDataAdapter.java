/*
 * Each row shows a child's name and two photo slots filled in order from the item's server URLs. A
 * filled slot loads its picture with Glide and shows a delete icon, and an empty slot clears its
 * image and can be tapped. Both kinds of tap are reported through the adapter's item-child click
 * listener, each with a different meaning for the position argument.
 */
package com.solvomex.sycz.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.AllCollectBean;

import java.util.List;

/**
 * 全员采集照片数据适配器
 */
public class AllCollectPhotoDataAdapter extends BaseQuickAdapter<AllCollectBean, BaseViewHolder> {
    public AllCollectPhotoDataAdapter(List<AllCollectBean> data) {
        super(R.layout.adapter_data_collection_photo_single_child, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, AllCollectBean item) {
        helper.setText(R.id.point_tv, item.getChildName());
        FrameLayout[] pointImgs = new FrameLayout[2];
        pointImgs[0] = helper.getView(R.id.point_img_1);
        pointImgs[1] = helper.getView(R.id.point_img_2);

        for (int i = 0; i < 2; i++) {
            FrameLayout photoContainer = pointImgs[i];
            // Relies on the slot layout placing the image as child 1 and the delete view as child
            // 2 of each FrameLayout.
            ImageView photo = (ImageView) photoContainer.getChildAt(1);
            final View deleteView = photoContainer.getChildAt(2);
            // With one URL, slot 0 is filled and slot 1 is empty; URLs beyond the second are not
            // shown.
            if (i < item.getSerUrls().size()) {
                //设置图片
                String path = item.getSerUrls().get(i);
                // A path not starting with "http" is treated as relative and given a fixed base
                // URL prefix.
                if (!path.startsWith("http")) {
                    path = "http://media-bucket.example/" + path;
                }
                Glide.with(mContext).load(path).into(photo);
                deleteView.setVisibility(View.VISIBLE);
                // Copied into a final local so the click listener can capture the slot index.
                final int index = i;
                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For a delete tap, the row position travels in the view's tag and the
                        // position argument carries the slot index, 0 or 1.
                        v.setTag(helper.getPosition());
                        getOnItemChildClickListener().onItemChildClick(AllCollectPhotoDataAdapter.this, v, index);
                    }
                });
                // Cleared because a recycled view may still hold the empty-slot listener.
                photo.setOnClickListener(null);
            } else {
                //移除
                photo.setImageBitmap(null);
                //设置事件
                photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For an empty-slot tap, the position argument is the row position, unlike
                        // the delete tap above.
                        getOnItemChildClickListener().onItemChildClick(AllCollectPhotoDataAdapter.this, v, helper.getPosition());
                    }
                });
                deleteView.setVisibility(View.GONE);
                // Removed so a recycled slot that is now empty cannot report a delete.
                deleteView.setOnClickListener(null);
            }
        }
    }
}
