/*
 * Binds each entry's report summary to a row showing the total count. When some reports are
 * unreleased, the row also shows that number and a release button whose clicks go to the adapter's
 * child click listener.
 */
package com.solvomex.sycz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.HaveReportBean;

import java.util.List;

public class HaveReoprtAdapter extends BaseQuickAdapter<HaveReportBean, BaseViewHolder> {


    public HaveReoprtAdapter(List<HaveReportBean> data) {
        super(R.layout.adapter_have_report, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, HaveReportBean item) {
        holder.setText(R.id.name_tv, item.getName());
        // With zero unreleased reports, an entry with five reports reads 共5份报告 and hides the
        // button; with two unreleased it reads 共5份报告，待发布2份 and shows the button.
        if (item.getUnReleaseNum() == 0) {
            holder.setText(R.id.report_num_tv, "共" + item.getNum() + "份报告");
            holder.setVisible(R.id.release_tv, false);
        } else {
            holder.setText(R.id.report_num_tv, "共" + item.getNum() + "份报告，待发布" + item.getUnReleaseNum() + "份");
            holder.setVisible(R.id.release_tv, true);
        }
        holder.addOnClickListener(R.id.release_tv);

    }
}
