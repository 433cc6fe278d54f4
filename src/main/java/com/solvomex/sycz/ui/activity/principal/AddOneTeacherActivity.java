/*
 * Lets a user register a teacher for the school described by the code bean passed in the launch
 * intent. On creation it fetches that school's classes into a shared list, which a three-column
 * grid shows and whose items toggle selection on tap. Tapping the avatar runs a chain: permission
 * request, then the image picker, then the picked path is handed to an upload service, whose
 * progress comes back through EventBus and sets the head picture URL. Confirming validates the
 * form, joins the selected class codes and posts everything; a successful reply broadcasts a
 * refresh event and closes the screen.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.AddSchoolClassAdapter;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.MineClassInfo;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.SchoolCodeInfo;
import com.solvomex.sycz.bean.net.ShoolClassBean;
import com.solvomex.sycz.db.DownUploadImgInfo;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.service.UploadService;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ImgMangeUtil;
import com.solvomex.sycz.util.KeyboardUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LogUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.solvomex.sycz.util.UriUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddOneTeacherActivity extends BaseTitleActivity implements View.OnClickListener {
    protected CircleImageView headIv;
    protected EditText chineseNameTv;
    protected RadioButton sexMan;
    protected RadioButton sexWomen;
    protected EditText phoneNumTv;
    protected RecyclerView recyclerView;
    protected Button conBtn;
    protected RadioGroup radioGroup;
    AddSchoolClassAdapter classAdapter;
    /**
     * Owned by this activity but handed to the adapter by reference, so intData appends here and
     * then only needs to notify the adapter.
     */
    List<MineClassInfo> classList = new ArrayList<>();

    /**
     * Read from the launch intent; when null, no classes are loaded and confirm sends nothing.
     */
    SchoolCodeInfo.ResultBean mCodeBean;

    /**
     * Stays null until a radio button is checked, which makes isNotNull reject the form.
     */
    String sex;

    /**
     * Stores the bean under the "code" key that onActivityCreate reads back with
     * getSerializableExtra.
     */
    public static void startTo(Context context, SchoolCodeInfo.ResultBean mCodeBean) {
        Intent intent = new Intent(context, AddOneTeacherActivity.class);
        intent.putExtra("code", mCodeBean);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_add_one_teacher;
    }

    @Override
    protected void onBackClick(View view) {
        super.onBackClick(view);
        KeyboardUtil.hideInputMethod(this);
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Registration must come before any upload starts so onEvent receives its results;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
        mCodeBean = (SchoolCodeInfo.ResultBean) getIntent().getSerializableExtra("code");
        setTtle("添加教师");
        initView();
        initAdapter();
        if (mCodeBean != null) {
            getClassList(mCodeBean.getGdnId());
        }

    }

    @Override
    public void onClick(View v) {
        // Confirm builds the class list argument only after validation passes.
        if (v.getId() == R.id.con_btn) {
            if (isNotNull()) {
                //提交班级信息
                String s = Stream.of(classList).filter(MineClassInfo::isSelected).map(value -> value.getClassCode() + "").collect(Collectors.joining(","));
                if (mCodeBean != null) {
                    addTeacher(mCodeBean.getGdnId(), chineseNameTv.getText().toString(), sex, s, phoneNumTv.getText().toString());
                }
            }
        } else if (v.getId() == R.id.head_iv) {
            choosePic();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        headIv = (CircleImageView) findViewById(R.id.head_iv);
        headIv.setOnClickListener(this);
        chineseNameTv = (EditText) findViewById(R.id.chinese_name_tv);
        sexMan = (RadioButton) findViewById(R.id.sex_man);
        sexWomen = (RadioButton) findViewById(R.id.sex_women);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        phoneNumTv = (EditText) findViewById(R.id.phone_num_tv);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        conBtn = (Button) findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);
        conBtn.setText("确定");
        // Maps the checked button to the value sent as sex: "1" for sex_man, "2" for sex_women.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.sex_man) {
                    sex = "1";
                } else if (checkedId == R.id.sex_women) {
                    sex = "2";
                }
            }
        });
    }

    /**
     * Checks name, sex, phone presence and phone length in that order; the first failure shows its
     * toast and returns false.
     */
    private boolean isNotNull() {
        if (TextUtils.isEmpty(chineseNameTv.getText())) {
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(sex)) {
            Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(phoneNumTv.getText())) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Only the length is tested, so a 5-character entry like "12345" is rejected, but any 11
        // characters pass.
        if (!TextUtils.isEmpty(phoneNumTv.getText()) && phoneNumTv.getText().toString().length() != 11) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void initAdapter() {
        classAdapter = new AddSchoolClassAdapter(classList);
        recyclerView.setAdapter(classAdapter);
        //班级子条目点击
        classAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.name_tv) {
                if (adapter.getData().size() > position) {
                    MineClassInfo classInfo = (MineClassInfo) adapter.getData().get(position);
                    classInfo.setSelected(!classInfo.isSelected());
                    classAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    //开始选择头像
    private void choosePic() {
        // Request code 105 ties this request to the @PermissionSuccess and @PermissionFail methods
        // below.
        PermissionGen.with(this)
                .addRequestCode(105)
                .permissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system result to PermissionGen, which dispatches to the annotated methods
        // by request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 105)
    public void doSomething() {
        // Permissions granted: opens the picker limited to a single image.
        pickOneImage(1);
    }

    @PermissionFail(requestCode = 105)
    public void doFailSomething() {
        openSetting();
    }

    //打开设置界面
    private void openSetting() {
        // On denial the user is sent to this app's system details page to grant the permissions by
        // hand.
        Toast.makeText(this, "权限打开失败，请允许软件获取相应的权限！", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", this.getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Request code shared by forResult and the check in onActivityResult.
     */
    int IMAGE_PICKER = 0;

    /**
     * 选择一张图片
     */
    private void pickOneImage(int num) {
        // Images only, up to num items, with camera capture whose file is exposed through the
        // provider authority built from the package name plus ".fileprovider"; that authority has
        // to match a provider the app declares.
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .maxSelectable(num)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, getApplicationContext().getPackageName() + ".fileprovider"))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Zhihu)
                .forResult(IMAGE_PICKER);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and results for other request codes.
        if (requestCode == IMAGE_PICKER && resultCode == RESULT_OK) {
            List<Uri> mSelected = Matisse.obtainResult(data);
            LogUtil.d("mSelected: " + mSelected);
            dealReciveImg(mSelected);
        }
    }

    /**
     * Local path of the most recent upload; onEvent ignores events whose local path differs from
     * it.
     */
    String path = "";

    private void dealReciveImg(List<Uri> completeSelected) {
        // The field is overwritten for each Uri, so with several picks only the last one's events
        // would be matched.
        if (completeSelected == null || completeSelected.isEmpty()) return;
        for (int i = 0; i < completeSelected.size(); i++) {
            //获取图片在手机上的绝对路径
            path = UriUtil.getRealPathFromUri(this, completeSelected.get(i));
            LogUtil.e("path:" + path);
            startUpload(path);
        }
    }


    private void startUpload(String path) {
        DownUploadImgInfo bean = new DownUploadImgInfo();
        // Builds the upload job with status 4, origin 1 and a server URL derived from the local
        // path by Mange.getSerUrlByName.
        bean.setStatus(4);
        bean.setFrom(1);
        bean.setUrl(Mange.getSerUrlByName(1, path));
        bean.setLocalPath(path);
        // The loading indicator stays up until onEvent sees status 1 or 2 for this path.
        showLoading();
        UploadService.startUploadService(this, bean, false);
    }

    /**
     * Sent as userHead; null until an upload event with status 1 or 2 arrives.
     */
    private String headPic;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownUploadImgInfo imageCard) {
        // Filters out events for other uploads by comparing local paths.
        if (imageCard == null || !path.equals(imageCard.getLocalPath())) return;
        if (imageCard.getStatus() == 1) {
            dissLoading();
            // Status 1 shows the local file in the avatar view and builds the head URL from the
            // fixed media host prefix plus the returned relative URL.
            ImgMangeUtil.loadImage(AddOneTeacherActivity.this, path, headIv);
            headPic = "http://media.example/" + imageCard.getUrl();
        } else if (imageCard.getStatus() == 2) {
            // Status 2 clears the head URL and hides the loading indicator; any other status
            // leaves the indicator showing.
            headPic = "";
            dissLoading();
        }
    }

    /**
     * Converts each server class entry into a MineClassInfo and appends it to classList without
     * clearing it first.
     */
    private void intData(ShoolClassBean.ResultBean result) {
        if (result != null && ListUtil.isNotNull(result.getList())) {
            List<ShoolClassBean.ResultBean.ListBean> cList = result.getList();
            if (cList != null && !cList.isEmpty()) {
                for (int i = 0; i < cList.size(); i++) {
                    MineClassInfo classCardInfo = new MineClassInfo();
                    classCardInfo.setClassName(cList.get(i).getClsName());
                    // Class and school ids arrive as strings and are parsed to int, so a
                    // non-numeric id throws NumberFormatException.
                    classCardInfo.setClassCode(Integer.parseInt(cList.get(i).getClsId()));
                    if (mCodeBean != null) {
                        // Every class gets the same invitation code and school code from the
                        // launch bean.
                        classCardInfo.setClassInvitationCode(mCodeBean.getGdnTdc());
                        classCardInfo.setSchoolCode(Integer.parseInt(mCodeBean.getGdnId()));
                    }
                    classCardInfo.setGradeType(cList.get(i).getClsGrade());
                    classList.add(classCardInfo);
                }
            }
        }

        // The adapter is notified even when the result was empty.
        if (classAdapter != null) {
            classAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 添加教师
     */
    private void addTeacher(String gdnId, String tchName, String sex, String clsIds, String userTel) {
        // Falls back to an empty userId when there is no login data or current user.
        LoginData mLoginInfo = LoginDataUtil.getLoginData();
        String userId = "";
        if (mLoginInfo != null && mLoginInfo.getCurrentUserInfo() != null) {
            userId = mLoginInfo.getCurrentUserInfo().getUserId();
        }
        Map<String, String> map = new HashMap<>();
        map.put("gdnId", gdnId);
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        map.put("tchName", tchName);
        map.put("sex", sex);
        map.put("clsIds", clsIds);
        map.put("userTel", userTel);
        map.put("userHead", headPic);
        // Operation type is always "1" for this request.
        map.put("operType", "1");

        RequestOption option = new RequestOption();
        option.url = "https://api.school.example/gdn/tch/add";
        option.params = map;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // onStart shows the loading indicator and onFinish hides it, so it covers the
                // request whichever callback follows.
                showLoading();
            }

            @Override
            public void onSuccess(String body, String id) {
                BaseResponseBean responseBean = GsonUtil.GsonToBean(body, BaseResponseBean.class);
                // Counts as success only when the parsed code equals "000000"; a body that does
                // not parse shows nothing.
                if (responseBean != null && "000000".equals(responseBean.getCode())) {
                    Toast.makeText(AddOneTeacherActivity.this, responseBean.getMessage() + "", Toast.LENGTH_SHORT).show();
                    // The refresh event lets other subscribers reload their teacher lists before
                    // this screen finishes.
                    EventBus.getDefault().post(new PublicEvent<>("add_teacher", PublicEvent.EventType.REFRESH));
                    finish();
                } else if (responseBean != null) {
                    // Any other code shows the server's message and keeps the form open for
                    // correction.
                    Toast.makeText(AddOneTeacherActivity.this, responseBean.getMessage() + "", Toast.LENGTH_SHORT).show();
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

    /**
     * Same request pattern as addTeacher, but the response carries its code and message in
     * returnCode and returnMsg fields.
     */
    private void getClassList(String gdnId) {
        LoginData mLoginInfo = LoginDataUtil.getLoginData();
        String userId = "";
        if (mLoginInfo != null && mLoginInfo.getCurrentUserInfo() != null) {
            userId = mLoginInfo.getCurrentUserInfo().getUserId();
        }
        Map<String, String> map = new HashMap<>();

        map.put("gdnId", gdnId);//学校编号
        map.put("userId", userId);//操作人
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));//获取设备标识码

        RequestOption option = new RequestOption();
        option.url = "https://api.school.example/gdn/clsInfo/list";
        option.params = map;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String body, String id) {
                ShoolClassBean shoolClassBean = GsonUtil.GsonToBean(body, ShoolClassBean.class);
                if (shoolClassBean != null && "000000".equals(shoolClassBean.getReturnCode())) {
                    // Only a success code fills the grid; otherwise the server message is shown
                    // and the list stays empty.
                    intData(shoolClassBean.getResult());
                } else if (shoolClassBean != null) {
                    Toast.makeText(AddOneTeacherActivity.this, shoolClassBean.getReturnMsg() + "", Toast.LENGTH_SHORT).show();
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
}
