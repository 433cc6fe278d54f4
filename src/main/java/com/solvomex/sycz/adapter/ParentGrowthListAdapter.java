/*
 * Binds ParentGrowthBean items to adapter_parent_growth_list rows. The binding matches the growth
 * card adapter, but no name is shown: only a cover image, a styled page count and a creation time.
 */
package com.solvomex.sycz.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ParentGrowthBean;
import com.solvomex.sycz.util.ImgMangeUtil;

import java.util.List;

import org.liushui.textstyleplus.StyleBuilder;

public class ParentGrowthListAdapter extends BaseQuickAdapter<ParentGrowthBean,BaseViewHolder> {

    public ParentGrowthListAdapter(List<ParentGrowthBean> list) {
        super(R.layout.adapter_parent_growth_list, list);
    }
    @Override
    protected void convert(BaseViewHolder helper, ParentGrowthBean item) {

        ImgMangeUtil.loadImage(mContext,item.getPic(),R.drawable.ic_default_image,(ImageView)helper.getView(R.id.cover_iv));
        final TextView pageTv = (TextView) helper.getView(R.id.page_num_tv);
        // Only the page number and 页 get text_color_333. For example, 5 pages are shown as 页数:5页,
        // and the 页数: prefix keeps the view's default colour.
        new StyleBuilder().text("页数:")
               .addTextStyle(item.getPageNum()+"页").textColor(mContext.getResources().getColor(R.color.text_color_333))
               .commit().show(pageTv);
        // The creation time is shown as 创建时间: followed by getDate exactly as stored.
        helper.setText(R.id.date_tv,"创建时间:"+item.getDate());
    }
}
