/*
 * Shows growth report items with a name, a cover image and a label that is visible only while
 * isFinsh is false. The cover comes from the local picture path when it is set and the file
 * exists. Otherwise it comes from a 400 by 600 remote thumbnail, with the default drawable as
 * fallback.
 */
package com.solvomex.sycz.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.labelview.LabelView;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.GrowthByPointBean;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.util.ImgMangeUtil;

import java.io.File;
import java.util.List;

/**
 * 按点生成成长
 */
public class GrowthByPointAdapter extends BaseQuickAdapter<GrowthByPointBean, BaseViewHolder> {
    public GrowthByPointAdapter(List<GrowthByPointBean> data) {
        super(R.layout.adapter_growth_by_point_report, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GrowthByPointBean item) {
        // prefer the local picture when it still exists, otherwise load the remote thumbnail
        if (!TextUtils.isEmpty(item.getLocalPicPath())) {
            String localPath = item.getLocalPicPath();
            // A local path whose file no longer exists falls back to the remote thumbnail, and the
            // local branch loads through Glide directly with no default drawable.
            if (new File(localPath).exists()) {
                Glide.with(mContext).load(localPath).into((ImageView) helper.getView(R.id.cover_iv));
            } else {
                ImgMangeUtil.loadImage(mContext, Mange.getThumbnailUrl(item.getPic(), 400, 600, 0), R.drawable.ic_default_image, (ImageView) helper.getView(R.id.cover_iv));
            }
        } else {
            ImgMangeUtil.loadImage(mContext, Mange.getThumbnailUrl(item.getPic(), 400, 600, 0), R.drawable.ic_default_image, (ImageView) helper.getView(R.id.cover_iv));
        }
        helper.setText(R.id.name_tv, item.getName());
        LabelView labelView = helper.getView(R.id.label);
        // Visibility is set in both branches so a recycled row does not keep the label of a
        // previous item.
        if (item.isFinsh()) {
            labelView.setVisibility(View.GONE);
        } else {
            labelView.setVisibility(View.VISIBLE);
        }
    }
}
