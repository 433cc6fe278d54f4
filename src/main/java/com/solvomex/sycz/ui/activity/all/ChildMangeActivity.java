/*
 * Loads the current kindergarten's class list and opens ChildStatusMangeActivity for the class the
 * user taps. getClassList runs once on create and again on each pull-to-refresh; its success
 * callback passes the result to initData, which rebuilds childMangeInfoList. When exactly one
 * class comes back, the list is skipped: that class's status screen opens and this activity
 * finishes. Otherwise the empty view is toggled and the adapter is refreshed.
 */
package com.solvomex.sycz.ui.activity.all;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.ChildMangeAdapter;
import com.solvomex.sycz.bean.ChildMangeInfo;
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

public class ChildMangeActivity extends BaseTitleActivity {
    protected RecyclerView recyclerView;
    ChildMangeAdapter mangeAdapter;
    /**
     * The adapter is given this list instance, so initData clears it and refills it in place
     * instead of replacing it.
     */
    List<ChildMangeInfo> childMangeInfoList = new ArrayList<>();
    RefreshLayout refreshLayout;
    protected LinearLayout emptyLin;

    protected LinearLayout recLin;

    /**
     * Needs no extras; the classes to list come from the logged-in user's data at request time.
     */
    public static void startTo(Context mC) {
        Intent it = new Intent(mC, ChildMangeActivity.class);
        mC.startActivity(it);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_child_mange;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("幼儿管理");
        initView();
        initRefreshView();
        initAdapter();
        getClassList();
    }

    private void initView() {
        emptyLin=findViewById(R.id.empty_lin);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recLin=findViewById(R.id.rec_lin);
    }

    private void initRefreshView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Each pull sends the full list request again; rows do not pile up because initData clears
        // the list first.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getClassList();
            }
        });
    }

    private void initAdapter() {
        mangeAdapter = new ChildMangeAdapter(childMangeInfoList);
        recyclerView.setAdapter(mangeAdapter);
        mangeAdapter.setOnItemClickListener((adapter, view, position) -> {
            // A tap whose position is not below the data size is ignored. Otherwise the tapped
            // class's classCode is passed to the status screen.
            if (adapter.getData().size() > position)
                ChildStatusMangeActivity.startTo(ChildMangeActivity.this, ((ChildMangeInfo) adapter.getData().get(position)).getClassCode());
        });
    }

    private void initData(ShoolClassBean.ResultBean result) {
        // The list is cleared even when the result is null or empty, so such a response ends up
        // showing the empty view.
        childMangeInfoList.clear();
        if (result != null && ListUtil.isNotNull(result.getList())) {
            List<ShoolClassBean.ResultBean.ListBean> listBeanList = result.getList();
            if (ListUtil.isNotNull(listBeanList)) {
                for (int i = 0; i < listBeanList.size(); i++) {
                    ChildMangeInfo info = new ChildMangeInfo();
                    info.setClassName(listBeanList.get(i).getClsName());
                    // classCode holds the server's clsId, and this is the value handed on when a
                    // class is opened.
                    info.setClassCode(listBeanList.get(i).getClsId());
                    info.setGradeCode(listBeanList.get(i).getClsGrade());
                    childMangeInfoList.add(info);
                }
            }
        }
        // Exactly one class (size 1) opens its status screen and finishes this one. Zero or two or
        // more classes keep this screen. The same jump also happens after a refresh that returns
        // one class.
        if (childMangeInfoList.size() == 1) {
            //进入详情
            ChildStatusMangeActivity.startTo(this, childMangeInfoList.get(0).getClassCode());
            finish();
        } else {

            // The empty view is hidden when at least one class is present and shown otherwise.
            if (childMangeInfoList.size() > 0) {
                emptyLin.setVisibility(View.GONE);
            } else {
                emptyLin.setVisibility(View.VISIBLE);
            }
            if (mangeAdapter != null)
                mangeAdapter.notifyDataSetChanged();
        }

    }


    private void getClassList() {
        LoginData loginData = LoginDataUtil.getLoginData();

        String userId = "";
        String gdnId = "";
        // Missing login data or current user leaves userId and gdnId as "", and the request is
        // still sent.
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }

        Map<String, String> params = new HashMap<>();

        params.put("gdnId", gdnId);
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(ChildMangeActivity.this));

        RequestOption ro = new RequestOption();
        ro.url = "https://api.kindergarten.example/gdn/clsInfo/list";
        ro.params = params;
        ro.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String result, String s) {
                ShoolClassBean bean = GsonUtil.GsonToBean(result, ShoolClassBean.class);
                // A non-matching return code shows returnMsg in a toast. An unparseable response
                // shows nothing, and in both cases the list stays as it was.
                if (bean != null && "000000".equals(bean.getReturnCode())) {
                    initData(bean.getResult());
                } else {
                    if (bean != null)
                        Toast.makeText(ChildMangeActivity.this, "" + bean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {
                // Called in onFinish so the refresh indicator stops after success or error,
                // whether the request came from a pull or from onActivityCreate.
                refreshLayout.finishRefresh(true);
                dissLoading();
            }
        };
        OkHttpUtil.post(ro);
    }


}
