package com.solvomex.sycz.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.MessageInfo;

import java.util.List;

public class MessageSubjectAdapter extends BaseQuickAdapter<MessageInfo,BaseViewHolder> {

    public MessageSubjectAdapter(List<MessageInfo> messageInfoList) {
        super(R.layout.adapter_subject_message, messageInfoList);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MessageInfo item) {
        final ImageView imageView = baseViewHolder.getView(R.id.res);
        // A resource id of -1 means no icon, so the view keeps whatever image it already holds.
        if (item.getResId()!=-1){
            imageView.setImageResource(item.getResId());
        }
        final TextView unReadTv = baseViewHolder.getView(R.id.unread_tv);
        // A count of 0 hides the badge but keeps its space, so the row layout does not shift.
        if (item.getCnt()!=0){
            unReadTv.setVisibility(View.VISIBLE);
            // Counts up to 99 show as the number; 100 or more show "99+", e.g. 150 shows "99+".
            if (item.getCnt()<100)
                unReadTv.setText(""+item.getCnt());
            else
                unReadTv.setText("99+");
        }else {
            unReadTv.setVisibility(View.INVISIBLE);
        }
        baseViewHolder.setText(R.id.text_tv,item.getMsgTitle());
        baseViewHolder.setText(R.id.date_tv,item.getMsgDate());
    }
}
