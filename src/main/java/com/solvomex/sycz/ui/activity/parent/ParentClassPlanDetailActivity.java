/*
 * Loads a student's class plans from the server and lists them, opening a plan's picture full
 * screen when its row is tapped. onActivityCreate reads the student id, binds the RecyclerView and
 * SmartRefreshLayout, creates the adapter over mList, and makes the first getList call. getList
 * posts one request for page 1 with up to 500 entries. When the parsed return code matches, the
 * callback clears and refills mList in place and notifies the adapter, so the adapter must keep
 * wrapping that same list object. A pull-to-refresh repeats the same full reload, and onFinish
 * ends the refresh animation and hides the loading indicator.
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
import com.solvomex.sycz.adapter.ParentClassPlanAdapter;
import com.solvomex.sycz.bean.BrowseBigImgBean;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.ParentClassPlanBean;
import com.solvomex.sycz.bean.ParentClassPlanRspBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.ui.activity.all.ClassPhotosBigImgActivity;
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

public class ParentClassPlanDetailActivity extends BaseTitleActivity {


    /**
     * The student id is passed under the "stuId" key, the same key onActivityCreate reads back.
     */
    public static void startTo(Context context,String stuId){
        Intent intent = new Intent(context,ParentClassPlanDetailActivity.class);
        intent.putExtra("stuId",stuId);
        context.startActivity(intent);
    }


    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Read before getList runs, because the request sends it as the stuId parameter; a launch
        // without the extra leaves it null.
        stuId = getIntent().getStringExtra("stuId");
        setTtle("班级计划");
        // Order matters: initView assigns both recyclerView and refreshLayout, which
        // initRefreshView and initAdapter then use, and getList comes last so its response finds
        // the adapter already set.
        initView();
        initRefreshView();
        initAdapter();
        getList();
    }


    @Override
    protected int setLayout() {
        return R.layout.activity_parent_class_plan_detail;
    }

    protected RecyclerView recyclerView;
    private void initView(){
        recyclerView = findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = findViewById(R.id.refreshLayout);

    }

    protected SmartRefreshLayout refreshLayout;
    private void initRefreshView() {
        // Every pull reloads the full list from page 1; there is no paging state to reset.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getList();
            }
        });
    }

    /**
     * Owned by this activity and shared with the adapter, so getList's callback changes it in
     * place rather than replacing it.
     */
    List<ParentClassPlanBean> mList = new ArrayList<>();
    ParentClassPlanAdapter adapter;



    private void initAdapter(){
        adapter = new ParentClassPlanAdapter(mList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.more_tv && adapter != null && adapter.getData().size() > position) {
                ParentClassPlanBean bean = (ParentClassPlanBean) adapter.getData().get(position);
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores positions outside the current data, for example position 3 when the list
                // holds 3 plans.
                if (adapter.getData().size() <= position){
                    return;
                }
                ParentClassPlanBean classPlanBean = (ParentClassPlanBean) adapter.getData().get(position);
                if (classPlanBean != null){
                    // Only this plan's picture is wrapped in a one-element list, so the viewer
                    // opens at index 0 showing that single image.
                    ArrayList<BrowseBigImgBean> dataList = new ArrayList<BrowseBigImgBean>();
                    BrowseBigImgBean bean = new BrowseBigImgBean();
                    bean.setPic(classPlanBean.getPic());
                    dataList.add(bean);
                    ClassPhotosBigImgActivity.stater(ParentClassPlanDetailActivity.this,"班级计划",0,true,false,dataList);
                }

            }
        });
    }

    private void getList(){
        // Without login data or a current user, userId stays an empty string and the request is
        // still sent.
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null){
            userId = loginData.getCurrentUserInfo().getUserId();
        }
        Map<String,String> params = new HashMap<>();
        params.put("userId",userId);
        params.put("stuId",stuId);
        // One request for page 1 with a size of 500 fetches the whole list; this screen has no
        // load-more.
        params.put("pageSize","500");
        params.put("currentPage","1");
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        RequestOption option = new RequestOption();
        option.url = "https://api.school-app.example/gdn/moreClsPlan/list";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String s, String s2) {
                ParentClassPlanRspBean bean = GsonUtil.GsonToBean(s,ParentClassPlanRspBean.class);
                // The list is touched only when the body parses and its return code equals
                // "000000". Otherwise mList keeps its old rows, and a toast with the server
                // message appears only if the body parsed.
                if (bean != null && "000000".equals(bean.getReturnCode())){
                    // Clearing comes before the result check, so a matching response with a null
                    // or empty list empties the screen.
                    mList.clear();
                    if (bean.getResult() != null && ListUtil.isNotNull(bean.getResult().getList())){
                        for (int i = 0; i < bean.getResult().getList().size(); i++) {
                            ParentClassPlanBean classPlanBean = new ParentClassPlanBean();
                            classPlanBean.setTitleVisiable(false);
                            // Each server row is copied into a ParentClassPlanBean with the title
                            // hidden; ids become strings by concatenation with an empty string.
                            classPlanBean.setPlanId(bean.getResult().getList().get(i).getPlanId() + "");
                            classPlanBean.setStuId(bean.getResult().getList().get(i).getStuId() + "");
                            classPlanBean.setStartDate(bean.getResult().getList().get(i).getStartDt());
                            classPlanBean.setEndDate(bean.getResult().getList().get(i).getEndDt());
                            classPlanBean.setPic(bean.getResult().getList().get(i).getPlanPic());
                            mList.add(classPlanBean);
                        }
                    }
                    if (adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    if (bean != null){
                        Toast.makeText(ParentClassPlanDetailActivity.this,""+bean.getReturnMsg(),Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {
                // In OkGo's callback flow onFinish follows either onSuccess or onError, so the
                // refresh header and loading indicator close in both cases.
                refreshLayout.finishRefresh(true);
                dissLoading();
            }
        };
        OkHttpUtil.post(option);

    }



    private String stuId;

}
