/*
 * Binds StudentInfo items to adapter_student_info rows, putting only each student's name into
 * name_tv and registering no child-click views.
 */
package com.solvomex.sycz.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.StudentInfo;

import java.util.List;

public class StudentAdapter extends BaseQuickAdapter<StudentInfo, BaseViewHolder> {
    public StudentAdapter(@Nullable List<StudentInfo> data) {
        super(R.layout.adapter_student_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentInfo item) {
        helper.setText(R.id.name_tv, item.getName());
    }
}
