/*
 * Binds each print entry to a row with its picture, name, child count, material and price. Each
 * labelled value is built with StyleBuilder, so the label and the value can carry different
 * colors.
 */
package com.solvomex.sycz.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.GrowthSurePrintBean;
import com.solvomex.sycz.util.ImgMangeUtil;

import java.util.List;

import org.liushui.textstyleplus.StyleBuilder;

public class GrowthSurePrintAdapter extends BaseQuickAdapter<GrowthSurePrintBean, BaseViewHolder> {


    public GrowthSurePrintAdapter(List<GrowthSurePrintBean> data) {
        super(R.layout.adapter_growth_sure_print, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, GrowthSurePrintBean item) {
        ImgMangeUtil.loadImage(mContext, item.getPic(), (ImageView) holder.getView(R.id.content_iv));
        holder.setText(R.id.name_tv, item.getName());
        TextView childNumTv = (TextView) holder.getView(R.id.child_num_tv);
        // The label keeps the view's default style while the count after it is drawn in
        // text_color_333; appending "" turns the number into a string.
        new StyleBuilder().text("幼儿数:").addTextStyle(item.getChildNum() + "")
                .textColor(mContext.getResources().getColor(R.color.text_color_333))
                .commit().show(childNumTv);


        TextView materialTv = (TextView) holder.getView(R.id.matierial_tv);
        // Built the same way as the child count, with the material name as the colored part.
        new StyleBuilder().text("材质:").addTextStyle(item.getMaterialName())
                .textColor(mContext.getResources().getColor(R.color.text_color_333))
                .commit().show(materialTv);


        // The price line has three parts: the label, the price with a yuan sign in red, and the
        // page count in parentheses in text_color_999, with each commit closing one styled span. A
        // price of 25 on 12 pages renders as 单价:￥25(12页).
        TextView priceTv = (TextView) holder.getView(R.id.price_tv);
        new StyleBuilder().text("单价:")
                .addTextStyle("￥" + item.getPrice()).textColor(mContext.getResources().getColor(R.color.red))
                .commit().addTextStyle("(" + item.getPageNum() + "页)").textColor(mContext.getResources().getColor(R.color.text_color_999))
                .commit().show(priceTv);

    }
}
