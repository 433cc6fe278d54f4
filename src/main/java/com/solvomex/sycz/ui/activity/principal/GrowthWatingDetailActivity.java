/*
 * Shows a print request's details: a title taken from the launching intent, a list of built-in
 * operation records and a cover image that can be changed. It registers on the default EventBus at
 * creation and unregisters in onDestroy, so while it sits under GrowthSelectMaterialActivity it
 * receives the cover that screen posts and loads its picture into coverIv. Taps are routed by view
 * id: the child count opens GrowthWatingSeleectChildActivity, the material label opens the
 * material picker, and confirm opens GrowthSurePrintActivity.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.GrowthOperationRecordAdapter;
import com.solvomex.sycz.bean.GrowthCoverBean;
import com.solvomex.sycz.bean.OperationRecordBean;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.ImgMangeUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GrowthWatingDetailActivity extends BaseTitleActivity implements View.OnClickListener {
    protected TextView classTv;
    protected TextView pageNumTv;
    protected TextView childNumTv;
    protected TextView reportTv;
    protected TextView matierialTv;
    protected RecyclerView childRcv;
    protected RecyclerView recyclerView;
    protected ImageView coverIv;
    protected Button conBtn;
    protected Button backApplyBtn;
    GrowthOperationRecordAdapter recordAdapter;
    List<OperationRecordBean> recordList = new ArrayList<>();

    /**
     * The title extra is read back in onActivityCreate and set as the screen title.
     */
    public static void startTo(Context context, String title) {
        Intent intent = new Intent(context, GrowthWatingDetailActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // EventBus requires at least one @Subscribe method on a registered class, and
        // onMaterialEvent provides it.
        EventBus.getDefault().register(this);
        setTtle(getIntent().getStringExtra("title"));
        initView();
        initData();
        initAdapter();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.child_num_tv) {
            GrowthWatingSeleectChildActivity.startTo(this);
        } else if (v.getId() == R.id.report_tv) {

        } else if (v.getId() == R.id.matierial_tv) {
            // The picker reports its choice back through EventBus rather than as an activity
            // result, and onMaterialEvent handles it.
            GrowthSelectMaterialActivity.startTo(this);
        } else if (v.getId() == R.id.con_btn) {
            GrowthSurePrintActivity.startTo(this);
        } else if (v.getId() == R.id.back_apply_btn) {

        }
    }

    private void initView() {
        classTv = (TextView) findViewById(R.id.class_tv);
        pageNumTv = (TextView) findViewById(R.id.page_num_tv);
        childNumTv = (TextView) findViewById(R.id.child_num_tv);
        childNumTv.setOnClickListener(this);
        reportTv = (TextView) findViewById(R.id.report_tv);
        reportTv.setOnClickListener(this);
        matierialTv = (TextView) findViewById(R.id.matierial_tv);
        matierialTv.setOnClickListener(this);
        childRcv = (RecyclerView) findViewById(R.id.child_rcv);
        childRcv.setLayoutManager(new LinearLayoutManager(this));
        conBtn = (Button) findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);
        conBtn.setText("确定打印");
        coverIv = (ImageView) findViewById(R.id.cover_iv);
        backApplyBtn = (Button) findViewById(R.id.back_apply_btn);
        backApplyBtn.setOnClickListener(this);
    }

    private void initAdapter() {
        recordAdapter = new GrowthOperationRecordAdapter(recordList);
        childRcv.setAdapter(recordAdapter);
    }

    /**
     * Two fixed records; only the first has a detail line and a blue dot.
     */
    private void initData() {
        OperationRecordBean bean = new OperationRecordBean();
        bean.setTitle("公司于2019-12-19 14:40 撤销了你的打印申请");
        bean.setDetail("拒绝原因：XXXXXXXXXXXXXXXXXXXXXXXXXXXX");
        bean.setBlueDot(true);

        OperationRecordBean bean1 = new OperationRecordBean();
        bean1.setTitle("你于2019-12-16 14:40 拒绝了张三的申请");

        recordList.add(bean);
        recordList.add(bean1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onActivityCreate; without it the bus would keep the
        // destroyed activity referenced and keep calling onMaterialEvent.
        EventBus.getDefault().unregister(this);
    }

    /**
     * With the default thread mode, the event is delivered on the posting thread;
     * GrowthSelectMaterialActivity posts from a click handler, so the image load runs on the main
     * thread.
     */
    @Subscribe
    public void onMaterialEvent(GrowthCoverBean bean) {
        if (bean == null) {
            return;
        }
        // Only the cover's picture is used; its other fields are ignored here.
        ImgMangeUtil.loadImage(this, bean.getPic(), coverIv);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_growth_wating_detail;
    }
}
