/*
 * Binds ParentReportBean items, one per child, to adapter_parent_report rows. Each row has the
 * child's name, a more link that reports child clicks, and a nested list of reports. Every bind
 * creates a ParentReportItemAdapter over the item's report list. Tapping a report opens
 * BrowseReportDetailActivity with the URL that Mange builds from the report's address.
 */
package com.solvomex.sycz.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ParentReportBean;
import com.solvomex.sycz.tool.FullyLinearLayoutManager;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.activity.all.BrowseReportDetailActivity;

import java.util.List;

public class ParentReportAdapter extends BaseQuickAdapter<ParentReportBean, BaseViewHolder> {


    public ParentReportAdapter(List<ParentReportBean> list) {
        super(R.layout.adapter_parent_report, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, ParentReportBean item) {
        helper.setText(R.id.child_name_tv,item.getName());
        helper.addOnClickListener(R.id.more_lin);
        RecyclerView recyclerView = (RecyclerView)helper.getView(R.id.recyclerView);
        // A new layout manager and inner adapter are created on every bind, so the nested list
        // matches the item now bound and not one from a recycled row.
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(mContext));
        ParentReportItemAdapter parentReportItemAdapter = new ParentReportItemAdapter(item.getRptList());
        recyclerView.setAdapter(parentReportItemAdapter);
        //设置 item 点击事件
        parentReportItemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked report is read from the inner adapter's data, so position indexes
                // this child's report list and not the outer list.
                ParentReportBean.RptBean rptBean = (ParentReportBean.RptBean) adapter.getData().get(position);
                BrowseReportDetailActivity.startTo(mContext,"报告详情", Mange.getReportUrl(rptBean.getRptAddr()));
            }
        });
    }
}
