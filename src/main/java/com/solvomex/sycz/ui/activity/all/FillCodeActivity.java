/*
 * Takes an invitation code, typed or scanned, checks it with the server and moves on to the
 * joining screen that matches the caller's flag. Flag 1 checks a school code for a teacher. Flags
 * 2 and 3 check a class code for a parent; after success, 2 opens the school-joining screen and 3
 * opens the class-detail screen with the child record passed in at start. Scanning asks for camera
 * and storage permissions under request code 105, opens the scanner, and receives its output as a
 * ZbarResult EventBus event that fills the input field. The activity registers on EventBus in
 * onActivityCreate and unregisters in onDestroy.
 */
package com.solvomex.sycz.ui.activity.all;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.ZbarResult;
import com.solvomex.sycz.bean.net.ChildDetailInfo;
import com.solvomex.sycz.bean.net.ClassCodeDetail;
import com.solvomex.sycz.bean.net.SchoolInviteCodeDetail;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.ui.activity.parent.ParentAddInClassDetailActivity;
import com.solvomex.sycz.ui.activity.parent.ParentAddInSchoolActivity;
import com.solvomex.sycz.ui.activity.teacher.TeacherAddInSchoolActivity;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.KeyboardUtil;
import com.solvomex.sycz.util.LoginDataUtil;

