/*
 * Shows each MartialInfo's martName with a selected or unselected icon on its left taken from
 * isSelected, and registers taps on the name as child clicks; the adapter itself never changes
 * isSelected.
 */
package com.solvomex.sycz.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solvomex.sycz.R
import com.solvomex.sycz.bean.MartialInfo

class MartialSelectAdapter(data: List<MartialInfo>) : BaseQuickAdapter<MartialInfo, BaseViewHolder>(R.layout.martial_item, data) {

    override fun convert(helper: BaseViewHolder, item: MartialInfo) {


        helper.setText(R.id.name_tv,item.martName)

        val textView=helper.getView<TextView>(R.id.name_tv)
        // Both branches set the drawable because the reused TextView keeps whatever icon it last
        // showed.
        if(item.isSelected){
            textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.selected,0,0,0)
        }else{
            textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.unselect,0,0,0)
        }
        helper.addOnClickListener(R.id.name_tv)
    }


}
