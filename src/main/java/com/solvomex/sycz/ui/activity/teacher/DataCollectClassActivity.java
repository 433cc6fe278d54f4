/*
 * Shows the logged-in user's classes, fetched from the server, and opens DataCollectActivity for
 * the chosen class. onActivityCreate wires the RecyclerView, pull-to-refresh and adapter before
 * the first getClassList call, because the network callback fills mList and uses classAdapter,
 * recyclerView and refreshLayout. The first load and every pull-to-refresh share getClassList,
 * which rebuilds mList from the response. When exactly one class comes back, the list is skipped.
 * The "text" flag from the launching Intent is forwarded, defaulting to true.
 */
package com.solvomex.sycz.ui.activity.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.DataCollectClassAdapter;
import com.solvomex.sycz.bean.DataCollectClassBean;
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

public class DataCollectClassActivity extends BaseTitleActivity {
    protected RecyclerView recyclerView;

    /**
     * The adapter is built over this same list instance, so the callback fills it in place and
     * then notifies; assigning a new list would leave the adapter showing the old one.
     */
    List<DataCollectClassBean> mList = new ArrayList<>();
    DataCollectClassAdapter classAdapter;
    RefreshLayout refreshLayout;

    int page = 1;

    /**
     * Launches with the "text" flag set to true.
     */
    public static void startTo(Context context){
        startTo(context,true);
    }

    public static void startTo(Context context,boolean text){
        Intent intent = new Intent(context,DataCollectClassActivity.class);
        intent.putExtra("text",text);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_data_collect_class;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("选择班级");

        initView();
        initRefreshView();
        initAdapter();
        getClassList();
    }

    private void initAdapter(){
        classAdapter = new DataCollectClassAdapter(mList);
        recyclerView.setAdapter(classAdapter);
        classAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The position is checked against the adapter's current data before the item is read.
            if (adapter.getData().size() > position) {
                DataCollectClassBean bean = (DataCollectClassBean) adapter.getData().get(position);
                DataCollectActivity.startTo(this, bean.getId(),getIntent().getBooleanExtra("text",true));
            }
        });
    }

    private void initView(){
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initRefreshView(){
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-to-refresh reloads the whole class list through the same request as the
                // first load.
                page = 1;
                getClassList();
            }
        });
    }

    /**
     * Sends gdnId, userId and the device ucode. userId and gdnId stay empty strings when there is
     * no login data or no current user info.
     */
    private void getClassList(){
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String gdnId = "";
        if (loginData != null) {
            if (loginData.getCurrentUserInfo() != null) {
                userId = loginData.getCurrentUserInfo().getUserId();
                gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("gdnId", gdnId);
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));

        RequestOption option = new RequestOption();
        option.url = "https://service.example/gdn/clsInfo/list";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);

                showLoading();
            }

            @Override
            public void onSuccess(String msg, String tag) {
                ShoolClassBean bean = GsonUtil.GsonToBean(msg, ShoolClassBean.class);
                // Only returnCode "000000" counts as success. Any other code shows returnMsg as a
                // toast, and a body that parses to null shows nothing.
                if (bean != null && "000000".equals(bean.getReturnCode())) {
                    // Clearing first makes a refresh replace the rows instead of appending
                    // duplicates.
                    mList.clear();
                    if (bean.getResult() != null && ListUtil.isNotNull(bean.getResult().getList())) {
                        for (int i = 0; i < bean.getResult().getList().size(); i++) {
                            // Each server entry is copied into a DataCollectClassBean using its
                            // clsId and clsName.
                            DataCollectClassBean dataCollectClassBean = new DataCollectClassBean();
                            dataCollectClassBean.setId(bean.getResult().getList().get(i).getClsId());
                            dataCollectClassBean.setName(bean.getResult().getList().get(i).getClsName());

                            mList.add(dataCollectClassBean);
                        }
                    }

                    // With zero classes, the adapter shows the empty_rcv layout instead of rows.
                    if (ListUtil.isNull(mList)) {
                        classAdapter.setEmptyView(R.layout.empty_rcv, recyclerView);
                    }

                    // Only one class: open it directly and leave this screen
                    if (mList.size() == 1) {
                        DataCollectClassBean bean1 = mList.get(0);
                        DataCollectActivity.startTo(DataCollectClassActivity.this, bean1.getId(),getIntent().getBooleanExtra("text",true));
                        // Finishing removes this screen from the back stack, so Back from
                        // DataCollectActivity does not return to a one-item list.
                        finish();
                    } else {
                        // Zero classes or two or more reach this branch, and the list redraws from
                        // mList.
                        if (classAdapter != null) {
                            classAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    if (bean != null){
                        // String concatenation turns a null message into the text "null" instead
                        // of throwing.
                        Toast.makeText(DataCollectClassActivity.this,""+bean.getReturnMsg(),Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                // Ends the pull-to-refresh animation and hides the loading indicator shown in
                // onStart, so showLoading and dissLoading come in pairs.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                dissLoading();
            }
        };
        OkHttpUtil.post(option);
    }
}
