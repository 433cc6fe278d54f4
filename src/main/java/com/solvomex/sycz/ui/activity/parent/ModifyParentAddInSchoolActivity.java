/*
 * Edits an existing school-entry application: `startTo` passes the user, parent and
 * application-history ids plus a ResultBean holding the current values. On create, the screen
 * builds a header and a per-child list, loads the relation options, and fills the header and rows
 * from the bean. Tapping the relation, birthday or delete widget in a row edits or removes that
 * child's AddChildInfo in `childList`. The submit button runs `checkNeed` over every child, then
 * `postData` sends the whole list. On a success code, `postData` broadcasts a CLOSE event on
 * EventBus, shows the server message and finishes.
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
import com.solvomex.sycz.bean.AddChildInfo;
import com.solvomex.sycz.bean.ParentRelationBean;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.ParentAddSchoolDetailBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.ui.dialog.ParentRelationDialog;
import com.solvomex.sycz.util.DatetimeUtil;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.IDCardUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改入园申请
 */
public class ModifyParentAddInSchoolActivity extends BaseTitleActivity implements View.OnClickListener {

    protected RecyclerView recyclerView;
    protected Button conBtn;
    private String userId;
    private String parentId;
    String applyHistoryId;
    AddChildAdapter adapter;
    /**
     * This is the adapter's data list; every edit mutates it in place and then calls
     * `notifyDataSetChanged`.
     */
    List<AddChildInfo> childList = new ArrayList<>();
    /**
     * Filled once in `onActivityCreate` from `Mange.generateRelationList`; it holds the options
     * the relation dialog offers.
     */
    List<ParentRelationBean> mParentRelationList = new ArrayList<>();
    /**
     * Created lazily on the first relation tap and reused afterwards. Its listener reads the
     * `relationInfo` field at selection time rather than capturing a child, so one dialog serves
     * every row.
     */
    ParentRelationDialog dialog;
    // child whose relation is being chosen in the shared dialog
    private AddChildInfo relationInfo;
    protected TextView phoneNumTv;
    protected TextView schoolNameTv;
    protected TextView classNameTv;
    /**
     * Read from the "default" extra; when it is null, `initDefalutData` returns at once, and
     * `postData` sends empty `clsId` and `gdnId` values.
     */
    private ParentAddSchoolDetailBean.ResultBean resultBean;


