/*
 * Lists ReleaseRangeBean entries for picking a release range. Each row shows the name with a
 * selected or unselected icon at its start edge, and taps on the name go to the child-click
 * listener. Below it is a class line. Entries with no class name get a divid_color row and a
 * translucent grey divider; the others get a white row and a divid_color divider.
 */
package com.solvomex.sycz.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ReleaseRangeBean;

import java.util.List;

/**
 * 描述: 发布范围适配器
 */
public class ParentRangeScopeAdapter extends BaseQuickAdapter<ReleaseRangeBean,BaseViewHolder> {
    public ParentRangeScopeAdapter(List<ReleaseRangeBean> data) {
        super(R.layout.adapter_parent_range, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReleaseRangeBean item) {
        helper.addOnClickListener(R.id.name_tv);
        helper.setText(R.id.name_tv,item.getName());
        // A null or empty class name is shown as 班级:无 rather than left blank.
        helper.setText(R.id.class_name_tv,"班级:"+(TextUtils.isEmpty(item.getClassName())?"无":item.getClassName()));
        TextView textView = (TextView) helper.getView(R.id.name_tv);
        if (item.isSelected()){
            // The Relative variant places the icon at the start edge, which is the left side in a
            // left-to-right layout.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds( R.mipmap.selected,0,0,0);
        }else {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.unselect,0,0,0);
        }
        if (TextUtils.isEmpty(item.getClassName())){
            helper.setBackgroundColor(R.id.item_lin,mContext.getResources().getColor(R.color.divid_color));
            // #66999999 is in ARGB form: alpha 66 makes the grey divider partly transparent over
            // the shaded row.
            helper.setBackgroundColor(R.id.divider, Color.parseColor("#66999999"));
        }else {
            helper.setBackgroundColor(R.id.item_lin, Color.WHITE);
            helper.setBackgroundColor(R.id.divider,mContext.getResources().getColor(R.color.divid_color));
        }
    }
}
