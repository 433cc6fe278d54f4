/*
 * Shows a paged list of finished school reports under a header row of four buttons, each of which
 * opens a report-generation screen. initData loads the first page through getList. Pull-to-refresh
 * resets the page counter, and load-more advances it. Each successful reply either replaces or
 * extends reportList, and the adapter is bound to that same list. EventBus registration in
 * onFragmentViewCreate is paired with unregistration in onDestroyView, and a "gen_report_sucess"
 * event reloads page 1 after a report has been generated elsewhere.
 */
package com.solvomex.sycz.ui.fragment.principal;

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
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.ReportListBean;
import com.solvomex.sycz.bean.net.PrincipalReportRspBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.activity.all.BrowseReportDetailActivity;
import com.solvomex.sycz.ui.activity.principal.GenSchoolReportByObsActivity;
import com.solvomex.sycz.ui.activity.principal.GenZengTiReportActivity;
import com.solvomex.sycz.ui.base.fragment.BaseTitleFragment;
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

public class PrincipalReportFragment extends BaseTitleFragment implements View.OnClickListener{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * The eight text views live in headerView, not in the fragment layout, so they exist only
     * after initView has inflated that header.
     */
    protected RecyclerView recyclerView;
    protected TextView rzTv;
    protected TextView stTv;
    protected TextView qgTv;
    protected TextView stReportTv;
    protected TextView rzReportTv;
    protected TextView qgReportTv;
    protected TextView bjTv;
    protected TextView bjReportTv;

    private String mParam1;
    private String mParam2;
    protected View rootView;

    /**
     * The adapter holds a reference to reportList, so clearing or adding to the list and then
     * calling notifyDataSetChanged is how the screen is updated.
     */
    ReportListAdapter    reportListAdapter;
    RefreshLayout refreshLayout;
    View          headerView;
    /**
     * Tells the shared success callback whether to append (true) or replace (false). Each listener
     * and the event handler set it just before calling getList.
     */
    boolean isLoadMore;
    List<ReportListBean> reportList = new ArrayList<>();
    /**
     * 1-based page counter sent as currentPage. It is incremented before a load-more request and
     * put back on that request's error.
     */
    int                  page       = 1;

