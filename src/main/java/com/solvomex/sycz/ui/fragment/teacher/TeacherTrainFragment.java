/*
 * Shows a paged list of the current teacher's training records and opens a record's detail screen
 * when a row is tapped. Pull-to-refresh, load-more and a PublicEvent tagged "train" all call
 * get(), which posts ids taken from the login data together with the page number. Its callback
 * turns each returned record into a TeacherExperienceBean in the shared studyExperienceList that
 * the adapter displays. Callers set the isLoadMore flag and the page counter before calling get(),
 * and the callback reads them back to decide whether to replace or append rows and whether to
 * finish a refresh or a load-more.
 */
package com.solvomex.sycz.ui.fragment.teacher;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.TeacherExperienceAdapter;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.TeacherExperienceBean;
import com.solvomex.sycz.bean.net.LoginBean;
import com.solvomex.sycz.bean.net.TrainInfo;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.activity.teacher.TeacherTrainActivity;
import com.solvomex.sycz.ui.base.fragment.BaseTitleFragment;
import com.solvomex.sycz.util.DatetimeUtil;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.solvomex.sycz.util.StringUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TeacherTrainFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TeacherTrainFragment extends BaseTitleFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    RecyclerView recyclerView;
    RefreshLayout refreshLayout;
    /**
     * Backing list handed to the adapter; the callback changes it in place and then notifies the
     * adapter, so it must not be swapped for a new list.
     */
    List<TeacherExperienceBean> studyExperienceList = new ArrayList<>();
    TeacherExperienceAdapter adapter;
    /**
     * True while the pending request is a load-more; it decides whether the callback clears the
     * list first and which indicator onFinish stops.
     */
    boolean isLoadMore;
    /**
     * One-based page number sent as currentPage; it is reset to 1 on refresh, incremented before a
     * load-more request and rolled back in onError.
     */
    int page = 1;


    public TeacherTrainFragment() {
    }

    /**
     * Stores both values in the arguments bundle so they survive fragment recreation; onCreate
     * reads them back.
     */
    public static TeacherTrainFragment newInstance(String param1, String param2) {
        TeacherTrainFragment fragment = new TeacherTrainFragment();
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
        return R.layout.fragment_teacher_train;
    }

    @Override
    protected void onFragmentViewCreate(View view, Bundle savedInstanceState) {
        // Registration here is paired with unregister in onDestroyView, so events are received
        // only while the view exists.
        EventBus.getDefault().register(this);
        initView(view);
        initRefreshView();
        // Order matters: initView assigns recyclerView and refreshLayout, which the listener and
        // adapter setup then dereference.
        initAdapter();
    }

    @Override
    protected void initData() {
        super.initData();
        get();
    }

    /**
     * Any PublicEvent tagged "train" restarts from page 1 and replaces the list, the same as a
     * pull-to-refresh.
     */
    @Subscribe
    public void onEvent(PublicEvent event) {
        if (event != null) {
            if ("train".equals(event.getTag())) {
                isLoadMore = false;
                page = 1;
                get();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected int setTtlebarVisibility() {
        return View.GONE;
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.mActivity));
        refreshLayout = view.findViewById(R.id.refresh_layout);

    }

    private void initRefreshView() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLoadMore = false;
                page = 1;
                get();
            }

        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLoadMore = true;
                // The page is advanced before the request; if the request fails, onError moves it
                // back so the next load-more asks for the same page again.
                page++;
                get();
            }
        });
    }


    private void initAdapter() {
        adapter = new TeacherExperienceAdapter(studyExperienceList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against a click position beyond the current data, for example while the
                // list is being cleared and refilled.
                if (adapter.getData().size() > position) {
                    TeacherExperienceBean teacherExperienceBean = (TeacherExperienceBean) adapter.getData().get(position);
                    TeacherTrainActivity.startTo(mActivity, teacherExperienceBean, teacherExperienceBean.getEduId(), true);
                }
            }
        });
    }




    private void get() {
        LoginData loginData = LoginDataUtil.getLoginData();
        // Each id stays an empty string when the login data or a nested user or gdn object is
        // missing, so the request is still sent with blank values.
        String gdnId = "", userId = "", tchId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
        }
        if (loginData != null && loginData.getCurrentUserInfo() != null && loginData.getCurrentUserInfo().getCurentGdnBean() != null) {
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            List<LoginBean.ResultBean.GdnListBean.RoleListBean> roleListBeans = loginData.getCurrentUserInfo().getCurentGdnBean().getRoleList();
            if (ListUtil.isNotNull(roleListBeans)) {
                // The tchId sent to the server is the role id that Mange.getRoleIdById finds in
                // the role list for the key "3".
                tchId = Mange.getRoleIdById(roleListBeans, "3");
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("gdnId", gdnId);
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(mActivity));
        params.put("tchId", tchId);

        // Fixed page size of 50; currentPage carries the page counter converted to a string.
        params.put("pageSize", "50");
        params.put("currentPage", page + "");


        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.sample-school.example/gdn/tchInfo/trainView";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String body, String extra) {
                TrainInfo trainInfo = GsonUtil.GsonToBean(body, TrainInfo.class);
                // Only a parsed response whose return code equals this string counts as success;
                // otherwise the server message is shown as a toast and the list is left unchanged.
                if (trainInfo != null && "000000".equals(trainInfo.getReturnCode())) {
                    // A refresh (isLoadMore false) clears existing rows before adding, so page 1
                    // replaces the list while later pages append to it.
                    if (!isLoadMore) {
                        studyExperienceList.clear();
                    }
                    if (trainInfo.getResult() != null && ListUtil.isNotNull(trainInfo.getResult().getList())) {
                        for (int i = 0; i < trainInfo.getResult().getList().size(); i++) {
                            TeacherExperienceBean studyExperienceBean = new TeacherExperienceBean();
                            studyExperienceBean.setEduId(StringUtil.getString(trainInfo.getResult().getList().get(i).getTrainId()));
                            // trainPics is split into a list by ListUtil.dividerString and only
                            // the first entry is kept as the row picture; with no entries the
                            // picture is left unset.
                            if (ListUtil.isNotNull(ListUtil.dividerString(StringUtil.getString(trainInfo.getResult().getList().get(i).getTrainPics())))) {
                                studyExperienceBean.setPic(ListUtil.dividerString(StringUtil.getString(trainInfo.getResult().getList().get(i).getTrainPics())).get(0));
                            }

                            studyExperienceBean.setTitleName(StringUtil.getString(trainInfo.getResult().getList().get(i).getTrainSubject()));
                            // Start and end values in yyyyMMdd form are reformatted to yyyy-MM-dd
                            // and joined with "~" to form the row's date range text.
                            studyExperienceBean.setItemName(DatetimeUtil.formatDate(StringUtil.getString(trainInfo.getResult().getList().get(i).getStartDt()), "yyyyMMdd", "yyyy-MM-dd") + "~" + DatetimeUtil.formatDate(StringUtil.getString(trainInfo.getResult().getList().get(i).getEndDt()), "yyyyMMdd", "yyyy-MM-dd"));

                            studyExperienceBean.setTrainHr(StringUtil.getString(trainInfo.getResult().getList().get(i).getTrainHr()));

                            studyExperienceBean.setTrainUnit(StringUtil.getString(trainInfo.getResult().getList().get(i).getTrainUnit()));
                            studyExperienceList.add(studyExperienceBean);
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (trainInfo != null) {
                        Toast.makeText(mActivity, "" + trainInfo.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                }


            }


            @Override
            public void onError(Response<String> response) {
                // Undoes the increment made in onLoadMore; the page > 1 check keeps the counter
                // from dropping below 1.
                if (isLoadMore && page > 1) {
                    page--;
                }
            }

            @Override
            public void onFinish() {
                // Stops whichever indicator started the request, using the same isLoadMore flag,
                // then hides the loading dialog shown in onStart; this runs after both success and
                // error.
                if (!isLoadMore) {
                    refreshLayout.finishRefresh(true);
                } else {
                    refreshLayout.finishLoadMore(true);
                }
                dissLoading();
            }
        };

        OkHttpUtil.post(requestOption);

    }

}
