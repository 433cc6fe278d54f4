/*
 * Lists parent feedback options: a selected item shows blue text with the selected icon, and an
 * unselected one grey text with the unselect icon.
 */
package com.solvomex.sycz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.GrowthFeedBackBean;

import java.util.List;

/**
 * 获取家长意见
 */
public class GrowthFeedBackAdapter extends BaseQuickAdapter<GrowthFeedBackBean, BaseViewHolder> {
    public GrowthFeedBackAdapter(List<GrowthFeedBackBean> data) {
        super(R.layout.adapter_growth_feed_back, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GrowthFeedBackBean item) {
        helper.setText(R.id.context_tv,item.getFeedBack());
        // Each branch sets both the colour and the icon, so a recycled row is fully reset to the
        // current item's state.
        if (item.isSelected()){
            helper.setTextColor(R.id.context_tv,mContext.getResources().getColor(R.color.text_color_blue));
            helper.setImageResource(R.id.select_iv,R.mipmap.selected);
        }else{
            helper.setTextColor(R.id.context_tv,mContext.getResources().getColor(R.color.text_color_999));
            helper.setImageResource(R.id.select_iv,R.mipmap.unselect);
        }
    }
}
