/*
 * Lets the user choose which children of a class album are included and saves that choice. getList
 * pages through the album's students, turning each server entry into a GrowthStuBean whose
 * selected flag starts from the server's choice status, and adds it to childList, which the
 * adapter shows. Tapping a row flips its flag and checkStatus recomputes IS_SELECT_ALL from all
 * rows, while tapping the select-all control flips IS_SELECT_ALL and pushes it onto every row. The
 * confirm button sends every loaded child with an operation type taken from its flag, and on the
 * expected return code posts a refresh event and closes.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.annimon.stream.Stream;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.GrowthSelectChildAdapter;
import com.solvomex.sycz.bean.GrowthStuBean;
import com.solvomex.sycz.bean.GrowthStuListInfo;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.BaseResponseBean;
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

/**
 * 成长档案制作：选择幼儿
 */
public class GrowthMakingSelectChildActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Only the album and school ids are passed; the title is fixed in onActivityCreate.
     */
    public static void startTo(Context context, String clsAlbumId, String schoolId) {
        Intent intent = new Intent(context, GrowthMakingSelectChildActivity.class);
        intent.putExtra("clsAlbumId", clsAlbumId);
        intent.putExtra("schoolId", schoolId);
        context.startActivity(intent);
    }

    protected RecyclerView recyclerView;
    /**
     * The object given to the adapter; it is cleared and refilled in place, and postList reads it,
     * so only children loaded so far are sent.
     */
    List<GrowthStuBean> childList = new ArrayList<>();
    GrowthSelectChildAdapter mAdapter;
    String clsAlbumId = "";
    String schoolId;
    protected TextView selectedAllTv;
    /**
     * After each row tap or load it equals whether every loaded child is selected, and it decides
     * which select-all icon is drawn.
     */
    boolean IS_SELECT_ALL;
    protected Button sureTv;
    RefreshLayout refreshLayout;
    /**
     * Tells the getList callback to append rather than clear, and to step page back if the request
     * fails.
     */
    boolean isLoadMore;
    /**
     * Starts at 1, is incremented before a load-more request and reset to 1 on refresh.
     */
    int page = 1;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        clsAlbumId = getIntent().getStringExtra("clsAlbumId");
        schoolId = getIntent().getStringExtra("schoolId");
        setTtle("选择幼儿");
        // initView binds recyclerView, which initAdapter needs before it can set the adapter and
        // empty view.
        initView();
        initRefreshView();
        initAdapter();

        getList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selected_all_tv:
                // The flag is flipped first and changeButtonStatus then applies it to every row,
                // so a tap while all are selected clears them all.
                IS_SELECT_ALL = !IS_SELECT_ALL;
                changeButtonStatus();
                break;
            case R.id.sure_tv:
                // Whatever selection is on screen is sent; with nothing selected every child goes
                // out with operType "3".
                postList();
                break;
        }
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        selectedAllTv = (TextView) findViewById(R.id.selected_all_tv);
        selectedAllTv.setOnClickListener(this);
        sureTv = (Button) findViewById(R.id.sure_tv);
        sureTv.setOnClickListener(this);
    }

    private void initRefreshView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLoadMore = false;
                page = 1;
                getList();
            }
        });
        // Keeps existing rows and asks for the next page. page is advanced before the request and
        // stepped back by the callback on failure, so with page 1 loaded a load-more sends
        // currentPage 2, and on error page returns to 1 for the next try.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLoadMore = true;
                page++;
                getList();
            }
        });
    }

    private void initAdapter() {
        mAdapter = new GrowthSelectChildAdapter(childList);
        recyclerView.setAdapter(mAdapter);
        // The empty layout is shown while childList has no entries.
        mAdapter.setEmptyView(R.layout.empty_rcv, recyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position check ignores a tap whose index is past the end of the adapter's
                // data, such as one arriving after a refresh cleared the list.
                if (adapter.getData().size() > position) {
                    GrowthStuBean bean = (GrowthStuBean) adapter.getData().get(position);
                    bean.setSelected(!bean.isSelected());
                    // checkStatus reads childList, not the adapter, to decide whether every row is
                    // now selected.
                    checkStatus();
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * allMatch is true for an empty list, so with no children loaded the icon shows as selected.
     * With three children of which two are selected the flag is false; selecting the third makes
     * it true.
     */
    private void checkStatus() {
        IS_SELECT_ALL = Stream.of(childList).allMatch(t -> t.isSelected());
        changeStatus();
    }

    /**
     * Unlike checkStatus, which derives the flag from the rows, this pushes the flag onto every
     * row after updating the icon.
     */
    private void changeButtonStatus() {
        changeStatus();
        if (IS_SELECT_ALL) {
            selectedAll();
        } else {
            cancelAll();
        }
    }

    /**
     * Only swaps the start drawable of the select-all text; the rows are not touched here.
     */
    private void changeStatus() {
        if (IS_SELECT_ALL) {
            selectedAllTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.selected, 0, 0, 0);
        } else {
            selectedAllTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.unselect, 0, 0, 0);
        }
    }

    private void cancelAll() {
        Stream.of(childList).forEach(t -> t.setSelected(false));
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void selectedAll() {
        Stream.of(childList).forEach(t -> t.setSelected(true));
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * userId is sent as an empty string when there is no current user; pageSize is fixed at 100.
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
        params.put("clsAlbumId", clsAlbumId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        params.put("pageSize", "100");
        params.put("currentPage", "" + page);
        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.school-album.example/sns/clsAlbum/stuList";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String body, String url) {
                GrowthStuListInfo result = GsonUtil.GsonToBean(body, GrowthStuListInfo.class);
                if (result != null) {
                    if ("000000".equals(result.getReturnCode())) {
                        // A refresh response replaces the list, a load-more response is appended
                        // to it.
                        if (!isLoadMore) {
                            childList.clear();
                        }
                        if (result.getResult() != null && ListUtil.isNotNull(result.getResult().getList())) {
                            for (int i = 0; i < result.getResult().getList().size(); i++) {
                                String statusName = "";
                                // Status codes "1" to "4" each map to a parenthesised label; any
                                // other code leaves the label empty.
                                switch (result.getResult().getList().get(i).getStuSts()) {
                                    case "1":
                                        statusName = "(在班)";
                                        break;
                                    case "2":
                                        statusName = "(调班)";
                                        break;
                                    case "3":
                                        statusName = "(结业)";
                                        break;
                                    case "4":
                                        statusName = "(离校)";
                                        break;
                                }
                                GrowthStuBean bean = new GrowthStuBean();
                                bean.setStuName(result.getResult().getList().get(i).getStuName());
                                // stuId is turned into a string by concatenation, so postList
                                // sends it as text.
                                bean.setStuId("" + result.getResult().getList().get(i).getStuId());
                                bean.setStuSts(result.getResult().getList().get(i).getStuSts());
                                bean.setStuStsName(statusName);
                                // Starts selected only when the server's choose status is "1"; the
                                // raw value is kept as onServiceStuSts.
                                bean.setSelected("1".equals(result.getResult().getList().get(i).getStuChooseSts()));
                                bean.setOnServiceStuSts(result.getResult().getList().get(i).getStuChooseSts());
                                childList.add(bean);
                            }
                        }

                        // Recomputed after every matching response, even one with no list, so the
                        // select-all icon follows the rows now loaded.
                        checkStatus();
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Any other return code undoes the page advance of a load-more before
                        // showing the server message.
                        if (isLoadMore) {
                            page--;
                        }
                        Toast.makeText(GrowthMakingSelectChildActivity.this, "" + result.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Same rollback for a failed request, so the next load-more asks for the same page
                // again.
                if (isLoadMore) {
                    page--;
                }
            }

            @Override
            public void onFinish() {
                // Always hides the loading view and ends both animations, whichever gesture
                // started the request.
                dissLoading();
                refreshLayout.finishLoadMore(true);
                refreshLayout.finishRefresh(true);
            }
        };
        OkHttpUtil.post(requestOption);
    }

    /**
     * Sends one entry per loaded child, not only the selected ones: operType "1" when selected and
     * "3" when not. Children A selected and B not give [{stuId A, operType 1, stuName A}, {stuId
     * B, operType 3, stuName B}].
     */
    private void postList() {
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
        }
        List<Map<String, String>> list = new ArrayList<>();
        Stream.of(childList).forEach(t -> {
            Map<String, String> map = new HashMap<>();
            map.put("stuId", t.getStuId());
            map.put("operType", t.isSelected() ? "1" : "3");
            map.put("stuName", t.getStuName());
            list.add(map);
        });
        Map<String, Object> params = new HashMap<>();
        params.put("gdnId", schoolId);
        params.put("userId", userId);
        params.put("clsAlbumId", clsAlbumId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        params.put("stuList", list);
        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.school-album.example/sns/clsAlbum/stuMgr";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String body, String url) {
                BaseResponseBean result = GsonUtil.GsonToBean(body, BaseResponseBean.class);
                if (result != null) {
                    // On the matching code it shows the message, posts a growth_change_child
                    // REFRESH event through EventBus for any subscribers, and finishes; otherwise
                    // it only shows the message and the screen stays open for another try.
                    if ("000000".equals(result.getCode())) {
                        Toast.makeText(GrowthMakingSelectChildActivity.this, "" + result.getMessage(), Toast.LENGTH_SHORT).show();
                        PublicEvent event = new PublicEvent("growth_change_child", PublicEvent.EventType.REFRESH);
                        EventBus.getDefault().post(event);
                        finish();
                    } else {
                        Toast.makeText(GrowthMakingSelectChildActivity.this, "" + result.getMessage(), Toast.LENGTH_SHORT).show();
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

    @Override
    protected int setLayout() {
        return R.layout.activity_growth_making_select_child;
    }
}
