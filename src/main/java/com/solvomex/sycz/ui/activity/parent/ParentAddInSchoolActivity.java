/*
 * Runs the screen where a parent joins a class with an invitation code and registers one or more
 * children. On start it reads the user id from stored login data, requests the class details for
 * the code to fill a list header, and seeds a single child row. The user fills in each row through
 * the adapter's child-view clicks. Submitting validates every row and posts the application. On
 * success a third request refreshes the user's schools and roles, merges them into the stored
 * login data, and then opens either the review-status screen or a main screen before finishing.
 * childList is the adapter's data, and classCode and schoolCode carry the detail response over to
 * the submit request.
 */
package com.solvomex.sycz.ui.activity.parent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.AddChildAdapter;
import com.solvomex.sycz.app.Constants;
import com.solvomex.sycz.app.UserRoleType;
import com.solvomex.sycz.bean.AddChildInfo;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.ParentRelationBean;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.RoleBean;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.ClassCodeDetail;
import com.solvomex.sycz.bean.net.LoginBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.activity.all.AddInSchoolStatusActivity;
import com.solvomex.sycz.ui.activity.principal.PrincipalMainActivity;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.ui.dialog.ParentRelationDialog;
import com.solvomex.sycz.util.DatetimeUtil;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.IDCardUtil;
import com.solvomex.sycz.util.ImgMangeUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.solvomex.sycz.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 家长申请加入班级
 */
public class ParentAddInSchoolActivity extends BaseTitleActivity implements View.OnClickListener {

    protected Button conBtn;
    protected RecyclerView recyclerView;
    /**
     * These header views are taken from the header layout inflated in initAdapter, not from the
     * activity layout; initHeadData writes to them, so they must be bound before a detail response
     * is handled.
     */
    protected ImageView schoolLogoIv;
    protected TextView schoolNameTv;
    protected TextView schoolAddressTv;
    protected TextView ewmTv;
    protected TextView addChildTv;

    /**
     * The adapter is built over this same childList instance, so edits to the list appear after
     * notifyDataSetChanged.
     */
    AddChildAdapter adapter;
    List<AddChildInfo> childList = new ArrayList<>();
    /**
     * Stays empty when no stored login result exists; it is sent unchanged in every request.
     */
    String userId = "";
    /**
     * Filled once in initParentData and handed to every relation dialog this screen creates.
     */
    List<ParentRelationBean> mParentRelationList = new ArrayList<>();
    /**
     * Reset to null after a selection, so the next tap builds a dialog whose listener targets the
     * newly tapped child.
     */
    ParentRelationDialog dialog;

    private String mCode;//邀请码
    /**
     * classCode and schoolCode stay null until a detail response with the success code arrives;
     * postData sends them as clsId and gdnId.
     */
    private String classCode;//班级code
    private String schoolCode;//学校code

    /**
     * The code travels as the "code" extra, which onActivityCreate reads back into mCode.
     */
    public static void startTo(Context context, String code) {
        Intent intent = new Intent(context, ParentAddInSchoolActivity.class);
        intent.putExtra("code", code);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_parent_add_in_school;
    }

