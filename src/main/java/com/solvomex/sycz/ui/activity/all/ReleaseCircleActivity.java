/*
 * Lets a user compose a circle post from text, up to nine images, labels and a visibility range,
 * then sends it to the server. The publish button checks the text and range first. With images, it
 * starts one UploadService job per image and waits for EventBus upload results held in
 * uploadUrlList before calling add; without images it calls add at once. The label and range
 * screens report back through EventBus events that fill tagNames, selectClassIds, selectSchoolId
 * and selectStuId, which add then reads. The "from" extra switches between parent and staff
 * behaviour throughout.
 */
package com.solvomex.sycz.ui.activity.all;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.AddPhotosAdapter;
import com.solvomex.sycz.bean.AddPhotoInfo;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.RangeScopeBean;
import com.solvomex.sycz.bean.ReleaseRangeBean;
import com.solvomex.sycz.bean.SelectLabelBean;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.LoginBean;
import com.solvomex.sycz.db.DownUploadImgInfo;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.service.UploadService;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.activity.parent.ParentRangeScopeActivity;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LogUtil;
import com.solvomex.sycz.util.LoginDataUtil;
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

public class ReleaseCircleActivity extends BaseTitleActivity implements View.OnClickListener {

    protected EditText editText;
    protected TextView tipTv;
    protected RecyclerView recyclerView;
    /**
     * Backs the photo grid adapter directly: initInfo puts the add-tip placeholder at index 0 and
     * picked images are appended after it, so size() counts the placeholder too.
     */
    List<AddPhotoInfo> addPhotoInfoList = new ArrayList<>();
    AddPhotosAdapter adapter;
    protected TextView obs1Tv;
    protected TextView obs2Tv;
    protected LinearLayout addLabelLin;
    protected LinearLayout rangeLin;
    protected TextView saveToPhotos;
    /**
     * Flipped by tapping save_to_photos and sent as saveToAlbumPhoto "1" or "0".
     */
    boolean IS_ADD_TO_PHOTOS = false;
    protected TextView rangTv;
    /**
     * One entry per image in the current publish attempt; cleared when publish is tapped and again
     * once every entry has reported success or failure.
     */
    List<DownUploadImgInfo> uploadUrlList = new ArrayList<>();
    /**
     * Comma-joined range ids set by onRangeEvent; while it is empty, isNotNull blocks publishing.
     */
    String selectClassIds = "";
    String selectSchoolId = "";
    String selectStuId = "";//家长发布选的stuId

    /**
     * Comma-joined label names from onLabelEvent, sent as tagName; stays empty if no labels are
     * chosen.
     */
    private String tagNames = "";
    protected LinearLayout saveClassPhotosLin;
    boolean isReleaseToAllClass = false;//true为发布到全园,false为发布到某个班级

    /**
     * "parent" picks the parent range screen, hides the album row, collects stuId, sends stuId and
     * keeps role "3" in add; any other value follows the staff path.
     */
    String from;
    public static void startTo(Context context,String from) {
        Intent intent = new Intent(context, ReleaseCircleActivity.class);
        intent.putExtra("from",from);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_release_circle;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Must be read before initView, which hides the album row for parents.
        from = getIntent().getStringExtra("from");
        EventBus.getDefault().register(this);
        setTtle("");
        getRightView().setText("发布");
        getRightView().setTextColor(getResources().getColor(R.color.text_color_blue));
        getRightView().setOnClickListener(v -> {
            if (!isNotNull()) {
                return;
            }
            // Drops entries left from an earlier attempt so onEvent waits only for this round's
            // uploads.
            uploadUrlList.clear();
            if (ListUtil.isNotNull(addPhotoInfoList)) {
                if (haveUploadPic()) {
                    for (int i = 0; i < addPhotoInfoList.size(); i++) {
                        if (!addPhotoInfoList.get(i).isAddTip()) {
                            // Called once per image; the matching dissLoading happens in onEvent
                            // once all uploads have reported.
                            showLoading();
                            startUpload(addPhotoInfoList.get(i).getPic());
                        }
                    }
                } else {
                    // Only the placeholder is present, so the post goes out at once with an empty
                    // pics value.
                    add(editText.getText().toString(), "", "",selectClassIds);
                }
            }
        });
        // initInfo must seed the placeholder before initAdapter wraps the list, and initView must
        // find recyclerView before initAdapter sets its adapter.
        initInfo();
        initView();
        initAdapter();
    }

