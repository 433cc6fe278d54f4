/*
 * Binds each GenReportObsInfo to a list row: the name, then either the report date or the label
 * "未生成报告" (report not generated), chosen by rptSts, with matching row and divider colors, plus a
 * selected or unselected icon. Taps on the name and the date are registered as child clicks for
 * the hosting screen's listener, and the adapter only reads isSelected, never changes it.
 */
package com.solvomex.sycz.adapter

import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solvomex.sycz.R
import com.solvomex.sycz.bean.GenReportObsInfo

class ClassReportObsAdapter(data: List<GenReportObsInfo>?):
    BaseQuickAdapter<GenReportObsInfo, BaseViewHolder>(R.layout.gen_class_obs_report_item,data) {
    override fun convert(helper: BaseViewHolder, item: GenReportObsInfo) {
        helper.setText(R.id.name_tv,item.name)
        val linearLayout=helper.getView<LinearLayout>(R.id.item_lin)
        // Only "1" and "0" restyle the row, and putting the literal first means a null rptSts does
        // not throw; any other value leaves the date text and colors the recycled view last had.
        if("1".equals(item.rptSts)){
            helper.setText(R.id.date_tv,item.date)
            linearLayout.setBackgroundColor(Color.parseColor("#ffffff"))
            helper.setBackgroundColor(R.id.divider,mContext.resources.getColor(R.color.divid_color))
        }else if ("0".equals(item.rptSts)){
            helper.setText(R.id.date_tv,"未生成报告")
            linearLayout.setBackgroundColor(Color.parseColor("#ebebeb"));
            helper.setBackgroundColor(R.id.divider,Color.parseColor("#66999999"))
        }

        // The selection icon is drawn at the left of name_tv, so it changes only when the row is
        // bound again.
        val textView: TextView? =helper.getView<TextView>(R.id.name_tv)
        if(item.isSelected){
            textView!!.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.selected,0,0,0)
        }else{
            textView!!.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.unselect,0,0,0)
        }
        helper.addOnClickListener(R.id.name_tv)
        helper.addOnClickListener(R.id.date_tv)
    }

}
