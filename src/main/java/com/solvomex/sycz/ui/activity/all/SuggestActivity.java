/*
 * Feedback form where the user picks a category, types up to 100 characters, optionally adds
 * contact details and attaches up to six images, then submits. Picked images are handed one by one
 * to UploadService, and their progress comes back as DownUploadImgInfo events on EventBus. onEvent
 * matches each event to its queued entry by local path, adds a thumbnail on success, and hides the
 * loading indicator once every queued upload has succeeded or failed. Submission posts the text,
 * the contact field and a comma-joined list of successfully uploaded image URLs, and closes the
 * screen on a success code. The grid's first tile is an "add" tile that requests permissions and
 * then opens the image picker.
 */
package com.solvomex.sycz.ui.activity.all;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.solvomex.sycz.bean.StudyExpInfo;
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

public class SuggestActivity extends BaseTitleActivity implements View.OnClickListener {
    protected TextView lxfsRightTv;
    protected EditText editText;
    protected TextView tipTv;
    protected RecyclerView recyclerView;

    /**
     * Backing list for the photo grid. Index 0 is the add tile from initInfo and uploaded photos
     * are appended after it, so the size minus one is the number of photos.
     */
    List<AddPhotoInfo> addPhotoInfoList = new ArrayList<>();
    AddPhotosAdapter adapter;
    /**
     * Maximum feedback length, used by both the counter text and the truncation in the text
     * watcher.
     */
    int total = 100;
    /**
     * One entry per picked image, holding its local path, its server-side url and its status (4
     * while pending, 1 on success, 2 on failure). post sends only the status 1 entries.
     */
    List<DownUploadImgInfo> uploadUrlList = new ArrayList<>();//上传的地址
    /**
     * Category choices shown by ItemDialog, filled by initDialogData.
     */
    List<ItemName> dialogList = new ArrayList<>();

    protected TextView tiyanRightTv;
    protected Button conBtn;


    public static void startTo(Context context){
        context.startActivity(new Intent(context,SuggestActivity.class));
    }
    @Override
    protected int setLayout() {
        return R.layout.activity_suggest;
    }

