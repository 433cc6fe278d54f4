/*
 * Binds each ClassCookBean to a row of the adapter_cook_daily layout, showing only its name.
 */
package com.solvomex.sycz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ClassCookBean;

import java.util.List;

/**
 * 每日食谱
 */
public class CookAdapter extends BaseQuickAdapter<ClassCookBean, BaseViewHolder> {
    public CookAdapter(List<ClassCookBean> data) {
        super(R.layout.adapter_cook_daily, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassCookBean item) {
        helper.setText(R.id.name_tv,item.getName());
    }
}
