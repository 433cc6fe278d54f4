/*
 * Lists the current user's classes so one can be picked to view its plan. getClassList posts the
 * user id, gdn id and device code to the class-list endpoint. On a success code, initData rebuilds
 * mList from the returned classes. If exactly one class comes back, the screen jumps straight to
 * ClassPlanDetailActivity for it and closes; otherwise the list is shown, and tapping an item
 * opens that class's plan.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.ClassPlanAdapter;
import com.solvomex.sycz.bean.ClassPlanBean;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.net.ShoolClassBean;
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

public class ClassPlanActivity extends BaseTitleActivity {

    protected RecyclerView recyclerView;
    ClassPlanAdapter classPlanAdapter;
    RefreshLayout refreshLayout;
    /**
     * Shared with classPlanAdapter. onSuccess clears it before initData refills it.
     */
    List<ClassPlanBean> mList = new ArrayList<>();
    int page=1;

    public static void startTo(Context context) {
        Intent intent = new Intent(context, ClassPlanActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_class_plan;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("班级计划");
        initView();
        initRefreshView();
        // initAdapter must run before getClassList, because initData calls
        // classPlanAdapter.setEmptyView without a null check.
        initAdapter();
        getClassList();
    }

    private void initAdapter() {
        classPlanAdapter = new ClassPlanAdapter(mList);
        recyclerView.setAdapter(classPlanAdapter);
        classPlanAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Guards against a position outside the adapter data before reading the item.
            if(adapter.getData().size() > position){
                ClassPlanBean classPlanBean = (ClassPlanBean) adapter.getData().get(position);
                // The detail screen receives both the class name and its id.
                ClassPlanDetailActivity.startTo(this,classPlanBean.getName(),classPlanBean.getId());
            }
        });
    }

    private void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initRefreshView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page=1;
                // Pull-to-refresh reloads the whole class list.
                getClassList();
            }
        });
    }

    private void initData(ShoolClassBean.ResultBean resultBean){
        // A null result or an empty list adds nothing, which leaves mList empty.
        if(resultBean!=null && ListUtil.isNotNull(resultBean.getList())){
            List<ShoolClassBean.ResultBean.ListBean> list = resultBean.getList();
            if(list!=null && !list.isEmpty()){
                for (int i = 0; i < list.size(); i++) {
                    ClassPlanBean classPlanBean = new ClassPlanBean();
                    classPlanBean.setName(list.get(i).getClsName());
                    classPlanBean.setId(list.get(i).getClsId());
                    mList.add(classPlanBean);
                }
            }
        }
        // With no classes, the empty layout is attached to the list.
        if(ListUtil.isNull(mList)){
            classPlanAdapter.setEmptyView(R.layout.empty_rcv,recyclerView);
        }
        // a single class opens its plan directly
        if(mList.size()==1){
            // Outcomes by count: one class opens its detail and finishes this screen, so back from
            // the plan skips this list. Zero or several classes redraw the list instead. The jump
            // also happens when a pull-to-refresh returns a single class.
            ClassPlanBean classPlanBean = mList.get(0);
            ClassPlanDetailActivity.startTo(this,classPlanBean.getName(),classPlanBean.getId());
            finish();
        }else {
            if(classPlanAdapter!=null){
                classPlanAdapter.notifyDataSetChanged();
            }
        }
    }

    private void getClassList() {
        String userId="",gdnId="";
        LoginData loginData = LoginDataUtil.getLoginData();
        if(loginData!=null && loginData.getCurrentUserInfo()!=null ){
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }
        Map<String, String> params = new HashMap<>();
        params.put("gdnId", gdnId);
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.school-app.example/gdn/clsInfo/list";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onSuccess(String jsonString, String netUrl) {
                // Parses the raw JSON into ShoolClassBean before checking the return code.
                ShoolClassBean bean = GsonUtil.GsonToBean(jsonString, ShoolClassBean.class);
                // "000000" is the success code. Any other code shows the server's returnMsg, and
                // mList is left untouched.
                if(bean!=null && "000000".equals(bean.getReturnCode())){
                    mList.clear();
                    initData(bean.getResult());
                }else {
                    if(bean!=null){
                        Toast.makeText(ClassPlanActivity.this, ""+bean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFinish() {
                // Null-checked before ending the refresh animation; the loading indicator from
                // onStart is then hidden.
                if(refreshLayout!=null){
                    refreshLayout.finishRefresh();
                }
                dissLoading();
            }
        };
        OkHttpUtil.post(requestOption);
    }
}
