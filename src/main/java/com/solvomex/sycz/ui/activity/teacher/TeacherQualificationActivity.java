/*
 * Lets the user add, update or delete one teacher qualification certificate made of a type, a
 * number and a single photo. The type comes from a fixed five-item ItemDialog, and the number
 * comes from an InputDialog. The photo is picked with Matisse after runtime permissions are
 * granted, then handed to UploadService, and the resulting server URL comes back through an
 * EventBus event into upLoadUrl. Saving or deleting sends these values to the certMgr endpoint
 * with an operType code. On a success code it broadcasts a refresh event and closes.
 */
package com.solvomex.sycz.ui.activity.teacher;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.annimon.stream.Stream;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.AddPhotosAdapter;
import com.solvomex.sycz.bean.AddPhotoInfo;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.StudyExpInfo;
import com.solvomex.sycz.bean.TeacherExperienceBean;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.db.DownUploadImgInfo;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.jinterface.ItemName;
import com.solvomex.sycz.service.UploadService;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.ui.dialog.InputDialog;
import com.solvomex.sycz.ui.dialog.ItemDialog;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.LogUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.solvomex.sycz.util.StringUtil;
import com.solvomex.sycz.util.UriUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TeacherQualificationActivity extends BaseTitleActivity implements View.OnClickListener {
    protected TextView jszgRightTv;
    protected TextView noRightTv;
    protected RecyclerView recyclerView;
    /**
     * The adapter displays this exact list instance, so every change to it must be followed by
     * notifyDataSetChanged; the first entry is the add-tip placeholder created by initInfo and any
     * real photo comes after it.
     */
    AddPhotosAdapter adapter;
    List<AddPhotoInfo> addPhotoInfoList = new ArrayList<>();
    protected Button conBtn;
    /**
     * Overwritten in onActivityCreate by the intent extra, which is null when the screen is opened
     * through the one-argument startTo.
     */
    private String certId = "";
    /**
     * True when editing an existing record: it shows the delete icon, makes save send operType 2
     * instead of 1, and makes a newly picked photo reset the list first.
     */
    boolean isEdit;


    /**
     * Filled once by initDialogData with five certificate names and shown by showDialog.
     */
    List<ItemName> dialogList=new ArrayList<>();

    /**
     * Opens the screen with no extras, so it starts empty in add mode.
     */
    public static void startTo(Context context) {
        context.startActivity(new Intent(context, TeacherQualificationActivity.class));
    }

    /**
     * Opens the screen prefilled from an existing record; certId is sent back with every request
     * to identify that record.
     */
    public static void startTo(Context context, TeacherExperienceBean teacherExperienceBeans, String certId,boolean isEdit) {

        Intent intent = new Intent(context, TeacherQualificationActivity.class);
        intent.putExtra("item", teacherExperienceBeans);
        intent.putExtra("certId", certId);
        intent.putExtra("isEdit", isEdit);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_teacher_qualification;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Registration is needed before any upload starts so onEvent can receive results; it is
        // undone in onDestroy.
        EventBus.getDefault().register(this);
        TeacherExperienceBean teacherExperienceBeans = (TeacherExperienceBean) getIntent().getSerializableExtra("item");
        certId=getIntent().getStringExtra("certId");
        isEdit=getIntent().getBooleanExtra("isEdit",false);
        setTtle("教师资格");
        if (isEdit) {
            getRightView().setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.teacher_info_del,0);
            getRightView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    post("3");
                }
            });
        }
        // initView must run before initDefaultData writes into the text views, and initInfo must
        // run before initAdapter so the placeholder is the first item shown.
        initView();
        initInfo();
        initAdapter();
        initDialogData();
        if (teacherExperienceBeans!=null) {
            initDefaultData(teacherExperienceBeans);
        }

    }

    /**
     * The existing picture becomes upLoadUrl, so saving without picking a new image sends the old
     * one again; adding it makes getPhotoNum return 1, which blocks another pick until it is
     * deleted.
     */
    private void initDefaultData(TeacherExperienceBean teacherExperienceBeans) {
        jszgRightTv.setText(StringUtil.getString(teacherExperienceBeans.getTitleName()));
        noRightTv.setText(StringUtil.getString(teacherExperienceBeans.getItemName()));
        AddPhotoInfo addPhotoInfo=new AddPhotoInfo();
        upLoadUrl=teacherExperienceBeans.getPic();
        addPhotoInfo.setPic(teacherExperienceBeans.getPic());
        addPhotoInfoList.add(addPhotoInfo);
        // In onActivityCreate the adapter already exists at this point because initAdapter runs
        // first, so the list refresh happens.
        if (adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * StudyExpInfo is used here only as an ItemName carrying a display name.
     */
    private void initDialogData() {
        StudyExpInfo s1=new StudyExpInfo();
        s1.setName("幼儿园教师资格证");

        StudyExpInfo s2=new StudyExpInfo();
        s2.setName("小学教师资格证");

        StudyExpInfo s3=new StudyExpInfo();
        s3.setName("初级中学教师资格证");

        StudyExpInfo s4=new StudyExpInfo();
        s4.setName("高级中学教师资格证");

        StudyExpInfo s5=new StudyExpInfo();
        s5.setName("高等学校教师资格证");

        dialogList.add(s1);
        dialogList.add(s2);
        dialogList.add(s3);
        dialogList.add(s4);
        dialogList.add(s5);
    }

    private void showDialog() {
        // The chosen name is stored only as the text of jszgRightTv; post later reads certName
        // back from that view.
        ItemDialog dialog=new ItemDialog(this, dialogList, new ItemDialog.OnItemListener() {
            @Override
            public void onItemClick(ItemName itemName) {
                jszgRightTv.setText(itemName.getName());
            }
        });
        dialog.show();

    }

    private void showInputDialog(String tip,TextView textView) {
        // The target view is captured, so the confirmed value is written straight into it and
        // later read by post.
        InputDialog inputDialog=new InputDialog(this,tip, InputDialog.Type.STR, new InputDialog.OnButtonClickListener() {
            @Override
            public void OnSure(String val) {
                textView.setText(val);
            }
        });
        inputDialog.show();

    }

    private void initAdapter() {
        adapter = new AddPhotosAdapter(addPhotoInfoList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.delete_iv) {
                    // The size check ignores clicks on positions that no longer exist; clearing
                    // upLoadUrl makes the next save send an empty certPic.
                    if (adapter.getData().size() > position) {
                        adapter.getData().remove(position);
                        adapter.notifyDataSetChanged();
                        upLoadUrl="";
                    }
                } else if (view.getId() == R.id.item_img) {
                    AddPhotoInfo info = (AddPhotoInfo) adapter.getData().get(position);
                    // Only the placeholder opens the picker, and getPhotoNum keeps the photo count
                    // at one: with [placeholder, photo] the count is 1 and the toast is shown
                    // instead.
                    if (info.isAddTip()) {
                        //判断下是否可以添加图片
                        if (getPhotoNum() < 1) {
                            choosePic();
                        } else {
                            Toast.makeText(TeacherQualificationActivity.this, "只能添加一张图片", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    private void initInfo() {
        AddPhotoInfo addPhotoInfo = new AddPhotoInfo();
        addPhotoInfo.setAddTip(true);
        addPhotoInfoList.add(addPhotoInfo);
    }

    private void choosePic() {
        // Request code 105 links this request to the methods annotated with the same code, which
        // PermissionGen calls on grant or on refusal.
        PermissionGen.with(this)
                .addRequestCode(105)
                .permissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding the result to PermissionGen is what triggers the annotated 105 callbacks.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 105)
    public void doSomething() {

        if (adapter != null) {
            pickOneImage();
        }
    }

    @PermissionFail(requestCode = 105)
    public void doFailSomething() {
        openSetting();
    }

    /**
     * Sends the user to this app's system details page so the refused permissions can be granted
     * by hand.
     */
    private void openSetting() {
        Toast.makeText(TeacherQualificationActivity.this, "权限打开失败，请允许软件获取相应的权限！", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }


    private void pickOneImage() {
        // Limits selection to one image with camera capture allowed; the FileProvider authority is
        // the package name plus ".fileprovider", and the result returns with request code
        // IMAGE_PICKER.
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .maxSelectable(1)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, getApplicationContext().getPackageName() + ".fileprovider"))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Zhihu)
                .forResult(IMAGE_PICKER);
    }

    /**
     * Local file path of the most recently picked image; onEvent ignores upload events for any
     * other path.
     */
    String path;

    /**
     * Request code 0 used for the Matisse picker and checked in onActivityResult.
     */
    int IMAGE_PICKER = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a code other than RESULT_OK and is ignored.
        if (requestCode == IMAGE_PICKER && resultCode == RESULT_OK) {
            List<Uri> mSelected = Matisse.obtainResult(data);
            LogUtil.d("mSelected: " + mSelected);
            dealReciveImg(mSelected);
        }
    }

    private void dealReciveImg(List<Uri> mSelected) {
        if (mSelected != null && !mSelected.isEmpty()) {
            // In edit mode the list is rebuilt as just the placeholder, so the new photo replaces
            // whatever was shown.
            if (isEdit){
                addPhotoInfoList.clear();
                initInfo();
            }
            // Only the first URI is used, matching maxSelectable(1).
            path = UriUtil.getRealPathFromUri(this, mSelected.get(0));
            AddPhotoInfo photoInfo = new AddPhotoInfo();
            photoInfo.setPic(path);
            addPhotoInfoList.add(photoInfo);
            //启动service上传图片
            startUpload(path);
            // upLoadUrl is not touched here; it changes only when onEvent reports the upload
            // outcome.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe
    public void onEvent(DownUploadImgInfo info) {
        if (info == null)
            return;
        // Matching on the local path ties the event to the photo picked on this screen.
        if (path == null || !path.equals(info.getLocalPath())) {
            return;
        }
        // 1: upload succeeded, 2: upload failed
        if (info.getStatus() == 1) {
            dissLoading();
            upLoadUrl=info.getUrl();
        } else if (info.getStatus() == 2) {
            dissLoading();
            upLoadUrl="";
        }
    }

    /**
     * Server path or URL of the current photo, or empty when there is none; it is set by
     * initDefaultData and onEvent, cleared on delete, and read by post.
     */
    String upLoadUrl = "";

    private void startUpload(String path) {
        // Status 4 and from 2 are passed through as given; the server name computed by
        // Mange.getSerUrlByName is stored as the url before the upload starts, and the loading
        // shown here is hidden by onEvent.
        DownUploadImgInfo info = new DownUploadImgInfo();
        info.setStatus(4);
        info.setFrom(2);
        String serPath = Mange.getSerUrlByName(2, path);
        info.setUrl(serPath);
        info.setLocalPath(path);
        //启动服务上传
        showLoading();
        UploadService.startUploadService(this, info, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private long getPhotoNum() {
        // Counts entries that are not the placeholder: [placeholder] gives 0, and [placeholder,
        // photo] gives 1.
        return Stream.of(addPhotoInfoList).filterNot(AddPhotoInfo::isAddTip).count();

    }




    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.con_btn) {
            // The same button saves in both modes; only the operType differs, 2 for update and 1
            // for add.
            if (isEdit) {
                post("2");
            } else {
                post("1");
            }
        }else if (v.getId()==R.id.jszg_right_tv){
            showDialog();
        }else if (v.getId()==R.id.no_right_tv){
            showInputDialog("资格证号",noRightTv);
        }
    }

    private void initView() {
        jszgRightTv = findViewById(R.id.jszg_right_tv);
        jszgRightTv.setOnClickListener(this);
        noRightTv = findViewById(R.id.no_right_tv);
        noRightTv.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerview);
        // Lays out photo items three per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        conBtn = findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);
        conBtn.setText("保存");
    }

    /**
     * When login data, the current user or the current gdn bean is missing, the matching userId or
     * gdnId is sent as an empty string.
     */
    private void post(String operType) {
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
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        params.put("operType", operType);  //操作标记，1：添加，2：更新，3：删除
        params.put("certId", certId);
        params.put("certName", jszgRightTv.getText().toString());
        params.put("certNumber", noRightTv.getText().toString());
        if (TextUtils.isEmpty(upLoadUrl) || upLoadUrl.startsWith("http://")) {

            params.put("certPic", upLoadUrl);
        } else {
            params.put("certPic", "http://files.example/" + upLoadUrl);
        }
        RequestOption options = new RequestOption();
        options.url = "https://api.example/gdn/tchInfo/certMgr";
        options.params = params;
        options.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String data, String catch_data) {
                // Only code "000000" counts as success: it posts a "study_qua" refresh event,
                // shows the message and closes the screen; any other code shows the message and
                // stays open, and an unparsable response shows nothing.
                BaseResponseBean bean = GsonUtil.GsonToBean(data, BaseResponseBean.class);
                if (bean != null && "000000".equals(bean.getCode())) {
                    EventBus.getDefault().post(new PublicEvent<>("study_qua", PublicEvent.EventType.REFRESH));
                    Toast.makeText(TeacherQualificationActivity.this, bean.getMessage() + "", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (bean != null) {
                    Toast.makeText(TeacherQualificationActivity.this, bean.getMessage() + "", Toast.LENGTH_SHORT).show();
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
        OkHttpUtil.post(options);
    }


}
