/*
 * Shows one album card per ClassPhotosBean with the class name, a count and a cover image that
 * Glide fetches from a 600 by 600 thumbnail URL built by Mange.getThumbnailUrl. A placeholder is
 * drawn before each load so a recycled row does not keep the previous item's cover.
 */
package com.solvomex.sycz.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ClassPhotosBean;
import com.solvomex.sycz.tool.Mange;

import java.util.List;

/**
 * 班级相册
 */
public class ClassPhotosAdapter extends BaseQuickAdapter<ClassPhotosBean, BaseViewHolder> {

    public ClassPhotosAdapter(List<ClassPhotosBean> mData) {
        super(R.layout.adapter_class_photos_item, mData);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ClassPhotosBean item) {
        helper.setText(R.id.name_tv, item.getClassName());
        // Appending an empty string turns the numeric count into text, because the library's int
        // overload of setText treats the number as a string resource id.
        helper.setText(R.id.num_tv, item.getNum() + "");
        final ImageView iv = (ImageView) helper.getView(R.id.cover_iv);
        // The placeholder is shown CENTER_INSIDE, and the target below switches to CENTER_CROP
        // once the bitmap arrives so the real cover fills the card.
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iv.setImageResource(R.mipmap.empty_img);
        String picStr = item.getPic();
        String url = Mange.getThumbnailUrl(picStr, 600, 600, 0);
        Glide.with(mContext)
                .load(url)
                .asBitmap()
                .into(new ViewTarget<ImageView, Bitmap>(iv) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        iv.setImageBitmap(resource);
                    }
                });
    }
}
