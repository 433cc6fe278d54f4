/*
 * Binds ClassPlanBean items to rows of the adapter_class_plan layout, writing only each item's
 * name into a single text view.
 */
package com.solvomex.sycz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ClassPlanBean;

import java.util.List;

public class ClassPlanAdapter extends BaseQuickAdapter<ClassPlanBean, BaseViewHolder> {
    public ClassPlanAdapter(List<ClassPlanBean> data) {
        super(R.layout.adapter_class_plan, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassPlanBean item) {
        helper.setText(R.id.name_tv, item.getName());
    }
}
