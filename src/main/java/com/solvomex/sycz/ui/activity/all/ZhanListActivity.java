/*
 * A screen that lists the users who liked an item, identified by the `cycleId` that `startTo` puts
 * in the launch intent. `onActivityCreate` reads that id and binds a RecyclerView to an adapter
 * built over `zhanList`. It then posts one request carrying the login ids, the device code and the
 * `cycleId`. On a successful reply, `zhanList` is refilled in place from the praise entries and
 * the adapter is notified, while a loading indicator spans the request from `onStart` to
 * `onFinish`.
 */
package com.solvomex.sycz.ui.activity.all;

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
import com.solvomex.sycz.adapter.ZhanListAdapter;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.ZhanListInfo;
import com.solvomex.sycz.bean.net.ZhanRspBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.LoginDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点赞列表
 */
public class ZhanListActivity extends BaseTitleActivity {
    protected RecyclerView recyclerView;

    ZhanListAdapter zhanListAdapter;
    /**
     * `getList` refills this same instance (clear, then add) and notifies the adapter that was
     * constructed with it, instead of assigning a new list.
     */
    List<ZhanListInfo> zhanList = new ArrayList<>();

    /**
     * The `cycleId` is stored under the "cycleId" extra, the key `onActivityCreate` reads back; a
     * null id is passed on as-is into the request parameters.
     */
    public static void startTo(Context context, String cycleId) {
        Intent intent = new Intent(context, ZhanListActivity.class);
        intent.putExtra("cycleId", cycleId);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_zhan_list;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("点赞列表");
        String cycleId = getIntent().getStringExtra("cycleId");
        // `initView` must run before `initAdapter`, because `setAdapter` is called on
        // `recyclerView`; `getList` runs last so the adapter already exists when the reply
        // arrives.
        initView();
        initAdapter();
        getList(cycleId);
    }

    private void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initAdapter() {
        zhanListAdapter = new ZhanListAdapter(zhanList);
        recyclerView.setAdapter(zhanListAdapter);
        zhanListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int size = adapter.getData().size();//总数

            }


        });
    }

    private void getList(String cycleId) {
        // Both ids default to empty strings, so the request still carries the `gdnId` and `userId`
        // keys when no login data or current user info is stored.
        String userId = "";
        String gdnId = "";
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }

        Map<String, Object> strMap = new HashMap<>();
        strMap.put("gdnId", gdnId); //幼儿园id
        strMap.put("userId", userId); //用户id
        strMap.put("ucode", DeviceUtil.getPhoneIMEI(this));
        strMap.put("cycleId", cycleId);

        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.app.example/sns/cyclePraise/view";
        requestOption.params = strMap;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // Paired with `dissLoading` in `onFinish`, so the indicator is hidden after the
                // request ends.
                showLoading();
            }

            @Override
            public void onSuccess(String jsonString, String msg) {
                ZhanRspBean zhanRspBean = GsonUtil.GsonToBean(jsonString, ZhanRspBean.class);
                // Only a parsed reply whose return code equals "000000" replaces the list; any
                // other code toasts the server message, and a reply that fails to parse changes
                // nothing. The list is cleared even when the result is null, so such a reply
                // leaves the screen empty.
                if (zhanRspBean != null && "000000".equals(zhanRspBean.getReturnCode())) {
                    zhanList.clear();
                    if (zhanRspBean.getResult() != null) {
                        for (int i = 0; i < zhanRspBean.getResult().getPraiseList().size(); i++) {
                            // Each praise entry becomes one row holding the user id, name and head
                            // picture, in server order; for example, three entries give three
                            // rows.
                            ZhanListInfo itemInfo=new ZhanListInfo();
                            itemInfo.setId(zhanRspBean.getResult().getPraiseList().get(i).getPraiseUserId());
                            itemInfo.setName(zhanRspBean.getResult().getPraiseList().get(i).getPraiseUserName());
                            itemInfo.setPic(zhanRspBean.getResult().getPraiseList().get(i).getPraiseHeadPic());
                            zhanList.add(itemInfo);
                        }
                    }
                    if (zhanListAdapter != null) {
                        zhanListAdapter.notifyDataSetChanged();
                    }

                } else {
                    if (zhanRspBean != null) {
                        // The "" + concatenation turns a null return message into the text "null"
                        // instead of passing null to `makeText`.
                        Toast.makeText(ZhanListActivity.this, "" + zhanRspBean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {
                dissLoading();

            }
        };
        OkHttpUtil.post(requestOption);
    }

}
