/*
 * Shows and edits a teacher's basic profile: birth date, professional title, work start date and a
 * three-way party status. initData loads the record through getTeacherInfo, which fills the text
 * views and maps partyFlag to status. Each edit updates the screen and then calls post at once. An
 * edit is a date pick, a text input, or a tap on one of the three status views. post sends all
 * four fields together, read from the current view text and status. post refuses to send until a
 * load has succeeded, tracked by infoLoaded, so fields that were never filled from the server are
 * not submitted.
 */
package com.solvomex.sycz.ui.fragment.teacher;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.LoginBean;
import com.solvomex.sycz.bean.net.TeacherInfoBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.base.fragment.BaseTitleFragment;
import com.solvomex.sycz.ui.dialog.InputDialog;
import com.solvomex.sycz.util.DatetimeUtil;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.solvomex.sycz.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 教师基本信息
 */
public class TeacherBaseInfoFragment extends BaseTitleFragment implements View.OnClickListener {


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    protected View rootView;
    protected TextView birthTv;//出生日期
    protected TextView zhichengTv;//职称
    protected TextView workStartTv;//参加工作年月
    protected TextView qzTv;//群众
    protected TextView tyTv;//团员
    protected TextView dyTv;//党员

    public TeacherBaseInfoFragment() {
        // Required empty public constructor
    }

