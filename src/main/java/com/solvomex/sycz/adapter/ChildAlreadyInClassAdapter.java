/*
 * Binds each ChildAlreadyInClassBean to an adapter_child_already_in row by writing only its name
 * into name_tv; no child click targets are registered.
 */
package com.solvomex.sycz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ChildAlreadyInClassBean;

import java.util.List;

public class ChildAlreadyInClassAdapter extends BaseQuickAdapter<ChildAlreadyInClassBean, BaseViewHolder> {
    public ChildAlreadyInClassAdapter(List<ChildAlreadyInClassBean> beans) {
        super(R.layout.adapter_child_already_in, beans);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChildAlreadyInClassBean item) {
        helper.setText(R.id.name_tv, item.getName());
    }
}
