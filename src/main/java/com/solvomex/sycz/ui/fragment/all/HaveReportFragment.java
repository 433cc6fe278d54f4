/*
 * Lists the students of the host ChildReportStatusActivity's class who have reports, each with a
 * per-student publish action, plus a bottom button that publishes for the whole class. getList
 * fetches up to 1000 rows in one request, rebuilds haveReportList, and shows the bottom bar only
 * when the list is non-empty. releaseReport posts a publish request identified by either a class
 * id or a student id and, on success, calls autoRefresh, whose refresh listener runs getList
 * again. A PublicEvent tagged "release_report" also reloads the list, and the host must be a
 * ChildReportStatusActivity because classId is read through a cast.
 */
package com.solvomex.sycz.ui.fragment.all;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.HaveReoprtAdapter;
import com.solvomex.sycz.bean.HaveReportBean;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.StuHaveReportBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.ui.activity.all.ChildAllReportActivity;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HaveReportFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HaveReportFragment extends BaseTitleFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Bound to the view with id refreshLayout. Its listener reloads the list, and releaseReport
     * uses autoRefresh on it after a publish.
     */
    RefreshLayout refreshLayout;
    protected View rootView;
    protected RecyclerView recyclerView;
    protected Button conBtn;
    /**
     * Bottom bar that getList shows while there are rows and hides when the list is empty.
     */
    protected LinearLayout bottomLin;

    HaveReoprtAdapter mAdapter;
    /**
     * Rows shown by the adapter. getList clears and refills it in place on every successful load.
     */
    List<HaveReportBean> haveReportList = new ArrayList<>();

    public static HaveReportFragment newInstance(String param1, String param2) {
        HaveReportFragment fragment = new HaveReportFragment();
        Bundle args = new Bundle();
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

    @Override
    protected int setLayout() {
        return R.layout.fragment_have_report;
    }

    @Override
    protected int setTtlebarVisibility() {
        return View.GONE;
    }

    @Override
    protected void onFragmentViewCreate(View rootView, Bundle savedInstanceState) {
        // Registration is paired with the unregister in onDestroyView, so events reach this
        // fragment only while its view exists.
        EventBus.getDefault().register(this);
        initView(rootView);
        initRefreshView(rootView);
        initAdapter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Initial load. There is no paging, so later reloads replace the whole list.
        getList();
    }

    @Subscribe
    public void onEvent(PublicEvent fin) {
        if (fin == null) {
            return;
        }
        // Only events tagged "release_report" trigger a reload, and any other PublicEvent is
        // ignored.
        if ("release_report".equals(fin.getTag())) {
            getList();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.con_btn) {
            // Whole-class publish: it passes the host's classId and leaves stuId and rptId empty.
            releaseReport(((ChildReportStatusActivity) mActivity).classId, "", "");
        }
    }

    private void initRefreshView(View v) {
        refreshLayout = (RefreshLayout) v.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull refresh reloads the full list. finishRefresh in getList's onFinish ends
                // the animation.
                getList();
            }
        });
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        conBtn = (Button) view.findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);
        // Sets the button's text to say it publishes all reports.
        conBtn.setText("发布全部报告");
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        bottomLin = (LinearLayout) view.findViewById(R.id.bottom_lin);
    }

    private void initAdapter() {
        mAdapter = new HaveReoprtAdapter(haveReportList);
        recyclerView.setAdapter(mAdapter);
        // The empty layout appears in the RecyclerView while haveReportList has no rows.
        mAdapter.setEmptyView(R.layout.empty_rcv, recyclerView);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                HaveReportBean bean = (HaveReportBean) adapter.getData().get(position);
                // Only the release_tv child publishes. It passes this row's id, which getList
                // filled from the student id, as stuId with the class id left empty.
                if (view.getId() == R.id.release_tv) {
                    releaseReport("", bean.getId(), "");
                }
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HaveReportBean bean = (HaveReportBean) adapter.getData().get(position);
                // Tapping a row opens that student's report screen using the student id stored as
                // the row id.
                ChildAllReportActivity.startTo(mActivity, bean.getId());
            }
        });
    }

    private void getList() {
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String gdnId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }

        Map<String, String> params = new HashMap<>();
        params.put("gdnId", gdnId);
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(mActivity));
        // Class id comes from the host activity. pageSize 1000 with currentPage 1 loads everything
        // in one request, and there is no load-more.
        params.put("clsId", ((ChildReportStatusActivity) mActivity).classId);
        params.put("pageSize", "" + 1000);
        params.put("currentPage", "" + 1);


        RequestOption option = new RequestOption();
        option.url = "https://api.eduapp.example/eva/stuFinishRpt/list";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String json, String eTag) {

                StuHaveReportBean bean = GsonUtil.GsonToBean(json, StuHaveReportBean.class);
                if (bean != null && "000000".equals(bean.getReturnCode())) {

                    // Clearing before refilling makes each successful load replace the rows rather
                    // than add duplicates.
                    haveReportList.clear();

                    if (bean.getResult() != null && ListUtil.isNotNull(bean.getResult().getList())) {
                        for (int i = 0; i < bean.getResult().getList().size(); i++) {
                            StuHaveReportBean.ResultBean.ListBean listBean = bean.getResult().getList().get(i);
                            HaveReportBean receiveBean = new HaveReportBean();
                            // The student id is turned into a string with "" +, so it can be
                            // passed back later as stuId when publishing.
                            receiveBean.setId("" + listBean.getStuId());
                            receiveBean.setName(listBean.getStuName());
                            receiveBean.setUnReleaseNum(listBean.getPubRptCnt());
                            receiveBean.setNum(listBean.getRptCount());
                            receiveBean.setReportStatus(listBean.getRptSts());
                            receiveBean.setReportUrl(listBean.getRptAddr());
                            haveReportList.add(receiveBean);
                        }
                    }

                    // Hides the bottom bar and its publish-all button when the class has no rows
                    // to show.
                    if (ListUtil.isNotNull(haveReportList)){
                        bottomLin.setVisibility(View.VISIBLE);
                    }else {
                        bottomLin.setVisibility(View.GONE);
                    }

                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }

                } else if (bean != null) {
                    Toast.makeText(mActivity, "" + bean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                // finishRefresh ends the header animation whether a pull or autoRefresh started
                // the request, and dissLoading pairs with showLoading in onStart.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(true);
                }
                dissLoading();
            }
        };
        OkHttpUtil.post(option);
    }

    /**
     * Publishes reports for whichever target is non-empty. The button passes only classId, a row
     * passes only stuId, and both shown callers send an empty rptId.
     */
    private void releaseReport(String classId, String stuId, String rptId) {
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String gdnId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }

        Map<String, String> params = new HashMap<>();
        params.put("gdnId", gdnId);
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(mActivity));
        params.put("clsId", classId);
        params.put("stuId", stuId);
        params.put("rptId", rptId);

        RequestOption option = new RequestOption();
        option.url = "https://api.eduapp.example/eva/stuRpt/publish";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String json, String eTag) {

                BaseResponseBean bean = GsonUtil.GsonToBean(json, BaseResponseBean.class);
                // This response is read as a BaseResponseBean through getCode and getMessage. The
                // message is shown on success and failure alike, and only success triggers
                // autoRefresh to reload the list.
                if (bean != null && "000000".equals(bean.getCode())) {

                    Toast.makeText(mActivity, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                    if (refreshLayout != null) {
                        refreshLayout.autoRefresh();
                    }
                } else if (bean != null) {
                    Toast.makeText(mActivity, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                // Removes the indicator shown in onStart whether the request succeeded or failed.
                dissLoading();
            }
        };
        OkHttpUtil.post(option);
    }
}
