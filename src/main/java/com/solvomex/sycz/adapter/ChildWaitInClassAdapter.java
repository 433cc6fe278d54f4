/*
 * Binds each ChildWaitInClassBean to an adapter_child_wait_in row showing its name. Its deny and
 * agree buttons are child click targets, which the hosting listener tells apart by view id.
 */
package com.solvomex.sycz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ChildWaitInClassBean;

import java.util.List;

public class ChildWaitInClassAdapter extends BaseQuickAdapter<ChildWaitInClassBean, BaseViewHolder> {
    public ChildWaitInClassAdapter(List<ChildWaitInClassBean> beans) {
        super(R.layout.adapter_child_wait_in, beans);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChildWaitInClassBean item) {
        helper.setText(R.id.name_tv, item.getName());
        helper.addOnClickListener(R.id.deny_tv);
        helper.addOnClickListener(R.id.agree_tv);
    }
}
