package com.solvomex.sycz.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.WaitReportBean;

import java.util.List;

/**
 * Children still waiting for a report. Each row shows a generate button per category (身体 st,
 * 认知 rz, 情感 qg) only when that category has data; the host tells the buttons apart by id.
 */
public class WaitGenerateReportAdapter extends BaseQuickAdapter<WaitReportBean, BaseViewHolder> {

    public WaitGenerateReportAdapter(List<WaitReportBean> data) {
        super(R.layout.adapter_wait_generate_report, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WaitReportBean item) {
        helper.setText(R.id.name_tv, item.getName());
        // Both states are set every time, because recycled rows keep the previous row's state.
        helper.getView(R.id.st_tv).setVisibility(item.isSt_btn_isvisable() ? View.VISIBLE : View.GONE);
        helper.getView(R.id.rz_tv).setVisibility(item.isRz_btn_isvisable() ? View.VISIBLE : View.GONE);
        helper.getView(R.id.qg_tv).setVisibility(item.isQg_btn_isvisable() ? View.VISIBLE : View.GONE);
        helper.addOnClickListener(R.id.st_tv);
        helper.addOnClickListener(R.id.rz_tv);
        helper.addOnClickListener(R.id.qg_tv);
    }
}
