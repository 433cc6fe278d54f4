/*
 * Lists ThemeInfo names as titles, showing the selected theme in colorAccent and the rest in
 * text_color_333; it registers no child-click targets.
 */
package com.solvomex.sycz.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solvomex.sycz.R
import com.solvomex.sycz.bean.ThemeInfo

class ThemesAdapter(data: List<ThemeInfo>?) : BaseQuickAdapter<ThemeInfo, BaseViewHolder>(R.layout.growth_theme_item, data) {

    override fun convert(helper: BaseViewHolder?, item: ThemeInfo?) {
        helper!!.setText(R.id.title, item!!.name)
        // Both colors are set explicitly, because otherwise a reused row would keep the highlight
        // from its previous item.
        if (item.isSelected) {
            helper.setTextColor(R.id.title, mContext.resources.getColor(R.color.colorAccent))
        } else {
            helper.setTextColor(R.id.title, mContext.resources.getColor(R.color.text_color_333))
        }
    }
}
