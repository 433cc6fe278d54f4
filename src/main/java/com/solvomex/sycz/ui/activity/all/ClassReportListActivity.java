/*
 * Lists one class's finished reports page by page, and offers four header buttons that open
 * screens for generating a new report of a chosen category. The class id and name come from the
 * launching Intent. getList posts the user, gdnId and class ids with the current page, then maps
 * each returned entry into a ReportListBean in the shared reportList shown by the adapter. The
 * page and isLoadMore fields carry state between the refresh callbacks, the EventBus handler and
 * the request callback: refresh and the generation event reset to page 1 and replace the list,
 * while load-more advances the page and appends.
 */
package com.solvomex.sycz.ui.activity.all;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.ReportListAdapter;
import com.solvomex.sycz.bean.ClassReportRspBean;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.ReportListBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.activity.principal.GenClassZengTiReportActivity;
import com.solvomex.sycz.ui.activity.teacher.GenClassReportByObversActivity;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.liushui.textstyleplus.StyleBuilder;

public class ClassReportListActivity extends BaseTitleActivity implements View.OnClickListener {

    protected RecyclerView lineRcv;
    View headerView;

    protected TextView stTv;
    protected TextView stReportTv;
    protected TextView rzTv;
    protected TextView rzReportTv;
    protected TextView qgTv;
    protected TextView qgReportTv;
    protected TextView bjTv;
    protected TextView bjReportTv;
    protected RecyclerView gridRcv;
    RefreshLayout refreshLayout;
    /**
     * Shared by reference with ReportListAdapter, so the request callback edits it in place and
     * then calls notifyDataSetChanged instead of handing over a new list.
     */
    List<ReportListBean> reportList = new ArrayList<>();
    ReportListAdapter reportListAdapter;
    /**
     * Starts as "" but is overwritten in onActivityCreate with the "className" extra, which may be
     * null.
     */
    String className = "";
    String classId;
    /**
     * One-based page number sent as currentPage; changed by refresh, load-more, the generation
     * event and a failed load-more.
     */
    int page = 1;

    public static void startTo(Context context, String classname, String classId) {
        Intent intent = new Intent(context, ClassReportListActivity.class);
        intent.putExtra("className", classname);
        intent.putExtra("classId", classId);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_report_list;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // name and className read the same extra; name only feeds the two-line title.
        String name = getIntent().getStringExtra("className");
        classId = getIntent().getStringExtra("classId");
        className = getIntent().getStringExtra("className");
        StyleBuilder styleBuilder = new StyleBuilder();
        // The title has two lines: the fixed heading in font_30px, then the class name in
        // font_26px, drawn into the base title view.
        styleBuilder.addTextStyle("班级报告").textSize((int) getResources().getDimension(R.dimen.font_30px)).commit().newLine().addTextStyle(name)
                .textSize((int) getResources().getDimension(R.dimen.font_26px)).commit().show(getTitleView());
        // The order matters: initView builds headerView, which initAdapter attaches, and
        // initRefreshView sets refreshLayout, which getList's onFinish uses.
        initView();
        initRefreshView();
        initAdapter();
        getList();
    }