    @Override
    protected void onActivityCreate(Bundle bundle) {
        // Registers before any upload can start, because upload results arrive only through
        // onEvent. It is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        setTtle("意见反馈");
        // initInfo runs before initAdapter, so the add tile is already in the list when the
        // adapter is created.
        initInfo();
        initView();
        initAdapter();
        initDialogData();
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.tiyan_right_tv){
            showDialog();
        }else if(view.getId()==R.id.lxfs_right_tv){
            showInputDialog("联系方式", InputDialog.Type.STR,lxfsRightTv);
        }else if(view.getId()==R.id.con_btn) {
            // Submission is blocked only when the feedback text is empty; images and contact
            // details are optional.
            if(!isNotNull())return;
            post();
        }
    }

    private void initDialogData() {
        StudyExpInfo studyExpInfo = new StudyExpInfo();
        studyExpInfo.setName("客户服务");
        StudyExpInfo studyExpInfo2 = new StudyExpInfo();
        studyExpInfo2.setName("产品体验");
        StudyExpInfo studyExpInfo3 = new StudyExpInfo();
        studyExpInfo3.setName("产品功能");
        StudyExpInfo studyExpInfo4 = new StudyExpInfo();
        studyExpInfo4.setName("其他");
        dialogList.add(studyExpInfo);
        dialogList.add(studyExpInfo2);
        dialogList.add(studyExpInfo3);
        dialogList.add(studyExpInfo4);
    }

    private void showDialog() {
        new ItemDialog(this,dialogList, new ItemDialog.OnItemListener() {
            @Override
            public void onItemClick(ItemName itemName) {
                // The chosen item's name replaces the category text, whose default is set in
                // initView.
                tiyanRightTv.setText(itemName.getName());
            }
        }).show();
    }

    private void showInputDialog(String item,InputDialog.Type type, TextView textView) {
        new InputDialog(SuggestActivity.this, item, type, new InputDialog.OnButtonClickListener() {
            @Override
            public void OnSure(String content) {
                // Writes the confirmed text into the TextView that was passed in. Here that is the
                // contact field.
                textView.setText(content);
            }
        }).show();
    }

    private boolean isNotNull() {
        if (TextUtils.isEmpty(editText.getText())){
            Toast.makeText(this, "请输入反馈意见", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void initView(){
        tiyanRightTv = (TextView) findViewById(R.id.tiyan_right_tv);
        tiyanRightTv.setOnClickListener(this);
        tiyanRightTv.setText("产品体验");
        lxfsRightTv = (TextView) findViewById(R.id.lxfs_right_tv);
        lxfsRightTv.setOnClickListener(this);
        editText = (EditText)findViewById(R.id.editText);
        tipTv = (TextView)findViewById(R.id.tip_tv);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        // Three-column grid of photo tiles, the add tile included.
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        conBtn = (Button)findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);
        conBtn.setText("提交");
        // The counter starts at zero over the limit before any text is typed.
        tipTv.setText("0/"+total);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows current length over the limit. When a paste goes past 100
                // characters, the text is cut to the first 100, e.g. 105 characters become 100 and
                // the counter reads "100/100". That setText fires this watcher again with length
                // 100, which no longer exceeds the limit, so it stops there.
                int curTotal = editText.getText().toString().length();
                tipTv.setText(curTotal+"/"+total);
                if(curTotal>total){
                    editText.setText(editText.getText().toString().substring(0,total));
                    tipTv.setText(total+"/"+total);
                }
            }
        });
    }

    private void initAdapter() {
        adapter = new AddPhotosAdapter(addPhotoInfoList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter1, View view, int i) {
                if(view.getId()== R.id.delete_iv){
                    // Skips a delete tap whose position is beyond the current data.
                    if(adapter1.getData().size()>i){
                        AddPhotoInfo addPhotoInfo = (AddPhotoInfo) adapter1.getData().get(i);
                        // Removes every queued upload whose local path equals the deleted photo's
                        // path. It steps j back after each removal because the later entries shift
                        // down one place. This keeps a deleted photo's URL out of the picUrl
                        // parameter built by post.
                        for (int j = 0; j < uploadUrlList.size(); j++) {
                            if (uploadUrlList.get(j).getLocalPath().equals(addPhotoInfo.getPic())) {
                                uploadUrlList.remove(j);
                                j--;
                            }
                        }
                        adapter1.getData().remove(i);
                        adapter1.notifyDataSetChanged();
                    }
                }else if(view.getId()==R.id.item_img){
                    AddPhotoInfo addPhotoInfo = (AddPhotoInfo) adapter1.getData().get(i);
                    // Only the add tile opens the picker; tapping an uploaded photo does nothing.
                    if(addPhotoInfo.isAddTip()) {
                        choosePic();
                    }
                }
            }
        });
    }
    private void initInfo() {
        //添加添加照片的地方
        AddPhotoInfo info = new AddPhotoInfo();
        info.setAddTip(true);
        addPhotoInfoList.add(info);
    }

    private void choosePic() {
        // Request code 105 ties this request to the methods annotated with the same code.
        // onRequestPermissionsResult forwards the system result to PermissionGen, which then calls
        // the matching @PermissionSuccess or @PermissionFail method.
        PermissionGen.with(this)
                .addRequestCode(105)
                .permissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 105)
    public void doSomething() {
        // Passes the current photo count, which is the data size minus the add tile.
        if(adapter!=null)
            pickOneImage(adapter.getData().size()-1);
    }

    @PermissionFail(requestCode = 105)
    public void doFailSomething() {
        // On denial a toast is shown and the app's system details page opens, so the permissions
        // can be granted by hand.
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
     * Request code for the Matisse picker, checked again in onActivityResult.
     */
    int IMAGE_PICKER = 0;
    private void pickOneImage(int imgSize) {

        // Remaining slots out of six. For example, four photos leave 2 selectable, and at six the
        // picker is not opened at all.
        int selectImgNum = 6-imgSize;

        if(selectImgNum==0){
            Toast.makeText(this,"最多只能添加"+6+"张图片",Toast.LENGTH_SHORT).show();
            return;
        }
        // Allows images only with numbered selection, camera capture through the FileProvider
        // authority built from the package name, and portrait orientation.
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .maxSelectable(selectImgNum)
                .capture(true)
                .captureStrategy(
                        new CaptureStrategy(true, getApplicationContext().getPackageName() + ".fileprovider"))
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
        // Handles the result only when the request code matches and the user confirmed; a
        // cancelled picker is ignored.
        if (requestCode == IMAGE_PICKER && resultCode == RESULT_OK) {
            List<Uri> mSelected = Matisse.obtainResult(data);
            LogUtil.d("mSelected: " + mSelected);
            dealReciveImg(mSelected);
        }
    }
    private void dealReciveImg(List<Uri> mSelected) {
        if(mSelected != null && !mSelected.isEmpty()){
            // Shows the loading indicator once for the whole batch; onEvent hides it when every
            // queued entry has finished.
            showLoading();
            for (int i = 0; i < mSelected.size(); i++) {
                // Each picked URI is turned into a file path before it is queued for upload.
                String absolutePath = UriUtil.getRealPathFromUri(SuggestActivity.this,mSelected.get(i));
                startUpload(absolutePath);
            }
        }
    }

    private void startUpload(String absolutePath) {
        DownUploadImgInfo downUploadImgInfo =new DownUploadImgInfo();
        // Status 4 marks the entry as pending, so the allMatch check in onEvent stays false until
        // the service reports a final status. The value from Mange.getSerUrlByName(2, path) is
        // stored as the url that post later prefixes with the media host.
        downUploadImgInfo.setStatus(4);
        downUploadImgInfo.setFrom(2);
        downUploadImgInfo.setUrl(Mange.getSerUrlByName(2, absolutePath));
        downUploadImgInfo.setLocalPath(absolutePath);
        uploadUrlList.add(downUploadImgInfo);
        UploadService.startUploadService(SuggestActivity.this,downUploadImgInfo,false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownUploadImgInfo downUploadImgInfo) {
        if(downUploadImgInfo ==null){
            return;
        }
        for (int i = 0; i < uploadUrlList.size(); i++) {
            DownUploadImgInfo temp=uploadUrlList.get(i);
            String localPathA = temp.getLocalPath();
            String localPathB = downUploadImgInfo.getLocalPath();
            // Matches an entry whose stored local path contains the event's path. Status 1 appends
            // a new tile showing the local image and marks the entry done. Status 2 marks it
            // failed without adding a tile, and any other status leaves the entry unchanged.
            if(localPathA.contains(localPathB)){
                if(downUploadImgInfo.getStatus() == 1){
                    //同步上传的图片
                    AddPhotoInfo addPhotoInfo = new AddPhotoInfo();
                    addPhotoInfo.setPic(downUploadImgInfo.getLocalPath());
                    addPhotoInfoList.add(addPhotoInfo);
                    temp.setStatus(1);
                }else if(downUploadImgInfo.getStatus() == 2){
                    //失败
                    temp.setStatus(2);
                }
                //不管怎么样都有改变，有change都要刷新
            }
            if(adapter!=null)
                adapter.notifyDataSetChanged();
        }

        //全部上传结束后,关闭dialog
        boolean isEnd = Stream.of(uploadUrlList).allMatch(item -> item.getStatus() == 1
                || item.getStatus() == 2);
        if(isEnd){
            dissLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that this finished activity gets no more upload events.
        EventBus.getDefault().unregister(this);
    }

    private void post() {
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String gdnId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            if (loginData.getCurrentUserInfo().getCurentGdnBean() != null) {
                gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            }
        }
        // Keeps only successful uploads and prefixes each url with the media host, then joins them
        // with commas. Two successes give two prefixed urls separated by one comma, and none gives
        // an empty string. Pending and failed entries are left out.
        String finalUrlList = Stream.of(uploadUrlList).filter(item -> item.getStatus() == 1)
                .map(item -> "http://media.sample-app.example/" +item.getUrl())
                .collect(Collectors.joining(","));
        Map<String, String> params = new HashMap<>();
        params.put("gdnId", gdnId);
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        // oper, cmtType and cmtTarget are fixed constants sent with every submission.
        params.put("oper", "1");
        params.put("cmtType", "9");
        params.put("cmtContent", editText.getText().toString());
        params.put("picUrl", finalUrlList);
        // Contact text is sent as displayed, which is empty if nothing was entered.
        params.put("contact", lxfsRightTv.getText().toString());
        params.put("cmtTarget", "0");
        RequestOption requestOption = new RequestOption();
        requestOption.url= "https://api.sample-app.example/base/feedback/mgr";
        requestOption.params = params;
        requestOption.jsonStringCb=new AbsJsonStringCb(){
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // The loading indicator is shown when the request starts and hidden in onFinish.
                showLoading();
            }

            @Override
            public void onFinish() {
                dissLoading();
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onSuccess(String json, String tag) {
                BaseResponseBean responseBean = GsonUtil.GsonToBean(json,BaseResponseBean.class);
                // On the success code the server message is shown and the screen closes. Any other
                // parsed response shows its message and keeps the form open so the user can retry.
                if(responseBean!=null && "000000".equals(responseBean.getCode())){
                    Toast.makeText(SuggestActivity.this, ""+responseBean.getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                }else if(responseBean!=null){
                    Toast.makeText(SuggestActivity.this, ""+responseBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        OkHttpUtil.post(requestOption);
    }
}
