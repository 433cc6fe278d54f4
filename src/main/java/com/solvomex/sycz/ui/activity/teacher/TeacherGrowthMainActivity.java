/*
 * Shows a paged list of the current teacher's class albums for one school, ten items per request,
 * and opens an album's detail screen when a row is tapped. Pull-to-refresh resets `page` to 1 and
 * replaces the list, while load-more advances `page` and appends. `page`, `isLoadMore` and `mList`
 * are shared between the refresh listeners, the request callback and the adapter. A `PublicEvent`
 * tagged "request_print" on the EventBus starts the same reload as a pull-to-refresh.
 */
package com.solvomex.sycz.ui.activity.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.TeacherGrowthListAdapter;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.TeacherGrowthInfo;
import com.solvomex.sycz.bean.TeacherGrowthListBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.ui.activity.principal.GrowthMakingDetailActivity;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TeacherGrowthMainActivity extends BaseTitleActivity {
    @Override
    protected int setLayout() {
        return R.layout.activity_teacher_growth_main;
    }

    /**
     * Stores the school id under the "schoolId" extra, the key `onActivityCreate` reads back.
     */
    public static void startTo(Context context, String schoolId) {
        Intent intent = new Intent(context, TeacherGrowthMainActivity.class);
        intent.putExtra("schoolId", schoolId);
        context.startActivity(intent);
    }

    protected RecyclerView recyclerView;
    TeacherGrowthListAdapter adapter;
    RefreshLayout refreshLayout;
    /**
     * This is the list instance handed to the adapter, so the callback edits it in place and then
     * notifies the adapter instead of setting a new list.
     */
    List<TeacherGrowthListBean> mList = new ArrayList<>();
    /**
     * One-based page number sent as "currentPage".
     */
    int page = 1;
    /**
     * Tells the response callback whether to append to `mList` (load-more) or clear it first
     * (refresh or first load).
     */
    boolean isLoadMore;
    String schoolId;

    /**
     * The order matters: the recycler view must exist before `initAdapter` attaches to it, and
     * `refreshLayout` must be set before `getList`, because the callback's `onFinish` calls it.
     */
    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        schoolId = getIntent().getStringExtra("schoolId");
        EventBus.getDefault().register(this);
        setTtle("成长册");
        initView();
        initRefreshView();
        initAdapter();
        getList();
    }

    @Subscribe
    public void onEvent(PublicEvent event) {
        if (event == null) {
            return;
        }
        // `autoRefresh` shows the refresh header and fires the `onRefresh` listener below, so the
        // list reloads from page 1.
        if ("request_print".equals(event.getTag())) {
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the registration made in `onActivityCreate`, so events no longer reach this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
    }

    private void initRefreshView() {
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLoadMore = false;
                page = 1;
                getList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLoadMore = true;
                // The page is advanced before the request is sent. It is stepped back if the
                // request fails.
                page++;
                getList();
            }
        });
    }

    private void initAdapter() {
        adapter = new TeacherGrowthListAdapter(mList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The bounds check skips a click on a position that is no longer in the data.
                if (adapter.getData().size() > position) {
                    TeacherGrowthListBean growthListBean = (TeacherGrowthListBean) adapter.getData().get(position);
                    // The detail title is the album name and the class name on two lines.
                    GrowthMakingDetailActivity.startTo(TeacherGrowthMainActivity.this, growthListBean.getName() + "\n" + growthListBean.getClsName(),
                            growthListBean.getClsAlbumId(), growthListBean.getClsId(), growthListBean.getStatus(), schoolId);
                }
            }
        });
    }

    private void getList() {
        LoginData loginData = LoginDataUtil.getLoginData();
        // Falls back to an empty user id when there is no login data or no current user.
        String userId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
        }
        final Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("gdnId", schoolId);
        paramsMap.put("userId", userId);
        paramsMap.put("ucode", DeviceUtil.getPhoneIMEI(this));
        paramsMap.put("pageSize", "10");
        // Example: after two load-mores `page` is 3, so with a page size of 10 this asks for items
        // 21 to 30.
        paramsMap.put("currentPage", page + "");
        RequestOption option = new RequestOption();
        option.url = "https://api.host.example/sns/clsAlbum/byTch";
        option.params = paramsMap;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String response, String returnCode) {
                TeacherGrowthInfo growthInfo = GsonUtil.GsonToBean(response, TeacherGrowthInfo.class);
                // Only a parsed body whose return code is "000000" counts as success; the list is
                // changed only in that case.
                if (growthInfo != null && "000000".equals(growthInfo.getReturnCode())) {
                    // Clearing only after a successful response keeps the old rows on screen when
                    // a refresh fails.
                    if (!isLoadMore) {
                        mList.clear();
                    }
                    if (growthInfo.getResult() != null && ListUtil.isNotNull(growthInfo.getResult().getList())) {
                        for (int i = 0; i < growthInfo.getResult().getList().size(); i++) {
                            TeacherGrowthInfo.ResultBean.ListBean listBean = growthInfo.getResult().getList().get(i);
                            TeacherGrowthListBean growthListBean = new TeacherGrowthListBean();
                            growthListBean.setTaskId(listBean.getTaskId());
                            growthListBean.setName(listBean.getAlbumName());
                            growthListBean.setMaterial(listBean.getMtrName());
                            growthListBean.setModel(listBean.getTplName());
                            // Any `includeRpt` value other than "1", including null, becomes 0.
                            growthListBean.setReport("1".equals(listBean.getIncludeRpt()) ? 1 : 0);
                            growthListBean.setPageNum(listBean.getPageCnt());
                            growthListBean.setDate(listBean.getCreateDt());
                            growthListBean.setPic(listBean.getTplFrntPic());
                            // An empty status becomes 0; a non-empty status must be numeric text
                            // for `Integer.parseInt`.
                            growthListBean.setStatus(!TextUtils.isEmpty(listBean.getAlbumSts()) ?
                                    Integer.parseInt(listBean.getAlbumSts()) : 0);
                            // The class id and album id are turned into strings by concatenation,
                            // because the detail screen takes them as strings.
                            growthListBean.setClsId(listBean.getClsId() + "");
                            growthListBean.setClsName(listBean.getClsName());
                            growthListBean.setClsAlbumId(listBean.getClsAlbumId() + "");
                            growthListBean.setAlbumBussSts(listBean.getAlbumBussSts());
                            mList.add(growthListBean);
                        }
                    }
                    // The empty view is set only when no rows remain, for example after a refresh
                    // that returns no items.
                    if (ListUtil.isNull(mList)) {
                        adapter.setEmptyView(R.layout.empty_rcv, recyclerView);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else if (growthInfo != null) {
                    Toast.makeText(TeacherGrowthMainActivity.this, "" + growthInfo.getReturnMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            // On error a load-more steps the page back, the list is left as it is, and no message
            // is shown.
            @Override
            public void onError(Response<String> response) {
                // The `page > 1` guard keeps the page number from dropping below 1.
                if (isLoadMore && page > 1) {
                    page--;
                }
            }

            @Override
            public void onFinish() {
                // Runs after both success and error. Both finish calls are made because either the
                // refresh or the load-more indicator may be active.
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
                dissLoading();
            }
        };
        OkHttpUtil.post(option);
    }
}
