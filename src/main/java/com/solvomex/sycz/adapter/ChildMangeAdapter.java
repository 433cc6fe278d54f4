/*
 * Binds each ChildMangeInfo to an adapter_child_mange row by showing only its class name in
 * bjmc_tv.
 */
package com.solvomex.sycz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ChildMangeInfo;

import java.util.List;

public class ChildMangeAdapter extends BaseQuickAdapter<ChildMangeInfo, BaseViewHolder> {
    public ChildMangeAdapter(List<ChildMangeInfo> beans) {
        super(R.layout.adapter_child_mange, beans);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChildMangeInfo item) {
        helper.setText(R.id.bjmc_tv, item.getClassName());
    }
}
