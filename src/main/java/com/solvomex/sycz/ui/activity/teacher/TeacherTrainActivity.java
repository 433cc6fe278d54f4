/*
 * Lets a teacher create, edit or delete one training record, made of a name, a date range, an hour
 * count, an institution and at most one picture, and sends it to the server. When opened for
 * editing, the form is filled from the passed record. The header delete icon is shown only in edit
 * mode. A picked image is uploaded in the background by UploadService, and the outcome comes back
 * as an EventBus event matched by local path, which sets upLoadUrl. The save button and the delete
 * icon both go through post(), which tells the server to add, modify or delete by an operation
 * code.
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
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.AddPhotosAdapter;
import com.solvomex.sycz.bean.AddPhotoInfo;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.TeacherExperienceBean;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.db.DownUploadImgInfo;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.service.UploadService;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.ui.dialog.InputDialog;
import com.solvomex.sycz.util.DatetimeUtil;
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

/*教师信息维护-- 培训经历*/
public class TeacherTrainActivity extends BaseTitleActivity implements View.OnClickListener {

    protected TextView pxmcRightTv;
    protected TextView timeRightTv;
    protected TextView durationRightTv;
    protected TextView jgRightTv;
    protected Button conBtn;
    protected RecyclerView recyclerView;
    /**
     * Backing list for the photo grid; index 0 is always the "add" placeholder from initInfo, and
     * real photos follow it.
     */
    List<AddPhotoInfo> addPhotoInfoList = new ArrayList<>();
    /*图片选择请求码*/
    int IMAGE_PICKER = 0;
    AddPhotosAdapter adapter;
    /**
     * Server-side address of the current picture. It is empty when there is no picture or when the
     * upload failed, and it is sent as trainPics in post().
     */
    String upLoadUrl = "";
    /**
     * Dates held as strings, set by the picker or split from an existing record's label; they are
     * sent as startDt and endDt.
     */
    String startDate;
    String endDate;
    /**
     * Local file path of the most recently picked image; onEvent ignores upload events whose local
     * path differs from this one.
     */
    String path;
    private boolean isEdit;
    /**
     * Record id passed by the edit entry point. It stays null when opened through the no-argument
     * startTo, so a new record is posted without an id.
     */
    private String trainId;

