/*
 * Lets a teacher apply to join a school from an invite code passed in the intent. On creation it
 * reads the logged-in user's id, phone and avatar, then requests the code's school details. Only
 * when that request succeeds does it store the school id in schoolCode and request that school's
 * classes, which fill classInfos and show in a three-column grid. Tapping a class name toggles
 * whether it is selected. The submit button validates the name, posts the application with the
 * selected class ids, the chosen sex and the invite code, then broadcasts a close event and
 * finishes.
 */
package com.solvomex.sycz.ui.activity.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.AddSchoolClassAdapter;
import com.solvomex.sycz.app.Constants;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.MineClassInfo;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.SchoolInviteCodeDetail;
import com.solvomex.sycz.bean.net.ShoolClassBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.activity.all.AddInSchoolStatusActivity;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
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
 * 功能:老师申请加入学校
 */
public class TeacherAddInSchoolActivity extends BaseTitleActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    protected ImageView schoolLogoIv;
    protected TextView schoolNameTv,ewmTv,schoolAddressTv;
    protected EditText chineseNameTv;
    protected EditText englishNameTv;
    protected RadioButton sexMan;
    protected RadioButton sexWomen;
    protected RadioGroup radioGroup;
    protected RecyclerView recyclerView;
    protected Button conBtn;
    /**
     * Backing list shared with the adapter: intData appends to it and postData reads the selected
     * entries, so it must stay the same instance the adapter was built with.
     */
    List<MineClassInfo> classInfos= new ArrayList<>();
    String mCode = "";//校园邀请码
    /**
     * Holds the checked radio button's label text; stays null until the user picks one.
     */
    String sex;
    AddSchoolClassAdapter adapter;
    /**
     * School id as text, set by initData from the invite-code detail; stays null until that
     * request succeeds, and both the class list request and the submission send it as gdnId.
     */
    String schoolCode;
    /**
     * User fields default to empty so the request maps get a value even when no login data is
     * stored.
     */
    String userTel = "";
    String userHead= "";
    String userId = "";

    /**
     * Opens this screen for the given invite code, which onActivityCreate reads back under the
     * "code" key.
     */
    public static void startTo(Context context,String code){
        Intent intent = new Intent(context,TeacherAddInSchoolActivity.class);
        intent.putExtra("code",code);
        context.startActivity(intent);
    }

    /**
     * Order matters: the user fields must be read before getCodeDetail puts userId into its
     * request, and initView must bind the views that the request callbacks write to.
     */
    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        mCode = getIntent().getStringExtra("code");
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData!=null && loginData.getResult()!=null){
            userId = loginData.getResult().getUserId();
            userTel = loginData.getResult().getUserTel();
            userHead = loginData.getResult().getHeadPic();
        }
        setTtle("申请加入学校");
        initView();
        getCodeDetail();
        // The adapter wraps classInfos; intData skips the refresh when the adapter is still null,
        // so entries added earlier still show once it is attached.
        initAdapter();
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is registered with this listener; it posts only when checkInput
        // passes, using the school id taken from the detail response.
        if (v.getId()==R.id.con_btn){
            if (checkInput()){
                postData(schoolCode);
            }
        }
    }

    /**
     * 功能:验证输入
     */
    private boolean checkInput(){
        // Rejects an empty name and any name longer than nine Java chars; for example a
        // ten-character name shows the limit toast and nothing is sent. The English name field is
        // not checked.
        if (TextUtils.isEmpty(chineseNameTv.getText().toString())){
            Toast.makeText(this,"请填写姓名",Toast.LENGTH_SHORT).show();
            return false;
        }else if (chineseNameTv.getText().toString().length() > 9){
            Toast.makeText(this,"姓名最多9个字",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * 功能:设置校园详细数据
     */
    private void initData(SchoolInviteCodeDetail data){
       // The invite code is shown even when the response has no result; the other fields,
       // including schoolCode, are set only when a result exists.
       ewmTv.setText("入校邀请码:"+mCode);
        if (data!=null && data.getResult()!=null){
            // Kept as text because it is sent as a request parameter, and intData parses it back
            // to an int for each class entry.
            schoolCode = data.getResult().getGdnId()+"";
            schoolNameTv.setText(StringUtil.getString(data.getResult().getGdnName()));
            ImgMangeUtil.loadImage(this, Mange.getThumbnailUrl(data.getResult().getGdnLogo(),300,300,0),schoolLogoIv);
            schoolAddressTv.setText("学校地址：" + StringUtil.getString(data.getResult().getGdnAddr()));
        }
    }

    private void initView(){
        schoolLogoIv = (ImageView)findViewById(R.id.school_logo_iv);
        schoolNameTv = (TextView)findViewById(R.id.school_name_tv);
        ewmTv = (TextView)findViewById(R.id.ewm_tv);
        schoolAddressTv = (TextView)findViewById(R.id.school_address_tv);
        chineseNameTv = (EditText)findViewById(R.id.chinese_name_tv);
        englishNameTv = (EditText)findViewById(R.id.english_name_tv);
        sexMan = (RadioButton)findViewById(R.id.sex_man);
        sexWomen = (RadioButton)findViewById(R.id.sex_women);
        radioGroup = (RadioGroup)findViewById(R.id.sex_radio_group);
        recyclerView = (RecyclerView)findViewById(R.id.recy);
        // Classes are laid out three per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        conBtn = (Button)findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);
        conBtn.setText("提交审核");
        radioGroup.setOnCheckedChangeListener(this);
    }


    /**
     * 功能:设置班级列表
     */
    private void initAdapter(){
        adapter = new AddSchoolClassAdapter(classInfos);
        recyclerView.setAdapter(adapter);
        // The lambda's own adapter parameter shadows the field, which is why the refresh goes
        // through TeacherAddInSchoolActivity.this.adapter; the size check ignores taps on
        // positions past the end of the data.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.name_tv) {
                if (adapter.getData().size() > position) {
                    MineClassInfo item = (MineClassInfo) adapter.getData().get(position);
                    // Flipping isSelected is the only selection state; postData later reads it to
                    // build clsIds.
                    item.setSelected(!item.isSelected());
                    TeacherAddInSchoolActivity.this.adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Turns each server class entry into a MineClassInfo carrying the class name, its numeric id,
     * the invite code and the school id, and appends it to classInfos. Integer.parseInt throws
     * NumberFormatException if clsId or schoolCode is not a plain decimal integer. Entries are
     * appended rather than replaced, so each call adds to what is already listed.
     */
    private void intData(ShoolClassBean.ResultBean classList){
        if (classList!=null && ListUtil.isNotNull(classList.getList())){
            List<ShoolClassBean.ResultBean.ListBean> classList_ = classList.getList();
            if (classList_!=null && !classList_.isEmpty()){
                for (int i = 0;i < classList_.size();i++){
                    MineClassInfo info = new MineClassInfo();
                    info.setClassName(classList_.get(i).getClsName());
                    info.setClassCode(Integer.parseInt(classList_.get(i).getClsId()));
                    info.setClassInvitationCode(mCode);
                    info.setSchoolCode(Integer.parseInt(schoolCode));
                    classInfos.add(info);
                }
            }
        }
        // Refreshes even when nothing was added; a null adapter just skips the refresh.
        if (adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    //性别切换
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Stores the label text of the checked button; postData compares it with "男" to choose the
        // sex code.
        if (checkedId == R.id.sex_man){
            sex = sexMan.getText().toString();
        }else  if (checkedId == R.id.sex_women){
            sex = sexWomen.getText().toString();
        }
    }

    /**
     * 功能:获取班级列表
     */

    private void getClassList(String gdnId){
        // Asks for the classes of school gdnId for this user and device. Success hands the result
        // to intData and a non-success return code shows the server message. The loading indicator
        // shown in onStart is hidden in onFinish.
        Map<String,String> params = new HashMap<>();
        params.put("gdnId",gdnId);
        params.put("userId",userId);
        params.put("ucode",DeviceUtil.getPhoneIMEI(this));
        RequestOption requestOption = new RequestOption();
        requestOption.url =  "https://api.school-app.example/gdn/gdnCls/list";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onSuccess(String body, String msg) {
                ShoolClassBean bean = GsonUtil.GsonToBean(body,ShoolClassBean.class);
                // Only the return code "000000" counts as success; any other parsed response shows
                // its returnMsg, and a body that parses to null shows nothing.
                if (bean!=null && "000000".equals(bean.getReturnCode())){
                    intData(bean.getResult());
                }else if (bean!=null){
                    Toast.makeText(TeacherAddInSchoolActivity.this,""+bean.getReturnMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {

            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onFinish() {
                dissLoading();
            }
        };
        OkHttpUtil.post(requestOption);
    }


    /**
     * 功能:获取学校邀请码详情
     */
    private void getCodeDetail(){
        // Looks up the school behind the invite code mCode. This is the screen's first request and
        // the only caller of getClassList, so the class list is fetched only after the detail has
        // succeeded and schoolCode is set.
        Map<String,String> params = new HashMap<>();
        params.put("gdnTdc",mCode);
        params.put("userId",userId);
        params.put("ucode",DeviceUtil.getPhoneIMEI(this));
        RequestOption requestOption = new RequestOption();
        requestOption.url =  "https://api.school-app.example/gdn/gdn/tdc";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onSuccess(String body, String msg) {
                SchoolInviteCodeDetail bean = GsonUtil.GsonToBean(body,SchoolInviteCodeDetail.class);
                if (bean!=null && "000000".equals(bean.getReturnCode())){
                    // initData must run first because it sets schoolCode, which getClassList sends
                    // as gdnId.
                    initData(bean);
                    getClassList(schoolCode);
                }else if (bean!=null){
                    Toast.makeText(TeacherAddInSchoolActivity.this,""+bean.getReturnMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {

            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onFinish() {
                dissLoading();
            }
        };
        OkHttpUtil.post(requestOption);
    }

    /**
     * 功能:提交申请入校
     */

    private void postData(String gdnId){
        // Joins the class codes of the selected entries with commas, so selected codes 12 and 15
        // give "12,15"; with none selected the result is an empty string, and it is still sent.
        String clssIds = Stream.of(classInfos).filter(MineClassInfo::isSelected).map(item->{
            return item.getClassCode()+"";
        }).collect(Collectors.joining(","));
        Map<String,String> params = new HashMap<>();
        params.put("userId",userId);
        params.put("ucode",DeviceUtil.getPhoneIMEI(this));
        params.put("gdnId",gdnId);
        params.put("tchName",chineseNameTv.getText().toString());
        // Sends 1 when the checked label equals "男"; anything else, including null when no button
        // was checked, sends 2.
        if ("男".equals(sex)){
            params.put("sex","1");
        } else {
            params.put("sex","2");
        }
        params.put("userTel",userTel);
        params.put("clsIds",clssIds);
        params.put("operType","1");
        params.put("gdnTdc",mCode);
        params.put("userHead",userHead);
        RequestOption requestOption = new RequestOption();
        requestOption.url =  "https://api.school-app.example/gdn/gdn/tchApply";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onSuccess(String body, String msg) {
                BaseResponseBean bean = GsonUtil.GsonToBean(body,BaseResponseBean.class);
                // This response is read through getCode and getMessage rather than the returnCode
                // fields used by the other requests. On success it posts a CLOSE event tagged
                // add_in_school, opens the status screen only when Constants.IS_REG_NOW is set,
                // and finishes this screen either way.
                if (bean!=null && "000000".equals(bean.getCode())){
                    EventBus.getDefault().post(new PublicEvent<String>("add_in_school", PublicEvent.EventType.CLOSE));
                    if (Constants.IS_REG_NOW)
                    AddInSchoolStatusActivity.startTo(TeacherAddInSchoolActivity.this,userId);
                    finish();

                }else if (bean!=null){
                    Toast.makeText(TeacherAddInSchoolActivity.this,""+bean.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {

            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onFinish() {
                dissLoading();
            }
        };
        OkHttpUtil.post(requestOption);
    }


    /**
     * Layout resource given to the base class; initView looks up its view ids.
     */
    @Override
    protected int setLayout() {
        return R.layout.activity_teacher_add_in_school;
    }
}
