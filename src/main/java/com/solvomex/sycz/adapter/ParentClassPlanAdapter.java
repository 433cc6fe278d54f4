/*
 * Binds ParentClassPlanBean items to adapter_parent_class_plan rows. Each row has a title bar that
 * can be hidden, a more button that reports child clicks, the student name, a start-to-end date
 * range and a plan image. Glide fetches the image from a thumbnail URL built by Mange and shows it
 * centre-cropped once it arrives.
 */
package com.solvomex.sycz.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ParentClassPlanBean;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.util.DatetimeUtil;

import java.util.List;

public class ParentClassPlanAdapter extends BaseQuickAdapter<ParentClassPlanBean,BaseViewHolder> {

    public ParentClassPlanAdapter(List<ParentClassPlanBean> list) {
        super(R.layout.adapter_parent_class_plan, list);
    }
    @Override
    protected void convert(BaseViewHolder helper, ParentClassPlanBean item) {
        RelativeLayout titleRl = (RelativeLayout) helper.getView(R.id.title_lin);
        // Visibility is set in both branches because a recycled row may still show the title bar
        // left over from an earlier item.
        if(item.isTitleVisiable()){
            titleRl.setVisibility(View.VISIBLE);
        }else {
            titleRl.setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.more_tv);
        helper.setText(R.id.name_tv,item.getStuName());
        // Both dates are converted from the yyyy-MM-dd form to yyyy/MM/dd and joined by a single
        // dash, start first and end second.
        String date = DatetimeUtil.formatDate(item.getStartDate(), "yyyy-MM-dd", "yyyy/MM/dd")
                +"-"+DatetimeUtil.formatDate(item.getEndDate(), "yyyy-MM-dd", "yyyy/MM/dd");
        helper.setText(R.id.date_tv,date);
        final ImageView imageView = (ImageView) helper.getView(R.id.paln_iv);
        // The default image goes in first with CENTER_INSIDE, so a recycled row does not show the
        // previous item's picture while loading. The target below switches to CENTER_CROP only
        // once the bitmap is ready.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(R.drawable.ic_default_image);
        Glide.with(mContext).load(Mange.getThumbnailUrl(item.getPic(),1000, 0, 0.9f))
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
