/*
 * Shows one of the teacher's applications to join a school and lets them withdraw or edit it. The
 * launching intent supplies the user id, application id, a status and a history id. The status
 * decides which bottom buttons are built, and getList then loads the application details into the
 * text fields, with the server's approval status overriding the status icon. Editing and
 * reapplying open ModifyTeacherAddInSchoolActivity with the loaded result, while withdrawing asks
 * for confirmation and calls the cancel endpoint. The screen closes whenever a modify_teacher_info
 * event is posted on EventBus, including the one its own withdrawal posts.
 */
package com.solvomex.sycz.ui.activity.teacher;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.TeacherAddSchoolDetailBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ImgMangeUtil;
import com.solvomex.sycz.util.StringUtil;

import de.mrapp.android.dialog.MaterialDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 功能:老师申请加入学校详情界面
 */
public class TeacherAddInSchoolDetailActivity extends BaseTitleActivity implements View.OnClickListener {
    protected ImageView statusIv;
    protected TextView statusTv;
    protected TextView nameTv;
    protected TextView sexTv;
    protected TextView phoneNumTv;
    protected TextView schoolNameTv;
    protected TextView classNameTv;
    protected TextView reasonTv;
    protected Button conBtn;
    /**
     * Row holding the rejection reason; changeBottom makes it visible only for status 3 and hides
     * it for status 1.
     */
    protected LinearLayout reasonLin;
    /**
     * Holder whose children changeBottom replaces according to status.
     */
    protected LinearLayout btnLin;
    /**
     * Created only when status is 1; they stay null otherwise.
     */
    protected TextView leftBottomBtn;
    protected TextView rightBottomBtn;
    String userId;
    private String applyId;
    /**
     * Only 1 and 3 change the bottom bar and the initial icon; any other value leaves the bar
     * empty.
     */
    int status = 1;//1 审核中 2 已加入 3 审核延期  4  审核取消
    String applyHistoryId;//历史事物id
    /**
     * Last loaded application details, handed to the edit screen; null until getList succeeds with
     * a result, so tapping edit or reapply earlier passes null.
     */
    TeacherAddSchoolDetailBean.ResultBean resultBean;

    /**
     * Packs the four values under the keys onActivityCreate reads back; status travels as an int
     * extra.
     */
    public static void startTo(Context context,String userId,String applyId,int status,String applyHistoryId){
        Intent intent = new Intent(context,TeacherAddInSchoolDetailActivity.class);
        intent.putExtra("userId",userId);
        intent.putExtra("applyId",applyId);
        intent.putExtra("status",status);
        intent.putExtra("applyHistoryId",applyHistoryId);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Registered first so modify_teacher_info events reach onEvent for the screen's whole
        // life, and onDestroy undoes it. A missing status extra falls back to 1.
        EventBus.getDefault().register(this);
        userId = getIntent().getStringExtra("userId");
        applyId = getIntent().getStringExtra("applyId");
        status = getIntent().getIntExtra("status",1);
        applyHistoryId = getIntent().getStringExtra("applyHistoryId");
        setTtle("申请加入学校");
        initView();
        // initView must come before getList, because the request callback writes into the bound
        // views.
        getList();
    }

