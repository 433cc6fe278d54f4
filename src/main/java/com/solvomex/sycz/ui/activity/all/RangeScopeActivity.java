/*
 * Lets the user choose which classes may see a post: it fetches classes over the network into a
 * three-column grid, lets the user toggle entries, and on confirm posts the selection on the
 * EventBus and closes. The "from" extra set by startTo picks the source, either the parent's
 * children list or the school class list. Both request callbacks rebuild rangeBeanList, the list
 * the adapter was built with, and the click handler and postData read the selected flags stored on
 * those same beans.
 */
package com.solvomex.sycz.ui.activity.all;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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
import com.solvomex.sycz.adapter.ReleaseRangeAdapter;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.RangeScopeBean;
import com.solvomex.sycz.bean.ReleaseRangeBean;
import com.solvomex.sycz.bean.net.MyChildBean;
import com.solvomex.sycz.bean.net.ShoolClassBean;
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
 * 可见范围选择活动
 */
public class RangeScopeActivity extends BaseTitleActivity implements View.OnClickListener {

    protected Button conBtn;

    protected TextView headerNameTv;
    protected RecyclerView recyclerView;
    ReleaseRangeAdapter rangeAdapter;
    List<ReleaseRangeBean> rangeBeanList = new ArrayList<>();
    /**
     * Only the exact string "parent" switches to the children request; null or any other value
     * uses the school class list.
     */
    String from;

