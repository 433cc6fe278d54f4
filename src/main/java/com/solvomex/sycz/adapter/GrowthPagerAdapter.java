/*
 * Supplies ViewPager pages that each hold a GrowthView bound to one page's data and to a click
 * listener passed in at construction. Pages are inflated on demand, added to the container and
 * used as their own key objects, then removed in destroyItem. Because getItemPosition returns
 * POSITION_NONE, notifyDataSetChanged drops and recreates every page, so changes to the list reach
 * pages that were already built.
 */
package com.solvomex.sycz.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvomex.sycz.R;
import com.solvomex.sycz.ui.widget.growth.GrowthPageData;
import com.solvomex.sycz.ui.widget.growth.GrowthView;
import com.solvomex.sycz.ui.widget.growth.OnButtonClickListener;
import com.solvomex.sycz.util.LogUtil;

import java.util.List;

public class GrowthPagerAdapter extends PagerAdapter {
    Context mContext;
    List<GrowthPageData> mDatas;
    /**
     * The same listener instance is handed to every page's GrowthView.
     */
    OnButtonClickListener mListener;

    public GrowthPagerAdapter(Context context, List<GrowthPageData> growthPageDatas, OnButtonClickListener growthItemListener) {
        this.mContext = context;
        this.mDatas = growthPageDatas;
        this.mListener = growthItemListener;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero pages, so instantiateItem never indexes into it.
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
        View dateView = LayoutInflater.from(mContext).inflate(R.layout.growth_page_layout, container, false);
        LogUtil.d("container height"+container.getMeasuredHeight());
        GrowthView growthView = (GrowthView) dateView.findViewById(R.id.growth_view);
        // The GrowthView receives the data object for this position itself, along with the shared
        // listener.
        growthView.setData(mDatas.get(position), mListener);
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
