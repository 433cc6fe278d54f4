/*
 * Binds each operation record to a list row showing its title and detail. The row is marked either
 * with a blue dot, or with a gray dot and a top divider, chosen by the record's isBlueDot flag.
 */
package com.solvomex.sycz.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.OperationRecordBean;

import java.util.List;

public class GrowthOperationRecordAdapter extends BaseQuickAdapter<OperationRecordBean, BaseViewHolder> {


    public GrowthOperationRecordAdapter(List<OperationRecordBean> data) {
        super(R.layout.adapter_operation_record, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, OperationRecordBean item) {
        holder.setText(R.id.title_tv, item.getTitle());
        holder.setText(R.id.sub_title_tv, item.getDetail());
        View blueDot = holder.getView(R.id.blue_dot);
        TextView grayDot = holder.getView(R.id.gray_dot);
        TextView topDiv = holder.getView(R.id.top_div);
        // Both branches set all three views because rows are recycled; leaving one unset would
        // carry over the visibility from the record bound earlier.
        if (item.isBlueDot()) {
            blueDot.setVisibility(View.VISIBLE);
            grayDot.setVisibility(View.GONE);
            topDiv.setVisibility(View.GONE);
        } else {
            blueDot.setVisibility(View.GONE);
            grayDot.setVisibility(View.VISIBLE);
            topDiv.setVisibility(View.VISIBLE);
        }


    }
}
