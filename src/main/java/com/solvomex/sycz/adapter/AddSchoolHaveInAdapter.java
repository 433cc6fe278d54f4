/*
 * Shows a joined school and class name per row.
 */
package com.solvomex.sycz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.AddSchoolInfo;

import java.util.List;

public class AddSchoolHaveInAdapter extends BaseQuickAdapter<AddSchoolInfo, BaseViewHolder> {
    public AddSchoolHaveInAdapter(List<AddSchoolInfo> data) {
        super(R.layout.adapter_add_school_have_in, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddSchoolInfo item) {
        helper.setText(R.id.school_tv, item.getSchoolName());
        helper.setText(R.id.name_tv, item.getClassName());
    }
}
