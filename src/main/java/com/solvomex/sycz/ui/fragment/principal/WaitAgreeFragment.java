/*
 * Lists teachers waiting for approval at the current school and lets the user approve one, reject
 * one after confirming and entering an opinion, or approve everyone listed at once. getTeacherList
 * fetches up to 1000 entries in one request, rebuilds watiList, toggles the empty view and the
 * bottom bar, and writes the pending count into the host activity's second tab. examine sends a
 * decision. On success it posts a "modify_teacher" REFRESH event, and onEvent answers that event
 * by reloading the list. The host activity must be TeacherMangeActivity, because the tab update
 * casts mActivity to it.
 */
package com.solvomex.sycz.ui.fragment.principal;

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
import com.solvomex.sycz.adapter.TeacherMangeAdapter;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.TeacherMangeInfo;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.TeacherAddInSchoolInfo;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.ui.activity.principal.TeacherDetailActivity;
import com.solvomex.sycz.ui.activity.principal.TeacherMangeActivity;
import com.solvomex.sycz.ui.base.fragment.BaseTitleFragment;
import com.solvomex.sycz.ui.dialog.InputDialog;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.solvomex.sycz.util.StringUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.mrapp.android.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WaitAgreeFragment extends BaseTitleFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * The bottom layout holds conBtn, the approve-all button. It is shown only while watiList has
     * entries.
     */
    protected RecyclerView recyclerView;
    protected Button       conBtn;
    protected LinearLayout bottom;
    protected LinearLayout emptyLin;

    RefreshLayout refreshLayout;

    private TeacherMangeAdapter adapter;

    private String mParam1;
    private String mParam2;
    protected View                     rootView;
    /**
     * Shared with the adapter and with the approve-all handler. It is cleared and refilled on each
     * successful load.
     */
    private   List<TeacherMangeInfo> watiList = new ArrayList<>();

    public WaitAgreeFragment() {
        // Required empty public constructor
    }

    public static WaitAgreeFragment newInstance(String param1, String param2) {
        WaitAgreeFragment fragment = new WaitAgreeFragment();
        Bundle            args     = new Bundle();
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

    /**
     * initView must run first, because it finds refreshLayout and initRefreshView attaches the
     * listener to it. The first load starts here, not in initData, so it begins as soon as the
     * view exists.
     */
    @Override
    protected void onFragmentViewCreate(View rootView, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        initView(rootView);
        initRefreshView();
        initAdapter();
        getTeacherList();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_wait_agree;
    }

    @Override
    protected void initData() {
        super.initData();

    }

    /**
     * Reloads only for the "modify_teacher" tag with type REFRESH. examine's success posts exactly
     * this event, so any approval or rejection refreshes this list.
     */
    @Subscribe
    public void onEvent(PublicEvent event) {
        if (event == null) {
            return;
        }
        if ("modify_teacher".equals(event.getTag())) {
            if (event.getType() == PublicEvent.EventType.REFRESH) {
                getTeacherList();
            }
        }
    }

    /**
     * Undoes the registration made in onFragmentViewCreate.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int setTtlebarVisibility() {
        return View.GONE;
    }

    /**
     * The approve-all button's label is set in code here.
     */
    private void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        conBtn = rootView.findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);
        conBtn.setText("一键通过");
        bottom = rootView.findViewById(R.id.bottom);
        emptyLin = rootView.findViewById(R.id.empty_lin);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
    }

    /**
     * Pull-to-refresh simply reloads the full list, because there is no paging in this screen.
     */
    private void initRefreshView() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getTeacherList();
            }
        });
    }

    private void initAdapter() {
        adapter = new TeacherMangeAdapter(R.layout.adapter_teacher_mange_wait, watiList);
        recyclerView.setAdapter(adapter);
        // The size check skips clicks whose position no longer matches the data, for example
        // during a reload. A valid click opens the teacher detail screen with mode 1 and the item.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if (adapter1.getData().size() > position) {
                TeacherMangeInfo item = (TeacherMangeInfo) adapter1.getData().get(position);
                TeacherDetailActivity.startTo(mActivity, 1, item);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter1, View view, int position) {
                if (adapter1.getData().size() > position) {
                    TeacherMangeInfo item = (TeacherMangeInfo) adapter1.getData().get(position);
                    // A rejection needs two steps. The warning dialog's confirm button opens an
                    // InputDialog, and only its OnSure sends status "3" with the typed text as the
                    // opinion. Cancelling at either step sends nothing.
                    if (view.getId() == R.id.deny_tv) {
                        new MaterialDialog.Builder(mActivity)
                                .setMessage("拒绝后教师将不能进入园所!")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        new InputDialog(mActivity, "审核意见", InputDialog.Type.STR, new InputDialog.OnButtonClickListener() {
                                            @Override
                                            public void OnSure(String content) {
                                                examine(item.getTeacherId(), "3", content);
                                            }
                                        }).show();
                                    }
                                }).show();
                    } else if (view.getId() == R.id.agree_tv) {
                        // An approval is sent straight away with status "2" and an empty opinion,
                        // without asking for confirmation.
                        examine(item.getTeacherId(), "2", "");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.con_btn) {// 一键同意
            // Joins every listed teacher id with commas. Example: ids "7" and "9" give "7,9", sent
            // as one approval. An empty list gives "", so no request is made.
            String teacherId = Stream.of(watiList).map(TeacherMangeInfo::getTeacherId).collect(Collectors.joining(","));
            if (!TextUtils.isEmpty(teacherId)) {
                examine(teacherId, "2", "");
            }
        }
    }

    // 获取待审核教师列表
    private void getTeacherList() {
        // Unlike PrincipalReportFragment, this code checks that the current school bean exists
        // before reading its id, and falls back to "".
        String     gdnId;
        String     userId;
        LoginData  loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId  = "";
            if (loginData.getCurrentUserInfo().getCurentGdnBean() != null) {
                gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            }
        } else {
            gdnId  = "";
            userId = "";
        }
        Map<String, String> map = new HashMap<>();
        map.put("gdnId", gdnId);
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(mActivity));
        // All pending teachers are requested in a single page of up to 1000, which is why there is
        // no load-more or page counter.
        map.put("operType", "1");
        map.put("pageSize", "" + 1000);
        map.put("currentPage", "" + 1);
        RequestOption requestOption = new RequestOption();
        requestOption.url    = "https://api.school-app.example/gdn/apv/tchlist";
        requestOption.params = map;


        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String body, String method) {
                TeacherAddInSchoolInfo rspResult = GsonUtil.GsonToBean(body, TeacherAddInSchoolInfo.class);
                if (rspResult != null && "000000".equals(rspResult.getReturnCode())) {
                    // 清空.
                    watiList.clear();
                    if (rspResult.getResult() != null) {
                        if (ListUtil.isNotNull(rspResult.getResult().getList())) {
                            emptyLin.setVisibility(View.GONE);
                            List<TeacherAddInSchoolInfo.ResultBean.ListBean> list = rspResult.getResult().getList();
                            for (int i = 0; i < list.size(); i++) {
                                TeacherMangeInfo info = new TeacherMangeInfo();
                                info.setName(StringUtil.getString(list.get(i).getTchName()));
                                info.setClassName(StringUtil.getString(list.get(i).getClsNames()));
                                info.setPhoneNum(StringUtil.getString(list.get(i).getUserTel()));
                                info.setTeacherId(StringUtil.getString(list.get(i).getTchId()));
                                info.setClassIds(StringUtil.getString(list.get(i).getClsIds()));
                                info.setSex(StringUtil.getString(list.get(i).getSex()));
                                info.setUserHead(StringUtil.getString(list.get(i).getUserHead()));
                                // Every entry built here is marked as not yet in the school.
                                info.setInSchool(false);
                                watiList.add(info);
                            }
                        } else {
                            emptyLin.setVisibility(View.VISIBLE);
                        }
                        // Writes the count into tab index 1. Example: 3 pending teachers give
                        // "待通过(3)", and 0 gives the bare label. The bottom bar is hidden when
                        // nothing is pending.
                        if (mActivity != null) {
                            if (watiList.size() > 0) {
                                bottom.setVisibility(View.VISIBLE);
                                ((TeacherMangeActivity) mActivity).tab.getTabAt(1).setText("待通过(" + watiList.size() + ")");
                            } else {
                                bottom.setVisibility(View.GONE);
                                ((TeacherMangeActivity) mActivity).tab.getTabAt(1).setText("待通过");
                            }
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A success with no result body leaves watiList empty from the clear
                        // above. The empty view is shown, but the bottom bar and the tab title
                        // keep their previous state.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        emptyLin.setVisibility(View.VISIBLE);
                    }
                } else if (rspResult != null && mActivity != null) {
                    Toast.makeText(mActivity, "" + rspResult.getReturnMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {

            }

            // Closes the pull indicator and the loading overlay shown in onStart.
            @Override
            public void onFinish() {
                refreshLayout.finishRefresh(true);
                dissLoading();
            }
        };

        // 执行访问
        OkHttpUtil.post(requestOption);
    }

    /**
     * teacherId is either one id or a comma-joined list from the approve-all button, and both are
     * sent as tchIds. remark is the rejection opinion, or "" for an approval.
     */
    private void examine(String teacherId, String status, String remark) {
        String     gdnId;
        String     userId;
        LoginData  loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId  = "";
            if (loginData.getCurrentUserInfo().getCurentGdnBean() != null) {
                gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            }
        } else {
            gdnId  = "";
            userId = "";
        }
        Map<String, String> map = new HashMap<>();
        map.put("gdnId", gdnId);
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(mActivity));
        map.put("tchIds", teacherId);
        map.put("apvSts", status);//apvSts: 2 通过 3 驳回
        map.put("apvOpinion", remark);
        RequestOption requestOption = new RequestOption();
        requestOption.url    = "https://api.school-app.example/gdn/apv/tchApv";
        requestOption.params = map;


        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String body, String method) {
                // This reply is parsed as BaseResponseBean and read through getCode and
                // getMessage, not through the return-code fields used by the list reply.
                BaseResponseBean responseData = GsonUtil.GsonToBean(body, BaseResponseBean.class);
                if (responseData != null && "000000".equals(responseData.getCode())) {
                    Toast.makeText(mActivity, "" + responseData.getMessage(), Toast.LENGTH_SHORT).show();
                    // Posting the refresh event, rather than calling getTeacherList directly, also
                    // reaches any other registered subscriber that handles "modify_teacher".
                    EventBus.getDefault().post(new PublicEvent<>("modify_teacher", PublicEvent.EventType.REFRESH));
                } else if (responseData != null && mActivity != null) {
                    Toast.makeText(mActivity, "" + responseData.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {
                // Only the loading overlay is closed here, because the list reload is started by
                // the event, not by this request.
                dissLoading();
            }
        };

        // 执行访问
        OkHttpUtil.post(requestOption);
    }
}
