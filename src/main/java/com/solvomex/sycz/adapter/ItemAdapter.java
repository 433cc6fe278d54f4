/*
 * Shows any list of ItemName objects as rows of text in the adapter_item_dialog layout. It binds
 * only each item's name, so every type implementing ItemName can share this adapter.
 */
package com.solvomex.sycz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.jinterface.ItemName;

import java.util.List;

public class ItemAdapter extends BaseQuickAdapter<ItemName, BaseViewHolder> {


    public ItemAdapter(List<ItemName> data) {
        super(R.layout.adapter_item_dialog, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ItemName item) {
        holder.setText(R.id.name_tv, item.getName());
    }
}
