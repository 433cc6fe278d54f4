/*
 * Lists pending class-album uploads in sections, each item a DownUploadImgInfo shown in a
 * LoadingImgView with its local image and either upload progress or a retry label. The delete icon
 * is registered as a child click so the host can remove an item.
 */
package com.solvomex.sycz.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ClassPhotoUploadSection;
import com.solvomex.sycz.db.DownUploadImgInfo;
import com.solvomex.sycz.ui.widget.LoadingImgView;
import com.solvomex.sycz.util.ImgMangeUtil;

import java.util.List;

public class ClassPhotosUploadAdapter extends BaseSectionQuickAdapter<ClassPhotoUploadSection, BaseViewHolder> {
    public ClassPhotosUploadAdapter(List<ClassPhotoUploadSection> data) {
        super(R.layout.adapter_class_photos_upload_item, R.layout.adapter_class_photos_upload_header, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ClassPhotoUploadSection item) {
        helper.setText(R.id.name_tv, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassPhotoUploadSection item) {
        DownUploadImgInfo bean = item.t;
        final LoadingImgView cover_iv = (LoadingImgView) helper.getView(R.id.cover_iv);
        // status 2: upload failed
        if (bean.getStatus() == 2) {
            cover_iv.setText("重新上传");
        } else {
            // Progress is divided by 100F, so a stored value of 45 becomes 0.45, and the float
            // literal keeps the division from truncating to 0.
            cover_iv.setPercent(bean.getProgress() / 100F);
        }
        helper.addOnClickListener(R.id.del_iv);
        ImgMangeUtil.loadImage(mContext, bean.getLocalPath(), cover_iv);
    }
}
