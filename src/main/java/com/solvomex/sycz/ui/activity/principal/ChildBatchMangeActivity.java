/*
 * Lists the students of one class in pages of 50, lets the user tick several of them, and then
 * moves, graduates or removes the ticked students in one request. The launch extra mParam1 picks
 * the mode by setting the confirm button's text, and onClick later routes on that text. Graduation
 * and leaving post straight away. A class change first opens ChangeClassActivity and waits for a
 * "change_class" PublicEvent, so the joined stuIds field must survive between the click and that
 * event. Every successful batch call posts a "modify_child" refresh event and closes the screen.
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
import android.widget.TextView;
import android.widget.Toast;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.ChildBatchMangeAdapter;
import com.solvomex.sycz.bean.ChildBatchMangeBean;
import com.solvomex.sycz.bean.EventClassInfo;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.StudentListInfo;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.ui.activity.all.ChangeClassActivity;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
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
 * 批量管理
 */
public class ChildBatchMangeActivity extends BaseTitleActivity implements View.OnClickListener{
    protected RecyclerView recyclerView;
    protected TextView allSelectedTv;
    protected Button conBtn;

    ChildBatchMangeAdapter adapter;
    /**
     * Rows backing the adapter. The same list object is handed to the adapter, so it is cleared
     * and appended in place and never reassigned.
     */
    List<ChildBatchMangeBean> mList = new ArrayList<>();
    /**
     * Tracks whether every row is ticked. It drives the check icon on allSelectedTv and is
     * recomputed after each toggle and after each page load.
     */
    private boolean IS_ALL_SELECTED ;

    private String mParam1;
    /**
     * Comma-joined ids of the ticked students. It is rebuilt on each confirm click and read later
     * by onEvent when the target class comes back; for example, ticked ids "11" and "12" give
     * "11,12".
     */
    String stuIds="";//学生id
    String classId="";
    RefreshLayout refreshLayout;
    /**
     * Page number sent as currentPage. It starts at 1 and is reset to 1 on pull-to-refresh.
     */
    int page = 1;
    /**
     * Tells the response handler whether to append rows (load more) or replace them, and tells the
     * error handler whether to step page back.
     */
    boolean  isLoadMore;

    /**
     * Launches the screen for class clsId. operTye travels as the "mParam1" extra, where "0", "1"
     * and "2" select change class, graduate and leave.
     */
    public static void startTo(Context context, String clsId,String operTye) {
        Intent intent = new Intent(context, ChildBatchMangeActivity.class);
        intent.putExtra("classId",clsId);
        intent.putExtra("mParam1",operTye);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_chil_batch_mange;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so the class-change result can reach
        // onEvent while ChangeClassActivity is on top.
        EventBus.getDefault().register(this);

        classId=getIntent().getStringExtra("classId");
        mParam1=getIntent().getStringExtra("mParam1");

        // Views, refresh listeners and the adapter are set up before the first getChild, whose
        // response handler uses refreshLayout and adapter. At this point page is 1 and isLoadMore
        // is false.
        initView();
        initRefreshView();
        initAdapter();
        getChild(classId);
    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        allSelectedTv = (TextView) findViewById(R.id.all_selected_tv);
        allSelectedTv.setOnClickListener(this);
        refreshLayout=(RefreshLayout) findViewById(R.id.refreshLayout);

        conBtn = (Button) findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);

