/*
 * Lists observation point names, where the selected item gets blue text and a visible border line,
 * and taps on the name go to the adapter's child click listener.
 */
package com.solvomex.sycz.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ObsvpointcodesBean;

import java.util.List;

public class AllPointAdapter extends BaseQuickAdapter<ObsvpointcodesBean, BaseViewHolder> {
    public AllPointAdapter(List<ObsvpointcodesBean> data) {
        super(R.layout.adapter_point_item_for_all, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ObsvpointcodesBean item) {
        helper.setText(R.id.name_tv, item.getName());
        helper.addOnClickListener(R.id.name_tv);

        View borderLine = helper.getView(R.id.border);
        if (item.isSelected()) {
            helper.setTextColor(R.id.name_tv, mContext.getResources().getColor(R.color.text_color_blue));
            borderLine.setVisibility(View.VISIBLE);
        } else {
            helper.setTextColor(R.id.name_tv, mContext.getResources().getColor(R.color.text_color_333));
            // INVISIBLE rather than GONE keeps the border's space, so selecting an item does not
            // shift the row's layout.
            borderLine.setVisibility(View.INVISIBLE);
        }
    }
}
