/*
 * Lists the classes for the logged-in user and opens a per-class screen when one is tapped.
 * initData and pull-to-refresh both call getClassList, which posts the request and rebuilds mList,
 * the list the adapter displays, from scratch on each success, with no paging. The second
 * newInstance argument, read in onCreate into mParam2, chooses the screen to open: "2" opens
 * ChildReportStatusActivity, and any other value, or none, opens ClassReportListActivity.
 */
package com.solvomex.sycz.ui.fragment.all;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.ReportSelectClassAdapter;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.ReportSelectClassBean;
import com.solvomex.sycz.bean.net.ShoolClassBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.ui.activity.all.ChildReportStatusActivity;
import com.solvomex.sycz.ui.activity.all.ClassReportListActivity;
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

/**
 * 报到
 */
public class ChildReportFragment extends BaseTitleFragment {

    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    RefreshLayout refreshLayout;
    RecyclerView recyclerView;
    /**
     * The adapter holds this exact instance, so getClassList updates rows by clearing and
     * refilling it, then notifying the adapter.
     */
    List<ReportSelectClassBean> mList = new ArrayList<>();
    ReportSelectClassAdapter classAdapter;


    public ChildReportFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ChildReportFragment.
     */
    public static ChildReportFragment newInstance(String param1, String param2) {
        ChildReportFragment fragment = new ChildReportFragment();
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
        return R.layout.fragment_child_report;
    }

    @Override
    protected int setTtlebarVisibility() {
        return View.GONE;
    }

    @Override
    protected void onFragmentViewCreate(View view, Bundle savedInstanceState) {
        // initView must run before initAdapter, because the adapter is attached to the
        // recyclerView found there; initRefreshView looks up its own layout.
        initView(view);
        initRefreshView(view);
        initAdapter();
    }

    @Override
    protected void initData() {
        super.initData();
        getClassList();
    }

    private void initAdapter(){
        classAdapter = new ReportSelectClassAdapter(mList);
        recyclerView.setAdapter(classAdapter);

        classAdapter.setOnItemClickListener((adapter, view, position) -> {
            ReportSelectClassBean data = (ReportSelectClassBean) adapter.getData().get(position);

            // The emptiness check comes first, so a missing argument falls through to the default
            // branch instead of calling contentEquals on null; only the exact text "2" matches.
            if (!TextUtils.isEmpty(mParam2) && mParam2.contentEquals("2")) {//班级确界
                // Passes the class name and id, plus a false flag, to the status screen.
                ChildReportStatusActivity.startTo(mActivity,data.getName(),data.getId(),false);

            }else{
                //默认查看出班列表
                ClassReportListActivity.startTo(mActivity,data.getName(),data.getId());
            }
        });
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
    }

    private void initRefreshView(View view){
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh reloads the whole class list; there is no page state to reset.
                getClassList();
            }
        });
    }

    /**
     * 获取班级列表
     */
    private void getClassList() {

        // When there is no login data or current user, both ids are sent as empty strings.
        String gdnId = "";
        String userId = "";
        LoginData loginData = LoginDataUtil.getLoginData();
        if(loginData!=null && loginData.getCurrentUserInfo()!=null){
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }

        Map<String, String> params = new HashMap<>();
        params.put("gdnId", gdnId);
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(mActivity));
        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.sample-school.example/gdn/clsInfo/list";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String response, String unZipResult) {
                ShoolClassBean shoolClassBean = GsonUtil.GsonToBean(response, ShoolClassBean.class);
                if(shoolClassBean!=null && "000000".equals(shoolClassBean.getReturnCode())){
                    // Cleared only on a success code, so a failed response keeps the previous
                    // rows; an empty or missing result list leaves no rows, and there is no empty
                    // view in this screen.
                    mList.clear();
                    if(shoolClassBean.getResult()!=null && ListUtil.isNotNull(shoolClassBean.getResult().getList())){
                        for(int i =0;i<shoolClassBean.getResult().getList().size();i++){
                            ReportSelectClassBean bean = new ReportSelectClassBean();
                            // Only the class id and name are copied from each server row.
                            bean.setId(shoolClassBean.getResult().getList().get(i).getClsId());
                            bean.setName(shoolClassBean.getResult().getList().get(i).getClsName());
                            mList.add(bean);
                        }
                    }

                    if(classAdapter!=null){
                        classAdapter.notifyDataSetChanged();
                    }
                    
                }else{
                    if(shoolClassBean!=null){
                        // On a non-success code the server's message is shown as a toast.
                        Toast.makeText(mActivity,""+shoolClassBean.getReturnMsg() ,Toast.LENGTH_SHORT).show();
                    }

                }
            }

            // Errors get no handling of their own, and rows from the previous load stay as they
            // were.
            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                // Guarded because the refresh layout is looked up only in initRefreshView.
                if(refreshLayout!=null){
                    refreshLayout.finishRefresh(true);
                }
                // Closes the loading indicator that onStart opened.
                dissLoading();
            }
        };
        OkHttpUtil.post(requestOption);
    }


}
