/*
 * Binds each class to a row showing its name, with a selected or unselected mark at the start of
 * the text according to the item's selected flag.
 */
package com.solvomex.sycz.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.GrowthSelectClassBean;

import java.util.List;

public class GrowthSelectClassAdapter extends BaseQuickAdapter<GrowthSelectClassBean, BaseViewHolder> {


    public GrowthSelectClassAdapter(List<GrowthSelectClassBean> data) {
        super(R.layout.adapter_growth_select_class_adapter, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, GrowthSelectClassBean item) {
        holder.setText(R.id.name_tv, item.getClassName());
        TextView textView = (TextView) holder.getView(R.id.name_tv);
        // Setting the drawable in both branches replaces the mark left by whichever item the
        // recycled row showed before; the 0 passed for the other three sides means no drawable
        // there.
        if (item.isSelected()){
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.selected, 0, 0, 0);
        }else {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.unselect, 0, 0, 0);
        }
    }
}
