/*
 * Lists the students of a class who are waiting for reports and lets the user ask the server to
 * generate a report for one student and category, or for every listed student at once.
 * onFragmentViewCreate wires the views, pull-to-refresh and the adapter around the shared
 * waitReportList. initData and every refresh call getList, which posts the list request, rebuilds
 * waitReportList in place and notifies the adapter. Row buttons and the bottom button call
 * genReport, whose success triggers autoRefresh and so another getList. Both requests read classId
 * from the host activity, so this fragment must be attached to a ChildReportStatusActivity.
 */
package com.solvomex.sycz.ui.fragment.all;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.WaitGenerateReportAdapter;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.WaitReportBean;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.StuWaitReportBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.ui.activity.all.ChildReportStatusActivity;
import com.solvomex.sycz.ui.base.fragment.BaseTitleFragment;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待生成报告
 */
public class WaitReportFragment extends BaseTitleFragment implements View.OnClickListener {

    /**
     * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private String mParam1;
    private String mParam2;


    /**
     * Passing the values through setArguments rather than a constructor lets Android re-create the
     * fragment with the same arguments after recreation.
     */
    public static WaitReportFragment newInstance(String param1, String param2) {
        WaitReportFragment fragment = new WaitReportFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android re-instantiates fragments through this no-argument constructor, so the values must
     * travel in the argument bundle.
     */
    public WaitReportFragment() {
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
     * Returned to the base class as the title bar visibility; GONE hides it for this screen.
     */
    @Override
    protected int setTtlebarVisibility() {
        return View.GONE;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_wait_report;
    }

    /**
     * initView must run before initAdapter, because initAdapter attaches the adapter to the
     * recyclerView that initView looks up. The first load happens later, in initData.
     */
    @Override
    protected void onFragmentViewCreate(View view, Bundle savedinstancestate) {
        initView(view);
        initRefreshView(view);
        initAdapter();
    }


    /**
     * Starts the first load. After this, reloads come only from pull-to-refresh or from the
     * autoRefresh that genReport triggers on success.
     */
    @Override
    protected void initData() {
        super.initData();
        getList();
    }

    protected RecyclerView recyclerView;
    protected Button conBtn;
    RefreshLayout refreshLayout;
    protected LinearLayout bottomLin;

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(manager);

        conBtn = view.findViewById(R.id.con_btn);

        conBtn.setOnClickListener(this);
        // Sets the label for the bottom "generate all reports" button in code, overriding whatever
        // the layout holds.
        conBtn.setText("生成全部报告");

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        bottomLin = view.findViewById(R.id.bottom_lin);
    }

    /**
     * A pull-down gesture calls getList. The refresh indicator is stopped in getList's onFinish,
     * so it ends whether the request succeeds or not.
     */
    private void initRefreshView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getList();
            }
        });
    }

    WaitGenerateReportAdapter mAdapter;

    /**
     * The adapter holds waitReportList itself. getList must therefore clear and refill that same
     * list, not assign a new one, or notifyDataSetChanged would show stale rows. The empty_rcv
     * layout appears while the list is empty.
     */
    private void initAdapter() {
        mAdapter = new WaitGenerateReportAdapter(waitReportList);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setEmptyView(R.layout.empty_rcv, recyclerView);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Maps the tapped button to a category code: st_tv gives "1", rz_tv "2", qg_tv
                // "3". These are the same dcCateId values getList uses to decide which buttons are
                // visible. Any other child view leaves dcCateId empty but still sends the request.
                // operType "1" marks a single-student request.
                WaitReportBean bean = (WaitReportBean) adapter.getData().get(position);
                String dcCateId = "";
                if (view.getId() == R.id.st_tv) {
                    dcCateId = "1";
                } else if (view.getId() == R.id.rz_tv) {
                    dcCateId = "2";
                } else if (view.getId() == R.id.qg_tv) {
                    dcCateId = "3";
                }
                genReport(bean.getId(), dcCateId, "1");
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.con_btn) {
            // Joins every listed student id with commas, so ids "12" and "15" become "12,15". This
            // is sent with dcCateId "0" and operType "2". An empty list yields an empty string,
            // and then no request is made.
            String ids = Stream.of(waitReportList)
                    .map(WaitReportBean::getId)
                    .collect(Collectors.joining(","));

            if (!TextUtils.isEmpty(ids)) {
                genReport(ids, "0", "2");
            }
        }
    }

    /**
     * Shared by the adapter, onClick and getList; its contents always reflect the last successful
     * list response.
     */
    List<WaitReportBean> waitReportList = new ArrayList<>();

    /**
     * If there is no login data or current user, userId and gdnId are sent as empty strings.
     * pageSize 1000 with currentPage 1 fetches up to 1000 students in one request, and no further
     * pages are ever requested.
     */
    private void getList() {

        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String gdnId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }

        Map<String, String> map = new HashMap<>();
        map.put("gdnId", gdnId);
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(mActivity));
        map.put("clsId", ((ChildReportStatusActivity) mActivity).classId);
        map.put("pageSize", "1000");
        map.put("currentPage", "1");

        RequestOption requestOption = new RequestOption();
        String url = "https://api.school.example/eva/stuWaitRpt/list";
        requestOption.url = url;
        requestOption.params = map;
        // onStart shows the loading indicator. onFinish hides it and ends any pull-to-refresh.
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String json, String msg) {
                StuWaitReportBean baseResponseBean = GsonUtil.GsonToBean(json, StuWaitReportBean.class);
                // Only return code "000000" is treated as success. Any other code shows returnMsg
                // in a toast and leaves the current list untouched.
                if (baseResponseBean != null && "000000".equals(baseResponseBean.getReturnCode())) {
                    // Clearing first makes each response replace the list rather than add to it.
                    // If the result is null or empty, the list stays empty and the empty view
                    // shows.
                    waitReportList.clear();

                    if (baseResponseBean.getResult() != null && ListUtil.isNotNull(baseResponseBean.getResult().getList())) {
                        for (int i = 0; i < baseResponseBean.getResult().getList().size(); i++) {
                            StuWaitReportBean.ResultBean.ListBean clsReportListBean = baseResponseBean.getResult().getList().get(i);
                            WaitReportBean bean = new WaitReportBean();
                            // Appending "" turns stuId into the String id that onClick and
                            // genReport send back.
                            bean.setId(clsReportListBean.getStuId() + "");
                            bean.setName(clsReportListBean.getStuName());

                            // Each dclist entry with category 1, 2 or 3 turns on the matching
                            // button; other values are ignored. For example, categories [1, 3]
                            // show the st and qg buttons, and rz keeps the bean's default.
                            if (ListUtil.isNotNull(clsReportListBean.getDclist())) {
                                for (int k = 0; k < clsReportListBean.getDclist().size(); k++) {
                                    if (clsReportListBean.getDclist().get(k).getDcCateId() == 1) {
                                        bean.setSt_btn_isvisable(true);
                                    }
                                    if (clsReportListBean.getDclist().get(k).getDcCateId() == 2) {
                                        bean.setRz_btn_isvisable(true);
                                    }
                                    if (clsReportListBean.getDclist().get(k).getDcCateId() == 3) {
                                        bean.setQg_btn_isvisable(true);
                                    }
                                }
                            }

                            waitReportList.add(bean);
                        }
                    }

                    // The bottom bar holding the generate-all button is shown only when at least
                    // one student is listed.
                    if (ListUtil.isNotNull(waitReportList)) {
                        bottomLin.setVisibility(View.VISIBLE);
                    } else {
                        bottomLin.setVisibility(View.GONE);
                    }

                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (baseResponseBean != null) {
                        Toast.makeText(mActivity, "" + baseResponseBean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {

            }

            // Passes true to finishRefresh whatever the outcome, so the indicator always closes as
            // a successful refresh.
            @Override
            public void onFinish() {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(true);
                }
                dissLoading();
            }
        };
        OkHttpUtil.post(requestOption);
    }

    /**
     * stuIds is either one id or a comma-joined list. dcCateId is "1" to "3" for one category or
     * "0" for all. opertype is "1" from a row button and "2" from the generate-all button. rptIds
     * is always sent empty.
     */
    private void genReport(String stuIds, String dcCateId, String opertype) {
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String gdnId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }


        Map<String, String> map = new HashMap<>();
        map.put("gdnId", gdnId);
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(mActivity));
        map.put("clsId", ((ChildReportStatusActivity) mActivity).classId);
        map.put("stuId", stuIds);
        map.put("dcCateId", dcCateId);
        map.put("rptIds", "");
        map.put("operType", opertype);

        RequestOption requestOption = new RequestOption();
        String url = "https://api.school.example/eva/stuRpt/create";
        requestOption.url = url;
        requestOption.params = map;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String json, String msg) {
                BaseResponseBean baseResponseBean = GsonUtil.GsonToBean(json, BaseResponseBean.class);
                // This response is read through getCode and getMessage of BaseResponseBean, not
                // the returnCode fields used by getList. On success, autoRefresh fires the refresh
                // listener, which reloads the list through getList.
                if (baseResponseBean != null && "000000".equals(baseResponseBean.getCode())) {
                    Toast.makeText(mActivity, "" + baseResponseBean.getMessage(), Toast.LENGTH_SHORT).show();
                    if (refreshLayout != null) {
                        refreshLayout.autoRefresh();
                    }
                } else {
                    if (baseResponseBean != null) {
                        Toast.makeText(mActivity, "" + baseResponseBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {
                // Only hides the loading indicator. No refresh is running here, since the reload
                // starts only after a success.
                dissLoading();
            }
        };
        OkHttpUtil.post(requestOption);
    }

}
