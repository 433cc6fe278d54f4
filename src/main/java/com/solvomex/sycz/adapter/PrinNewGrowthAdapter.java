/*
 * Binds two kinds of NewGrowthItem rows in one list. Type 1 is a cover card with name, material,
 * template, child report, creation date and cover image. Type 2 is a class row with progress and a
 * coloured print status. The constructor maps each type to its layout with addItemType, and
 * convert switches on the holder's view type to choose which fields to fill. Both branches use the
 * Context stored in mCn for colour resources and image loading.
 */
package com.solvomex.sycz.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.NewGrowthItem;
import com.solvomex.sycz.util.ImgMangeUtil;
import com.solvomex.sycz.util.StringUtil;

import java.util.List;

import org.liushui.textstyleplus.StyleBuilder;

public class PrinNewGrowthAdapter extends BaseMultiItemQuickAdapter<NewGrowthItem, BaseViewHolder> {
    /**
     * Context given to the constructor, used for getColor lookups and as the image loader's
     * context.
     */
    Context mCn;

    public PrinNewGrowthAdapter(Context cn, List<NewGrowthItem> data) {
        super(data);
        addItemType(1, R.layout.adapter_prin_new_growth_cover);
        addItemType(2, R.layout.adapter_prin_new_growth_class);
        this.mCn = cn;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewGrowthItem item) {
        switch (helper.getItemViewType()) {
            case 1:
                helper.addOnClickListener(R.id.item_growth);
                helper.setText(R.id.name_tv, item.getName());
                TextView meterial_tv = helper.getView(R.id.martial_tv);
                // StyleBuilder keeps the label prefix in the view's default style and colours only
                // the appended value. Each value first passes through StringUtil.getString.
                new StyleBuilder().text("封面材质:").addTextStyle(StringUtil.getString(item.getMaterialName())).textColor(mCn.getResources().getColor(R.color.text_color_333)).commit().show(meterial_tv);
                TextView model_tv = helper.getView(R.id.model_tv);
                new StyleBuilder().text("模板:").addTextStyle(StringUtil.getString(item.getModel())).textColor(mCn.getResources().getColor(R.color.text_color_333)).commit().show(model_tv);
                TextView childReport_tv = helper.getView(R.id.child_report_tv);
                new StyleBuilder().text("幼儿报告:").addTextStyle(StringUtil.getString(item.getChildReport())).textColor(mCn.getResources().getColor(R.color.text_color_333)).commit().show(childReport_tv);
                TextView time_tv = helper.getView(R.id.time_tv);
                new StyleBuilder().text("创建时间:").addTextStyle(StringUtil.getString(item.getDate())).textColor(mCn.getResources().getColor(R.color.text_color_333)).commit().show(time_tv);
                ImgMangeUtil.loadImage(mCn, item.getPic(), R.drawable.ic_default_image, (ImageView) helper.getView(R.id.cover_iv));
                break;
            case 2:
                helper.addOnClickListener(R.id.class_lin);
                // Appends the finished and total counts in parentheses. For example, class "A"
                // with 3 of 10 done reads "A(3/10)".
                helper.setText(R.id.class_name_tv, item.getClassName() + "(" + item.getFinshNum() + "/" + item.getTotalNum() + ")");
                // Default colour for statuses 0 and 1 and for unknown codes. The blue and red
                // cases override it.
                int txtColor = mCn.getResources().getColor(R.color.text_color_333);
                String status;
                // Switching on a String needs getAlbumBussSts to be non-null. Several codes share
                // one label; for example, "2" and "6" both show 待打印 (awaiting print) in blue.
                switch (item.getAlbumBussSts()) {
                    case "0":
                    case "1":
                        status = "制作中";
                        break;
                    case "2":
                    case "6":
                        txtColor = mCn.getResources().getColor(R.color.text_color_blue);
                        status = "待打印";
                        break;
                    case "3":
                        txtColor = mCn.getResources().getColor(R.color.red);
                        status = "被拒绝";
                        break;
                    case "4":
                    case "5":
                    case "8":
                        txtColor = mCn.getResources().getColor(R.color.red);
                        status = "被撤销";
                        break;
                    case "7":
                        txtColor = mCn.getResources().getColor(R.color.text_color_blue);
                        status = "正在打印";
                        break;
                    case "9":
                        txtColor = mCn.getResources().getColor(R.color.text_color_blue);
                        status = "打印完成";
                        break;
                    // Unknown codes clear the label, so a recycled row does not keep a previous
                    // item's status text.
                    default:
                        status = "";
                        break;
                }
                helper.setText(R.id.status_tv, status);
                helper.setTextColor(R.id.status_tv, txtColor);
                break;
        }
    }
}
