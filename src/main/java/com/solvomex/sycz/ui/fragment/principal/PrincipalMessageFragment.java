package com.solvomex.sycz.ui.fragment.principal;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.MessageSubjectAdapter;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.MessageCntRspInfo;
import com.solvomex.sycz.bean.MessageInfo;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.LoginBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.activity.all.MessageListActivity;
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

public class PrincipalMessageFragment extends BaseTitleFragment {
    protected View rootView;
    protected RecyclerView recyclerView;
    MessageSubjectAdapter adapter;
    List<MessageInfo> mList = new ArrayList<>();


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    RefreshLayout refreshLayout;
    int page = 1;
    boolean isLoadMore;

    public static PrincipalMessageFragment newInstance(String param1, String param2) {
        PrincipalMessageFragment fragment = new PrincipalMessageFragment();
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
    protected void onBackClick(View v) {

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_principal_message;
    }

    @Override
    protected void onFragmentViewCreate(View view, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);

        getLeftView().setVisibility(View.INVISIBLE);
        setTtle("消息");
        initView(view);
        initRefreshView(view);
        initAdapter();
    }


    @Override
    public void onResume() {
        super.onResume();
        getList();
    }

    /**
     * 刷新消息
     */
    @Subscribe
    public void onEvent(PublicEvent event) {
        if (event == null) return;
        if ("message_read".equals(event.getTag())) {
            getList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initAdapter() {
        adapter = new MessageSubjectAdapter(mList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MessageInfo messageInfo = (MessageInfo) adapter.getData().get(position);
                MessageListActivity.startTo(mActivity, messageInfo.getMsgTitle(), messageInfo.getMsgType());
            }


        });
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

    }

    private void initRefreshView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLoadMore = false;
                page = 1;
                getList();
            }
        });


    }

    private void getList() {
        String userId = "";
        String gdnId = "";
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo() != null
        ) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }
        Map params = new HashMap();
        params.put("gdnId", gdnId);
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(mActivity));
        RequestOption option = new RequestOption();
        option.url = "https://api.msgservice.example/msg/myMsg/cnt";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onFinish() {
                dissLoading();
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onSuccess(String result, String url) {
                MessageCntRspInfo rspInfo = GsonUtil.GsonToBean(result, MessageCntRspInfo.class);
                if (rspInfo != null && "000000".equals(rspInfo.getReturnCode())) {

                    mList.clear();
                    if (rspInfo.getResult() != null && ListUtil.isNotNull(rspInfo.getResult().getList())) {
                        for (int i = 0; i < rspInfo.getResult().getList().size(); i++) {
                            MessageCntRspInfo.ResultBean.ListBean listBean = rspInfo.getResult().getList().get(i);
                            MessageInfo messageInfo = new MessageInfo();
                            messageInfo.setCnt(listBean.getCnt());
                            messageInfo.setMsgType(listBean.getType());
                            int resId = -1;
                            String title = "";
                            switch (listBean.getType()) {
                                case "1":
                                    resId = R.mipmap.ic_msg_system;
                                    title = "系统消息";
                                    break;
                                case "2":
                                    resId = R.mipmap.ic_msg_person;
                                    title = "人员管理消息";
                                    break;
                                case "3":
                                    resId = R.mipmap.ic_msg_growth;
                                    title = "成长册消息";
                                    break;
                                case "4":
                                    resId = R.mipmap.ic_msg_report;
                                    title = "评估报告消息";
                                    break;
                                case "5":
                                    resId = R.mipmap.ic_msg_dynamic;
                                    title = "班级动态消息";
                                    break;
                                case "6":
                                    resId = R.mipmap.ic_msg_photos;
                                    title = "班级相册消息";
                                    break;
                            }
                            messageInfo.setMsgTitle(title);
                            messageInfo.setResId(resId);
                            if ("4".equals(listBean.getType())
                                    || "5".equals(listBean.getType())
                                    || "6".equals(listBean.getType())) {
                                //如果人员关联了多个学校，在任何一个学校有监护人角色就展示这类消息
                                if (isHaveParentInAnySchool()) {
                                    mList.add(messageInfo);
                                }
                            } else {
                                mList.add(messageInfo);
                            }
                        }

                    }


                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (rspInfo != null && mActivity != null) {
                        Toast.makeText(mActivity, "" + rspInfo.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {

            }
        };
        OkHttpUtil.post(option);
    }

    /**
     * 是否人员在任何一个学校有家长角色
     */
    private boolean isHaveParentInAnySchool() {
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData == null || loginData.getResult() == null || !ListUtil.isNotNull(loginData.getResult().getGdnList())) {
            return false;
        }
        for (int i = 0; i < loginData.getResult().getGdnList().size(); i++) {
            List<LoginBean.ResultBean.GdnListBean.RoleListBean> roleListBeans = loginData.getResult().getGdnList().get(i).getRoleList();
            if (ListUtil.isNotNull(roleListBeans)) {
                if (Mange.checkRole(roleListBeans, "4")) {
                    return true;
                }
            }
        }
        return false;
    }

}
