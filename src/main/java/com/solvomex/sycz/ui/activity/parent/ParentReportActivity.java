/*
 * Shows a parent the finished evaluation reports for each child. getReport posts the current user
 * id, a device code and paging values, then maps each entry of the response's finishRptlist into a
 * ParentReportBean. That bean holds the child's id and name plus RptBean rows with category name,
 * date and report address. mList is shared with ParentReportAdapter and rebuilt in place.
 * Pull-to-refresh resets paging and calls getReport again, and tapping an item's more_lin opens
 * ParentMoreReportActivity for that child's id.
 */
package com.solvomex.sycz.ui.activity.parent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.ParentReportAdapter;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.ParentReportBean;
import com.solvomex.sycz.bean.net.ReportParentBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParentReportActivity extends BaseTitleActivity {

    protected RecyclerView recyclerView;
    ParentReportAdapter mAdapter;

    RefreshLayout refreshLayout;
    /**
     * Decides whether a successful response appends to mList or replaces it. In the code shown it
     * is only ever set to false, in the refresh listener.
     */
    boolean isLoadMore;
    /**
     * 1-based page number, sent as currentPage.
     */
    int page  = 1;
    List<ParentReportBean> mList = new ArrayList<>();

    public static void startTo(Context context){
        Intent intent = new Intent(context, ParentReportActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int setLayout() {
        return R.layout.activity_parent_report;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("评估报告");
        initView();
        // initRefreshView must run before getReport, because the request's onFinish calls methods
        // on refreshLayout. initView must run before initAdapter, because the adapter is set on
        // recyclerView.
        initRefreshView();
        initAdapter();
        getReport();
    }

    private void initView() {

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    private void initRefreshView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Returns to the first page in replace mode, so the reloaded data replaces the
                // rows instead of duplicating them.
                isLoadMore = false;
                page = 1;
                getReport();
            }
        });

    }

    private void initAdapter() {
        mAdapter = new ParentReportAdapter(mList);
        recyclerView.setAdapter(mAdapter);
        // The empty_rcv layout is shown whenever mList has no rows, for example after a successful
        // response with no finished reports.
        mAdapter.setEmptyView(R.layout.empty_rcv, recyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped bean is read from the adapter's data, which is mList, at the clicked
                // position.
                ParentReportBean reportBean = (ParentReportBean) adapter.getData().get(position);
                switch (view.getId()){
                    case R.id.more_lin:
                        // Passes the child id that getReport built with "" +, so it is always a
                        // string; a null id from the response arrives here as "null".
                        ParentMoreReportActivity.startTo(ParentReportActivity.this,reportBean.getStuId());
                        break;
                }
            }
        });
    }


    private void getReport() {
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        // Page and size are sent as strings. With pageSize 500, a single request can carry up to
        // 500 entries.
        params.put("currentPage","" + page);
        params.put("pageSize","500");


        RequestOption option = new RequestOption();
        option.url = "https://api.edu-app.example/eva/stuRpt/byParent";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String succ, String msg) {
                ReportParentBean reportParentBean = GsonUtil.GsonToBean(succ, ReportParentBean.class);
                if (reportParentBean != null) {
                    // Only the "000000" return code updates the list. Any other code shows the
                    // server's message, and a body that parses to null does nothing.
                    if ("000000".equals(reportParentBean.getReturnCode())) {
                        // In replace mode the old rows are dropped first. For example, after three
                        // children are loaded, a refresh whose response lists two leaves exactly
                        // two rows.
                        if(!isLoadMore){
                            mList.clear();
                        }
                        //=== 根据孩子来处理数据 ===
                        if(reportParentBean.getResult() != null && ListUtil.isNotNull(reportParentBean.getResult().getFinishRptlist())){
                            for(int index = 0;index < reportParentBean.getResult().getFinishRptlist().size();index ++){
                                ParentReportBean bean = new ParentReportBean();
                                bean.setStuId("" + reportParentBean.getResult().getFinishRptlist().get(index).getStuId());
                                bean.setName(reportParentBean.getResult().getFinishRptlist().get(index).getStuName());
                                //-- 孩子对应的报告列表 --
                                if(ListUtil.isNotNull(reportParentBean.getResult().getFinishRptlist().get(index).getRptList())){
                                    List<ParentReportBean.RptBean> rptBeans = new ArrayList<>();
                                    for(int i = 0;i<reportParentBean.getResult().getFinishRptlist().get(index).getRptList().size();i++){
                                        ParentReportBean.RptBean rptBean = new ParentReportBean.RptBean();
                                        rptBean.setObsName(reportParentBean.getResult().getFinishRptlist().get(index).getRptList().get(i).getDcCateName());
                                        rptBean.setDate(reportParentBean.getResult().getFinishRptlist().get(index).getRptList().get(i).getRptDt());
                                        rptBean.setRptAddr(reportParentBean.getResult().getFinishRptlist().get(index).getRptList().get(i).getRptH5Addr());
                                        rptBeans.add(rptBean);
                                    }
                                    bean.setRptList(rptBeans);
                                }
                                mList.add(bean);
                            }
                        }
                        if(mAdapter!= null){
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(ParentReportActivity.this, "" + reportParentBean.getReturnMsg(), Toast.LENGTH_SHORT).show();;
                    }
                }
            }

            @Override
            public void onFinish() {
                // Ending both the refresh and load-more animations here stops whichever spinner
                // started the request. dissLoading pairs with showLoading in onStart.
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
                dissLoading();
            }

            @Override
            public void onError(Response<String> response) {

            }
        };

        OkHttpUtil.post(option);

    }
}
