/*
 * Renders the ItemName options of a choice dialog. Each name_tv shows the item's name, reflects
 * its selection flag through the view's selected state, and reports taps as a child click.
 */
package com.solvomex.sycz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ItemName;

import java.util.List;

public class ChooseDialogAdapter extends BaseQuickAdapter<ItemName, BaseViewHolder> {
    public ChooseDialogAdapter(List<ItemName> nameList) {
        super(R.layout.adapter_choose_dialog_item,nameList);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemName item) {
        // Both branches assign the state, so a recycled row does not keep the selection of the
        // item it last showed.
        if(item.isSelected()){
            helper.getView(R.id.name_tv).setSelected(true);
        }else{
            helper.getView(R.id.name_tv).setSelected(false);
        }

        helper.setText(R.id.name_tv, item.getName());
        helper.addOnClickListener(R.id.name_tv);
    }
}
