/*
 * Renders a sectioned list of class meal plans. Header rows show the section's label. Item rows
 * show a date range, the class name, a delete button reported as a child click, and a plan image.
 * The image starts as a default placeholder and is replaced when Glide finishes loading a
 * thumbnail as a bitmap.
 */
package com.solvomex.sycz.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ClassCookDetailBean;
import com.solvomex.sycz.bean.ClassCookDetailSection;
import com.solvomex.sycz.tool.Mange;

import java.util.List;

public class ClassCookDetailAdapter extends BaseSectionQuickAdapter<ClassCookDetailSection, BaseViewHolder> {

    public ClassCookDetailAdapter(List<ClassCookDetailSection> beans) {
        super(R.layout.adapter_cook_detail_item, R.layout.adapter_cook_detail_header, beans);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassCookDetailSection item) {
        // Item rows carry their data in the section's t field, while headers are bound separately
        // in convertHead.
        ClassCookDetailBean bean = item.t;
        // The start and end dates are joined with "-", so a row reads as start-end.
        helper.setText(R.id.date_tv, bean.getStartDate()+"-"+bean.getEndDate());
        helper.setText(R.id.bjmc_tv, bean.getClassName());
        helper.addOnClickListener(R.id.delete_iv);

        ImageView imageView = helper.getView(R.id.paln_iv);
        // The placeholder and its centred scale type are reset on each bind, since an earlier load
        // may have left CENTER_CROP on a recycled view.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(R.drawable.ic_default_image);
        // A custom ViewTarget changes the scale type only once a bitmap arrives. If the load
        // fails, the placeholder stays.
        Glide.with(mContext).load(Mange.getThumbnailUrl(bean.getPic(),1000,0,0.9f)).asBitmap().into(new ViewTarget<ImageView, Bitmap>(imageView) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(resource);
            }
        });

    }

    @Override
    protected void convertHead(BaseViewHolder helper, ClassCookDetailSection item) {
        // Header rows show only the section's header text.
        helper.setText(R.id.header_name_tv, item.header);
    }
}
