/*
 * Shows each SelectObsReportInfo's name and date with a selection icon beside the date. It
 * registers both the date and the view-report control as child-click targets, so one row carries
 * two separate actions.
 */
package com.solvomex.sycz.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solvomex.sycz.R
import com.solvomex.sycz.bean.SelectObsReportInfo

class SelectObsReportAdapter(data: List<SelectObsReportInfo>) :
    BaseQuickAdapter<SelectObsReportInfo, BaseViewHolder>(R.layout.select_obs_report_item, data) {

    override fun convert(helper: BaseViewHolder?, item: SelectObsReportInfo) {
        helper?.setText(R.id.name_tv, item.name)
        helper?.setText(R.id.date_tv, item.date)

        val textView = helper?.getView<TextView>(R.id.date_tv)
        // The icon is drawn on date_tv, the same view registered for clicks below, and both
        // branches set it because the view is reused.
        if (item.isSelected) {
            textView!!.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.selected, 0, 0, 0)
        } else {
            textView!!.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.unselect, 0, 0, 0)
        }
        helper?.addOnClickListener(R.id.date_tv)
        helper?.addOnClickListener(R.id.view_report_tv)
    }

}
