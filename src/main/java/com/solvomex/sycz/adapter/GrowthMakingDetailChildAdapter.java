/*
 * Lists each child's growth-making progress: status 1 shows 已完成 in blue, and any other status
 * shows pages done over the total, such as 3/10, in grey.
 */
package com.solvomex.sycz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.GrowthChildBean;

import java.util.List;

/**
 * 成长制作详情
 */
public class GrowthMakingDetailChildAdapter extends BaseQuickAdapter<GrowthChildBean, BaseViewHolder> {

    public GrowthMakingDetailChildAdapter(List<GrowthChildBean> data) {
        super(R.layout.adapter_growth_making_detail_child, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GrowthChildBean item) {
        helper.setText(R.id.name_tv, item.getName());
        // Only the value 1 counts as finished, and every other status, including 0, falls through
        // to the page count.
        if (item.getStatus() == 1) {
            helper.setText(R.id.status_tv, "已完成");
            helper.setTextColor(R.id.status_tv, mContext.getResources().getColor(R.color.text_color_blue));
        } else {
            helper.setText(R.id.status_tv, item.getPage() + "/" + item.getTotalPage());
            helper.setTextColor(R.id.status_tv, mContext.getResources().getColor(R.color.text_color_999));
        }
    }
}
