/*
 * Lists a student's reports page by page and lets the title switch between all reports and three
 * category groups. getList posts a paged request and rebuilds childAllReportList, clearing it on
 * refresh and appending on load-more. It then splits that list by category name into lists stored
 * on the ReportDialogBean entries of titleList, and shows the full list. Choosing a title in
 * ItemDialog swaps the adapter to that entry's list without a new request. page and isLoadMore are
 * shared between the refresh listeners and the request callbacks.
 */
package com.solvomex.sycz.ui.activity.all;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.ChildAllReportAdapter;
import com.solvomex.sycz.bean.ChildAllReportBean;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.ReportDialogBean;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.StudentReportRspBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.jinterface.ItemName;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.ui.dialog.ItemDialog;
import com.solvomex.sycz.ui.widget.DrawableTextView;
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

public class ChildAllReportActivity extends BaseTitleActivity {
    /**
     * The parameter is stored under the "stuId" extra, which onActivityCreate reads back and
     * getList sends with every request.
     */
    public static void startTo(Context context, String sutId) {
        Intent intent = new Intent(context, ChildAllReportActivity.class);
        intent.putExtra("stuId", sutId);
        context.startActivity(intent);
    }

    /**
     * Accumulates rows across pages. The same instance is given to the adapter and to the "全部"
     * title entry, so both see later clears and additions.
     */
    List<ChildAllReportBean> childAllReportList = new ArrayList<>();

    protected RecyclerView recyclerView;
    ChildAllReportAdapter mAdapter;
    RefreshLayout refreshLayout;
    String stuId = "";
    private List<ItemName> titleList = new ArrayList<>();
    /**
     * The 1-based page number sent as currentPage. It is reset to 1 on refresh, incremented before
     * a load-more, and decremented again if that load-more fails.
     */
    int page = 1;
    /**
     * Tells onSuccess whether to append new rows (true) or replace the accumulated list (false).
     */
    boolean isLoadMore;

