/*
 * Supplies ViewPager pages, one per preview entry, each showing a placeholder until Glide delivers
 * that entry's picture as a bitmap. The pager calls getCount, then calls instantiateItem for the
 * pages it needs and destroyItem when a page leaves its window. The inflated page view is itself
 * the key object, and isViewFromObject matches it by identity. Returning POSITION_NONE from
 * getItemPosition makes notifyDataSetChanged drop and rebuild every page.
 */
package com.solvomex.sycz.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.GrowthPreviewData;
import com.solvomex.sycz.util.LogUtil;

import java.util.List;

public class GrowthModelPreviewAdapter extends PagerAdapter {
    Context mContext;
    List<GrowthPreviewData> mDatas;

    public GrowthModelPreviewAdapter(Context context, List<GrowthPreviewData> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero pages, so instantiateItem is never asked to read from
        // the list.
        if (mDatas == null || mDatas.size() < 1) {
            return 0;
        }
        return mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {  //这个方法用来实例化页卡
        View dateView = LayoutInflater.from(mContext).inflate(R.layout.growth_page_preview, container, false);
        LogUtil.d("container height"+container.getMeasuredHeight());
        final ImageView growthView = (ImageView) dateView.findViewById(R.id.content_iv);
        // CENTER_INSIDE keeps the placeholder at its own size; once the bitmap arrives, the
        // callback switches to FIT_XY so the picture stretches over the whole view.
        growthView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        growthView.setImageResource(R.drawable.ic_default_image);
        Glide.with(mContext).load(mDatas.get(position).getPic()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                growthView.setScaleType(ImageView.ScaleType.FIT_XY);
                growthView.setImageBitmap(resource);
            }
        });
        // The page must be added to the container here, because destroyItem later removes this
        // same returned object.
        container.addView(dateView);
        return dateView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {//销毁position位置的界面
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
