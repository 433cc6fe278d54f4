/*
 * Binds each SignleCollectBean to a row with its opName and two photo slots. Slot i shows the i-th
 * server URL when one exists, together with a visible delete button. A slot with no URL is
 * cleared, and its cover image becomes the tap target instead. Both kinds of tap go to the
 * adapter's item-child-click listener with different third arguments, so the listener has to tell
 * them apart by the clicked view.
 */
package com.solvomex.sycz.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.SignleCollectBean;

import java.util.List;

public class SingleCollectionPhotoAdapter extends BaseQuickAdapter<SignleCollectBean, BaseViewHolder> {

    public SingleCollectionPhotoAdapter(List<SignleCollectBean> data) {
        super(R.layout.adapter_data_collection_photo_single_child, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignleCollectBean item) {
        helper.setText(R.id.point_tv, item.getOpName());

        FrameLayout[] imgTvArrays = new FrameLayout[2];
        imgTvArrays[0] = helper.getView(R.id.point_img_1);
        imgTvArrays[1] = helper.getView(R.id.point_img_2);
        // The final copies let the anonymous listeners below capture the slot index and the
        // holder.
        for (int i = 0; i < imgTvArrays.length; i++) {
            final int photoIndex = i;
            final BaseViewHolder baseViewHolder = helper;
            // child 1 is the cover image, child 2 the delete button
            ImageView imgCover = (ImageView) imgTvArrays[i].getChildAt(1);
            View imgDel = imgTvArrays[i].getChildAt(2);
            // Only the first two URLs are shown; any further entries in getSerUrls() are ignored.
            if (i < item.getSerUrls().size()) {
                String imgUrl = item.getSerUrls().get(i);
                if (!imgUrl.startsWith("http")) {
                    imgUrl = "http://images.example/" + imgUrl;
                }
                Glide.with(mContext).load(imgUrl).into(imgCover);
                imgDel.setVisibility(View.VISIBLE);
                imgDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row position travels in the view's tag, because the third argument
                        // carries the slot index (0 or 1) instead of the position.
                        v.setTag(baseViewHolder.getPosition());
                        // A child-click listener must already be registered on the adapter when
                        // this runs, because it is called without a check.
                        getOnItemChildClickListener().onItemChildClick(SingleCollectionPhotoAdapter.this,v,photoIndex);
                    }
                });
                // Cleared so that a recycled slot that now holds a photo loses the tap handler it
                // had while empty.
                imgCover.setOnClickListener(null);
            }else {
                // Loading null through Glide and then clearing the bitmap removes any image left
                // in a recycled row.
                Glide.with(mContext).load((String) null).into(imgCover);
                imgCover.setImageBitmap(null);
                imgCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In the empty-slot case the third argument is the row position, not a
                        // slot index.
                        getOnItemChildClickListener().onItemChildClick(SingleCollectionPhotoAdapter.this,v,baseViewHolder.getPosition());
                    }
                });
                // Hidden and unhooked so that an empty slot offers no delete action.
                imgDel.setVisibility(View.GONE);
                imgDel.setOnClickListener(null);
            }
        }

    }
}
