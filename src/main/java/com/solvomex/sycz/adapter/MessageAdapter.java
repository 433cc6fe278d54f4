/*
 * Binds MessageInfo items to adapter_main_message rows. A red dot marks messages whose status is
 * the string "1" and a white dot marks all others. The message text and a time relative to now
 * follow the dot.
 */
package com.solvomex.sycz.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.MessageInfo;
import com.solvomex.sycz.util.DatetimeUtil;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<MessageInfo,BaseViewHolder> {

    public MessageAdapter(List<MessageInfo> messageInfoList) {
        super(R.layout.adapter_main_message, messageInfoList);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MessageInfo item) {
        TextView textView = baseViewHolder.getView(R.id.text_tv);
        // Calling equals on the literal means a null status does not throw; such a message gets
        // the white dot.
        if ("1".equals(item.getMsgStatus()))
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.message_red_dot,0,0,0);
        else
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.message_white_dot,0,0,0);
        baseViewHolder.setText(R.id.text_tv,item.getMsgText());
        // The date string is parsed with the pattern yyyy-MM-dd HH:mm:ss into milliseconds and
        // passed through Long.valueOf. DatetimeUtil then renders it relative to the current time.
        String dateStr = DatetimeUtil.getTimeFromNow(Long.valueOf(DatetimeUtil.convertMillisecond(item.getMsgDate(), "yyyy-MM-dd HH:mm:ss")));
        baseViewHolder.setText(R.id.date_tv,dateStr);
    }
}
