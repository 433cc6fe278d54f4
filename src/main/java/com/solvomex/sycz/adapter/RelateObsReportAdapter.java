/*
 * Binds each RelateObsReportBean to a row with a category-coloured name, a date, and a select
 * control whose trailing icon reflects isSelected. Taps on the control reach the child-click
 * listener.
 */
package com.solvomex.sycz.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.RelateObsReportBean;

import java.util.List;

public class RelateObsReportAdapter extends BaseQuickAdapter<RelateObsReportBean, BaseViewHolder> {
    public RelateObsReportAdapter(List<RelateObsReportBean> data) {
        super(R.layout.adapter_relate_obs_report, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RelateObsReportBean item) {
        helper.setText(R.id.obs_name_tv, item.getName());
        helper.addOnClickListener(R.id.select_tv);
        // The default colour is set first and the checks below may override it. They are
        // independent ifs, so 认知, for example, ends up with text_color_00e, while any unlisted
        // name keeps text_color_7ef.
        helper.setTextColor(R.id.obs_name_tv, mContext.getResources().getColor(R.color.text_color_7ef));
        if("身体".contentEquals(item.getName())){
            helper.setTextColor(R.id.obs_name_tv, mContext.getResources().getColor(R.color.text_color_9fe));
        }
        if("认知".contentEquals(item.getName())){
            helper.setTextColor(R.id.obs_name_tv, mContext.getResources().getColor(R.color.text_color_00e));
        }
        if("情感".contentEquals(item.getName())){
            helper.setTextColor(R.id.obs_name_tv, mContext.getResources().getColor(R.color.text_color_ff7));
        }

        helper.setText(R.id.date_tv, item.getDate());
        TextView selectTv = helper.getView(R.id.select_tv);
        if (item.isSelected()) {
            // The icon goes in the end slot of the relative compound drawables, and the other
            // three slots stay empty.
            selectTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.selected, 0);
        } else {
            selectTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.unselect, 0);
        }
    }
}
