/*
 * Binds report entries to image cells. An entry flagged as the add item shows a fixed add-photo
 * icon, and every other entry loads its picture through ImgMangeUtil.
 */
package com.solvomex.sycz.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.GrowthReportBean;
import com.solvomex.sycz.util.ImgMangeUtil;

import java.util.List;

public class GrowthReportSelectAdapter extends BaseQuickAdapter<GrowthReportBean, BaseViewHolder> {


    public GrowthReportSelectAdapter(List<GrowthReportBean> data) {
        super(R.layout.adapter_growth_select_report, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, GrowthReportBean item) {
        ImageView imageView = (ImageView) holder.getView(R.id.content_iv);
        // The add flag is checked first, so the add entry's pic is never loaded, whatever it
        // holds.
        if (item.isAddFlag()) {
            imageView.setImageResource(R.mipmap.add_photos);
        } else {
            ImgMangeUtil.loadImage(mContext, item.getPic(), imageView);
        }
    }
}
