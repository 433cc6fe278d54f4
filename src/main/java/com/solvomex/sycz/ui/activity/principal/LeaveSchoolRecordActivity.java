/*
 * Lists the teachers and students recorded as having left school in a chosen month, and lets the
 * user restore the selected ones. getList posts gdnId, userId, the device code and the month to a
 * list endpoint. It then rebuilds teacherList and stuList as LeaveSchoolBean rows, adding teachers
 * only for principal roles, and the two LeaveAdapters render them. Row taps and the select-all
 * toggle flip each bean's selected flag and keep IS_ALL_SELECTED and its icon in step. The confirm
 * button, after a dialog, sends the selected ids to a resume endpoint and reloads the list.
 * yearMonth starts as the current month and changes through a year-month picker, which also
 * triggers a reload.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.LeaveAdapter;
import com.solvomex.sycz.app.Constants;
import com.solvomex.sycz.app.UserRoleType;
import com.solvomex.sycz.bean.LeaveSchoolBean;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.LeaveSchoolRspBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.tool.FullyLinearLayoutManager;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.DatetimeUtil;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.mrapp.android.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 离校记录
 */
public class LeaveSchoolRecordActivity extends BaseTitleActivity implements View.OnClickListener {


    RefreshLayout refreshLayout;
    protected TextView date;
    protected RecyclerView teacherRcv;
    protected RecyclerView studentRcv;
    protected TextView allSelected;
    protected Button conBtn;

    LeaveAdapter teacherAdapter;
    LeaveAdapter stuAdapter;
    protected LinearLayout teacherLin;
    protected LinearLayout bottomLin;
    /**
     * The adapters are given these same list instances, so getList clears and refills them in
     * place and then notifies the adapters instead of reassigning them.
     */
    List<LeaveSchoolBean> teacherList = new ArrayList<>();
    List<LeaveSchoolBean> stuList = new ArrayList<>();
    /**
     * True when every visible row in both lists is selected. It decides what the select-all toggle
     * does next and which icon is shown.
     */
    boolean IS_ALL_SELECTED;
    /**
     * The month in "yyyyMM" form, sent as monCd by getList.
     */
    String yearMonth = "";

