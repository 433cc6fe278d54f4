/*
 * Lets a user create a plan for one class by choosing a start and end date and attaching one
 * image. Dates come from a picker or from the today and current-week shortcuts. Saving first
 * validates the fields, then hands the image to UploadService and shows a loading state. The
 * screen listens on EventBus for a DownUploadImgInfo whose local path matches the chosen image; on
 * success it stores the returned server path and posts the plan with the dates and class id.
 * imgPath and uploadImgUrl are the state shared by picking, deleting, uploading and submitting,
 * and a successful submit broadcasts a refresh event before closing.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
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
import com.solvomex.sycz.util.DatetimeUtil;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ImgMangeUtil;
import com.solvomex.sycz.util.LogUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.solvomex.sycz.util.UriUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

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
 * View fields are assigned in initView, which onActivityCreate calls after reading the class id,
 * so they are unset before that point.
 */
public class ClassPlanAddActivity extends BaseTitleActivity implements View.OnClickListener {

    protected TextView startDateTv;

    protected TextView endDateTv;

    protected ImageView addIv;

    protected LinearLayout emptyLin;

    protected ImageView preIv;

    protected ImageView deleteIv;

    protected RelativeLayout hasImgRel;

    protected TextView today;

    protected TextView currentWeek;

    protected Button conBtn;



    /**
     * Class id taken from the launching intent and sent as clsIds in the submit request; it is
     * null if the activity was started without the extra.
     */
    private String classId;



    /**
     * Entry point for other screens; the "classId" extra key must stay identical to the one read
     * in onActivityCreate.
     */
    public static void startTo(Context context, String classId) {
        Intent intent = new Intent(context, ClassPlanAddActivity.class);
        intent.putExtra("classId", classId);
        context.startActivity(intent);
    }


    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {

        // Registered here and unregistered in onDestroy, so onEvent receives upload results only
        // while this screen exists.
        EventBus.getDefault().register(this);

        classId = getIntent().getStringExtra("classId");

        setTtle("添加计划");
        initView();
    }

    /**
     * Single handler for every click listener set in initView, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start_date_tv) {
            showDateDialog(startDateTv, "选择开始日期");
        } else if (v.getId() == R.id.end_date_tv) {
            showDateDialog(endDateTv, "选择结束日期");
        } else if (v.getId() == R.id.add_iv) {
            // Request code 105 routes the outcome to doSomething on grant or doFailSomething on
            // denial through the annotated methods below.
            PermissionGen.with(this)
                    .addRequestCode(105)
                    .permissions(
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    .request();

        } else if (v.getId() == R.id.delete_iv) {
            // Removing the image resets the preview area and clears both paths, so isNotNull
            // blocks saving until a new image is picked.
            emptyLin.setVisibility(View.VISIBLE);
            hasImgRel.setVisibility(View.GONE);
            preIv.setImageDrawable(null);
            uploadImgUrl = "";
            imgPath = "";
        } else if (v.getId() == R.id.today) {
            setSelectToday();
        } else if (v.getId() == R.id.current_week) {
            setSelectCurrentWeek();
        } else if (v.getId() == R.id.con_btn) {
            // Only the upload starts here, after validation; the form itself is submitted later
            // from onEvent once the upload reports success.
            if (isNotNull()) {
                startUpload(imgPath);
            }
        }

    }

    private void initView() {

        startDateTv = findViewById(R.id.start_date_tv);
        startDateTv.setOnClickListener(this);

        endDateTv = findViewById(R.id.end_date_tv);
        endDateTv.setOnClickListener(this);

        addIv = findViewById(R.id.add_iv);
        addIv.setOnClickListener(this);
        emptyLin = findViewById(R.id.empty_lin);
        preIv = findViewById(R.id.pre_iv);

        deleteIv = findViewById(R.id.delete_iv);
        deleteIv.setOnClickListener(this);

        hasImgRel = findViewById(R.id.has_img_rel);

        today = findViewById(R.id.today);
        today.setOnClickListener(this);

        currentWeek = findViewById(R.id.current_week);
        currentWeek.setOnClickListener(this);

        conBtn = findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);
        conBtn.setText("保存");

    }

    /**
     * Marks today as the active shortcut and fills both date fields with the current date, giving
     * a one-day range.
     */
    private void setSelectToday() {
        today.setSelected(true);
        today.setTextColor(getResources().getColor(R.color.text_color_blue));
        currentWeek.setSelected(false);
        currentWeek.setTextColor(getResources().getColor(R.color.text_color_333));
        String currentDate = DatetimeUtil.getCurrentDate("yyyy-MM-dd");
        startDateTv.setText(currentDate);
        endDateTv.setText(currentDate);
    }

