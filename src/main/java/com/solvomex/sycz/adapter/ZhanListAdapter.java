/*
 * Binds each ZhanListInfo to an adapter_zhan_list row by setting the name text and loading the
 * head picture.
 */
package com.solvomex.sycz.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ZhanListInfo;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.util.ImgMangeUtil;

import java.util.List;

/**
 * Users who liked a circle post: head picture and name per row.
 */
public class ZhanListAdapter extends BaseQuickAdapter<ZhanListInfo, BaseViewHolder> {

    public ZhanListAdapter(List<ZhanListInfo> data) {
        super(R.layout.adapter_zhan_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZhanListInfo item) {
        helper.setText(R.id.name_tv, item.getName());
        ImageView headIv = helper.getView(R.id.head_iv);
        // The address is passed through Mange.getThumbnailUrl with the arguments 300, 300 and 0
        // before loading. The default head mipmap is handed to ImgMangeUtil for the image view.
        ImgMangeUtil.loadImage(mContext, Mange.getThumbnailUrl(item.getPic(), 300, 300, 0), R.mipmap.default_user_head, headIv);
    }
}
