/*
 * Binds each LeaveSchoolBean to an adapter_leave_school row that shows the name and class name.
 * The item's visable flag picks the row's look. A visible row gets a white background and a
 * selected or unselected icon beside the name, and taps on the name go to the child-click
 * listener. Any other row gets divid_color, no icon and a name view that ignores clicks.
 */
package com.solvomex.sycz.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.LeaveSchoolBean;

import java.util.List;

/**
 * 描述: 请假适配器
 */
public class LeaveAdapter extends BaseQuickAdapter<LeaveSchoolBean,BaseViewHolder> {
    public LeaveAdapter(List<LeaveSchoolBean> data) {
        super(R.layout.adapter_leave_school, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LeaveSchoolBean item) {
        helper.setText(R.id.name_tv,item.getName());
        helper.setText(R.id.class_name_tv,item.getClassName());
        TextView nameTv = helper. getView(R.id.name_tv);
        if (item.isVisable()){
            helper.setBackgroundColor(R.id.item,mContext.getResources().getColor(R.color.white));
            if (item.isSelected()){
                nameTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.p_leave_selected,0,0,0);
            }else {
                nameTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.p_leave_unselect,0,0,0);
            }
            helper.addOnClickListener(R.id.name_tv);
        }else {
            helper.setBackgroundColor(R.id.item,mContext.getResources().getColor(R.color.divid_color));
            nameTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            // Row views are recycled, so the listener and clickable flag are cleared here. Without
            // this, a name view last bound to a visible row would still respond to taps.
            nameTv.setOnClickListener(null);
            nameTv.setClickable(false);
        }

    }
}
