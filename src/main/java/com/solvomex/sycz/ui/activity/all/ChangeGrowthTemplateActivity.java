/*
 * Loads the growth-record template themes for one school from the server and lets the user pick a
 * template: themes fill the left list and the templates of the selected theme fill a two-column
 * grid. The tplId, pageType, curPageNum and schoolId extras written by startTo are read in
 * onActivityCreate and sent with every getList request. Two lists are shared with the adapters and
 * are changed in place, so each change must be followed by a notifyDataSetChanged call. Tapping a
 * template posts it on the default EventBus as a "change_template" event and closes the screen;
 * pull-to-refresh resets to page 1 and reloads.
 */
package com.solvomex.sycz.ui.activity.all;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.annimon.stream.Stream;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.GrowthTemplateAdapter;
import com.solvomex.sycz.adapter.ThemesAdapter;
import com.solvomex.sycz.bean.GrowthTemplateBean;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.ThemeInfo;
import com.solvomex.sycz.bean.net.SelectModelBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.tool.GirdTwoDividerDecoration;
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

//选择成长记录模板
public class ChangeGrowthTemplateActivity extends BaseTitleActivity {

    protected RecyclerView leftRcv;
    protected RecyclerView recyclerView;
    /**
     * Backing list of themesAdapter; the adapter is built on this same instance, so it is only
     * cleared and refilled, never reassigned.
     */
    List<ThemeInfo> titleList = new ArrayList<>();
    /**
     * Backing list of mAdapter, holding the templates of the currently selected theme, copied out
     * of that theme's ThemeInfo.
     */
    List<GrowthTemplateBean> templateList = new ArrayList<>();
    ThemesAdapter themesAdapter;
    GrowthTemplateAdapter mAdapter;

    /**
     * These defaults are replaced in onActivityCreate by getStringExtra, which yields null when an
     * extra is absent; only pageType is turned back into an empty string before being sent.
     */
    String tplId = "";
    String pageType = "";
    String curPageNum = "";
    String schoolId;
    /**
     * Sent as currentPage; it is set back to 1 on refresh.
     */
    int page = 1;
    /**
     * While false, a successful response replaces both lists instead of appending to them, and the
     * first theme is auto-selected.
     */
    boolean isLoadMore;
    RefreshLayout refreshLayout;

    public static void startTo(Context context, String tplId, String pageType,String curPageNum, String schoolId) {
        Intent intent = new Intent(context, ChangeGrowthTemplateActivity.class);
        intent.putExtra("tplId", tplId);
        intent.putExtra("pageType", pageType);
        intent.putExtra("curPageNum", curPageNum);
        intent.putExtra("schoolId", schoolId);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_select_growth_template;
    }


    @Override
    protected void onActivityCreate(Bundle myInstance) {
        setTtle("选择模板");
        tplId = getIntent().getStringExtra("tplId");
        pageType = getIntent().getStringExtra("pageType");
        curPageNum = getIntent().getStringExtra("curPageNum");
        schoolId = getIntent().getStringExtra("schoolId");
        // Views must be found before adapters are attached to them, and both must exist before
        // getList, whose callback notifies the adapters and closes the refresh layout.
        initView();
        initRefreshView();
        initAdapter();
        getList();
    }

