/*
 * Lists class names as selectable items, marking the selected one by the view's selected state and
 * blue text, with taps on the name sent to the adapter's child click listener.
 */
package com.solvomex.sycz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.MineClassInfo;

import java.util.List;

public class AddSchoolClassAdapter extends BaseQuickAdapter<MineClassInfo, BaseViewHolder> {
    public AddSchoolClassAdapter(List<MineClassInfo> data) {
        super(R.layout.adapter_add_school_for_teacher, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MineClassInfo item) {
        // This default color is overwritten by both branches below, so the selection flag alone
        // decides the final color.
        helper.setTextColor(R.id.name_tv, mContext.getResources().getColor(R.color.text_color_333));
        helper.setText(R.id.name_tv, item.getClassName());
        helper.addOnClickListener(R.id.name_tv);
        if (item.isSelected()) {
            // Setting selected explicitly in both branches clears the state a recycled view kept
            // from its previous item.
            helper.getView(R.id.name_tv).setSelected(true);
            helper.setTextColor(R.id.name_tv, mContext.getResources().getColor(R.color.text_color_blue));
        } else {
            helper.getView(R.id.name_tv).setSelected(false);
            helper.setTextColor(R.id.name_tv, mContext.getResources().getColor(R.color.text_color_333));
        }
    }
}
