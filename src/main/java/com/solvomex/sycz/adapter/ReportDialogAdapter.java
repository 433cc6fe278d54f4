/*
 * Renders ItemName entries in a dialog list, each with its name and a select icon that matches
 * isSelected. Taps on the icon go to the child-click listener.
 */
package com.solvomex.sycz.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.jinterface.ItemName;

import java.util.List;

public class ReportDialogAdapter extends BaseQuickAdapter<ItemName, BaseViewHolder> {
    public ReportDialogAdapter(List<ItemName> data) {
        super(R.layout.dialog_report_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemName item) {
        helper.setText(R.id.name_tv, item.getName());
        helper.addOnClickListener(R.id.select_iv);
        ImageView select_iv = helper.getView(R.id.select_iv);
        // The icon is set in both branches so that a recycled row shows only the current item's
        // state.
        if (item.isSelected()) {
            select_iv.setImageResource(R.mipmap.selected);
        } else {
            select_iv.setImageResource(R.mipmap.unselect);
        }
    }
}
