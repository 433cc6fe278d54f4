package com.solvomex.sycz.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.PrincipalGrowthPrintBean;
import com.solvomex.sycz.util.ImgMangeUtil;

import java.util.List;

import org.liushui.textstyleplus.StyleBuilder;

/**
 * Binds PrincipalGrowthPrintBean items to print-option rows. Each row gets a cover image, a name,
 * and three lines built with StyleBuilder. Each line is a plain label followed by coloured values:
 * the child count, the material, and the unit price followed by the page count.
 */
public class SubPrintAdapter extends BaseQuickAdapter<PrincipalGrowthPrintBean, BaseViewHolder> {
    public SubPrintAdapter(@Nullable List<PrincipalGrowthPrintBean> data) {
        super(R.layout.adapter_principal_growth_print_header, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PrincipalGrowthPrintBean item) {
        ImgMangeUtil.loadImage(mContext, item.getPic(), (ImageView) helper.getView(R.id.cover_iv));
        helper.setText(R.id.name_tv, item.getName());

        TextView tView = (TextView) helper.getView(R.id.child_num_tv);
        // text() sets the plain label, and each addTextStyle(...).commit() pair appends one
        // coloured run. Appending "" turns the numeric child count into a String.
        new StyleBuilder().text("幼儿数:").addTextStyle(item.getChildNum() + "").textColor(mContext.getResources().getColor(R.color.text_color_333)).commit()
                .show(tView);
        // The same TextView variable is reused for each line. Each StyleBuilder writes only to the
        // view passed to show().
        tView = (TextView) helper.getView(R.id.matierial_tv);
        new StyleBuilder().text("材质:").addTextStyle(item.getMaterialName()).textColor(mContext.getResources().getColor(R.color.text_color_333)).commit()
                .show(tView);


        tView = helper.getView(R.id.page_num_tv);
        // Two runs follow the label: the price with a ￥ sign in red, then the page count in
        // brackets in 999 grey. For example, if getPrice() gives 30 and getPageNum() gives 24, the
        // line reads 单价:￥30(24页).
        new StyleBuilder().text("单价:").addTextStyle("￥" + item.getPrice()).textColor(mContext.getResources().getColor(R.color.red)).commit()
                .addTextStyle("(" + item.getPageNum() + "页)").textColor(mContext.getResources().getColor(R.color.text_color_999)).commit()
                .show(tView);

    }
}
