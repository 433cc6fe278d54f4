package com.solvomex.sycz.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.TeacherInfo;
import com.solvomex.sycz.util.ImgMangeUtil;

import java.util.List;

/**
 * Binds TeacherInfo items to rows with the teacher's name and avatar. The avatar falls back to the
 * defalut_head_pic_girl placeholder in ImgMangeUtil.loadImage. remove_tv is registered as a
 * child-click view, so the adapter's child-click listener receives remove taps for each row.
 */
public class TeacherAdapter extends BaseQuickAdapter<TeacherInfo, BaseViewHolder> {
    public TeacherAdapter(@Nullable List<TeacherInfo> data) {
        super(R.layout.adapter_teacher_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeacherInfo item) {
        helper.setText(R.id.name_tv, item.getName());
        ImgMangeUtil.loadImage(mContext, item.getPic(), R.mipmap.defalut_head_pic_girl, (ImageView) helper.getView(R.id.cover_iv));
        helper.addOnClickListener(R.id.remove_tv);
    }
}
