/*
 * Shows the class list for the logged-in user. On creation it sets up a RecyclerView with a
 * CookAdapter bound to mList, then posts a request for the class list. On a success code it copies
 * each returned class's name and id into a ClassCookBean in mList and refreshes the adapter. The
 * call order in onActivityCreate matters: the adapter must exist before the response arrives, or
 * the refresh would have nothing to notify.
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
import com.solvomex.sycz.adapter.CookAdapter;
import com.solvomex.sycz.bean.ClassCookBean;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DailyCookActivity extends BaseTitleActivity {
    protected RecyclerView recyclerView;
    /**
     * The adapter holds this same list, so items added here appear after notifyDataSetChanged
     * without passing a new list.
     */
    List<ClassCookBean> mList = new ArrayList<>();
    CookAdapter classAdapter;

    public static void startTo(Context context) {
        Intent intent = new Intent(context, DailyCookActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_daily_cook;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("每日食谱");
        initView();
        initAdapter();
        getClassList();
    }

    /**
     * Adds one ClassCookBean per returned class, in the server's order, without clearing mList
     * first. A null result or an empty list adds nothing but still notifies the adapter.
     */
    private void initData(ShoolClassBean.ResultBean shoolClassBean) {

        if (shoolClassBean != null && ListUtil.isNotNull(shoolClassBean.getList())) {
            List<ShoolClassBean.ResultBean.ListBean> list = shoolClassBean.getList();

            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    ClassCookBean cookBean = new ClassCookBean();
                    cookBean.setName(list.get(i).getClsName());
                    cookBean.setId(list.get(i).getClsId());
                    mList.add(cookBean);
                }
            }
        }
        if (classAdapter != null) {
            classAdapter.notifyDataSetChanged();
        }
    }

    private void initAdapter() {
        classAdapter = new CookAdapter(mList);
        recyclerView.setAdapter(classAdapter);
        classAdapter.setOnItemClickListener((adapter, view, position) -> {
            ClassCookBean bean = (ClassCookBean) adapter.getData().get(position);
        });
    }

    /**
     * The layout manager is set here, before initAdapter attaches the adapter.
     */
    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 请求班级列表
     */
    private void getClassList() {
        // Both ids default to empty strings and are sent that way when there is no login data or
        // no current user.
        String gdnId = "";
        String userId = "";
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null) {
            if (loginData.getCurrentUserInfo() != null) {
                userId = loginData.getCurrentUserInfo().getUserId();
                gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            }
        }
        Map<String, String> map = new HashMap<>();

        map.put("gdnId", gdnId);
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        RequestOption option = new RequestOption();
        option.url = "https://api.kindergarten.example/gdn/clsInfo/list";
        option.params = map;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                DailyCookActivity.this.showLoading();
            }

            @Override
            public void onSuccess(String result, String extra) {
                ShoolClassBean responseBean = GsonUtil.GsonToBean(result, ShoolClassBean.class);

                // Only return code "000000" fills the list. Another code shows the server's
                // message, and a body that fails to parse shows nothing.
                if (responseBean != null && "000000".equals(responseBean.getReturnCode())) {
                    initData(responseBean.getResult());
                } else if (responseBean != null) {
                    Toast.makeText(DailyCookActivity.this, responseBean.getReturnMsg() + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                // Dismisses the loading shown in onStart once the request ends.
                dissLoading();
            }

            @Override
            public void onError(Response<String> response) {

            }
        };

        OkHttpUtil.post(option);

    }


}
