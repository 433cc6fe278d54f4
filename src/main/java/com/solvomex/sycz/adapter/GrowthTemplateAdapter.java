/*
 * Binds each template to a cell showing a thumbnail of its picture, with ic_default_image passed
 * to ImgMangeUtil as the fallback image.
 */
package com.solvomex.sycz.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.GrowthTemplateBean;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.util.ImgMangeUtil;

import java.util.List;

public class GrowthTemplateAdapter extends BaseQuickAdapter<GrowthTemplateBean, BaseViewHolder> {


    public GrowthTemplateAdapter(List<GrowthTemplateBean> data) {
        super(R.layout.adapter_select_growth_template, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, GrowthTemplateBean item) {
        // Every cell passes the same fixed arguments to Mange.getThumbnailUrl, not the cell's
        // measured size, so all templates request their thumbnails alike.
        ImgMangeUtil.loadImage(mContext, Mange.getThumbnailUrl(item.getPic(), 400, 0, 1.5f), R.drawable.ic_default_image,
                (ImageView) holder.getView(R.id.content_iv));
    }
}
