/*
 * Lets the user edit their avatar, display name and sex, then saves all three in one request. Each
 * field starts from the intent extras. When an extra is empty, the stored login data is used
 * instead. The masked phone number comes only from login data. Tapping the avatar asks for camera
 * and storage permissions, opens a single-image picker and passes the chosen file to
 * UploadService. The upload result comes back as an EventBus event, which is matched against
 * imgPath and sets headPic. Saving posts the fields, and on a success code it broadcasts a refresh
 * event and closes the screen.
 */
package com.solvomex.sycz.ui.activity.all;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.db.DownUploadImgInfo;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.service.UploadService;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.ui.dialog.InputDialog;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ImgMangeUtil;
import com.solvomex.sycz.util.LogUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.solvomex.sycz.util.StringUtil;
import com.solvomex.sycz.util.UriUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalInfoActivity extends BaseTitleActivity implements View.OnClickListener {
    protected CircleImageView picIv;
    protected TextView nameRightTv;
    protected TextView mobileRightTv;
    protected Button conBtn;
    /**
     * Set only by the radio group listener, to "1" or "2". It stays empty when neither button is
     * checked, and that empty value is what post sends as sex.
     */
    String sexId = "";
    protected RadioGroup radioGroup;
    protected RadioButton sexMan;
    protected RadioButton sexWomen;
    /**
     * Path of the most recently picked image. Upload events for any other local path are ignored
     * in onEvent.
     */
    String imgPath;
    /**
     * Request code passed to the picker's forResult and checked again in onActivityResult.
     */
    private int IMAGE_PICKER = 0x00;
    private String userTel;
    /**
     * Avatar reference that post sends. It is filled from the extra, from login data or from the
     * upload event's URL, and a failed upload clears it to an empty string.
     */
    private String headPic;
    String userName, userPic, sex;

    /**
     * The extras are read back in onActivityCreate. A null or empty extra makes initDefalutData
     * fall back to the stored login data for that field.
     */
    public static void startTo(Context ctx, String userName, String userPic, String sex) {
        Intent mm = new Intent(ctx, PersonalInfoActivity.class);
        mm.putExtra("userName", userName);
        mm.putExtra("userPic", userPic);
        mm.putExtra("sex", sex);
        ctx.startActivity(mm);
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Registered before the upload can start, so the DownUploadImgInfo result reaches onEvent.
        // It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        userName = getIntent().getStringExtra("userName");
        userPic = getIntent().getStringExtra("userPic");
        sex = getIntent().getStringExtra("sex");
        setTtle("编辑用户信息");
        // initView must run first: it looks up the views, and it attaches the radio listener
        // before initDefalutData calls setChecked. That way a preset sex also fills sexId without
        // the user touching the buttons.
        initView();
        initDefalutData();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pic_iv) {//上传头像
            // Request code 105 links this request to the @PermissionSuccess and @PermissionFail
            // methods below. The picker opens only from the success method.
            PermissionGen.with(this).addRequestCode(105).permissions(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE).request();
        } else if (view.getId() == R.id.name_right_tv) {//姓名
            showInputDialog("姓名", InputDialog.Type.STR, nameRightTv);
        } else if (view.getId() == R.id.btn_con) {//保存
            post();
        } else if (view.getId() == R.id.mobile_right_tv) {//手机
            // The phone number cannot be edited on this screen. Tapping it opens a separate
            // activity instead.
            ChangePhoneNumActivity.startTo(this);
        }
    }

    private void showInputDialog(String title, InputDialog.Type type, final TextView tv) {
        InputDialog dialog = new InputDialog(this, title, type, new InputDialog.OnButtonClickListener() {
            @Override
            public void OnSure(String msg) {
                // Empty input leaves the current text unchanged, so the name cannot be cleared
                // through the dialog.
                if (!TextUtils.isEmpty(msg)) {
                    tv.setText(msg);
                }
            }
        });
        dialog.show();
    }

    private void initDefalutData() {
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData == null || loginData.getCurrentUserInfo() == null) {
        } else {
            userTel = loginData.getCurrentUserInfo().getUserTel();
        }
        if (!TextUtils.isEmpty(userPic)) {
            headPic = userPic;
            // Only the displayed image is a 300x300 thumbnail. headPic keeps the unresized value
            // from the extra, because that value is what gets posted.
            String thumbnailUrl = Mange.getThumbnailUrl(headPic, 300, 300, 0);
            ImgMangeUtil.loadImage(this, thumbnailUrl, R.mipmap.default_user_head, picIv);
        } else {
            if (loginData == null || loginData.getCurrentUserInfo() == null || TextUtils.isEmpty(loginData.getCurrentUserInfo().getHeadPic())) {

            } else {
                ImgMangeUtil.loadImage(this, loginData.getCurrentUserInfo().getHeadPic(), R.mipmap.default_user_head, picIv);
                headPic = loginData.getCurrentUserInfo().getHeadPic();
            }
        }

        if (!TextUtils.isEmpty(userName)) {
            nameRightTv.setText(userName);
        } else {
            if (loginData == null || loginData.getCurrentUserInfo() == null) {
            } else {
                nameRightTv.setText(StringUtil.getString(loginData.getCurrentUserInfo().getUserName()));
            }
        }
        if (!TextUtils.isEmpty(sex)) {
            // Only "1" and "2" check a button. Any other value leaves both unchecked, and sexId
            // then stays empty.
            if ("1".equals(sex)) {
                sexMan.setChecked(true);
            } else if ("2".equals(sex)) {
                sexWomen.setChecked(true);
            }
        } else {
            if (loginData == null || loginData.getCurrentUserInfo() == null) {
            } else {
                if ("1".equals(loginData.getCurrentUserInfo().getSex())) {
                    sexMan.setChecked(true);
                } else if ("2".equals(loginData.getCurrentUserInfo().getSex())) {
                    sexWomen.setChecked(true);
                }
            }
        }


        // The phone field is written only when login data exists. Without it, mobileRightTv keeps
        // whatever text the layout gives it.
        if (loginData == null || loginData.getCurrentUserInfo() == null) {
        } else {
            if (!TextUtils.isEmpty(userTel)) {
                // Masks the middle four digits of an 11-digit run, so "12345678901" becomes
                // "123****8901". A number with no such run is shown unchanged.
                userTel = userTel.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            }
            mobileRightTv.setText(userTel);
        }
    }

    private void initView() {
        picIv = findViewById(R.id.pic_iv);
        picIv.setOnClickListener(this);
        nameRightTv = findViewById(R.id.name_right_tv);
        nameRightTv.setOnClickListener(this);
        mobileRightTv = findViewById(R.id.mobile_right_tv);
        mobileRightTv.setOnClickListener(this);
        conBtn = findViewById(R.id.btn_con);
        conBtn.setOnClickListener(this);
        conBtn.setText("保存");
        sexMan = findViewById(R.id.sex_man);
        sexWomen = findViewById(R.id.sex_women);

        radioGroup = findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {

                if (arg1 == R.id.sex_man) {
                    sexId = "1";
                } else if (arg1 == R.id.sex_women) {
                    sexId = "2";
                }
            }
        });
    }

    /**
     * Runs on the main thread because it touches views and the loading dialog. Events whose status
     * is neither 1 nor 2 leave the loading indicator showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownUploadImgInfo event) {
        if (event == null) {
            return;
        }
        if (imgPath != null && imgPath.equals(event.getLocalPath())) {
            // 1: 上传成功, 2: 上传失败
            if (event.getStatus() == 1) {
                dissLoading();
                // headPic takes the server URL for saving, while the image view shows the local
                // file, so no download is needed.
                headPic = event.getUrl();
                ImgMangeUtil.loadImage(this, event.getLocalPath(), picIv);
            } else if (event.getStatus() == 2) {
                dissLoading();
                headPic = "";
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_personal_info;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to PermissionGen, which calls the annotated method whose request code
        // matches.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 105)
    public void doSomething() {
        pickOneImage();
    }

    @PermissionFail(requestCode = 105)
    public void doFailSomething() {
        Toast.makeText(this, "权限打开失败，请允许软件获取相应的权限！", Toast.LENGTH_SHORT).show();
        // After the toast, opens this app's system settings page so the user can grant the
        // permissions by hand.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    private void pickOneImage() {
        // Single-image picker with camera capture. Photos taken are stored through a FileProvider
        // whose authority is the package name plus ".fileprovider".
        Matisse.from(this)//跳转界面
                //指定加载图片类型
                .choose(MimeType.ofImage(), false)
                //是否显示选择序号
                .countable(true)
                //最大图片数量限制
                .maxSelectable(1)
                //启动拍照功能
                .capture(true)
                //拍照存储策略
                .captureStrategy(new CaptureStrategy(true,  getApplicationContext().getPackageName() + ".fileprovider"))
                //限制为竖屏
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                //设置想要的缩放比
                .thumbnailScale(0.85f)
                //使用加载引擎，这里使用的Glide
                .imageEngine(new GlideEngine())
                //允许显示单种媒体类型
                .showSingleMediaType(true)
                //设置风格
                .theme(R.style.Matisse_Zhihu)
                //设置请求码
                .forResult(IMAGE_PICKER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code is ignored, so no upload starts.
        if (requestCode == IMAGE_PICKER && resultCode == RESULT_OK) {
            //返回集合
            List<Uri> mSelected = Matisse.obtainResult(data);
            LogUtil.d("mSelected: " + mSelected);
            dealReciveImg(mSelected);
        }
    }

    /**
     * 处理图片
     */
    private void dealReciveImg(List<Uri> mSelected) {
        // Only the first selected Uri is used. A null or empty list returns before anything is
        // uploaded.
        if (mSelected == null || mSelected.isEmpty()) return;
        Uri uri = mSelected.get(0);
        // imgPath is assigned before the upload starts, so onEvent can match the result event to
        // this pick.
        imgPath = UriUtil.getRealPathFromUri(this, uri);
        startUpload(imgPath);
    }

    /**
     * 启动后台上传
     *
     * @param imgPath
     */
    private void startUpload(String imgPath) {
        // Builds the upload descriptor passed to UploadService. The status, origin and server URL
        // values are passed through as they are. The loading indicator shown here is dismissed by
        // onEvent when status 1 or 2 arrives.
        DownUploadImgInfo info = new DownUploadImgInfo();
        info.setStatus(4);
        info.setFrom(2);
        info.setUrl(Mange.getSerUrlByName(2, imgPath));
        info.setLocalPath(imgPath);
        showLoading();
        UploadService.startUploadService(this, info, false);
    }

    private void post() {
        LoginData loginData = LoginDataUtil.getLoginData();
        // Stays empty when no login result is stored, and the request is still sent with an empty
        // userId.
        String userId = "";
        if (loginData == null || loginData.getResult() == null) {

        } else {
            userId = loginData.getResult().getUserId();
        }
        Map<String, String> params = new HashMap<>();
        // Lists the three fields this request updates.
        params.put("mgrField", "headPic,userName,sex");
        params.put("userName", nameRightTv.getText().toString());
        params.put("userId", userId);
        // Removes the base prefix if it is present and then adds it back. A bare key and a full
        // URL therefore both give one prefixed URL, and an empty headPic is sent as an empty
        // string.
        String pic = TextUtils.isEmpty(headPic) ? "" : "http://oss-bucket.example/" + headPic.replace("http://oss-bucket.example/", "");
        params.put("headPic", pic);
        params.put("sex", sexId);

        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api-server.example/user/info/mgr";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String jsonStr, String msg) {
                BaseResponseBean mm = GsonUtil.GsonToBean(jsonStr, BaseResponseBean.class);
                // Only the code "000000" counts as success. Any other code shows the server
                // message and keeps the screen open, and an unparsable body fails silently.
                if (mm == null || !"000000".equals(mm.getCode())) {
                    if (mm != null) {
                        Toast.makeText(PersonalInfoActivity.this, "" + mm.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PersonalInfoActivity.this, "" + mm.getMessage(), Toast.LENGTH_SHORT).show();
                    // Other screens subscribed to "user_info_change" refresh before this activity
                    // finishes.
                    PublicEvent event = new PublicEvent<>("user_info_change", PublicEvent.EventType.REFRESH);
                    EventBus.getDefault().post(event);
                    finish();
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
        OkHttpUtil.post(requestOption);

    }
}