    private void initRefreshView() {

        refreshLayout = findViewById(R.id.refresh_lay);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh is a full reload: clearing isLoadMore makes onSuccess drop the old
                // themes before adding the new ones.
                isLoadMore = false;
                page = 1;
                getList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.finishLoadMore(2000);
            }
        });

    }

    private void initView() {
        recyclerView = findViewById(R.id.rcv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        GirdTwoDividerDecoration decoration = new GirdTwoDividerDecoration(this, 0, 10);
        recyclerView.addItemDecoration(decoration);

        leftRcv = findViewById(R.id.left_rcv);
        leftRcv.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initAdapter() {
        // mAdapter shares templateList, so the theme click handler and onSuccess update the grid
        // by mutating that list.
        mAdapter = new GrowthTemplateAdapter(templateList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // adapter.getData() is templateList here, so position indexes the templates of the
                // selected theme.
                GrowthTemplateBean bean = (GrowthTemplateBean) adapter.getData().get(position);
                if (bean != null) {
                    // The whole GrowthTemplateBean travels as the event payload; finish only runs
                    // once the event has been posted.
                    PublicEvent event = new PublicEvent("change_template", PublicEvent.EventType.DATA);
                    event.setT(bean);
                    EventBus.getDefault().post(event);
                    finish();
                }
            }
        });


        themesAdapter = new ThemesAdapter(titleList);
        leftRcv.setAdapter(themesAdapter);

        themesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Clearing every flag before setting the tapped one keeps exactly one theme marked
                // as selected.
                Stream.of(titleList).forEach(info -> info.setSelected(false));

                ThemeInfo info = (ThemeInfo) adapter.getData().get(position);
                info.setSelected(true);
                adapter.notifyDataSetChanged();

                // The grid is swapped to the tapped theme's templates, e.g. tapping a theme with 4
                // pages leaves templateList with those 4 beans.
                templateList.clear();
                templateList.addAll(info.getTemplateList());
                mAdapter.notifyDataSetChanged();
            }
        });
    }


    private void getList() {

        // Without login data or a current user the request goes out with an empty userId.
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
        }

        Map<String, String> paramPairs = new HashMap<>();
        paramPairs.put("gdnId", schoolId);
        paramPairs.put("userId", userId);
        paramPairs.put("ucode", DeviceUtil.getPhoneIMEI(this));
        paramPairs.put("tplId", tplId);
        // With a page size of 1000 the whole template list is expected in a single response.
        paramPairs.put("pageSize", "1000");
        paramPairs.put("currentPage", page + "");
        paramPairs.put("curPageNum", curPageNum);
        paramPairs.put("pageType", pageType == null ? "" : pageType);

        RequestOption option = new RequestOption();
        option.url = "https://api.campus.example/sns/albumTplPage/list";
        option.params = paramPairs;
        option.jsonStringCb = new AbsJsonStringCb() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String s, String key) {
                SelectModelBean bean = GsonUtil.GsonToBean(s, SelectModelBean.class);
                // Only a response whose return code equals this constant updates the lists; any
                // other parsed response shows its return message as a toast.
                if (bean != null && "000000".equals(bean.getReturnCode())) {
                    if (!isLoadMore) {
                        titleList.clear();
                        templateList.clear();
                    }

                    if (bean.getResult() != null && ListUtil.isNotNull(bean.getResult().getThemeList())) {


                        // Each theme becomes a ThemeInfo with its id turned into a string, and
                        // each of its pages becomes a GrowthTemplateBean carrying the theme name,
                        // the page id as a string, the page name and the page picture.
                        for (int i = 0; i < bean.getResult().getThemeList().size(); i++) {
                            ThemeInfo info = new ThemeInfo(bean.getResult().getThemeList().get(i).getThemeName()
                                    , bean.getResult().getThemeList().get(i).getThemeId() + "");
                            // A theme with no pages is still added to titleList, but no template
                            // list is set on it.
                            if (ListUtil.isNotNull(bean.getResult().getThemeList().get(i).getPageList())) {
                                List<GrowthTemplateBean> list = new ArrayList<>();
                                for (int j = 0; j < bean.getResult().getThemeList().get(i).getPageList().size(); j++) {
                                    GrowthTemplateBean templateBean = new GrowthTemplateBean();
                                    templateBean.setThemeName(bean.getResult().getThemeList().get(i).getThemeName());
                                    templateBean.setPageId(bean.getResult().getThemeList().get(i).getPageList().get(j).getPageId() + "");
                                    templateBean.setPageName(bean.getResult().getThemeList().get(i).getPageList().get(j).getPageName());
                                    templateBean.setPic(bean.getResult().getThemeList().get(i).getPageList().get(j).getPagePic());
                                    list.add(templateBean);
                                }
                                info.setTemplateList(list);
                            }
                            // Themes keep the order in which the server returned them.
                            titleList.add(info);
                        }

                    }

                    // After a full load the first theme is marked selected and its templates are
                    // shown, matching what a tap on it would do.
                    if (ListUtil.isNotNull(titleList) && !isLoadMore) {
                        titleList.get(0).setSelected(true);
                        templateList.addAll(titleList.get(0).getTemplateList());
                    }

                    // Both adapters are notified because both backing lists may have changed.
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }

                    if (themesAdapter != null) {
                        themesAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (bean != null) {
                        Toast.makeText(ChangeGrowthTemplateActivity.this, "" + bean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFinish() {
                // The refresh header and load-more footer are closed and the loading dialog opened
                // in onStart is hidden here, whether or not the response counted as success.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore(true);
                    refreshLayout.finishRefresh(true);
                }
                dissLoading();
            }

            @Override
            public void onError(Response<String> response) {

            }
        };

        OkHttpUtil.post(option);
    }
}