    public static TeacherBaseInfoFragment newInstance(String param1, String param2) {
        TeacherBaseInfoFragment fragment = new TeacherBaseInfoFragment();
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


    /**
     * Only binds the views; loading happens later in initData.
     */
    @Override
    protected void onFragmentViewCreate(View rootView, Bundle savedInstanceState) {


        initView(rootView);

    }

    @Override
    protected void initData() {
        super.initData();
        // Runs the profile query as soon as the base fragment starts loading data.
        getTeacherInfo();
    }

    @Override
    public void onClick(View v) {

        // Dispatches on view id. The date fields open a picker, the title opens a text input, and
        // each status view sets status 1, 2 or 3 and saves at once.
        if(v.getId() == R.id.birth_tv){
            showDateDialog("出生日期",birthTv);
        }else if(v.getId() == R.id.zhicheng_tv){
            showInputDialog("职称",zhichengTv);
        }else if(v.getId() == R.id.work_start_tv){
            showDateDialog("参加工作年月",workStartTv);
        }else if(v.getId() == R.id.qz_tv){
            // changeStatus runs before post, so the new selection is shown even if post then
            // refuses to send.
            status = 1;
            changeStatus();
            post();
        }else if(v.getId() == R.id.ty_tv){
            status = 2;
            changeStatus();
            post();
        }else if(v.getId() == R.id.dy_tv){
            status = 3;
            changeStatus();
            post();
        }
    }

    /**
     * 0 means no status selected; 1, 2 and 3 correspond to the qz, ty and dy views. post sends the
     * reverse codes: status 1 sends partyFlag "3", 2 sends "2", 3 sends "1". This mirrors the
     * mapping in getTeacherInfo. With status 0, partyFlag is left out of the request.
     */
    int status = 0;
    /**
     * Set true only by a load whose return code is "000000", and never reset, so one successful
     * load unlocks every later save.
     */
    boolean infoLoaded = false;
    /**
     * Clears all three views and then highlights at most one, keeping the selection exclusive;
     * status 0 leaves all three unselected.
     */
    private void changeStatus(){
        qzTv.setSelected(false);
        tyTv.setSelected(false);
        dyTv.setSelected(false);

        qzTv.setTextColor(mActivity.getResources().getColor(R.color.text_color_333));
        tyTv.setTextColor(mActivity.getResources().getColor(R.color.text_color_333));
        dyTv.setTextColor(mActivity.getResources().getColor(R.color.text_color_333));

        if(status == 1){
            qzTv.setSelected(true);
            qzTv.setTextColor(mActivity.getResources().getColor(R.color.text_color_blue));
        }else if(status == 2){
            tyTv.setSelected(true);
            tyTv.setTextColor(mActivity.getResources().getColor(R.color.text_color_blue));
        }else if(status == 3){
            dyTv.setSelected(true);
            dyTv.setTextColor(mActivity.getResources().getColor(R.color.text_color_blue));
        }
    }

    private void initView(View rootView) {

        birthTv = rootView.findViewById(R.id.birth_tv); //出生日期
        birthTv.setOnClickListener(this);

        zhichengTv = rootView.findViewById(R.id.zhicheng_tv); //职称
        zhichengTv.setOnClickListener(this);

        workStartTv = rootView.findViewById(R.id.work_start_tv);  //参加工作年月
        workStartTv.setOnClickListener(this);

        qzTv = rootView.findViewById(R.id.qz_tv);  //群众
        qzTv.setOnClickListener(this);

        tyTv = rootView.findViewById(R.id.ty_tv);  //团员
        tyTv.setOnClickListener(this);

        dyTv = rootView.findViewById(R.id.dy_tv);  //党员
        dyTv.setOnClickListener(this);
    }


    private void showInputDialog(String title, final TextView textView) {
        // A confirmed string replaces the view text and is saved immediately; a cancelled dialog
        // changes nothing.
        InputDialog inputDialog = new InputDialog(mActivity, title, InputDialog.Type.STR, new InputDialog.OnButtonClickListener() {

            @Override
            public void OnSure(String str) {
                textView.setText(str);
                post();
            }
        });
        inputDialog.show();
    }


    /**
     * 选择日期弹窗
     */
    private void showDateDialog(String title, final TextView textView) {
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {

                        // The picker returns epoch milliseconds, which DatetimeUtil converts to
                        // text. That text goes into the view and is later sent unchanged by post.
                        String dateTime = DatetimeUtil.timeStamptoDate(millseconds + "");
                        textView.setText(dateTime);
                        // The picker is dismissed before the save request starts.
                        timePickerView.dismiss();

                        post();
                    }

                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId(title)
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setCyclic(false)//循环滚动
                .setCurrentMillseconds(System.currentTimeMillis())//当前系统时间
                .setThemeColor(getResources().getColor(R.color.colorAccent))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.text_color_999))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.text_color_blue))
                .setWheelItemTextSize(16)
                .build();
        // Shown through the child fragment manager, so the dialog is tied to this fragment's
        // lifecycle.
        mDialogAll.show(getChildFragmentManager(), "");
    }

    /**
     * 查询数据
     */
    private void getTeacherInfo() {

        // Each id stays an empty string when the login data, current user or current gdn is
        // missing.
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String gdnId = "";
        String tchId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            if (loginData.getCurrentUserInfo().getCurentGdnBean() != null) {
                gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
                List<LoginBean.ResultBean.GdnListBean.RoleListBean> roleList = loginData.getCurrentUserInfo().getCurentGdnBean().getRoleList();
                if (ListUtil.isNotNull(roleList)) {
                    // tchId is whatever Mange.getRoleIdById returns for key "3" from the current
                    // gdn's role list. It stays empty when the list is empty.
                    tchId = Mange.getRoleIdById(roleList, "3");
                }
            }
        }
        Map<String, String> params = new HashMap<>();

        params.put("gdnId", gdnId);
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(mActivity));
        params.put("tchId", tchId);


        RequestOption options = new RequestOption();
        options.url = "https://api.school-app.example/gdn/tchInfo/dtl";
        options.params = params;

        options.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String respStr, String code) {


                TeacherInfoBean infoBean = GsonUtil.GsonToBean(respStr, TeacherInfoBean.class);
                if (infoBean != null && "000000".equals(infoBean.getReturnCode())) {
                    // Set as soon as the return code matches, before the null check on result. A
                    // success with no result still unlocks saving, with the fields left as they
                    // were.
                    infoLoaded = true;

                    if(infoBean.getResult() != null){

                        // The stored birthDay is reformatted from yyyyMMdd to yyyy-MM-dd for
                        // display. post later sends it back in the displayed form.
                        birthTv.setText(DatetimeUtil.formatDate(StringUtil.getString(infoBean.getResult().getBirthDay()),"yyyyMMdd","yyyy-MM-dd"));
                        zhichengTv.setText(StringUtil.getString(infoBean.getResult().getTitle()));
                        // Unlike birthDay, workStartDt is shown exactly as received.
                        workStartTv.setText(StringUtil.getString(infoBean.getResult().getWorkStartDt()));

                        // partyFlag "1" selects the third view, "2" the second and "3" the first.
                        // Any other value leaves status unchanged before changeStatus redraws.
                        if("1".equals(infoBean.getResult().getPartyFlag())){
                            status = 3;
                        }else if("2".equals(infoBean.getResult().getPartyFlag())){
                            status = 2;
                        }else if("3".equals(infoBean.getResult().getPartyFlag())){
                            status = 1;
                        }

                        changeStatus();
                    }

                }else{
                    if (infoBean!= null) {
                        Toast.makeText(mActivity, infoBean.getReturnMsg() + "", Toast.LENGTH_SHORT).show();
                    }

                }

            }

            @Override
            public void onFinish() {
                // Runs after success or error, so the loading dialog shown in onStart is always
                // closed.
                dissLoading();
            }

            @Override
            public void onError(Response<String> response) {

            }
        };

        OkHttpUtil.post(options);

    }


    /**
     * 提交修改
     */
    private void post() {

        // Blocks saving until getTeacherInfo has succeeded.
        if (!infoLoaded) {
            Toast.makeText(mActivity, "信息未加载，无法保存", Toast.LENGTH_SHORT).show();
            return;
        }
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String gdnId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            if (loginData.getCurrentUserInfo().getCurentGdnBean() != null) {
                gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            }
        }
        Map<String, String> params = new HashMap<>();

        params.put("gdnId", gdnId);
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(mActivity));

        // mgrField names the four fields carried by this request.
        params.put("mgrField", "birthDay,workStartDt,title,partyFlag");

        // Values are read back from the text views, so each field is sent in its displayed form.
        params.put("birthDay", birthTv.getText().toString());  //出生日期
        params.put("workStartDt", workStartTv.getText().toString());  //参加工作年月
        params.put("title", zhichengTv.getText().toString());  //职称
        if (status == 1) {
            params.put("partyFlag", "3");  //群众
        } else if (status == 2) {
            params.put("partyFlag", "2");  //团员
        } else if (status == 3) {
            params.put("partyFlag", "1");  //党员
        }

        RequestOption options = new RequestOption();
        options.url = "https://api.school-app.example/gdn/tchInfo/mgr";
        options.params = params;

        options.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String respStr, String code) {

                BaseResponseBean infoBean = GsonUtil.GsonToBean(respStr, BaseResponseBean.class);
                // The server message is shown in both branches. This response is read through
                // getCode/getMessage, not the returnCode/returnMsg pair used by the load.
                if (infoBean != null && "000000".equals(infoBean.getCode())) {
                    Toast.makeText(mActivity, infoBean.getMessage() + "", Toast.LENGTH_SHORT).show();

                }else{
                    if (infoBean!= null) {
                        Toast.makeText(mActivity, infoBean.getMessage() + "", Toast.LENGTH_SHORT).show();
                    }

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

        OkHttpUtil.post(options);

    }


    @Override
    protected int setLayout() {
        return R.layout.fragment_teacher_base_info;
    }

    @Override
    protected int setTtlebarVisibility() {
        // The fragment's own title bar is hidden.
        return View.GONE;
    }
}
