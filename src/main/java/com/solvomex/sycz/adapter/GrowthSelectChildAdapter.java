/*
 * Binds each child to a row whose text is the child's name followed by a status name, with a
 * selected or unselected mark drawn at the start of the text.
 */
package com.solvomex.sycz.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.GrowthStuBean;

import java.util.List;

public class GrowthSelectChildAdapter extends BaseQuickAdapter<GrowthStuBean, BaseViewHolder> {


    public GrowthSelectChildAdapter(List<GrowthStuBean> data) {
        super(R.layout.adapter_growth_select_child, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, GrowthStuBean item) {
        // The two strings are joined directly, with no separator between them.
        holder.setText(R.id.name_tv, item.getStuName() + item.getStuStsName());
        TextView textView = (TextView) holder.getView(R.id.name_tv);
        if (item.isSelected()){
            // Relative drawables place the mark at the start edge: left in left-to-right layouts,
            // right in right-to-left ones. Both branches set it, so a recycled row never keeps a
            // stale mark.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.selected, 0, 0, 0);
        }else {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.unselect, 0, 0, 0);
        }
    }
}
