/*
 * Shows material groups, each with a list of cover choices, lets the user pick at most one cover
 * across all groups, and hands the pick back over EventBus. initData fills growthList with one
 * built-in group of four covers, and initAdapter gives that same list to AddGrowthAdapter. A tap
 * on a cover flips its selected flag and clears every other cover in every group. Confirm runs
 * sendData, which posts the first selected cover, and then closes the screen;
 * GrowthWatingDetailActivity.onMaterialEvent receives that cover.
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
import com.solvomex.sycz.adapter.AddGrowthAdapter;
import com.solvomex.sycz.bean.AddGrowthBean;
import com.solvomex.sycz.bean.GrowthCoverBean;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GrowthSelectMaterialActivity extends BaseTitleActivity implements View.OnClickListener {
    protected RecyclerView recyclerView;
    protected TextView sumPriceTv;
    protected Button sureTv;
    protected RelativeLayout bottomRel;
    AddGrowthAdapter adapter;
    /**
     * Shared by initData, the adapter, the tap handler and sendData; the adapter gets this same
     * list object, so flag changes made here show after a notify.
     */
    List<AddGrowthBean> growthList = new ArrayList<>();
    public static void startTo(Context context) {
        Intent intent = new Intent(context, GrowthSelectMaterialActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("选择材质");
        // initView must run before initAdapter because setAdapter needs recyclerView bound;
        // initData runs before the adapter is built, so the first layout already has the group.
        initView();
        initData();
        initAdapter();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sure_tv) {
            // The screen closes even when nothing is selected, and then no event is posted.
            sendData();
            finish();
        }
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(GrowthSelectMaterialActivity.this));
        sumPriceTv = (TextView) findViewById(R.id.sum_price_tv);
        bottomRel = (RelativeLayout) findViewById(R.id.bottom_rel);
        sureTv = (Button) findViewById(R.id.sure_tv);
        sureTv.setOnClickListener(this);
    }

    private void initAdapter() {
        adapter = new AddGrowthAdapter(growthList);
        recyclerView.setAdapter(adapter);
        adapter.setSubItemClickListener(new AddGrowthAdapter.SubItemClickListener() {
            @Override
            public void onSubItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter parameter shadows the field and holds cover beans, so position
                // indexes that inner cover list.
                GrowthCoverBean bean = (GrowthCoverBean) adapter.getData().get(position);
                for (int parentPosition = 0; parentPosition < growthList.size(); parentPosition++) {
                    List<GrowthCoverBean> subList = growthList.get(parentPosition).getGrowthCoverList();
                    if (ListUtil.isNotNull(subList)) {
                        for (int subPosition = 0; subPosition < subList.size(); subPosition++) {
                            GrowthCoverBean coverBean = subList.get(subPosition);
                            // Compares by reference, so two covers with equal content stay
                            // distinct. Example: with cover 1 selected, tapping cover 2 clears
                            // cover 1 and sets cover 2; tapping cover 2 again clears it, leaving
                            // none selected.
                            if (coverBean != bean) {
                                coverBean.setSelected(false);
                            } else {
                                coverBean.setSelected(!coverBean.isSelected());
                            }
                        }
                    }
                }

                // Both the tapped list's adapter and the outer adapter are refreshed, because the
                // cleared flags can sit in other groups.
                adapter.notifyDataSetChanged();
                if (GrowthSelectMaterialActivity.this.adapter != null) {
                    GrowthSelectMaterialActivity.this.adapter.notifyDataSetChanged();
                }

            }
        });
    }

    private void initData() {

        AddGrowthBean addGrowthBean = new AddGrowthBean();
        addGrowthBean.setName("A：对襟精装");
        List<GrowthCoverBean> coverList = new ArrayList<>();

        GrowthCoverBean coverBean = new GrowthCoverBean();
        coverBean.setPic("http://img3.imgtn.bdimg.com/it/u=2593029726,847983021&fm=26&gp=0.jpg");
        coverList.add(coverBean);

        GrowthCoverBean coverBean2 = new GrowthCoverBean();
        coverBean2.setPic("http://img3.imgtn.bdimg.com/it/u=2593029726,847983021&fm=26&gp=0.jpg");
        coverList.add(coverBean2);


        GrowthCoverBean coverBean3 = new GrowthCoverBean();
        coverBean3.setPic("http://img3.imgtn.bdimg.com/it/u=2593029726,847983021&fm=26&gp=0.jpg");
        coverList.add(coverBean3);

        GrowthCoverBean coverBean4 = new GrowthCoverBean();
        coverBean4.setPic("http://img3.imgtn.bdimg.com/it/u=2593029726,847983021&fm=26&gp=0.jpg");
        coverList.add(coverBean4);

        addGrowthBean.setGrowthCoverList(coverList);
        growthList.add(addGrowthBean);
    }

    /**
     * Scans groups and covers in order and posts the first selected cover, which is the same
     * instance held in the list; the return stops after one post, in line with the single
     * selection kept by the tap handler.
     */
    private void sendData() {
        for (int parentPosition = 0; parentPosition < growthList.size(); parentPosition++) {
            List<GrowthCoverBean> subList = growthList.get(parentPosition).getGrowthCoverList();
            // Groups whose cover list ListUtil.isNotNull rejects are skipped, here and in the tap
            // handler.
            if (ListUtil.isNotNull(subList)) {
                for (int subPosition = 0; subPosition < subList.size(); subPosition++) {
                    GrowthCoverBean coverBean = subList.get(subPosition);
                    if (coverBean.isSelected()) {
                        EventBus.getDefault().post(coverBean);
                        return;
                    }
                }
            }
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_growth_select_material;
    }
}
