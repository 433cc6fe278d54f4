/*
 * Receives a click on a feed entry as its cycle id and info id.
 */
package com.solvomex.sycz.listener;

/**
 * 用户点击某条数据  数据处理
 */

public interface FeedClickListener {
    void feedbackClick(String cycleId, String infoId);
}
