/*
 * Builds the kindergarten-management screen for the principal and, with some tiles hidden, for
 * teacher roles; each tile on the layout opens its own activity through onClick. When the view is
 * created it registers with EventBus, sets up the title bar, binds the views and fills the garden
 * name and logo from the saved login data. If the login lists more than one garden where the user
 * holds role code "2" or "3", the garden name becomes a picker. Choosing a garden rewrites the
 * saved login data and the global Constants.userRoleType, which later clicks read to choose
 * between teacher and principal screens. For teacher roles, the evaluation-report tile first
 * fetches the class list over HTTP and then opens either one class's report status or the general
 * report screen.
 */
package com.solvomex.sycz.ui.fragment.principal;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.app.Constants;
import com.solvomex.sycz.app.UserRoleType;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.SchoolTitleBean;
import com.solvomex.sycz.bean.net.LoginBean;
import com.solvomex.sycz.bean.net.ShoolClassBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.jinterface.ItemName;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.activity.all.ChildMangeActivity;
import com.solvomex.sycz.ui.activity.all.ChildReportStatusActivity;
import com.solvomex.sycz.ui.activity.principal.ClassCircleActivity;
import com.solvomex.sycz.ui.activity.principal.ClassMangeActivity;
import com.solvomex.sycz.ui.activity.principal.ClassPhotosActivity;
import com.solvomex.sycz.ui.activity.principal.ClassPlanActivity;
import com.solvomex.sycz.ui.activity.principal.DailyCookDetailActivity;
import com.solvomex.sycz.ui.activity.principal.GardenInfoActivity;
import com.solvomex.sycz.ui.activity.principal.LeaveSchoolRecordActivity;
import com.solvomex.sycz.ui.activity.principal.PrincipalNewGrowthActivity;
import com.solvomex.sycz.ui.activity.principal.TeacherMangeActivity;
import com.solvomex.sycz.ui.activity.teacher.DataCollectClassActivity;
import com.solvomex.sycz.ui.activity.teacher.ReportActivity;
import com.solvomex.sycz.ui.activity.teacher.TeacherGrowthMainActivity;
import com.solvomex.sycz.ui.base.fragment.BaseTitleFragment;
import com.solvomex.sycz.ui.dialog.ItemDialog;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ImgMangeUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 园长工作界面
 */
