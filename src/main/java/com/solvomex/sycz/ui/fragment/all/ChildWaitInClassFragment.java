/*
 * Lists the children of one class who are waiting for approval, and lets the user approve or deny
 * them singly or approve them all at once. getStuList posts a paged request and fills
 * waitInClassList, which the adapter and the bulk-approve button both read. examin sends an
 * approval decision and, on success, posts a "modify_child" REFRESH event. This fragment's own
 * onEvent receives that event and reloads from page 1, so the list reflects each decision.
 * onFragmentViewCreate must run before any request, because it reads classId from the host
 * ChildStatusMangeActivity and binds the views the callbacks update.
 */
package com.solvomex.sycz.ui.fragment.all;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.ChildWaitInClassAdapter;
import com.solvomex.sycz.bean.ChildWaitInClassBean;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.StuStatusInfo;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.ui.activity.all.ChildDetailActivity;
import com.solvomex.sycz.ui.activity.all.ChildStatusMangeActivity;
import com.solvomex.sycz.ui.base.fragment.BaseTitleFragment;
import com.solvomex.sycz.ui.dialog.InputDialog;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.mrapp.android.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 带入班级
 */
public class ChildWaitInClassFragment extends BaseTitleFragment implements View.OnClickListener {
    /**
     * Keys under which newInstance stores its two arguments; onCreate reads them back with the
     * same keys.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    protected View rootView;
    protected RecyclerView recyclerView;
    protected LinearLayout emptyLin, bottom;
    protected Button conBtn;
    RefreshLayout refreshLayout;
    ChildWaitInClassAdapter adapter;
    /**
     * Backing list shown by the adapter; a refresh replaces its contents and a load-more appends
     * to them, so it holds every page loaded since the last refresh.
     */
    List<ChildWaitInClassBean> waitInClassList = new ArrayList<>();
    /**
     * Class id sent as clsId; copied from the host activity in onFragmentViewCreate, so the host
     * must be a ChildStatusMangeActivity.
     */
    private String classId;
    /**
     * One-based page number sent as currentPage; for example, after a refresh and two load-mores
     * it is 3.
     */
    int page = 1;
    /**
     * True while the latest request is a load-more; it decides whether success clears the list and
     * which refresh-layout indicator onFinish closes.
     */
    boolean isLoadMore;


