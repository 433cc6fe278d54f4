/*
 * Lists class plan entries, each showing its start and end dates joined by a dash and a plan image
 * that Glide loads from a thumbnail URL. The delete icon is registered for child clicks so the
 * host handles removal.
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
import com.solvomex.sycz.bean.ClassPlanDetailBean;
import com.solvomex.sycz.tool.Mange;

import java.util.List;

public class ClassPlanDetailAdapter extends BaseQuickAdapter<ClassPlanDetailBean, BaseViewHolder> {
    public ClassPlanDetailAdapter(List<ClassPlanDetailBean> data) {
        super(R.layout.adapter_class_plan_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ClassPlanDetailBean item) {
        // Plain string concatenation is used, so a null start or end date appears as the text null
        // in the range.
        helper.setText(R.id.date_tv, item.getStartDate() + "-" + item.getEndDate());
        helper.addOnClickListener(R.id.delete_iv);
        final ImageView imageView = (ImageView) helper.getView(R.id.paln_iv);
        // The placeholder is shown CENTER_INSIDE so a recycled row drops the old plan image, and
        // the target switches to CENTER_CROP when the bitmap is ready.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(R.drawable.ic_default_image);

        Glide.with(mContext)
                .load(Mange.getThumbnailUrl(item.getPic(), 1000, 0, 0.9f))
                .asBitmap()
                .into(new ViewTarget<ImageView, Bitmap>(imageView) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setImageBitmap(resource);
                    }
                });
    }
}