    /**
     * Opens an empty form in add mode; no extras are set, so isEdit reads false.
     */
    public static void startTo(Context context) {
        Intent intent = new Intent(context, TeacherTrainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the form with an existing record; isEdit decides whether saving sends "2" and whether
     * the delete icon appears.
     */
    public static void startTo(Context context, TeacherExperienceBean item, String trainId, boolean isEdit) {
        Intent intent = new Intent(context, TeacherTrainActivity.class);
        intent.putExtra("item", item);
        intent.putExtra("trainId", trainId);
        intent.putExtra("isEdit", isEdit);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_teacher_train;
    }

    /**
     * The order matters here: views must exist before the edit header is set, the placeholder must
     * be in the list before the adapter is built, and defaults are applied last, so an existing
     * picture lands after the placeholder and the adapter is refreshed.
     */
    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so onEvent can receive upload results
        // while the screen lives.
        EventBus.getDefault().register(this);
        TeacherExperienceBean item = (TeacherExperienceBean) getIntent().getSerializableExtra("item");
        trainId = getIntent().getStringExtra("trainId");
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        setTtle("国内培训");
        initView();
        // In edit mode the right header view becomes a delete icon that posts operation "3"
        // straight away, without a confirmation.
        if (isEdit) {
            getRightView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.teacher_info_del, 0);
            getRightView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    post("3");
                }
            });
        }
        initInfo();
        initAdapter();
        if (item != null) {
            initDefalutData(item);
        }
    }

    /**
     * Routes clicks by view id. Save posts "2" when editing and "1" otherwise; each text row opens
     * an input dialog that writes back into that row. The time row starts the two-step date
     * picker.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == com.solvomex.sycz.R.id.con_btn) {
            if (isEdit) {
                post("2");
            } else {
                post("1");
            }
        } else if (v.getId() == R.id.pxmc_right_tv) {
            showInputDialog("培训名称", InputDialog.Type.STR, pxmcRightTv);
        } else if (v.getId() == R.id.time_right_tv) {
            showDateDialog(1);
        } else if (v.getId() == R.id.duration_right_tv) {
            showInputDialog("培训时长", InputDialog.Type.NUM, durationRightTv);
        } else if (v.getId() == R.id.jg_right_tv) {
            showInputDialog("培训机构", InputDialog.Type.STR, jgRightTv);
        }
    }

    private void initAdapter() {
        adapter = new AddPhotosAdapter(addPhotoInfoList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.delete_iv) {
                    // The size check guards against a position that no longer exists in the data.
                    if (adapter.getData().size() > position) {
                        adapter.getData().remove(position);
                        adapter.notifyDataSetChanged();
                        // Removing a photo also drops its server address, so a later save sends no
                        // picture.
                        upLoadUrl = "";
                    }
                } else if (view.getId() == R.id.item_img) {
                    AddPhotoInfo addPhotoInfo = (AddPhotoInfo) adapter.getData().get(position);
                    if (addPhotoInfo.isAddTip()) {
                        // Only the placeholder opens the picker, and only while no real photo
                        // exists; for example, with a list of [placeholder, photo], getPhotoNum is
                        // 1 and a toast is shown instead.
                        if (getPhotoNum() < 1) {
                            choosePic();
                        } else {
                            Toast.makeText(TeacherTrainActivity.this, "只能添加一张图片", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /*获得图片的数量*/
    private long getPhotoNum() {
        // Counts the list entries that are not the add placeholder, which is the number of real
        // photos.
        return Stream.of(addPhotoInfoList).filterNot(AddPhotoInfo::isAddTip).count();
    }

    /**
     * Seeds the list with the single add placeholder that stays first in the grid.
     */
    private void initInfo() {
        AddPhotoInfo addPhotoInfo = new AddPhotoInfo();
        addPhotoInfo.setAddTip(true);
        addPhotoInfoList.add(addPhotoInfo);
    }

    private void choosePic() {
        PermissionGen.with(this)
                .addRequestCode(105)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).request();
    }

    /*请求权限回调*/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionGen dispatches the system result to the annotated handlers that match the
        // request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Runs once all three permissions are granted; the picker is opened only after the adapter
     * exists.
     */
    @PermissionSuccess(requestCode = 105)
    public void doSomething() {
        if (adapter != null) {
            pickOneImage();
        }
    }

    /**
     * When any permission is refused, the user is sent to this app's system settings page to grant
     * it.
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
     * Opens Matisse for a single image that can also be taken by camera. Captured photos are saved
     * through this package's file provider. The result comes back to onActivityResult under
     * IMAGE_PICKER.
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

    /*加载图片回调*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick has a result code other than RESULT_OK and is ignored.
        if (requestCode == IMAGE_PICKER && resultCode == RESULT_OK) {/*如果是相册加载图片*/
            List<Uri> mSelected = Matisse.obtainResult(data);
            LogUtil.d("mSelected: " + mSelected);
            dealReciveImg(mSelected);
        }
    }

    /*编辑回掉数据显示*/
    private void initDefalutData(TeacherExperienceBean item) {
        pxmcRightTv.setText(StringUtil.getString(item.getTitleName()));
        // The date range label is filled from getItemName ("yyyy-MM-dd~yyyy-MM-dd"), and startDate
        // and endDate take its two dates, so a save without new picks keeps them.
        timeRightTv.setText(StringUtil.getString(item.getItemName()));
        // With the limit 2, a label without "~" gives a one-item array, so endDate becomes "" and
        // startDate takes the whole label.
        String[] range = StringUtil.getString(item.getItemName()).split("~", 2);
        startDate = range[0];
        endDate = range.length > 1 ? range[1] : "";
        durationRightTv.setText(StringUtil.getString(item.getTrainHr()));
        jgRightTv.setText(StringUtil.getString(item.getTrainUnit()));
        // The existing picture address is kept, so saving without a new pick resends the same
        // picture.
        upLoadUrl = item.getPic();
        if (!TextUtils.isEmpty(item.getPic())) {
            AddPhotoInfo photoInfo = new AddPhotoInfo();
            photoInfo.setPic(item.getPic());
            addPhotoInfoList.add(photoInfo);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds the rows to this activity's onClick and sets the photo grid to three columns.
     */
    private void initView() {
        pxmcRightTv = findViewById(R.id.pxmc_right_tv);
        pxmcRightTv.setOnClickListener(this);
        timeRightTv = findViewById(R.id.time_right_tv);
        timeRightTv.setOnClickListener(this);
        durationRightTv = findViewById(R.id.duration_right_tv);
        durationRightTv.setOnClickListener(this);
        jgRightTv = findViewById(R.id.jg_right_tv);
        jgRightTv.setOnClickListener(this);
        conBtn = findViewById(com.solvomex.sycz.R.id.con_btn);
        conBtn.setOnClickListener(this);
        conBtn.setText("保存");
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }

    /**
     * Status 1 asks for the start date and status 2 for the end date. The earliest pickable day is
     * 30 days before now, that is 30×24×60×60×1000 = 2,592,000,000 ms. That value exceeds the int
     * range, which is why the product is computed as long.
     */
    private void showDateDialog(final int status) {
        String titleS = status == 1 ? "请选择开始日期" : "请选择结束日期";
        TimePickerDialog mDialogRany = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        if (status == 1) {
                            startDate = DatetimeUtil.timeStamptoDate(millseconds + "");
                        } else {
                            endDate = DatetimeUtil.timeStamptoDate(millseconds + "");
                        }
                        // The label is rewritten after each pick from both fields, so it shows the
                        // new start before the end is chosen.
                        timeRightTv.setText(startDate + "~" + endDate);
                        timePickerView.dismiss();
                        // Picking a start date chains straight into the end-date dialog, so one
                        // tap on the row collects both dates.
                        if (status == 1) {
                            showDateDialog(2);
                        }
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId(titleS)
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis() - (long) 30 * 24 * 60L * 60L * 1000L)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.colorAccent))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.text_color_999))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.text_color_blue))
                .setWheelItemTextSize(16)
                .build();
        mDialogRany.show(getSupportFragmentManager(), "");
    }


    /**
     * Writes the confirmed text into the given row; the saved value is later read back from that
     * row's text in post().
     */
    private void showInputDialog(String title, InputDialog.Type type, final TextView textView) {
        InputDialog inputDialog = new InputDialog(this, title, type, new InputDialog.OnButtonClickListener() {
            @Override
            public void OnSure(String info) {
                textView.setText(info);
            }
        });
        inputDialog.show();
    }

    /*处理相册返回的图片数据*/
    private void dealReciveImg(List<Uri> mSelected) {
        // An empty or missing selection leaves the list and upload state unchanged.
        if (mSelected == null || mSelected.isEmpty()) {
            return;
        }
        // In edit mode the old picture entry is discarded and only the placeholder is put back, so
        // the new image replaces it.
        if (isEdit) {//编辑模式下替换原有图片
            addPhotoInfoList.clear();
            initInfo();
        }
        // Only the first URI is used, matching maxSelectable(1).
        path = UriUtil.getRealPathFromUri(this, mSelected.get(0));
        AddPhotoInfo photoInfo = new AddPhotoInfo();
        photoInfo.setPic(path);
        addPhotoInfoList.add(photoInfo);
        // The upload starts right away; upLoadUrl is filled only when onEvent reports success for
        // this path.
        startUpload(path);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives upload progress from UploadService via EventBus. Status 1 stores the returned URL
     * and status 2 clears it; both hide the loading shown by startUpload, and any other status
     * leaves the loading in place.
     */
    @Subscribe
    public void onEvent(DownUploadImgInfo downUploadImgInfo) {
        // Matching on path makes events for other files, or for an earlier pick, do nothing.
        if (downUploadImgInfo != null && path != null && path.equals(downUploadImgInfo.getLocalPath())) {
            if (downUploadImgInfo.getStatus() == 1) {//上传成功了
                dissLoading();
                upLoadUrl = downUploadImgInfo.getUrl();
            } else if (downUploadImgInfo.getStatus() == 2) {//上传失败了
                dissLoading();
                upLoadUrl = "";
            }
        }
    }

    /**
     * Builds the upload task for UploadService, with the target URL taken from
     * Mange.getSerUrlByName for this path. A loading indicator is shown here and hidden later by
     * onEvent.
     */
    private void startUpload(String path) {
        DownUploadImgInfo downUploadImgInfo = new DownUploadImgInfo();
        downUploadImgInfo.setStatus(4);
        downUploadImgInfo.setFrom(2);
        downUploadImgInfo.setUrl(Mange.getSerUrlByName(2, path));
        downUploadImgInfo.setLocalPath(path);
        showLoading();
        UploadService.startUploadService(this, downUploadImgInfo, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends the form with an operation code: 1 adds, 2 modifies and 3 deletes. Every field is read
     * from the current view text and fields, even for a delete.
     */
    private void post(String operType) {
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String gnId = "";
        // With no login data, userId and gdnId are sent as empty strings.
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gnId = loginData.getCurrentUserInfo().getCurentGdnBean() != null ? loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId() : "";
        }
        Map<String, Object> params = new HashMap<>();
        params.put("gdnId", gnId);
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        params.put("operType", operType);/*1(新增),2(修改),3(删除)*/
        params.put("trainId", trainId);
        params.put("trainSubject", pxmcRightTv.getText().toString());
        params.put("trainType", "");//培训类型
        params.put("trainHr", durationRightTv.getText().toString());
        params.put("trainUnit", jgRightTv.getText().toString());
        params.put("startDt", startDate);
        params.put("endDt", endDate);
        if (!TextUtils.isEmpty(upLoadUrl) && !upLoadUrl.startsWith("http://")) {
            params.put("trainPics", "http://media.example/" + upLoadUrl);
        } else {
            params.put("trainPics", upLoadUrl);
        }
        RequestOption option = new RequestOption();
        option.url = "https://api.example/gdn/tchInfo/trainMgr";
        option.params = params;
        // onStart shows the loading indicator and onFinish hides it, so the indicator spans the
        // whole request.
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String s, String s2) {
                BaseResponseBean bean = GsonUtil.GsonToBean(s, BaseResponseBean.class);
                // Only code "000000" counts as success; it broadcasts a "train" REFRESH event so
                // listeners reload, shows the server message and closes the screen. Other codes
                // show the message and keep the form open.
                if (bean != null && "000000".equals(bean.getCode())) {//上传正常
                    EventBus.getDefault().post(new PublicEvent<>("train", PublicEvent.EventType.REFRESH));
                    Toast.makeText(TeacherTrainActivity.this, bean.getMessage() + "", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    if (bean != null) {
                        Toast.makeText(TeacherTrainActivity.this, bean.getMessage() + "", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFinish() {
                dissLoading();
            }

            @Override
            public void onError(Response<String> response) {

            }
        };
        // Sends the request built in option; the result comes back through the callbacks set
        // above.
        OkHttpUtil.post(option);
    }
}