import java.util.HashMap;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FillCodeActivity extends BaseTitleActivity implements View.OnClickListener{

    protected EditText inputCodeEdt;
    protected ImageView scanCodeIv;
    protected Button conBtn;
    /**
     * Chooses both the check and the next screen. It is 0 when the extra is missing, and then the
     * confirm button does nothing beyond the empty-text check.
     */
    int flag;
    /**
     * Child record from the second startTo overload, passed on only when flag is 3. It is null
     * when the first overload is used.
     */
    ChildDetailInfo.ResultBean result;
    protected TextView tipTv;

    @Override
    protected int setLayout() {
        return R.layout.activity_fill_code;
    }

    public static void startTo(Context context,int flag){
        Intent intent = new Intent(context, FillCodeActivity.class);
        intent.putExtra("flag",flag);
        context.startActivity(intent);
    }

    /**
     * Used by the flag 3 path. The result travels as a serializable Intent extra and is read back
     * with getSerializableExtra.
     */
    public static void startTo(Context context, int from, ChildDetailInfo.ResultBean result) {
        Intent intent = new Intent(context, FillCodeActivity.class);
        intent.putExtra("flag",from);
        intent.putExtra("result",result);
        context.startActivity(intent);
    }

    @Override
    protected void onBackClick(View view) {
        super.onBackClick(view);
        // Hides the soft keyboard that may still be open over the code field.
        KeyboardUtil.hideInputMethod(this);
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        setTtle("填写邀请码");
        flag = getIntent().getIntExtra("flag",0);
        result = (ChildDetailInfo.ResultBean) getIntent().getSerializableExtra("result");
        initView();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.scan_code_iv){
            choosePermiss();
        }else if (v.getId() == R.id.con_btn){
            // The text is sent as typed, with no trimming.
            if (!TextUtils.isEmpty(inputCodeEdt.getText().toString())){
                if (flag == 1){
                    checkCodeT(inputCodeEdt.getText().toString());
                }else if (flag == 2){
                    checkCodeP(inputCodeEdt.getText().toString());
                }else if (flag == 3){
                    checkCodeP(inputCodeEdt.getText().toString());
                }
            }else{
                Toast.makeText(FillCodeActivity.this, "请输入邀请码", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initView() {
        inputCodeEdt = (EditText) findViewById(R.id.input_code_edt);
        scanCodeIv = (ImageView) findViewById(R.id.scan_code_iv);
        scanCodeIv.setOnClickListener(this);
        conBtn = (Button) findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);
        conBtn.setText("下一步");
        tipTv = (TextView) findViewById(R.id.tip_tv);
        // Flag 1 is the teacher path, so its hint names a different contact than the parent paths.
        if (flag == 1){
            tipTv.setText("温馨提示：若不知道加入该校的邀请码或者二维码，可联系园长获得。");
        }else{
            tipTv.setText("温馨提示：若不知道加入该校的邀请码或者二维码，可联系老师获得。");
        }
    }

    //权限
    private void choosePermiss() {
        //权限获取操作
        PermissionGen.with(this)
                .addRequestCode(105)
                .permissions(
                        "android.permission.CAMERA",
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE")
                .request();
    }

    /**
     * Forwards the result to PermissionGen, which calls the method annotated with the matching
     * request code. The 105 in choosePermiss and in both annotations must stay equal.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    @PermissionSuccess(requestCode = 105)
    public void doSomething(){
        // The scanner reports back through a ZbarResult event handled in OnEvent, not through an
        // activity result.
        ScanCodeActivity.startTo(this);
    }
    @PermissionFail(requestCode = 105)
    public void doFailSomething(){
        // Any refused permission sends the user to this app's system details page to grant it by
        // hand.
        openSetting();
    }

    private void openSetting() {
        Toast.makeText(this,"权限打开失败，请允许软件获取相应的权限！",Toast.LENGTH_SHORT).show();
        Intent mIntent = new Intent();
        mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri mUri = Uri.fromParts("package", getPackageName(), null);
        mIntent.setData(mUri);
        startActivity(mIntent);
    }

    @Subscribe
    public void OnEvent(ZbarResult event){
        if (event != null){
            String code = "";
            if (!TextUtils.isEmpty(event.getResult())){
                // Strips everything up to the last "/d.html?code=" so a scanned link keeps only
                // its code: "x/y/d.html?code=AB12" becomes "AB12". Text without that marker is
                // kept whole.
                code = event.getResult().replaceFirst("^.*/d\\.html\\?code=","");
            }
            // An event with an empty result clears the field.
            inputCodeEdt.setText(code);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onActivityCreate; without it the bus would keep delivering
        // to, and referencing, this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private void checkCodeT(String code){

        // Copied into a final local so the callback can pass the checked code to the next screen.
        final String mCode = code;
        LoginData loginData = LoginDataUtil.getLoginData();
        String userID = "";
        // Reads the user from getResult, unlike the class list screen, which reads
        // getCurrentUserInfo. Missing login data sends an empty id.
        if (loginData != null && loginData.getResult() != null ){
            userID = loginData.getResult().getUserId();
        }

        Map<String, String> params= new HashMap();
        params.put("gdnTdc",code);
        params.put("userId",userID);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));

        RequestOption option = new RequestOption();
        option.url = "https://api.kinderapp.example/gdn/gdn/tdc";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String data, String netCode) {
                SchoolInviteCodeDetail detail = GsonUtil.GsonToBean(data,SchoolInviteCodeDetail.class);
                // On success the teacher flow continues with the same code and this screen closes.
                // On failure the screen stays open and shows the server message.
                if (detail != null &&"000000".equals(detail.getReturnCode())){
                    TeacherAddInSchoolActivity.startTo(FillCodeActivity.this,mCode);
                    finish();
                }else if (detail != null){
                    Toast.makeText(FillCodeActivity.this, ""+detail.getReturnMsg(), Toast.LENGTH_SHORT).show();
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

    private void checkCodeP(String code){

        final String mCode = code;
        LoginData loginData = LoginDataUtil.getLoginData();
        String userID = "";
        if (loginData != null && loginData.getResult() != null ){
            userID = loginData.getResult().getUserId();
        }

        Map<String, String> params= new HashMap();
        // Class codes go under clsTdc, whereas the teacher check sends school codes under gdnTdc.
        params.put("clsTdc",code);
        params.put("userId",userID);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));

        RequestOption option = new RequestOption();
        option.url = "https://api.kinderapp.example/gdn/cls/tdc";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String data, String netCode) {
                ClassCodeDetail detail = GsonUtil.GsonToBean(data,ClassCodeDetail.class);
                if (detail != null &&"000000".equals(detail.getReturnCode())){
                    // Only flags 2 and 3 reach this method, so one of the two screens is opened
                    // before finish.
                    if (flag == 2){
                        ParentAddInSchoolActivity.startTo(FillCodeActivity.this, mCode);
                    }else if (flag == 3){
                        ParentAddInClassDetailActivity.startTo(FillCodeActivity.this, mCode, result);
                    }
                    finish();
                }else if (detail != null){
                    Toast.makeText(FillCodeActivity.this, ""+detail.getReturnMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                // Hides the loader opened in onStart, on success or failure.
                dissLoading();
            }
        };

        OkHttpUtil.post(option);
    }
}
