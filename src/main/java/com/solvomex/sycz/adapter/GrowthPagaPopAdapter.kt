/*
 * Lists GrowthPageInfo names for a popup, marking finished pages by setting name_tv selected and
 * blue and unfinished ones unselected in the default color; taps on the name are registered as
 * child clicks.
 */
package com.solvomex.sycz.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solvomex.sycz.R
import com.solvomex.sycz.bean.GrowthPageInfo

class GrowthPagaPopAdapter(data: List<GrowthPageInfo>?) :
    BaseQuickAdapter<GrowthPageInfo, BaseViewHolder>(R.layout.growt_page_item, data) {

    override fun convert(helper: BaseViewHolder?, item: GrowthPageInfo?) {
        // Both branches below set the color again, so this first color is always replaced. Each
        // branch also sets the selected flag because the row view is reused and would keep its old
        // state.
        helper!!.setTextColor(R.id.name_tv,mContext.resources.getColor(R.color.text_color_333))
        helper.setText(R.id.name_tv, item!!.name)
        helper.addOnClickListener(R.id.name_tv)
        if (item.isFinsh) {
            helper.getView<View>(R.id.name_tv).setSelected(true)
            helper.setTextColor(R.id.name_tv,mContext.resources.getColor(R.color.text_color_blue))

        } else {
            helper.getView<View>(R.id.name_tv).setSelected(false)
            helper.setTextColor(R.id.name_tv,mContext.resources.getColor(R.color.text_color_333))
        }
    }


}
