/*
 * Renders an expandable two-level list. Header rows of type 1 show a heading name and expand or
 * collapse their children when tapped. Body rows of type 2 show a picture, a sub name with its
 * page count, and a selection icon. The init block registers layouts only for these two types, so
 * every entity's itemType must be one of them.
 */
package com.solvomex.sycz.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.solvomex.sycz.R
import com.solvomex.sycz.bean.ModelMutilItemBody
import com.solvomex.sycz.bean.ModelMutilItemHeader
import com.solvomex.sycz.util.ImgMangeUtil

class ModelSelectAdapter(var datas: List<MultiItemEntity>): BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas){


    /**
     * Type ids returned by each entity's itemType; each picks both the layout and the branch in
     * convert.
     */
    companion object {
        val TYPE_MODEL_HEADER = 1
        val TYPE_MODEL_EXPAND = 2
    }
    init {
        addItemType(TYPE_MODEL_HEADER, R.layout.item_model_header)
        addItemType(TYPE_MODEL_EXPAND, R.layout.item_model_expandable)
    }


    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        // The casts below assume a type 1 entity is a ModelMutilItemHeader and a type 2 one is a
        // ModelMutilItemBody; any other pairing throws ClassCastException.
        when (helper!!.itemViewType) {
            TYPE_MODEL_HEADER -> {

                val item1 = item as ModelMutilItemHeader

                helper.setText(R.id.name_tv, item1.headerName)


                // The position is read when the click happens, not when the row is bound, because
                // expanding or collapsing inserts or removes rows and shifts later positions.
                helper.itemView.setOnClickListener{
                    val pos = helper.adapterPosition
                    if (item1.isExpanded) {
                        collapse(pos)
                    } else {
                        expand(pos)
                    }
                }

            }

            TYPE_MODEL_EXPAND -> {

                val item1 = item as ModelMutilItemBody
                ImgMangeUtil.loadImage(mContext,item1.pic,R.drawable.ic_default_image,helper.getView<View>(R.id.pic_iv) as ImageView)

                helper.addOnClickListener(R.id.select_iv)
                val imageView=helper.getView<ImageView>(R.id.select_iv)
                // For example, subName "Spring" with pageSize 12 shows as "Spring(12页)".
                helper.setText(R.id.sub_name_tv, item1.subName+"(${item1.pageSize}页)")
                //根据item的isSelect改变图片选择状态
                if(item1.isSelected){
                    imageView.setImageResource(R.mipmap.selected)
                }else{
                    imageView.setImageResource(R.mipmap.unselect)
                }
            }
        }
    }

}
