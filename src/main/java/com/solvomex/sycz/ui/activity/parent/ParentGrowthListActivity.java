/*
 * Lists a student's growth albums page by page and opens a tapped album in the page-by-page
 * preview. onActivityCreate reads the title, school id and student id from the intent, builds the
 * list, refresh layout and adapter, and loads page 1. page and isLoadMore are shared between the
 * refresh and load-more listeners and the request callback. A refresh resets page to 1 and the
 * next successful response replaces mList, while load-more advances page and the response appends
 * to mList. When a load-more request fails, page is stepped back so the next attempt asks for the
 * same page.
 */
package com.solvomex.sycz.ui.activity.parent;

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
import com.solvomex.sycz.adapter.ParentGrowthListAdapter;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.ParentGrowthBean;
import com.solvomex.sycz.bean.net.ParentGrowthLIst;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.ui.activity.all.GrowthPreViewByPageActivity;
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

/**
 * 家长 孩子成长册列表
 */

public class ParentGrowthListActivity extends BaseTitleActivity {

    /**
     * title carries the student name used to build the screen title; stuId and schoolId are sent
     * with every list request.
     */
    public static void startTo(Context context, String title, String stuId,String schoolId){
        Intent intent = new Intent(context,ParentGrowthListActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("stuId",stuId);
        intent.putExtra("schoolId",schoolId);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        stuName = getIntent().getStringExtra("title");
        schoolId = getIntent().getStringExtra("schoolId");
        stuId = getIntent().getStringExtra("stuId");
        // The title is the student name plus a fixed suffix; a missing extra makes the name part
        // the text "null".
        setTtle(stuName+"成长册");
        initView();
        initRefreshView();
        initAdapter();
        getList();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_parent_growth_list;
    }

    protected RecyclerView recyclerView;

    private void initView(){
        recyclerView = findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    RefreshLayout refreshLayout;

    private void initRefreshView(){
        // Looked up here rather than in initView, so this must run after the layout from setLayout
        // is inflated.
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh drops back to page 1 and tells the response to replace rather than
                // append.
                isLoadMore = false;
                page = 1;
                getList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advances the page before requesting; after pages 1 and 2 have loaded, the next
                // pull asks for page 3 and appends its rows.
                isLoadMore = true;
                page ++;
                getList();
            }
        });
    }


    ParentGrowthListAdapter mAdapter;
    List<ParentGrowthBean> mList = new ArrayList<>();

    private void initAdapter(){
        mAdapter = new ParentGrowthListAdapter(mList);
        recyclerView.setAdapter(mAdapter);

        // BaseQuickAdapter shows this layout whenever mList has no rows, including after a refresh
        // that returns nothing.
        mAdapter.setEmptyView(R.layout.empty_rcv,recyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ParentGrowthBean growthBean = (ParentGrowthBean) adapter.getData().get(position);
                // The preview gets the student's name plus both the student album id and the class
                // album id of the tapped row.
                GrowthPreViewByPageActivity.startToStuGrowthByParent(ParentGrowthListActivity.this,growthBean.getName(),growthBean.getStuAlbumId(),growthBean.getClsAlbumId());
            }
        });
    }

    String stuId = "";
    String stuName = "";
    String schoolId = "";
    /**
     * page is 1-based and sent as currentPage; isLoadMore, false by default, tells the callback
     * whether to clear mList first.
     */
    int page = 1;
    boolean isLoadMore;
    private void getList(){
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null){
            userId = loginData.getCurrentUserInfo().getUserId();
        }
        Map<String,String> params = new HashMap<>();
        params.put("gdnId",schoolId);
        params.put("userId",userId);
        params.put("stuId",stuId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        // Ten rows are requested per page, and currentPage carries the page counter as a string,
        // for example "3".
        params.put("pageSize","10");
        params.put("currentPage",page+"");
        RequestOption option = new RequestOption();
        option.url = "https://api.school-app.example/sns/moreClsAlbum/byParent";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String s, String s2) {
                ParentGrowthLIst bean = GsonUtil.GsonToBean(s,ParentGrowthLIst.class);
                // Only a parsed body with return code "000000" changes mList. Otherwise a parsed
                // body's message is toasted and the rows stay as they were.
                if (bean != null && "000000".equals(bean.getReturnCode())){
                // On refresh the old rows are cleared before the result is checked, so an empty
                // first page empties the list. On load-more, new rows go after the existing ones.
                if (!isLoadMore){
                    mList.clear();
                }
                if (bean.getResult() != null && ListUtil.isNotNull(bean.getResult().getList())){
                    for (int i = 0; i < bean.getResult().getList().size(); i++) {
                        ParentGrowthLIst.ResultBean.ListBean list = bean.getResult().getList().get(i);
                        ParentGrowthBean growthBean = new ParentGrowthBean();
                        growthBean.setClsAlbumId(list.getClsAlbumId());
                        growthBean.setTplId(list.getTplId());
                        growthBean.setTplName(list.getTplName());
                        growthBean.setStuId(list.getStuId());
                        growthBean.setName(list.getStuName());
                        growthBean.setDate(list.getSubmitPrintDt());
                        growthBean.setPic(list.getTplFrntPic());
                        growthBean.setPageNum(list.getPageCnt());
                        growthBean.setStuAlbumId(list.getStuAlbumId());
                        mList.add(growthBean);
                    }
                }
                if (mAdapter != null){
                    mAdapter.notifyDataSetChanged();
                }
            }else {
                if (bean != null){
                    Toast.makeText(ParentGrowthListActivity.this,""+bean.getReturnMsg(),Toast.LENGTH_SHORT).show();
                }
            }
            }

            @Override
            public void onError(Response<String> response) {
                // Undoes the increment from onLoadMore so a retry requests the same page; a failed
                // refresh leaves page at 1.
                if (isLoadMore){
                    page --;
                }
            }

            @Override
            public void onFinish() {
                // Both indicators are finished because the same callback serves refresh and
                // load-more requests alike.
                if (refreshLayout != null){
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                }
                dissLoading();
            }
        };
        OkHttpUtil.post(option);

    }

}