    public ChildWaitInClassFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ChildWaitInClassFragment.
     */
    public static ChildWaitInClassFragment newInstance(String param1, String param2) {
        ChildWaitInClassFragment fragment = new ChildWaitInClassFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the empty constructor instead of
        // newInstance, so both fields stay null then.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * The list given to the adapter is the same one getStuList clears and fills, and getStuList
     * calls notifyDataSetChanged after changing it.
     */
    private void initAdapter() {
        adapter = new ChildWaitInClassAdapter(waitInClassList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // Skips clicks whose position is past the end of the current data, as can happen after
            // a refresh shrinks the list.
            if (adapter.getData().size() > position) {
                ChildWaitInClassBean bean = adapter.getData().get(position);
                ChildDetailActivity.startTo(mActivity, bean.getId());
            }
        });
        // Child-view clicks on an item carry the approval actions: agree_tv approves at once with
        // status "2" and an empty opinion, while deny_tv goes through two dialogs first.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter.getData().size() > position) {
                    ChildWaitInClassBean item = (ChildWaitInClassBean) adapter.getData().get(position);
                    if (view.getId() == R.id.deny_tv) {
                        // Denial needs a confirmation, which warns that a rejected child cannot
                        // enter; on "确定" an input dialog collects the review opinion, and only its
                        // sure button sends status "3" with the typed text.
                        new MaterialDialog.Builder(mActivity).setMessage("拒绝后幼儿将不能进入园所！")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        new InputDialog(mActivity, "审核意见", InputDialog.Type.STR,
                                                new InputDialog.OnButtonClickListener() {
                                                    @Override
                                                    public void OnSure(String content) {
                                                        //拒绝
                                                        examin(item.getId(), "3", content);
                                                    }
                                                }).show();
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    } else if (view.getId() == R.id.agree_tv) {
                        //通过
                        examin(item.getId(), "2", "");
                    }
                }
            }
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_child_wait_in_class;
    }

    @Override
    protected int setTtlebarVisibility() {
        // Hides the base fragment's title bar for this page.
        return View.GONE;
    }

    @Override
    protected void onFragmentViewCreate(View rootView, Bundle savedInstanceState) {
        // Must run before getStuList, which sends classId as clsId.
        classId = ((ChildStatusMangeActivity) mActivity).classId;
        // Registered here and unregistered in onDestroyView, so refresh events only reach the
        // fragment while its views exist.
        EventBus.getDefault().register(this);
        // Views must be bound before initRefreshView and initAdapter, which use refreshLayout and
        // recyclerView.
        initView(rootView);
        initRefreshView();
        initAdapter();
        getStuList();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Subscribe
    public void onEvent(PublicEvent tag) {
        if (tag != null) {
            // Only a "modify_child" REFRESH event reloads; examin posts exactly this after a
            // successful decision.
            if ("modify_child".equals(tag.getTag())) {
                if (tag.getType() == PublicEvent.EventType.REFRESH) {
                    // Resetting to page 1 with isLoadMore false makes the reload replace the list
                    // rather than append to it.
                    page = 1;
                    isLoadMore = false;
                    getStuList();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.con_btn) {
            // Joins the ids of every loaded child with commas, for example ids "a" and "b" give
            // "a,b", so one examin call approves all of them.
            String ids = Stream.of(waitInClassList).map(ChildWaitInClassBean::getId).collect(Collectors.joining(","));
            // An empty list joins to an empty string, and then no request is sent.
            if (!TextUtils.isEmpty(ids)) {
                //一键通过
                examin(ids, "2", "");
            }
        }
    }


    private void initView(View view) {
        conBtn = view.findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);
        bottom = view.findViewById(R.id.bottom);
        emptyLin = view.findViewById(R.id.empty_lin);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        conBtn.setText("一键通过");
    }


    private void initRefreshView() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-to-refresh restarts from page 1 in replace mode.
                isLoadMore = false;
                page = 1;
                getStuList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request; onError steps it back if the request
                // fails.
                isLoadMore = true;
                page++;
                getStuList();
            }
        });
    }

    /**
     * //获取园所待审核学生列表
     */
    private void getStuList() {
        String userId = "";
        String gdnId = "";
        LoginData loginData = LoginDataUtil.getLoginData();
        // Without login data, userId and gdnId are sent as empty strings.
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }
        Map<String, String> map = new HashMap<>();
        map.put("gdnId", gdnId);
        map.put("userId", userId);
        map.put("clsId", classId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(mActivity));
        map.put("operType", "1");
        // Fifty children per page; currentPage selects which block of fifty the server returns.
        map.put("pageSize", "50");
        map.put("currentPage", page + "");
        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.school-app.example/gdn/apv/stulist";
        requestOption.params = map;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String data, String msg) {
                StuStatusInfo result = GsonUtil.GsonToBean(data, StuStatusInfo.class);
                if (result != null && "000000".equals(result.getReturnCode())) {
                    // A refresh discards earlier pages here, only after the server answered with
                    // the success code, so a failed refresh leaves the old list on screen.
                    if (!isLoadMore) {
                        waitInClassList.clear();
                    }
                    // Each returned entry is turned into a new ChildWaitInClassBean holding only
                    // its stuId and stuName.
                    if (result.getResult() != null && ListUtil.isNotNull(result.getResult().getList())) {
                        for (int i = 0; i < result.getResult().getList().size(); i++) {
                            ChildWaitInClassBean bean = new ChildWaitInClassBean();
                            bean.setId(result.getResult().getList().get(i).getStuId());
                            bean.setName(result.getResult().getList().get(i).getStuName());
                            waitInClassList.add(bean);
                        }
                    }
                    // The empty view is shown when nothing has been loaded at all, across all
                    // pages.
                    if (waitInClassList.size() > 0) {
                        emptyLin.setVisibility(View.GONE);
                    } else {
                        emptyLin.setVisibility(View.VISIBLE);
                    }
                    // The host's second tab shows the count of loaded children, for example three
                    // children give "待通过(3)"; the count is the loaded total, not a server total.
                    if (mActivity != null) {
                        if (waitInClassList.size() > 0) {
                            // The bottom bar with the bulk-approve button appears only when there
                            // is something to approve.
                            bottom.setVisibility(View.VISIBLE);
                            ((ChildStatusMangeActivity) mActivity).tab.getTabAt(1)
                                    .setText("待通过(" + waitInClassList.size() + ")");
                        } else {
                            bottom.setVisibility(View.GONE);
                            ((ChildStatusMangeActivity) mActivity).tab.getTabAt(1).setText("待通过");
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A failed return code shows the server's message; a response that could not
                    // be parsed shows nothing.
                    if (result != null) {
                        Toast.makeText(mActivity, "" + result.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response<String> data) {
                // Rolls back the page increment of a failed load-more, so the next load-more asks
                // for the same page again.
                if (isLoadMore && page > 1) {
                    page--;
                }
            }

            @Override
            public void onFinish() {
                // Closes whichever indicator started this request: the refresh header for page-1
                // loads, the load-more footer otherwise.
                if (!isLoadMore) {
                    refreshLayout.finishRefresh(true);
                } else {
                    refreshLayout.finishLoadMore(true);
                }
                dissLoading();
            }
        };
        OkHttpUtil.post(requestOption);
    }

    /**
     * 学生审核
     */
    private void examin(String ids, String status, String opinion) {
        // ids is one id or a comma-joined list of them; status is "2" for approval and "3" for
        // denial, and opinion is empty on approval.
        String gdnId = "";
        String userId = "";
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }
        Map<String, String> map = new HashMap<>();
        map.put("gdnId", gdnId);
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(mActivity));
        // The same call handles single and bulk decisions, since stuIds carries whatever id string
        // the caller built.
        map.put("stuIds", ids);
        map.put("apvSts", status);
        map.put("apvOpinion", opinion);
        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.school-app.example/gdn/apv/stuApv";
        requestOption.params = map;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String data, String msg) {
                BaseResponseBean result = GsonUtil.GsonToBean(data, BaseResponseBean.class);
                if (result != null && "000000".equals(result.getCode())) {
                    // Success posts the REFRESH event, which this fragment's own onEvent turns
                    // into a reload from page 1; the decided children then drop out of the list as
                    // the server returns it.
                    EventBus.getDefault().post(new PublicEvent("modify_child", PublicEvent.EventType.REFRESH));
                } else {
                    if (result != null) {
                        Toast.makeText(mActivity, "" + result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response<String> data) {
            }

            @Override
            public void onFinish() {
                // The loading indicator shown in onStart is dismissed here, whether the request
                // succeeded or failed.
                dissLoading();
            }
        };
        OkHttpUtil.post(requestOption);
    }


}
