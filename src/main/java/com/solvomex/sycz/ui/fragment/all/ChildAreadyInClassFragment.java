/*
 * Shows the paged list of students already in one class, taking the class id from the hosting
 * ChildStatusMangeActivity. initData loads page 1, pull-to-refresh resets to page 1, and load-more
 * advances the page. All three call getStuList, which posts the request and copies each returned
 * student into areadyInList, the list the adapter displays. The isLoadMore flag, set before each
 * request, decides whether a success replaces or appends rows and which refresh-layout finish call
 * runs. A "modify_child" refresh event from EventBus also reloads page 1, and the fragment
 * registers for it in onFragmentViewCreate and unregisters in onDestroyView, so those two calls
 * must stay paired.
 */
package com.solvomex.sycz.ui.fragment.all;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.ChildAlreadyInClassAdapter;
import com.solvomex.sycz.bean.ChildAlreadyInClassBean;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.StuStatusInfo;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.ui.activity.all.ChildAlreadyInDetailActivity;
import com.solvomex.sycz.ui.activity.all.ChildStatusMangeActivity;
import com.solvomex.sycz.ui.base.fragment.BaseTitleFragment;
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
import org.greenrobot.eventbus.Subscribe;

/**
 * 已经在班列表
 */
public class ChildAreadyInClassFragment extends BaseTitleFragment {

    protected LinearLayout emptyLin;
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    protected RecyclerView recyclerView;
    protected View rootView;
    /**
     * The same list instance is handed to the adapter in initAdapter, so rows change only by
     * mutating it and calling notifyDataSetChanged; assigning a new list would leave the adapter
     * showing the old one.
     */
    List<ChildAlreadyInClassBean> areadyInList = new ArrayList<>();

    private String classId;

    ChildAlreadyInClassAdapter adapter;

    RefreshLayout refreshLayout;
    /**
     * Both are set just before getStuList runs, and the response callbacks read them later, so
     * they describe the request that is in flight.
     */
    boolean isLoadMore;
    /**
     * Page numbers are 1-based and sent as currentPage.
     */
    int page =1;

    public ChildAreadyInClassFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ChildAreadyInClassFragment.
     */
    public static ChildAreadyInClassFragment newInstance(String param1, String param2) {
        ChildAreadyInClassFragment fragment = new ChildAreadyInClassFragment();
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
    protected int setLayout() {
        return R.layout.fragment_child_aready_in_class;
    }

    @Override
    protected int setTtlebarVisibility() {
        return View.GONE;
    }


    @Override
    protected void onFragmentViewCreate(View view, Bundle savedInstanceState) {
        // Read before any request is made, because getStuList sends classId; the cast requires the
        // host to be ChildStatusMangeActivity, and any other host throws ClassCastException here.
        classId = ((ChildStatusMangeActivity)mActivity).classId;
        EventBus.getDefault().register(this);
        // initView must run first, because initRefreshView and initAdapter use the refreshLayout
        // and recyclerView it looks up.
        initView(view);
        initRefreshView();
        initAdapter();
    }


    @Override
    protected void initData() {
        super.initData();
        // The first load uses the field defaults, page 1 with isLoadMore false, so it replaces the
        // list.
        getStuList();
    }

    @Subscribe
    public void onEvent(PublicEvent event) {
        if (event == null) {
            return;
        }
        // Only this tag with a REFRESH type triggers a reload; any other event is ignored.
        if ("modify_child".equals(event.getTag())
                && event.getType() == PublicEvent.EventType.REFRESH) {
            //1.修改家长信息完成后，刷新列表
            page = 1;
            isLoadMore = false;
            getStuList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_layout);
        emptyLin = (LinearLayout) view.findViewById(R.id.empty_lin);

    }

    private void initRefreshView(){
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLoadMore = false;
                page = 1;
                getStuList();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request, so going from page 2 sends currentPage
                // "3", and onError steps it back if that fails.
                isLoadMore = true;
                page++;
                getStuList();
            }
        });
    }

    private void initAdapter(){
        adapter = new ChildAlreadyInClassAdapter(areadyInList);
        recyclerView.setAdapter(adapter);


        adapter.setOnItemClickListener((adapter1, view, position) -> {
            ChildStatusMangeActivity mActivity =((ChildStatusMangeActivity)ChildAreadyInClassFragment.this.mActivity);
            // Position is checked against the current data size before indexing, so a click during
            // a reload cannot read past the end.
            if (this.adapter.getData().size() > position) {
                ChildAlreadyInClassBean data = (ChildAlreadyInClassBean) this.adapter.getData().get(position);
                // Opens the detail screen with the tapped student's id and the host activity's
                // class id.
                ChildAlreadyInDetailActivity.startTo(mActivity, data.getId(),mActivity.classId);
            }

        });

    }



    /**
     * 获取在班列表
     */
    private void getStuList() {
        // When there is no login data or current user, both ids are sent as empty strings.
        String userId = "";
        String gdnId = "";
        LoginData loginData = LoginDataUtil.getLoginData();
        if(loginData!=null && loginData.getCurrentUserInfo()!=null){
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }

        Map<String, String> params = new HashMap<>();
        params.put("gdnId", gdnId);
        params.put("userId", userId);

        params.put("clsId", classId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(mActivity));
        params.put("operType", "0");
        // Every request asks for pages of 50, and page is sent as its decimal string.
        params.put("pageSize", "50");
        params.put("currentPage", page + "");
        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.sample-school.example/gdn/apv/stulist";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String response, String unZipResult) {
                StuStatusInfo info = GsonUtil.GsonToBean(response, StuStatusInfo.class);
                // "000000" is treated as success; any other code shows the server's message in a
                // toast and leaves the list untouched.
                if(info!=null && "000000".equals(info.getReturnCode())){
                    // A refresh clears the old rows first; a load-more keeps them and appends the
                    // new page after them.
                    if(!isLoadMore){
                        areadyInList.clear();
                    }

                    if(info.getResult()!=null && ListUtil.isNotNull(info.getResult().getList())){
                        for(int i=0 ;i<info.getResult().getList().size();i++){
                            ChildAlreadyInClassBean  bean = new ChildAlreadyInClassBean();
                            bean.setId(info.getResult().getList().get(i).getStuId());
                            bean.setName(info.getResult().getList().get(i).getStuName());
                            areadyInList.add(bean);
                        }
                    }

                    // Checked after the merge, so a load-more that returns no rows still hides the
                    // empty view while earlier rows remain.
                    if(areadyInList.size()>0){
                        emptyLin.setVisibility(View.GONE);
                    }else{
                        emptyLin.setVisibility(View.VISIBLE);
                    }

                    if(adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    if(info!=null){
                        Toast.makeText(mActivity,""+info.getReturnMsg(),Toast.LENGTH_SHORT).show();
                    }

                }

            }

            // On error the list keeps its rows; a failed load-more steps the page back so the next
            // load-more asks for the same page again.
            @Override
            public void onError(Response<String> response) {
                if(isLoadMore && page > 1){
                    page--;
                }
            }

            @Override
            public void onFinish() {
                // The fragment's own first load and the event reload also take this refresh
                // branch, because isLoadMore is false for them.
                if(!isLoadMore){
                    refreshLayout.finishRefresh(true);
                }else{
                    refreshLayout.finishLoadMore(true);
                }
                // Closes the loading indicator that onStart opened.
                dissLoading();
            }
        };
        // The post is asynchronous; the callbacks above run when the response arrives.
        OkHttpUtil.post(requestOption);
    }


}
