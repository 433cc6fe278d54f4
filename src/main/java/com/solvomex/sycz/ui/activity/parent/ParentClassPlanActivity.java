/*
 * Lists class plans for the logged-in parent's children in a vertical list, using only the user id
 * from the stored login data. onActivityCreate builds the views and the adapter, then calls
 * getList, which fetches one fixed page of up to 500 entries and replaces mList, the list the
 * adapter shows. Pull-to-refresh repeats the same request, and there is no load-more. Tapping a
 * row's "more" view opens the details for that row's student; tapping elsewhere on the row opens
 * its plan picture in the image browser.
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
import com.solvomex.sycz.adapter.ParentClassPlanAdapter;
import com.solvomex.sycz.bean.BrowseBigImgBean;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.ParentClassPlanBean;
import com.solvomex.sycz.bean.ParentClassPlanRspBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.ui.activity.all.ClassPhotosBigImgActivity;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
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
 * 家长-班级计划
 */
public class ParentClassPlanActivity extends BaseTitleActivity {

    protected RecyclerView recyclerView;
    protected SmartRefreshLayout refreshLayout;
    /**
     * Shared with the adapter, so getList refills it in place.
     */
    List<ParentClassPlanBean> mList = new ArrayList<>();
    ParentClassPlanAdapter adapter;

    /**
     * Needs no extras, because getList reads the user from the stored login data.
     */
    public static void startTo(Context context) {
        Intent intent = new Intent(context, ParentClassPlanActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_parent_class_plan;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("班级计划");
        initView();
        initRefreshView();
        initAdapter();
        getList();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    }

    private void initRefreshView() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh sends exactly the same request as the first load, since there are no
                // paging fields to reset.
                getList();
            }
        });
    }

    private void initAdapter() {
        adapter = new ParentClassPlanAdapter(mList);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.empty_rcv, recyclerView);
        // Inside this lambda, adapter is the lambda's own parameter and not the field.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.more_tv:
                    // The size check skips clicks whose position no longer exists in the data.
                    if (adapter != null && adapter.getData().size() > position) {
                        ParentClassPlanDetailActivity.startTo(ParentClassPlanActivity.this, ((ParentClassPlanBean) adapter.getData().get(position)).getStuId());
                    }
                    break;
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ParentClassPlanBean plantBean = (ParentClassPlanBean) adapter.getData().get(position);
                if (plantBean != null) {
                    ArrayList<BrowseBigImgBean> imgBeanList = new ArrayList<>();
                    BrowseBigImgBean browseBigImgBean = new BrowseBigImgBean();
                    browseBigImgBean.setPic(plantBean.getPic());
                    imgBeanList.add(browseBigImgBean);
                    // The browser gets a one-image list, so the start index is 0 and the title is
                    // fixed.
                    ClassPhotosBigImgActivity.stater(ParentClassPlanActivity.this, "班级计划", 0, true, false, imgBeanList);
                }
            }
        });
    }

    private void getList() {
        String userId = "";
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
        }

        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // One page of 500 is the only request made, so entries past 500 are never loaded.
        params.put("pageSize", "500");
        params.put("currentPage", "1");
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));

        RequestOption option = new RequestOption();
        option.url = "https://api.example/gdn/clsPlan/byParent";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String s, String msg) {
                ParentClassPlanRspBean gradeBean = GsonUtil.GsonToBean(s, ParentClassPlanRspBean.class);
                if (gradeBean != null && "000000".equals(gradeBean.getReturnCode())) {
                    // The list is cleared only after a successful response, so an error or a
                    // failure code keeps the previous rows on screen.
                    mList.clear();
                    if (gradeBean.getResult() != null && ListUtil.isNotNull(gradeBean.getResult().getList())) {
                        for (int i = 0; i < gradeBean.getResult().getList().size(); i++) {
                            ParentClassPlanBean parentClassPlanBean = new ParentClassPlanBean();
                            // Every entry is marked to show its title.
                            parentClassPlanBean.setTitleVisiable(true);
                            parentClassPlanBean.setStuName(gradeBean.getResult().getList().get(i).getStuName());
                            // The numeric ids are turned into strings by concatenation; the
                            // student id is what the "more" click passes to the detail screen.
                            parentClassPlanBean.setPlanId(gradeBean.getResult().getList().get(i).getPlanId() + "");
                            parentClassPlanBean.setStuId(gradeBean.getResult().getList().get(i).getStuId() + "");
                            parentClassPlanBean.setStartDate(gradeBean.getResult().getList().get(i).getStartDt());
                            parentClassPlanBean.setEndDate(gradeBean.getResult().getList().get(i).getEndDt());
                            parentClassPlanBean.setPic(gradeBean.getResult().getList().get(i).getPlanPic());
                            mList.add(parentClassPlanBean);
                        }
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    // A response that can't be parsed shows nothing.
                    if (gradeBean != null) {
                        Toast.makeText(ParentClassPlanActivity.this, "" + gradeBean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFinish() {
                // Ends any refresh in progress, after both the initial load and a pull.
                refreshLayout.finishRefresh(true);
                dissLoading();
            }

            @Override
            public void onError(Response<String> response) {

            }
        };
        OkHttpUtil.post(option);
    }

}
