/*
 * Lets a user add, edit or delete one study-experience entry made of an education level, a school,
 * a major and at most one photo. In edit mode the screen first loads the stored entry by eduId,
 * and then either the save button or the title-bar delete icon sends the form to a management
 * endpoint with an operation code. A picked photo is shown in a grid and handed to UploadService.
 * The upload result comes back as an EventBus event, matched by local path, and the server URL it
 * carries is kept in upLoadUrl until the form is posted. The activity registers with EventBus on
 * create and unregisters on destroy.
 */
package com.solvomex.sycz.ui.activity.teacher;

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
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.StudyDetail;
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
import com.solvomex.sycz.util.ListUtil;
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
import org.greenrobot.eventbus.ThreadMode;

/**
 * Form state lives in the three right-hand TextViews and in upLoadUrl. Nothing is read from the
 * server except in edit mode, and every submission goes through post(operType).
 */
public class StudyExperienceActivity extends BaseTitleActivity implements View.OnClickListener {
    protected RecyclerView recyclerView;
    AddPhotosAdapter adapter;
    /**
     * Backing list shared with AddPhotosAdapter. It always holds one add-tip placeholder, created
     * by initInfo, plus any real photo entries.
     */
    List<AddPhotoInfo> addPhotoInfoList = new ArrayList<>();
    protected TextView xlRightTv;
    protected TextView schoolRightTv;
    protected TextView zyRightTv;
    protected Button conBtn;
    /**
     * Fixed education-level choices for ItemDialog, filled once by initDialogData.
     */
    List<ItemName> dialogList = new ArrayList<>();

