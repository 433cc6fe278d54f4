/*
 * Shows ParentRelationBean names as selectable entries in adapter_parent_relation rows.
 */
package com.solvomex.sycz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ParentRelationBean;

import java.util.List;

public class ParentRelationAdapter extends BaseQuickAdapter<ParentRelationBean,BaseViewHolder> {

    public ParentRelationAdapter(List<ParentRelationBean> messageInfoList) {
        super(R.layout.adapter_parent_relation, messageInfoList);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ParentRelationBean item) {
        // The selected flag is set in both branches so a recycled view does not keep another
        // item's selection.
        if (item.isSelected()){
            baseViewHolder.getView(R.id.name_tv).setSelected(true);
        }else {
            baseViewHolder.getView(R.id.name_tv).setSelected(false);
        }
        baseViewHolder.setText(R.id.name_tv,item.getName());
        // Taps on the name reach this adapter's child-click listener and do not go to a handler
        // set here.
        baseViewHolder.addOnClickListener(R.id.name_tv);
    }
}
