/*
 * Renders feedback comments as one styled line each, built with StyleBuilder: the author's name in
 * one colour, then optionally 回复 and the replied-to name, then the comment text in grey. Only the
 * text span carries a ReviewsCallbak click built from the item id, the cycle id and the adapter's
 * listener. The time goes to a separate view.
 */
package com.solvomex.sycz.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ClassCircleFeedBackBean;
import com.solvomex.sycz.listener.FeedClickListener;
import com.solvomex.sycz.listener.ReviewsCallbak;

import java.util.List;

import org.liushui.textstyleplus.StyleBuilder;

/**
 * 反馈
 */

public class FeedBackAdapter extends BaseQuickAdapter<ClassCircleFeedBackBean, BaseViewHolder> {
    /**
     * Assigned by setFeedBackListener, it is read when each row is bound and passed into that
     * row's ReviewsCallbak, so it should be set before rows are bound.
     */
    FeedClickListener mListener;
    public void setFeedBackListener(FeedClickListener listener) {
        this.mListener = listener;
    }

    public FeedBackAdapter(List<ClassCircleFeedBackBean> data) {
        super(R.layout.adapter_class_circle_feedback, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassCircleFeedBackBean item) {
        TextView view = helper.getView(R.id.feedback_tv);

        StyleBuilder builder = new StyleBuilder();
        // An empty or null reply name gives the form name: text, and otherwise the line reads
        // name回复replyName: text.
        if (TextUtils.isEmpty(item.getReplyUserName())) {
            builder.addTextStyle(item.getUserName())
                    .textColor(ContextCompat.getColor(mContext,R.color.text_color_79b))
                    .commit().addTextStyle(": " + item.getText())
                    .textColor(ContextCompat.getColor(mContext,R.color.text_color_999))
                    .click(new ReviewsCallbak(item.getId(), item.getCycleId(), mListener))
                    .commit();
         }else{
            builder.addTextStyle(item.getUserName())
                    .textColor(ContextCompat.getColor(mContext,R.color.text_color_79b))
                    .commit().addTextStyle("回复")
                    .textColor(ContextCompat.getColor(mContext,R.color.text_color_999))
                    .commit().addTextStyle(item.getReplyUserName())
                    .textColor(ContextCompat.getColor(mContext,R.color.text_color_79b))
                    .commit().addTextStyle(": " + item.getText())
                    .textColor(ContextCompat.getColor(mContext,R.color.text_color_999))
                    .click(new ReviewsCallbak(item.getId(), item.getCycleId(), mListener))
                    .commit();
        }
        // The span is rebuilt and applied on every bind, which replaces whatever text a recycled
        // view held.
        builder.show(view);
        helper.setText(R.id.time_tv, item.getTime());
    }
}
