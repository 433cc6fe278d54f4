/*
 * Binds grade names into selectable text items, marking the selected grade through the view's
 * selected state and a blue colour, and registers the name view for child clicks.
 */
package com.solvomex.sycz.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.GradeInfo;

import java.util.List;

public class GradeAdapter extends BaseQuickAdapter<GradeInfo, BaseViewHolder> {
    /**
     * Keeps the context passed to the constructor, which convert uses for every colour lookup.
     */
    Context mContext;

    public GradeAdapter(Context mContext, List<GradeInfo> data) {
        super(R.layout.adapter_grade_name, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, GradeInfo item) {
        helper.setTextColor(R.id.name_tv, mContext.getResources().getColor(R.color.text_color_333));
        helper.setText(R.id.name_tv, item.getGradeName());
        helper.addOnClickListener(R.id.name_tv);
        // Both branches set the selected state and the colour, so a recycled row never keeps the
        // highlight of a grade shown before.
        if (item.isSelected()) {
            helper.getView(R.id.name_tv).setSelected(true);
            helper.setTextColor(R.id.name_tv, mContext.getResources().getColor(R.color.text_color_blue));
        } else {
            helper.getView(R.id.name_tv).setSelected(false);
            helper.setTextColor(R.id.name_tv, mContext.getResources().getColor(R.color.text_color_333));
        }
    }
}