    @Override
    protected int setLayout() {
        return R.layout.activity_child_all_report;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        stuId = getIntent().getStringExtra("stuId");
        setTtle("全部");
        // Order matters here. initView sets the RecyclerView that initAdapter attaches to, and
        // initData fills titleList before any getList reply assigns group lists to its entries.
        initView();
        initRefreshView();
        initAdapter();
        initData();
        // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
        // intrinsic size first; with unset bounds the arrow would have zero size.
        Drawable drawable = getResources().getDrawable(R.mipmap.p_kd_arrow_down);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getTitleView().setCompoundDrawables(null, null, drawable, null);
        // Tapping the arrow on the right of the title opens the category picker.
        getTitleView().setDrawableRightClickListener(new DrawableTextView.DrawableRightClickListener() {
            @Override
            public void onDrawableRightClickListener(View view) {
                showTitleDialog();
            }
        });
        // The first page is loaded with an empty category id; switching categories is done locally
        // through the title dialog.
        getList("");
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recy_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initData() {
        // These four names are the same ones getList compares against each row's name, which is
        // how each entry gets its group list.
        ReportDialogBean allBean = new ReportDialogBean("全部");
        ReportDialogBean shenTiBean = new ReportDialogBean("身体");
        ReportDialogBean qingGanBean = new ReportDialogBean("情感");
        ReportDialogBean rengZhiBean = new ReportDialogBean("认知");
        titleList.add(allBean);
        titleList.add(shenTiBean);
        titleList.add(qingGanBean);
        titleList.add(rengZhiBean);
    }

    ItemDialog dialog;

    private void showTitleDialog() {
        // The dialog is built once and reused with the same titleList, so it picks up group lists
        // assigned by later replies.
        if (dialog == null) {
            dialog = new ItemDialog(this, titleList, new ItemDialog.OnItemListener() {
                @Override
                public void onItemClick(ItemName itemName) {
                    setTtle(itemName.getName());
                    if (mAdapter != null) {
                        // Only local data changes: the title and the adapter switch to the chosen
                        // entry's list, and no request is sent.
                        mAdapter.setNewData(((ReportDialogBean) itemName).getmList());
                    }
                }
            });
        }
        dialog.show();
    }

    private void initRefreshView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh resets to page 1 and marks the call as a replace, so onSuccess clears
                // the old rows.
                isLoadMore = false;
                page = 1;
                getList("");
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page is advanced before the request; onError steps it back so that a retry asks
                // for the same page.
                isLoadMore = true;
                page++;
                getList("");
            }
        });
    }
    private void initAdapter() {
        mAdapter = new ChildAllReportAdapter(childAllReportList);
        recyclerView.setAdapter(mAdapter);
        // The empty layout shows whenever the adapter holds no rows.
        mAdapter.setEmptyView(R.layout.empty_rcv, recyclerView);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is read from the adapter's own data, so the position matches whichever
                // list is currently shown, whether the full list or one group.
                ChildAllReportBean bean = (ChildAllReportBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.release_tv:
                        // Only the report id comes from the row; clsId and stuId are passed as
                        // empty strings.
                        releaseReport("", "", bean.getRptId());
                        break;
                }
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ChildAllReportBean bean = (ChildAllReportBean) adapter.getData().get(position);
                // Mange.getReportUrl builds the page address from the row's rptAddr, which opens
                // under a fixed title.
                BrowseReportDetailActivity.startTo(ChildAllReportActivity.this, "报告详情", Mange.getReportUrl(bean.getRptAddr()));
            }
        });
    }

    /**
     * 报告列表
     *
     * @param hmId         报告类别id
     */
    private void getList(String hmId) {
        // userId and gdnId stay empty strings when no login data or user info is stored.
        String userId = "";
        String gdnId = "";
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }
        Map<String, String> params = new HashMap<>();
        params.put("gdnId", gdnId);
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        params.put("stuId", stuId);
        params.put("dcCateId", hmId);
        // Sends 20 rows per page with the current page as text; for example, page 3 sends
        // currentPage "3".
        params.put("pageSize", "20");
        params.put("currentPage", "" + page);
        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.school-app.example/eva/stuRpt/list";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String response, String method) {
                StudentReportRspBean bean = GsonUtil.GsonToBean(response, StudentReportRspBean.class);
                if (bean != null && "000000".equals(bean.getReturnCode())) {
                    // On a refresh the old rows are dropped even when the reply carries no rows.
                    if (!isLoadMore) {
                        childAllReportList.clear();
                    }
                    if (bean.getResult() != null && ListUtil.isNotNull(bean.getResult().getList())) {
                        for (int i = 0; i < bean.getResult().getList().size(); i++) {
                            ChildAllReportBean childAllReportBean = new ChildAllReportBean();
                            // Concatenating with "" turns the id into a String, whatever type the
                            // response uses.
                            childAllReportBean.setRptId(bean.getResult().getList().get(i).getRptId() + "");
                            childAllReportBean.setRptSts(bean.getResult().getList().get(i).getRptSts());
                            childAllReportBean.setName(bean.getResult().getList().get(i).getDcCateName());
                            childAllReportBean.setTime(bean.getResult().getList().get(i).getRptDt());
                            childAllReportBean.setRptAddr(bean.getResult().getList().get(i).getRptH5Addr());
                            childAllReportList.add(childAllReportBean);
                        }
                        // 按类别分组，供标题弹窗切换
                        List<ChildAllReportBean> shenTiList = new ArrayList<>();
                        List<ChildAllReportBean> rengZhiList = new ArrayList<>();
                        List<ChildAllReportBean> qingGanList = new ArrayList<>();
                        // Grouping walks the whole accumulated list, not just the new page, so
                        // after a load-more each group holds rows from every loaded page. A row
                        // whose name matches none of the three names appears only in the full
                        // list. Each run builds new group lists that replace those from the
                        // previous reply.
                        for (int i = 0; i < childAllReportList.size(); i++) {
                            if ("身体".equals(childAllReportList.get(i).getName())) {
                                shenTiList.add(childAllReportList.get(i));
                            }
                            if ("情感".equals(childAllReportList.get(i).getName())) {
                                qingGanList.add(childAllReportList.get(i));
                            }
                            if ("认知".equals(childAllReportList.get(i).getName())) {
                                rengZhiList.add(childAllReportList.get(i));
                            }
                        }

                        // Group lists are attached by matching each title entry's name, and the
                        // "全部" entry receives childAllReportList itself.
                        for (int i = 0; i < titleList.size(); i++) {
                            if ("身体".equals(titleList.get(i).getName())) {
                                ((ReportDialogBean) titleList.get(i)).setmList(shenTiList);
                            }
                            if ("情感".equals(titleList.get(i).getName())) {
                                ((ReportDialogBean) titleList.get(i)).setmList(qingGanList);
                            }
                            if ("认知".equals(titleList.get(i).getName())) {
                                ((ReportDialogBean) titleList.get(i)).setmList(rengZhiList);
                            }
                            if ("全部".equals(titleList.get(i).getName())) {
                                ((ReportDialogBean) titleList.get(i)).setmList(childAllReportList);
                            }
                        }
                    }
                    if (mAdapter != null) {
                        // Every successful reply resets the title to "全部" and shows the full list,
                        // so a category picked earlier is not kept after a refresh or load-more.
                        setTtle("全部");
                        mAdapter.setNewData(childAllReportList);
                    }
                } else if (bean != null) {
                    // A non-success code shows the server's message; a reply that fails to parse
                    // shows nothing.
                    Toast.makeText(ChildAllReportActivity.this, "" + bean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Only a failed load-more rolls back page, and the page > 1 guard keeps it from
                // going below 1.
                if (isLoadMore && page > 1) {
                    page--;
                }
            }

            @Override
            public void onFinish() {
                if (refreshLayout != null) {
                    // Both indicators are finished whichever one started the request, and the
                    // loading view is dismissed after success or failure alike.
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                }
                dissLoading();
            }
        };
        OkHttpUtil.post(requestOption);
    }

    /**
     * 发布报告
     */
    private void releaseReport(String clsId, String stuId, String rptId) {
        String userId = "";
        String gdnId = "";
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }
        Map<String, String> params = new HashMap<>();
        params.put("gdnId", gdnId);
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        params.put("clsId", clsId);
        params.put("stuId", stuId);
        // The request sends the row's rptId with the caller-supplied clsId and stuId; the stuId
        // parameter here shadows the field of the same name.
        params.put("rptId", rptId);
        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.school-app.example/eva/stuRpt/publish";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String response, String method) {
                BaseResponseBean bean = GsonUtil.GsonToBean(response, BaseResponseBean.class);
                // On the success code, the server message is shown and a REFRESH event tagged
                // "release_report" is posted to EventBus. autoRefresh then runs the refresh
                // listener, which reloads page 1.
                if (bean != null && "000000".equals(bean.getCode())) {
                    Toast.makeText(ChildAllReportActivity.this, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                    PublicEvent<String> pubEvent = new PublicEvent<>("release_report", PublicEvent.EventType.REFRESH);
                    EventBus.getDefault().post(pubEvent);
                    if (refreshLayout != null) {
                        refreshLayout.autoRefresh();
                    }
                } else if (bean != null) {
                    Toast.makeText(ChildAllReportActivity.this, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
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
