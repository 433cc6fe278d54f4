/*
 * Shows one round avatar per ZhanHeadPic, loading a thumbnail of its picture into head_iv.
 */
package com.solvomex.sycz.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ZhanHeadPic;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.util.ImgMangeUtil;

import java.util.List;

public class CircleHeadAdapter extends BaseQuickAdapter<ZhanHeadPic, BaseViewHolder> {
    public CircleHeadAdapter(List<ZhanHeadPic> data) {
        super(R.layout.circle_zan_head_item,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZhanHeadPic item) {
        ImageView imageView = helper.getView(R.id.head_iv);
        // A 300x300 thumbnail URL is built from the picture. The default user head image is passed
        // to ImgMangeUtil alongside it.
        ImgMangeUtil.loadImage(mContext, Mange.getThumbnailUrl(item.getPic(),300,300,0),R.mipmap.default_user_head,imageView);
    }
}
