/*
 * Lists ReleaseRangeBean options as tappable names. Both the view's selected state and its text
 * colour follow isSelected.
 */
package com.solvomex.sycz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ReleaseRangeBean;

import java.util.List;

public class ReleaseRangeAdapter extends BaseQuickAdapter<ReleaseRangeBean, BaseViewHolder> {
    public ReleaseRangeAdapter(List<ReleaseRangeBean> data) {
        super(R.layout.adapter_realease_range_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReleaseRangeBean item) {
        helper.setTextColor(R.id.name_tv,mContext.getResources().getColor(R.color.text_color_333));
        helper.setText(R.id.name_tv, item.getName());
        // Taps on the name reach the adapter's child-click listener.
        helper.addOnClickListener(R.id.name_tv);
        // The view's selected flag and the blue or dark text are set together in both branches, so
        // a recycled row never keeps another option's selection look.
        if(item.isSelected()){
            helper.getView(R.id.name_tv).setSelected(true);
            helper.setTextColor(R.id.name_tv,mContext.getResources().getColor(R.color.text_color_blue));
        }else{
            helper.getView(R.id.name_tv).setSelected(false);
            helper.setTextColor(R.id.name_tv,mContext.getResources().getColor(R.color.text_color_333));
        }
    }
}
