/*
 * Binds each ReportListBean to a row showing a category-coloured name, a note on how many classes
 * or children the report was built from, and its time.
 */
package com.solvomex.sycz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ReportListBean;

import java.util.List;

public class ReportListAdapter extends BaseQuickAdapter<ReportListBean, BaseViewHolder> {
    public ReportListAdapter(List<ReportListBean> data) {
        super(R.layout.adapter_report_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportListBean item) {
        helper.setText(R.id.name_tv, item.getName());
        // An else-if chain picks one colour per name, so exactly one colour is set on each bind.
        // Names other than the three listed get text_color_7ef.
        if ("身体".contentEquals(item.getName())) {
            helper.setTextColor(R.id.name_tv, mContext.getResources().getColor(R.color.text_color_9fe));
        }else if ("认知".contentEquals(item.getName())) {
            helper.setTextColor(R.id.name_tv, mContext.getResources().getColor(R.color.text_color_00e));
        }else if ("情感".contentEquals(item.getName())) {
            helper.setTextColor(R.id.name_tv, mContext.getResources().getColor(R.color.text_color_ff7));
        }else{
            helper.setTextColor(R.id.name_tv, mContext.getResources().getColor(R.color.text_color_7ef));
        }
        // For a school report, a count of 5 reads 由5个班级生成 (generated from 5 classes). Otherwise
        // the same count is given as a number of children.
        if (item.isSchoolReport()) {
            helper.setText(R.id.tip_tv, "由" + item.getNum() + "个班级生成");
        } else {
            helper.setText(R.id.tip_tv, "由" + item.getNum() + "名幼儿生成");
        }
        helper.setText(R.id.time_tv, item.getTime());
    }
}
