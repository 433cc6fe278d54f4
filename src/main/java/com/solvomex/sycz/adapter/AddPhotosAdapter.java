/*
 * Binds photo grid cells, where an item flagged as the add tip shows the add image and hides
 * delete, and any other item loads its picture through ImgMangeUtil and shows a delete icon.
 */
package com.solvomex.sycz.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.AddPhotoInfo;
import com.solvomex.sycz.util.ImgMangeUtil;

import java.util.List;

public class AddPhotosAdapter extends BaseQuickAdapter<AddPhotoInfo, BaseViewHolder> {
    public AddPhotosAdapter(List<AddPhotoInfo> data) {
        super(R.layout.adapter_add_photos_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddPhotoInfo item) {
        ImageView imgItem = helper.getView(R.id.item_img);
        ImageView delete_iv = helper.getView(R.id.delete_iv);
        // The image tap is registered for both kinds of cell, so the click handler must check
        // isAddTip to tell "add a photo" from "open a photo".
        helper.addOnClickListener(R.id.item_img);
        if (item.isAddTip()) {
            imgItem.setImageResource(R.mipmap.add_photos);
            delete_iv.setVisibility(View.GONE);
        } else {
            delete_iv.setVisibility(View.VISIBLE);
            ImgMangeUtil.loadImage(mContext, item.getPic(), imgItem);
            // The delete tap is registered only for real photos, matching the icon being visible
            // only for them.
            helper.addOnClickListener(R.id.delete_iv);
        }
    }
}