    /**
     * The range runs from the first day of the current week to six days later, so both ends are
     * included and seven days are covered; a week starting on day N ends on day N+6.
     */
    private void setSelectCurrentWeek() {
        today.setSelected(false);
        today.setTextColor(getResources().getColor(R.color.text_color_333));
        currentWeek.setSelected(true);
        currentWeek.setTextColor(getResources().getColor(R.color.text_color_blue));
        String startT = DatetimeUtil.formatDate(DatetimeUtil.getTimeOfWeekStart(), "yyyy-MM-dd");
        String endT = DatetimeUtil.getAddDateStr(startT, 6);
        startDateTv.setText(startT);
        endDateTv.setText(endT);

    }

    /**
     * Opens a year-month-day wheel positioned at the current time and writes the picked date into
     * the given field.
     */
    private void showDateDialog(final TextView textView, String title) {
        TimePickerDialog mDialogYearMonthDay = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, final long millseconds) {
                        textView.setText(DatetimeUtil.timeStamptoDate("" + millseconds));
                        timePickerView.dismiss();
                        // A hand-picked date may no longer match either shortcut, so both shortcut
                        // tabs are cleared.
                        today.setSelected(false);
                        today.setTextColor(getResources().getColor(R.color.text_color_333));
                        currentWeek.setSelected(false);
                        currentWeek.setTextColor(getResources().getColor(R.color.text_color_333));
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId(title)
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setCyclic(false)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.colorAccent))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.text_color_999))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.text_color_blue))
                .setWheelItemTextSize(16)
                .build();

        mDialogYearMonthDay.show(getSupportFragmentManager(), "");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding is required so PermissionGen can call the annotated success or failure method
        // for request code 105.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 105)
    public void doSomething() {
        pickOneImage();
    }

    /**
     * On denial the user is told why and sent to this app's system settings page to grant the
     * permissions by hand.
     */
    @PermissionFail(requestCode = 105)
    public void doFailSomething() {
        Toast.makeText(this, "权限打开失败，请允许软件获取相应的权限！", Toast.LENGTH_SHORT).show();
        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(localIntent);
    }

    /**
     * Request code for the image picker, matched in onActivityResult.
     */
    int IMAGE_PICKER = 0;

    private void pickOneImage() {
        // Allows exactly one image, either picked from the gallery or captured with the camera and
        // stored through the app's fileprovider authority.
        Matisse.from(ClassPlanAddActivity.this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .maxSelectable(1)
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

        // Cancelled picks and other request codes leave the current image untouched.
        if (requestCode == IMAGE_PICKER && resultCode == RESULT_OK) {
            List<Uri> mSelected = Matisse.obtainResult(data);
            LogUtil.d("mSelected: " + mSelected);
            dealReciveImg(mSelected);
        }
    }


    private void dealReciveImg(List<Uri> mSelected) {
        // Only the first uri is used, matching maxSelectable(1); a null or empty list keeps the
        // previous image state.
        if (mSelected != null && !mSelected.isEmpty()) {
            imgPath = UriUtil.getRealPathFromUri(this, mSelected.get(0));
            emptyLin.setVisibility(View.GONE);
            hasImgRel.setVisibility(View.VISIBLE);
            ImgMangeUtil.loadImage(this,imgPath,preIv);
        }
    }


    /**
     * uploadImgUrl holds the server path returned by a finished upload and is appended to the file
     * host in add; imgPath is the local file the user chose and also the key that ties upload
     * events back to this screen.
     */
    private String uploadImgUrl = "";
    String imgPath;

    private void startUpload(String path) {
        //上传
        DownUploadImgInfo uploadImgInfo = new DownUploadImgInfo();
        // The status, source and server url set here travel with the local path to UploadService;
        // the outcome comes back through onEvent.
        uploadImgInfo.setStatus(5);
        uploadImgInfo.setFrom(2);
        String serUrl = Mange.getSerUrlByName(2, path);
        uploadImgInfo.setUrl(serUrl);
        uploadImgInfo.setLocalPath(path);
        // The loading state stays visible until onEvent sees a success or failure status for this
        // path.
        showLoading();
        UploadService.startUploadService(this, uploadImgInfo, false);
    }


    /**
     * Checks run in order and stop at the first failure, showing one message each: start date, end
     * date, date order, then image.
     */
    private boolean isNotNull() {
        if (TextUtils.isEmpty(startDateTv.getText())) {
            Toast.makeText(this, "请输入开始日期", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(endDateTv.getText())) {
            Toast.makeText(this, "请输入结束日期", Toast.LENGTH_SHORT).show();
            return false;
        }

        // A compareTime result of 1 is treated as an end date earlier than the start date and
        // rejected.
        if (DatetimeUtil.compareTime("yyyy-MM-dd", startDateTv.getText().toString(), endDateTv.getText().toString()) == 1) {
            Toast.makeText(this, "结束日期不能早于开始日期", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(imgPath)) {
            Toast.makeText(this, "请上传图片", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }


    /**
     * Runs on the main thread, so views and toasts can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownUploadImgInfo downUploadImgInfo) {
        if (null != downUploadImgInfo) {
            // Events for other files are ignored by comparing local paths. Status 1 triggers the
            // submit and status 2 reports failure; any other status leaves the loading state as it
            // is.
            if (imgPath != null && imgPath.equals(downUploadImgInfo.getLocalPath())) {
                if (downUploadImgInfo.getStatus() == 1) {
                    //上传成功
                    dissLoading();
                    uploadImgUrl = downUploadImgInfo.getUrl();
                    add();
                } else if (downUploadImgInfo.getStatus() == 2) {
                    //上传失败
                    dissLoading();
                    uploadImgUrl = "";
                    Toast.makeText(this, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void add() {

        // Without login data or a current user, gdnId and userId are sent as empty strings.
        LoginData loginData = LoginDataUtil.getLoginData();
        String schoolId = "";
        String userId = "";

        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            schoolId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }

        Map<String, String> params = new HashMap<>();
        params.put("gdnId", schoolId);
        params.put("userId", userId);
        params.put("clsIds", classId);
        params.put("operType", "1");
        params.put("planId", "");
        params.put("startDt", startDateTv.getText().toString());
        params.put("endDt", endDateTv.getText().toString());
        // The plan picture is the file host prefix followed by the relative path returned by the
        // upload.
        params.put("planPic", "http://files.example/" + uploadImgUrl);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));


        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.example/gdn/clsPlan/mgr";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // The loading state shown again here is dismissed in onFinish, whichever way the
                // request ends.
                showLoading();
            }

            @Override
            public void onSuccess(String s, String s1) {
                BaseResponseBean entity = GsonUtil.GsonToBean(s, BaseResponseBean.class);
                // Only the code 000000 counts as success. Then a class_plan refresh event is
                // posted for other subscribers, the server message is shown and the screen closes;
                // other codes only show the server message.
                if (entity != null && "000000".equals(entity.getCode())) {
                    EventBus.getDefault().post(new PublicEvent<>("class_plan", PublicEvent.EventType.REFRESH));
                    Toast.makeText(ClassPlanAddActivity.this, entity.getMessage() + "", Toast.LENGTH_SHORT).show();
                    uploadImgUrl = "";
                    finish();
                } else if (entity != null) {
                    Toast.makeText(ClassPlanAddActivity.this, entity.getMessage() + "", Toast.LENGTH_SHORT).show();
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

    @Override
    protected int setLayout() {
        // Layout resource for this screen; it must contain every view id looked up in initView.
        return R.layout.activity_class_plan_add;
    }


}