public class PrincipalKindergartenFragment extends BaseTitleFragment implements View.OnClickListener {

    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Created on the first showTitleDialog call and reused after that, so it keeps the titleList
     * reference it was built with.
     */
    ItemDialog dialog ;
    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;
    protected View rootView;
    protected RelativeLayout bjglRel, jsglRel, lxjlRel,yeglRel;
    ////////////////////////////////////////////     幼儿成长使用
    protected ImageView bjglIv, jsglIv,yeglIv;
    protected LinearLayout czcLin, pgbgLin;
    protected RelativeLayout rcglRel;
    protected RelativeLayout bjjhRel, bjqRel;
    protected ImageView lxjlIv;
    protected TextView schoolNameTv;
    protected ImageView schoolLogoIv;
    protected LinearLayout sjcjLin;
    protected ImageView mzspIv, bjjhIv, bjqIv;
    protected ImageView bjxcIv;
    protected RelativeLayout bjxcRel;
    /**
     * Gardens the user can switch between, filled in setDefalutData; each entry is a
     * SchoolTitleBean carrying the garden id and name, passed to ItemDialog as an ItemName.
     */
    private List<ItemName> titleList = new ArrayList<>();
    public PrincipalKindergartenFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PrincipalKindergartenFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static PrincipalKindergartenFragment newInstance(String param1, String param2) {
        // The parameters go into the arguments Bundle so they survive fragment recreation;
        // onCreate reads them back.
        PrincipalKindergartenFragment fragment = new PrincipalKindergartenFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the empty constructor instead of
        // newInstance, and then both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    // 修改园所头像名称会发出
    @Subscribe
    public void onEvent(PublicEvent event) {
        // Only "logo_change" events are handled. The payload is cast unchecked to a list whose
        // index 0 is the logo and index 1 is the name, so a list with fewer than two entries
        // throws.
        if ("logo_change".equals(event.getTag())) {
            List<String> datas = (List<String>) event.getT();
            LoginData data = LoginDataUtil.getLoginData();
            // The new logo and name are written into the saved login data so later reads in
            // setDefalutData and onClick see them. The on-screen views below are updated even when
            // the saved data has no current garden.
            if (data != null && data.getCurrentUserInfo() != null && data.getCurrentUserInfo().getCurentGdnBean() != null) {
                data.getCurrentUserInfo().getCurentGdnBean().setGdnLogo(datas.get(0));
                data.getCurrentUserInfo().getCurentGdnBean().setGdnName(datas.get(1));
                LoginDataUtil.saveLoginData(data);
            }

            // Loads a 150x150 thumbnail URL built by Mange.getThumbnailUrl and shows the default
            // school image as the placeholder.
            ImgMangeUtil.loadImage(mActivity, Mange.getThumbnailUrl(datas.get(0), 150, 150, 0),
                    R.mipmap.school_default, schoolLogoIv);

            schoolNameTv.setText(datas.get(1));
        }
    }

    @Override
    protected void onFragmentViewCreate(View rootView, Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView, so events arrive only while this fragment's
        // view exists.
        EventBus.getDefault().register(this);
        setTtle("园务管理");
        // The back button is hidden here, and onBackClick is empty, so this screen offers no back
        // action from the title bar.
        getLeftView().setVisibility(View.INVISIBLE);

        // The right title view shows the garden-info icon and opens GardenInfoActivity; it is
        // hidden below for teacher and parent-teacher roles.
        getRightView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.garden_info_logo, 0);
        getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GardenInfoActivity.startTo(mActivity);
            }
        });

        if(Constants.userRoleType == UserRoleType.ROLE_TEACHER || Constants.userRoleType == UserRoleType.ROLE_PARENT_TEACHER){
            getRightView().setVisibility(View.INVISIBLE);
        }

        // initView must run before setDefalutData, because the latter writes into schoolNameTv and
        // schoolLogoIv, which initView binds.
        initView(rootView);
        setDefalutData();
    }

    // 设置初始数据
    private void setDefalutData() {
        LoginData data = LoginDataUtil.getLoginData();
        if (data != null) {
            if (data.getCurrentUserInfo() != null && data.getCurrentUserInfo().getCurentGdnBean() != null) {
                schoolNameTv.setText(data.getCurrentUserInfo().getCurentGdnBean().getGdnName());
                ImgMangeUtil.loadImage(mActivity, Mange
                                .getThumbnailUrl(data.getCurrentUserInfo().getCurentGdnBean().getGdnLogo(), 150, 150, 0),
                        R.mipmap.school_default, schoolLogoIv);
            }

            // Example: with three gardens, where the user has role "3" in two and neither "2" nor
            // "3" in the third, titleList gets the two matching gardens. The size is then greater
            // than 1, so the arrow and the picker are enabled.
            if(data.getResult() != null && ListUtil.isNotNull(data.getResult().getGdnList())){
                for(int i =0 ; i < data.getResult().getGdnList().size(); i++){
                    List<LoginBean.ResultBean.GdnListBean.RoleListBean> roleList = data.getResult().getGdnList()
                            .get(i).getRoleList();
                    if(ListUtil.isNotNull(roleList)){
                        // 判断角色为园主或者园长
                        if(  Mange.checkRole(roleList, "2") || Mange.checkRole(roleList, "3")){
                            SchoolTitleBean name = new SchoolTitleBean();
                            name.setId(data.getResult().getGdnList().get(i).getGdnId());
                            name.setName(data.getResult().getGdnList().get(i).getGdnName());
                            titleList.add(name);
                        }
                    }
                }
                // With zero or one matching garden, the name stays plain text and has no click
                // handler.
                if(ListUtil.isNotNull(titleList) && titleList.size() > 1){
                    Drawable drawable = getResources().getDrawable(R.mipmap.p_kd_arrow_down);
                    // setCompoundDrawables needs explicit bounds, so they are set to the
                    // drawable's intrinsic size; without them the arrow would not show.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    schoolNameTv.setCompoundDrawables(null,null,drawable,null);
                    schoolNameTv.setOnClickListener(view->{
                        showTitleDialog();
                    });
                }
            }
        }
    }

    // 点击园所弹窗显示
    private void showTitleDialog() {
        // The dialog is built only once; later calls just show it again.
        if(dialog == null){
            dialog = new ItemDialog(mActivity, titleList, new ItemDialog.OnItemListener() {
                @Override
                public void onItemClick(ItemName item) {
                    schoolNameTv.setText(item.getName());
                    // changeLoginInfo may change Constants.userRoleType, so it runs before the
                    // role check below, and the tile and title-bar visibility then match the newly
                    // chosen garden.
                    changeLoginInfo(item.getName());
                    if(Constants.userRoleType == UserRoleType.ROLE_TEACHER || Constants.userRoleType == UserRoleType.ROLE_PARENT_TEACHER){
                        bjglRel.setVisibility(View.GONE);
                        jsglRel.setVisibility(View.GONE);
                        getRightView().setVisibility(View.INVISIBLE);
                    }else{
                        bjglRel.setVisibility(View.VISIBLE);
                        jsglRel.setVisibility(View.VISIBLE);
                        getRightView().setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        dialog.show();
    }

    // 切换园所信息
    private void changeLoginInfo(String name) {
        // An empty or null name leaves the saved login data and the logo unchanged.
        if(TextUtils.isEmpty(name)){
            return;
        }
        LoginData data = LoginDataUtil.getLoginData();
        if (data != null) {
            if (data.getResult() == null || !ListUtil.isNotNull(data.getResult().getGdnList())) {
                return;
            }
            // Gardens are matched by name, not id. Every entry with that name is handled in turn,
            // so if two gardens share a name, the last match is the one left saved.
            for (int i = 0; i < data.getResult().getGdnList().size(); i++) {
                if (name.equals(data.getResult().getGdnList().get(i).getGdnName())) {
                    // Clears the old logo first, so it does not stay visible while the new
                    // thumbnail loads.
                    schoolLogoIv.setImageDrawable(null);
                    ImgMangeUtil.loadImage(mActivity, Mange.getThumbnailUrl(data.getResult().getGdnList()
                            .get(i).getGdnLogo(), 150, 150, 0), R.mipmap.school_default, schoolLogoIv);
                    // Builds a new LoginData whose current-user info copies the user fields from
                    // the login result and points at the chosen garden. The whole result,
                    // including the garden list, is kept so later switches still work.
                    LoginData dataNew = new LoginData();
                    LoginBean.ResultBean resultBean = data.getResult();
                    LoginData.CurrentUserInfo info = new LoginData.CurrentUserInfo();
                    if (resultBean != null) {
                        info.setUserId(resultBean.getUserId());
                        info.setHeadPic(resultBean.getHeadPic());
                        info.setSex(resultBean.getSex());
                        info.setTokenId(resultBean.getTokenId());
                        info.setUserName(resultBean.getUserName());
                        info.setUserTel(resultBean.getUserTel());
                        info.setCurentGdnBean(resultBean.getGdnList().get(i));
                        if(resultBean.getGdnList().get(i) != null){
                            List<LoginBean.ResultBean.GdnListBean.RoleListBean> roles = resultBean.getGdnList().get(i).getRoleList();
                            if(ListUtil.isNotNull(roles)){
                                // Constants.userRoleType is global state read by
                                // onFragmentViewCreate, initView, onClick and the dialog; it keeps
                                // its old value when the chosen garden has no roles.
                                Constants.userRoleType = (Mange.getRole(roles));
                            }
                        }
                    }
                    dataNew.setCurrentUserInfo(info);
                    dataNew.setResult(resultBean);
                    LoginDataUtil.saveLoginData(dataNew);
                }
            }
        }
    }

    @Override
    protected void onBackClick(View v) {

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_principal_kindergarten;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; each branch opens one activity, and a few of them
        // depend on the current role type.
        if (view.getId() == R.id.bjgl_rel) {  // 班级管理
            ClassMangeActivity.startTo(mActivity);
        } else if (view.getId() == R.id.jsgl_rel) { // 教师管理
            TeacherMangeActivity.startTo(mActivity);
        } else if (view.getId() == R.id.lxjl_rel) {  // 离园记录
            LeaveSchoolRecordActivity.startTo(mActivity);
        }
        ///////////////////    幼儿成长
        else if (view.getId() == R.id.czc_lin) { // 成长册
            LoginData data = LoginDataUtil.getLoginData();
            // Stays an empty string when no current garden is saved, and is passed to the growth
            // screen as is.
            String gdnId = "";
            if (data != null && data.getCurrentUserInfo() != null && data.getCurrentUserInfo().getCurentGdnBean() != null) {
                gdnId = data.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            }
            // Teacher and parent-teacher roles open the teacher growth screen; every other role
            // opens the principal growth screen, both with the same garden id.
            if(Constants.userRoleType == UserRoleType.ROLE_TEACHER || Constants.userRoleType == UserRoleType.ROLE_PARENT_TEACHER){
                TeacherGrowthMainActivity.startTo(mActivity,gdnId);
            }else{
                PrincipalNewGrowthActivity.startTo(mActivity,gdnId);
            }

        } else if (view.getId() == R.id.sjcj_lin) { // 数据采集
            // Data collection and photo collection open the same activity; the photo branch below
            // passes false as the extra argument.
            DataCollectClassActivity.startTo(mActivity);
        } else if (view.getId() == R.id.zpcj_lin) {  // 照片采集
            DataCollectClassActivity.startTo(mActivity,false);
        } else if (view.getId() == R.id.pgbg_lin) { // 评估报告
            // Teacher roles go through getClassList, which picks the destination from the number
            // of classes; other roles open ReportActivity directly.
            if(Constants.userRoleType == UserRoleType.ROLE_TEACHER || Constants.userRoleType == UserRoleType.ROLE_PARENT_TEACHER){
                getClassList();
            }else{
                ReportActivity.startTo(mActivity);
            }

        }
        ////////////  认识工作
        else if (view.getId() == R.id.rcgl_rel) { // 日常管理
            DailyCookDetailActivity.startTo(mActivity);
        } else if (view.getId() == R.id.bjjh_rel) { // 班级计划
            ClassPlanActivity.startTo(mActivity);
        } else if (view.getId() == R.id.bjq_rel) { // 班级圈
            // Opens the class circle with an empty string argument.
            ClassCircleActivity.startTo(mActivity,"");
        } else if (view.getId() == R.id.yegl_rel) { // 幼儿管理
            ChildMangeActivity.startTo(mActivity);
        } else if (view.getId() == R.id.bjxc_rel) { // 班级相册
            ClassPhotosActivity.startTo(mActivity);
        } else if (view.getId() == R.id.sc_tv) { // 园所切换
            showTitleDialog();
        }
    }

    /**
     * Binds the tiles and points their click listeners at this fragment's onClick. Must run before
     * any code that touches these fields.
     */
    private void initView(View rootView) {
        bjglRel = rootView.findViewById(R.id.bjgl_rel);
        bjglRel.setOnClickListener(this);
        jsglRel = rootView.findViewById(R.id.jsgl_rel);
        jsglRel.setOnClickListener(this);
        lxjlRel = rootView.findViewById(R.id.lxjl_rel);
        lxjlRel.setOnClickListener(this);
        czcLin = rootView.findViewById(R.id.czc_lin);
        czcLin.setOnClickListener(this);
        pgbgLin = rootView.findViewById(R.id.pgbg_lin);
        pgbgLin.setOnClickListener(this);
        rcglRel = rootView.findViewById(R.id.rcgl_rel);
        rcglRel.setOnClickListener(this);
        bjjhRel = rootView.findViewById(R.id.bjjh_rel);
        bjjhRel.setOnClickListener(this);
        bjqRel = rootView.findViewById(R.id.bjq_rel);
        bjqRel.setOnClickListener(this);
        bjglIv = rootView.findViewById(R.id.bjgl_iv);
        jsglIv = rootView.findViewById(R.id.jsgl_iv);


        yeglIv = rootView.findViewById(R.id.yegl_iv);
        yeglRel = rootView.findViewById(R.id.yegl_rel);
        yeglRel.setOnClickListener(this);

        lxjlIv = rootView.findViewById(R.id.lxjl_iv);
        sjcjLin = rootView.findViewById(R.id.sjcj_lin);
        sjcjLin.setOnClickListener(this);

        rootView.findViewById(R.id.zpcj_lin).setOnClickListener(this);

        mzspIv = rootView.findViewById(R.id.mzsp_iv);
        bjjhIv = rootView.findViewById(R.id.bjjh_iv);
        bjqIv = rootView.findViewById(R.id.bjq_iv);


        bjxcIv = rootView.findViewById(R.id.bjxc_iv);
        bjxcRel = rootView.findViewById(R.id.bjxc_rel);
        bjxcRel.setOnClickListener(this);

        // 如果是园长   所有班级  老师都是可以查看的
        if(Constants.userRoleType == UserRoleType.ROLE_TEACHER || Constants.userRoleType == UserRoleType.ROLE_PARENT_TEACHER){
            // Hides class management and teacher management for teacher and parent-teacher roles.
            // The dialog handler in showTitleDialog toggles the same two views when the garden
            // changes.
            bjglRel.setVisibility(View.GONE);
            jsglRel.setVisibility(View.GONE);
        }

        // The school logo and name views are bound here; setDefalutData and the logo_change event
        // handler both write into them.
        schoolLogoIv = rootView.findViewById(R.id.sc_iv);
        schoolNameTv = rootView.findViewById(R.id.sc_tv);
    }

    // 得到班级列表
    private void getClassList() {
        // userId and gdnId default to empty strings when the saved login data lacks them, and are
        // sent in the request anyway.
        LoginData data = LoginDataUtil.getLoginData();
        String userId = "";
        String gdnId = "";
        if (data != null && data.getCurrentUserInfo() != null
                ) {
            userId = data.getCurrentUserInfo().getUserId();
            if (data.getCurrentUserInfo().getCurentGdnBean() != null) {
                gdnId = data.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("gdnId", gdnId);
        params.put("userId",userId);
        // Sends the identifier returned by DeviceUtil.getPhoneIMEI as the "ucode" parameter,
        // alongside the garden and user ids.
        params.put("ucode",DeviceUtil.getPhoneIMEI(mActivity));
        RequestOption option = new RequestOption();
        option.url = "https://api.app.example/gdn/clsInfo/list";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // The loading indicator shown here is dismissed in onFinish.
                showLoading();
            }

            @Override
            public void onSuccess(String json, String tag) {
                ShoolClassBean bean = GsonUtil.GsonToBean(json, ShoolClassBean.class);
                // The response counts as a success only when the return code equals "000000"; any
                // other parsed response shows its return message in a toast.
                if (bean != null && "000000".equals(bean.getReturnCode())) {
                    if (bean.getResult() != null && ListUtil.isNotNull(bean.getResult().getList())) {
                        // Example: a teacher with exactly one class goes straight to that class's
                        // report status, passing the class name, the class id and true. Two or
                        // more classes open ReportActivity. An empty or missing list opens
                        // nothing.
                        if(bean.getResult().getList().size() ==1){
                            ChildReportStatusActivity.startTo(mActivity,
                                    bean.getResult().getList().get(0).getClsName(),
                                    bean.getResult().getList().get(0).getClsId(),true);
                        }else {
                            ReportActivity.startTo(mActivity);
                        }


                    }
                } else {
                    // The toast is shown only when the JSON parsed into a bean and mActivity is
                    // non-null.
                    if(bean != null && mActivity != null){
                        Toast.makeText(mActivity,""+bean.getReturnMsg(),Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                // Hides the loading indicator that onStart showed.
                dissLoading();
            }
        };
        // Sends the class-list request as a POST; the callback above handles the result.
        OkHttpUtil.post(option);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onFragmentViewCreate, so events are not delivered to a
        // fragment whose views are gone.
        EventBus.getDefault().unregister(this);
    }
}
