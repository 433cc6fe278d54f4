/*
 * Binds each report to a list row showing its name and, when it has a picture, loading that
 * picture through ImgMangeUtil. Otherwise the image is cleared so that a recycled row does not
 * keep the picture of a report bound earlier.
 */
package com.solvomex.sycz.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.GrowthReportBean;
import com.solvomex.sycz.util.ImgMangeUtil;

import java.util.List;

public class GrowthReportAdapter extends BaseQuickAdapter<GrowthReportBean, BaseViewHolder> {


    public GrowthReportAdapter(List<GrowthReportBean> data) {
        super(R.layout.adapter_growth_report, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, GrowthReportBean item) {
        holder.setText(R.id.name_tv, item.getName());
        // With an empty pic, nothing is loaded and the image view is cleared.
        if (!TextUtils.isEmpty(item.getPic())) {
            ImgMangeUtil.loadImage(mContext, item.getPic(), (ImageView) holder.getView(R.id.content_iv));
        } else {
            ((ImageView) holder.getView(R.id.content_iv)).setImageDrawable(null);
        }
    }
}
