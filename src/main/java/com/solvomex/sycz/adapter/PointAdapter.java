/*
 * Renders a sectioned list of PointSection entries. Header entries show their header text, and
 * body entries show the name of the ObsvpointcodesBean they wrap.
 */
package com.solvomex.sycz.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ObsvpointcodesBean;
import com.solvomex.sycz.bean.PointSection;

import java.util.List;

public class PointAdapter extends BaseSectionQuickAdapter<PointSection, BaseViewHolder> {
    public PointAdapter(List<PointSection> data) {
        super(R.layout.adapter_point_item, R.layout.adapter_point_item_header, data);
    }


    @Override
    protected void convertHead(BaseViewHolder helper, PointSection item) {
        helper.setText(R.id.title_tv,item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, PointSection item) {
        ObsvpointcodesBean obsvpointcodesBean=item.t;
        // A body entry with a null t is left unbound and gets no click listener. Otherwise, taps
        // on the name reach the adapter's child-click listener.
        if(obsvpointcodesBean!=null){
            helper.setText(R.id.name_tv,obsvpointcodesBean.getName());
            helper.addOnClickListener(R.id.name_tv);
        }
    }
}
