/*
 * Binds each PrincipalGrowthPrintSection to a card that nests its own list of print entries. The
 * card also shows the submission date, a red total price, a status message and a cancel control.
 */
package com.solvomex.sycz.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.PrincipalGrowthPrintSection;
import com.solvomex.sycz.tool.FullyLinearLayoutManager;

import java.util.List;

import org.liushui.textstyleplus.StyleBuilder;

public class PrincipalGrowthPrintAdapter extends BaseQuickAdapter<PrincipalGrowthPrintSection, BaseViewHolder> {
    public PrincipalGrowthPrintAdapter(List<PrincipalGrowthPrintSection> data) {
        super(R.layout.adapter_principal_growth_print, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PrincipalGrowthPrintSection item) {
        RecyclerView recyclerView = helper.getView(R.id.recycler_view);
        // A new layout manager and a new SubPrintAdapter are created on every bind. This way a
        // recycled card always shows the current item's getGrowthPrintList rather than a previous
        // one.
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(mContext));
        recyclerView.setAdapter(new SubPrintAdapter(item.getGrowthPrintList()));
        helper.setText(R.id.date_tv, "提交时间：" + item.getDate());
        TextView sum_tv = helper.getView(R.id.sum_price_tv);
        new StyleBuilder().text("合计:").addTextStyle("￥" + item.getSumPrice()).textColor(mContext.getResources().getColor(R.color.red)).commit().show(sum_tv);
        helper.setText(R.id.status_tv, item.getMeassge());
        // Cancel taps reach the outer adapter's child-click listener, not the nested adapter.
        helper.addOnClickListener(R.id.cancel_print_tv);
    }
}
