/*
 * Lets a parent choose which child's class a post will be visible to. On creation it fetches the
 * parent's children from the server, turns each child into a ReleaseRangeBean in rangeBeanList,
 * and shows them through ParentRangeScopeAdapter. Tapping a child's name makes that child the only
 * selection, but only if it has a class name. The confirm button gathers the selected beans into a
 * RangeScopeBean, posts it on the default EventBus and closes the screen; with nothing selected it
 * shows a toast and stays open. The adapter wraps rangeBeanList itself, so the list is changed in
 * place and each change is followed by notifyDataSetChanged.
 */
package com.solvomex.sycz.ui.activity.parent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.ParentRangeScopeAdapter;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.RangeScopeBean;
import com.solvomex.sycz.bean.ReleaseRangeBean;
import com.solvomex.sycz.bean.net.MyChildBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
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

/**
 * Describe: 发布范围选择 --   家长
 */
public class ParentRangeScopeActivity extends BaseTitleActivity implements View.OnClickListener {

    protected RecyclerView recyclerView;
    protected Button conBtn;
    ParentRangeScopeAdapter rangeAdapter;
    /**
     * Backing list shared by the adapter, the click handler, postData and the network callback. It
     * is cleared and refilled rather than replaced, so the adapter keeps seeing the same
     * reference.
     */
    List<ReleaseRangeBean> rangeBeanList = new ArrayList<>();

    protected LinearLayout headLin;
    protected TextView headerNameTv;

    /**
     * Puts the caller's tag in the "from" extra, which onActivityCreate reads back into the from
     * field.
     */
    public static void startTo(Context context, String from) {
        Intent intent = new Intent(context, ParentRangeScopeActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    String from;

    @Override
    protected int setLayout() {
        return R.layout.activity_range_scope;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        from = getIntent().getStringExtra("from");
        setTtle("选择可见范围");
        // initView must come before initAdapter because the adapter is attached to recyclerView.
        // The request is fired last, so its callback finds rangeAdapter already created.
        initView();
        initAdapter();
        getClassListByParent();
    }

    private void initView() {
        headerNameTv = findViewById(R.id.header_name_tv);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        conBtn = (Button) findViewById(R.id.conBtn);
        conBtn.setOnClickListener(this);
        conBtn.setText("确定");
        headLin = findViewById(R.id.head_lin);
        headLin.setVisibility(View.GONE);

    }

    private void initAdapter() {
        rangeAdapter = new ParentRangeScopeAdapter(rangeBeanList);
        recyclerView.setAdapter(rangeAdapter);
        // Only clicks on the name_tv child view are handled; any other child id falls through the
        // switch and does nothing.
        rangeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.name_tv:
                        ReleaseRangeBean rangeBean = (ReleaseRangeBean) adapter.getData().get(position);
                        // only one child with a class can be selected at a time
                        if (!TextUtils.isEmpty(rangeBean.getClassName())) {
                            // Clearing every flag before setting the tapped one keeps at most one
                            // bean selected through this path. A child whose class name is null or
                            // empty cannot be picked and leaves the current selection unchanged.
                            Stream.of(rangeBeanList)
                                    .forEach(bean -> bean.setSelected(false));
                            rangeBean.setSelected(true);
                        }

                        // Redraws every row, because the row that was selected before may be
                        // anywhere in the list.
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.conBtn:
                // Finishes only when postData returned true, so an empty selection keeps the user
                // on this screen.
                if (postData()) {
                    finish();
                }
                break;
        }
    }

    private boolean postData() {
        // True only when every bean is selected. For example, with two children and only the first
        // tapped, flag is false. allMatch on an empty list yields true, but then the filtered list
        // below is empty and nothing is posted.
        boolean flag = Stream.of(rangeBeanList)
                .allMatch(ReleaseRangeBean::isSelected);

        List<ReleaseRangeBean> list = Stream.of(rangeBeanList)
                .filter(bean -> bean != null && bean.isSelected())
                .collect(Collectors.toList());

        if (ListUtil.isNotNull(list)) {
            RangeScopeBean rangeScopeBean = new RangeScopeBean();
            rangeScopeBean.setList(list);
            rangeScopeBean.setAllSelected(flag);
            // The result goes back through EventBus rather than an activity result. A subscriber
            // for RangeScopeBean must be registered before this screen finishes to receive it.
            EventBus.getDefault().post(rangeScopeBean);
            return true;
        } else {
            Toast.makeText(this, "请选择发布范围", Toast.LENGTH_SHORT).show();
            return false;
        }

    }


    private void getClassListByParent() {
        LoginData loginData = LoginDataUtil.getLoginData();
        // Falls back to an empty userId when there is no login data or no current user; the
        // request is still sent.
        String userId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));

        RequestOption option = new RequestOption();
        option.url = "https://api.edu-app.example/gdn/myChildren/list";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String succ, String msg) {
                MyChildBean bean = GsonUtil.GsonToBean(succ, MyChildBean.class);
                if (bean != null) {
                    // Only the "000000" return code rebuilds the list. Any other code shows the
                    // server's message and leaves the rows as they were. A body that parses to
                    // null does nothing.
                    if ("000000".equals(bean.getReturnCode())) {
                        // Cleared before the refill, so a success with a null or empty result list
                        // leaves the screen with no rows.
                        rangeBeanList.clear();
                        if (bean.getResult() != null && ListUtil.isNotNull(bean.getResult().getList())) {
                            for (int i = 0; i < bean.getResult().getList().size(); i++) {
                                ReleaseRangeBean rangeBean = new ReleaseRangeBean();
                                rangeBean.setStuId(bean.getResult().getList().get(i).getStuId());
                                rangeBean.setName(bean.getResult().getList().get(i).getStuName());
                                rangeBean.setClassName(bean.getResult().getList().get(i).getClsName());
                                // The class id goes into the bean's id and gdnId into schoolId;
                                // these are what the posted RangeScopeBean carries for each
                                // selected child.
                                rangeBean.setId(bean.getResult().getList().get(i).getClsId());
                                rangeBean.setSchoolId(bean.getResult().getList().get(i).getGdnId());
                                rangeBeanList.add(rangeBean);
                            }
                        }
                        if (rangeAdapter != null) {
                            rangeAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // The "" + concatenation turns a null message into the text "null" instead
                        // of passing null to makeText.
                        Toast.makeText(ParentRangeScopeActivity.this, "" + bean.getReturnMsg(), Toast.LENGTH_SHORT).show();;
                    }
                }
            }

            @Override
            public void onFinish() {
                // Pairs with showLoading in onStart, so the loading indicator is dismissed once
                // the request completes.
                dissLoading();
            }

            @Override
            public void onError(Response<String> response) {

            }
        };

        OkHttpUtil.post(option);
    }
}
