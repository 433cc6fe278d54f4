/*
 * Binds each ChildAllReportBean to one adapter_child_all_report row, showing its name, time and a
 * release button. The name is drawn in a default colour unless it matches one of three fixed
 * category names, each of which has its own colour. The release button is a child click target,
 * and it is hidden when the report status is "3".
 */
package com.solvomex.sycz.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ChildAllReportBean;

import java.util.List;

public class ChildAllReportAdapter extends BaseQuickAdapter<ChildAllReportBean, BaseViewHolder> {
    public ChildAllReportAdapter(List<ChildAllReportBean> beans) {
        super(R.layout.adapter_child_all_report, beans);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChildAllReportBean item) {
        helper.setText(R.id.name_tv, item.getName());
        // The default colour is set on every bind, so a recycled row that last showed a category
        // name does not keep that colour.
        helper.setTextColor(R.id.name_tv, mContext.getResources().getColor(R.color.text_color_7ef));
        // These checks are separate ifs, but the three literals differ, so at most one can
        // override the default colour.
        if("身体".contentEquals(item.getName())){
            helper.setTextColor(R.id.name_tv, mContext.getResources().getColor(R.color.text_color_9fe));
        }
        if("认知".contentEquals(item.getName())){
            helper.setTextColor(R.id.name_tv, mContext.getResources().getColor(R.color.text_color_00e));
        }
        if("情感".contentEquals(item.getName())){
            helper.setTextColor(R.id.name_tv, mContext.getResources().getColor(R.color.text_color_ff7));
        }
        helper.setText(R.id.date_tv, item.getTime());
        helper.addOnClickListener(R.id.release_tv);
        TextView releaseTv = (TextView) helper.getView(R.id.release_tv);
        String rptSts = item.getRptSts();
        // INVISIBLE keeps the button's space in the layout, so rows line up whether or not it
        // shows. A null or any other status leaves the button visible.
        if("3".equals(rptSts)){
            releaseTv.setVisibility(View.INVISIBLE);
        }else {
            releaseTv.setVisibility(View.VISIBLE);
        }
    }
}
