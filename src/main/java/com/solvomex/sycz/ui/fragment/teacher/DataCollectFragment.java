/*
 * Shows a teacher's per-student list of data-collection progress for one class and lets the
 * teacher open a student's detail screen or create a student report. The host passes three
 * arguments: type, sutCode and text. Type "0", "1" or "2" becomes category id "1", "2" or "3" in
 * every request. The text flag picks between two list endpoints and decides how the report count
 * and report button state are worked out. The list loads on initData, on pull-to-refresh, on a
 * "collect_finsh" event and after a report is created. The host activity must be a
 * DataCollectActivity, because each request reads its classId.
 */
package com.solvomex.sycz.ui.fragment.teacher;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.DataCollectChildAdapter;
import com.solvomex.sycz.bean.DataCollectChildBean;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.StuStatussBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.ui.activity.teacher.DataCollectActivity;
import com.solvomex.sycz.ui.activity.teacher.DataSingleCollectActivity;
import com.solvomex.sycz.ui.base.fragment.BaseTitleFragment;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DataCollectFragment extends BaseTitleFragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "type";
    /**
     * Bundle keys for the arguments that newInstance stores and onCreate reads back.
     */
    private static final String ARG_PARAM2 = "sutCode";
    private static final String ARG_PARAM3 = "text";

    protected View rootView;
    RefreshLayout refreshLayout;
    private String type;


    private String sutCode;
    /**
     * Passed to the adapter, and also used by getList to choose the endpoint and the report rules.
     */
    private boolean text;

    protected RecyclerView recyclerView;
    DataCollectChildAdapter mAdapter;
    /**
     * The adapter holds this same list instance, so getList refills it in place and then calls
     * notifyDataSetChanged instead of handing over a new list.
     */
    List<DataCollectChildBean> mList = new ArrayList<>();

    public DataCollectFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment DataCollectFragment.
     */
    public static DataCollectFragment newInstance(String type, String sutCode, boolean text) {
        // Putting the values in the arguments Bundle lets Android restore them when it recreates
        // the fragment, which plain fields would not survive.
        DataCollectFragment fragment = new DataCollectFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, type);
        args.putString(ARG_PARAM2, sutCode);
        args.putBoolean(ARG_PARAM3, text);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type and sutCode stay null and text stays false.
        if (getArguments() != null) {
            type = getArguments().getString(ARG_PARAM1);
            sutCode = getArguments().getString(ARG_PARAM2);
            text = getArguments().getBoolean(ARG_PARAM3);
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_data_collect;
    }

    @Override
    protected int setTtlebarVisibility() {
        return View.GONE;
    }

    @Override
    protected void onFragmentViewCreate(View rootView, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so events only reach this fragment
        // while its views exist.
        EventBus.getDefault().register(this);
        initView(rootView);
        initRefreshView();
        initAdapter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(PublicEvent publicEvent) {
        // Any PublicEvent whose tag is "collect_finsh" reloads the list, so changes made on other
        // screens show up here.
        if (publicEvent == null) return;

        if ("collect_finsh".equals(publicEvent.getTag())) {
            getList();
        }
    }

    @Override
    protected void initData() {
        // First load of the student list once the base fragment starts its data phase.
        super.initData();
        //刷新数据
        getList();
    }

    private void initRefreshView() {

        // Pull-to-refresh sends the same request again, and getList's onFinish ends the refresh
        // animation.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getList();
            }
        });
    }

    //初始化控件
    private void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.list_rcv);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void initAdapter() {
        mAdapter = new DataCollectChildAdapter(mList, text);
        recyclerView.setAdapter(mAdapter);
        // The empty layout shows while mList has no rows, for example before the first response
        // arrives.
        mAdapter.setEmptyView(R.layout.empty_rcv, recyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Skips positions that are no longer inside the data, such as taps during a
                // reload.
                if (adapter.getData().size() > position) {
                    DataCollectChildBean bean = (DataCollectChildBean) adapter.getData().get(position);
                    String cateId = "";
                    // Maps the tab type to a category id, for example type "1" gives cateId "2".
                    // Any other type leaves cateId empty.
                    if (type.equals("0")) {
                        cateId = "1";
                    } else if (type.equals("1")) {
                        cateId = "2";
                    } else if (type.equals("2")) {
                        cateId = "3";
                    }
                    DataSingleCollectActivity.startTo(mActivity, cateId, bean.getId(), bean.getName(), text);
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the report button create a report; other child views in the row are
                // ignored.
                if (view.getId() == R.id.report_btn_tv) {
                    if (adapter.getData().size() > position) {
                        DataCollectChildBean bean = (DataCollectChildBean) adapter.getData().get(position);
                        String cateId = "";
                        if (type.equals("0")) {
                            cateId = "1";
                        } else if (type.equals("1")) {
                            cateId = "2";
                        } else if (type.equals("2")) {
                            cateId = "3";
                        }
                        generateReport(bean.getId(), cateId);
                    }
                }
            }
        });
    }

    /**
     * 获取数据采集统计信息（按照学生）
     * 参数 gdnId	年级Id
     * 参数 dcCateId	数据分类id
     * 参数 clsId	班级id
     */
    private void getList() {

        LoginData loginData = LoginDataUtil.getLoginData();
        String uId = "";
        String gdnId = "";
        // If there is no login data, uId and gdnId go out as empty strings.
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            uId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("gdnId", gdnId);
        hashMap.put("userId", uId);
        // Same type-to-category mapping as the click handlers. An unrecognised type sends no
        // dcCateId at all.
        if (type.equals("0")) {
            hashMap.put("dcCateId", "1");
        } else if (type.equals("1")) {
            hashMap.put("dcCateId", "2");
        } else if (type.equals("2")) {
            hashMap.put("dcCateId", "3");
        }
        // This cast ties the fragment to DataCollectActivity as its host.
        hashMap.put("clsId", ((DataCollectActivity) mActivity).classId);
        hashMap.put("ucode", DeviceUtil.getPhoneIMEI(mActivity));
        RequestOption requestOption = new RequestOption();
        // Text mode queries the data-collection status endpoint, and the other mode queries the
        // image status endpoint.
        requestOption.url = text ? "https://api.school-app.example/eva/dc/clsStuSts" : "https://api.school-app.example/eva/img/clsStuSts";
        requestOption.params = hashMap;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String json, String netMethod) {
                StuStatussBean bean = GsonUtil.GsonToBean(json, StuStatussBean.class);
                // "000000" is the success code. Any other code shows the server's returnMsg in a
                // toast.
                if (bean != null && "000000".equals(bean.getReturnCode())) {
                    //得到结果

                    mList.clear();
                    if (bean.getResult() != null) {
                        for (int i = 0; i < bean.getResult().getList().size(); i++) {
                            DataCollectChildBean b = new DataCollectChildBean();
                            // The student id is turned into a string by concatenation, because the
                            // row bean stores the id as a String.
                            b.setId(bean.getResult().getList().get(i).getStuId() + "");
                            b.setName(bean.getResult().getList().get(i).getStuName());
                            b.setDate(bean.getResult().getList().get(i).getLastRptDt());
                            // Progress is shown as current over target, for example curIndCnt 3
                            // and targetIndCnt 5 give "3/5".
                            b.setPercent(bean.getResult().getList().get(i).getCurIndCnt() + "/" + bean.getResult().getList().get(i).getTargetIndCnt());
                            // The report is enabled only in text mode when current equals target
                            // and both are non-zero. So 5/5 enables it, while 3/5 and 0/0 do not,
                            // and image mode never enables it.
                            if (text && bean.getResult().getList().get(i).getCurIndCnt() == bean.getResult().getList().get(i).getTargetIndCnt() && bean.getResult().getList().get(i).getTargetIndCnt() != 0 && bean.getResult().getList().get(i).getCurIndCnt() != 0) {
                                b.setReportAlive(true);
                            } else {
                                b.setReportAlive(false);
                            }
                            // In text mode the row shows the current report count. In image mode
                            // it shows the current indicator count instead.
                            if (text) {
                                b.setReportNum(bean.getResult().getList().get(i).getCurRptCnt());

                            } else {
                                b.setReportNum(bean.getResult().getList().get(i).getCurIndCnt());

                            }
                            mList.add(b);
                        }
                    }
                    // Sets the empty layout again when the reload produced no rows.
                    if (ListUtil.isNull(mList)) {
                        mAdapter.setEmptyView(R.layout.empty_rcv, recyclerView);

                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }

                } else {
                    if (bean != null) {
                        Toast.makeText(mActivity, "" + bean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFinish() {
                // Runs after success or failure alike, so the pull-to-refresh spinner and the
                // loading dialog from onStart are both cleared.
                refreshLayout.finishRefresh(true);

                dissLoading();
            }
        };
        OkHttpUtil.post(requestOption);
    }


    /**
     * Sends a create request for one student's report in the given category. On success it reloads
     * the list so the row's counts and button state update.
     */
    private void generateReport(String stuId, String cateId) {

        LoginData loginData = LoginDataUtil.getLoginData();
        String uId = "";
        String gdnId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            uId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("gdnId", gdnId);
        hashMap.put("userId", uId);
        hashMap.put("ucode", DeviceUtil.getPhoneIMEI(mActivity));
        hashMap.put("stuId", stuId);
        hashMap.put("dcCateId", cateId);
        hashMap.put("clsId", ((DataCollectActivity) mActivity).classId);
        // rptIds is sent empty and operType as "1" for every call from this screen.
        hashMap.put("rptIds", "");
        hashMap.put("operType", "1");

        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.school-app.example/eva/stuRpt/create";
        requestOption.params = hashMap;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
            }

            @Override
            public void onSuccess(String json, String netMethod) {
                BaseResponseBean bean = GsonUtil.GsonToBean(json, BaseResponseBean.class);
                // This endpoint's response is read through getCode and getMessage, not the
                // returnCode and returnMsg fields that the list response uses.
                if (bean != null && "000000".equals(bean.getCode())) {
                    Toast.makeText(mActivity, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                    // Reloads after a successful create so the new report count appears.
                    getList();
                } else {
                    if (bean != null) {
                        Toast.makeText(mActivity, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFinish() {
                // Only hides the loading dialog, because this request is not started by
                // pull-to-refresh.
                dissLoading();
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }
        };
        OkHttpUtil.post(requestOption);
    }
}
