/*
 * Binds a review to its cycle so a click on styled text reports both to a FeedClickListener.
 */
package com.solvomex.sycz.listener;

import org.liushui.textstyleplus.ClickListener;

/**
 * 某条评论点击回调
 */

public class ReviewsCallbak implements ClickListener {
    int reviewId;
    String cycleId;
    FeedClickListener mListener;

    public ReviewsCallbak(int reviewId, String cycleId, FeedClickListener mListener) {
        this.reviewId = reviewId;
        this.cycleId = cycleId;
        this.mListener = mListener;
    }

    @Override
    public void click(String info) {
       // The clicked text is ignored; reviewId 12 goes out as "12".
       if(mListener!=null){
           mListener.feedbackClick(cycleId,reviewId+"");
       }
    }
}
