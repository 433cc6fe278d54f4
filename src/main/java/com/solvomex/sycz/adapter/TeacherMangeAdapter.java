/*
 * Binds TeacherMangeInfo entries to rows with the name, the phone number in brackets and the class
 * name. It registers both deny_tv and agree_tv as child-click views, so one listener receives both
 * and must tell them apart by view id.
 */
package com.solvomex.sycz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.TeacherMangeInfo;

import java.util.List;

public class TeacherMangeAdapter extends BaseQuickAdapter<TeacherMangeInfo, BaseViewHolder> {

    /**
     * The caller supplies the layout, which must contain every id used in convert.
     */
    public TeacherMangeAdapter(int layoutResId, List<TeacherMangeInfo> list) {
        super(layoutResId, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeacherMangeInfo item) {
        helper.setText(R.id.name_tv, item.getName());
        helper.setText(R.id.phone_tv, "(" + item.getPhoneNum() + ")");
        helper.setText(R.id.class_name_tv, item.getClassName());
        helper.addOnClickListener(R.id.deny_tv);
        helper.addOnClickListener(R.id.agree_tv);
    }
}
