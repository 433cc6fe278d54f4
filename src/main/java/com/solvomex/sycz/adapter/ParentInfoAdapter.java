/*
 * Binds ParentInfoBean items to adapter_parent_info rows that show a nickname and a phone number.
 */
package com.solvomex.sycz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ParentInfoBean;

import java.util.List;

/**
 * 描述: 家长端个人信息适配器
 */
public class ParentInfoAdapter extends BaseQuickAdapter<ParentInfoBean,BaseViewHolder> {
    public ParentInfoAdapter(List<ParentInfoBean> data) {
        super(R.layout.adapter_parent_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ParentInfoBean item) {
        helper.setText(R.id.nick_name_tv,item.getNickName());
        helper.setText(R.id.phone_tv,item.getPhoneNum());
        // The phone view reports child clicks, so the child-click listener set on this adapter
        // decides what tapping the number does.
        helper.addOnClickListener(R.id.phone_tv);
    }
}
