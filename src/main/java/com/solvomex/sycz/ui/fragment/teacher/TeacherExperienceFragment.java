/*
 * Shows a paged, pull-to-refresh list of a teacher's study-experience records fetched from the
 * server, and opens StudyExperienceActivity for a tapped row. When the view is created the
 * fragment registers on EventBus, finds the RecyclerView and refresh layout, and builds the
 * adapter over studyExperienceList; initData then calls getExperi for page 1. getExperi reads ids
 * from the current login data, posts them with the page number, and its callback turns each
 * returned record into a TeacherExperienceBean that either replaces or extends the shared list.
 * The refresh, load-more and "study_exp" event handlers set page and isLoadMore before each call,
 * and the callback reads them back to pick the list mode, undo a failed page step and end the
 * right animation.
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
import com.solvomex.sycz.bean.net.EduBean;
import com.solvomex.sycz.bean.net.LoginBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.activity.teacher.StudyExperienceActivity;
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

public class TeacherExperienceFragment extends BaseTitleFragment {
    protected View rootView;
    protected RecyclerView recyclerView;
    /**
     * Rows shown by the adapter, which is built on this list in initAdapter; getExperi's callback
     * clears and appends to it in place and then calls notifyDataSetChanged, so the field is
     * mutated rather than reassigned.
     */
    List<TeacherExperienceBean> studyExperienceList = new ArrayList<>();

    TeacherExperienceAdapter adapter;

    RefreshLayout refreshLayout;

    /**
     * True while the running request is a load-more; the callback reads it to choose between
     * appending and replacing, to decide whether to roll back page, and to pick finishLoadMore or
     * finishRefresh.
     */
    boolean isLoadMore;

    /**
     * One-based page number sent as currentPage; refresh and the "study_exp" event reset it to 1,
     * load-more increments it before the request, and a failed load-more decrements it again.
     */
    int page = 1;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;


    // Required empty public constructor
    public TeacherExperienceFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TeacherExperienceFragment.
     */
    public static TeacherExperienceFragment newInstance(String param1, String param2) {
        TeacherExperienceFragment fragment = new TeacherExperienceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional: a fragment made with the no-argument constructor has none, and
        // both fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_teacher_experience;
    }

    @Override
    protected void onFragmentViewCreate(View rootView, Bundle savedInstanceState) {
        // Registration here is paired with the unregister in onDestroyView, so the subscription
        // lasts exactly as long as the created view.
        EventBus.getDefault().register(this);
        // initView must run first, because initRefreshView uses refreshLayout and initAdapter uses
        // recyclerView, and both are looked up there.
        initView(rootView);
        initRefreshView();
        initAdapter();
    }

    @Override
    protected void initData() {
        super.initData();
        // The first request goes out with page 1 and isLoadMore at its default false, so its
        // response replaces the list.
        getExperi();
    }

    @Override
    protected int setTtlebarVisibility() {
        return View.GONE;
    }


    /**
     * Any PublicEvent tagged "study_exp" reloads from page 1 in replace mode; events with other
     * tags, and null events, are ignored.
     */
    @Subscribe
    public void onEvent(PublicEvent message) {
        if (message != null) {
            if ("study_exp".equals(message.getTag())) {
                isLoadMore = false;
                page = 1;
                getExperi();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.study_experience_re);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        refreshLayout = rootView.findViewById(R.id.refreshLayout_ex);

    }

    /**
     * Pull-down asks for page 1 in replace mode; pull-up asks for the next page in append mode.
     * Example: with page 2 showing, a pull-up sets page to 3 and sends currentPage=3, and if that
     * request fails page drops back to 2.
     */
    private void initRefreshView() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLoadMore = false;
                page = 1;
                getExperi();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLoadMore = true;
                page++;
                getExperi();
            }
        });
    }

    private void initAdapter() {
        adapter = new TeacherExperienceAdapter(studyExperienceList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The bounds check ignores a click whose position is past the end of the adapter's
                // current data.
                if (baseQuickAdapter.getData().size() > i) {
                    TeacherExperienceBean bean = (TeacherExperienceBean) baseQuickAdapter.getData().get(i);
                    StudyExperienceActivity.startTo(mActivity, bean.getEduId(), true);
                }
            }
        });
    }


    /**
     * 教工-教师学习经历
     */
    private void getExperi() {

        // Each id starts as an empty string and is sent that way when the login data, current user
        // or current gdn bean is missing, or when the role list is empty.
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
                    // tchId is taken from the role list by Mange.getRoleIdById using the key "3".
                    tchId = Mange.getRoleIdById(roleList, "3");
                }

            }

        }

        Map<String, String> params = new HashMap<>();
        params.put("gdnId", gdnId);

        params.put("userId", userId);
        // The value from DeviceUtil.getPhoneIMEI is sent as ucode with every request.
        ucode = DeviceUtil.getPhoneIMEI(mActivity);

        params.put("ucode", ucode);


        params.put("tchId", tchId);

        params.put("pageSize", pageSize);
        // The page number is sent as text alongside the fixed page size of 50.
        params.put("currentPage", page + "");

        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.example/gdn/tchInfo/eduView";
        requestOption.params = params;
        // onStart shows the loading indicator that onFinish hides again.
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String s, String s1) {
                final EduBean bean = GsonUtil.GsonToBean(s, EduBean.class);
                // Only a parsed body whose return code equals "000000" updates the list; a body
                // that does not parse, or carries any other code, goes to the else branch.
                if (bean!=null && "000000".equals(bean.getReturnCode())) {

                    // A refresh clears the old rows only once a successful response is in, so a
                    // failed refresh keeps the rows already shown.
                    if (!isLoadMore) {
                        studyExperienceList.clear();
                    }
                    if (bean.getResult() != null && ListUtil.isNotNull(bean.getResult().getList())) {
                        // Each record maps to one row: eduId becomes the id, eduType the title and
                        // schoolName the item text, each passed through StringUtil.getString.
                        for (int i = 0; i < bean.getResult().getList().size(); i++) {
                            TeacherExperienceBean bean1 = new TeacherExperienceBean();
                            bean1.setEduId(StringUtil.getString(bean.getResult().getList().get(i).getEduId()));
                            // The picture string is split with ListUtil.dividerString and only its
                            // first entry becomes the row picture; when the split yields nothing,
                            // no picture is set.
                            if (ListUtil.isNotNull(ListUtil.dividerString(StringUtil.getString(bean.getResult().getList().get(i).getEduPic())))) {
                                bean1.setPic(ListUtil.dividerString(StringUtil.getString(bean.getResult().getList().get(i).getEduPic())).get(0));
                            }

                            bean1.setTitleName(StringUtil.getString(bean.getResult().getList().get(i).getEduType()));
                            bean1.setItemName(StringUtil.getString(bean.getResult().getList().get(i).getSchoolName()));
                            studyExperienceList.add(bean1);
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Undoes the increment from onLoadMore so the next pull-up requests the same
                    // page again; on a failed refresh page simply stays at 1. A body that did not
                    // parse gets no toast.
                    if (isLoadMore) {
                        page--;
                    }
                    if(bean != null){
                        Toast.makeText(mActivity, "" + bean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }

                }
            }

            // A transport error also rolls back a load-more page, but shows no message and leaves
            // the list unchanged.
            @Override
            public void onError(Response<String> response) {
                if (isLoadMore) {
                    page--;
                }
            }

            // isLoadMore decides which animation this request started, so the matching finish call
            // stops it before the loading indicator is hidden.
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
        // The list is changed only from the callbacks set on requestOption above, not here.
        OkHttpUtil.post(requestOption);
    }


}
