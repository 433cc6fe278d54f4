/*
 * Lists observation points for the current user's garden as a grid of category headers, each
 * followed by its points, and opens the data collection screen for a tapped point. getList fetches
 * the categories using ids from the stored login data and rebuilds mList, which the adapter
 * shares; pull-to-refresh calls it again. Selection is kept on each point bean: tapping a point
 * marks it, and an ObsvpointcodesBean posted on EventBus marks the matching point. The activity
 * registers with EventBus on create and unregisters in onDestroy.
 */
package com.solvomex.sycz.ui.activity.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.PointAdapter;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.ObsvpointcodesBean;
import com.solvomex.sycz.bean.PointSection;
import com.solvomex.sycz.bean.net.ObservePointBean;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectObsPointActivity extends BaseTitleActivity {

    protected RecyclerView recyclerView;
    RefreshLayout refreshLayout;

    /**
     * Flat section list: a header entry built from true and the category name, then one entry per
     * point wrapping an ObsvpointcodesBean in t. Code that reads points skips entries whose t is
     * null.
     */
    List<PointSection> mList = new ArrayList<>();
    PointAdapter adapter;
    String classId = "";
    /**
     * Passed unchanged to DataAllCollectActivity; it defaults to true when the extra is missing.
     */
    public boolean text;

    public static void startTo(Context context, String classId, boolean text) {
        Intent intent = new Intent(context, SelectObsPointActivity.class);
        intent.putExtra("classId", classId);
        intent.putExtra("text", text);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Registration happens first in create and is undone in onDestroy, so onEvent fires only
        // during this screen's lifetime.
        EventBus.getDefault().register(this);
        classId = getIntent().getStringExtra("classId");
        text = getIntent().getBooleanExtra("text",true);
        setTtle("选择观测点");
        initView();
        initRefreshView();
        initAdapter();
        getList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ObsvpointcodesBean pointBean) {
        if (pointBean != null) {
            for (int index = 0; index < mList.size(); index++) {
                if (mList.get(index).t != null && pointBean.getId().equals(mList.get(index).t.getId())) {
                    mList.get(index).t.setSelected(true);
                }
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_select_obs_point;
    }

    private void initRefreshView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getList();
            }
        });


    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }

    private void initAdapter() {
        adapter = new PointAdapter(mList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.name_tv) {
                    PointSection pointSection = (PointSection) adapter.getData().get(position);
                    if (pointSection.t != null) {
                        ObsvpointcodesBean pointBean = (ObsvpointcodesBean) pointSection.t;
                        // The point is marked selected before navigating, so it shows as chosen
                        // when the user returns.
                        pointBean.setSelected(true);
                        adapter.notifyDataSetChanged();

                        //跳转
                        DataAllCollectActivity.startTo(SelectObsPointActivity.this, pointBean.getId(), classId, text);
                    }


                }
            }
        });
    }

    /**
     * Rebuilds mList from the category response. For example, category A with points 1 and 2 plus
     * category B with no points gives the list header A, point 1, point 2, header B.
     */
    private void getList() {
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String gdnId = "";
        // Without login data or a current user, empty userId and gdnId are sent.
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }


        Map<String, String> map = new HashMap<>();
        map.put("gdnId", gdnId);
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        RequestOption option = new RequestOption();
        option.url = "https://api.edu-app.example/eva/dc/cate";
        option.params = map;

        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String s, String s2) {
                ObservePointBean observePointBean = GsonUtil.GsonToBean(s, ObservePointBean.class);
                if (observePointBean != null && "000000".equals(observePointBean.getReturnCode())) {
                    // The list is cleared only on a success code, so a failed refresh keeps the
                    // previous items.
                    mList.clear();
                    if (observePointBean.getResult() != null && ListUtil.isNotNull(observePointBean.getResult().getList())) {
                        for (int index = 0; index < observePointBean.getResult().getList().size(); index++) {
                            PointSection pointSection = new PointSection(true, observePointBean.getResult().getList().get(index).getDcCateName());
                            mList.add(pointSection);
                            if (ListUtil.isNotNull(observePointBean.getResult().getList().get(index).getDcInd())) {
                                for (int pointIndex = 0; pointIndex < observePointBean.getResult().getList().get(index).getDcInd().size(); pointIndex++) {
                                    ObsvpointcodesBean pointBean = new ObsvpointcodesBean();
                                    pointBean.setName(observePointBean.getResult().getList().get(index).getDcInd().get(pointIndex).getDcIndName());
                                    // The point id is turned into a string, the same form that
                                    // onEvent compares against and DataAllCollectActivity
                                    // receives.
                                    pointBean.setId(observePointBean.getResult().getList().get(index).getDcInd().get(pointIndex).getDcIndId() + "");
                                    PointSection pointSection1 = new PointSection(pointBean);
                                    mList.add(pointSection1);
                                }
                            }

                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }


                } else {
                    if (observePointBean != null) {
                        Toast.makeText(SelectObsPointActivity.this, "" + observePointBean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                // Ends the pull-to-refresh animation and hides the loading indicator on every
                // outcome, including the first load started from onActivityCreate.
                refreshLayout.finishRefresh(true);
                dissLoading();
            }
        };
        OkHttpUtil.post(option);
    }
}
