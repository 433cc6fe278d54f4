/*
 * Binds ReportSelectClassBean items to adapter_report_class_select rows. Each row shows only the
 * item's name in name_tv, and no child-click views are registered.
 */
package com.solvomex.sycz.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ReportSelectClassBean;

import java.util.List;

public class ReportSelectClassAdapter extends BaseQuickAdapter<ReportSelectClassBean, BaseViewHolder> {
    public ReportSelectClassAdapter(@Nullable List<ReportSelectClassBean> data) {
        super(R.layout.adapter_report_class_select, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportSelectClassBean item) {
        helper.setText(R.id.name_tv,item.getName());
    }
}
