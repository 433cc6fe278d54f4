/*
 * Shows growth cover materials, each with its picture, name and selection state. A selected item
 * gets a translucent dark background and a visible check icon, and any other item a transparent
 * background with the icon hidden.
 */
package com.solvomex.sycz.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.GrowthCoverBean;
import com.solvomex.sycz.util.ImgMangeUtil;

import java.util.List;

/**
 * 成长封面
 */
public class GrowthCoverAdapter extends BaseQuickAdapter<GrowthCoverBean, BaseViewHolder> {
    public GrowthCoverAdapter(List<GrowthCoverBean> data) {
        super(R.layout.adapter_growth_cover_material, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GrowthCoverBean item) {
        ImgMangeUtil.loadImage(mContext,item.getPic(),(ImageView) helper.getView(R.id.cover_iv));
        RelativeLayout relativeLayout = helper.getView(R.id.item_rel);
        ImageView select_iv = helper.getView(R.id.select_iv);
        helper.setText(R.id.name_tv,item.getName());
        if(item.isSelected()){
            // The colour #66000000 is ARGB black with alpha 0x66, about 40 percent opaque, laid
            // over the cover.
            relativeLayout.setBackgroundColor(Color.parseColor("#66000000"));
            select_iv.setVisibility(View.VISIBLE);
        }else{
            relativeLayout.setBackgroundColor(Color.TRANSPARENT);
            select_iv.setVisibility(View.GONE);
        }
    }
}
