/*
 * Lists children by name from two built-in entries and, for the tapped child, opens
 * GrowthPreviewActivity with only that child's name. Views are bound first, then the list is
 * filled, and then the list is wrapped in WatingSelectChildAdapter.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.WatingSelectChildAdapter;
import com.solvomex.sycz.bean.WatingSelectChildBean;
import com.solvomex.sycz.ui.activity.all.GrowthPreviewActivity;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;

import java.util.ArrayList;
import java.util.List;

public class GrowthWatingSeleectChildActivity extends BaseTitleActivity {
    protected RecyclerView recyclerView;
    WatingSelectChildAdapter childAdapter;
    /**
     * The same list object that the adapter reads; it is filled in initData before the adapter is
     * created.
     */
    List<WatingSelectChildBean> childList = new ArrayList<>();

    public static void startTo(Context context) {
        Intent intent = new Intent(context, GrowthWatingSeleectChildActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("选择幼儿");
        initView();
        initData();
        initAdapter();
    }


    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initAdapter() {
        childAdapter = new WatingSelectChildAdapter(childList);
        recyclerView.setAdapter(childAdapter);
        childAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //进入预览界面
                if (adapter.getData().size() > position) {
                    // Reached only when position falls inside the data list, so get cannot throw
                    // for a stale position.
                    WatingSelectChildBean bean = (WatingSelectChildBean) adapter.getData().get(position);
                    // Only the name string is passed on, so two children with the same name open
                    // the preview with the same argument.
                    GrowthPreviewActivity.startTo(GrowthWatingSeleectChildActivity.this, bean.getName());
                }
            }
        });
    }

    private void initData() {
        WatingSelectChildBean bean = new WatingSelectChildBean();
        bean.setName("张三");
        WatingSelectChildBean bean2 = new WatingSelectChildBean();
        bean2.setName("李四");

        childList.add(bean);
        childList.add(bean2);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_growth_wating_seleect_child;
    }
}
