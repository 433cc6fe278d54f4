/*
 * Lists the user's school-join applications in a paged, pull-to-refresh list. getList posts the
 * user id, a device code, a page size of 50 and the current page, then maps each returned entry to
 * an AddInSchoolStatusBean. On refresh it replaces the list and on load-more it appends. The
 * fields isLoadMore and page form shared state, set by the refresh listeners and EventBus events
 * before each getList call. The callbacks read them to choose between clear and append, to roll
 * back the page on error and to stop the matching indicator. Item taps open teacher or parent
 * detail screens, and the title bar's right button logs out.
 */
package com.solvomex.sycz.ui.activity.all;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.AddInSchoolAdapter;
import com.solvomex.sycz.app.App;
import com.solvomex.sycz.bean.AddInSchoolStatusBean;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.RespAddInStatusSchoolBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.ui.activity.parent.ParentAddInSchoolDetailActivity;
import com.solvomex.sycz.ui.activity.teacher.TeacherAddInSchoolDetailActivity;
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

public class AddInSchoolStatusActivity extends BaseTitleActivity implements View.OnClickListener {
    protected RecyclerView recyclerView;
    protected Button conBtn;
    RefreshLayout refreshLayout;
    /**
     * True only on the load-more path. It tells onSuccess to keep existing items and tells
     * onFinish to stop the load-more indicator instead of the refresh one.
     */
    boolean isLoadMore;
    protected LinearLayout emptyLin;

    /**
     * Backs the adapter directly: callbacks mutate this list and then call notifyDataSetChanged.
     */
    List<AddInSchoolStatusBean> mList = new ArrayList<>();
    AddInSchoolAdapter mAdapter;
    /**
     * Starts empty and is filled from the intent extra; getList falls back to the stored login
     * data while it stays empty.
     */
    private String userId = "";
    String userTypeCode;
    /**
     * One-based page number sent as currentPage.
     */
    int page = 1;

