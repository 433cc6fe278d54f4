/*
 * Binds a list of ClassMangeInfo records to rows built from the adapter_class_mange layout,
 * putting each record's class name and grade name into two text views.
 */
package com.solvomex.sycz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ClassMangeInfo;

import java.util.List;

public class ClassMangeAdapter extends BaseQuickAdapter<ClassMangeInfo, BaseViewHolder> {
    public ClassMangeAdapter(List<ClassMangeInfo> data) {
        super(R.layout.adapter_class_mange, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassMangeInfo item) {
        helper.setText(R.id.bjmc_tv, item.getClassName());
        helper.setText(R.id.grade_name_tv, item.getGradeName());
    }
}
