/*
 * Shows the schools the logged-in user is linked to, in two lists built from one response: entries
 * from the server's on-list go into haveInList, and entries from its off-list, which carry an
 * approval status, go into waitInList. getPersonalSchoolInfo posts the user id, rebuilds both
 * lists as AddSchoolInfo objects and then notifies both adapters. It runs when the screen is
 * created and again whenever a PublicEvent with one of three tags arrives through EventBus.
 * Tapping a row opens a detail screen chosen by that row's user type. The confirm button opens
 * AddInSchoolActivity and closes this screen.
 */
package com.solvomex.sycz.ui.activity.all;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.AddSchoolHaveInAdapter;
import com.solvomex.sycz.adapter.AddSchoolWaitInAdapter;
import com.solvomex.sycz.bean.AddSchoolInfo;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.PersonInSchoolBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.tool.FullyLinearLayoutManager;
import com.solvomex.sycz.ui.activity.parent.ParentAddInSchoolDetailActivity;
import com.solvomex.sycz.ui.activity.parent.ParentInSchoolDetailActivity;
import com.solvomex.sycz.ui.activity.principal.PrincipalInSchoolDetailActivity;
import com.solvomex.sycz.ui.activity.teacher.TeacherAddInSchoolDetailActivity;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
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

public class PersonalAddInSchoolActivity extends BaseTitleActivity implements View.OnClickListener {
    protected RecyclerView waitRcv;
    protected RecyclerView haveRcv;
    protected Button conBtn;
    /**
     * Both lists are shared with their adapters, so each reload clears and refills them in place
     * and then notifies the adapters.
     */
    List<AddSchoolInfo> haveInList = new ArrayList<>();
    List<AddSchoolInfo> waitInList = new ArrayList<>();
    AddSchoolHaveInAdapter haveInAdapter;
    AddSchoolWaitInAdapter waitInAdapter;

