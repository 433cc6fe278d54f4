/*
 * Binds each label to a row showing its name and a check image that is visible only when the
 * label's selected flag is set. Taps on the name are routed to the adapter's child click listener.
 */
package com.solvomex.sycz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.LabelMangeBean;

import java.util.List;

public class LabelMangeAdapter extends BaseQuickAdapter<LabelMangeBean, BaseViewHolder> {


    public LabelMangeAdapter(List<LabelMangeBean> data) {
        super(R.layout.label_mange_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, LabelMangeBean item) {
        holder.setText(R.id.name_tv, item.getName());
        holder.addOnClickListener(R.id.name_tv);
        // Both branches set the visibility, so a recycled row does not keep the check image of the
        // label bound earlier.
        if (item.isSelected()) {
            holder.setVisible(R.id.selected_iv, true);
        } else {
            holder.setVisible(R.id.selected_iv, false);
        }
    }
}