    public static void startTo(Context context) {
        Intent intent = new Intent(context, StudyExperienceActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the screen for an existing entry. When isEdit is true, eduId is needed because
     * getDetail and every post send it.
     */
    public static void startTo(Context context, String eduId, boolean isEdit) {
        Intent intent = new Intent(context, StudyExperienceActivity.class);
        intent.putExtra("eduId", eduId);
        intent.putExtra("isEdit", isEdit);
        context.startActivity(intent);
    }

    /**
     * Null when started through the one-argument startTo, so the "eduId" parameter is then null in
     * requests.
     */
    private String eduId;
    boolean isEdit;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Registration must happen before any upload can finish, or the DownUploadImgInfo event
        // would be missed. It is undone in onDestroy.
        EventBus.getDefault().register(this);
        eduId = getIntent().getStringExtra("eduId");
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        setTtle("学习经历");
        // The delete icon is only shown in edit mode and posts operation "3". Save posts "2" in
        // edit mode and "1" otherwise.
        if (isEdit) {
            getRightView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.teacher_info_del, 0);
            getRightView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    post("3");
                }
            });
        }
        // initInfo must run before initAdapter so the grid starts with the add-tip cell. getDetail
        // then appends the stored photo after that placeholder.
        initView();
        initInfo();
        initAdapter();
        initDialogData();
        if (isEdit) {
            getDetail();
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_study_experience;
    }

    /**
     * Request code shared by pickOneImage and onActivityResult. They must stay equal, or the
     * picked image is ignored.
     */
    int IMAGE_PICKER = 0;

    /**
     * Routes every click registered in initView. The two text-input rows reuse showInputDialog and
     * pass the TextView to fill.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.con_btn) {
            if (isEdit) {
                post("2");
            } else {
                post("1");
            }
        } else if (view.getId() == R.id.xl_right_tv) {
            showDialog();
        } else if (view.getId() == R.id.school_right_tv) {
            showInputDialog("毕业学校", schoolRightTv);
        } else if (view.getId() == R.id.zy_right_tv) {
            showInputDialog("所学专业", zyRightTv);
        }
    }

    private void initDialogData() {
        StudyExpInfo info = new StudyExpInfo();
        info.setName("专科");
        StudyExpInfo info2 = new StudyExpInfo();
        info2.setName("本科");
        StudyExpInfo info3 = new StudyExpInfo();
        info3.setName("硕士");
        StudyExpInfo info4 = new StudyExpInfo();
        info4.setName("硕士及以上");
        dialogList.add(info);
        dialogList.add(info2);
        dialogList.add(info3);
        dialogList.add(info4);
    }

    /**
     * The chosen item's name is copied into xlRightTv. post later sends that text as eduType.
     */
    private void showDialog() {
        new ItemDialog(this, dialogList, new ItemDialog.OnItemListener() {
            @Override
            public void onItemClick(ItemName info) {
                xlRightTv.setText(info.getName());
            }
        }).show();
    }

    /**
     * The entered string replaces the given TextView's text. The lambda captures tv, so each row
     * writes only to its own field.
     */
    private void showInputDialog(String name, TextView tv) {
        new InputDialog(this, name, InputDialog.Type.STR, new InputDialog.OnButtonClickListener() {
            @Override
            public void OnSure(String content) {
                tv.setText(content);
            }
        }).show();
    }

    private void initView() {
        xlRightTv = findViewById(R.id.xl_right_tv);
        xlRightTv.setOnClickListener(this);
        schoolRightTv = findViewById(R.id.school_right_tv);
        schoolRightTv.setOnClickListener(this);
        zyRightTv = findViewById(R.id.zy_right_tv);
        zyRightTv.setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler_view);
        // Photos are laid out three per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        conBtn = findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);
        conBtn.setText("保存");
    }

    /**
     * Child clicks come from the adapter's item layout. delete_iv removes an entry, and item_img
     * on the placeholder starts picking.
     */
    private void initAdapter() {
        adapter = new AddPhotosAdapter(addPhotoInfoList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.delete_iv) {
                    // The bounds check avoids an exception when a stale position arrives after the
                    // list shrank.
                    if (adapter.getData().size() > position) {
                        adapter.getData().remove(position);
                        adapter.notifyDataSetChanged();
                        // Clearing the URL means a later save sends an empty eduPic, even though
                        // an upload may have succeeded before.
                        upLoadUrl = "";
                    }
                } else if (view.getId() == R.id.item_img) {
                    AddPhotoInfo addPhotoInfo = (AddPhotoInfo) adapter.getData().get(position);
                    if (addPhotoInfo.isAddTip()) {
                        // getPhotoNum counts real photos only. With [placeholder, photo] it
                        // returns 1, so the toast is shown instead of the picker, and only one
                        // photo is allowed.
                        if (getPhotoNum() < 1) {
                            choosePic();
                        } else {
                            Toast.makeText(StudyExperienceActivity.this, "只能添加一张图片", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Counts entries that are not the add-tip placeholder.
     */
    private long getPhotoNum() {
        return Stream.of(addPhotoInfoList).filterNot(anAddPhotoInfoList -> anAddPhotoInfoList.isAddTip()).count();
    }

    /**
     * Appends the add-tip placeholder. It is used at start-up and again after the list is cleared
     * in edit mode.
     */
    private void initInfo() {
        AddPhotoInfo addPhotoInfo = new AddPhotoInfo();
        addPhotoInfo.setAddTip(true);
        addPhotoInfoList.add(addPhotoInfo);
    }


    /**
     * Asks for camera and storage access under code 105. PermissionGen then calls doSomething or
     * doFailSomething, whose annotations carry the same code.
     */
    private void choosePic() {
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
        // Forwards the system callback so PermissionGen can dispatch to the annotated methods.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 105)
    public void doSomething() {
        // The adapter is checked so that picking only starts once the grid has been set up.
        if (adapter != null) {
            pickOneImage();
        }
    }

    /**
     * On denial, the user is sent to this app's system settings page to grant the permissions by
     * hand.
     */
    @PermissionFail(requestCode = 105)
    public void doFailSomething() {
        openSetting();
    }

    private void openSetting() {
        Toast.makeText(this, "权限打开失败，请允许软件获取相应的权限！", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Opens Matisse for a single image, with camera capture enabled. The capture authority is the
     * package name plus ".fileprovider", so a matching FileProvider must be declared.
     */
    private void pickOneImage() {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for IMAGE_PICKER is handled. A cancelled pick leaves the list
        // unchanged.
        if (requestCode == IMAGE_PICKER && resultCode == RESULT_OK) {
            List<Uri> mSelected = Matisse.obtainResult(data);
            LogUtil.d("mSelected: " + mSelected);
            dealReciveImg(mSelected);
        }
    }

    private void dealReciveImg(List<Uri> mSelected) {
        if (mSelected != null && !mSelected.isEmpty()) {
            // In edit mode the list is rebuilt as [placeholder], which drops the photo loaded from
            // the server before the new one is appended. The list then becomes [placeholder, new
            // photo].
            if (isEdit) {
                addPhotoInfoList.clear();
                initInfo();
            }
            // The real path is stored in the field path, because onEvent compares it with the
            // upload event's local path.
            path = UriUtil.getRealPathFromUri(this, mSelected.get(0));
            AddPhotoInfo addPhotoInfo = new AddPhotoInfo();
            addPhotoInfo.setPic(path);
            addPhotoInfoList.add(addPhotoInfo);
            // The upload starts before the grid refresh, so the loading indicator is already
            // showing while the new cell appears.
            startUpload(path);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Receives upload progress on the main thread, so the views and list can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownUploadImgInfo imgInfo) {
        if (imgInfo != null) {
            // Events for other uploads are ignored. Only the latest picked path matches, since
            // path is overwritten on each pick.
            if (path != null && path.equals(imgInfo.getLocalPath())) {  //是我发过去的图片
                if (imgInfo.getStatus() == 1) { //上传成功
                    dissLoading();
                    upLoadUrl = imgInfo.getUrl();
                } else if (imgInfo.getStatus() == 2) { //上传失败
                    dissLoading();
                    upLoadUrl = "";
                    // Walks backwards so that removing an entry does not shift the indices still
                    // to be visited. Every real photo is removed and the placeholder is kept.
                    for (int i = addPhotoInfoList.size() - 1; i >= 0; i--) {
                        if (!addPhotoInfoList.get(i).isAddTip()) {
                            addPhotoInfoList.remove(i);
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(StudyExperienceActivity.this, "图片上传失败，请重新选择", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Local file path of the most recent pick. It stays null until an image is chosen.
     */
    String path;

    /**
     * Builds the upload descriptor, with its server URL worked out by Mange from the local path,
     * and starts UploadService. The loading dialog is closed by onEvent when the result arrives.
     */
    private void startUpload(String s) {
        DownUploadImgInfo imgInfo = new DownUploadImgInfo();
        imgInfo.setStatus(4);
        imgInfo.setFrom(2);
        imgInfo.setUrl(Mange.getSerUrlByName(2, s));
        imgInfo.setLocalPath(s);
        showLoading();
        UploadService.startUploadService(this, imgInfo, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Loads the stored entry and fills the three fields and the photo. An empty userId or gdnId is
     * sent when login data or its parts are missing.
     */
    private void getDetail() {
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
        params.put("eduId", eduId);
        params.put("pageSize", "10");
        params.put("currentPage", "1");
        RequestOption option = new RequestOption();
        option.url = "https://api.school.example/gdn/tchInfo/eduDtl";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String body, String other) {
                StudyDetail bean = GsonUtil.GsonToBean(body, StudyDetail.class);
                // A response only counts as success when its return code is "000000". Otherwise
                // the server message is toasted and the form stays empty.
                if (bean != null && "000000".equals(bean.getReturnCode())) {
                    if (bean.getResult() != null) {
                        xlRightTv.setText(StringUtil.getString(bean.getResult().getEduType()));
                        schoolRightTv.setText(StringUtil.getString(bean.getResult().getSchoolName()));
                        zyRightTv.setText(StringUtil.getString(bean.getResult().getMajor()));
                        // The stored picture field is split into a list, and only the first URL is
                        // used. It becomes both the shown photo and upLoadUrl, so saving without
                        // re-picking keeps it.
                        List<String> urls = ListUtil.dividerString(StringUtil.getString(bean.getResult().getEduPic()));
                        if (ListUtil.isNotNull(urls)) {
                            upLoadUrl = urls.get(0);
                            AddPhotoInfo addPhotoInfo = new AddPhotoInfo();
                            addPhotoInfo.setPic(urls.get(0));
                            addPhotoInfoList.add(addPhotoInfo);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    if (bean != null) {
                        Toast.makeText(StudyExperienceActivity.this, "" + bean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onError(Response<String> response) {
                // A failed detail load closes the screen instead of leaving an empty edit form.
                finish();
            }

            @Override
            public void onFinish() {
                // onFinish closes the loading dialog opened in onStart, whether the request
                // succeeded or failed.
                dissLoading();
            }
        };
        OkHttpUtil.post(option);

    }

    /**
     * Server-side image reference sent as eduPic. It is set by a finished upload or by getDetail,
     * and cleared on delete or on upload failure.
     */
    String upLoadUrl = "";

    /**
     * Sends the whole form with the given operation code. The user and gdn lookup matches
     * getDetail, and the field texts are sent as shown, even if empty.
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
        params.put("operType", operType);
        params.put("eduId", eduId);
        params.put("eduType", xlRightTv.getText().toString());
        params.put("schoolName", schoolRightTv.getText().toString());
        params.put("major", zyRightTv.getText().toString());
        if (!TextUtils.isEmpty(upLoadUrl)) {
            if (!upLoadUrl.startsWith("http://")) {
                params.put("eduPic", "http://media.school.example/" + upLoadUrl);
            } else {
                params.put("eduPic", upLoadUrl);
            }
        } else {
            params.put("eduPic", upLoadUrl);
        }
        RequestOption option = new RequestOption();
        option.url = "https://api.school.example/gdn/tchInfo/eduMgr";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String body, String other) {
                BaseResponseBean bean = GsonUtil.GsonToBean(body, BaseResponseBean.class);
                if (bean != null && "000000".equals(bean.getCode())) {
                    // On success a REFRESH event tagged "study_exp" is posted so other subscribers
                    // can reload their lists, and then the screen closes.
                    EventBus.getDefault().post(new PublicEvent<>("study_exp", PublicEvent.EventType.REFRESH));
                    Toast.makeText(StudyExperienceActivity.this, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    if (bean != null) {
                        Toast.makeText(StudyExperienceActivity.this, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            // Network errors are not reported here. Only onFinish runs afterwards to close the
            // loading dialog.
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
