/*
 * Lists the current school's classes and keeps the list in step with the create and edit screens.
 * getClassList posts to the list endpoint, rebuilds mangeInfoList on code "000000" and switches
 * between the empty view and the list. It runs on start, on pull-to-refresh and after a CREATE
 * event. DELETE and EDIT events change mangeInfoList in place instead. The activity registers with
 * EventBus when created and unregisters in onDestroy. Tapping a row opens ClassEditActivity, and
 * the button or the title-bar add icon opens ClassCreateActivity.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.ClassMangeAdapter;
import com.solvomex.sycz.bean.ClassInfoEvent;
import com.solvomex.sycz.bean.ClassMangeInfo;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.net.ShoolClassBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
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
import org.greenrobot.eventbus.ThreadMode;

public class ClassMangeActivity extends BaseTitleActivity implements View.OnClickListener {

    public static void startTo(Context context) {
        context.startActivity(new Intent(context, ClassMangeActivity.class));
    }

    @Override
    protected void onActivityCreate(Bundle bundle) {
        // Registers before anything else so that ClassInfoEvents posted from edit or create
        // screens reach this screen for as long as it lives.
        EventBus.getDefault().register(this);
        setTtle("班级管理");
        initView();
        initRefreshView();
        initAdapter();

        // Runs last because its callbacks use refreshLayout and mangeAdapter, which the init calls
        // above set up.
        getClassList();
    }

    private void initRefreshView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getClassList();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.con_btn) {
            ClassCreateActivity.startTo(this);
        }
    }

    private void initView() {
        conBtn = (Button) findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);
        emptyLin = (LinearLayout) findViewById(R.id.empty_lin);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recLin = (LinearLayout) findViewById(R.id.rec_lin);
        conBtn.setText("创建班级");
    }

    private void initAdapter() {
        mangeAdapter = new ClassMangeAdapter(mangeInfoList);
        recyclerView.setAdapter(mangeAdapter);
        mangeAdapter.setOnItemClickListener(((adapter, view, position) -> {

            // Guards against a tap position beyond the current data, since the list can shrink
            // through events between layout and click.
            if (adapter.getData().size() > position) {
                ClassMangeInfo classMangeInfo = (ClassMangeInfo) adapter.getData().get(position);

                ClassEditActivity.startTo(ClassMangeActivity.this, classMangeInfo.getGradeName(), classMangeInfo.getClassName(), classMangeInfo.getClassId());
            }
        }));
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because the handler changes the adapter's list and view
     * visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ClassInfoEvent classInfoEvent) {
        if (classInfoEvent == null)
            return;

        // A created class has no local data yet, so the whole list is fetched again instead of
        // being patched.
        if (classInfoEvent.getEventType() == ClassInfoEvent.ClassEventType.CREATE) {
            //创建返回刷新
            getClassList();
        } else if (classInfoEvent.getEventType() == ClassInfoEvent.ClassEventType.DELETE) {
            //删除
            for (int i = 0; i < mangeInfoList.size(); i++) {
                // Removes rows whose classId matches the deleted class, without a server round
                // trip.
                if (mangeInfoList.get(i).getClassId() == classInfoEvent.getClassId()) {
                    mangeInfoList.remove(i);
                }
            }
        } else if (classInfoEvent.getEventType() == ClassInfoEvent.ClassEventType.EDIT) {
            //修改

            for (int i = 0; i < mangeInfoList.size(); i++) {
                // Copies the new grade name and class name onto the matching row. The stored
                // gradeId is left as it was.
                if (mangeInfoList.get(i).getClassId() == classInfoEvent.getClassId()) {
                    mangeInfoList.get(i).setGradeName(classInfoEvent.getGradeName());
                    mangeInfoList.get(i).setClassName(classInfoEvent.getClassName());
                }
            }

        }

        // Rechecks emptiness after every event, so deleting the last class switches to the empty
        // view.
        changeViewStatus();
        if (mangeAdapter != null) {
            mangeAdapter.notifyDataSetChanged();
        }

    }

    /**
     * A non-empty list shows the rows, puts the add icon on the title bar's right view and makes
     * it open class creation. An empty list shows the empty view and strips both the icon and the
     * click handler from the right view.
     */
    private void changeViewStatus() {
        if (!mangeInfoList.isEmpty()) {
            emptyLin.setVisibility(View.GONE);
            recLin.setVisibility(View.VISIBLE);

            getRightView().setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.p_bjgl_add,0);

            getRightView().setOnClickListener(view->{
                ClassCreateActivity.startTo(ClassMangeActivity.this);
            });
        } else {
            emptyLin.setVisibility(View.VISIBLE);
            recLin.setVisibility(View.GONE);
            getRightView().setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
           getRightView().setOnClickListener(null);
        }
    }

    /**
     * 获取班级
     */
    private void getClassList() {
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String gdnId = "";

        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();

            if (loginData.getCurrentUserInfo().getCurentGdnBean() != null) {
                gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            }
        }

        Map<String, String> params = new HashMap();
        params.put("gdnId", gdnId);
        params.put("userId", userId);

        String deviceId = DeviceUtil.getPhoneIMEI(this);
        params.put("ucode", deviceId);


        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.school.example/gdn/clsInfo/list";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String result, String msg) {
                ShoolClassBean shoolClassBean = GsonUtil.GsonToBean(result, ShoolClassBean.class);

                if (shoolClassBean != null && "000000".equals(shoolClassBean.getReturnCode())) {

                    // The list is cleared only on a successful code, so a failed reply keeps the
                    // rows already shown.
                    mangeInfoList.clear();

                    if (shoolClassBean.getResult() != null && ListUtil.isNotNull(shoolClassBean.getResult().getList())) {
                        for (int i = 0; i < shoolClassBean.getResult().getList().size(); i++) {
                            ClassMangeInfo classMangeInfo = new ClassMangeInfo();
                            classMangeInfo.setClassName(StringUtil.getString(shoolClassBean.getResult().getList().get(i).getClsName()));
                            // An empty clsId becomes -1. Otherwise the string is parsed, so "12"
                            // becomes 12, the id that events are later matched against.
                            classMangeInfo.setClassId(TextUtils.isEmpty(shoolClassBean.getResult().getList().get(i).getClsId()) ? -1 : Integer.parseInt(shoolClassBean.getResult().getList().get(i).getClsId()));
                            // The display name is looked up from the grade id through Mange, and
                            // the raw id is kept beside it.
                            classMangeInfo.setGradeName(Mange.getGradeNameById(StringUtil.getString(shoolClassBean.getResult().getList().get(i).getClsGrade())));
                            classMangeInfo.setGradeId(StringUtil.getString(shoolClassBean.getResult().getList().get(i).getClsGrade()));
                            mangeInfoList.add(classMangeInfo);
                        }
                    }

                    if (mangeAdapter != null) {
                        mangeAdapter.notifyDataSetChanged();
                    }

                } else {
                    if (shoolClassBean != null) {
                        Toast.makeText(ClassMangeActivity.this, "" + shoolClassBean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                // Runs on both the success and the failure branch, so the empty view always
                // reflects the current list.
                changeViewStatus();
            }

            @Override
            public void onError(Response<String> error) {

                // A network error leaves the list untouched and only refreshes which view is
                // shown.
                changeViewStatus();

            }

            @Override
            public void onFinish() {
                // Ends the pull-to-refresh animation even when the load came from onActivityCreate
                // or an event rather than a pull.
                refreshLayout.finishRefresh(true);
                dissLoading();
            }
        };

        OkHttpUtil.post(requestOption);

    }


    @Override
    protected int setLayout() {
        return R.layout.activity_class_mange;
    }

    /**
     * Built in initAdapter over mangeInfoList, so every in-place change to that list needs a
     * notifyDataSetChanged to show.
     */
    ClassMangeAdapter mangeAdapter;

    /**
     * The single list shared by the adapter, the network callback and the event handler, all on
     * the main thread.
     */
    List<ClassMangeInfo> mangeInfoList = new ArrayList<>();

    protected Button conBtn;
    protected LinearLayout emptyLin;
    protected RecyclerView recyclerView;
    protected LinearLayout recLin;
    RefreshLayout refreshLayout;
    
}
