/*
 * Shows a student's growth-album pages in a three-column grid and keeps the page-title counts in
 * step with them. initData calls getList, which posts a list request built from ids on the hosting
 * GrowthByPointViewActivity. getList stores the raw JSON in respStr, rebuilds growthList from it,
 * and posts a PageTitleEvent with finished/total counts. EventBus events then either patch one
 * page in place through changePic or reload the whole list. Item clicks pass respStr to the
 * page-preview screen, so changePic updates respStr along with growthList. The host must be a
 * GrowthByPointViewActivity, because getList and the click handler cast mActivity to it.
 */
package com.solvomex.sycz.ui.fragment.teacher;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.GrowthByPointAdapter;
import com.solvomex.sycz.bean.DtlPicInfo;
import com.solvomex.sycz.bean.GrowthByPointBean;
import com.solvomex.sycz.bean.GrowthListBean;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PageTitleEvent;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.tool.GridThreeDividerDecoration;
import com.solvomex.sycz.ui.activity.all.GrowthPreViewByPageActivity;
import com.solvomex.sycz.ui.activity.principal.GrowthByPointViewActivity;
import com.solvomex.sycz.ui.base.fragment.BaseTitleFragment;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 成长状态
 */
public class GrowthStatusFragment extends BaseTitleFragment{

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * When false, a successful load clears growthList before refilling it; the refresh listener
     * sets it to false.
     */
    boolean isLoadMore;
    protected RecyclerView recyclerView;
    RefreshLayout refreshLayout;
    GrowthByPointAdapter mAdapter;
    /**
     * Backing list shared with mAdapter. It is cleared and refilled in place rather than replaced,
     * so the adapter keeps observing the same instance.
     */
    List<GrowthByPointBean> growthList = new ArrayList<>();
    private String mParam1;
    private String mParam2;
    /**
     * Raw JSON from the last list response. changePic rewrites it after a photo change, and item
     * clicks hand it to the preview screen.
     */
    private String respStr;
    /**
     * Finished and total counts of growth-album pages, leaving out report page types. getList sets
     * both, and changePic adjusts countFinsh incrementally.
     */
    int countFinsh =0;
    int countTotal = 0;

    public GrowthStatusFragment() {
        // Required empty public constructor
    }

