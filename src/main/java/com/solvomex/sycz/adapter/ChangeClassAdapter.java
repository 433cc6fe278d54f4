/*
 * Lists classes with a child count and a selected or unselected icon before the class name.
 */
package com.solvomex.sycz.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ChangeClassBean;

import java.util.List;

public class ChangeClassAdapter extends BaseQuickAdapter<ChangeClassBean, BaseViewHolder> {
    public ChangeClassAdapter(List<ChangeClassBean> data) {
        super(R.layout.adapter_change_class, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChangeClassBean item) {
        helper.setText(R.id.class_tv, item.getClassName());
        // The count is wrapped in parentheses, so a count of 12 shows as "(12)".
        helper.setText(R.id.child_num_tv, "(" + item.getNum() + ")");
        TextView textView = helper.getView(R.id.class_tv);
        if (item.isSelected()) {
            // The icon is set as the start drawable, so in right-to-left layouts it appears on the
            // right.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.selected, 0, 0, 0);
        } else {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.unselect, 0, 0, 0);
        }
    }
}
