/*
 * Binds TeacherGrowthListBean album entries to list rows. The status code from getAlbumBussSts()
 * is first mapped to a status label and a colour. The name is then shown with that status in
 * brackets, followed by six labelled detail lines built with StyleBuilder: material, template with
 * page count, page count, child report, class and creation time. Finally the cover is loaded with
 * ic_default_image as its placeholder. String fields pass through StringUtil.getString before they
 * are shown.
 */
package com.solvomex.sycz.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.TeacherGrowthListBean;
import com.solvomex.sycz.util.ImgMangeUtil;
import com.solvomex.sycz.util.StringUtil;

import java.util.List;

import org.liushui.textstyleplus.StyleBuilder;

public class TeacherGrowthListAdapter extends BaseQuickAdapter<TeacherGrowthListBean, BaseViewHolder> {
    public TeacherGrowthListAdapter(@Nullable List<TeacherGrowthListBean> data) {
        super(R.layout.adapter_teacher_growth_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeacherGrowthListBean item) {
        int textColor = mContext.getResources().getColor(R.color.text_color_333);
        // Starts with the revoked label and the default 333 colour. Codes 4, 5 and 8 change only
        // the colour, so they show this label in red.
        String assSatus = "被撤销";
        // The status must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (item.getAlbumBussSts()) {
            // Codes 0 and 1 share the in-progress label and keep the default colour.
            case "0":
            case "1":
                assSatus = "制作中";
                break;
            // Codes 2 and 6 produce the same label and blue colour.
            case "2":
                assSatus = "待打印";
                textColor = mContext.getResources().getColor(R.color.text_color_blue);
                break;
            case "5":
                textColor = mContext.getResources().getColor(R.color.red);
                break;
            case "6":
                assSatus = "待打印";
                textColor = mContext.getResources().getColor(R.color.text_color_blue);
                break;
            case "7":
                assSatus = "正在打印";
                textColor = mContext.getResources().getColor(R.color.text_color_blue);
                break;
            case "9":
                assSatus = "打印完成";
                textColor = mContext.getResources().getColor(R.color.text_color_blue);
                break;
            case "8":
                textColor = mContext.getResources().getColor(R.color.red);
                break;
            // Code 3 replaces the label with the rejected text and also uses red.
            case "3":
                assSatus = "被拒绝";
                textColor = mContext.getResources().getColor(R.color.red);
                break;
            case "4":
                textColor = mContext.getResources().getColor(R.color.red);
                break;
            // Any code not listed clears the label, so the name is followed by empty brackets "()"
            // in the default colour.
            default:
                assSatus = "";
                break;
        }


        TextView tView = (TextView) helper.getView(R.id.name_tv);
        // Only the bracketed status takes textColor. For example, code "3" shows the name followed
        // by (被拒绝) in red, and code "7" shows (正在打印) in blue.
        new StyleBuilder().text(StringUtil.getString(item.getName())).addTextStyle("(" + assSatus + ")").textColor(textColor).commit()
                .show(tView);
        tView = (TextView) helper.getView(R.id.matierial_tv);
        new StyleBuilder().text("材质:").addTextStyle("" + StringUtil.getString(item.getMaterial())).textColor(mContext.getResources().getColor(R.color.text_color_333)).commit()
                .show(tView);
        tView = (TextView) helper.getView(R.id.model_tv);
        // The template run ends with "-" and the page count follows it. For example, template A
        // with 20 pages shows 模板:A-20页.
        new StyleBuilder().text("模板:").addTextStyle(StringUtil.getString(item.getModel()) + "-").textColor(mContext.getResources().getColor(R.color.text_color_333)).commit()
                .addTextStyle(item.getPageNum() + "页").textColor(mContext.getResources().getColor(R.color.text_color_333)).commit()
                .show(tView);
        tView = (TextView) helper.getView(R.id.page_num_tv);
        new StyleBuilder().text("页数:").addTextStyle(item.getPageNum() + "页").textColor(mContext.getResources().getColor(R.color.text_color_333)).commit()
                .show(tView);

        tView = (TextView) helper.getView(R.id.is_baby_report_tv);
        // Only getReport() == 1 shows 包含; any other value, including 0, shows 不包含.
        new StyleBuilder().text("幼儿报告:").addTextStyle(item.getReport() == 1 ? "包含" : "不包含").textColor(mContext.getResources().getColor(R.color.text_color_333)).commit()
                .show(tView);

        tView = (TextView) helper.getView(R.id.class_name_tv);
        new StyleBuilder().text("班级:").addTextStyle(StringUtil.getString(item.getClsName())).textColor(mContext.getResources().getColor(R.color.text_color_333)).commit()
                .show(tView);


        tView = (TextView) helper.getView(R.id.date_tv);
        new StyleBuilder().text("创建时间:").addTextStyle(StringUtil.getString(item.getDate()) + "").textColor(mContext.getResources().getColor(R.color.text_color_333)).commit()
                .show(tView);
        ImgMangeUtil.loadImage(mContext, item.getPic(), R.drawable.ic_default_image, (ImageView) helper.getView(R.id.cover_iv));
    }
}
