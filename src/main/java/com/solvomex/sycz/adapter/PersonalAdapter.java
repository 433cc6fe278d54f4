/*
 * Binds each PersonalCircleInfo to a row of adapter_personal_circle_item showing a thumbnail, the
 * name, and a time string built from the item's time value. BaseQuickAdapter inflates the layout
 * and calls convert once for each bound row.
 */
package com.solvomex.sycz.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.PersonalCircleInfo;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.util.DatetimeUtil;
import com.solvomex.sycz.util.ImgMangeUtil;

import java.util.List;

public class PersonalAdapter extends BaseQuickAdapter<PersonalCircleInfo, BaseViewHolder> {
    public PersonalAdapter(List<PersonalCircleInfo> data) {
        super(R.layout.adapter_personal_circle_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonalCircleInfo item) {
        ImageView imageView = helper.getView(R.id.pic_view);
        ImgMangeUtil.loadImage(mContext, Mange.getThumbnailUrl(item.getPic(), 400, 0, 0.8f), imageView);
        helper.setText(R.id.name_tv,item.getName());
        // getTime must hold a decimal long, because Long.valueOf throws NumberFormatException on
        // anything else, including null.
        helper.setText(R.id.time_tv, DatetimeUtil.getTimeFromNow(Long.valueOf(item.getTime())));
    }
}