    public static void startTo(Context context, String userId) {
        Intent intent = new Intent(context, AddInSchoolStatusActivity.class);
        intent.putExtra("userId", userId);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity, while Activity
        // callers keep the current task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // The back button is hidden, leaving logout and the continue button as the ways off this
        // screen; INVISIBLE keeps its layout space.
        getLeftView().setVisibility(View.INVISIBLE);
        EventBus.getDefault().register(this);
        userId = getIntent().getStringExtra("userId");
        setTtle("加入学校");
        getRightView().setText("退出登录");
        getRightView().setTextColor(getResources().getColor(R.color.red));
        getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login data is cleared and all activities are closed before LoginActivity starts,
                // so the new login screen is not among those closed.
                LoginDataUtil.delLoginData();
                App.getInstance().closeAllActivity();
                LoginActivity.startTo(AddInSchoolStatusActivity.this);
            }
        });
        userTypeCode = getIntent().getStringExtra("userTypeCode");
        // initView must precede initAdapter, which sets the adapter on the RecyclerView found
        // there. initRefreshView must precede getList because its onFinish calls refreshLayout.
        initView();
        initRefreshView();
        initAdapter();
        getList();
    }

    private void initRefreshView() {
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isLoadMore = false;
                page = 1;
                getList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isLoadMore = true;
                // The page is advanced before the request. onError steps it back, so a failed load
                // of page 2 returns page to 1 and the next load-more asks for page 2 again.
                page++;
                getList();
            }
        });
    }

    @Subscribe
    public void onEvent(PublicEvent eventMsg) {
        // Both tag checks reset to page 1 and reload, for an event of any type carrying one of
        // these tags.
        if (eventMsg != null && "modify_teacher_info".equals(eventMsg.getTag())) {
            isLoadMore = false;
            page = 1;
            getList();
        }

        if (eventMsg != null && ("add_in_school".equals(eventMsg.getTag()) || "add_in_school_modify".equals(eventMsg.getTag()))) {
            isLoadMore = false;
            page = 1;
            getList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_add_in_school_status;
    }

    private void initAdapter() {
        mAdapter = new AddInSchoolAdapter(mList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Application type "1" opens the teacher detail and "2" the parent detail, which
                // also gets the student id; any other type does nothing.
                AddInSchoolStatusBean bean = (AddInSchoolStatusBean) adapter.getData().get(position);
                if ("1".equals(bean.getApplyType())) {
                    TeacherAddInSchoolDetailActivity.startTo(AddInSchoolStatusActivity.this, userId, bean.getApplyId(), bean.getStatus(), bean.getApplyHistoryId());
                } else if ("2".equals(bean.getApplyType())) {
                    ParentAddInSchoolDetailActivity.startTo(AddInSchoolStatusActivity.this, userId, bean.getApplyId(), bean.getStatus(), bean.getApplyHistoryId(), bean.getStuId());
                }
            }
        });
    }

    private void getList() {
        Map<String, String> params = new HashMap<>();
        // When no user id came with the intent, it is read from the stored login result; it stays
        // empty if there is none.
        if (TextUtils.isEmpty(userId)) {
            LoginData loginData = LoginDataUtil.getLoginData();
            if (loginData != null && loginData.getResult() != null)
                userId = loginData.getResult().getUserId();
        }
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        params.put("gdnId", "");
        params.put("pageSize", "50");
        params.put("currentPage", "" + page);

        RequestOption option = new RequestOption();
        option.url = "https://api.school-app.example/gdn/apply/list";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String result, String id) {
                RespAddInStatusSchoolBean commonResult = GsonUtil.GsonToBean(result, RespAddInStatusSchoolBean.class);
                if (commonResult != null && "000000".equals(commonResult.getReturnCode())) {
                    // The list is cleared only after a success code, so a failed refresh leaves
                    // the previous items on screen.
                    if (!isLoadMore)
                        mList.clear();
                    if (ListUtil.isNotNull(commonResult.getResult().getList())) {
                        for (int i = 0; i < commonResult.getResult().getList().size(); i++) {
                            RespAddInStatusSchoolBean.ResultBean.ListBean listBean = commonResult.getResult().getList().get(i);
                            AddInSchoolStatusBean bean = new AddInSchoolStatusBean();
                            bean.setName(listBean.getApplyContent());
                            bean.setSchoolName(listBean.getApplyName());
                            // An empty approval status maps to 0; otherwise the string is parsed
                            // as an int.
                            bean.setStatus(TextUtils.isEmpty(listBean.getApvSts()) ? 0 : Integer.parseInt(listBean.getApvSts()));
                            bean.setApplyId(listBean.getApplyId());
                            // The "" + concatenation makes the application type a string, which
                            // onItemClick compares against "1" and "2".
                            bean.setApplyType("" + listBean.getApplyType());
                            bean.setApplyHistoryId(listBean.getApplyHistoryId());
                            bean.setStuId(listBean.getStuId());
                            mList.add(bean);
                        }
                    }
                    if (mAdapter != null)
                        mAdapter.notifyDataSetChanged();
                    // The empty view is shown only when the merged list has no items after this
                    // response.
                    if (mList.size() > 0) {
                        emptyLin.setVisibility(View.GONE);
                    } else {
                        emptyLin.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (commonResult != null) {
                        Toast.makeText(AddInSchoolStatusActivity.this, "" + commonResult.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // The page > 1 guard keeps the page from dropping below 1 after a failed
                // load-more.
                if (isLoadMore && page > 1)
                    page--;
            }

            @Override
            public void onFinish() {
                // Stops whichever indicator started the request, then closes the loading view
                // opened in onStart.
                if (!isLoadMore)
                    refreshLayout.finishRefresh(true);
                else {
                    refreshLayout.finishLoadMore(true);
                }
                dissLoading();
            }
        };
        OkHttpUtil.post(option);
    }


    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        conBtn = findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);
        conBtn.setText("继续加入学校");
        emptyLin = findViewById(R.id.empty_lin);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.con_btn) {
            // Passes true so the join screen hides its skip link, which would only lead back to
            // this list.
            AddInSchoolActivity.startTo(this, true);
        }
    }
}
