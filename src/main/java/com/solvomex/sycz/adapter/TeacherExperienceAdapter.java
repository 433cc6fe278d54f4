/*
 * Binds TeacherExperienceBean items to adapter_study_experience rows. The cover comes from
 * getPic() through ImgMangeUtil, the title name goes to name_tv and the item name to content_tv.
 */
package com.solvomex.sycz.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.TeacherExperienceBean;
import com.solvomex.sycz.util.ImgMangeUtil;

import java.util.List;

public class TeacherExperienceAdapter extends BaseQuickAdapter<TeacherExperienceBean, BaseViewHolder> {
    public TeacherExperienceAdapter(@Nullable List<TeacherExperienceBean> data) {
        super(R.layout.adapter_study_experience, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeacherExperienceBean item) {
        ImageView imageView = (ImageView) helper.getView(R.id.cover_iv);
        // Unlike TeacherAdapter and TeacherGrowthListAdapter, this call passes no placeholder
        // resource.
        ImgMangeUtil.loadImage(mContext, item.getPic(), imageView);

        helper.setText(R.id.name_tv, item.getTitleName());
        helper.setText(R.id.content_tv, item.getItemName());

    }
}
