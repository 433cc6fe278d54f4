/*
 * Shows one class album's details and its operation log for the class, school and album ids passed
 * in by startTo. onActivityCreate reads those ids from the intent, binds the views, wires
 * pull-to-refresh and the log adapter, then calls getList. getList posts the ids, the current user
 * and a device code to the server. On a response carrying the expected return code it fills the
 * header views and rebuilds recordList, the list the adapter was built with, then notifies the
 * adapter. Pull-to-refresh resets page to 1 and repeats the same request.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.GrowthOperationRecordAdapter;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.OpDetail;
import com.solvomex.sycz.bean.OperationRecordBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.tool.FullyLinearLayoutManager;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ImgMangeUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.solvomex.sycz.util.StringUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 成长档案详情
 */
public class GrowthDetailOperationActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Packs the four strings into intent extras under the keys onActivityCreate reads back; a null
     * argument is read back as null and put into the request map unchanged.
     */
    public static void startTo(Context context, String title, String clsId, String clsAlbumId, String schoolId) {
        Intent intent = new Intent(context, GrowthDetailOperationActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("clsId", clsId);
        intent.putExtra("clsAlbumId", clsAlbumId);
        intent.putExtra("schoolId", schoolId);
        context.startActivity(intent);
    }

    protected ImageView coverIv;
    protected TextView nameTv;
    protected TextView matierialTv;
    protected TextView modelTv;
    protected TextView pageNumTv;
    protected TextView reportTv;
    protected TextView numTv;
    protected RecyclerView childRcv;
    GrowthOperationRecordAdapter recordAdapter;
    /**
     * This is the list handed to the adapter in initAdapter; getList clears and refills this same
     * object rather than assigning a new one.
     */
    List<OperationRecordBean> recordList = new ArrayList<>();
    String clsId, clsAlbumId, schoolId;
    protected Button conBtn;
    RefreshLayout refreshLayout;
    /**
     * Decides whether a matching response replaces recordList (false) or appends to it; the
     * refresh listener sets it to false.
     */
    boolean isLoadMore;
    protected LinearLayout bottomLin;
    /**
     * Sent as currentPage; starts at 1 and goes back to 1 on every refresh.
     */
    int page = 1;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle(getIntent().getStringExtra("title"));
        clsId = getIntent().getStringExtra("clsId");
        clsAlbumId = getIntent().getStringExtra("clsAlbumId");
        schoolId = getIntent().getStringExtra("schoolId");
        // initView must bind childRcv before initAdapter sets its adapter, and getList comes last
        // so its callback has views and an adapter to fill.
        initView();
        initRefreshView();
        initAdapter();
        getList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.con_btn:
                break;
        }
    }

    private void initView() {
        coverIv = (ImageView) findViewById(R.id.cover_iv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        matierialTv = (TextView) findViewById(R.id.matierial_tv);
        modelTv = (TextView) findViewById(R.id.model_tv);
        pageNumTv = (TextView) findViewById(R.id.page_num_tv);
        reportTv = (TextView) findViewById(R.id.report_tv);
        numTv = (TextView) findViewById(R.id.num_tv);

        childRcv = (RecyclerView) findViewById(R.id.child_rcv);
        childRcv.setLayoutManager(new FullyLinearLayoutManager(this));

        conBtn = (Button) findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);

        bottomLin = (LinearLayout) findViewById(R.id.bottom_lin);
    }

    private void initRefreshView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        // The list is cleared only when the response arrives, not here, so the old rows stay
        // visible while the request runs.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLoadMore = false;
                page = 1;
                getList();
            }
        });
    }

    private void initAdapter() {
        recordAdapter = new GrowthOperationRecordAdapter(recordList);
        childRcv.setAdapter(recordAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * When there is no login data or no current user, userId is sent as an empty string; pageSize
     * is fixed at 100 rows.
     */
    private void getList() {
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("gdnId", schoolId);
        params.put("userId", userId);
        params.put("clsId", clsId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        params.put("clsAlbumId", clsAlbumId);
        params.put("pageSize", "100");
        params.put("currentPage", page + "");
        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.school-album.example/sns/clsAlbum/flowInfo";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String body, String url) {
                OpDetail result = GsonUtil.GsonToBean(body, OpDetail.class);
                // When parsing yields null the callback does nothing more, not even a toast.
                if (result != null) {
                    // Any other return code shows the server's returnMsg in a toast and leaves the
                    // current list and header as they are.
                    if ("000000".equals(result.getReturnCode())) {
                        if (!isLoadMore) {
                            recordList.clear();
                        }
                        // The list has already been cleared above, so a matching response with no
                        // result leaves the log empty and the header unchanged.
                        if (result.getResult() != null) {
                            ImgMangeUtil.loadImage(GrowthDetailOperationActivity.this, result.getResult().getTplFrntPic(), coverIv);
                            nameTv.setText(result.getResult().getAlbumName());
                            matierialTv.setText("材质:" + result.getResult().getMtrName());
                            modelTv.setText("模板:" + result.getResult().getTplName());
                            pageNumTv.setText("页数:" + result.getResult().getPageCnt() + "页");
                            // Only an includeRpt of "1" shows the included label; any other value,
                            // null included, shows the not-included one.
                            reportTv.setText("幼儿报告:" + ("1".equals(result.getResult().getIncludeRpt()) ? "包含" : "不包含"));
                            numTv.setText("数量:" + result.getResult().getAlbumFinishCnt() + "册");
                            // Each log entry becomes one row. Types "1" and "2" both take sysLog
                            // as the title, any other type leaves the title unset, and the detail
                            // comes from apvOpinion through StringUtil.getString. Only the first
                            // entry of the response gets the blue dot, so three entries give true,
                            // false, false.
                            if (ListUtil.isNotNull(result.getResult().getLogList())) {
                                for (int i = 0; i < result.getResult().getLogList().size(); i++) {
                                    OperationRecordBean bean = new OperationRecordBean();
                                    if ("1".equals(result.getResult().getLogList().get(i).getLogType())) {
                                        bean.setTitle(result.getResult().getLogList().get(i).getSysLog());
                                    } else if ("2".equals(result.getResult().getLogList().get(i).getLogType())) {
                                        bean.setTitle(result.getResult().getLogList().get(i).getSysLog());
                                    }
                                    bean.setDetail(StringUtil.getString(result.getResult().getLogList().get(i).getApvOpinion()));
                                    if (i == 0) {
                                        bean.setBlueDot(true);
                                    } else {
                                        bean.setBlueDot(false);
                                    }
                                    recordList.add(bean);
                                }
                            }

                        }

                        // One notify after all rows are added, whether or not result was present.
                        if (recordAdapter != null) {
                            recordAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(GrowthDetailOperationActivity.this, "" + result.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                // Runs after either outcome, hiding the loading view and ending both the refresh
                // and load-more animations.
                dissLoading();
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore(true);
                    refreshLayout.finishRefresh(true);
                }
            }
        };
        OkHttpUtil.post(requestOption);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_growth_detail_operation;
    }
}
