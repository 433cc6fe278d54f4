/*
 * Renders a sectioned album-management grid in which header rows show a section title and item
 * rows show a name, a cover taken from the first picture in the bean's pic string, and a selection
 * marker. The cover is always registered for child clicks, but the marker only in edit mode. The
 * host therefore handles taps through the adapter's child-click callback.
 */
package com.solvomex.sycz.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ClassPhotosMangeBean;
import com.solvomex.sycz.bean.ClassPhotosMangeSection;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.util.ImgMangeUtil;
import com.solvomex.sycz.util.ListUtil;

import java.util.List;

/**
 * 班级相册管理
 */
public class ClassPhotosMangeAdapter extends BaseSectionQuickAdapter<ClassPhotosMangeSection, BaseViewHolder> {
    public ClassPhotosMangeAdapter(List<ClassPhotosMangeSection> data) {
        super(R.layout.adapter_class_photos_mange_item, R.layout.adapter_class_photos_mange_item_header, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ClassPhotosMangeSection item) {
        helper.setText(R.id.name_tv, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassPhotosMangeSection item) {
        ClassPhotosMangeBean bean = item.t;
        helper.setText(R.id.name_tv, bean.getNames());
        final ImageView cover_iv = (ImageView) helper.getView(R.id.cover_iv);
        helper.addOnClickListener(R.id.cover_iv);
        final ImageView select_iv = (ImageView) helper.getView(R.id.select_iv);
        // ListUtil.dividerString splits the pic field into separate entries, and only the first
        // one becomes the 400 by 400 cover thumbnail.
        List<String> picList = ListUtil.dividerString(bean.getPic());
        String coverStr = "";
        // When the split gives no entries, coverStr keeps its initial value and loadImage falls
        // back to the default drawable passed with it.
        if (ListUtil.isNotNull(picList)) {
            coverStr = Mange.getThumbnailUrl(picList.get(0), 400, 400, 0f);
        }
        ImgMangeUtil.loadImage(mContext, coverStr, R.drawable.ic_default_image, cover_iv);
        // Outside edit mode the marker is hidden and gets no click listener, and isSelect only
        // chooses which icon appears while editing.
        if (bean.isEdit()) {
            select_iv.setVisibility(View.VISIBLE);
            if (bean.isSelect()) {
                select_iv.setImageResource(R.mipmap.selected);
            } else {
                select_iv.setImageResource(R.mipmap.unselect);
            }
            helper.addOnClickListener(R.id.select_iv);
        } else {
            select_iv.setVisibility(View.GONE);
        }
    }
}
