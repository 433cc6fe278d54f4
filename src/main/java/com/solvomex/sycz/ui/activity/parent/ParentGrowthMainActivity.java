/*
 * Shows a parent's list of growth albums and lets them open one. onActivityCreate sets the title,
 * binds the RecyclerView and pull-to-refresh layout, and attaches an adapter over the shared
 * mList. It then calls getList, which posts the current user id and device code. On a success
 * return code, getList rebuilds mList from the response and notifies the adapter. Pulling to
 * refresh runs the same request again, and tapping a row opens ParentGrowthListActivity for that
 * row's student.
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
import com.solvomex.sycz.adapter.ParentGrowthAdapter;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.ParentGrowthBean;
import com.solvomex.sycz.bean.net.ParentGrowthLIst;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
*成长册（家长）主页面
* */
public class ParentGrowthMainActivity extends BaseTitleActivity {

    protected RecyclerView recyclerView;
    /**
     * getList clears and refills this same list instance before calling notifyDataSetChanged,
     * instead of assigning a new list to the field.
     */
    List<ParentGrowthBean> mList = new ArrayList<>();
    ParentGrowthAdapter mAdapter;

    RefreshLayout refreshLayout;

    int page = 1;
    boolean isLoadMore;


    /**
     * Takes no extras; everything the screen shows comes from the request in getList.
     */
    public static void startTo(Context context){
        Intent intent = new Intent(context,ParentGrowthMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_parent_growth_main;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("成长册");
        // initView must run before initAdapter, which calls setAdapter on recyclerView.
        // initAdapter must run before getList, whose success callback uses mAdapter.
        initView();
        initRefreshView();
        initAdapter();
        getList();
    }


    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
    }



    private void initRefreshView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull resets the paging fields to the first page and not-loading-more, then
                // reloads; onFinish of that request ends the refresh animation.
                isLoadMore = false;
                page = 1;
                getList();
            }
        });
    }

    private void initAdapter() {
        mAdapter = new ParentGrowthAdapter(mList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores positions outside the current data. For example, a position of 3 with
                // only 3 items does nothing.
                if(adapter.getData().size() > position) {
                    ParentGrowthBean item = (ParentGrowthBean) adapter.getData().get(position);
                    /*查看家长端成长册详情*/
                    ParentGrowthListActivity.startTo(ParentGrowthMainActivity.this,item.getName(),item.getStuId(),"");
                }
            }
        });
    }

    /*获取成长册列表*/
    private void getList(){
        LoginData loginData = LoginDataUtil.getLoginData();
        // Stays an empty string when there is no login data or no current user info, so the
        // request is still sent, with an empty userId.
        String userId =  "";
        if(loginData != null && loginData.getCurrentUserInfo() != null){
            userId = loginData.getCurrentUserInfo().getUserId();
        }
        Map<String,String> param = new HashMap<>();
        param.put("userId",userId);
        // ucode is whatever DeviceUtil.getPhoneIMEI returns for this activity.
        param.put("ucode", DeviceUtil.getPhoneIMEI(this));

        RequestOption options = new RequestOption();
        options.url = "https://api.school-app.example/sns/clsAlbum/byParent";
        options.params = param;
        // showLoading in onStart is paired with dissLoading in onFinish, so the indicator is
        // hidden in the finish step and not only on success.
        options.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String result, String msg) {
                ParentGrowthLIst fBean = GsonUtil.GsonToBean(result,ParentGrowthLIst.class);
                // Only a return code equal to "000000" takes this branch. Any other non-null bean
                // shows its returnMsg in a toast and leaves mList as it was. The "" +
                // concatenation turns a null message into the text "null". A null bean shows
                // nothing.
                if(fBean != null && "000000".equals(fBean.getReturnCode())){
                    // Clearing first makes a refresh replace the rows instead of appending. A
                    // success with a null result or an empty list leaves mList empty.
                    mList.clear();
                    if(fBean.getResult() != null && ListUtil.isNotNull(fBean.getResult().getList())){
                        // Four fields are copied under new names: stuName to name, submitPrintDt
                        // to date, tplFrntPic to pic, and pageCnt to pageNum. The ids and template
                        // name keep their names.
                        for(int i = 0;i<fBean.getResult().getList().size();i++){
                            ParentGrowthLIst.ResultBean.ListBean item = fBean.getResult().getList().get(i);
                            ParentGrowthBean bean = new ParentGrowthBean();
                            bean.setClsAlbumId(item.getClsAlbumId());
                            bean.setTplId(item.getTplId());
                            bean.setTplName(item.getTplName());
                            bean.setStuId(item.getStuId());
                            bean.setName(item.getStuName());
                            bean.setDate(item.getSubmitPrintDt());
                            bean.setPic(item.getTplFrntPic());
                            bean.setPageNum(item.getPageCnt());
                            bean.setStuAlbumId(item.getStuAlbumId());
                            mList.add(bean);
                        }
                    }
                    // The empty-row layout is attached only after a successful response that
                    // yielded no entries.
                    if(ListUtil.isNull(mList)){
                        mAdapter.setEmptyView(R.layout.empty_rcv, recyclerView);
                    }
                    if(mAdapter != null){
                        mAdapter.notifyDataSetChanged();
                    }
                }else{
                    if(fBean != null){
                        Toast.makeText(ParentGrowthMainActivity.this, "" + fBean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {
                // Called after every request, including the first load, which was not started by a
                // pull.
                if(refreshLayout != null){
                    refreshLayout.finishRefresh(true);
                }
                dissLoading();
            }
        };
        OkHttpUtil.post(options);
    }





}
