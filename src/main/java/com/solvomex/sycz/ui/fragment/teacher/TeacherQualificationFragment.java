/*
 * Shows a paged, pull-to-refresh list of a teacher's qualification certificates and opens
 * TeacherQualificationActivity for a tapped row. Once the view exists the fragment registers on
 * EventBus, wires the RecyclerView and refresh layout, and builds a TeacherExperienceAdapter over
 * studyExperienceList; initData then calls get for page 1. get posts ids read from the login data
 * with the page number to the certificate endpoint, and its callback maps each certificate into a
 * TeacherExperienceBean, replacing the list on refresh and appending on load-more. page and
 * isLoadMore are set before each call by the refresh, load-more and "study_qua" handlers and read
 * back in the callback to choose the list mode, undo a failed page step and stop the right
 * animation.
 */
package com.solvomex.sycz.ui.fragment.teacher;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.TeacherExperienceAdapter;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.TeacherExperienceBean;
import com.solvomex.sycz.bean.net.CertInfo;
import com.solvomex.sycz.bean.net.LoginBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.activity.teacher.TeacherQualificationActivity;
import com.solvomex.sycz.ui.base.fragment.BaseTitleFragment;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.solvomex.sycz.util.StringUtil;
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
 * Use the {@link TeacherQualificationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TeacherQualificationFragment extends BaseTitleFragment {

    RecyclerView recyclerView;

    /**
     * Certificate rows, held as TeacherExperienceBean so TeacherExperienceAdapter can render them;
     * get's callback clears and fills this same list in place before notifyDataSetChanged.
     */
    List<TeacherExperienceBean> studyExperienceList = new ArrayList<>();

    TeacherExperienceAdapter adapter;


    RefreshLayout refreshLayout;

    /**
     * Set before each request and read in the callback: true means append, roll back page on
     * failure and call finishLoadMore; false means replace and call finishRefresh.
     */
    boolean isLoadMore;

    /**
     * One-based page sent as currentPage; refresh and the "study_qua" event reset it to 1,
     * load-more increments it first, and a failed load-more decrements it.
     */
    int page = 1;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public TeacherQualificationFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TeacherQualificationFragment.
     */
    public static TeacherQualificationFragment newInstance(String param1, String param2) {
        TeacherQualificationFragment fragment = new TeacherQualificationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments bundle, mParam1 and mParam2 stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_teacher_qualification;
    }

    @Override
    protected void onFragmentViewCreate(View rootView, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView so the subscription matches the view's
        // lifetime.
        EventBus.getDefault().register(this);
        // initView has to come first: the next two calls use refreshLayout and recyclerView, which
        // it looks up.
        initView(rootView);
        initRefreshView();
        initAdapter();
    }

    @Override
    protected int setTtlebarVisibility() {
        return View.GONE;
    }

    @Override
    protected void initData() {
        // After the base class's initData, page 1 is requested with isLoadMore false, so the
        // response replaces the list.
        super.initData();
        get();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only PublicEvent objects tagged "study_qua" cause a reload, always from page 1 in replace
     * mode.
     */
    @Subscribe
    public void onEvent(PublicEvent message) {
        if (message != null) {
            if ("study_qua".equals(message.getTag())) {
                isLoadMore = false;
                page = 1;
                get();
            }
        }
    }

    private void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.study_re);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        refreshLayout = rootView.findViewById(R.id.refreshLayout_ex);

    }

    private void initRefreshView() {
        // Pull-down reloads page 1 in replace mode; pull-up asks for the following page in append
        // mode. Example: with page 1 loaded, a pull-up sends currentPage=2, and if that call fails
        // page returns to 1.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLoadMore = false;
                page = 1;
                get();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLoadMore = true;
                page++;
                get();
            }
        });
    }

    private void initAdapter() {
        adapter = new TeacherExperienceAdapter(studyExperienceList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // A click whose position is past the end of the adapter's data is ignored.
                if (baseQuickAdapter.getData().size() > i) {
                    TeacherExperienceBean bean = (TeacherExperienceBean) baseQuickAdapter.getData().get(i);
                    // The whole bean goes to the activity together with its id field, which here
                    // holds the certificate id.
                    TeacherQualificationActivity.startTo(mActivity, bean, bean.getEduId(), true);
                }
            }
        });
    }

    private void get() {
        // Ids stay empty strings when login data, the current user or the current gdn bean is
        // missing, or when the role list is empty.
        String gdnId = "";

        String userId = "";

        String ucode = "";

        String tchId = "";

        String pageSize = "50";

        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            if (loginData.getCurrentUserInfo().getCurentGdnBean() != null) {
                gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
                List<LoginBean.ResultBean.GdnListBean.RoleListBean> roleList = loginData.getCurrentUserInfo().getCurentGdnBean().getRoleList();
                if (ListUtil.isNotNull(roleList)) {
                    // tchId is read from the role list by Mange.getRoleIdById with the key "3".
                    tchId = Mange.getRoleIdById(roleList, "3");
                }

            }

        }

        Map<String, String> params = new HashMap<>();
        params.put("gdnId", gdnId);

        params.put("userId", userId);
        // ucode carries the value from DeviceUtil.getPhoneIMEI on each call.
        ucode = DeviceUtil.getPhoneIMEI(mActivity);

        params.put("ucode", ucode);


        params.put("tchId", tchId);

        params.put("pageSize", pageSize);
        // The page number goes out as text with a fixed page size of 50.
        params.put("currentPage", page + "");

        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.example/gdn/tchInfo/certView";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String s, String s1) {
                CertInfo bean = GsonUtil.GsonToBean(s, CertInfo.class);
                // Only a parsed response whose return code equals "000000" touches the list; a
                // body that does not parse, or any other code, takes the else branch.
                if(bean!=null && "000000".equals(bean.getReturnCode())) {
                    // The old rows are dropped only after a successful refresh response, so a
                    // failed refresh leaves them in place.
                    if (!isLoadMore) {
                        studyExperienceList.clear();
                    }
                    if (bean.getResult() != null && ListUtil.isNotNull(bean.getResult().getList())) {
                        // Certificates are reshaped into rows: certId becomes the id, certName the
                        // title and certNumber the item text, each passed through
                        // StringUtil.getString.
                        for (int i = 0; i < bean.getResult().getList().size(); i++) {
                            TeacherExperienceBean bean1 = new TeacherExperienceBean();
                            bean1.setEduId(StringUtil.getString(bean.getResult().getList().get(i).getCertId()));
                            // Only the first entry ListUtil.dividerString returns for the
                            // certificate picture string becomes the row picture; if it returns
                            // nothing, no picture is set.
                            if (ListUtil.isNotNull(ListUtil.dividerString(StringUtil.getString(bean.getResult().getList().get(i).getCertPic())))) {
                                bean1.setPic(ListUtil.dividerString(StringUtil.getString(bean.getResult().getList().get(i).getCertPic())).get(0));
                            }

                            bean1.setTitleName(StringUtil.getString(bean.getResult().getList().get(i).getCertName()));
                            bean1.setItemName(StringUtil.getString(bean.getResult().getList().get(i).getCertNumber()));
                            studyExperienceList.add(bean1);
                        }
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }


                } else {
                    // Reverses the increment from onLoadMore so the same page is asked for again
                    // next time; the toast appears only when the body was parsed.
                    if (isLoadMore) {
                        page--;
                    }
                    if(bean != null){
                        Toast.makeText(mActivity, "" + bean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }

                }
            }

            // On a transport error a load-more page is rolled back as well, with no message and no
            // change to the list.
            @Override
            public void onError(Response<String> response) {
                if (isLoadMore) {
                    page--;
                }
            }

            // Stops the refresh or load-more animation chosen by isLoadMore, then hides the
            // indicator shown in onStart.
            @Override
            public void onFinish() {
                if (!isLoadMore) {
                    refreshLayout.finishRefresh(true);
                } else {
                    refreshLayout.finishLoadMore(true);
                }
                dissLoading();
            }
        };
        // All list updates happen in the callbacks attached to requestOption, not after this call.
        OkHttpUtil.post(requestOption);
    }
}
