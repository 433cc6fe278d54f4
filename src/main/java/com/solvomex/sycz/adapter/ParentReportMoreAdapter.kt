/*
 * Binds each ParentMoreReportBean to a row showing its obsName and date. The name gets a default
 * color first, then a specific color when obsName equals one of three fixed category labels.
 */
package com.solvomex.sycz.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solvomex.sycz.R
import com.solvomex.sycz.bean.net.ParentMoreReportBean

/**
 * 家长个人中心查看更多报告适配器
 */
class ParentReportMoreAdapter(datas: List<ParentMoreReportBean>) : BaseQuickAdapter<ParentMoreReportBean, BaseViewHolder>(R.layout.parent_report_more_adapter,datas) {

    override fun convert(helper: BaseViewHolder, item: ParentMoreReportBean) {

        // The default is set first so a reused row whose name matches no label does not keep the
        // category color of its previous item.
        helper.setTextColor(R.id.obs_name_tv, mContext.resources.getColor(R.color.text_color_7ef));

        // obsName is force-unwrapped, so a null name throws before anything is shown. The three
        // labels differ, so at most one of these checks matches.
        if ("身体".contentEquals(item.obsName!!)) {
            helper.setTextColor(R.id.obs_name_tv, mContext.resources.getColor(R.color.text_color_9fe));
        }
        if ("认知".contentEquals(item.obsName!!)) {
            helper.setTextColor(R.id.obs_name_tv, mContext.resources.getColor(R.color.text_color_00e));
        }
        if ("情感".contentEquals(item.obsName!!)) {
            helper.setTextColor(R.id.obs_name_tv, mContext.resources.getColor(R.color.text_color_ff7));
        }
        helper.setText(R.id.obs_name_tv,item.obsName)
        helper.setText(R.id.date_tv,item.date)

    }
}