    /**
     * The ResultBean goes in as an extra under "default" and is read back with
     * `getSerializableExtra` and a cast in `onActivityCreate`.
     */
    public static void startTo(Context context, String userId, String parentId, String applyHistoryId, ParentAddSchoolDetailBean.ResultBean defaultResultBean) {
        Intent intent = new Intent(context, ModifyParentAddInSchoolActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("parentId", parentId);
        intent.putExtra("applyHistoryId", applyHistoryId);
        intent.putExtra("default", defaultResultBean);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_modify_parent_add_in_school;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("修改申请资料");
        userId = getIntent().getStringExtra("userId");
        parentId = getIntent().getStringExtra("parentId");
        applyHistoryId = getIntent().getStringExtra("applyHistoryId");
        resultBean = (ParentAddSchoolDetailBean.ResultBean) getIntent().getSerializableExtra("default");
        // The order matters: `initView` creates `recyclerView` before `initAdapter` uses it, and
        // `initAdapter` assigns the header TextViews that `initDefalutData` writes to.
        initView();
        initAdapter();
        initParentData();
        initDefalutData();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Submission happens only when every child passes validation; `checkNeed` toasts the first
        // problem it finds itself.
        if (id == R.id.con_btn) {
            if (checkNeed()) {
                postData();
            }
        }
    }

    private void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        conBtn = findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);
        conBtn.setText("提交审核");
    }

    private void initHeader(View headerView) {
        phoneNumTv = headerView.findViewById(R.id.phone_num_tv);
        schoolNameTv = headerView.findViewById(R.id.school_name_tv);
        classNameTv = headerView.findViewById(R.id.class_name_tv);
    }

    /**
     * This is the fallback used when the bean has no students: one placeholder row labelled 孩子1
     * with no delete icon.
     */
    private void initData() {
        AddChildInfo addChildInfo = new AddChildInfo();
        addChildInfo.setDeleteVisable(false);
        addChildInfo.setChildNum("孩子1");
        childList.add(addChildInfo);
    }

    private void initAdapter() {
        // The header is inflated without a parent, attached to the adapter, and its TextViews are
        // resolved immediately by `initHeader`.
        View headerView = LayoutInflater.from(this).inflate(R.layout.adapter_header_modify_child, null);
        adapter = new AddChildAdapter(childList);
        adapter.addHeaderView(headerView);
        initHeader(headerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<AddChildInfo> list = adapter.getData();
                // The size check skips taps whose position has no matching entry in the adapter's
                // data.
                if (list != null && list.size() > position) {
                    AddChildInfo tempInfo = (AddChildInfo) list.get(position);
                    if (view.getId() == R.id.parent_ship_tv) {
                        showRelationDialog(tempInfo);
                    } else if (view.getId() == R.id.birth_tv) {
                        showBirthDayDialog(adapter, tempInfo);

                    } else if (view.getId() == R.id.delete_iv) {
                        // Removal does not relabel the remaining rows: deleting 孩子2 out of three
                        // leaves 孩子1 and 孩子3.
                        childList.remove(tempInfo);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void initParentData() {
        mParentRelationList.addAll(Mange.generateRelationList());
    }

    private void showRelationDialog(AddChildInfo tempInfo) {
        // The target child is set before the dialog is shown, because a dialog created on an
        // earlier tap resolves its target through this field.
        relationInfo = tempInfo;
        if (dialog == null) {
            dialog = new ParentRelationDialog(this, mParentRelationList, new ParentRelationDialog.OnItemSelectedListener() {
                @Override
                public void onItemSelect(ParentRelationBean relationBean) {
                    for (int i = 0; i < childList.size(); i++) {

                        // The match uses reference identity, so only the tapped object is updated,
                        // even if two children hold equal values.
                        if (relationInfo == childList.get(i)) {
                            childList.get(i).setRelationShip(relationBean.getName());
                            childList.get(i).setRelationShipId(relationBean.getId());
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                }
            });
        }


        dialog.show();
    }

    private void showBirthDayDialog(BaseQuickAdapter adapter, AddChildInfo tempInfo) {
        new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // The picked millisecond value is turned into a date string, replacing the
                        // birthday of the exact row that opened the picker.
                        String formatDate = DatetimeUtil.timeStamptoDate(millseconds + "");
                        for (int i = 0; i < childList.size(); i++) {
                            if (tempInfo == childList.get(i)) {
                                childList.get(i).setBirthDay(formatDate);
                            }
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // The picker is closed only after the list has been updated and the
                        // adapter notified.
                        timePickerView.dismiss();
                    }
                }).setCancelStringId("取消")
                .setSureStringId("确定")

                .setTitleStringId("请选择出生日期")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setCyclic(false)
                .setMinMillseconds(946656061000l)
                .setMaxMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.colorAccent))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.text_color_999))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.text_color_blue))
                .setWheelItemTextSize(16)
                .build()
                .show(getSupportFragmentManager(), "");
    }


    /**
     * Children are checked in list order, and the method returns false at the first failing field.
     * The Chinese name is required and at most 9 chars; the English name is optional but 6 to 18
     * chars if present; the ID card is optional but must pass `IDCardUtil`; birthday, sex and
     * relationship are required. For example, the English name "Tom" fails the 6-char minimum. An
     * empty `childList` returns true.
     */
    private boolean checkNeed() {
        for (int i = 0; i < childList.size(); i++) {
            AddChildInfo addChildInfo = childList.get(i);
            if (TextUtils.isEmpty(addChildInfo.getChineseName())) {
                Toast.makeText(this, "请输入" + addChildInfo.getChildNum() + "中文名", Toast.LENGTH_SHORT).show();
                return false;
            }
            // `length()` counts UTF-16 chars, so a 10-character Chinese name fails this check.
            if (addChildInfo.getChineseName().length() > 9) {
                Toast.makeText(this, "中文名最多9个字符", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (!TextUtils.isEmpty(addChildInfo.getEnglishName()) && addChildInfo.getEnglishName().length() < 6) {
                Toast.makeText(this, "英文名最少6个字符", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (!TextUtils.isEmpty(addChildInfo.getEnglishName()) && addChildInfo.getEnglishName().length() > 18) {
                Toast.makeText(this, "英文名最多18个字符", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (!TextUtils.isEmpty(addChildInfo.getIdCardNo())) {
                if (!IDCardUtil.validateCard(addChildInfo.getIdCardNo())) {
                    Toast.makeText(this, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

            if (TextUtils.isEmpty(addChildInfo.getBirthDay())) {
                Toast.makeText(this, "请选择" + addChildInfo.getChineseName() + "的出生日期", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (TextUtils.isEmpty(addChildInfo.getSex())) {
                Toast.makeText(this, "请选择" + addChildInfo.getChineseName() + "的性别", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (TextUtils.isEmpty(addChildInfo.getRelationShip())) {
                Toast.makeText(this, "请选择与" + addChildInfo.getChineseName() + "的关系", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * 默认数据
     */
    private void initDefalutData() {
        if (resultBean == null) {
            return;
        }
        phoneNumTv.setText(StringUtil.getString(resultBean.getUserTel()));
        schoolNameTv.setText(StringUtil.getString(resultBean.getGdnName()));
        classNameTv.setText(StringUtil.getString(resultBean.getClsName()));
        List<ParentAddSchoolDetailBean.ResultBean.StudentList> sList = resultBean.getStuList();
        if (ListUtil.isNotNull(sList)) {
            // Each server student becomes one row labelled 孩子1, 孩子2 and so on. For example, three
            // students give three rows, with the delete icon shown only on the second and third.
            childList.clear();
            for (int i = 0; i < sList.size(); i++) {

                AddChildInfo addChildInfo = new AddChildInfo();
                addChildInfo.setChildNum("孩子" + (i + 1));
                if (i + 1 == 1) {
                    addChildInfo.setDeleteVisable(false);
                } else {
                    addChildInfo.setDeleteVisable(true);
                }
                addChildInfo.setStuId(StringUtil.getString(sList.get(i).getStuId()));
                addChildInfo.setChineseName(StringUtil.getString(sList.get(i).getChName()));
                addChildInfo.setEnglishName(StringUtil.getString(sList.get(i).getEnName()));
                addChildInfo.setBirthDay(StringUtil.getString(sList.get(i).getBirthDay()));
                addChildInfo.setIdCardNo(StringUtil.getString(sList.get(i).getIdCard()));
                // The sex code "1" maps to 男 and "2" maps to 女; any other code leaves sex unset,
                // so `checkNeed` later asks the user to choose it.
                if ("1".contentEquals(StringUtil.getString(sList.get(i).getSex()))) {
                    addChildInfo.setSex("男");
                } else if ("2".contentEquals(StringUtil.getString(sList.get(i).getSex()))) {
                    addChildInfo.setSex("女");
                }
                addChildInfo.setRelationShipId(StringUtil.getString(sList.get(i).getRelation()));
                // The stored relation id is kept and its display name is resolved through
                // `Mange.getRelationNameById`, so the dialog and the request stay consistent.
                addChildInfo.setRelationShip(Mange.getRelationNameById(StringUtil.getString(sList.get(i).getRelation())));
                childList.add(addChildInfo);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            initData();
        }
    }

    private void postData() {
        // Both values stay empty strings when no bean was passed; the same `clsId` is also copied
        // into every student entry.
        String clsId = "";
        String gdnId = "";
        if (resultBean != null) {
            clsId = resultBean.getClsId();
            gdnId = resultBean.getGdnId();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        map.put("clsId", clsId);  //班级id
        map.put("operType", "2");
        map.put("gdnId", gdnId);
        map.put("parentId", parentId);
        map.put("applyHistoryId", applyHistoryId);
        List<Map<String, Object>> stuList = new ArrayList<>();
        // The request builds one map per child, in list order.
        for (int i = 0; i < childList.size(); i++) {
            Map<String, Object> map1 = new HashMap<>();
            map1.put("stuId", childList.get(i).getStuId());
            map1.put("chName", childList.get(i).getChineseName());
            map1.put("enName", childList.get(i).getEnglishName());
            map1.put("idCard", childList.get(i).getIdCardNo());
            // The birthday is parsed with yyyy-MM-dd and sent as yyyyMMdd; for example,
            // "2015-03-08" is sent as "20150308".
            map1.put("birthDay", DatetimeUtil.formatDate(childList.get(i).getBirthDay(), "yyyy-MM-dd", "yyyyMMdd"));
            // Sex maps back to codes: 男 is sent as "1", and any other value, including unset, is
            // sent as "2".
            if ("男".equals(childList.get(i).getSex())) {
                map1.put("sex", "1");
            } else {
                map1.put("sex", "2");
            }
            map1.put("clsId", clsId);
            map1.put("relation", childList.get(i).getRelationShipId());
            map1.put("userHead", "");
            stuList.add(map1);
        }
        map.put("stuList", stuList);
        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.app.example/gdn/cls/parentApply";
        requestOption.params = map;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String jsonString, String msg) {
                BaseResponseBean contentBean = GsonUtil.GsonToBean(jsonString, BaseResponseBean.class);
                // This endpoint's reply is read through `getCode` and `getMessage` of
                // BaseResponseBean; "000000" is treated as success.
                if (contentBean != null && "000000".equals(contentBean.getCode())) {

                    // The CLOSE event, tagged "add_in_school_modify", is posted before `finish()`
                    // so that any subscribers to that tag receive it while this screen closes.
                    EventBus.getDefault().post(new PublicEvent<String>("add_in_school_modify", PublicEvent.EventType.CLOSE));

                    Toast.makeText(ModifyParentAddInSchoolActivity.this, "" + contentBean.getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    if (contentBean != null) {
                        // On a non-success code, the screen stays open with the entered data, so
                        // the user can correct it and submit again.
                        Toast.makeText(ModifyParentAddInSchoolActivity.this, "" + contentBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {
                // Hides the indicator shown in `onStart`, whatever the outcome of the request.
                dissLoading();

            }
        };
        OkHttpUtil.post(requestOption);
    }
}
