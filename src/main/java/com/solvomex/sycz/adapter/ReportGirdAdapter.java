/*
 * Binds each ReportGridBean to adapter_report_grid by writing only its name into name_tv, with no
 * click handling registered. BaseQuickAdapter inflates the layout and calls convert once per bound
 * row.
 */
package com.solvomex.sycz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ReportGridBean;

import java.util.List;

public class ReportGirdAdapter extends BaseQuickAdapter<ReportGridBean, BaseViewHolder> {
    public ReportGirdAdapter(List<ReportGridBean> data) {
        super(R.layout.adapter_report_grid, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportGridBean item) {
        helper.setText(R.id.name_tv, item.getName());
    }
}
