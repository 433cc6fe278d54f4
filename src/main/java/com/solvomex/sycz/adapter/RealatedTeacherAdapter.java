/*
 * Shows teachers grouped under section headers. Each body entry shows a head picture and a name,
 * and selected teachers are highlighted with a tinted card and blue text. Headers come from
 * TeacherInfoSection.header and bodies from the t it wraps.
 */
package com.solvomex.sycz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.TeacherInfoSection;
import com.solvomex.sycz.util.ImgMangeUtil;

import java.util.List;

public class RealatedTeacherAdapter extends BaseSectionQuickAdapter<TeacherInfoSection, BaseViewHolder> {
    /**
     * Because it is declared here, this field hides the base adapter's mContext, so convert uses
     * the Context passed to the constructor.
     */
    Context mContext;

    public RealatedTeacherAdapter(Context cn, List<TeacherInfoSection> data) {
        super(R.layout.adapter_realated_teacher, R.layout.adapter_realated_teacher_header, data);
        this.mContext = cn;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, TeacherInfoSection item) {
        helper.setText(R.id.header_name_tv, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeacherInfoSection item) {
        // Body entries need a non-null t, since every line below dereferences it.
        helper.setText(R.id.name_tv, item.t.getName());
        ImgMangeUtil.loadImage(mContext, item.t.getPic(), R.mipmap.defalut_head_pic_girl, (ImageView) helper.getView(R.id.head_view));
        CardView cardView = helper.getView(R.id.cardView);
        // Both the card colour and the text colour are set in each branch, so a recycled card does
        // not keep a previous row's highlight.
        if (item.t.isSelected()) {
            cardView.setCardBackgroundColor(Color.parseColor("#f0f4ff"));
            helper.setTextColor(R.id.name_tv, mContext.getResources().getColor(R.color.text_color_blue));
        } else {
            cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            helper.setTextColor(R.id.name_tv, mContext.getResources().getColor(R.color.text_color_333));
        }
    }
}
