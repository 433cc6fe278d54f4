/*
 * Binds each ChildLabelBean to an adapter_child_label chip in name_tv, which is also a child click
 * target. The bean's selection flag drives both the view's selected state and its text colour.
 */
package com.solvomex.sycz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ChildLabelBean;

import java.util.List;

public class ChildLabelAdapter extends BaseQuickAdapter<ChildLabelBean, BaseViewHolder> {
    public ChildLabelAdapter(List<ChildLabelBean> beans) {
        super(R.layout.adapter_child_label, beans);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChildLabelBean item) {
        helper.setTextColor(R.id.name_tv,mContext.getResources().getColor(R.color.text_color_333));
        helper.setText(R.id.name_tv, item.getName());
        helper.addOnClickListener(R.id.name_tv);
        // The view's selected state lets a state-list background react. Both branches reset state
        // and colour, so recycled chips never keep a previous item's look.
        if(item.isSelected()){
            helper.getView(R.id.name_tv).setSelected(true);
            helper.setTextColor(R.id.name_tv, mContext.getResources().getColor(R.color.text_color_blue));
        }else{
            helper.getView(R.id.name_tv).setSelected(false);
            helper.setTextColor(R.id.name_tv,  mContext.getResources().getColor(R.color.text_color_333));
        }
    }
}
