/*
 * Binds ParentGrowthBean items to adapter_parent_growth cards. Each card shows a cover image, a
 * name, a styled page count and a creation time.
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

public class ParentGrowthAdapter extends BaseQuickAdapter<ParentGrowthBean,BaseViewHolder> {

    public ParentGrowthAdapter(List<ParentGrowthBean> list) {
        super(R.layout.adapter_parent_growth, list);
    }
    @Override
    protected void convert(BaseViewHolder helper, ParentGrowthBean item) {

        // ImgMangeUtil loads the cover from getPic, with ic_default_image passed as the default
        // image.
        ImgMangeUtil.loadImage(mContext,item.getPic(),R.drawable.ic_default_image,(ImageView)helper.getView(R.id.cover_iv));
        helper.setText(R.id.name_tv,item.getName());
        final TextView pageTv = (TextView) helper.getView(R.id.page_num_tv);
        // StyleBuilder writes the plain prefix 页数: and then the page number plus 页 in
        // text_color_333. For example, 12 pages are shown as 页数:12页 with only 12页 coloured.
        new StyleBuilder().text("页数:")
               .addTextStyle(item.getPageNum()+"页").textColor(mContext.getResources().getColor(R.color.text_color_333))
               .commit().show(pageTv);
        helper.setText(R.id.date_tv,"创建时间:"+item.getDate());
    }
}
