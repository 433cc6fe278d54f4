/*
 * Renders a sectioned label picker. Header entries show their header text. Child entries unwrap
 * the SelectLabelBean held in item.t and draw it in name_tv as a chip that can be selected. An
 * entry flagged isMineFirst is drawn instead as an add entry: an icon in front of its name, and
 * never in the selected state. Taps on name_tv go to the adapter's child-click listener for both
 * kinds of entry, so the handler has to tell the add entry apart from ordinary labels.
 */
package com.solvomex.sycz.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.SelectBean;
import com.solvomex.sycz.bean.SelectLabelBean;

import java.util.List;

import org.liushui.textstyleplus.StyleBuilder;

public class SelectLabelAdapter extends BaseSectionQuickAdapter<SelectBean, BaseViewHolder> {


    public SelectLabelAdapter(List<SelectBean> data) {
        super(R.layout.adapter_select_label_item, R.layout.adapter_select_label_header, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SelectBean item) {
        helper.setText(R.id.header_name_tv, item.header);

    }

    @Override
    protected void convert(BaseViewHolder helper, SelectBean item) {
        SelectLabelBean selectBean = item.t;
        // A child entry without a bean gets no text, no colour reset and no click registration.
        if (selectBean == null) {
            return;
        }
        helper.addOnClickListener(R.id.name_tv);
        // Resets the selected state first because rows are recycled. The branches below decide the
        // final state.
        helper.getView(R.id.name_tv).setSelected(false);
        if (!selectBean.isMineFirst()) {
            helper.setTextColor(R.id.name_tv, mContext.getResources().getColor(R.color.text_color_333));
            helper.setText(R.id.name_tv, selectBean.getName());
            // Selected labels get the selected state and blue text; unselected ones go back to 333
            // grey.
            if (selectBean.isSelected()) {
                helper.getView(R.id.name_tv).setSelected(true);
                helper.setTextColor(R.id.name_tv, mContext.getResources().getColor(R.color.text_color_blue));
            } else {
                helper.getView(R.id.name_tv).setSelected(false);
                helper.setTextColor(R.id.name_tv, mContext.getResources().getColor(R.color.text_color_333));
            }
        } else {
            helper.setTextColor(R.id.name_tv, mContext.getResources().getColor(R.color.text_color_333));
            TextView tv = (TextView) helper.getView(R.id.name_tv);
            // The first committed style is empty and exists only to carry the add_label icon, so
            // the icon is shown before the name. The selected state stays false from the reset
            // above.
            new StyleBuilder().addTextStyle("").iconRes(R.mipmap.add_label).commit().text(selectBean.getName()).show(tv);
        }
    }
}
