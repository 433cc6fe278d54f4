/*
 * Binds each PrincipalGrowthMakingBean to a card showing name, child count, material, page count,
 * creation date and cover. It also fills a progress area that becomes a print-request button once
 * making is finished. Labelled values use StyleBuilder so that only the value part is coloured.
 */
package com.solvomex.sycz.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.PrincipalGrowthMakingBean;
import com.solvomex.sycz.util.ImgMangeUtil;

import java.util.List;

import org.liushui.textstyleplus.StyleBuilder;

public class PrincipalGrowthMakingAdapter extends BaseQuickAdapter<PrincipalGrowthMakingBean, BaseViewHolder> {
    public PrincipalGrowthMakingAdapter(List<PrincipalGrowthMakingBean> data) {
        super(R.layout.adapter_principal_growth_making, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PrincipalGrowthMakingBean item) {
        helper.setText(R.id.name_tv, item.getName());
        TextView childNum_tv = helper.getView(R.id.child_num_tv);
        // Appending an empty string turns the numeric child count into text. The page count below
        // is converted the same way and gets a 页 suffix.
        new StyleBuilder().text("幼儿数:").addTextStyle(item.getChildNum() + "").textColor(mContext.getResources().getColor(R.color.text_color_333)).commit().show(childNum_tv);
        TextView materail_tv = helper.getView(R.id.matierial_tv);
        new StyleBuilder().text("材质:").addTextStyle(item.getMaterialName()).textColor(mContext.getResources().getColor(R.color.text_color_333)).commit().show(materail_tv);
        TextView pageNumTv = helper.getView(R.id.page_num_tv);
        new StyleBuilder().text("页数:").addTextStyle(item.getPageNum() + "页").textColor(mContext.getResources().getColor(R.color.text_color_333)).commit().show(pageNumTv);
        helper.setText(R.id.date_tv, "创建时间:" + item.getDate());
        ImgMangeUtil.loadImage(mContext, item.getPic(), (ImageView) helper.getView(R.id.cover_iv));
        TextView finsh_num_tv = helper.getView(R.id.finsh_num_tv);
        // Finished items show 申请打印 (request print), styled as a blue button, and register taps for
        // the child-click listener. Unfinished items show the progress text in grey.
        if (item.isFinshMaking()) {
            helper.setText(R.id.finsh_num_tv, "申请打印");
            finsh_num_tv.setBackgroundResource(R.drawable.growth_btn_bg);
            finsh_num_tv.setTextColor(mContext.getResources().getColor(R.color.text_color_blue));
            helper.addOnClickListener(R.id.finsh_num_tv);
        } else {
            // Clearing the background removes the button styling that a recycled row may carry
            // over from a finished item.
            finsh_num_tv.setBackground(null);
            finsh_num_tv.setTextColor(mContext.getResources().getColor(R.color.text_color_999));
            helper.setText(R.id.finsh_num_tv, "进度:" + item.getFinshNum());
        }
    }
}
