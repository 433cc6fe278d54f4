/*
 * Binds each ChildBatchMangeBean to an adapter_child_batch_mange row with its class name and name.
 * A selected or unselected icon at the start of the name shows the bean's selection flag.
 */
package com.solvomex.sycz.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ChildBatchMangeBean;

import java.util.List;

public class ChildBatchMangeAdapter extends BaseQuickAdapter<ChildBatchMangeBean, BaseViewHolder> {
    public ChildBatchMangeAdapter(List<ChildBatchMangeBean> beans) {
        super(R.layout.adapter_child_batch_mange, beans);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChildBatchMangeBean item) {
        helper.setText(R.id.bjmc_tv, item.getClassName());
        helper.setText(R.id.name_tv, item.getName());
        TextView name = helper.getView(R.id.name_tv);
        // Both branches set the start drawable, so a recycled row always shows the current item's
        // state. Setting it to 0 in the other three positions clears any other drawables.
        if(item.isSelected()){
            name.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.selected,0,0,0);
        }else{
            name.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.unselect,0,0,0);
        }
    }
}
