/*
 * Binds each GenReportObsInfo to a report row. The row shows the name, then either the report date
 * on white when rptSts is "1" or the "未生成报告" (report not generated) label on grey when it is "0",
 * with the divider recolored to match. Name and date are registered as child clicks, and unlike
 * ClassReportObsAdapter no selection icon is drawn.
 */
package com.solvomex.sycz.adapter

import android.graphics.Color
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solvomex.sycz.R
import com.solvomex.sycz.bean.GenReportObsInfo

class ZengTiReportAdapter(data: List<GenReportObsInfo>?): BaseQuickAdapter<GenReportObsInfo, BaseViewHolder>(R.layout.gen_zengti_report_item,data) {
    override fun convert(helper: BaseViewHolder, item: GenReportObsInfo) {
        helper.setText(R.id.name_tv,item.name)
        val linearLayout=helper.getView<LinearLayout>(R.id.item_lin)
        // Any other rptSts value, including null, leaves the date text and colors from the view's
        // previous binding.
        if("1".equals(item.rptSts)){
            helper.setText(R.id.date_tv,item.date)
            linearLayout.setBackgroundColor(Color.parseColor("#ffffff"))
            helper.setBackgroundColor(R.id.divider,mContext.resources.getColor(R.color.divid_color))
        }else if ("0".equals(item.rptSts)){
            helper.setText(R.id.date_tv,"未生成报告")
            linearLayout.setBackgroundColor(Color.parseColor("#ebebeb"));
            helper.setBackgroundColor(R.id.divider,Color.parseColor("#66999999"))
        }
        helper.addOnClickListener(R.id.name_tv)
        helper.addOnClickListener(R.id.date_tv)
    }
}
