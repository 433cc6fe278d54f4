/*
 * Lists ChildInfo entries in adapter_my_child rows, each with a head picture, a name and a class
 * name.
 */
package com.solvomex.sycz.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ChildInfo;
import com.solvomex.sycz.util.ImgMangeUtil;

import java.util.List;

/**
 * 描述: 本界面适配器
 */
public class MyChildAdapter extends BaseQuickAdapter<ChildInfo, BaseViewHolder> {
    public MyChildAdapter(List<ChildInfo> data) {
        super(R.layout.adapter_my_child, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChildInfo item) {

        ImageView cirImageView = (ImageView) helper.getView(R.id.user_head_iv);
        // ImgMangeUtil loads the picture from getPic into the head view, with default_user_head
        // passed as the default image.
        ImgMangeUtil.loadImage(mContext,item.getPic(),R.mipmap.default_user_head,cirImageView);
        helper.setText(R.id.name_tv,item.getName());
        helper.setText(R.id.class_name_tv,item.getClassName());
    }
}