    /**
     * Checks text first, then range; the first failure shows a toast and stops the publish.
     */
    private boolean isNotNull() {
        if (TextUtils.isEmpty(editText.getText())){
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(selectClassIds)){
            Toast.makeText(this, "请选择发布范围", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * True as soon as any entry is not the add-tip placeholder.
     */
    private boolean haveUploadPic() {
        for (int i = 0; i < addPhotoInfoList.size(); i++) {
            if (!addPhotoInfoList.get(i).isAddTip()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the first two label names are shown, but all names are joined into tagNames. For
     * example, labels A, B, C show A and B and set tagNames to "A,B,C". A null or empty list
     * leaves the earlier labels as they were.
     */
    @Subscribe
    public void onLabelEvent(List<SelectLabelBean> selectLabelBeans) {
        if (selectLabelBeans == null || selectLabelBeans.size() == 0) {
            return;
        }
        // Resets both views so a shorter selection than before does not leave a stale second label
        // showing.
        obs1Tv.setVisibility(View.GONE);
        obs1Tv.setText("");
        obs2Tv.setVisibility(View.GONE);
        obs2Tv.setText("");

        for (int i = 0; i < selectLabelBeans.size(); i++) {
            if (i == 0) {
                if (!TextUtils.isEmpty(selectLabelBeans.get(i).getName())) {
                    obs1Tv.setVisibility(View.VISIBLE);
                    obs1Tv.setText(selectLabelBeans.get(i).getName());
                }
            } else if (i == 1) {
                if (!TextUtils.isEmpty(selectLabelBeans.get(i).getName())) {
                    obs2Tv.setVisibility(View.VISIBLE);
                    obs2Tv.setText(selectLabelBeans.get(i).getName());
                }
            }
        }

        tagNames = Stream.of(selectLabelBeans)
                .map(selectLabelBean -> selectLabelBean.getName())
                .collect(Collectors.joining(","));
    }

    /**
     * Names and ids are joined in list order, so both strings line up; ids ["7","9"] give "7,9". A
     * null bean or an empty list changes nothing.
     */
    @Subscribe
    public void onRangeEvent(RangeScopeBean bean) {
        if (bean == null) {
            return;
        }
        if (bean.getList() == null || bean.getList().size() == 0) {
            return;
        }
        String names = Stream.of(bean.getList())
                .map(ReleaseRangeBean::getName)
                .collect(Collectors.joining(","));

        this.selectClassIds = Stream.of(bean.getList())
                .map(ReleaseRangeBean::getId)
                .collect(Collectors.joining(","));

        rangTv.setVisibility(View.VISIBLE);
        // Takes the school from the first range entry only.
        selectSchoolId = bean.getList().get(0).getSchoolId();

        // On the staff path, the login data is read with chained calls and no null checks, unlike
        // in add.
        if (!"parent".equals(from)){
            //园长和老师添加
            List<LoginBean.ResultBean.GdnListBean.RoleListBean> roleList = LoginDataUtil.getLoginData().getCurrentUserInfo().getCurentGdnBean().getRoleList();
            if (ListUtil.isNotNull(roleList)){
                // Per the inline note, role "2" is the principal, and only that role can mark a
                // whole-school release from an all-selected bean. If roleList is empty, the label
                // and isReleaseToAllClass keep their previous values.
                if (Mange.checkRole(roleList, "2")){
                    //园长
                    if (bean.isAllSelected()) {
                        rangTv.setText("全园");
                        //发布到全园
                        isReleaseToAllClass = true;

                    } else {
                        //到某个班级
                        rangTv.setText(names);
                        isReleaseToAllClass = false;
                    }
                }else {
                    // Non-principal staff always publish to the listed classes, even when the bean
                    // is all-selected.
                    rangTv.setText(names);
                    isReleaseToAllClass = false;
                }
            }
        }else {
            //发布到某个班级

            selectStuId = Stream.of(bean.getList())
                    .map(ReleaseRangeBean::getStuId)
                    .collect(Collectors.joining(","));

            // Parents always publish to classes; the stuIds are joined in the same order as names.
            rangTv.setText(names);
            isReleaseToAllClass = false;
        }
    }

    /**
     * Upload results arrive here on the main thread, so views and uploadUrlList are touched from a
     * single thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownUploadImgInfo info) {
        if (info == null) {
            return;
        }
        for (int i = 0; i < uploadUrlList.size(); i++) {
            DownUploadImgInfo imgInfo = uploadUrlList.get(i);
            // Matches by containment, so every entry whose path contains the reported path is
            // updated.
            if (imgInfo.getLocalPath().contains(info.getLocalPath())) {
                // Any other reported status leaves the entry unchanged, so it stays at its initial
                // 4 and keeps the batch waiting.
                if (info.getStatus() == 1/*成功了*/) {
                    imgInfo.setStatus(1);
                } else if (info.getStatus() == 2/*失败了*/) {
                    imgInfo.setStatus(2);
                }
            }
        }

        // allMatch on an empty list is true; the isEmpty guard stops a stray event after clear()
        // from publishing a second time.
        if (!uploadUrlList.isEmpty() && Stream.of(uploadUrlList)
                .allMatch(imgInfo -> imgInfo.getStatus() == 1 || imgInfo.getStatus() == 2)) {
            dissLoading();
            //全部传完了
            //拿到urls
            String urls = Stream.of(uploadUrlList)
                    .filter(info1 -> info1.getStatus() == 1)
                    .map(info1 -> "http://media.app.example/" + info1.getUrl())
                    .collect(Collectors.joining(","));
            // Cleared before add so later events cannot trigger a second submission.
            uploadUrlList.clear();
            // Failed images are dropped, not retried: of three uploads with one failure, two
            // prefixed URLs are joined into pics and the post still goes out.
            add(editText.getText().toString(), urls, "",selectClassIds);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus stops calling into this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_label_lin) {
            //添加标签
            SelectLableActivity.startTo(this);

        } else if (v.getId() == R.id.range_lin) {
            //选择范围
            if ("parent".equals(from)){
                // Parents and staff use different range screens; both report back through
                // onRangeEvent.
                ParentRangeScopeActivity.startTo(this,from);
            }else {
                RangeScopeActivity.startTo(this, from);
            }
        } else if (v.getId() == R.id.save_to_photos) {
            //勾选全部添加到相册
            IS_ADD_TO_PHOTOS = !IS_ADD_TO_PHOTOS;
            // Keeps the selected look of the view in step with the flag that add sends.
            changeViewStatus();
        }
    }

    private void changeViewStatus() {
        if (IS_ADD_TO_PHOTOS) {
            saveToPhotos.setSelected(true);
        } else {
            saveToPhotos.setSelected(false);
        }
    }

    private void initView() {
        editText = (EditText) findViewById(R.id.editText);
        tipTv = (TextView) findViewById(R.id.tip_tv);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Shows the placeholder and the picked images in a three-column grid.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        obs1Tv = (TextView) findViewById(R.id.obs1_tv);
        obs2Tv = (TextView) findViewById(R.id.obs2_tv);
        addLabelLin = (LinearLayout) findViewById(R.id.add_label_lin);
        addLabelLin.setOnClickListener(this);
        rangTv = (TextView) findViewById(R.id.rang_tv);
        rangeLin = (LinearLayout) findViewById(R.id.range_lin);
        rangeLin.setOnClickListener(this);
        saveToPhotos = (TextView) findViewById(R.id.save_to_photos);
        saveToPhotos.setOnClickListener(this);
        saveClassPhotosLin = (LinearLayout) findViewById(R.id.save_class_photos_lin);
        // Parents cannot save to the class album, and IS_ADD_TO_PHOTOS stays false for them
        // because its toggle is hidden.
        if ("parent".equals(from)){
            saveClassPhotosLin.setVisibility(View.GONE);
        }
    }

    private void initAdapter() {
        adapter = new AddPhotosAdapter(addPhotoInfoList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // The size check skips a stale position, for example after a fast double tap.
                if (view.getId() == R.id.delete_iv) {
                    if (adapter.getData().size() > position) {
                        adapter.getData().remove(position);
                        adapter.notifyDataSetChanged();
                    }
                } else if (view.getId() == R.id.item_img) {
                    // Only the placeholder opens the picker; taps on picked images do nothing.
                    boolean addTip = ((AddPhotoInfo) adapter.getData().get(position)).isAddTip();
                    if (addTip) {
                        //点击添加图片
                        choosePic();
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
        // Request code 105 ties this request to the @PermissionSuccess and @PermissionFail methods
        // below.
        PermissionGen.with(this)
                .addRequestCode(105)
                .permissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded so PermissionGen can dispatch the result to the annotated methods.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 105)
    public void doSomething() {
        if (adapter != null) {
            // Subtracts the placeholder, so the limit counts only real images: placeholder plus 3
            // photos gives size 4, so pickOneImage(3) and at most 6 more.
            pickOneImage(adapter.getData().size() - 1);
        }
    }

    @PermissionFail(requestCode = 105)
    public void doFailSomething() {
        // A denial sends the user to this app's system settings page to grant the permissions by
        // hand.
        openSetting();
    }

    private void openSetting() {
        Toast.makeText(this, "权限打开失败，请允许软件获取相应的权限！", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Camera captures go through a FileProvider whose authority is the package name plus
     * ".fileprovider", and picking is limited to images in portrait orientation.
     */
    private void pickOneImage(int alreadySelectedNum) {
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)//有序选择图片 123456...
                .maxSelectable(9 - alreadySelectedNum)//最多共9张
                .capture(true)
                .captureStrategy(
                        new CaptureStrategy(true, getApplicationContext().getPackageName() + ".fileprovider"))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)//缩放比例
                .imageEngine(new GlideEngine())//图片加载方式
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Zhihu)
                .forResult(IMAGE_PICKER);
    }

    /**
     * Request code matched in onActivityResult to tell the picker result apart from other results.
     */
    int IMAGE_PICKER = 0x00;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or any other request is ignored, so the list stays unchanged.
        if (requestCode == IMAGE_PICKER && resultCode == RESULT_OK) {
            List<Uri> mSelected = Matisse.obtainResult(data);
            LogUtil.d("mSelected: " + mSelected);
            dealReciveImg(mSelected);
        }
    }

    /**
     * Turns each returned Uri into a file path and appends it after the existing entries, keeping
     * the picker's order.
     */
    private void dealReciveImg(List<Uri> mSelected) {
        if (mSelected == null || mSelected.isEmpty()) {
            return;
        }
        for (int i = 0; i < mSelected.size(); i++) {
            String path = UriUtil.getRealPathFromUri(this, mSelected.get(i));
            LogUtil.e("path:" + path);
            AddPhotoInfo photoInfo = new AddPhotoInfo();
            photoInfo.setPic(path);
            addPhotoInfoList.add(photoInfo);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Status 4 counts as neither success nor failure, so onEvent keeps waiting until the service
     * reports 1 or 2 for this path. The stored url is later given the media host prefix in
     * onEvent.
     */
    private void startUpload(String path) {
        DownUploadImgInfo info = new DownUploadImgInfo();
        info.setStatus(4);/*默认是上传中*/
        info.setFrom(5);//5为动态圈的图片
        info.setUrl(Mange.getSerUrlByName(5, path));
        info.setLocalPath(path);
        uploadUrlList.add(info);
        UploadService.startUploadService(this, info, false);
    }

    /**
     * 发布动态圈
     *
     * @param content 内容
     * @param pics    图片(多个逗号分割)
     */
    private void add(String content, String pics, String videos,String classIds) {
        // These stay empty strings when no login data is found.
        String userId = "";
        String name = "";
        String headPic = "";
        // "3" survives only for a parent whose login data and garden bean exist. Staff get "1" or
        // "2" from the two role checks, and an unmatched role, an empty role list or missing data
        // gives "".
        String role = "3";

        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData!=null && loginData.getCurrentUserInfo()!=null){
            userId = loginData.getCurrentUserInfo().getUserId();
            name = loginData.getCurrentUserInfo().getUserName();
            headPic = loginData.getCurrentUserInfo().getHeadPic();

            if (loginData.getCurrentUserInfo().getCurentGdnBean()!=null){
                if (!"parent".equals(from)){
                    List<LoginBean.ResultBean.GdnListBean.RoleListBean> roleList = loginData.getCurrentUserInfo().getCurentGdnBean().getRoleList();
                    if (ListUtil.isNotNull(roleList)){
                        if (Mange.checkRole(roleList, "2")) {
                            //当前登录者是园长
                            role = "1";

                        }else if (Mange.checkRole(roleList, "3")) {
                            //当前登录者是老师
                            role = "2";

                        }else {
                            role = "";
                        }
                    }else {
                        role = "";
                    }
                }

            }else {
                role = "";
            }
        }else {
            role = "";
        }

        // All values go as string form fields; empty strings are sent rather than left out.
        Map<String, String> params = new HashMap<>();
        params.put("gdnId", selectSchoolId);
        params.put("userId", userId);
        // The device IMEI from DeviceUtil is sent as ucode alongside userId.
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        params.put("operType", "1");
        params.put("cycleContent", content);

        // cycleCls is sent only for class-level posts; a whole-school post carries just cycleVisib
        // "1".
        if (isReleaseToAllClass){
            //发布到全园
            params.put("cycleVisib","1");
        }else {
            //发布到某个班级
            params.put("cycleVisib","2");
            params.put("cycleCls",classIds);
        }

        params.put("cyclePics",pics);
        params.put("cycleVideos",videos);

        if (IS_ADD_TO_PHOTOS){
            params.put("saveToAlbumPhoto","1");
        }else {
            params.put("saveToAlbumPhoto","0");
        }

        params.put("cycleUserName",name);
        params.put("cycleHeadPic",headPic);
        params.put("cycleRole",role);
        params.put("tagName",tagNames);

        if ("parent".equals(from)){
            // Parent posts also carry the comma-joined student ids collected in onRangeEvent.
            params.put("stuId",selectStuId);
        }

        RequestOption option = new RequestOption();
        option.url = "https://api.app.example/sns/cycleInfo/mgr";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // Shows a loader for the request itself, separate from the upload loader that
                // onEvent dismissed.
                showLoading();
            }

            @Override
            public void onSuccess(String jsonString, String code) {
                BaseResponseBean responseBean = GsonUtil.GsonToBean(jsonString, BaseResponseBean.class);
                // Only code "000000" counts as success: it posts a refresh event keyed
                // "release_cicle" and closes the screen. Any other code shows the server message,
                // and an unparsable response gives null, so nothing is shown.
                if (responseBean != null && ("000000".equals(responseBean.getCode()))) {
                    EventBus.getDefault().post(new PublicEvent<String>("release_cicle", PublicEvent.EventType.REFRESH));
                    ReleaseCircleActivity.this.finish();
                } else if (responseBean != null) {
                    Toast.makeText(ReleaseCircleActivity.this, responseBean.getMessage() + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                // Runs after success or error, so the loader is dismissed either way.
                dissLoading();
            }

            @Override
            public void onError(Response<String> response) {

            }
        };

        // Sends the form asynchronously; the callbacks above drive the rest of the flow.
        OkHttpUtil.post(option);
    }
}
