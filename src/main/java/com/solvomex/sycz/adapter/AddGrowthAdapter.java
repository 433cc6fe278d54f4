/*
 * Shows each AddGrowthBean as a name above a horizontal list of its growth covers, using a nested
 * GrowthCoverAdapter. A tap on a cover is forwarded to the SubItemClickListener given through the
 * setter, passing the nested adapter, the nested RecyclerView and the cover's position within that
 * row.
 */
package com.solvomex.sycz.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.AddGrowthBean;
import com.solvomex.sycz.bean.GrowthCoverBean;

import java.util.List;

public class AddGrowthAdapter extends BaseQuickAdapter<AddGrowthBean, BaseViewHolder> {
    /**
     * Stays null until set; while null, cover taps are dropped.
     */
    SubItemClickListener subItemClickListener;

    public AddGrowthAdapter(List<AddGrowthBean> data) {
        super(R.layout.adapter_growth_material, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddGrowthBean item) {
        List<GrowthCoverBean> coverList = item.getGrowthCoverList();
        helper.setText(R.id.name_tv, item.getName());
        RecyclerView rcv = helper.getView(R.id.material_rcv);
        // A new layout manager and nested adapter are created on every bind, so a recycled row
        // always shows the current item's covers.
        rcv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        GrowthCoverAdapter adapter = new GrowthCoverAdapter(coverList);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (subItemClickListener != null) {
                    // The view passed is the nested RecyclerView, not the tapped cover, and the
                    // adapter passed is this row's nested adapter, so the receiver can find which
                    // row's list was tapped.
                    subItemClickListener.onSubItemClick(adapter, rcv, position);
                }
            }
        });
        rcv.setAdapter(adapter);
    }

    public void setSubItemClickListener(SubItemClickListener subItemClickListener) {
        this.subItemClickListener = subItemClickListener;
    }

    public interface SubItemClickListener {
        void onSubItemClick(BaseQuickAdapter adapter, View view, int position);
    }
}
