/*
 * Shows each PhoneNumberInfo's number next to a button whose icon follows getButtonStatus, and
 * sends button taps to the adapter's child-click listener.
 */
package com.solvomex.sycz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.PhoneNumberInfo;

import java.util.List;

public class PhoneNumberAdapter extends BaseQuickAdapter<PhoneNumberInfo, BaseViewHolder> {
    public PhoneNumberAdapter(List<PhoneNumberInfo> data) {
        super(R.layout.adapter_phone_number, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhoneNumberInfo item) {
        helper.setText(R.id.name_tv,item.getPhoneNum());
        // Status 0 shows the add icon and 1 shows the cross icon. Any other value leaves whatever
        // icon the recycled row already had.
        if(item.getButtonStatus()==0){
            helper.setImageResource(R.id.button,R.mipmap.teacher_info_add);
        }else if(item.getButtonStatus()==1){
            helper.setImageResource(R.id.button,R.mipmap.right_x);
        }
        helper.addOnClickListener(R.id.button);
    }
}