    @Override
    public void onClick(View v) {
        // The reapply button is matched by its label, so only the button built for status 3 with
        // the text "重新申请" opens the edit screen; the same id carrying any other text does nothing.
        if (v.getId()==R.id.con_btn){
            if (((Button)v).getText().toString().equals("重新申请")){
                ModifyTeacherAddInSchoolActivity.startTo(this,userId,applyId,resultBean);
            }
        }else if (v.getId()==R.id.left_bottom_btn){
           // Withdrawal runs only after the user confirms in the dialog; the negative button only
           // dismisses it.
           new MaterialDialog.Builder(this)
                   .setMessage("确定要撤销该次申请吗？")//设置显示信息
                   .setPositiveButton("确定", new DialogInterface.OnClickListener() {//设置确定按钮
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           cancel();
                       }
                   }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {

               }
           }).show();
        }else if (v.getId()==R.id.right_bottom_btn){
            // Edit passes the last loaded resultBean so the edit screen can prefill from it.
            ModifyTeacherAddInSchoolActivity.startTo(this,userId,applyId,resultBean);
        }
    }

    //收到修改信息事件后关闭界面
    @Subscribe
    public void onEvent(PublicEvent event) {
        // Any event tagged modify_teacher_info closes the screen whatever its event type,
        // including the one cancel() posts.
        if (event != null && "modify_teacher_info".equals(event.getTag())) {
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering drops the bus's reference to this activity; without it, events would keep
        // reaching a destroyed screen.
        EventBus.getDefault().unregister(this);

    }

    private void initView(){
        statusIv = (ImageView)findViewById(R.id.status_iv);
        statusTv = (TextView)findViewById(R.id.status_tv);
        nameTv = (TextView)findViewById(R.id.name_tv);
        sexTv = (TextView)findViewById(R.id.sex_tv);
        phoneNumTv = (TextView)findViewById(R.id.phone_num_tv);
        schoolNameTv = (TextView)findViewById(R.id.school_name_tv);
        classNameTv = (TextView)findViewById(R.id.class_name_tv);
        reasonTv = (TextView)findViewById(R.id.reason_tv);
        // Binds the button from the base layout; changeBottom may later replace conBtn with the
        // one it inflates for status 3.
        conBtn = (Button)findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);
        reasonLin = (LinearLayout)findViewById(R.id.reason_lin);
        btnLin = (LinearLayout)findViewById(R.id.btn_lin);
        changeBottom();
    }

    /**
     * 功能:设置底部状态
     */
    private void changeBottom(){
        // Clearing first keeps repeated calls from stacking buttons. View.inflate with btnLin as
        // root attaches the layout and returns btnLin, so the findViewById calls below search
        // inside it.
        btnLin.removeAllViews();
        if (status==1){//审核中
            reasonLin.setVisibility(View.GONE);
            View view =View.inflate(this,R.layout.bottom_two_button,btnLin);
            leftBottomBtn = (TextView)view.findViewById(R.id.left_bottom_btn);
            leftBottomBtn.setOnClickListener(this);
            leftBottomBtn.setText("撤销申请");
            rightBottomBtn = (TextView)view.findViewById(R.id.right_bottom_btn);
            rightBottomBtn.setOnClickListener(this);
            rightBottomBtn.setText("修改申请资料");
        }else if (status == 3){
            reasonLin.setVisibility(View.VISIBLE);
            View view =View.inflate(this,R.layout.common_btn,btnLin);
            conBtn = (Button)view.findViewById(R.id.con_btn);
            conBtn.setOnClickListener(this);
            conBtn.setText("重新申请");
        }
    }


    /**
     * 功能:获取申请详情
     */
    private void getList(){
        // Fetches the application by tchId and applyHistoryId, sending an empty gdnId; only the
        // return code "000000" fills the screen, and any other parsed response shows its
        // returnMsg.
        Map<String,String> params = new HashMap<>();
        params.put("userId",userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        params.put("tchId",applyId);
        params.put("gdnId","");
        params.put("applyHistoryId",applyHistoryId);
        RequestOption requestOption = new RequestOption();
        requestOption.url =  "https://api.school-app.example/gdn/gdn/tchApplyDtl";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onSuccess(String body, String msg) {
                TeacherAddSchoolDetailBean bean = GsonUtil.GsonToBean(body,TeacherAddSchoolDetailBean.class);
                if (bean!=null && "000000".equals(bean.getReturnCode())){
                    // The icon is first picked from the intent status, then replaced by the one
                    // matching the server's apvSts of 1 to 4 when a result is present; any other
                    // apvSts keeps the first choice.
                    if (status == 1){
                        ImgMangeUtil.loadImage(TeacherAddInSchoolDetailActivity.this,R.mipmap.add_in_school_waiting,statusIv);
                    }else if (status == 3){
                        ImgMangeUtil.loadImage(TeacherAddInSchoolDetailActivity.this,R.mipmap.add_in_school_delay,statusIv);
                    }
                    if (bean.getResult()!=null){
                        resultBean = bean.getResult();
                        if ("1".equals(bean.getResult().getApvSts())){
                            ImgMangeUtil.loadImage(TeacherAddInSchoolDetailActivity.this,R.mipmap.add_in_school_waiting,statusIv);
                        }else if ("2".equals(bean.getResult().getApvSts())){
                            ImgMangeUtil.loadImage(TeacherAddInSchoolDetailActivity.this,R.mipmap.add_in_school_have,statusIv);
                        }else if ("3".equals(bean.getResult().getApvSts())){
                            ImgMangeUtil.loadImage(TeacherAddInSchoolDetailActivity.this,R.mipmap.add_in_school_delay,statusIv);
                        }else if ("4".equals(bean.getResult().getApvSts())){
                            ImgMangeUtil.loadImage(TeacherAddInSchoolDetailActivity.this,R.mipmap.add_in_school_cancel,statusIv);
                        }
                        // statusTv and reasonTv both show apvOpinion. A sex code of 1 or 2 maps to
                        // a label, and any other value leaves sexTv unchanged.
                        statusTv.setText(StringUtil.getString(bean.getResult().getApvOpinion()));
                        nameTv.setText(StringUtil.getString(bean.getResult().getTchName()));
                        if ("1".equals(bean.getResult().getSex())){
                            sexTv.setText("男");
                        }else if ("2".equals(bean.getResult().getSex())){
                            sexTv.setText("女");
                        }
                        phoneNumTv.setText(StringUtil.getString(bean.getResult().getUserTel()));
                        schoolNameTv.setText(StringUtil.getString(bean.getResult().getGdnName()));
                        classNameTv.setText(StringUtil.getString(bean.getResult().getClsNames()));
                        reasonTv.setText(StringUtil.getString(bean.getResult().getApvOpinion()));
                    }
                }else if (bean!=null){
                    Toast.makeText(TeacherAddInSchoolDetailActivity.this,""+bean.getReturnMsg(),Toast.LENGTH_SHORT).show();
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
     * Withdraws the application identified by tchId and applyHistoryId. On success it shows the
     * server message, posts a REFRESH event tagged modify_teacher_info, which this screen's
     * onEvent also receives, and finishes. On a non-success code it only shows the message.
     */
    private void cancel(){
        Map<String,String> params = new HashMap<>();
        params.put("userId",userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        params.put("tchId",applyId);
        params.put("applyHistoryId",applyHistoryId);
        RequestOption requestOption = new RequestOption();
        requestOption.url =  "https://api.school-app.example/gdn/gdnInfo/tchApplyCancle";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onSuccess(String body, String msg) {
                BaseResponseBean bean = GsonUtil.GsonToBean(body,BaseResponseBean.class);
                // Read through getCode and getMessage, like the submission response, not
                // returnCode.
                if (bean!=null && "000000".equals(bean.getCode())){
                    Toast.makeText(TeacherAddInSchoolDetailActivity.this,""+bean.getMessage(),Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new PublicEvent<>("modify_teacher_info", PublicEvent.EventType.REFRESH));
                    finish();
                }else if (bean!=null){
                    Toast.makeText(TeacherAddInSchoolDetailActivity.this,""+bean.getMessage(),Toast.LENGTH_SHORT).show();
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
        return R.layout.activity_teacher_add_in_school_detail;
    }
}
