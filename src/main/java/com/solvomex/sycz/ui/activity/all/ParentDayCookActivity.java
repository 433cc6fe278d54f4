/*
 * Lists daily recipes for the logged-in user by posting that user's id and turning each returned
 * entry into a ParentClassPlanBean in mList, which the adapter displays directly. onActivityCreate
 * binds the views, wires pull-to-refresh, builds the adapter and then loads once. Every
 * pull-to-refresh repeats the same request. Tapping a row opens that row's recipe picture in the
 * big-image viewer, and tapping its more_tv child opens the detail screen for the row's student
 * id.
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
import com.solvomex.sycz.adapter.ParentClassPlanAdapter;
import com.solvomex.sycz.bean.BrowseBigImgBean;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.ParentClassPlanBean;
import com.solvomex.sycz.bean.net.ParentDayCookBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.ui.activity.parent.ParentDayCookDetailActivity;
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
 * 父母版每日食谱
 */
public class ParentDayCookActivity extends BaseTitleActivity {


    /**
     * Built over mList itself, so rows change only when mList is edited and notifyDataSetChanged
     * is called.
     */
    ParentClassPlanAdapter adapter;

    protected RecyclerView recyclerView;
    protected SmartRefreshLayout refreshLayout;
    /**
     * Shared with the adapter, so getList clears and refills this same list and never replaces it.
     */
    List<ParentClassPlanBean> mList = new ArrayList<>();

    public static void startTo(final Context context) {
        final Intent intent = new Intent(context, ParentDayCookActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("每日食谱");
        initView();
        // initView must come first, because this step and initAdapter use refreshLayout and
        // recyclerView, which are null until it binds them.
        initRefreshView();
        initAdapter();
        getList();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
    }

    private void initRefreshView() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getList();
            }
        });
    }

    private void initAdapter() {
        adapter = new ParentClassPlanAdapter(mList);
        recyclerView.setAdapter(adapter);
        // The adapter shows the empty layout while mList has no rows, for example before the first
        // response or when the server returns no entries.
        adapter.setEmptyView(R.layout.empty_rcv, recyclerView);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.more_tv) {
                    // The size check skips taps whose position is no longer in the data, for
                    // example after a refresh has shrunk the list.
                    if (adapter != null && adapter.getData().size() > position) {
                        ParentClassPlanBean bean = (ParentClassPlanBean) adapter.getData().get(position);
                        ParentDayCookDetailActivity.startTo(ParentDayCookActivity.this, bean.getStuId());
                    }
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ParentClassPlanBean bean = (ParentClassPlanBean)adapter.getData().get(position);
                if(bean!=null){
                    // The viewer takes a list, so the row's single picture is wrapped in a
                    // one-item list.
                    ArrayList<BrowseBigImgBean> picList = new ArrayList<>();
                    BrowseBigImgBean bigImgBean = new BrowseBigImgBean();
                    bigImgBean.setPic(bean.getPic());
                    picList.add(bigImgBean);
                    ClassPhotosBigImgActivity.stater(ParentDayCookActivity.this, "每日食谱", 0, true, false, picList);
                }
            }
        });
    }

    private void getList() {
        LoginData loginData = LoginDataUtil.getLoginData();
        // If no user is logged in, the request is still sent, with an empty userId.
        String stuId = "";
        if(loginData != null && loginData.getCurrentUserInfo() != null){
            String userId = loginData.getCurrentUserInfo().getUserId();
            stuId = userId;
        }
        final Map<String, String> map = new HashMap<>();
        map.put("userId", stuId);
        // Only page 1 is requested, with a page size of 500, and no later pages are fetched, so
        // the screen shows at most one page of entries.
        map.put("pageSize", "500");
        map.put("currentPage", "1");
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));


        RequestOption option = new RequestOption();
        option.url = "https://api.school-app.example/gdn/clsRecipe/byParent";
        option.params = map;
        option.jsonStringCb = new AbsJsonStringCb() {
            // A new callback is created for each getList call, so this flag starts false every
            // time. It becomes true only on a success return code, and onFinish then reports the
            // refresh as failed for any other outcome.
            private boolean loadOk;

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String result, String code) {
                ParentDayCookBean bean = GsonUtil.GsonToBean(result, ParentDayCookBean.class);
                // If parsing gives null, neither branch runs and nothing is shown to the user.
                if (bean != null && "000000".equals(bean.getReturnCode())) {
                    loadOk = true;
                    // The list is cleared only after a successful return code, so a failed refresh
                    // keeps the old rows on screen.
                    mList.clear();
                    if (bean.getResult() != null && ListUtil.isNotNull(bean.getResult().getList())) {

                        for (int i = 0; i < bean.getResult().getList().size(); i++) {
                            ParentClassPlanBean addBean = new ParentClassPlanBean();
                            addBean.setTitleVisiable(true);
                            addBean.setStuName(bean.getResult().getList().get(i).getStuName());
                            // Appending "" turns the id into a String, whatever its type. A null
                            // id becomes the text "null".
                            addBean.setPlanId(bean.getResult().getList().get(i).getRecipeId()+"");
                            addBean.setStuId(bean.getResult().getList().get(i).getStuId()+"");
                            addBean.setStartDate(bean.getResult().getList().get(i).getStartDt());
                            addBean.setEndDate(bean.getResult().getList().get(i).getEndDt());
                            addBean.setPic(bean.getResult().getList().get(i).getRecipePic());
                            mList.add(addBean);
                        }


                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                } else if (bean != null) {
                    // The "" prefix makes sure makeText gets a String. A null message is shown as
                    // "null".
                    Toast.makeText(ParentDayCookActivity.this, "" + bean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFinish() {
                // Ends the pull-to-refresh animation with loadOk as its success flag, then hides
                // the loading view that onStart showed.
                refreshLayout.finishRefresh(loadOk);
                dissLoading();
            }

            @Override
            public void onError(Response<String> response) {

            }

        };

        OkHttpUtil.post(option);
    }


    @Override
    protected int setLayout() {
        return R.layout.activity_parent_day_cook;
    }
}
