/*
 * Shows one class photo per item: the item's url is turned into a 300×400 thumbnail url by
 * Mange.getThumbnailUrl and loaded into pic_iv by ImgMangeUtil, with ic_default_image as the
 * placeholder.
 */
package com.solvomex.sycz.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solvomex.sycz.R
import com.solvomex.sycz.bean.GrowthClassPhotosInfo
import com.solvomex.sycz.tool.Mange
import com.solvomex.sycz.util.ImgMangeUtil

class GrowthClassPhotosAdapter(data: List<GrowthClassPhotosInfo>?) : BaseQuickAdapter<GrowthClassPhotosInfo, BaseViewHolder>(R.layout.growth_class_photos_item, data) {

    /**
     * Both helper and item are force-unwrapped, so a null entry in the data list throws here.
     */
    override fun convert(helper: BaseViewHolder?, item: GrowthClassPhotosInfo?) {

        //剪裁图片
        val url= Mange.getThumbnailUrl(item!!.url,300,400,0f)

        ImgMangeUtil.loadImage(mContext,url,R.drawable.ic_default_image,helper!!.getView(R.id.pic_iv))
    }
}