    public static void startTo(final Context context) {
        final Intent intent = new Intent(context, PersonalAddInSchoolActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Registering before the first load means reload events can arrive while the screen is
        // open. The matching unregister in onDestroy stops EventBus from keeping a reference to
        // this destroyed activity.
        EventBus.getDefault().register(this);
        setTtle("我关联的学校");
        initView();
        initAdapter();
        getPersonalSchoolInfo();
    }

    @Subscribe
    public void onEvent(PublicEvent event) {
        if (event == null) {
            return;
        }

        // Any of these three tags triggers a full reload of both lists, and events with any other
        // tag are ignored.
        if ("add_in_school".equals(event.getTag()) || "modify_teacher_info".equals(event.getTag())
        || "add_in_school_modify".equals(event.getTag())) {
            getPersonalSchoolInfo();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_btn) {
            AddInSchoolActivity.startTo(this, true);
            // Calling finish closes this list, so pressing back on the join screen does not return
            // here.
            finish();
        }
    }

    private void initView() {
        haveRcv = (RecyclerView) findViewById(R.id.have_rcv);
        haveRcv.setLayoutManager(new FullyLinearLayoutManager(this));
        waitRcv = (RecyclerView) findViewById(R.id.wait_rcv);
        waitRcv.setLayoutManager(new FullyLinearLayoutManager(this));
        conBtn = (Button) findViewById(R.id.confirm_btn);
        conBtn.setOnClickListener(this);
        // The button label is set in code, so it replaces any text the layout gives the button.
        conBtn.setText("加入学校");
    }

    private void initAdapter() {
        haveInAdapter = new AddSchoolHaveInAdapter(haveInList);
        haveRcv.setAdapter(haveInAdapter);
        haveInAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The size check skips taps whose position is no longer in the adapter's data, for
                // example after a reload has shrunk the list.
                if (adapter.getData().size() > position) {
                    AddSchoolInfo info = (AddSchoolInfo) adapter.getData().get(position);
                    // User types "2" and "3" open PrincipalInSchoolDetailActivity with the type,
                    // target id and gdnId, type "4" opens the parent screen with the student id,
                    // and any other type does nothing.
                    if ("2".equals(info.getUserType()) || "3".equals(info.getUserType())) {
                        PrincipalInSchoolDetailActivity.startTo(PersonalAddInSchoolActivity.this, info.getUserType(), info.getUserTargetId(), info.getGdnId());
                    } else if ("4".equals(info.getUserType())) { //家长
                        ParentInSchoolDetailActivity.startTo(PersonalAddInSchoolActivity.this, info.getStuId(), info.getGdnId());
                    }
                }
            }
        });

        waitInAdapter = new AddSchoolWaitInAdapter(waitInList);
        waitRcv.setAdapter(waitInAdapter);
        waitInAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter.getData().size() > position) {
                    // If no user is logged in, the detail screen gets an empty userId.
                    LoginData loginData = LoginDataUtil.getLoginData();
                    String userId = "";
                    if (loginData != null && loginData.getCurrentUserInfo() != null) {
                        userId = loginData.getCurrentUserInfo().getUserId();
                    }
                    AddSchoolInfo info = (AddSchoolInfo) adapter.getData().get(position);
                    if ("2".equals(info.getUserType()) || "3".equals(info.getUserType())) {
                        // apvSts was stored as text in getPersonalSchoolInfo by appending "" to
                        // the server value. Integer.parseInt throws NumberFormatException if that
                        // text is not an integer, for example "null".
                        TeacherAddInSchoolDetailActivity.startTo(PersonalAddInSchoolActivity.this, userId, info.getUserTargetId(), Integer.parseInt(info.getApvSts()), info.getApplyHistoryId());
                    } else if ("4".equals(info.getUserType())) { //家长
                        ParentAddInSchoolDetailActivity.startTo(PersonalAddInSchoolActivity.this, userId, info.getUserTargetId(), Integer.parseInt(info.getApvSts()), info.getApplyHistoryId(),info.getStuId());
                    }
                }
            }
        });

    }


    /**
     * 获取个人在校信息
     */
    private void getPersonalSchoolInfo() {
        // userId stays empty when no user is logged in, and the request is still sent with it.
        String userId = "";
        LoginData data = LoginDataUtil.getLoginData();
        if (data != null && data.getCurrentUserInfo() != null) {
            userId = data.getCurrentUserInfo().getUserId();
            String gdnId = "";
            if (data.getCurrentUserInfo().getCurentGdnBean() != null) {
                gdnId = data.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            }
        }
        final Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));


        RequestOption option = new RequestOption();
        option.url = "https://api.school-app.example/gdn/gdnInfo/list";
        option.params = map;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String result, String code) {
                PersonInSchoolBean bean = GsonUtil.GsonToBean(result, PersonInSchoolBean.class);
                if (bean != null && "000000".equals(bean.getReturnCode())) { //成功
                    // Both lists are cleared only once a successful return code is seen, so a
                    // failed reload leaves the previous rows on screen.
                    haveInList.clear();
                    waitInList.clear();
                    // Each list is checked on its own, so a missing on-list leaves haveInList
                    // empty while the off-list still fills waitInList.
                    if(bean.getResult() != null && ListUtil.isNotNull(bean.getResult().getOnGdnlist())){
                        List<PersonInSchoolBean.ResultBean.OnGdnListBean> list = bean.getResult().getOnGdnlist();
                        for(int i=0;i<list.size();i++){
                            AddSchoolInfo info = new AddSchoolInfo();
                            info.setSchoolName(list.get(i).getMainTitle());
                            info.setClassName(list.get(i).getSubName());
                            // On-list entries never get an approval status, and the have-list
                            // click handler never reads one.
                            info.setUserTargetId(list.get(i).getUserTargetId());
                            info.setUserType(list.get(i).getUserType());
                            info.setGdnId(list.get(i).getGdnId());
                            info.setApplyHistoryId(list.get(i).getApplyHistoryId());
                            info.setStuId(list.get(i).getStuId());
                            haveInList.add(info);
                        }
                    }

                    if(bean.getResult() != null && ListUtil.isNotNull(bean.getResult().getOffGdnlist())){
                        List<PersonInSchoolBean.ResultBean.OffGdnListBean> list = bean.getResult().getOffGdnlist();
                        for(int i=0;i<list.size();i++){
                            AddSchoolInfo info = new AddSchoolInfo();
                            info.setSchoolName(list.get(i).getMainTitle());
                            info.setClassName(list.get(i).getSubName());
                            info.setUserTargetId(list.get(i).getUserTargetId());
                            info.setUserType(list.get(i).getUserType());
                            // The status is kept as text here and turned back into an int by the
                            // wait-list click handler.
                            info.setApvSts(list.get(i).getApvSts()+"");
                            info.setGdnId(list.get(i).getGdnId());
                            info.setApplyHistoryId(list.get(i).getApplyHistoryId());
                            info.setStuId(list.get(i).getStuId());
                            waitInList.add(info);
                        }
                    }

                    // Both adapters are notified only after both lists are rebuilt, so the two
                    // sections update together.
                    if (haveInAdapter != null) {
                        haveInAdapter.notifyDataSetChanged();
                    }
                    if (waitInAdapter != null) {
                        waitInAdapter.notifyDataSetChanged();
                    }

                } else if (bean != null) {
                    // The "" prefix hands makeText a String. A null message is shown as "null".
                    Toast.makeText(PersonalAddInSchoolActivity.this,
                            "" + bean.getReturnMsg(), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFinish() {
                // Hides the loading view that onStart showed, after both the success path and the
                // error path.
                dissLoading();
            }

            @Override
            public void onError(Response<String> response) {

            }

        };

        OkHttpUtil.post(option);


    }

    @Override
    protected int setLayout() {
        return R.layout.activity_personal_add_in_school;
    }
}
