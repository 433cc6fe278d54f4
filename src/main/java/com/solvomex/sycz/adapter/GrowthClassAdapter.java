/*
 * Lists children in a growth class with their name and a status text, 已完成 when isStatus is true
 * and 未完成 otherwise.
 */
package com.solvomex.sycz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.GrowthClassChildInfo;

import java.util.List;

/**
 * 成长班级列表
 */
public class GrowthClassAdapter extends BaseQuickAdapter<GrowthClassChildInfo, BaseViewHolder> {
    public GrowthClassAdapter(List<GrowthClassChildInfo> data) {
        super(R.layout.adapter_prin_new_growth_stu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GrowthClassChildInfo item) {
        helper.setText(R.id.name_tv, item.getName());
        // Both branches write the status so recycled rows never show a stale value.
        if (item.isStatus()) {
            helper.setText(R.id.status_tv, "已完成");
        } else {
            helper.setText(R.id.status_tv, "未完成");
        }
    }
}
