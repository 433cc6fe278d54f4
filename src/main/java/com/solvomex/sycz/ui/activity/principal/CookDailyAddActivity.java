/*
 * Lets a user create a recipe entry. The user picks a start and end date, either by dialog or with
 * the today and current-week shortcuts, chooses target classes on another screen, and attaches one
 * image. Submission runs in two stages linked through EventBus. The save button validates the form
 * and hands the image to UploadService. When a DownUploadImgInfo with the same local path arrives
 * on the bus, onEvent stores the returned url and calls add() to post the form. The activity
 * registers with EventBus on create and unregisters on destroy, and imgPath and uploadImgUrl carry
 * state between the two stages.
 */
package com.solvomex.sycz.ui.activity.principal;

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
import com.solvomex.sycz.bean.SelectClassEvent;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.db.DownUploadImgInfo;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.service.UploadService;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.activity.all.DayCookSelectClassActivity;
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
 * Clicks from every tappable view set up in initView go through onClick and are routed by view id.
 */
public class CookDailyAddActivity extends BaseTitleActivity implements View.OnClickListener {
    protected TextView startDateTv;
    protected TextView endDateTv;
    protected ImageView addIv;
    protected LinearLayout emptyLin;
    protected ImageView preIv;
    protected ImageView deleteIv;
    protected RelativeLayout hasImgRel;
    protected TextView today;
    protected TextView currentWeek;
    protected TextView classNameTv;
    protected Button conBtn;
    /**
     * Read from the "classId" extra that startTo puts on the intent.
     */
    private String classId;
    /**
     * Ids taken from the class-selection event and sent as clsIds by add(); this stays null until
     * such an event arrives.
     */
    private String mSelectClassIds;
    /**
     * Path returned by the upload, which add() appends to the image host; an empty value means
     * there is no successful upload yet.
     */
    private String uploadImgUrl = "";
    /**
     * Local file path of the chosen image. onEvent only reacts to upload results whose local path
     * equals it, and a null or empty value makes isNotNull block submission.
     */
    String imgPath;
    /**
     * Request code passed to Matisse and checked again in onActivityResult, so both places must
     * use the same value.
     */
    int IMAGE_PICKER = 0;

    /**
     * The class id travels in the "classId" extra, which onActivityCreate reads back.
     */
    public static void startTo(Context context, String classId) {
        Intent intent = new Intent(context, CookDailyAddActivity.class);
        intent.putExtra("classId", classId);
        context.startActivity(intent);
    }


    @Override
    protected int setLayout() {
        return R.layout.activity_cook_daily_add;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Registration has to happen here, before the class selector or the upload can post
        // anything, or those events would be missed; onDestroy undoes it.
        EventBus.getDefault().register(this);
        classId = getIntent().getStringExtra("classId");
        setTtle("添加食谱");
        initView();
    }

    /**
     * =============================Event事件====================================
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object object) {
        if (object == null) {
            return;
        }
        if (object instanceof PublicEvent) {
            PublicEvent publicEvent = (PublicEvent) object;
            // Only data events with this tag count as a class selection. The names are shown on
            // screen and checked by isNotNull, and the ids are kept for the request.
            if (publicEvent != null && "day_cook_select_class".equals(publicEvent.getTag())
                    && publicEvent.getType() == PublicEvent.EventType.DATA) {
                SelectClassEvent event = (SelectClassEvent) publicEvent.getT();
                mSelectClassIds = event.getIds();
                classNameTv.setText(event.getNames());
            }
        }
        // Comparing the local path with the current imgPath makes upload results for other files
        // pass by unused.
        if (object instanceof DownUploadImgInfo) {
            DownUploadImgInfo info = (DownUploadImgInfo) object;
            if (info != null) {
                if (imgPath != null && imgPath.equals(info.getLocalPath())) {
                    // Status 1 ends the loading started in startUpload, saves the returned url and
                    // submits the form at once. Status 2 ends the loading and clears the url so no
                    // old value is sent. Any other status leaves the loading showing.
                    if (info.getStatus() == 1) {
                        dissLoading();
                        uploadImgUrl = info.getUrl();
                        add();
                    } else if (info.getStatus() == 2) {
                        dissLoading();
                        uploadImgUrl = "";
                    }

                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering events to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start_date_tv) {
            showDateDialog(startDateTv, "选择开始日期");
        } else if (v.getId() == R.id.end_date_tv) {
            showDateDialog(endDateTv, "选择结束日期");
        } else if (v.getId() == R.id.add_iv) {
            // Request code 105 ties this request to the @PermissionSuccess and @PermissionFail
            // handlers below, so the picker opens only after camera and storage access are
            // granted.
            PermissionGen.with(this)
                    .addRequestCode(105)
                    .permissions(Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .request();
        } else if (v.getId() == R.id.delete_iv) {
            // Setting imgPath to empty makes isNotNull refuse to submit until another image is
            // picked, and clearing uploadImgUrl drops any earlier upload result.
            emptyLin.setVisibility(View.VISIBLE);
            hasImgRel.setVisibility(View.GONE);
            preIv.setImageDrawable(null);
            uploadImgUrl = "";
            imgPath = "";
        } else if (v.getId() == R.id.con_btn) {
            // Validation runs before the upload so an incomplete form never starts the upload
            // service; add() is called later from onEvent, not here.
            if (isNotNull()) {
                startUpload(imgPath);
            }
        } else if (v.getId() == R.id.today) {
            setSelectToday();
        } else if (v.getId() == R.id.current_week) {
            setSelectCurrentWeek();
        } else if (v.getId() == R.id.cook_class) {
            DayCookSelectClassActivity.startTo(this);
        }
    }

    /**
     * Makes a one-day range: both dates become the current day, the today shortcut is highlighted
     * and the week shortcut is reset.
     */
    private void setSelectToday() {
        today.setSelected(true);
        today.setTextColor(getResources().getColor(R.color.text_color_blue));
        currentWeek.setSelected(false);
        currentWeek.setTextColor(getResources().getColor(R.color.text_color_333));
        String cunrrentTime = DatetimeUtil.getCurrentDate("yyyy-MM-dd");
        startDateTv.setText(cunrrentTime);
        endDateTv.setText(cunrrentTime);
    }

