/*
 * Shows a pending school and class request with a status image chosen from the approval status
 * string.
 */
package com.solvomex.sycz.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.AddSchoolInfo;

import java.util.List;

public class AddSchoolWaitInAdapter extends BaseQuickAdapter<AddSchoolInfo, BaseViewHolder> {
    public AddSchoolWaitInAdapter(List<AddSchoolInfo> data) {
        super(R.layout.adapter_add_school_wait_in, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddSchoolInfo item) {
        helper.setText(R.id.school_tv, item.getSchoolName());
        helper.setText(R.id.name_tv, item.getClassName());
        ImageView status_iv = helper.getView(R.id.status_iv);
        // Values "1" to "4" map to the waiting, joined, delayed and cancelled images; a null or
        // other value matches none, so no image is set and a recycled row keeps its previous one.
        if ("1".equals(item.getApvSts())) {
            //等待审批
            status_iv.setImageResource(R.mipmap.add_in_school_waiting_half);
        } else if ("2".equals(item.getApvSts())) {
            status_iv.setImageResource(R.mipmap.add_in_school_have_half);
        } else if ("3".equals(item.getApvSts())) {
            status_iv.setImageResource(R.mipmap.add_in_school_delay_half);
        } else if ("4".equals(item.getApvSts())) {
            status_iv.setImageResource(R.mipmap.add_in_school_cancel_half);
        }
    }
}