    /**
     * userId is read before getCodeDetail because that request sends it. initView runs before
     * initAdapter because initAdapter attaches the adapter to recyclerView. initData then adds the
     * first row to the list the adapter already holds.
     */
    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getResult() != null) {
            userId = loginData.getResult().getUserId();
        }
        mCode = getIntent().getStringExtra("code");
        setTtle("申请加入班级");
        initView();
        getCodeDetail();
        initAdapter();
        initData();
        initParentData();
    }

    @Override
    public void onClick(View view) {
        // 点击添加孩子不做处理，只有提交按钮生效
        if (view.getId() != R.id.add_child_tv && view.getId() == R.id.con_btn && checkNeed()) {
            postData();
        }
    }

    /**
     * Walks the rows in order and stops at the first failed rule, showing one toast and returning
     * false. The rules are: Chinese name required with at most 9 characters; English name optional
     * but 6 to 18 characters if given; ID number optional but must pass IDCardUtil.validateCard;
     * birth date, sex and relation required. An empty list returns true.
     */
    private boolean checkNeed() {
        for (int i = 0; i < childList.size(); i++) {
            AddChildInfo info = childList.get(i);
            if (TextUtils.isEmpty(info.getChineseName())) {
                // The row label, such as "孩子1", is used here because the name is still empty;
                // later messages can use the Chinese name, which is known to be non-empty by then.
                Toast.makeText(this, "请输入" + info.getChildNum() + "中文名", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (info.getChineseName().length() > 9) {
                Toast.makeText(this, "中文名最多9个字符", Toast.LENGTH_SHORT).show();
                return false;
            }

            // Both English-name checks skip an empty name, which makes the field optional. For
            // example, "Tom" (3 characters) fails here, and a 19-character name fails the next
            // check.
            if (!TextUtils.isEmpty(info.getEnglishName()))
                if (info.getEnglishName().length() < 6) {
                    Toast.makeText(this, "英文名最少6个字符", Toast.LENGTH_SHORT).show();
                    return false;
                }

            if (!TextUtils.isEmpty(info.getEnglishName()))
                if (info.getEnglishName().length() > 18) {
                    Toast.makeText(this, "英文名最多18个字符", Toast.LENGTH_SHORT).show();
                    return false;
                }

            if (!TextUtils.isEmpty(info.getIdCardNo()))
                if (!IDCardUtil.validateCard(info.getIdCardNo())) {
                    Toast.makeText(this, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
                    return false;
                }
            if (TextUtils.isEmpty(info.getBirthDay())) {
                Toast.makeText(this, "请选择" + info.getChineseName() + "的出生日期", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (TextUtils.isEmpty(info.getSex())) {
                Toast.makeText(this, "请选择" + info.getChineseName() + "的性别", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (TextUtils.isEmpty(info.getRelationShip())) {
                Toast.makeText(this, "请选择与" + info.getChineseName() + "的关系", Toast.LENGTH_SHORT).show();
                return false;
            }

        }
        return true;
    }

    //刷新头部数据
    private void initHeadData(ClassCodeDetail d) {
        // The invitation code is shown even when the result is missing. This method is the only
        // place that sets classCode and schoolCode.
        ewmTv.setText("入校邀请码:" + mCode);
        if (d.getResult() != null) {
            schoolNameTv.setText(StringUtil.getString(d.getResult().getGdnName()));
            ImgMangeUtil.loadImage(this, d.getResult().getClsLogo(), schoolLogoIv);
            schoolAddressTv.setText("学校地址：" + StringUtil.getString(d.getResult().getGdnAddr()));
            classCode = d.getResult().getClsId();
            schoolCode = d.getResult().getGdnId();
        }
    }


    /**
     * Binds only views from the activity layout; the header views are bound later in initAdapter.
     */
    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        conBtn = (Button) findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);
        conBtn.setText("提交审核");
    }

    /**
     * The first row is flagged with its delete icon hidden and labelled "孩子1"; rows from addChild
     * are flagged deletable.
     */
    private void initData() {
        AddChildInfo aChildInfo = new AddChildInfo();
        aChildInfo.setDeleteVisable(false);
        aChildInfo.setChildNum("孩子1");
        childList.add(aChildInfo);
    }

    private void addChild() {
        // The label number comes from the current size, so with two rows the new one is "孩子3".
        int tm = childList.size() + 1;
        AddChildInfo aChildInfo = new AddChildInfo();
        aChildInfo.setDeleteVisable(true);
        aChildInfo.setChildNum("孩子" + tm);
        childList.add(aChildInfo);
        if (adapter != null) adapter.notifyDataSetChanged();
        // The header takes adapter position 0, so the last child sits at position
        // childList.size(), not size minus one.
        recyclerView.scrollToPosition(childList.size());
    }

    private void initAdapter() {
        adapter = new AddChildAdapter(childList);
        // The header is inflated with no parent and added to the adapter, so it scrolls together
        // with the child rows.
        View head = LayoutInflater.from(this).inflate(R.layout.adapter_parent_add_in_school_header, null);
        schoolLogoIv = (ImageView) head.findViewById(R.id.school_logo_iv);
        schoolNameTv = (TextView) head.findViewById(R.id.school_name_tv);
        ewmTv = (TextView) head.findViewById(R.id.ewm_tv);
        schoolAddressTv = (TextView) head.findViewById(R.id.school_address_tv);
        addChildTv = (TextView) head.findViewById(R.id.add_child_tv);
        addChildTv.setOnClickListener(this);
        adapter.addHeaderView(head);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<AddChildInfo> l = adapter.getData();
                // The bounds check skips clicks whose position does not map to an entry in the
                // adapter's data.
                if (l != null && l.size() > position) {
                    AddChildInfo childInfo = (AddChildInfo) l.get(position);
                    if (view.getId() == R.id.parent_ship_tv) {
                        showRelationDialog(childInfo);
                    } else if (view.getId() == R.id.birth_tv) {
                        showBirthDayDialog(adapter, childInfo);
                    } else if (view.getId() == R.id.delete_iv) {
                        // The row is removed from childList, which is the adapter's own data list,
                        // so the refresh below drops it from the screen.
                        childList.remove(childInfo);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void initParentData() {
        // Mange.generateRelationList supplies the relation choices; they are added to the list the
        // dialogs share.
        mParentRelationList.addAll(Mange.generateRelationList());
    }

    /**
     * The listener matches the row by reference (==), so only the tapped entry changes even when
     * two rows hold equal values. It stores the relation name, which checkNeed tests, and the id,
     * which postData sends as "relation".
     */
    private void showRelationDialog(AddChildInfo aChildInfo) {
        if (dialog == null) {
            dialog = new ParentRelationDialog(this, mParentRelationList, new ParentRelationDialog.OnItemSelectedListener() {
                @Override
                public void onItemSelect(ParentRelationBean detailBean) {
                    for (int i = 0; i < childList.size(); i++) {
                        if (aChildInfo == childList.get(i)) {
                            childList.get(i).setRelationShip(detailBean.getName());
                            childList.get(i).setRelationShipId(detailBean.getId());
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    dialog = null;
                }
            });
        }
        dialog.show();
    }

    /**
     * A new picker is built on each tap, limited to year, month and day, from the fixed minimum up
     * to the current time, so future dates cannot be chosen. The chosen milliseconds become text
     * through DatetimeUtil.timeStamptoDate. postData later parses that text as "yyyy-MM-dd", so
     * the two formats must agree.
     */
    private void showBirthDayDialog(BaseQuickAdapter ada, AddChildInfo aChildInfo) {
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String text = DatetimeUtil.timeStamptoDate("" + millseconds);
                        for (int i = 0; i < childList.size(); i++) {
                            // Matching by reference updates only the row whose birth field was
                            // tapped.
                            if (aChildInfo == childList.get(i)) {
                                childList.get(i).setBirthDay(text);
                            }
                        }
                        if (ada != null) {
                            ada.notifyDataSetChanged();
                        }
                        // The picker is dismissed only after the row and the list have been
                        // updated.
                        timePickerView.dismiss();
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("请选择出生日期")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setCyclic(false)
                .setMinMillseconds(946656061000L) //最小时间
                .setMaxMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.colorAccent))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.text_color_999))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.text_color_blue))
                .setWheelItemTextSize(16)
                .build();
        mDialogAll.show(getSupportFragmentManager(), "");
    }

    //班级加入码详情
    private void getCodeDetail() {
        // Sends the invitation code, the user id and the device id from DeviceUtil.getPhoneIMEI.
        // The loading view is shown in onStart and hidden in onFinish.
        Map<String, Object> map = new HashMap<>();
        map.put("clsTdc", mCode);
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));

        RequestOption option = new RequestOption();
        option.url = "https://api.school-app.example/gdn/cls/tdc";
        option.params = map;
        option.jsonStringCb = new AbsJsonStringCb() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String jsonStr, String method) {
                ClassCodeDetail bean = GsonUtil.GsonToBean(jsonStr, ClassCodeDetail.class);
                // Only the return code "000000" counts as success and fills the header; any other
                // parsed response shows its returnMsg, and an unparsed response does nothing.
                if (bean != null && "000000".equals(bean.getReturnCode())) {
                    initHeadData(bean);
                } else if (bean != null) {
                    Toast.makeText(ParentAddInSchoolActivity.this, "" + bean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {
                dissLoading();
            }
        };
        OkHttpUtil.post(option);
    }

    //申请加入班级
    private void postData() {
        // The top-level map names the class, the school and operType "1". Each row becomes its own
        // map in "stuList", and each map repeats the class id.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        map.put("clsId", classCode);
        map.put("operType", "1");
        map.put("gdnId", schoolCode);
        List<Map<String, Object>> children = new ArrayList<>();
        for (int i = 0; i < childList.size(); i++) {
            Map<String, Object> child = new HashMap<>();
            child.put("chName", childList.get(i).getChineseName());
            child.put("enName", childList.get(i).getEnglishName());
            child.put("idCard", childList.get(i).getIdCardNo());
            // Reformats the stored date, for example "2018-05-03" becomes "20180503".
            child.put("birthDay", DatetimeUtil.formatDate(childList.get(i).getBirthDay(), "yyyy-MM-dd", "yyyyMMdd"));
            // Only the exact value "男" maps to "1"; every other value, including "女", maps to "2".
            if ("男".equals(childList.get(i).getSex())) {
                child.put("sex", "1");
            } else {
                child.put("sex", "2");
            }
            child.put("clsId", classCode);
            child.put("relation", childList.get(i).getRelationShipId());
            child.put("userHead", "");
            children.add(child);
        }
        map.put("stuList", children);

        RequestOption option = new RequestOption();
        option.url = "https://api.school-app.example/gdn/cls/parentApply";
        option.params = map;
        option.jsonStringCb = new AbsJsonStringCb() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String jsonStr, String method) {
                BaseResponseBean bean = GsonUtil.GsonToBean(jsonStr, BaseResponseBean.class);
                // This response type uses getCode and getMessage instead of getReturnCode and
                // getReturnMsg, and the same "000000" success test. The message is shown whether
                // the request succeeds or fails.
                if (bean != null && "000000".equals(bean.getCode())) {
                    // Posts a CLOSE event tagged "add_in_school" on the default EventBus for any
                    // subscribers. getRole then continues the flow, and that is where this screen
                    // finishes.
                    EventBus.getDefault().post(new PublicEvent<String>("add_in_school", PublicEvent.EventType.CLOSE));
                    Toast.makeText(ParentAddInSchoolActivity.this, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                    getRole();
                } else if (bean != null) {
                    Toast.makeText(ParentAddInSchoolActivity.this, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {
                dissLoading();

            }
        };
        OkHttpUtil.post(option);
    }

    //刷新用户角色
    private void getRole() {
        // Asks for the schools and roles the user now has, sending the user id and the device id.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));

        RequestOption option = new RequestOption();
        option.url = "https://api.school-app.example/gdn/selectGdnListByUserId";
        option.params = map;
        option.jsonStringCb = new AbsJsonStringCb() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String jsonStr, String method) {
                RoleBean bean = GsonUtil.GsonToBean(jsonStr, RoleBean.class);
               // t records the parent-role state before the stored login data is changed. The
               // later comparison uses it to tell whether this response is the one that gave the
               // user a parent role.
               boolean t= isHaveParentInAnySchool();
                if (bean != null && "000000".equals(bean.getReturnCode())) {
//                    依次对比学校的id 和 角色，查看当前的用户学校和角色列表

                    if (bean.getResult() != null && ListUtil.isNotNull(bean.getResult().getList())) {
                        LoginData loginData = LoginDataUtil.getLoginData();
                        for (int i = 0; i < bean.getResult().getList().size(); i++) {
                            if (isHaveSameSchool(bean.getResult().getList().get(i))) {
                                //设置该学校下的角色权限
                                if (loginData != null && loginData.getResult() != null) {
                                    // For a school that is already stored, every stored entry with
                                    // the same gdnId gets the returned role list, and the login
                                    // data is saved after each match.
                                    for (int k = 0; k < loginData.getResult().getGdnList().size(); k++) {
                                        if (loginData.getResult().getGdnList().get(k).getGdnId().
                                                equals(bean.getResult().getList().get(i).getGdnId())) {
                                            loginData.getResult().getGdnList().get(k).
                                                    setRoleList(bean.getResult().getList().get(i).getRoleList());
                                            LoginDataUtil.saveLoginData(loginData);
                                        }
                                    }
                                }
                            } else {
                                //没有该学校
                                if (loginData != null && loginData.getResult() != null) {
                                    // For a new school, the returned entry is appended. If the
                                    // stored list is empty or null, a fresh list is made, and
                                    // setGdnList is what attaches that new list to the login data
                                    // before saving.
                                    List<LoginBean.ResultBean.GdnListBean> gdnList = loginData.getResult().getGdnList();
                                    if (ListUtil.isNotNull(gdnList)) {
                                        gdnList.add(bean.getResult().getList().get(i));
                                    } else {
                                        gdnList = new ArrayList<>();
                                        gdnList.add(bean.getResult().getList().get(i));
                                    }
                                    loginData.getResult().setGdnList(gdnList);
                                    LoginDataUtil.saveLoginData(loginData);
                                }
                            }
                        }
                    }
                    // Example: before the merge no school had role "4" (t is false), and after it
                    // one does, so the values differ and the main screen opens. If the result is
                    // unchanged, the status screen opens only when Constants.IS_REG_NOW is set.
                    // The activity finishes in both cases.
                    if (isHaveParentInAnySchool() == t) {
                        //进入审核页面
                        if (Constants.IS_REG_NOW) {
                            AddInSchoolStatusActivity.startTo(ParentAddInSchoolActivity.this,userId);
                        }
                    } else {
                        //进入首页
                        toActivity(ParentAddInSchoolActivity.this);
                    }
                    finish();
                } else if (bean != null) {
                    Toast.makeText(ParentAddInSchoolActivity.this, "" + bean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {
                dissLoading();

            }
        };
        OkHttpUtil.post(option);
    }

    //是否有相同的学校
    private boolean isHaveSameSchool(LoginBean.ResultBean.GdnListBean bean) {
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getResult() != null
                && ListUtil.isNotNull(loginData.getResult().getGdnList())) {
            for (int i = 0; i < loginData.getResult().getGdnList().size(); i++) {
                if (bean.getGdnId().equals(loginData.getResult().getGdnList().get(i).getGdnId())) {
                    return true;
                }
            }
        }
        return false;
    }

//    判断是否在任一学校有家长角色
    private boolean isHaveParentInAnySchool() {
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getResult() != null
                && ListUtil.isNotNull(loginData.getResult().getGdnList())) {
            for (int i = 0; i < loginData.getResult().getGdnList().size(); i++) {
                List<LoginBean.ResultBean.GdnListBean.RoleListBean> roleList = loginData.getResult().getGdnList().get(i).getRoleList();
                if (ListUtil.isNotNull(roleList)&&Mange.checkRole(roleList, "4") ) {
                    return true;
                }
            }
        }
        return false;
    }

    //跳转页面
    private void toActivity(Context context) {
        // Sorts the stored schools into those with role "2" or "3" and those with role "4", and
        // one school can fall into both lists. The first "2"/"3" school takes priority and opens
        // PrincipalMainActivity with its role from Mange.getRole. Otherwise the first parent
        // school opens ParentMainActivity.
        LoginData data = LoginDataUtil.getLoginData();
        List<LoginBean.ResultBean.GdnListBean> pList = new ArrayList<>();
        List<LoginBean.ResultBean.GdnListBean> parentList = new ArrayList<>();
        if (ListUtil.isNotNull(data.getResult().getGdnList())) {
            for (int i = 0; i < data.getResult().getGdnList().size(); i++) {
                List<LoginBean.ResultBean.GdnListBean.RoleListBean> roleList = data.getResult().getGdnList().get(i).getRoleList();
                if (ListUtil.isNotNull(roleList)) {
                    if (Mange.checkRole(roleList, "2") || Mange.checkRole(roleList, "3")) {
                        pList.add(data.getResult().getGdnList().get(i));
                    }
                    if ( Mange.checkRole(roleList, "4")) {
                        parentList.add(data.getResult().getGdnList().get(i));
                    }
                }
            }
        }
        Intent intent = new Intent();
        // NEW_TASK together with CLEAR_TOP starts the chosen main screen and clears activities
        // above an existing instance of it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (ListUtil.isNotNull(pList)) {
            // Constants.userRoleType is set globally here, so later screens read the role chosen
            // for this first school.
            Constants.userRoleType = Mange.getRole(pList.get(0).getRoleList());
            intent.setClass(context, PrincipalMainActivity.class);
            setLoginInfo(pList.get(0));
        } else if (ListUtil.isNotNull(parentList)) {
            Constants.userRoleType = UserRoleType.ROLE_PARENT;
            intent.setClass(context, ParentMainActivity.class);
            setLoginInfo(parentList.get(0));
        }
        context.startActivity(intent);
    }

    //设置登录后的user信息
    private void setLoginInfo(LoginBean.ResultBean.GdnListBean gdnListBean) {
        // Builds a new CurrentUserInfo from the stored result's user fields and the chosen school,
        // replacing any earlier current info. The result object is written back unchanged and the
        // whole record is saved.
        LoginData loginData = LoginDataUtil.getLoginData();
        LoginBean.ResultBean obj = loginData.getResult();
        LoginData.CurrentUserInfo info = new LoginData.CurrentUserInfo();
        if (obj != null) {
            info.setUserId(obj.getUserId());
            info.setHeadPic(obj.getHeadPic());
            info.setSex(obj.getSex());
            /** 用户TokenId */
            info.setTokenId(obj.getTokenId());
            /** 真实姓名 */
            info.setUserName(obj.getUserName());
            /** 用户电话 */
            info.setUserTel(obj.getUserTel());

            // When the school is null, the new info is saved without a current school.
            if (gdnListBean != null) {
                info.setCurentGdnBean(gdnListBean);
            }
        }
        loginData.setCurrentUserInfo(info);
        loginData.setResult(obj);
        LoginDataUtil.saveLoginData(loginData);
    }
}
