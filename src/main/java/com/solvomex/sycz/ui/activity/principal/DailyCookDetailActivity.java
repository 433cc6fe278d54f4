/*
 * Shows a paged list of daily recipes for the current user's gdnId, lets the user open a recipe's
 * picture full screen or delete it, and reloads when asked. onActivityCreate sets up the views,
 * the refresh layout and the adapter, then calls getList. getList posts a page request and turns
 * each returned item into a ClassCookDetailSection in mList, the list the adapter shows. page and
 * isLoadMore are shared by the refresh listeners, onEvent and the getList callbacks. Deleting goes
 * through a confirmation dialog to del, and a successful delete posts a "daily_cook" REFRESH event
 * that onEvent turns into a reload from page 1.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.ClassCookDetailAdapter;
import com.solvomex.sycz.bean.BrowseBigImgBean;
import com.solvomex.sycz.bean.ClassCookDetailBean;
import com.solvomex.sycz.bean.ClassCookDetailSection;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.DayCookBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.ui.activity.all.ClassPhotosBigImgActivity;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.DatetimeUtil;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.mrapp.android.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DailyCookDetailActivity extends BaseTitleActivity {

    protected LinearLayout emptyView;
    protected RecyclerView recyclerView;
    ClassCookDetailAdapter       adapter;
    /**
     * mList is the same list instance given to the adapter in initAdapter, so getList changes it
     * in place and then notifies the adapter; assigning a new list here later would leave the
     * adapter showing the old one.
     */
    List<ClassCookDetailSection> mList = new ArrayList<>();
    /**
     * This is the 1-based page number sent as currentPage. Refresh and the refresh event set it to
     * 1, load-more increments it, and a failed load-more steps it back.
     */
    int page = 1;
    String className;

    /**
     * Opens the screen with no extras, since everything it shows comes from the login data and the
     * list request.
     */
    public static void startTo(Context context) {
        context.startActivity(new Intent(context, DailyCookDetailActivity.class));
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_daily_cook_detail;
    }

    @Override
    protected void onActivityCreate(Bundle instance) {
        // Registering here, matched by unregister in onDestroy, lets onEvent receive PublicEvent
        // posts, including the one del sends after a successful delete.
        EventBus.getDefault().register(this);
        setTtle("食谱");
        getRightView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.p_bjgl_add, 0);
        getRightView().setOnClickListener(v -> {
            CookDailyAddActivity.startTo(this, "");
        });
        // Order matters: initView finds recyclerView and emptyView, which initAdapter and the
        // getList callbacks use, and getList runs last so the adapter exists when results arrive.
        initView();
        initRefreshView();
        initAdapter();

        getList();
    }

    /**
     * Only events tagged "daily_cook" with type REFRESH act. They reset to the first page and
     * clear isLoadMore so the response replaces mList instead of appending to it.
     */
    @Subscribe
    public void onEvent(PublicEvent event) {
        if (event != null) {
            if ("daily_cook".equals(event.getTag()) && event.getType() == PublicEvent.EventType.REFRESH) {
                page = 1;
                isLoadMore = false;
                getList();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * isLoadMore decides, in getList's callbacks, whether mList is cleared before results are
     * added and whether onFinish stops the refresh or the load-more animation.
     */
    boolean isLoadMore;
    RefreshLayout refreshLayout;

    private void initRefreshView() {
        // This looks up the same R.id.cbfoot view that initView already assigned; the listeners
        // below are attached to it.
        refreshLayout = (RefreshLayout) findViewById(R.id.cbfoot);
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
                // For example, after the first page (page 1) a load-more asks for currentPage 2
                // and appends its items to mList.
                page++;
                getList();
            }
        });
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.cbfoot);
    }

    private void initAdapter() {
        adapter = new ClassCookDetailAdapter(mList);
        recyclerView.setAdapter(adapter);
        // Only the delete icon acts here, after checking that position is inside the adapter's
        // data and that the section holds a bean in t. The bean is kept in finalT so the dialog's
        // button deletes the row that was tapped.
        adapter.setOnItemChildClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            if (view.getId() == R.id.delete_iv) {
                if (adapter != null && adapter.getData().size() > position) {
                    ClassCookDetailSection bean = (ClassCookDetailSection) adapter.getData().get(position);
                    if (bean != null && bean.t != null) {
                        ClassCookDetailBean finalT = bean.t;
                        new MaterialDialog.Builder(this)
                                .setMessage("确认删除该食谱吗?")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // del runs only from the positive button; the negative
                                        // button has no listener and just closes the dialog.
                                        del(finalT.getId(), finalT.getClassIds());
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    }
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap opens the recipe's picture full screen as a one-entry list starting at
                // index 0.
                ClassCookDetailSection bean = (ClassCookDetailSection) adapter.getData().get(position);
                if (bean != null && bean.t != null) {
                    ArrayList<BrowseBigImgBean> picList = new ArrayList<>();
                    BrowseBigImgBean browseBigImgBean = new BrowseBigImgBean();
                    browseBigImgBean.setPic(bean.t.getPic());
                    picList.add(browseBigImgBean);
                    ClassPhotosBigImgActivity.stater(DailyCookDetailActivity.this, "每日食谱", 0, true, false, picList);
                }
            }
        });
    }

    /**
     * Sends gdnId, userId, pageSize 10, currentPage and the device IMEI as ucode. Without login
     * data or user info, userId and gdnId go out as empty strings.
     */
    private void getList() {
        String userId = "";
        String curentGdnId = "";
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            curentGdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }

        Map<String, String> params = new HashMap<>();
        params.put("gdnId", curentGdnId);
        params.put("userId", userId);
        params.put("pageSize", "10");
        params.put("currentPage", page + "");
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));

        RequestOption option = new RequestOption();
        option.url = "https://api.app.example/gdn/clsRecipe/list";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String jsonstring, String msg) {
                DayCookBean bean = GsonUtil.GsonToBean(jsonstring, DayCookBean.class);
                if (bean != null && "000000".equals(bean.getReturnCode())) {
                    // On a first-page load, mList is cleared only after a successful response, so
                    // a failed refresh keeps the old rows on screen.
                    if (!isLoadMore) {
                        mList.clear();
                    }
                    if (bean.getResult() != null && ListUtil.isNotNull(bean.getResult().getList())) {
                        // Each item becomes a ClassCookDetailBean: recipeId as a string id, start
                        // and end dates rewritten from the yyyy-MM-dd pattern to yyyy/MM/dd, plus
                        // the picture, class names and class ids.
                        for (int i = 0; i < bean.getResult().getList().size(); i++) {
                            ClassCookDetailBean bean1 = new ClassCookDetailBean();
                            bean1.setId(bean.getResult().getList().get(i).getRecipeId() + "");
                            bean1.setStartDate(DatetimeUtil.formatDate(bean.getResult().getList().get(i).getStartDt(), "yyyy-MM-dd", "yyyy/MM/dd"));
                            bean1.setEndDate(DatetimeUtil.formatDate(bean.getResult().getList().get(i).getEndDt(), "yyyy-MM-dd", "yyyy/MM/dd"));
                            bean1.setPic(bean.getResult().getList().get(i).getRecipePic());
                            bean1.setClassName(bean.getResult().getList().get(i).getClsNames());
                            bean1.setClassIds(bean.getResult().getList().get(i).getClsIds());
                            String datetime = DatetimeUtil.formatDate(bean.getResult().getList().get(i).getStartDt(), "yyyy-MM-dd", "yyyy");
                            ClassCookDetailSection classCookDetailSection = new ClassCookDetailSection(bean1);
                            mList.add(classCookDetailSection);
                        }
                    }
                    // The empty view follows the whole accumulated mList, so an empty later page
                    // during load-more keeps the earlier rows visible.
                    if (mList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else if (bean != null) {
                    Toast.makeText(DailyCookDetailActivity.this, bean.getReturnMsg() + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                // Picks which refresh-layout animation to stop from isLoadMore, then hides the
                // loading indicator shown in onStart.
                if (!isLoadMore) {
                    refreshLayout.finishRefresh(true);
                } else {
                    refreshLayout.finishLoadMore(true);
                }
                dissLoading();
            }

            @Override
            public void onError(Response<String> response) {
                // A failed load-more undoes the page++ so the next load-more asks for the same
                // page again. For example, a failed request for page 3 leaves page at 2, and the
                // page > 1 check keeps it from dropping below 1.
                if (isLoadMore && page > 1) {
                    page--;
                }
            }
        };
        OkHttpUtil.post(option);
    }

    /**
     * Sends the recipe id, its class ids and operType 3 to the manage endpoint, with empty start
     * date, end date and picture. It does not change mList itself.
     */
    final void del(String id, String classIds) {
        String userId = "";
        String curentGdnId = "";
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            curentGdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }

        Map<String, String> params = new HashMap<>();
        params.put("gdnId", curentGdnId);
        params.put("userId", userId);
        params.put("clsIds", classIds);
        params.put("operType", "3");
        params.put("recipeId", id);
        params.put("startDt", "");
        params.put("endDt", "");
        params.put("recipePic", "");

        params.put("ucode", DeviceUtil.getPhoneIMEI(this));

        RequestOption option = new RequestOption();
        option.url = "https://api.app.example/gdn/clsRecipe/mgr";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String jsonstring, String msg) {
                BaseResponseBean bean = GsonUtil.GsonToBean(jsonstring, BaseResponseBean.class);
                // This response reads getCode and getMessage rather than the list's return-code
                // fields. On success the row is not removed locally; the posted "daily_cook"
                // REFRESH event reaches onEvent, which reloads from page 1.
                if (bean != null && "000000".equals(bean.getCode())) {
                    EventBus.getDefault().post(new PublicEvent("daily_cook", PublicEvent.EventType.REFRESH));
                } else if (bean != null) {
                    Toast.makeText(DailyCookDetailActivity.this, bean.getMessage() + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                // Only hides the loading indicator; the list is refreshed through the event posted
                // in onSuccess.
                dissLoading();
            }

            @Override
            public void onError(Response<String> response) {
            }
        };
        OkHttpUtil.post(option);
    }
}
