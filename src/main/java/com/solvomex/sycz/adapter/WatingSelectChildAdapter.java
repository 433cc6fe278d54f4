/*
 * Binds each WatingSelectChildBean to an adapter_growth_select_child row. BaseQuickAdapter
 * inflates that layout and calls convert for each visible row.
 */
package com.solvomex.sycz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.WatingSelectChildBean;

import java.util.List;

/**
 * Child names to pick from before previewing an album waiting to be printed.
 */
public class WatingSelectChildAdapter extends BaseQuickAdapter<WatingSelectChildBean, BaseViewHolder> {

    public WatingSelectChildAdapter(List<WatingSelectChildBean> data) {
        super(R.layout.adapter_growth_select_child, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WatingSelectChildBean item) {
        // The name is the only bound value, so a recycled row needs nothing else reset.
        helper.setText(R.id.name_tv, item.getName());
    }
}
