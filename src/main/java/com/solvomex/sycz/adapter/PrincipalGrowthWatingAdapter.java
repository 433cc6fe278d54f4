/*
 * Binds each PrincipalGrowthWatingBean to a selectable card with cover, name, child count,
 * material, unit price with page count, and creation date. The selection icon, back-apply and
 * print controls all forward taps to the adapter's child-click listener.
 */
package com.solvomex.sycz.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.PrincipalGrowthWatingBean;
import com.solvomex.sycz.util.ImgMangeUtil;

import java.util.List;

import org.liushui.textstyleplus.StyleBuilder;

public class PrincipalGrowthWatingAdapter extends BaseQuickAdapter<PrincipalGrowthWatingBean, BaseViewHolder> {
    public PrincipalGrowthWatingAdapter(List<PrincipalGrowthWatingBean> data) {
        super(R.layout.adapter_principal_growth_wating, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PrincipalGrowthWatingBean item) {
        ImgMangeUtil.loadImage(mContext, item.getPic(), (ImageView) helper.getView(R.id.cover_iv));
        helper.setText(R.id.name_tv, item.getName());
        TextView childNum_tv = helper.getView(R.id.child_num_tv);
        new StyleBuilder().text("幼儿数:").addTextStyle(item.getChildNum() + "").textColor(mContext.getResources().getColor(R.color.text_color_333)).commit().show(childNum_tv);
        TextView materail_tv = helper.getView(R.id.matierial_tv);
        new StyleBuilder().text("材质:").addTextStyle(item.getMaterialName()).textColor(mContext.getResources().getColor(R.color.text_color_333)).commit().show(materail_tv);
        TextView price_tv = helper.getView(R.id.price_tv);
        // Two styled segments follow the label: the price in red and the page count in grey. For
        // example, price 12.5 with 20 pages reads 单价:￥12.5(20页).
        new StyleBuilder().text("单价:").addTextStyle("￥" + item.getPrice()).textColor(mContext.getResources().getColor(R.color.red)).commit().addTextStyle("(" + item.getPageNum() + "页)").textColor(mContext.getResources().getColor(R.color.text_color_999)).commit().show(price_tv);
        helper.setText(R.id.date_tv, "创建时间:" + item.getDate());
        ImageView select_iv = helper.getView(R.id.select_iv);
        // Both branches set an icon because rows are recycled. The icon only mirrors isSelected,
        // so changing the selection means updating the bean and re-binding the row.
        if (item.isSelected()) {
            select_iv.setImageResource(R.mipmap.selected);
        } else {
            select_iv.setImageResource(R.mipmap.unselect);
        }
        helper.addOnClickListener(R.id.select_iv);
        helper.addOnClickListener(R.id.back_apply_tv);
        helper.addOnClickListener(R.id.print_tv);
    }
}