    private void setSelectCurrentWeek() {
        today.setSelected(false);
        today.setTextColor(getResources().getColor(R.color.text_color_333));
        currentWeek.setSelected(true);
        currentWeek.setTextColor(getResources().getColor(R.color.text_color_blue));
        long stTime = DatetimeUtil.getTimeOfWeekStart();
        String startTime = DatetimeUtil.formatDate(stTime, "yyyy-MM-dd");
        // The end date is six days after the week start, so the range covers seven days with both
        // ends included.
        String endTime = DatetimeUtil.getAddDateStr(startTime, 6);
        startDateTv.setText(startTime);
        endDateTv.setText(endTime);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        startDateTv = (TextView) findViewById(R.id.start_date_tv);
        startDateTv.setOnClickListener(this);

        endDateTv = (TextView) findViewById(R.id.end_date_tv);
        endDateTv.setOnClickListener(this);

        addIv = (ImageView) findViewById(R.id.add_iv);
        addIv.setOnClickListener(this);

        emptyLin = (LinearLayout) findViewById(R.id.empty_lin);
        preIv = (ImageView) findViewById(R.id.pre_iv);
        deleteIv = (ImageView) findViewById(R.id.delete_iv);
        deleteIv.setOnClickListener(this);
        hasImgRel = (RelativeLayout) findViewById(R.id.has_img_rel);
        today = (TextView) findViewById(R.id.today);
        today.setOnClickListener(this);
        currentWeek = (TextView) findViewById(R.id.current_week);
        currentWeek.setOnClickListener(this);
        classNameTv = (TextView) findViewById(R.id.cook_class);
        classNameTv.setOnClickListener(this);
        conBtn = (Button) findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);
        conBtn.setText("保存");
    }

    /**
     * Shows a year-month-day picker that writes the chosen date into the given TextView; stringId
     * is used as the dialog's title text.
     */
    private void showDateDialog(final TextView textView, String stringId) {
        TimePickerDialog.Builder builder = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        textView.setText(DatetimeUtil.timeStamptoDate(millseconds + ""));
                        timePickerView.dismiss();
                        // A hand-picked date no longer matches either shortcut, so both lose their
                        // highlight.
                        today.setSelected(false);
                        today.setTextColor(getResources().getColor(R.color.text_color_333));
                        currentWeek.setSelected(false);
                        currentWeek.setTextColor(getResources().getColor(R.color.text_color_333));
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId(stringId)
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setCyclic(false)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.colorAccent))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.text_color_999))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.text_color_blue))
                .setWheelItemTextSize(16);

        builder.build().show(getSupportFragmentManager(), "");
    }

    /**
     * 请求权限回调
     *
     * @param requestCode  当前请求Requestcode
     * @param permissions  当前请求权限
     * @param grantResults 请求返回结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionGen needs this forwarding to call the annotated handlers below.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    //成功回调
    @PermissionSuccess(requestCode = 105)
    public void doSomething() {
        pickOneImage();
    }

    //失败回调
    @PermissionFail(requestCode = 105)
    public void doFailSomething() {
        // When access is refused, the user is sent to this app's system settings page to grant the
        // permissions by hand.
        Toast.makeText(this, "权限打开失败，请允许软件获取相应的权限！", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * 选择一个图片
     */
    private void pickOneImage() {
        // Limits the picker to a single image and allows camera capture. The capture authority is
        // the package name plus ".fileprovider", which has to match the FileProvider the app
        // declares, or the captured photo file cannot be shared.
        Matisse.from(this).choose(MimeType.ofImage(), false).countable(true)
                .maxSelectable(1)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, getApplicationContext().getPackageName() + ".fileprovider"))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f).imageEngine(new GlideEngine())
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Zhihu).forResult(IMAGE_PICKER);
    }

    /**
     * 获取图片返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with another request code, or a result that is not RESULT_OK, are only passed to
        // the superclass.
        if (requestCode == IMAGE_PICKER) {
            if (resultCode == RESULT_OK) {
                List<Uri> mSelected = Matisse.obtainResult(data);
                LogUtil.d("mSelected: " + mSelected);
                dealReciveImg(mSelected);
            }
        }
    }

    /**
     * Only the first selected uri is used. It is turned into a file path, stored in the imgPath
     * field and shown in the preview, which replaces the empty placeholder.
     */
    private void dealReciveImg(List<Uri> mSelected) {
        if (mSelected == null || mSelected.isEmpty()) {
            return;
        }
        Uri uri = mSelected.get(0);
        String imgPath = UriUtil.getRealPathFromUri(this, uri);
        this.imgPath = imgPath;
        emptyLin.setVisibility(View.GONE);
        hasImgRel.setVisibility(View.VISIBLE);
        ImgMangeUtil.loadImage(this, imgPath, preIv);
    }

    /**
     * Wraps the local path in a DownUploadImgInfo whose url comes from Mange.getSerUrlByName for
     * that path, shows loading and starts UploadService. The loading is dismissed in onEvent once
     * a matching result arrives.
     */
    private void startUpload(String imgPath) {
        DownUploadImgInfo downUploadImgInfo = new DownUploadImgInfo();
        downUploadImgInfo.setStatus(4);
        downUploadImgInfo.setFrom(2);
        downUploadImgInfo.setUrl(Mange.getSerUrlByName(2, imgPath));
        downUploadImgInfo.setLocalPath(imgPath);
        showLoading();
        UploadService.startUploadService(this, downUploadImgInfo, false);
    }

    private boolean isNotNull() {
        // The checks run in this order and stop at the first failure with a toast: start date, end
        // date, date order, class selection, then image.
        if (TextUtils.isEmpty(startDateTv.getText())) {
            Toast.makeText(this, "请输入开始日期", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(endDateTv.getText())) {
            Toast.makeText(this, "请输入结束日期", Toast.LENGTH_SHORT).show();
            return false;
        }
        int compareResult = DatetimeUtil.compareTime("yyyy-MM-dd", startDateTv.getText().toString(), endDateTv.getText().toString());
        // Only a compareTime result of exactly 1 stops submission; any other value lets this check
        // pass.
        if (compareResult == 1) {
            Toast.makeText(this, "结束日期不能早于开始日期", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(classNameTv.getText())) {
            Toast.makeText(this, "请选择发布范围", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(imgPath)) {
            Toast.makeText(this, "请上传图片", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void add() {
        // User and gdn ids come from the stored login data; when there is no login data or no
        // current user, both are sent as empty strings.
        LoginData loginData = LoginDataUtil.getLoginData();
        String gdnId = "";
        String userId = "";
        if (loginData != null) {
            if (loginData.getCurrentUserInfo() != null) {
                userId = loginData.getCurrentUserInfo().getUserId();
                gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            }
        }
        Map<String, String> map = new HashMap<>();

        map.put("gdnId", gdnId);
        map.put("userId", userId);
        map.put("clsIds", mSelectClassIds);
        map.put("operType", "1");
        map.put("recipeId", "");
        // The dates are sent exactly as shown in the text views, which the picker and shortcuts
        // fill in yyyy-MM-dd form.
        map.put("startDt", startDateTv.getText().toString());// 开始时间(yyyy-MM-dd)
        map.put("endDt", endDateTv.getText().toString());// 结束时间(yyyy-MM-dd)

        // The sent value is the fixed image host followed by the path saved from the upload
        // result.
        map.put("recipePic", "http://images.kindergarten.example/" + uploadImgUrl);// 图片url
        // ucode carries a device identifier taken from DeviceUtil.
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        RequestOption option = new RequestOption();
        option.url = "https://api.kindergarten.example/gdn/clsRecipe/mgr";
        option.params = map;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String result, String extra) {
                BaseResponseBean responseBean = GsonUtil.GsonToBean(result, BaseResponseBean.class);

                // Only code "000000" counts as success. On success a refresh event tagged
                // "daily_cook" is posted on the bus, the server message is shown, the stored url
                // is cleared and the screen closes. Another code shows its message and keeps the
                // form open, and a body that fails to parse shows nothing.
                if (responseBean != null && "000000".equals(responseBean.getCode())) {
                    EventBus.getDefault().post(new PublicEvent<>("daily_cook", PublicEvent.EventType.REFRESH));
                    Toast.makeText(CookDailyAddActivity.this, responseBean.getMessage() + "", Toast.LENGTH_SHORT).show();
                    uploadImgUrl = "";
                    finish();
                } else if (responseBean != null) {
                    Toast.makeText(CookDailyAddActivity.this, responseBean.getMessage() + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                // Dismisses the loading shown in onStart once the request ends.
                dissLoading();
            }

            @Override
            public void onError(Response<String> response) {
            }
        };

        OkHttpUtil.post(option);
    }


}
