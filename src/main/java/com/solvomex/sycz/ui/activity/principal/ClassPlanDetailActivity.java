/*
 * Shows one class's weekly plans in a paged list with pull-to-refresh, opens a plan's picture
 * full-screen on tap, and deletes a plan after the user confirms. onActivityCreate reads the class
 * id and name that startTo put in the intent, sets up the views and adapter, then calls getList
 * for page 1. getList merges each page into mList, which the adapter renders. The shared page and
 * isLoadMore fields decide whether a response replaces or extends the list. del posts a delete
 * request and, on success, broadcasts a "class_plan" REFRESH event; onEvent here receives it while
 * registered between onActivityCreate and onDestroy, and reloads page 1.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.ClassPlanDetailAdapter;
import com.solvomex.sycz.bean.BrowseBigImgBean;
import com.solvomex.sycz.bean.ClassPlanDetailBean;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.ClassPlanBean;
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

public class ClassPlanDetailActivity extends BaseTitleActivity {

    //班级id
    String classId;
    //班级名称
    String className;
    //班级计划适配器
    ClassPlanDetailAdapter adapter;
    //班级计划数据列表
    List<ClassPlanDetailBean> mList = new ArrayList<>();
    //刷新
    RefreshLayout refreshLayout;
    //列表
    protected RecyclerView recyclerView;
    //页码
    int page = 1;
    //是否加载更多
    boolean isLoadMore;
    //列表请求序号
    private int listRequestSeq;
    //空view
    protected LinearLayout emptyView;

    /**
     * 启动方法
     *
     * @param context
     */
    public static void startTo(Context context, String className, String classId) {
        // The extra keys "className" and "classId" must match the ones read back in
        // onActivityCreate, or the activity gets null for both.
        Intent intent = new Intent(context, ClassPlanDetailActivity.class);
        intent.putExtra("className", className);
        intent.putExtra("classId", classId);
        context.startActivity(intent);
    }

    /**
     * The layout must contain the refreshLayout, fragment_base_recycler_recycler_view and
     * empty_view ids, because initView and initRefreshView look them up and use them without null
     * checks.
     */
    @Override
    protected int setLayout() {
        return R.layout.activity_class_plan_detail;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Registration has to come before anything can post a refresh event, and it is undone in
        // onDestroy so the bus stops delivering to a finished activity.
        EventBus.getDefault().register(this);
        //获取班级信息
        classId = getIntent().getStringExtra("classId");
        className = getIntent().getStringExtra("className");
        setTtle(className);

        // The title bar's right view becomes an add button that opens ClassPlanAddActivity for the
        // same classId.
        getRightView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.p_bjgl_add, 0);
        getRightView().setOnClickListener(v -> {
            ClassPlanAddActivity.startTo(this, classId);
        });

        //初始化
        initView();
        // initView has already set recyclerView, which initAdapter needs. getList runs last so
        // that its response finds the adapter and emptyView ready.
        initRefreshView();
        initAdapter();
        getList();
    }


    /**
     * Only events tagged "class_plan" with type REFRESH are handled; it resets to page 1 in
     * replace mode, the same way a pull-down does, so the reload replaces mList instead of
     * appending.
     */
    @Subscribe
    public void onEvent(PublicEvent event) {
        if (event == null) return;
        if ("class_plan".equals(event.getTag())) {
            if (event.getType() == PublicEvent.EventType.REFRESH) {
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
     * 初始化刷新view
     */
    private void initRefreshView() {
        //下拉刷新
        refreshLayout = findViewById(R.id.refreshLayout);
        // Pull-down resets to page 1 and clears isLoadMore, so the response clears mList before
        // adding rows.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isLoadMore = false;
                page = 1;
                getList();
            }
        });
        // The page number is advanced before the request. If it fails, onError in getList steps it
        // back, for example from 3 to 2, so the next load-more asks for page 3 again.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadMore = true;
                page++;
                getList();
            }
        });
    }

    private void initView() {
        recyclerView = findViewById(R.id.fragment_base_recycler_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = findViewById(R.id.empty_view);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    private void initAdapter() {
        adapter = new ClassPlanDetailAdapter(mList);
        recyclerView.setAdapter(adapter);
        // Only the delete icon is handled. The size check skips positions that no longer exist in
        // the adapter's data, and the bean is captured at tap time so the dialog's confirm button
        // deletes that plan's id.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.delete_iv&&adapter!=null&&adapter.getData().size()>position){
                    ClassPlanDetailBean bean = (ClassPlanDetailBean) adapter.getData().get(position);
                    //删除
                    new MaterialDialog.Builder(ClassPlanDetailActivity.this)
                            .setMessage("确认删除该一周计划吗?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    //删除
                                    del(bean.getId());
                                }
                            })
                            .setNegativeButton("取消", null).show();
                }

            }
        });
        // The single plan picture is wrapped in a one-element list and the viewer is opened at
        // index 0.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //一周计划点击进行大图查看
                ClassPlanDetailBean bean = (ClassPlanDetailBean) adapter.getData().get(position);
                if (bean != null) {
                    ArrayList<BrowseBigImgBean> list = new ArrayList<>();
                    BrowseBigImgBean bigImgBean = new BrowseBigImgBean();
                    bigImgBean.setPic(bean.getPic());
                    list.add(bigImgBean);
                    ClassPhotosBigImgActivity.stater(ClassPlanDetailActivity.this, "班级计划", 0, true, false, list);
                }
            }
        });
    }

    /**
     * 获取数据列表
     */
    private void getList() {
        // Without login data, userId and gdnId stay empty strings and the request is still sent
        // with them.
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String gdnId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }

        // Pages hold 10 rows; currentPage is the page field as text, so page 3 sends "3".
        Map<String, String> params = new HashMap<>();
        //学校id
        params.put("gdnId", gdnId);
        //用户id
        params.put("userId", userId);
        //班级id
        params.put("clsId", classId);
        //每页条数
        params.put("pageSize", "10");
        //页码
        params.put("currentPage", "" + page);
        // Each call bumps listRequestSeq and captures its own number, so callbacks can tell
        // whether a newer getList call has started since. isLoadMore is also captured, so a later
        // refresh cannot change how this response is merged.
        final int seq = ++listRequestSeq;
        final boolean loadMore = isLoadMore;
        //设备号ucode
        params.put("ucode", DeviceUtil.getPhoneIMEI(ClassPlanDetailActivity.this));

        RequestOption option = new RequestOption();
        option.url = "https://api.school.example/gdn/clsPlan/list";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String response, String msg) {
                ClassPlanBean bean = GsonUtil.GsonToBean(response, ClassPlanBean.class);
                if (bean != null) {
                    if ("000000".equals(bean.getReturnCode())) {
                        // A load-more response is dropped when a newer request exists. For
                        // example, load-more seq 4 still in flight when a refresh starts seq 5:
                        // its page is not appended onto the refreshed list. Refresh responses are
                        // not filtered this way.
                        if (loadMore && seq != listRequestSeq) {
                            return;
                        }
                        // The list is cleared only after a success code, so a failed refresh
                        // leaves the old rows on screen.
                        if (!loadMore) {
                            mList.clear();
                        }
                        // Each server item becomes a ClassPlanDetailBean. The numeric planId is
                        // turned into a string by concatenation, and both dates are reformatted
                        // from yyyy-MM-dd to yyyy/MM/dd, that is, dashes become slashes.
                        if (bean.getResult() != null && ListUtil.isNotNull(bean.getResult().getList())) {
                            for (int i = 0; i < bean.getResult().getList().size(); i++) {
                                ClassPlanDetailBean detailBean = new ClassPlanDetailBean();
                                detailBean.setId(bean.getResult().getList().get(i).getPlanId() + "");
                                detailBean.setStartDate(DatetimeUtil.formatDate(bean.getResult().getList().get(i).getStartDt(), "yyyy-MM-dd", "yyyy/MM/dd"));
                                detailBean.setEndDate(DatetimeUtil.formatDate(bean.getResult().getList().get(i).getEndDt(), "yyyy-MM-dd", "yyyy/MM/dd"));
                                detailBean.setPic(bean.getResult().getList().get(i).getPlanPic());
                                mList.add(detailBean);
                            }
                        }
                        // The empty view follows the whole list, so an empty extra page during
                        // load-more keeps the existing rows and the empty view stays hidden.
                        if (mList.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A non-success code shows the server's message and leaves mList
                        // untouched. A response that fails to parse into a bean does nothing.
                        Toast.makeText(ClassPlanDetailActivity.this, "" + bean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // The rollback applies only to the latest request and never goes below page 1. For
                // example, load-more from page 1 to 2 that fails returns page to 1.
                if (loadMore && seq == listRequestSeq && page > 1) {
                    page--;
                }
            }

            @Override
            public void onFinish() {
                // onFinish closes whichever indicator matches this request's mode, after either a
                // success or an error.
                if (!loadMore) {
                    refreshLayout.finishRefresh(true);
                } else {
                    refreshLayout.finishLoadMore(true);
                }
                // Pairs with showLoading in onStart, so the loading indicator closes on both
                // success and error.
                dissLoading();
            }
        };
        OkHttpUtil.post(option);

    }

    /**
     * 删除班级一周计划
     *
     * @param id
     */
    final void del(String id) {
        // Uses the same login fallback as getList: empty ids when no user info is stored.
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String gdnId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }

        // operType "3" marks a delete, so the date and picture fields are sent blank and only
        // planId identifies the row. The single classId goes under the plural clsIds key.
        Map<String, String> params = new HashMap<>();
        //学校id
        params.put("gdnId", gdnId);
        //用户id
        params.put("userId", userId);
        //班级id
        params.put("clsIds", classId);
        //1添加2修改3删除
        params.put("operType", "3");
        //计划的id
        params.put("planId", id);
        //开始时间
        params.put("startDt", "");
        //结束时间
        params.put("endDt", "");
        //计划图片
        params.put("planPic", "");
        //设备号ucode
        params.put("ucode", DeviceUtil.getPhoneIMEI(ClassPlanDetailActivity.this));

        RequestOption option = new RequestOption();
        option.url = "https://api.school.example/gdn/clsPlan/mgr";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String response, String msg) {
                BaseResponseBean bean = GsonUtil.GsonToBean(response, BaseResponseBean.class);
                if (bean != null) {
                    // This response type is checked through getCode and getMessage, unlike the
                    // list's getReturnCode. The row is not removed locally; the posted event makes
                    // onEvent reload page 1.
                    if ("000000".equals(bean.getCode())) {
                        //发送刷新事件
                        EventBus.getDefault().post(new PublicEvent<String>("class_plan", PublicEvent.EventType.REFRESH));
                    } else {
                        Toast.makeText(ClassPlanDetailActivity.this, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Network errors are silent here: no message is shown and the list stays as it was,
            // while onFinish still closes the loading indicator.
            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {
                dissLoading();
            }
        };
        OkHttpUtil.post(option);
    }
}