    /**
     * Callers pass "parent" from the parent side; the value travels as the "from" extra read in
     * onActivityCreate.
     */
    public static void startTo(Context context, String from) {
        Intent intent = new Intent(context, RangeScopeActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_range_scope;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        from = getIntent().getStringExtra("from");
        setTtle("选择可见范围");
        initView();
        initAdapter();
        // Equals is called on the literal, so a missing extra (null) cannot throw and simply takes
        // the else branch.
        if ("parent".equals(from)) {
            getClassListByParent();
        } else {
            initDefData();
            getClassList();
        }
    }

    private void initView() {
        headerNameTv = (TextView) findViewById(R.id.header_name_tv);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Three entries per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The title bar's right button is relabelled and used as the confirm action handled in
        // onClick.
        conBtn = (Button) findViewById(R.id.header_right_button);
        conBtn.setOnClickListener(this);
        conBtn.setText("确定");
    }

    private void initAdapter() {
        rangeAdapter = new ReleaseRangeAdapter(rangeBeanList);
        recyclerView.setAdapter(rangeAdapter);
        rangeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the name view count, and the size check skips a position that is no
                // longer in the data, though the grid is still refreshed below.
                if (view.getId() == R.id.name_tv) {
                    if (adapter.getData().size() > position) {
                        ReleaseRangeBean releaseRangeBean = (ReleaseRangeBean) adapter.getData().get(position);
                        // 全园特殊处理
                        if ("全园".equals(releaseRangeBean.getName())) {
                            if (!releaseRangeBean.isSelected()) { // 原来是不选中的,现在选中的
                                // Selecting the "全园" entry first clears every entry, so after the
                                // toggle below it is the only one selected; deselecting it leaves
                                // the others untouched.
                                Stream.of(rangeBeanList).forEach(releaseRangeBean1 -> releaseRangeBean1.setSelected(false));
                            }
                        } else {
                            // Selecting or deselecting any other entry always clears "全园", so "全园"
                            // and individual classes are never selected together.
                            Stream.of(rangeBeanList).forEach(releaseRangeBean1 -> {
                                if ("全园".equals(releaseRangeBean1.getName())) {
                                    releaseRangeBean1.setSelected(false);
                                }
                            });
                        }
                        // The toggle runs after the clearing, so with [全园, A, B] and A selected,
                        // tapping 全园 leaves only 全园 selected, and then tapping B leaves only B
                        // selected.
                        releaseRangeBean.setSelected(!releaseRangeBean.isSelected());
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The activity closes only when postData accepted a non-empty selection.
        if (v.getId() == R.id.header_right_button) {
            if (postData()) {
                finish();
            }
        }
    }

    private boolean postData() {
        // True only when every entry is selected, e.g. 3 of 3 selected gives true, 2 of 3 gives
        // false.
        boolean isAll = Stream.of(rangeBeanList).allMatch(ReleaseRangeBean::isSelected);
        List<ReleaseRangeBean> selectBeanList = Stream.of(rangeBeanList)
                .filter(rangeBean -> rangeBean != null && rangeBean.isSelected())
                .collect(Collectors.toList());
        // With nothing selected, no event is posted and false keeps the screen open after the
        // toast.
        if (ListUtil.isNotNull(selectBeanList)) {
            RangeScopeBean rangeScopeBean = new RangeScopeBean();
            rangeScopeBean.setList(selectBeanList);
            rangeScopeBean.setAllSelected(isAll);
            // The event is posted before onClick calls finish, so subscribers receive the selected
            // beans and the all-selected flag.
            EventBus.getDefault().post(rangeScopeBean);
            return true;
        }
        Toast.makeText(this, "请选择发布范围", Toast.LENGTH_SHORT).show();
        return false;
    }

    private void initDefData() {
    }

    /**
     * 网络请求班级list
     */
    private void getClassList() {
        // Both ids stay empty strings if there is no login data or no current user, and the
        // request is still sent.
        String gdnId = "";//园ID,学校ID
        String userID = "";//登录用户id
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userID = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }
        Map<String, String> maps = new HashMap<>();

        maps.put("gdnId", gdnId);//幼儿园id
        maps.put("userId", userID);//登录用户id
        // The value from DeviceUtil.getPhoneIMEI is sent as the "ucode" parameter alongside the
        // ids.
        String ucode = DeviceUtil.getPhoneIMEI(RangeScopeActivity.this);
        maps.put("ucode", ucode);

        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.school-app.example/gdn/clsInfo/list";
        requestOption.params = maps;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // The loading indicator shown here is hidden in onFinish.
                showLoading();
            }

            @Override
            public void onFinish() {
                dissLoading();
            }

            @Override
            public void onSuccess(String s, String s2) {
                ShoolClassBean classBean = GsonUtil.GsonToBean(s, ShoolClassBean.class);
                // Only the return code "000000" counts as success; an unparseable body yields null
                // and nothing is shown.
                if (classBean != null && "000000".equals(classBean.getReturnCode())) {
                    // 成功
                    rangeBeanList.clear();
                    initDefData();
                    // Each returned class becomes a new unselected entry carrying its name, class
                    // id and school id; earlier selections are lost because the list was cleared.
                    if (classBean.getResult() != null && ListUtil.isNotNull(classBean.getResult().getList())) {
                        for (int i = 0; i < classBean.getResult().getList().size(); i++) {
                            ReleaseRangeBean releaseRangeBean = new ReleaseRangeBean();
                            releaseRangeBean.setName(classBean.getResult().getList().get(i).getClsName());
                            releaseRangeBean.setId(classBean.getResult().getList().get(i).getClsId());
                            releaseRangeBean.setSchoolId(classBean.getResult().getList().get(i).getGdnId());
                            rangeBeanList.add(releaseRangeBean);
                        }
                    }
                    // The adapter is told to redraw after the list has been rebuilt, including
                    // when the result was empty.
                    if (rangeAdapter != null) {
                        rangeAdapter.notifyDataSetChanged();
                    }
                } else if (classBean != null) {
                    // 失败
                    Toast.makeText(RangeScopeActivity.this, classBean.getReturnMsg()+"", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
            }
        };
        OkHttpUtil.post(requestOption);
    }

    /**
     * 网络请求班级list（家长端）
     */
    private void getClassListByParent() {
        // Unlike getClassList, only the user id and ucode are sent, with no school id.
        String userID = "";
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userID = loginData.getCurrentUserInfo().getUserId();
        }
        Map<String, String> maps = new HashMap<>();

        maps.put("userId", userID);//登录用户id
        String ucode = DeviceUtil.getPhoneIMEI(RangeScopeActivity.this);
        maps.put("ucode", ucode);

        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.school-app.example/gdn/myChildren/list";
        requestOption.params = maps;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String s, String s2) {
                MyChildBean childBean = GsonUtil.GsonToBean(s, MyChildBean.class);
                if (childBean != null && "000000".equals(childBean.getReturnCode())) {
                    // 成功
                    rangeBeanList.clear();
                    // Each child contributes its class as an entry, so two children in the same
                    // class produce two entries.
                    if (childBean.getResult() != null && ListUtil.isNotNull(childBean.getResult().getList())) {
                        for (int i = 0; i < childBean.getResult().getList().size(); i++) {
                            // Children whose class name is empty are skipped, so a child not yet
                            // in a class adds no entry.
                            if (!TextUtils.isEmpty(childBean.getResult().getList().get(i).getClsName())) {
                                ReleaseRangeBean releaseRangeBean = new ReleaseRangeBean();
                                releaseRangeBean.setName(childBean.getResult().getList().get(i).getClsName());
                                releaseRangeBean.setId(childBean.getResult().getList().get(i).getClsId());
                                releaseRangeBean.setSchoolId(childBean.getResult().getList().get(i).getGdnId());
                                rangeBeanList.add(releaseRangeBean);
                            }
                        }
                    }
                    // The grid redraws even when every child was skipped, showing an empty grid.
                    if (rangeAdapter != null) {
                        rangeAdapter.notifyDataSetChanged();
                    }
                } else if (childBean != null) {
                    // 失败
                    Toast.makeText(RangeScopeActivity.this, childBean.getReturnMsg()+"", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                // Hides the indicator shown in onStart of this request.
                dissLoading();
            }

            @Override
            public void onError(Response<String> response) {
            }
        };
        OkHttpUtil.post(requestOption);

    }
}