    public static GrowthStatusFragment newInstance(String param1, String param2) {
        GrowthStatusFragment fragment = new GrowthStatusFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected void onFragmentViewCreate(View rootView, Bundle savedInstanceState) {
        // Registration here is paired with unregistration in onDestroyView, so events reach the
        // fragment only while its view exists.
        EventBus.getDefault().register(this);
        initView(rootView);
        initRefreshView(rootView);
        initAdapter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(PublicEvent event) {
        if (event == null) return;
        // A photo event patches one page locally without a network call.
        if ("add_photos_sucess".equals(event.getTag())) {
            // The cast assumes the payload for this tag is a DtlPicInfo; any other type would
            // throw ClassCastException.
            DtlPicInfo dtlPicInfo = (DtlPicInfo) event.getT();
            if (dtlPicInfo != null) {
                changePic(dtlPicInfo);
            }
        }
        // Report add or delete reloads the list without the loading dialog, because report counts
        // come only from the server response.
        if("add_report_sucess".equals(event.getTag()) || "del_report_sucess".equals(event.getTag())){
            getList(false);
        }
    }

    /**
     * 更改图片
     */
    private void changePic(DtlPicInfo dtlPicInfo) {

        if(ListUtil.isNotNull(growthList)){
            // Linear search by dtlId; only the first matching page is changed.
            for (int j=0;j<growthList.size();j++){

                if(growthList.get(j).getDtlId() == dtlPicInfo.getDtlId()){
                    growthList.get(j).setPic(dtlPicInfo.getDtlPic());
                    growthList.get(j).setLocalPicPath(dtlPicInfo.getDtlPicLocalPath());
                    // Adjusts the count by the change in this page's state, assuming finishProg is
                    // 0 or 1. For example, countFinsh 3 with the page already finished and new
                    // finishProg 0 gives 3 + 0 - 1 = 2. An unfinished page with new finishProg 1
                    // gives 4.
                    countFinsh = countFinsh + dtlPicInfo.getFinishProg() - (growthList.get(j).isFinsh()?1:0);
                    growthList.get(j).setFinsh(dtlPicInfo.getFinishProg() == 1);
                    if (mAdapter != null) {
                        // Grid positions equal growthList indices, so j is also the adapter
                        // position.
                        mAdapter.notifyItemChanged(j);
                    }
                    break;
                }
            }
        }
        // The same dtlId is patched inside the stored JSON and then re-serialized, so the preview
        // screen receives the new picture and progress.
        GrowthListBean bean = GsonUtil.GsonToBean(respStr, GrowthListBean.class);
        if( bean != null && bean.getResult() != null && ListUtil.isNotNull(bean.getResult().getList())){
            for (int i=0;i<bean.getResult().getList().size();i++){
                if(dtlPicInfo.getDtlId() == bean.getResult().getList().get(i).getDtlId()){
                    bean.getResult().getList().get(i).setDtlPic(dtlPicInfo.getDtlPic());
                    bean.getResult().getList().get(i).setFinishProg(dtlPicInfo.getFinishProg());
                    break;
                }
            }
        }
        respStr = GsonUtil.GsonString(bean);

        // Only the growth-album text is refreshed; the second title text is posted empty.
        String text1 = "成长册(" + countFinsh + "/" + countTotal + ")";
        EventBus.getDefault().post(new PageTitleEvent(text1,""));

    }

    private void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Three columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
    }

    private void initRefreshView(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isLoadMore = false;
                // page is reset to 1 before reloading; it is sent as currentPage.
                page =1;
                getList(false);
            }

        });
    }

    private void initAdapter(){

        //分割线
        GridThreeDividerDecoration decoration = new GridThreeDividerDecoration(mActivity, Color.parseColor("#00000000"), 10);
        recyclerView.addItemDecoration(decoration);
        mAdapter = new GrowthByPointAdapter(growthList);
        recyclerView.setAdapter(mAdapter);

        // position is the grid position of the tapped growth page, passed along with respStr to
        // the page preview.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                //跳转到页预览
                GrowthPreViewByPageActivity.startToStuGrowth(mActivity,

                        ((GrowthByPointViewActivity)mActivity).stuId,
                        ((GrowthByPointViewActivity)mActivity).name,
                        ((GrowthByPointViewActivity)mActivity).stuAlbumId,
                        ((GrowthByPointViewActivity)mActivity).clsAlbumId,
                        ((GrowthByPointViewActivity)mActivity).classId,
                        position,
                        ((GrowthByPointViewActivity)mActivity).schoolId,
                        ((GrowthByPointViewActivity)mActivity).sex,
                        ((GrowthByPointViewActivity)mActivity).age,
                        ((GrowthByPointViewActivity)mActivity).IS_CAN_EDIT_GROWTH,
                        respStr);//传递一个响应数据过去

            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
        // The first load shows the loading dialog; later reloads from refresh or events do not.
        getList(true);
    }

    /**
     * Page number sent as currentPage; the refresh listener sets it back to 1.
     */
    int page = 1;

    private void getList(final boolean isLoading) {

        // userId stays empty when no login data or current user is available.
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
        }

        Map<String, String> params = new HashMap<>();

        // School, album and student ids come from fields of the hosting activity.
        params.put("gdnId", ((GrowthByPointViewActivity) mActivity).schoolId);
        params.put("userId", userId);
        params.put("clsAlbumId", ((GrowthByPointViewActivity) mActivity).clsAlbumId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(mActivity));
        params.put("stuId", ((GrowthByPointViewActivity) mActivity).stuId);
        // A single request asks for up to 100 items on the current page.
        params.put("pageSize", "100");
        params.put("currentPage", page + "");

        RequestOption options = new RequestOption();
        options.url = "https://api.school-app.example/sns/stuAlbum/list";
        options.params = params;
        options.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                if (isLoading) showLoading();
            }

            @Override
            public void onSuccess(String respStr, String code) {

                // The raw response is stored before parsing, even when the return code later turns
                // out not to be "000000".
                GrowthStatusFragment.this.respStr = respStr;
                GrowthListBean bean = GsonUtil.GsonToBean(respStr, GrowthListBean.class);
                if (bean != null && "000000".equals(bean.getReturnCode())) {

                    // A fresh load replaces the list instead of appending to it.
                    if (!isLoadMore) {
                        growthList.clear();
                    }

                    // numSum and finishCount count growth pages. finsh1 to finsh3 are 0/1 flags,
                    // one per report type, so each report type adds at most 1 even if it appears
                    // several times. Types 16 (finished), 18 (unfinished), 5 (finished) and 7
                    // (unfinished) give a growth title of 1/2 and a report title of 1/3.
                    int numSum = 0;
                    int finishCount = 0;
                    int finsh1=0;
                    int finsh2=0;
                    int finsh3=0;
                    if(bean.getResult() != null){
                        if (ListUtil.isNotNull(bean.getResult().getList())) {
                            //页面类型 16、17、18 为评估报告，其余为成长册页面
                            for (int i = 0; i < bean.getResult().getList().size(); i++) {
                                GrowthListBean.ResultBean.ListBean item = bean.getResult().getList().get(i);

                                if(item.getPageType() == 16){
                                    if(item.getFinishProg() == 1){
                                        finsh1 = 1;
                                    }
                                }else if(item.getPageType() == 17){
                                    if(item.getFinishProg() == 1){
                                        finsh2 = 1;
                                    }
                                }else if(item.getPageType() == 18){
                                    if(item.getFinishProg() == 1){
                                        finsh3 = 1;
                                    }
                                }else{
                                    numSum++;
                                    if(item.getFinishProg() == 1){
                                        finishCount++;
                                    }
                                    GrowthByPointBean growthByPointBean = new GrowthByPointBean();
                                    growthByPointBean.setName(item.getDtlName());
                                    growthByPointBean.setFinsh(item.getFinishProg()==1);
                                    growthByPointBean.setPic(item.getDtlPic());
                                    growthByPointBean.setDtlId(item.getDtlId());
                                    growthList.add(growthByPointBean);
                                }

                            }
                        }

                        // The counts are replaced only when result is non-null. An empty or null
                        // list sets both to 0.
                        countFinsh = finishCount;
                        countTotal = numSum;

                        String text1 = "成长册(" + countFinsh + "/" + countTotal + ")";
                        // The report total is fixed at 3, one for each report page type.
                        String text2 = "评估报告(" + (finsh1+finsh2+finsh3) + "/3)";
                        EventBus.getDefault().post(new PageTitleEvent(text1,text2));
                    }

                    // Called even when result is null, so a cleared list is also redrawn.
                    if(mAdapter != null){
                        mAdapter.notifyDataSetChanged();
                    }

                } else {
                    if (bean != null) {
                        // Appending "" turns a null returnMsg into the text "null" instead of
                        // failing.
                        Toast.makeText(mActivity, bean.getReturnMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFinish() {
                // The dialog is hidden only if this call showed it, and any running
                // pull-to-refresh is ended.
                if (isLoading) dissLoading();
                if(refreshLayout != null){
                    refreshLayout.finishRefresh(true);
                }
            }

            @Override
            public void onError(Response<String> response) {

            }
        };

        OkHttpUtil.post(options);

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_growth_status;
    }

    @Override
    protected int setTtlebarVisibility() {
        // The fragment's own title bar is hidden.
        return View.GONE;
    }
}
