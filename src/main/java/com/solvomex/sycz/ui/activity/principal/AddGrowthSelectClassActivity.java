/*
 * Lets the user pick classes of one school. getList fetches the class list page by page into
 * classList, which the adapter displays. Pull to refresh resets to page 1 and replaces the list;
 * load more advances the page and appends to it. Tapping a row toggles its selected flag, and the
 * select-all control sets or clears every flag; both paths keep IS_SELECT_ALL and its icon in
 * step. Confirming posts the selected beans over EventBus and closes the screen.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.GrowthSelectClassAdapter;
import com.solvomex.sycz.bean.GrowthSelectClassBean;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.net.GrowthClassSelect;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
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

public class AddGrowthSelectClassActivity extends BaseTitleActivity  implements View.OnClickListener{


    protected RecyclerView recyclerView;
    protected TextView selectedAllTv;
    protected TextView sureTv;
    /**
     * Backing list shared with the adapter. It is changed in place and the adapter is told to
     * redraw; the list object itself is never replaced.
     */
    List<GrowthSelectClassBean> classList = new ArrayList<>();
    /**
     * True when every loaded class is selected; it decides which select-all icon is shown.
     */
    boolean IS_SELECT_ALL;
    GrowthSelectClassAdapter mAdapter;
    String schoolId="";
    public static void startTo(Context context, String schoolId) {
        Intent intent = new Intent(context, AddGrowthSelectClassActivity.class);
        intent.putExtra("schoolId", schoolId);
        context.startActivity(intent);
    }
    @Override
    protected int setLayout() {
        return R.layout.activity_add_growth_select_class;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Sent as gdnId in every list request.
        schoolId = getIntent().getStringExtra("schoolId");
        setTtle("选择班级");
        initView();
        initRefreshView();
        initAdapter();
        // The first load runs with page 1 and isLoadMore false, so it fills the empty list.
        getList();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        selectedAllTv = (TextView) findViewById(R.id.selected_all_tv);
        selectedAllTv.setOnClickListener(this);
        sureTv = (TextView) findViewById(R.id.sure_tv);
        sureTv.setOnClickListener(this);
    }
    RefreshLayout refreshLayout;
    /**
     * Tells onSuccess whether to clear classList before adding the rows it received.
     */
    boolean isLoadMore;

    private void initRefreshView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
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
                // The page number is raised before the request is sent; onError steps it back if
                // the request fails.
                page++;

                getList();

            }
        });
    }


    private void initAdapter() {
        mAdapter = new GrowthSelectClassAdapter(classList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Ignores a click whose position lies outside the current data.
                if (adapter.getData().size() > position) {
                    GrowthSelectClassBean bean = (GrowthSelectClassBean) adapter.getData().get(position);
                    bean.setSelected(!bean.isSelected());// 使其反向。
                    adapter.notifyDataSetChanged();


                    // Recomputes the select-all flag after each toggle. Deselecting one row turns
                    // the icon off, and selecting the last unselected row turns it on.
                    checkStatus();
                }
            }
        });

    }


    private void checkStatus() {

        // allMatch is true on an empty stream, so this sets select-all on whenever no class is
        // loaded.
        IS_SELECT_ALL = Stream.of(classList).allMatch(bean -> bean.isSelected());
        changeStatus();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.selected_all_tv) {
            // Flips the flag first; changeButtonStatus then updates the icon and applies the new
            // state to every row.
            IS_SELECT_ALL = !IS_SELECT_ALL;
            changeButtonStatus();
        } else if (v.getId() == R.id.sure_tv) {

            // The list is posted before finish, so the form screen, which is registered with
            // EventBus, receives it. An empty selection is posted too, and the form ignores it.
            sendData();
            finish();
        }
    }

    //选中的数据发送到上个页面
    private void sendData() {
        // Keeps list order, so the names and ids joined on the form follow the order shown here.
        List<GrowthSelectClassBean> result = Stream.of(classList).filter(bean -> bean.isSelected()).collect(Collectors.toList());
        EventBus.getDefault().post(result);
    }

    private void changeButtonStatus() {
        changeStatus();
        if (IS_SELECT_ALL) {
            selectedAll();
        } else {
            cancelAll();
        }
    }

    private void changeStatus() {
        if (IS_SELECT_ALL) {
            selectedAllTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.selected, 0, 0, 0);
        } else {
            selectedAllTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.unselect, 0, 0, 0);
        }
    }

    private void cancelAll() {


        Stream.of(classList).forEach(bean -> bean.setSelected(false));


        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }

    private void selectedAll() {


        Stream.of(classList).forEach(bean -> bean.setSelected(true));

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }
    /**
     * 1-based page number, sent as currentPage.
     */
    int page = 1;
    private void getList() {

        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
        }


        Map<String, String> param = new HashMap<>();
        param.put("gdnId",schoolId);
        param.put("userId", userId);
        param.put("ucode", DeviceUtil.getPhoneIMEI(this));
        // Each request asks for up to 100 classes.
        param.put("pageSize", "100");
        param.put("currentPage", page+"");

        RequestOption option = new RequestOption();
        option.url = "https://api.school-app.example/gdn/gdnCls/list";
        option.params = param;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(String body, String s) {
                GrowthClassSelect responsbean = GsonUtil.GsonToBean(body, GrowthClassSelect.class);

                if (responsbean != null && "000000".equals(responsbean.getReturnCode())) {

                    // A refresh or the first load replaces the list; a load more appends to it.
                    if (!isLoadMore) {
                        classList.clear();
                    }
                    if (responsbean.getResult() != null && ListUtil.isNotNull(responsbean.getResult().getList())) {


                        for (int i = 0; i < responsbean.getResult().getList().size(); i++) {
                            GrowthSelectClassBean bean = new GrowthSelectClassBean();
                            bean.setClassId(responsbean.getResult().getList().get(i).getClsId()+"");
                            bean.setClassName(responsbean.getResult().getList().get(i).getClsName());
                            classList.add(bean);
                        }
                        // New rows have joined the list, so select-all is re-evaluated over all
                        // rows.
                        checkStatus();

                    }

                    // The adapter is notified even when the page brought no rows, so a refresh
                    // that cleared the list also clears the screen.
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }

                } else if (responsbean != null) {
                    Toast.makeText(AddGrowthSelectClassActivity.this, "" + responsbean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                }


            }

            // Closes both the refresh and the load-more indicators, whichever of them started the
            // request.
            @Override
            public void onFinish() {

                //关闭刷新
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);

            }

            @Override
            public void onError(Response<String> response) {
                // Undoes the page++ from load more so the next attempt asks for the same page; a
                // failed request for page 3 leaves page at 2. Page 1 is never lowered.
                if (isLoadMore && page > 1) {
                    page--;
                }
            }
        };


        OkHttpUtil.post(option);


    }


}