    public PrincipalReportFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the two strings in the fragment arguments so that onCreate can read them back into
     * mParam1 and mParam2 after the fragment is recreated.
     */
    public static PrincipalReportFragment newInstance(String param1, String param2) {
        PrincipalReportFragment fragment = new PrincipalReportFragment();
        Bundle                  args     = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Order matters: initView creates recyclerView and headerView, and initAdapter attaches both.
     * Calling initAdapter first would pass null references.
     */
    @Override
    protected void onFragmentViewCreate(View rootView, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        initView(rootView);
        initRefreshView(rootView);
        initAdapter();
    }

    /**
     * Undoes the registration made in onFragmentViewCreate so the bus no longer delivers events to
     * a fragment whose views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {
        super.initData();
        getList();
    }

    /**
     * Only the "gen_report_sucess" tag triggers a reload. It behaves like a pull-to-refresh, so
     * the list is replaced with page 1.
     */
    @Subscribe
    public void onEvent(PublicEvent event) {
        if (event == null) {
            return;
        }
        if ("gen_report_sucess".equals(event.getTag())) {
            isLoadMore = false;
            page       = 1;
            getList();
        }
    }

    /**
     * Refresh and load-more share getList. Example: after two load-mores page is 3. A refresh sets
     * page to 1 and isLoadMore to false, so the reply replaces all 30 shown items with the first
     * 10.
     */
    private void initRefreshView(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLoadMore = false;
                page       = 1;
                getList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLoadMore = true;
                page++;
                getList();
            }
        });
    }

    @Override
    protected int setTtlebarVisibility() {
        return View.GONE;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_principal_report;
    }

    /**
     * The header is inflated with no parent because the adapter attaches it later as its header
     * row. The fourth row's label is overwritten in code, so that row serves as the whole-school
     * entry.
     */
    private void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        headerView = View.inflate(mActivity, R.layout.adapter_report_grid, null);
        stTv = headerView.findViewById(R.id.st_tv);
        stReportTv = headerView.findViewById(R.id.st_report_tv);
        stReportTv.setOnClickListener(this);
        rzTv = headerView.findViewById(R.id.rz_tv);
        rzReportTv = headerView.findViewById(R.id.rz_report_tv);
        rzReportTv.setOnClickListener(this);
        qgTv = headerView.findViewById(R.id.qg_tv);
        qgReportTv = headerView.findViewById(R.id.qg_report_tv);
        qgReportTv.setOnClickListener(this);
        bjTv = headerView.findViewById(R.id.bj_tv);
        bjTv.setText("园所整体报告");
        bjReportTv = headerView.findViewById(R.id.bj_report_tv);
        bjReportTv.setOnClickListener(this);
    }

    /**
     * Each header button starts a generation screen with a type code and a title. Codes "1", "2"
     * and "3" go to the observation-based report screen, and "0" goes to the overall-report
     * screen.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.st_report_tv) { // 身体
            // 生成指标报告.
            GenSchoolReportByObsActivity.startTo(mActivity, "1", "生成园所报告\n(身体)");
        } else if (view.getId() == R.id.rz_report_tv) { // 认知
            GenSchoolReportByObsActivity.startTo(mActivity, "2", "生成园所报告\n(认知)");
        } else if (view.getId() == R.id.qg_report_tv) {
            GenSchoolReportByObsActivity.startTo(mActivity, "3", "生成园所报告\n(情感)");
        } else if (view.getId() == R.id.bj_report_tv) {
            GenZengTiReportActivity.startTo(mActivity, "0", "生成整体报告");
        }
    }

    private void initAdapter() {
        reportListAdapter = new ReportListAdapter(reportList);
        reportListAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(reportListAdapter);

        // item 点击
        reportListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked item's stored report address is converted by Mange.getReportUrl
                // before the detail browser opens it.
                ReportListBean bean = (ReportListBean) adapter.getData().get(position);
                // 点击操作.
                BrowseReportDetailActivity.startTo(mActivity, "报告详情", Mange.getReportUrl(bean.getRptAddr()));
            }
        });
    }

    /**
     * Builds the request from the current login. With no login or no current user, gdnId and
     * userId are sent as empty strings, and the server is left to reject the request.
     */
    private void getList() {
        String     gdnId;
        String     userId;
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId  = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        } else {
            gdnId  = "";
            userId = "";
        }
        Map<String, String> map = new HashMap<>();
        map.put("gdnId", gdnId);
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(mActivity));
        // Fixed page size of 10; currentPage carries the page counter, so a load-more from page 1
        // sends currentPage 2.
        map.put("pageSize", "" + 10);
        map.put("currentPage", "" + page);
        RequestOption requestOption = new RequestOption();
        requestOption.url    = "https://api.school-app.example/eva/gdnRpt/list";
        requestOption.params = map;

        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String body, String method) {
                PrincipalReportRspBean reportData;
                reportData = GsonUtil.GsonToBean(body, PrincipalReportRspBean.class);
                // Only a parsed reply with return code "000000" changes the list. A reply with
                // another code shows the server message, and a body that cannot be parsed changes
                // nothing.
                if (reportData != null && "000000".equals(reportData.getReturnCode())) {
                    // The list is cleared before the result check. A successful refresh with no
                    // finished reports therefore leaves the list empty instead of keeping stale
                    // rows.
                    if (!isLoadMore) {
                        reportList.clear();
                    }
                    if (reportData.getResult() != null && ListUtil.isNotNull(reportData.getResult().getFinishRptlist())) {
                        for (int i = 0; i < reportData.getResult().getFinishRptlist().size(); i++) {
                            ReportListBean bean = new ReportListBean();
                            // Numeric ids are turned into strings by concatenating them with "".
                            bean.setRptId("" + reportData.getResult().getFinishRptlist().get(i).getRptId());
                            bean.setDcCateId("" + reportData.getResult().getFinishRptlist().get(i).getDcCateId());
                            bean.setRptAddr(reportData.getResult().getFinishRptlist().get(i).getRptH5Addr());
                            bean.setName(reportData.getResult().getFinishRptlist().get(i).getDcCateName());
                            bean.setNum(reportData.getResult().getFinishRptlist().get(i).getRptStuCnt());
                            bean.setTime(reportData.getResult().getFinishRptlist().get(i).getRptDt());
                            reportList.add(bean);
                        }
                    }
                    if (reportListAdapter != null) {
                        reportListAdapter.notifyDataSetChanged();
                    }
                } else if (reportData != null) {
                    Toast.makeText(mActivity, "" + reportData.getReturnMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again. Example: page 2 becomes 3, the request fails, and page goes back to
                // 2.
                if (isLoadMore) {
                    page--;
                }
            }

            @Override
            public void onFinish() {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                }
                dissLoading();
            }
        };

        // 执行访问
        OkHttpUtil.post(requestOption);
    }
}
