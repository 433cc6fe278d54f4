/*
 * Shows a print confirmation list built from one built-in GrowthSurePrintBean and opens
 * GrowthPrintSucessActivity on confirm. onActivityCreate binds the views, fills mList and only
 * then wraps it in the adapter.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.GrowthSurePrintAdapter;
import com.solvomex.sycz.bean.GrowthSurePrintBean;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;

import java.util.ArrayList;
import java.util.List;

public class GrowthSurePrintActivity extends BaseTitleActivity implements View.OnClickListener {
    protected RecyclerView recyclerView;
    protected TextView sumPriceTv;
    protected Button conBtn;
    protected RelativeLayout bottomRel;
    GrowthSurePrintAdapter mAdapter;
    /**
     * Filled by initData and handed as the same object to GrowthSurePrintAdapter.
     */
    List<GrowthSurePrintBean> mList = new ArrayList<>();

    public static void startTo(Context context) {
        context.startActivity(new Intent(context, GrowthSurePrintActivity.class));
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("确定打印");
        // initView runs first so that recyclerView exists when initAdapter calls setAdapter.
        initView();
        initData();
        initAdapter();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.con_btn) {
            // This screen stays open beneath the success screen, since it does not call finish.
            GrowthPrintSucessActivity.startTo(this);
        }
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(GrowthSurePrintActivity.this));
        sumPriceTv = (TextView) findViewById(R.id.sum_price_tv);
        conBtn = (Button) findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);
        conBtn.setText("确定");
        bottomRel = (RelativeLayout) findViewById(R.id.bottom_rel);
    }

    private void initAdapter() {
        mAdapter = new GrowthSurePrintAdapter(mList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    private void initData() {
        // A single fixed entry: childNum 30, pageNum 35 and price 120, with the material name and
        // cover picture set as strings.
        GrowthSurePrintBean bean = new GrowthSurePrintBean();
        bean.setName("大三班成长册");
        bean.setChildNum(30);
        bean.setMaterialName("平装");
        bean.setPageNum(35);
        bean.setPrice(120);
        bean.setPic("http://img3.imgtn.bdimg.com/it/u=2593029726,847983021&fm=26&gp=0.jpg");
        mList.add(bean);
    }


    @Override
    protected int setLayout() {
        return R.layout.activity_growth_sure_print;
    }
}
