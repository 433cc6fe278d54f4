/*
 * Binds each ObserveName to an adapter_circle_obsev_name_item row by showing its name.
 */
package com.solvomex.sycz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ObserveName;

import java.util.List;

public class CircleObserveAdapter extends BaseQuickAdapter<ObserveName, BaseViewHolder> {
    public CircleObserveAdapter(List<ObserveName> data) {
        super(R.layout.adapter_circle_obsev_name_item,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ObserveName item) {
        helper.setText(R.id.name_tv, item.getName());
    }
}
