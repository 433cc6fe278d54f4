/*
 * Shows the teachers already in the school for the current login. getTeacherList sends one POST
 * for page 1 with up to 1000 rows, turns each result row into a TeacherMangeInfo marked as
 * in-school, and refills areadyInList, which the RecyclerView adapter was built with. The same
 * fetch runs from initData, from pull-to-refresh, and from EventBus REFRESH events tagged
 * add_teacher or modify_teacher. The view setup calls must run in order: initView finds the views,
 * and initRefreshView and initAdapter then use them.
 */
package com.solvomex.sycz.ui.fragment.principal;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.TeacherMangeAdapter;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.TeacherMangeInfo;
import com.solvomex.sycz.bean.net.TeacherAddInSchoolInfo;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.ui.activity.principal.TeacherDetailActivity;
import com.solvomex.sycz.ui.base.fragment.BaseTitleFragment;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.solvomex.sycz.util.StringUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AreadyInSchoolFragment extends BaseTitleFragment   {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    /**
     * Filled from the arguments in onCreate; they stay null when the fragment is built with the
     * public no-argument constructor.
     */
    private String mParam1;
    private String mParam2;


    protected View rootView;
    RecyclerView recyclerView;
    protected LinearLayout emptyLin;
    RefreshLayout refreshLayout;
    /**
     * Given to the adapter in initAdapter; getTeacherList clears and refills this same list in
     * place and then calls notifyDataSetChanged, rather than building a new adapter.
     */
    List<TeacherMangeInfo> areadyInList = new ArrayList<>();
    TeacherMangeAdapter adapter;

    public AreadyInSchoolFragment() {

    }

    /**
     * Puts both strings in the arguments Bundle so the framework can restore them when it
     * re-creates the fragment.
     */
    public static AreadyInSchoolFragment newInstance(String param1, String param2) {
        AreadyInSchoolFragment fragment = new AreadyInSchoolFragment();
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
    protected void onFragmentViewCreate(View view, Bundle savedInstanceState) {
        // EventBus throws if the same subscriber registers twice, so this call must stay paired
        // with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        // initView must come first, because initRefreshView and initAdapter use refreshLayout and
        // recyclerView, which it assigns.
        initView(view);
        initRefreshView();
        initAdapter();
    }

    @Override
    protected void initData() {
        // The first load; pull-to-refresh and matching events later call the same getTeacherList.
        super.initData();
        getTeacherList();
    }

    private void initRefreshView() {
        // A pull reruns the whole fetch, and the callback's onFinish ends the refresh animation.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getTeacherList();
            }
        });
    }



    @Subscribe
    public void onEvent(PublicEvent event) {
        // Null events, other tags and other event types are ignored, so only teacher adds or edits
        // with type REFRESH cause a reload.
        if (event != null) {
            if ("add_teacher".equals(event.getTag())||"modify_teacher".equals(event.getTag())) {
                if (event.getType() == PublicEvent.EventType.REFRESH) {
                        //刷新数据
                        getTeacherList();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
         emptyLin= (LinearLayout) view.findViewById(R.id.empty_lin);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);

    }


    private void initAdapter() {
        adapter = new TeacherMangeAdapter(R.layout.adapter_teacher_mange_info,areadyInList);
        recyclerView.setAdapter(adapter);
        // The size check skips a click whose position is past the end of the current data, for
        // example after a reload has shrunk the list; otherwise it opens TeacherDetailActivity
        // with 0 and the clicked bean.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if(adapter1.getData().size()>position){
                TeacherMangeInfo bean = (TeacherMangeInfo) adapter1.getData().get(position);
                TeacherDetailActivity.startTo(mActivity,0,bean);

            }
        });
    }




    /**
     * If the login data, its current user or its GDN bean is missing, userId or gdnId stays an
     * empty string and the request is still sent.
     */
    private void getTeacherList(){
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String gdnId = "";
        if(loginData!=null&& loginData.getCurrentUserInfo()!=null){
            userId = loginData.getCurrentUserInfo().getUserId();
            if(loginData.getCurrentUserInfo().getCurentGdnBean()!=null){
                gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            }
        }
        Map<String,String> map = new HashMap<>();
        map.put("gdnId", gdnId);
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(mActivity));
        map.put("operType","0");
        // Only page 1 is requested with a page size of 1000, so at most 1000 rows can reach the
        // list per load.
        map.put("pageSize", "1000");
        map.put("currentPage", "1");

        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.school.example/gdn/apv/tchlist";
        requestOption.params = map;
        // The order of calls is onStart, which shows the loading dialog, then onSuccess or
        // onError, then onFinish, which hides it.
        requestOption.jsonStringCb = new AbsJsonStringCb(){

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                //dialog
                showLoading();
            }

            @Override
            public void onSuccess(String body, String msg) {
                // The null check covers a body that gives no parsed object; only a return code of
                // "000000" goes on to rebuild the list.
                TeacherAddInSchoolInfo teacherAddInSchoolInfo = GsonUtil.GsonToBean(body, TeacherAddInSchoolInfo.class);
                if(teacherAddInSchoolInfo!=null&&"000000".equals(teacherAddInSchoolInfo.getReturnCode())){
                    // The list is cleared before the rows are checked. If it held 3 teachers and
                    // the new result has an empty list, it ends up empty, the adapter is notified
                    // and the empty view is shown.
                    areadyInList.clear();
                    if(teacherAddInSchoolInfo.getResult()!=null&&ListUtil.isNotNull(teacherAddInSchoolInfo.getResult().getList())){
                        emptyLin.setVisibility(View.GONE);
                        List<TeacherAddInSchoolInfo.ResultBean.ListBean> list = teacherAddInSchoolInfo.getResult().getList();
                        // Each field of every row goes through StringUtil.getString, and each
                        // entry is flagged setInSchool(true) before it is appended in server
                        // order.
                        for(int i=0;i<list.size();i++){
                            TeacherMangeInfo addTeacherInfo = new TeacherMangeInfo();
                            addTeacherInfo.setName(StringUtil.getString(list.get(i).getTchName()));
                            addTeacherInfo.setClassName(StringUtil.getString(list.get(i).getClsNames()));
                            addTeacherInfo.setPhoneNum(StringUtil.getString(list.get(i).getUserTel()));
                            addTeacherInfo.setTeacherId(StringUtil.getString(list.get(i).getTchId()));
                            addTeacherInfo.setClassIds(StringUtil.getString(list.get(i).getClsIds()));
                            addTeacherInfo.setSex(StringUtil.getString(list.get(i).getSex()));
                            addTeacherInfo.setUserHead(StringUtil.getString(list.get(i).getUserHead()));
                            addTeacherInfo.setInSchool(true);
                            areadyInList.add(addTeacherInfo);
                        }
                        // adapter is null only if initAdapter has not yet run.
                        if(adapter!=null){
                            adapter.notifyDataSetChanged();
                        }
                    }else {
                        if(adapter!=null){
                            adapter.notifyDataSetChanged();
                        }
                        emptyLin.setVisibility(View.VISIBLE);
                    }
                }else {
                    // On any other return code, the list and the empty view are left as they were,
                    // and the server's returnMsg is shown as a toast while the activity is
                    // attached.
                    if(teacherAddInSchoolInfo!=null&&mActivity!=null){
                        Toast.makeText(mActivity, ""+teacherAddInSchoolInfo.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFinish() {
                // Runs at the end of each request, so both the pull-to-refresh state and the
                // loading dialog from onStart are closed.
                refreshLayout.finishRefresh(true);
                dissLoading();
            }

            @Override
            public void onError(Response<String> response) {

            }
        };
        OkHttpUtil.post(requestOption);
    }


    @Override
    protected int setLayout() {
        return R.layout.fragment_aready_in_school;
    }

    @Override
    protected int setTtlebarVisibility() {
        // Returning GONE tells BaseTitleFragment to hide its title bar for this page.
        return View.GONE;
    }
}