    /**
     * No thread mode is given, so EventBus delivers on the posting thread. A "gen_report_sucess"
     * event reloads from page 1 and replaces the list; other tags are ignored.
     */
    @Subscribe
    public void onEvent(PublicEvent publicEvent) {
        if (publicEvent == null) {
            return;
        }
        if ("gen_report_sucess".equals(publicEvent.getTag())) {
            isLoadMore = false;
            page = 1;
            getList();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        lineRcv = (RecyclerView) findViewById(R.id.line_rcv);
        lineRcv.setLayoutManager(new LinearLayoutManager(ClassReportListActivity.this));
        // Inflated with no parent; it holds the four generate buttons and is added to the adapter
        // as a header in initAdapter.
        headerView = View.inflate(this, R.layout.adapter_report_grid, null);
        stTv = (TextView) headerView.findViewById(R.id.st_tv);
        stReportTv = (TextView) headerView.findViewById(R.id.st_report_tv);
        stReportTv.setOnClickListener(this);
        rzTv = (TextView) headerView.findViewById(R.id.rz_tv);
        rzReportTv = (TextView) headerView.findViewById(R.id.rz_report_tv);
        rzReportTv.setOnClickListener(this);
        qgTv = (TextView) headerView.findViewById(R.id.qg_tv);
        qgReportTv = (TextView) headerView.findViewById(R.id.qg_report_tv);
        qgReportTv.setOnClickListener(this);
        bjTv = (TextView) headerView.findViewById(R.id.bj_tv);
        bjReportTv = (TextView) headerView.findViewById(R.id.bj_report_tv);
        bjReportTv.setOnClickListener(this);
    }

    private void initRefreshView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // 下拉刷新从第一页重新加载
                isLoadMore = false;
                page = 1;
                getList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is advanced before the request, and onError steps it back so a failed
                // load can be retried on the same page, e.g. page 2 becomes 3, then 2 again on
                // failure.
                isLoadMore = true;
                page++;
                getList();
            }
        });
    }

    private void initAdapter() {
        reportListAdapter = new ReportListAdapter(reportList);
        // The header is added before setAdapter, so it appears above the report rows.
        reportListAdapter.addHeaderView(headerView);
        lineRcv.setAdapter(reportListAdapter);
        reportListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked bean's rptAddr is turned into a full URL by Mange.getReportUrl and
                // opened in BrowseReportDetailActivity.
                ReportListBean reportListBean = (ReportListBean) adapter.getData().get(position);
                BrowseReportDetailActivity.startTo(ClassReportListActivity.this, "报告详情", Mange.getReportUrl(reportListBean.getRptAddr()));

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The three category buttons pass codes "1", "2" and "3" with a title naming the class and
        // the category; the overall button opens GenClassZengTiReportActivity with code "0".
        if (v.getId() == R.id.st_report_tv) {
            GenClassReportByObversActivity.Companion.startTo(this, this.classId, "1", "生成班级报告\n" + className + "(身体)");
        } else if (v.getId() == R.id.rz_report_tv) {
            GenClassReportByObversActivity.Companion.startTo(this, this.classId, "2", "生成班级报告\n" + className + "(认知)");
        } else if (v.getId() == R.id.qg_report_tv) {
            GenClassReportByObversActivity.Companion.startTo(this, this.classId, "3", "生成班级报告\n" + className + "(情感)");
        } else if (v.getId() == R.id.bj_report_tv) {
            GenClassZengTiReportActivity.startTo(this, this.classId, "0", "生成整体报告");
        }
    }

    /**
     * Set by the refresh, load-more and event paths before each getList; the success callback
     * reads it to decide between replacing and appending.
     */
    boolean isLoadMore;

    /**
     * 获取报告列表
     */
    private void getList() {
        // Both fall back to empty strings when there is no login data or current user, and the
        // request is still sent.
        String userId = "";
        String gdnId = "";
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }
        Map<String, String> params = new HashMap<>();
        params.put("gdnId", gdnId);
        params.put("userId", userId);
        params.put("clsId", classId);
        // ucode is the device identifier returned by DeviceUtil.getPhoneIMEI.
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        // Pages hold 10 entries; page 3 asks for currentPage "3" with pageSize "10".
        params.put("pageSize", "10");
        params.put("currentPage", page + "");

        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.sample-school.example/eva/clsRpt/list";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // showLoading here pairs with dissLoading in onFinish.
                showLoading();
            }


            @Override
            public void onSuccess(String s, String s2) {
                ClassReportRspBean classReportRspBean = GsonUtil.GsonToBean(s, ClassReportRspBean.class);
                // The list is updated only when returnCode equals "000000". Any other code toasts
                // the server's returnMsg, and a response that fails to parse shows nothing.
                if (classReportRspBean != null && "000000".equals(classReportRspBean.getReturnCode())) {

                    // Cleared only when not loading more, so a refresh replaces the list and
                    // load-more appends to it.
                    if (!isLoadMore) {
                        reportList.clear();

                    }
                    // Each entry is copied field by field, and its numeric ids become strings
                    // through + "".
                    if (classReportRspBean.getResult() != null && ListUtil.isNotNull(classReportRspBean.getResult().getFinishRptlist())) {
                        for (int i = 0; i < classReportRspBean.getResult().getFinishRptlist().size(); i++) {
                            ReportListBean reportListBean = new ReportListBean();
                            reportListBean.setRptId(classReportRspBean.getResult().getFinishRptlist().get(i).getRptId() + "");
                            reportListBean.setDcCateId(classReportRspBean.getResult().getFinishRptlist().get(i).getDcCateId() + "");
                            reportListBean.setRptAddr(classReportRspBean.getResult().getFinishRptlist().get(i).getRptH5Addr());
                            reportListBean.setName(classReportRspBean.getResult().getFinishRptlist().get(i).getDcCateName());
                            reportListBean.setNum(classReportRspBean.getResult().getFinishRptlist().get(i).getRptStuCnt());
                            reportListBean.setTime(classReportRspBean.getResult().getFinishRptlist().get(i).getRptDt());
                            reportList.add(reportListBean);
                        }
                    }
                    if (reportListAdapter != null) {
                        // Notifies even when no entries came back, so a cleared list is shown as
                        // empty.
                        reportListAdapter.notifyDataSetChanged();
                    }

                } else {
                    if (classReportRspBean != null) {
                        Toast.makeText(ClassReportListActivity.this, "" + classReportRspBean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Rolls back only a load-more past page 1; a failed refresh keeps page at 1 and
                // leaves the old list in place.
                if (isLoadMore && page > 1) {
                    page--;
                }
            }

            @Override
            public void onFinish() {
                // Ends both the refresh and load-more indicators whichever one started the
                // request, then closes the loading view.
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
                dissLoading();
            }
        };

        // Sends the request as a POST through OkHttpUtil; the callbacks above handle the response.
        OkHttpUtil.post(requestOption);
    }
}
