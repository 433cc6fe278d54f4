/*
 * Builds one ViewPager page per GrowthChangeReportBean by inflating a layout that holds a
 * PhotoView and loading the bean's report picture into it. Each page's key object is its root
 * view, so instantiateItem, isViewFromObject and destroyItem all depend on that same view being
 * added, compared and removed.
 */
package com.solvomex.sycz.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.chrisbanes.photoview.PhotoView;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.GrowthChangeReportBean;
import com.solvomex.sycz.util.ImgMangeUtil;

import java.util.List;

/**
 * Pager of a student's report pages: each page is a zoomable picture of one report page.
 */
public class GrowthReportChangeAdapter extends PagerAdapter {
    private Context mContext;
    private List<GrowthChangeReportBean> mDatas;

    public GrowthReportChangeAdapter(Context context, List<GrowthChangeReportBean> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager never asks instantiateItem for an index
        // into it.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_browse_img_item, container, false);
        PhotoView photoView = (PhotoView) view.findViewById(R.id.pv);
        // The placeholder is set first, so the page shows it while loading and keeps it when the
        // picture address is empty.
        photoView.setImageResource(R.drawable.ic_default_image);
        String pic = mDatas.get(position).getReportPic();
        // A page without a picture keeps the default image.
        if (!TextUtils.isEmpty(pic)) {
            ImgMangeUtil.loadImage(mContext, pic, R.drawable.ic_default_image, photoView);
        }
        // The pager expects the view to be attached here, and the returned view is the key that
        // isViewFromObject compares.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
