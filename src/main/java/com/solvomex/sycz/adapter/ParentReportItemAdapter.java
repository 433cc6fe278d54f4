/*
 * Binds ParentReportBean.RptBean entries to adapter_parent_report_item rows, each showing an
 * observation name and its date.
 */
package com.solvomex.sycz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ParentReportBean;

import java.util.List;

public class ParentReportItemAdapter extends BaseQuickAdapter<ParentReportBean.RptBean, BaseViewHolder> {


    public ParentReportItemAdapter(List<ParentReportBean.RptBean> list) {
        super(R.layout.adapter_parent_report_item, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, ParentReportBean.RptBean item) {

        // The colour is first reset to text_color_7ef so a recycled row does not keep the colour
        // of another name. The exact names 身体, 认知 and 情感 then override it with their own colours;
        // for example, 认知 ends up in text_color_00e, and any other name stays text_color_7ef.
        helper.setTextColor(R.id.obs_name_tv,mContext.getResources().getColor(R.color.text_color_7ef));
        if ("身体".contentEquals(item.getObsName()))
            helper.setTextColor(R.id.obs_name_tv,mContext.getResources().getColor(R.color.text_color_9fe));
        if ("认知".contentEquals(item.getObsName()))
            helper.setTextColor(R.id.obs_name_tv,mContext.getResources().getColor(R.color.text_color_00e));
        if ("情感".contentEquals(item.getObsName()))
            helper.setTextColor(R.id.obs_name_tv,mContext.getResources().getColor(R.color.text_color_ff7));
        // The name and date are shown exactly as stored; only the colour depends on the name.
        helper.setText(R.id.obs_name_tv,item.getObsName());
        helper.setText(R.id.date_tv,item.getDate());

    }
}