    public static void startTo(Context context) {
        Intent intent = new Intent(context,LeaveSchoolRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_leave_school_record;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {

        // Converts today from "yyyy-MM-dd" to "yyyyMM". This must run before initView, which
        // formats yearMonth back to "yyyy-MM" for the date label.
        yearMonth = DatetimeUtil.formatDate(DatetimeUtil.getCurrentDate(),"yyyy-MM-dd","yyyyMM");
        setTtle("离校记录");
        initView();
        initRefreshView();
        // initAdapter needs the RecyclerViews found by initView, and getList runs last so the
        // adapters exist when its result arrives.
        initAdapter();
        getList();
    }

    private void initRefreshView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        // A pull-to-refresh reloads the same month, and getList's onFinish ends the refresh
        // animation.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getList();
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.date){
            showDateDialog();
        } else if (v.getId()==R.id.con_btn){
            // Restoring requires at least one visible row to be selected in either list.
            if (!isCanResunm()){
                Toast.makeText(this,"请选择要恢复的人员",Toast.LENGTH_SHORT).show();
                return;
            }
            new MaterialDialog.Builder(this)
                    .setMessage("确定恢复？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            post();
                        }
                    })
                    .show();
        } else if (v.getId()==R.id.all_selected){
            if (IS_ALL_SELECTED){
                // Deselecting touches every row, hidden ones included. count() is the terminal
                // operation that makes the lazy peek actually run.
                Stream.of(teacherList).peek(studentImageInfo -> studentImageInfo.setSelected(false)).count();
                Stream.of(stuList).peek(studentImageInfo -> studentImageInfo.setSelected(false)).count();
                IS_ALL_SELECTED = false;
            } else {
                // Only visible rows are selected, so rows whose canResume was "0" stay unselected.
                Stream.of(teacherList).filter(leaveSchoolBean -> leaveSchoolBean.isVisable()).peek(studentImageInfo -> studentImageInfo.setSelected(true)).count();
                Stream.of(stuList).filter(leaveSchoolBean -> leaveSchoolBean.isVisable()).peek(studentImageInfo -> studentImageInfo.setSelected(true)).count();
                IS_ALL_SELECTED = true;
            }
            // The icon is updated first, then both adapters redraw their rows with the new flags.
            changeViewStatus();
            if (teacherAdapter!=null)teacherAdapter.notifyDataSetChanged();
            if (stuAdapter!=null)stuAdapter.notifyDataSetChanged();
        }
    }

    private boolean isCanResunm(){
        // True if any visible row in either list is selected. Selected hidden rows do not count.
        return Stream.of(teacherList).filter(leaveSchoolBean -> leaveSchoolBean.isVisable()).anyMatch(leaveSchoolBean -> leaveSchoolBean.isSelected())||
                Stream.of(stuList).filter(leaveSchoolBean -> leaveSchoolBean.isVisable()).anyMatch(leaveSchoolBean -> leaveSchoolBean.isSelected());
    }

    private void showDateDialog() {
        // The earliest month the picker allows is 360 days back: 360*24*60*60*1000 =
        // 31,104,000,000 ms. Casting 360 to long keeps this product, which is beyond int range,
        // from overflowing.
        long minDate = System.currentTimeMillis() - (long) 360 * 24 * 60 * 60 * 1000;
        TimePickerDialog mDialogYearMonth = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // The picked milliseconds become a "yyyy-MM-dd" string. That string is
                        // reformatted to "yyyyMM" for the request and to "yyyy-MM" for the label,
                        // and then the list is reloaded for the new month.
                        String time = DatetimeUtil.timeStamptoDate(""+millseconds);
                        yearMonth = DatetimeUtil.formatDate(time,"yyyy-MM-dd","yyyyMM");
                        date.setText(DatetimeUtil.formatDate(time, "yyyy-MM-dd","yyyy-MM"));
                        timePickerView.dismiss();
                        getList();
                    }
                }).setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("请选择日期")
                .setYearText("年")
                .setMonthText("月")
                .setCyclic(false)
                .setMinMillseconds(minDate)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.colorAccent))
                .setType(Type.YEAR_MONTH)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.text_color_999))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.text_color_blue))
                .setWheelItemTextSize(16)
                .build();
        // Type.YEAR_MONTH limits the picker to year and month wheels.
        mDialogYearMonth.show(getSupportFragmentManager(), "");
    }

    private void changeViewStatus(){
        // The label text is the same in both branches, so only the left icon shows the state.
        if (IS_ALL_SELECTED){
            allSelected.setText("全选");
            allSelected.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.p_leave_selected,0,0,0);
        } else {
            allSelected.setText("全选");
            allSelected.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.p_leave_unselect,0,0,0);
        }

    }

    private void isAllSelected(){
        long count1 = Stream.of(teacherList).filter(leaveSchoolBean -> leaveSchoolBean.isVisable()).filter(leaveSchoolBean -> leaveSchoolBean.isSelected()).count();
        long count2 = Stream.of(stuList).filter(leaveSchoolBean -> leaveSchoolBean.isVisable()).filter(leaveSchoolBean -> leaveSchoolBean.isSelected()).count();
        // Compares visible rows with selected visible rows. For example, 3 visible teachers with 2
        // selected and 4 visible students all selected gives 7 against 6, so the result is false.
        // With no visible rows, 0 == 0 gives true.
        IS_ALL_SELECTED = (Stream.of(teacherList).filter(leaveSchoolBean -> leaveSchoolBean.isVisable()).count()
                + Stream.of(stuList).filter(leaveSchoolBean -> leaveSchoolBean.isVisable()).count() == count1+count2);
        changeViewStatus();
    }

    private void initView() {

        date = findViewById(R.id.date);
        date.setOnClickListener(this);
        // Depends on yearMonth having been set before initView runs.
        date.setText(DatetimeUtil.formatDate(yearMonth,"yyyyMM","yyyy-MM"));

        teacherRcv =findViewById(R.id.teacher_rcv);
        studentRcv =findViewById(R.id.student_rcv);
        teacherRcv.setLayoutManager(new FullyLinearLayoutManager(this));
        studentRcv.setLayoutManager(new FullyLinearLayoutManager(this));
        conBtn = findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);
        allSelected = findViewById(R.id.all_selected);
        allSelected.setOnClickListener(this);
        teacherLin = findViewById(R.id.teacher_lin);
        refreshLayout = findViewById(R.id.refreshLayout);
        // The teacher section is shown only for these four role types. getList applies the same
        // check before filling teacherList.
        if (UserRoleType.ROLE_PARENT_TEACHER_PRINCIPAL==Constants.userRoleType||UserRoleType.ROLE_TEACHER_PRINCIPAL==Constants.userRoleType||
                UserRoleType.ROLE_PRINCIPAL==Constants.userRoleType||UserRoleType.ROLE_PRINCIPAL_PARENT==Constants.userRoleType){
            teacherLin.setVisibility(View.VISIBLE);
        } else {
            teacherLin.setVisibility(View.GONE);
        }
        bottomLin = findViewById(R.id.bottom_lin);
    }

    private void initAdapter(){
        teacherAdapter = new LeaveAdapter(teacherList);
        teacherRcv.setAdapter(teacherAdapter);

        teacherAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped bean comes from the adapter's data, which is the same list, so the
                // toggle is seen by post and the counts. isAllSelected then brings the select-all
                // icon in line.
                LeaveSchoolBean bean = (LeaveSchoolBean) adapter.getData().get(position);
                bean.setSelected(!bean.isSelected());
                adapter.notifyDataSetChanged();
                isAllSelected();
            }
        });

        stuAdapter = new LeaveAdapter(stuList);
        studentRcv.setAdapter(stuAdapter);
        stuAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                LeaveSchoolBean bean = (LeaveSchoolBean) adapter.getData().get(position);
                bean.setSelected(!bean.isSelected());
                adapter.notifyDataSetChanged();
                isAllSelected();
            }
        });
    }

    private void getList(){

        // These stay empty strings when there is no login data or current user, and are sent as
        // they are.
        String gdnId ="";
        String userId ="";
        LoginData loginInfo = LoginDataUtil.getLoginData();
        if (loginInfo != null) {
            if (loginInfo.getCurrentUserInfo() != null) {
                userId = loginInfo.getCurrentUserInfo().getUserId();
                gdnId = loginInfo.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            }
        }

        Map<String,String> map = new HashMap<>();
        map.put("gdnId",gdnId);
        map.put("userId",userId);
        // The value from DeviceUtil.getPhoneIMEI is sent as ucode, together with the month in
        // monCd.
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        map.put("monCd",yearMonth);

        RequestOption option = new RequestOption();
        option.url = "https://api.school.example/gdn/leaveHis/list";
        option.params = map;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String jsonString, String otherParam) {
                LeaveSchoolRspBean bean = GsonUtil.GsonToBean(jsonString,LeaveSchoolRspBean.class);
                // Only a return code of "000000" rebuilds the lists. Any other parsed response
                // shows returnMsg, and a null parse result does nothing.
                if (bean!=null&&"000000".equals(bean.getReturnCode())) {
                    // Clearing the lists and resetting select-all before refilling discards
                    // selections made for the previous month.
                    teacherList.clear();
                    stuList.clear();
                    IS_ALL_SELECTED = false;
                    changeViewStatus();
                    if (bean.getResult()!=null){
                        if ((UserRoleType.ROLE_PARENT_TEACHER_PRINCIPAL==Constants.userRoleType||UserRoleType.ROLE_TEACHER_PRINCIPAL==Constants.userRoleType||
                                UserRoleType.ROLE_PRINCIPAL==Constants.userRoleType||UserRoleType.ROLE_PRINCIPAL_PARENT==Constants.userRoleType)&&ListUtil.isNotNull(bean.getResult().getTchList())) {
                            for (int i = 0; i < bean.getResult().getTchList().size(); i++) {
                                LeaveSchoolBean b = new LeaveSchoolBean();
                                b.setName(bean.getResult().getTchList().get(i).getTchName());
                                // Ids are stored as strings so post can join them directly.
                                b.setId(""+bean.getResult().getTchList().get(i).getTchId());
                                b.setClassName(bean.getResult().getTchList().get(i).getClsName());
                                // A canResume of "0" marks the row not visible, which leaves it
                                // out of select-all, isCanResunm and the isAllSelected counts.
                                if ("0".equals(bean.getResult().getTchList().get(i).getCanResume())){
                                    b.setVisable(false);
                                }
                                teacherList.add(b);
                            }
                        }

                        if (ListUtil.isNotNull(bean.getResult().getStuList())) {
                            for (int i = 0; i < bean.getResult().getStuList().size(); i++) {
                                LeaveSchoolBean b = new LeaveSchoolBean();
                                b.setName(bean.getResult().getStuList().get(i).getStuName());
                                b.setId(""+bean.getResult().getStuList().get(i).getStuId());
                                b.setClassName(bean.getResult().getStuList().get(i).getClsName());
                                if ("0".equals(bean.getResult().getStuList().get(i).getCanResume())){
                                    b.setVisable(false);
                                }
                                stuList.add(b);
                            }
                        }

                    }
                    if (stuAdapter != null) {
                        stuAdapter.notifyDataSetChanged();
                    }
                    if (teacherAdapter != null) {
                        teacherAdapter.notifyDataSetChanged();
                    }

                    // The bottom bar, which holds the select-all toggle and the confirm button, is
                    // hidden only when both lists are empty.
                    if (ListUtil.isNull(teacherList) && ListUtil.isNull(stuList)) {
                        bottomLin.setVisibility(View.GONE);
                    } else {
                        bottomLin.setVisibility(View.VISIBLE);
                    }

                } else if (bean!=null){
                    Toast.makeText(LeaveSchoolRecordActivity.this,""+bean.getReturnMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            // Errors show nothing to the user, but onFinish still runs afterward.
            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {
                // Runs after both success and error, so the refresh animation and the loading view
                // always end.
                refreshLayout.finishRefresh(true);
                dissLoading();
            }
        };
        OkHttpUtil.post(option);

    }


    /**
     * 恢复入校
     */
    private void post(){
        String gdnId ="";
        String userId ="";
        LoginData loginInfo = LoginDataUtil.getLoginData();
        if (loginInfo != null) {
            if (loginInfo.getCurrentUserInfo() != null) {
                userId = loginInfo.getCurrentUserInfo().getUserId();
                gdnId = loginInfo.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            }
        }

        // The selected ids are joined with commas: ids "12" and "15" give "12,15", and no
        // selection gives "".
        String teacherIds = Stream.of(teacherList).filter(teacherImageInfo -> teacherImageInfo.isSelected()).map(teacherImageInfo -> teacherImageInfo.getId())
                .collect(Collectors.joining(","));
        String stuIds = Stream.of(stuList).filter(studentImageInfo -> studentImageInfo.isSelected()).map(studentImageInfo -> studentImageInfo.getId())
                .collect(Collectors.joining(","));

        Map<String,String> map = new HashMap<>();
        map.put("gdnId",gdnId);
        map.put("userId",userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        map.put("tchIds",teacherIds);
        // Student ids are sent under stuClsIds and teacher ids under tchIds.
        map.put("stuClsIds",stuIds);

        RequestOption option = new RequestOption();
        option.url = "https://api.school.example/gdn/leaveHis/resume";
        option.params = map;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String jsonString, String otherParam) {
                BaseResponseBean bean = GsonUtil.GsonToBean(jsonString,BaseResponseBean.class);
                // This response reads getCode and getMessage rather than the list response's
                // getReturnCode and getReturnMsg. The message is shown in both branches, and on a
                // match getList reloads, which also clears the selections.
                if (bean!=null&& "000000".equals(bean.getCode())) {
                        Toast.makeText(LeaveSchoolRecordActivity.this,""+bean.getMessage(),Toast.LENGTH_SHORT).show();
                        getList();
                } else if (bean!=null){
                    Toast.makeText(LeaveSchoolRecordActivity.this,""+bean.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {
                // Only the loading view is dismissed here, since a resume is not started by
                // pull-to-refresh.
                dissLoading();
            }
        };
        OkHttpUtil.post(option);

    }

}
