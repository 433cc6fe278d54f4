/*
 * Shows a parent's children in a list above a set of shortcut tiles that open other parent
 * screens. onFragmentViewCreate registers with EventBus, sets the title, wires the tiles and the
 * adapter around mList, then calls getList. getList posts the user id and device code, rebuilds
 * mList in place and notifies the adapter. onEvent reruns getList when a "modify_child" or
 * "add_in_school" event arrives. Tapping a child opens its detail screen, and the class photo tile
 * uses the first child in mList. The register in onFragmentViewCreate is paired with the
 * unregister in onDestroyView, so each created view registers exactly once.
 */
package com.solvomex.sycz.ui.fragment.parent;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.MyChildAdapter;
import com.solvomex.sycz.bean.ChildInfo;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.MyChildBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.tool.FullyLinearLayoutManager;
import com.solvomex.sycz.ui.activity.all.ParentDayCookActivity;
import com.solvomex.sycz.ui.activity.parent.ParentChildDetailActivity;
import com.solvomex.sycz.ui.activity.parent.ParentClassPhotoActivity;
import com.solvomex.sycz.ui.activity.parent.ParentClassPlanActivity;
import com.solvomex.sycz.ui.activity.parent.ParentGrowthMainActivity;
import com.solvomex.sycz.ui.activity.parent.ParentReportActivity;
import com.solvomex.sycz.ui.activity.principal.ClassCircleActivity;
import com.solvomex.sycz.ui.base.fragment.BaseTitleFragment;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ParentMyChildFragment extends BaseTitleFragment implements View.OnClickListener {

    /**
     * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private String mParam1;
    private String mParam2;


    /**
     * The values go through setArguments so that Android can restore them when it re-creates the
     * fragment through the empty constructor.
     */
    public static ParentMyChildFragment newInstance(String param1, String param2) {
        ParentMyChildFragment fragment = new ParentMyChildFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ParentMyChildFragment() {
        // Required empty public constructor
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
        return R.layout.fragment_parent_my_child;
    }

    /**
     * Registration happens here, not in onCreate, so that it matches the unregister in
     * onDestroyView. EventBus throws if the same subscriber registers twice, so the pairing must
     * stay balanced. getList runs last, after initAdapter has created the adapter it notifies.
     */
    @Override
    protected void onFragmentViewCreate(View view, Bundle savedinstancestate) {
        EventBus.getDefault().register(this);
        // INVISIBLE hides the base class's left title view while keeping its space in the title
        // bar.
        getLeftView().setVisibility(View.INVISIBLE);
        setTtle("我的孩子");
        initView(view);
        initAdapter();
        getList();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Clicks after the fragment has lost its activity are ignored, because every branch needs
     * mActivity to start a screen.
     */
    @Override
    public void onClick(View v) {
        if (mActivity == null) {
            return;
        }
        int id = v.getId();

        if (id == R.id.pgbg_lin) {//评估报告
            ParentReportActivity.startTo(mActivity);

        } else if (id == R.id.czc_lin) {//成长册
            ParentGrowthMainActivity.startTo(mActivity);

        } else if (id == R.id.mrsp_rel) {//每日食谱
            ParentDayCookActivity.startTo(mActivity);

        } else if (id == R.id.bjjh_rel) {//班级计划
            ParentClassPlanActivity.startTo(mActivity);
        } else if (id == R.id.bjq_rel) {//班级圈
            // The class circle screen is shared with other roles, so the "parent" string tells it
            // which role is opening it.
            ClassCircleActivity.startTo(mActivity, "parent");
        } else if (id == R.id.bjxc_rel) {//班级相册
            // Class photos need a student and a kindergarten id, which are taken from the first
            // child in mList. Until getList has filled the list, this tile does nothing.
            if (ListUtil.isNotNull(mList)) {
                ParentClassPhotoActivity.startTo(mActivity, mList.get(0).getStuId(), mList.get(0).getGdnId());
            }
        }
    }

    protected RecyclerView recyclerView;
    protected LinearLayout pgbgLin;
    protected LinearLayout czcLin;
    protected ImageView mzspIv;
    protected RelativeLayout mrspRel;
    protected ImageView bjjhIv;
    protected RelativeLayout bjjhRel;
    protected ImageView bjqIv;
    protected RelativeLayout bjqRel;
    protected ImageView bjxcIv;
    protected RelativeLayout bjxcRel;

    private void initView(View view) {

        recyclerView = view.findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager linearLayoutManager = new FullyLinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Only the tile containers get click listeners, and they all route to onClick. The
        // ImageViews are only looked up.
        pgbgLin = view.findViewById(R.id.pgbg_lin);
        pgbgLin.setOnClickListener(this);
        czcLin = view.findViewById(R.id.czc_lin);
        czcLin.setOnClickListener(this);
        mzspIv = view.findViewById(R.id.mzsp_iv);
        mrspRel = view.findViewById(R.id.mrsp_rel);
        mrspRel.setOnClickListener(this);
        bjjhIv = view.findViewById(R.id.bjjh_iv);
        bjjhRel = view.findViewById(R.id.bjjh_rel);
        bjjhRel.setOnClickListener(this);
        bjqIv = view.findViewById(R.id.bjq_iv);
        bjqRel = view.findViewById(R.id.bjq_rel);
        bjqRel.setOnClickListener(this);
        bjxcIv = view.findViewById(R.id.bjxc_iv);
        bjxcRel = view.findViewById(R.id.bjxc_rel);
        bjxcRel.setOnClickListener(this);
    }

    MyChildAdapter myChildAdapter;

    /**
     * The adapter wraps mList itself, so getList must refill that same list in place. A tap passes
     * the child's student, class and kindergarten ids and names straight to the detail screen.
     */
    private void initAdapter() {
        myChildAdapter = new MyChildAdapter(mList);
        recyclerView.setAdapter(myChildAdapter);
        myChildAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ChildInfo childInfo = (ChildInfo) adapter.getData().get(position);
                if (childInfo != null && mActivity != null) {
                    ParentChildDetailActivity.startTo(mActivity, childInfo.getStuId(), childInfo.getClsId(), childInfo.getClassName(), childInfo.getGdnId(), childInfo.getGdnName());
                }
            }
        });
    }


    /**
     * With no threadMode given, EventBus delivers on the posting thread, so getList is started
     * from whichever thread posted the event. Only the two tags listed trigger a reload; every
     * other PublicEvent is ignored.
     */
    @Subscribe
    public void onEvent(PublicEvent publicEvent) {
        if ("modify_child".equals(publicEvent.getTag())
                || "add_in_school".equals(publicEvent.getTag())) {
            getList();
        }
    }

    List<ChildInfo> mList=new ArrayList<>();
    /**
     * Sends only userId and ucode. Without login data or a current user, userId goes out as an
     * empty string. Unlike most requests in these screens, this one shows no loading indicator,
     * and onFinish does nothing.
     */
    private void getList() {

        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
        }

        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(mActivity));

        RequestOption requestOption = new RequestOption();
        String url = "https://api.school.example/gdn/myChildren/list";
        requestOption.url = url;
        requestOption.params = map;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(String json, String msg) {
                MyChildBean baseResponseBean = GsonUtil.GsonToBean(json, MyChildBean.class);
                // Return code "000000" marks success. mList is cleared first so each response
                // replaces the previous children instead of adding to them.
                if (baseResponseBean != null && "000000".equals(baseResponseBean.getReturnCode())) {

                    mList.clear();

                    if (baseResponseBean.getResult() != null && ListUtil.isNotNull(baseResponseBean.getResult().getList())) {
                        for (int i = 0; i < baseResponseBean.getResult().getList().size(); i++) {
                            // Each response entry is copied field by field. clsName becomes
                            // className, stuName becomes name, and stuHeadPic becomes pic, which
                            // the adapter and the click handlers then read.
                            ChildInfo childInfo = new ChildInfo();
                            childInfo.setGdnId(baseResponseBean.getResult().getList().get(i).getGdnId());
                            childInfo.setGdnName(baseResponseBean.getResult().getList().get(i).getGdnName());
                            childInfo.setClsId(baseResponseBean.getResult().getList().get(i).getClsId());
                            childInfo.setClassName(baseResponseBean.getResult().getList().get(i).getClsName());
                            childInfo.setStuId(baseResponseBean.getResult().getList().get(i).getStuId());
                            childInfo.setName(baseResponseBean.getResult().getList().get(i).getStuName());
                            childInfo.setPic(baseResponseBean.getResult().getList().get(i).getStuHeadPic());
                            mList.add(childInfo);
                        }
                    }

                    if (myChildAdapter != null) {
                        myChildAdapter.notifyDataSetChanged();
                    }
                } else {
                    // On a non-success code the old list is kept. The message is shown only while
                    // the fragment still has an activity to build the toast from.
                    if (baseResponseBean != null && mActivity != null) {
                        Toast.makeText(mActivity, "" + baseResponseBean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {
            }
        };
        OkHttpUtil.post(requestOption);
    }


}