        // The button text set here is the key onClick matches on. For any other mParam1 the button
        // keeps its layout text, no title is set here, and a confirm click matches no branch.
        if ("0".contentEquals(mParam1)) {
            conBtn.setText("调班");
            setTtle("批量调班");
        } else if ("1".contentEquals(mParam1)) {
            conBtn.setText("毕业");
            setTtle("批量毕业");
        }else if ("2".contentEquals(mParam1)) {
            conBtn.setText("离校");
            setTtle("批量离校");
        }
    }

    private void initRefreshView(){
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh drops back to page 1 so the response replaces the list instead of
                // appending to it.
                isLoadMore=false;
                page=1;
                getChild(classId);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is advanced before the request is sent, and stepped back if the
                // request errors. The rows that come back are appended, not replacing the list.
                isLoadMore=true;
                page=page+1;
                getChild(classId);
            }
        });
    }


    private void initAdapter() {
        adapter = new ChildBatchMangeAdapter(mList);
        recyclerView.setAdapter(adapter);
        // Shows the empty_rcv layout while mList has no rows.
        adapter.setEmptyView(R.layout.empty_rcv,recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A click position beyond the current data is ignored.
                if (adapter.getData().size() > position) {
                    ChildBatchMangeBean mClassMangeBean = (ChildBatchMangeBean) adapter.getData().get(position);
                    mClassMangeBean.setSelected(!mClassMangeBean.isSelected());

                    //所有的子item都是选中状态，那么全选按钮也应处于选中状态
                    boolean b = Stream.of(mList)
                            .allMatch(ChildBatchMangeBean::isSelected);
                    // allMatch over the whole list means one unticked row clears the select-all
                    // icon; for example, 3 of 4 ticked gives false.
                    IS_ALL_SELECTED=b;

                    //UI更新
                    changeViewStatus();
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.all_selected_tv) {
            // The flag is flipped first and then forced onto every row, so select-all ticks all
            // rows or unticks all rows, whatever mix they had before.
            IS_ALL_SELECTED = !IS_ALL_SELECTED;
            changeViewStatus();
            if (IS_ALL_SELECTED) {
                selectAll();
            } else {
                cancelAll();
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (view.getId() == R.id.con_btn) {
            //确定
            String conBtnStr= ( (Button) view).getText().toString();
            // Builds stuIds from the ticked rows in list order. With nothing ticked it is empty,
            // and onEvent then ignores the class the picker returns.
            stuIds = Stream.of(mList).filter(bean -> bean.isSelected())
                    .map(bean -> bean.getStuId())
                    .collect(Collectors.joining(","));

            if ("调班".contentEquals(conBtnStr)) {//修改班级
                // This only opens the class picker. The changeClass call happens in onEvent once
                // the picker posts its result.
                ChangeClassActivity.startTo(this);
            } else if ("毕业".contentEquals(conBtnStr)) {
                graduate(classId,stuIds);
            }else if ("离校".contentEquals(conBtnStr)) {
                leave(classId,stuIds);
            }

        }
    }

    /**
     * 全选操作
     */
    private void selectAll() {
        Stream.of(mList).forEach(i -> i.setSelected(true));
    }

    /**
     * 取消全选的操作
     */
    private void cancelAll() {
        Stream.of(mList).forEach(i -> i.setSelected(false));
    }

    /**
     * Both states keep the same label; only the left drawable switches between the selected and
     * unselected icon.
     */
    private void changeViewStatus() {
        if (IS_ALL_SELECTED) {
            allSelectedTv.setText("全选");
            allSelectedTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.selected,0,0,0);
        } else {
            allSelectedTv.setText("全选");
            allSelectedTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.unselect,0,0,0);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onActivityCreate, so no event reaches the activity after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(PublicEvent<EventClassInfo> event) {
        if (event == null) return;
        if ("change_class".equals(event.getTag())
                && event.getT() != null) {
            if (PublicEvent.EventType.DATA == event.getType()) {
                final EventClassInfo eventBus = event.getT();
                if (eventBus != null) {
                    //获取id
                    if (!TextUtils.isEmpty(stuIds)){
                        // Rejects moving students into the class this screen was opened for, by
                        // comparing the picked class code with classId.
                        if (classId.equals(eventBus.getClassCode())){
                            Toast.makeText(this,"调入的班级和原班级相同!",Toast.LENGTH_SHORT).show();
                        }else {
                            // Sends the current class, the joined student ids and the picked class
                            // code, in that order.
                            changeClass(classId,stuIds,eventBus.getClassCode());
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取所有孩子
     * @param clsId
     */
    private void getChild(String clsId) {
        //帐户，获取个人信息
        LoginData loginData = LoginDataUtil.getLoginData();
        // uid and gdnId stay empty when no login data or current user is stored, and the request
        // is still sent with those blanks.
        String uid = "";
        String gdnId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            uid = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }

        Map<String, String> params = new HashMap<>();
        params.put("gdnId",gdnId);
        params.put("userId",uid);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        params.put("clsId",clsId);
        // Each page holds up to 50 students; page supplies the 1-based page number.
        params.put("pageSize","50");
        params.put("currentPage",page+"");

        String url = "https://api.school.example/gdn/clsStu/list";
        RequestOption requestOption = new RequestOption();
        requestOption.url = url;
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String result, String msg) {
                StudentListInfo info = GsonUtil.GsonToBean(result, StudentListInfo.class);
                // Only a parsed response whose return code equals "000000" changes the list. Any
                // other code shows the server's return message and leaves the rows as they were.
                if (info != null && "000000".equals(info.getReturnCode())) {
                    // A first load or a refresh empties the list before adding rows. Load more
                    // keeps the existing rows, so page 2 follows page 1.
                    if(!isLoadMore)
                        mList.clear();
                    if (info != null && info.getResult() != null) {
                        List<StudentListInfo.ResultBean.ListBean> rowsBean = info.getResult().getList();
                        if (ListUtil.isNotNull(rowsBean)) {
                            for (int i = 0; i < rowsBean.size(); i++) {
                                // Each server row becomes a new bean holding only a name and an
                                // id, so rows from a refresh carry no ticks over from the beans
                                // they replace.
                                final ChildBatchMangeBean bean = new ChildBatchMangeBean();
                                bean.setName(rowsBean.get(i).getStuName());
                                bean.setStuId(rowsBean.get(i).getStuId());
                                mList.add(bean);
                            }
                        }
                    }
                    // The isEmpty check is needed because allMatch is true for an empty stream,
                    // which would otherwise show the select-all icon ticked on an empty list.
                    IS_ALL_SELECTED = !mList.isEmpty() && Stream.of(mList).allMatch(ChildBatchMangeBean::isSelected);
                    changeViewStatus();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                } else {
                    if (info != null)
                        Toast.makeText(ChildBatchMangeActivity.this, "" + info.getReturnMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                // Both the refresh and the load-more indicators are closed, whichever gesture
                // started the request, on success and failure alike.
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
                dissLoading();
            }

            @Override
            public void onError(Response<String> response) {
                // Undoes the advance made in onLoadMore, so the next load more asks for the same
                // page again. A failed refresh leaves page at 1.
                if (isLoadMore)
                    page=page-1;
            }
        };
        OkHttpUtil.post(requestOption);
    }

    /**
     * 调班
     * @param newClsId
     */
    private void changeClass(String oldClsId,String clsId,String newClsId) {
        //帐户，获取个人信息
        LoginData loginData = LoginDataUtil.getLoginData();
        String uid = "";
        String gdnId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            uid = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }

        Map<String, String> params = new HashMap<>();
        params.put("gdnId",gdnId);
        params.put("userId",uid);
        params.put("ucode",DeviceUtil.getPhoneIMEI(this));
        // The second argument, named clsId, carries the comma-joined student ids and is sent as
        // stuIds; oldClsId is this screen's class.
        params.put("stuIds",clsId);
        params.put("oldClsId",oldClsId);
        params.put("newClsId",newClsId);

        String url = "https://api.school.example/gdn/stu/chgCls";
        RequestOption requestOption = new RequestOption();
        requestOption.url = url;
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String result, String msg) {
                BaseResponseBean ciData = GsonUtil.GsonToBean(result, BaseResponseBean.class);
                if (ciData != null && "000000".equals(ciData.getCode())) {
                    // On success it posts a "modify_child" REFRESH event for any subscriber, shows
                    // the server message and closes this screen.
                    EventBus.getDefault().post(new PublicEvent<String>("modify_child", PublicEvent.EventType.REFRESH));
                    Toast.makeText(ChildBatchMangeActivity.this, "" + ciData.getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    if (ciData != null)
                        Toast.makeText(ChildBatchMangeActivity.this, "" + ciData.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                // Hides the loading view started in onStart, for success and failure alike;
                // onError adds nothing further.
                dissLoading();
            }

            @Override
            public void onError(Response<String> response) {
            }
        };
        OkHttpUtil.post(requestOption);
    }

    /**
     * 离校
     * @param clsId
     * @param stuIds
     */
    private void leave(String clsId,String stuIds) {
        //帐户，获取个人信息
        LoginData loginData = LoginDataUtil.getLoginData();
        String uid = "";
        String gdnId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            uid = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }

        Map<String, String> params = new HashMap<>();
        params.put("gdnId",gdnId);
        params.put("userId",uid);
        params.put("ucode",DeviceUtil.getPhoneIMEI(this));
        // Sends the ids joined by the confirm click together with the current class. When nothing
        // is ticked, an empty stuIds is sent as is.
        params.put("stuIds",stuIds);
        params.put("clsId",clsId);

        String url = "https://api.school.example/gdn/stu/leave";
        RequestOption requestOption = new RequestOption();
        requestOption.url = url;
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String result, String msg) {
                BaseResponseBean ciData = GsonUtil.GsonToBean(result, BaseResponseBean.class);
                if (ciData != null && "000000".equals(ciData.getCode())) {
                    // Same success handling as changeClass: a refresh event, the server message,
                    // then finish.
                    EventBus.getDefault().post(new PublicEvent<String>("modify_child", PublicEvent.EventType.REFRESH));
                    Toast.makeText(ChildBatchMangeActivity.this, "" + ciData.getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    if (ciData != null)
                        Toast.makeText(ChildBatchMangeActivity.this, "" + ciData.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                dissLoading();
            }

            @Override
            public void onError(Response<String> response) {
            }
        };
        OkHttpUtil.post(requestOption);
    }

    /**
     * 学生毕业接口
     */
    private void graduate(String clsId,String stuIds) {
        //帐户，获取个人信息
        LoginData loginData = LoginDataUtil.getLoginData();
        String uid = "";
        String gdnId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            uid = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }
        Map<String, String> params = new HashMap<>();
        params.put("gdnId",gdnId);
        params.put("userId",uid);
        params.put("ucode",DeviceUtil.getPhoneIMEI(this));
        // The parameters are the same as in leave; only the endpoint differs.
        params.put("stuIds",stuIds);
        params.put("clsId",clsId);

        String url = "https://api.school.example/gdn/stu/graduate";
        RequestOption requestOption = new RequestOption();
        requestOption.url = url;
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String result, String msg) {
                BaseResponseBean ciData = GsonUtil.GsonToBean(result, BaseResponseBean.class);
                if (ciData != null && "000000".equals(ciData.getCode())) {
                    EventBus.getDefault().post(new PublicEvent<String>("modify_child", PublicEvent.EventType.REFRESH));
                    Toast.makeText(ChildBatchMangeActivity.this, "" + ciData.getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    if (ciData != null)
                        Toast.makeText(ChildBatchMangeActivity.this, "" + ciData.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                // Closes the loading view whatever the outcome, because onError does nothing
                // itself.
                dissLoading();
            }

            @Override
            public void onError(Response<String> response) {
            }
        };
        OkHttpUtil.post(requestOption);
    }
}
