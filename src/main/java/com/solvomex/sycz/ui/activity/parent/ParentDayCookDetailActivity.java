/*
 * Loads a student's daily recipes and lists them, opening a recipe's picture full screen on tap.
 * onActivityCreate reads the student id, binds the list and refresh layout, builds the adapter
 * over mList and calls getList. getList posts one request for page 1 with up to 500 entries.
 * Recipe rows are mapped into ParentClassPlanBean, with the recipe id in the plan id field and the
 * recipe picture in pic, so ParentClassPlanAdapter displays them unchanged. Pull-to-refresh
 * repeats the full reload, and onFinish closes the refresh animation and the loading indicator.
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
import com.solvomex.sycz.bean.net.ParentDayCookBean;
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

public class ParentDayCookDetailActivity extends BaseTitleActivity {


    /**
     * The student id is passed under "stuId", the key onActivityCreate reads back.
     */
    public static void startTo(Context context,String stuId){
        Intent intent = new Intent(context,ParentDayCookDetailActivity.class);
        intent.putExtra("stuId",stuId);
        context.startActivity(intent);
    }


    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Must be set before getList, which sends it as the stuId parameter; a launch without the
        // extra leaves it null.
        stuId = getIntent().getStringExtra("stuId");
        setTtle("每日食谱");
        // initView assigns recyclerView and refreshLayout, which initRefreshView and initAdapter
        // rely on, and getList runs last so the adapter exists when the response arrives.
        initView();
        initRefreshView();
        initAdapter();
        getList();
    }


    @Override
    protected int setLayout() {
        return R.layout.activity_parent_day_cook_detail;
    }

    protected RecyclerView recyclerView;
    private void initView(){
        recyclerView = findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = findViewById(R.id.refreshLayout);

    }

    protected SmartRefreshLayout refreshLayout;
    private void initRefreshView() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Each pull reloads everything from page 1, as there is no page counter on this
                // screen.
                getList();
            }
        });
    }

    /**
     * Typed with the class plan bean so ParentClassPlanAdapter can render recipes; the request
     * callback refills it in place, keeping the adapter's reference valid.
     */
    List<ParentClassPlanBean> mList = new ArrayList<>();
    ParentClassPlanAdapter adapter;



    private void initAdapter(){
        adapter = new ParentClassPlanAdapter(mList);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Returns for a null adapter or a position outside the current data, such as
                // position 5 on a 5-row list.
                if (adapter == null || adapter.getData().size() <= position){
                    return;
                }
                ParentClassPlanBean classPlanBean = (ParentClassPlanBean) adapter.getData().get(position);
                if (classPlanBean != null){
                    // The viewer receives a one-element list holding only this recipe's picture
                    // and opens at index 0.
                    ArrayList<BrowseBigImgBean> dataList = new ArrayList<BrowseBigImgBean>();
                    BrowseBigImgBean bean = new BrowseBigImgBean();
                    bean.setPic(classPlanBean.getPic());
                    dataList.add(bean);
                    ClassPhotosBigImgActivity.stater(ParentDayCookDetailActivity.this,"每日食谱",0,true,false,dataList);
                }

            }
        });
    }

    private void getList(){
        LoginData loginData = LoginDataUtil.getLoginData();
        // userId falls back to an empty string when no login data or current user exists, and the
        // request still goes out.
        String userId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null){
            userId = loginData.getCurrentUserInfo().getUserId();
        }
        Map<String,String> params = new HashMap<>();
        params.put("userId",userId);
        params.put("stuId",stuId);
        // A page size of 500 on page 1 loads the whole list in one call.
        params.put("pageSize","500");
        params.put("currentPage","1");
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        RequestOption option = new RequestOption();
        option.url = "https://api.school-app.example/gdn/moreClsRecipe/list";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String s, String s2) {
                ParentDayCookBean bean = GsonUtil.GsonToBean(s,ParentDayCookBean.class);
                // mList changes only when the body parses and its return code equals "000000".
                // Otherwise the rows stay, and a parsed body's message is toasted.
                if (bean != null && "000000".equals(bean.getReturnCode())){
                    // Cleared before the result is checked, so a matching response with no list
                    // leaves the screen empty.
                    mList.clear();
                    if (bean.getResult() != null && ListUtil.isNotNull(bean.getResult().getList())){
                        for (int i = 0; i < bean.getResult().getList().size(); i++) {
                            ParentClassPlanBean classPlanBean = new ParentClassPlanBean();
                            classPlanBean.setTitleVisiable(false);
                            // The recipe id fills the plan id slot and the recipe picture fills
                            // pic, the field the item click hands to the viewer.
                            classPlanBean.setPlanId(bean.getResult().getList().get(i).getRecipeId() + "");
                            classPlanBean.setStuId(bean.getResult().getList().get(i).getStuId() + "");
                            classPlanBean.setStartDate(bean.getResult().getList().get(i).getStartDt());
                            classPlanBean.setEndDate(bean.getResult().getList().get(i).getEndDt());
                            classPlanBean.setPic(bean.getResult().getList().get(i).getRecipePic());
                            mList.add(classPlanBean);
                        }
                    }
                    if (adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    if (bean != null){
                        Toast.makeText(ParentDayCookDetailActivity.this,""+bean.getReturnMsg(),Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {
                // onFinish runs after success or error in OkGo's flow, so both the refresh header
                // and the loading indicator close either way.
                refreshLayout.finishRefresh(true);
                dissLoading();
            }
        };
        OkHttpUtil.post(option);

    }



    private String stuId;

}
