/*
 * Shows the in-school profile of a principal or a teacher and lets that person leave the school,
 * which also signs the app out. startTo packs type, targetId and gdnId into the Intent, and
 * onActivityCreate reads them back, sets the title and posts one detail request chosen by type.
 * The detail callback fills the text views and stores the school id from the response in
 * schoolCode, which the quit request later sends as gdnId. The bottom button asks for confirmation
 * and posts the matching delete request. On success it clears push state, stops the download and
 * upload services, deletes the stored login data, closes all activities and opens the login
 * screen.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.app.App;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.PersonTeacherDetail;
import com.solvomex.sycz.bean.net.PersonalPrincipalDetail;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.service.DownImgService;
import com.solvomex.sycz.service.UploadService;
import com.solvomex.sycz.ui.activity.all.LoginActivity;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.solvomex.sycz.util.StringUtil;

import de.mrapp.android.dialog.MaterialDialog;

import java.util.HashMap;
import java.util.Map;

public class PrincipalInSchoolDetailActivity extends BaseTitleActivity implements View.OnClickListener {

    protected TextView nameTv;
    protected TextView sexTv;
    protected TextView phoneNumTv;
    protected TextView schoolNameTv;
    protected Button conBtn;
    protected TextView classNameTv;

    /**
     * Row holding the class names; it starts hidden and is shown only after a teacher detail
     * response with a result arrives.
     */
    protected LinearLayout classLin;

    /**
     * Bottom area holding the quit button; initView shows it only for teachers and hides it for
     * principals.
     */
    protected LinearLayout bottomLin;

    /**
     * type=2  园长  type=3 老师
     */
    String type;
    /**
     * Id of the person shown, sent as pcpId for principals or tchId for teachers in both the
     * detail and the quit request.
     */
    String targetId;
    /**
     * School id passed in by the caller and used only by the detail requests; the quit requests
     * use schoolCode instead.
     */
    String gdnId;

    /**
     * School id taken from the detail response. Until a response with a result has arrived it is
     * null, and a quit request sent then carries null for gdnId.
     */
    String schoolCode;

    /**
     * Callers should pass type "2" or "3", as only those values load data. The three strings
     * travel as Intent extras under the same keys that onActivityCreate reads.
     */
    public static void startTo(Context context, String type, String targetId, String gdnId) {
        Intent intent = new Intent(context, PrincipalInSchoolDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("targetId", targetId);
        intent.putExtra("gdnId", gdnId);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_principal_in_school_detail;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        type = getIntent().getStringExtra("type");
        targetId = getIntent().getStringExtra("targetId");
        gdnId = getIntent().getStringExtra("gdnId");
        // For example, type "3" gives the title "在校情况-老师", and an unknown type gives "在校情况-" with
        // nothing after the dash.
        setTtle("在校情况-" + ("2".equals(type) ? "园长" : "3".equals(type) ? "老师" : ""));
        initView();
        // Only one detail request is sent, chosen by type; other values leave the views as the
        // layout defines them.
        if ("2".equals(type)) {
            getPersonalPrincipalDetail();
        } else if ("3".equals(type)) {
            getPersonalTeacherDetail();
        }
    }

    private void initView() {
        nameTv = (TextView) findViewById(R.id.name_tv);
        sexTv = (TextView) findViewById(R.id.sex_tv);
        phoneNumTv = (TextView) findViewById(R.id.phone_num_tv);
        schoolNameTv = (TextView) findViewById(R.id.school_name_tv);
        conBtn = (Button) findViewById(R.id.con_bt);
        conBtn.setOnClickListener(this);
        conBtn.setText("退出园所");
        classNameTv = (TextView) findViewById(R.id.class_name_tv);
        classLin = (LinearLayout) findViewById(R.id.class_lin);

        // Principals never show this row; the teacher callback makes it visible once data is
        // filled in.
        classLin.setVisibility(View.GONE);


        bottomLin = (LinearLayout) findViewById(R.id.bottom_lin);
        // For a type other than "2" or "3" the bottom area keeps the visibility set in the layout.
        if ("2".equals(type)) {

            // 园长
            bottomLin.setVisibility(View.GONE);

        } else if ("3".equals(type)) {
            // 老师
            bottomLin.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onClick(View v) {
        // Only the quit button is handled; clicks from any other view fall through the switch.
        switch (v.getId()) {
            case R.id.con_bt:
                // 退出该园所
                new MaterialDialog.Builder(this)
                        .setMessage("确认退出该园所吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Dispatches by the same type string as onActivityCreate, so the
                                // delete request always matches the detail request that was shown.
                                if ("2".equals(type)) {
                                    // 园长
                                    PrincipalQuit();
                                } else if ("3".equals(type)) {
                                    // 老师
                                    TeacherQuit();
                                }

                            }
                        }).show();
                break;
        }
    }

    /**
     * 获取园长详情
     */
    private void getPersonalPrincipalDetail() {
        LoginData loginData= LoginDataUtil.getLoginData();
        String userId="";
        // userId stays an empty string when no login data or no current user info is stored, and
        // the request is still sent.
        if(loginData!=null && loginData.getCurrentUserInfo()!=null){
            userId=loginData.getCurrentUserInfo().getUserId();
        }
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        // The value from DeviceUtil.getPhoneIMEI is sent as ucode with every request on this
        // screen.
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        map.put("pcpId", targetId);
        map.put("gdnId", gdnId);
        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.school-app.example/gdn/gdnInfo/pcpDtl";
        requestOption.params = map;
        AbsJsonStringCb absJsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // showLoading here is paired with dissLoading in onFinish, which also runs when
                // the request fails.
                PrincipalInSchoolDetailActivity.this.showLoading();
            }

            @Override
            public void onSuccess(String s, String msg) {
                // If the bean comes back null, both branches are skipped and nothing is shown or
                // toasted.
                PersonalPrincipalDetail personalPrincipalDetail = GsonUtil.GsonToBean(s, PersonalPrincipalDetail.class);
                // "000000" is the success code; any other code goes to the else branch and shows
                // the server message.
                if (personalPrincipalDetail != null && "000000".equals(personalPrincipalDetail.getReturnCode())) {
                    if (personalPrincipalDetail.getResult() != null) {
                        nameTv.setText(StringUtil.getString(personalPrincipalDetail.getResult().getPcpName()));
                        phoneNumTv.setText(StringUtil.getString(personalPrincipalDetail.getResult().getUserTel()));
                        // Sex "1" shows 男 and "2" shows 女. Any other value leaves sexTv with
                        // whatever text it already had.
                        if ("1".equals(personalPrincipalDetail.getResult().getSex())) {
                            sexTv.setText("男");
                        } else if ("2".equals(personalPrincipalDetail.getResult().getSex())) {
                            sexTv.setText("女");
                        }

                        schoolNameTv.setText(StringUtil.getString(personalPrincipalDetail.getResult().getGdnName()));

                        // Saved for PrincipalQuit, which sends it as gdnId.
                        schoolCode = personalPrincipalDetail.getResult().getGdnId();
                    }

                } else {
                    if (personalPrincipalDetail != null) {
                        // Prefixing "" turns a null message into the text "null" instead of
                        // passing null to the toast.
                        Toast.makeText(PrincipalInSchoolDetailActivity.this, "" + personalPrincipalDetail.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Network errors show nothing here; the loading indicator is still closed in onFinish.
            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                PrincipalInSchoolDetailActivity.this.dissLoading();
            }
        };
        requestOption.jsonStringCb = absJsonStringCb;
        OkHttpUtil.post(requestOption);
    }

    /**
     * 园长退出园所
     */
    private void PrincipalQuit() {
        LoginData loginData= LoginDataUtil.getLoginData();
        String userId="";
        // This request and both teacher requests read the user id from getResult, while the
        // principal detail reads it from getCurrentUserInfo.
        if(loginData!=null && loginData.getResult()!=null){
            userId=loginData.getResult().getUserId();
        }
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        map.put("pcpId", targetId);
        // Depends on a successful detail load; schoolCode is null if none has arrived.
        map.put("gdnId", schoolCode);
        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.school-app.example/gdn/gdnInfo/pcpDel";
        requestOption.params = map;
        AbsJsonStringCb absJsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                PrincipalInSchoolDetailActivity.this.showLoading();
            }

            @Override
            public void onSuccess(String s, String msg) {
                BaseResponseBean baseResponseBean = GsonUtil.GsonToBean(s, BaseResponseBean.class);
                // Quit responses are checked through getCode and getMessage, not getReturnCode and
                // getReturnMsg like the detail responses.
                if (baseResponseBean != null && "000000".equals(baseResponseBean.getCode())) {
                    // 调用清除所有推送通知Api
                    JPushInterface.clearAllNotifications(App.getInstance());
                    // 调用清除推送标签Api
                    JPushInterface.cleanTags(App.getInstance(), 0);
                    // 调用删除别名Api
                    JPushInterface.deleteAlias(App.getInstance(), 1);

                    //停止下载服务
                    DownImgService.stopDownService(PrincipalInSchoolDetailActivity.this);
                    // 停止上传服务
                    UploadService.stopUploadService(PrincipalInSchoolDetailActivity.this);
                    // Stored login data is removed before the activities close, so the login
                    // screen opens without a signed-in user.
                    LoginDataUtil.delLoginData();
                    //关闭所有页面
                    App.getInstance().closeAllActivity();
                    // Started with this activity as context right after closeAllActivity, so the
                    // login screen is the only page left.
                    LoginActivity.startTo(PrincipalInSchoolDetailActivity.this);

                } else {
                    if (baseResponseBean != null) {
                        Toast.makeText(PrincipalInSchoolDetailActivity.this, "" + baseResponseBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                PrincipalInSchoolDetailActivity.this.dissLoading();
            }
        };
        requestOption.jsonStringCb = absJsonStringCb;
        OkHttpUtil.post(requestOption);
    }

    /**
     * 获取老师详情
     */
    private void getPersonalTeacherDetail() {
        LoginData loginData= LoginDataUtil.getLoginData();
        String userId="";
        if(loginData!=null && loginData.getResult()!=null){
            userId=loginData.getResult().getUserId();
        }
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        // The teacher id goes under tchId, where the principal request uses pcpId.
        map.put("tchId", targetId);
        map.put("gdnId", gdnId);
        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.school-app.example/gdn/gdnInfo/tchDtl";
        requestOption.params = map;
        AbsJsonStringCb absJsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                PrincipalInSchoolDetailActivity.this.showLoading();
            }

            @Override
            public void onSuccess(String s, String msg) {
                // Parsed as PersonTeacherDetail; the local name is shared with the principal
                // callback, but the getters differ, such as getTchName and getClsNames.
                PersonTeacherDetail personalPrincipalDetail = GsonUtil.GsonToBean(s, PersonTeacherDetail.class);
                if (personalPrincipalDetail != null && "000000".equals(personalPrincipalDetail.getReturnCode())) {
                    if (personalPrincipalDetail.getResult() != null) {
                        nameTv.setText(StringUtil.getString(personalPrincipalDetail.getResult().getTchName()));
                        phoneNumTv.setText(StringUtil.getString(personalPrincipalDetail.getResult().getUserTel()));
                        if ("1".equals(personalPrincipalDetail.getResult().getSex())) {
                            sexTv.setText("男");
                        } else if ("2".equals(personalPrincipalDetail.getResult().getSex())) {
                            sexTv.setText("女");
                        }
                        schoolNameTv.setText(StringUtil.getString(personalPrincipalDetail.getResult().getGdnName()));
                        // Class names are filled only for teachers and are shown as the server
                        // sends them.
                        classNameTv.setText(StringUtil.getString(personalPrincipalDetail.getResult().getClsNames()));

                        // Shown only after the class text is set, so an empty detail never reveals
                        // a blank row.
                        classLin.setVisibility(View.VISIBLE);

                        // Saved for TeacherQuit, which sends it as gdnId.
                        schoolCode = personalPrincipalDetail.getResult().getGdnId();
                    }

                } else {
                    if (personalPrincipalDetail != null) {
                        Toast.makeText(PrincipalInSchoolDetailActivity.this, "" + personalPrincipalDetail.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                PrincipalInSchoolDetailActivity.this.dissLoading();
            }
        };
        requestOption.jsonStringCb = absJsonStringCb;
        OkHttpUtil.post(requestOption);
    }

    /**
     * 老师退出园所
     */
    private void TeacherQuit() {
        LoginData loginData= LoginDataUtil.getLoginData();
        String userId="";
        if(loginData!=null && loginData.getResult()!=null){
            userId=loginData.getResult().getUserId();
        }
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        map.put("tchId", targetId);
        // Like PrincipalQuit, this sends schoolCode, which is null if the teacher detail never
        // loaded.
        map.put("gdnId", schoolCode);
        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.school-app.example/gdn/gdnInfo/tchDel";
        requestOption.params = map;
        AbsJsonStringCb absJsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                PrincipalInSchoolDetailActivity.this.showLoading();
            }

            @Override
            public void onSuccess(String s, String msg) {
                BaseResponseBean baseResponseBean = GsonUtil.GsonToBean(s, BaseResponseBean.class);
                // Success runs the same teardown as PrincipalQuit, in the same order; a failure
                // only toasts the server message.
                if (baseResponseBean != null && "000000".equals(baseResponseBean.getCode())) {
                    // 调用清除所有推送通知Api
                    JPushInterface.clearAllNotifications(App.getInstance());
                    // 调用清除推送标签Api
                    JPushInterface.cleanTags(App.getInstance(), 0);
                    // 调用删除别名Api
                    JPushInterface.deleteAlias(App.getInstance(), 1);

                    //停止下载服务
                    DownImgService.stopDownService(PrincipalInSchoolDetailActivity.this);
                    // 停止上传服务
                    UploadService.stopUploadService(PrincipalInSchoolDetailActivity.this);
                    // Cleared before the activities close and the login screen opens, matching the
                    // order in PrincipalQuit.
                    LoginDataUtil.delLoginData();
                    //关闭所有页面
                    App.getInstance().closeAllActivity();
                    LoginActivity.startTo(PrincipalInSchoolDetailActivity.this);

                } else {
                    if (baseResponseBean != null) {
                        Toast.makeText(PrincipalInSchoolDetailActivity.this, "" + baseResponseBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                PrincipalInSchoolDetailActivity.this.dissLoading();
            }
        };
        requestOption.jsonStringCb = absJsonStringCb;
        OkHttpUtil.post(requestOption);
    }

}
