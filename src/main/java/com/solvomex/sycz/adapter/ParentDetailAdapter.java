/*
 * Read-only adapter_parent_detail rows for ParentDetailBean items. Each row shows a numbered
 * parent label, the relation and the phone.
 */
package com.solvomex.sycz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ParentDetailBean;

import java.util.List;

/**
 * 描述: 家长非编辑状态
 */
public class ParentDetailAdapter extends BaseQuickAdapter<ParentDetailBean, BaseViewHolder> {
    public ParentDetailAdapter(List<ParentDetailBean> data) {
        super(R.layout.adapter_parent_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ParentDetailBean item) {
        // The label is the literal 家长 followed by getNum, so number 2 is shown as 家长2.
        helper.setText(R.id.parent_num_tv,"家长"+item.getNum());
        helper.setText(R.id.relate_tv,item.getRelate());
        helper.setText(R.id.phone_tv,item.getPhone());
    }
}
