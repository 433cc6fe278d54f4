/*
 * Shows a school join request with the school name, the applicant's name prefixed by a label for
 * teacher or child applications, and a status image.
 */
package com.solvomex.sycz.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.AddInSchoolStatusBean;

import java.util.List;

public class AddInSchoolAdapter extends BaseQuickAdapter<AddInSchoolStatusBean, BaseViewHolder> {
    public AddInSchoolAdapter(List<AddInSchoolStatusBean> data) {
        super(R.layout.adapter_add_in_school, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddInSchoolStatusBean item) {
        helper.setText(R.id.school_tv,item.getSchoolName());
        // applyType "1" gives the teacher label and "2" the child label; any other value,
        // including null, leaves the prefix empty so only the name is shown.
        String nameShow = "";
        if("1".equals(item.getApplyType())){
            nameShow = "申请老师:";
        }else if("2".equals(item.getApplyType())){
            nameShow = "申请幼儿:";
        }
        helper.setText(R.id.name_tv,nameShow+item.getName());
        ImageView status_iv = helper.getView(R.id.status_iv);
        // Statuses 1 to 4 map to the waiting, joined, delayed and cancelled images; any other
        // value sets no image, so a recycled row keeps the image it had before.
        if(item.getStatus()==1){
            //等待审批
            status_iv.setImageResource(R.mipmap.add_in_school_waiting_half);
        }else if(item.getStatus()==2){
            status_iv.setImageResource(R.mipmap.add_in_school_have_half);
        }else if(item.getStatus()==3){
            status_iv.setImageResource(R.mipmap.add_in_school_delay_half);
        }else if(item.getStatus()==4){
            status_iv.setImageResource(R.mipmap.add_in_school_cancel_half);
        }

    }
}
