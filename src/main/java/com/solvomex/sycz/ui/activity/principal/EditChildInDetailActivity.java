/*
 * Loads one child's record from the server into an editable header above a list of the child's
 * parents, then sends the edited fields back. startTo passes the student and class ids as extras.
 * onActivityCreate builds the views and calls getChildDetail, which fills the header and mList and
 * keeps the first parent's relation and phone. Tapping the head image runs a permission request,
 * then the Matisse picker, then an UploadService upload whose EventBus events set headPic. The
 * save button runs isNotNull and then modifyStu, which posts every field and on success broadcasts
 * a refresh event and closes the screen.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.ParentDetailAdapter;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.ParentDetailBean;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.ChildDetailInfo;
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
import com.solvomex.sycz.util.IDCardUtil;
import com.solvomex.sycz.util.ImgMangeUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LogUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.solvomex.sycz.util.StringUtil;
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

/**
 * description: 校长版编辑幼儿详情
 */
public class EditChildInDetailActivity extends BaseTitleActivity implements View.OnClickListener {

    protected RecyclerView recyclerView;
    protected Button conBtn;

    /**
     * Parent rows shown below the header; the same list object is handed to the adapter, so adding
     * to it and calling notifyDataSetChanged is enough to show new rows.
     */
    List<ParentDetailBean> mList = new ArrayList<>();

    ParentDetailAdapter adapter;

    /**
     * The header widgets live in the inflated header view, not in the activity layout, so they are
     * looked up in initHeaderView rather than initView.
     */
    protected CircleImageView headIv;
    protected EditText chineseNameTv;
    protected EditText englishNameTv;
    protected EditText idCardTv;
    protected TextView birthdayTv;
    protected RadioButton sexMan;
    protected RadioButton sexWomen;
    protected RadioGroup radioGroup;

    /**
     * Both come from the launching intent's extras; stuId identifies the child in both requests,
     * while classId is only sent by modifyStu as clsId.
     */
    String stuId = "";
    String classId = "";
    /**
     * Holds "1" or "2" and is set only by the radio group listener; it stays null if the server
     * sex is neither value and the user picks nothing, and isNotNull then blocks saving.
     */
    private String sexId;
    /**
     * Sent as userHead on save: first the server's value, then a prefixed upload url after a
     * successful upload, or empty after a failed one.
     */
    private String headPic = "";
    /**
     * The two ids travel as the string extras "stuId" and "classId", which onActivityCreate reads
     * back by the same keys.
     */
    public static void startTo(Context context, String stuId, String classId) {
        Intent intent = new Intent(context, EditChildInDetailActivity.class);
        intent.putExtra("stuId", stuId);
        intent.putExtra("classId", classId);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_edit_child_in_detail;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroy keeps onEvent receiving upload events
        // for the whole life of the screen.
        EventBus.getDefault().register(this);
        stuId = getIntent().getStringExtra("stuId");
        classId = getIntent().getStringExtra("classId");
        setTtle("幼儿详情");

        initView();
        initAdapter();
        // Must run after initView and initAdapter, because its callback writes into the header
        // widgets and notifies the adapter.
        getChildDetail(stuId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.birthday_tv) {
            showBirthDayDialog();
        } else if (view.getId() == R.id.con_btn) {
            // Validation comes first, so no update request is sent while a required field is
            // empty.
            if (isNotNull()) {
                modifyStu();
            }
        } else if (view.getId() == R.id.head_iv) {
            choosePic();
        }
    }

    private void initHeaderView(View view) {
        headIv = view.findViewById(R.id.head_iv);
        headIv.setOnClickListener(this);
        chineseNameTv = view.findViewById(R.id.chinese_name_tv);
        englishNameTv = view.findViewById(R.id.english_name_tv);
        idCardTv = view.findViewById(R.id.id_card_tv);
        birthdayTv = view.findViewById(R.id.birthday_tv);
        birthdayTv.setOnClickListener(this);
        sexMan = view.findViewById(R.id.sex_man);
        sexWomen = view.findViewById(R.id.sex_women);
        radioGroup = view.findViewById(R.id.radio_group);
        // Checking a button in code also reaches this listener through the group, so the sex
        // loaded in getChildDetail sets sexId too, not just a user tap.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.sex_man) {
                    sexId = "1";
                } else if (checkedId == R.id.sex_women) {
                    sexId = "2";
                }
            }
        });
    }

    /**
     * Only the list and the save button are in the activity layout; the button is relabelled from
     * its layout text here.
     */
    private void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        conBtn = findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);
        conBtn.setText("保存");
    }

    private void initAdapter() {
        // Inflated without a parent; the adapter's header mechanism attaches it, after
        // initHeaderView has wired its listeners.
        View headerView = LayoutInflater.from(this).inflate(R.layout.adapter_header_edit_child, null);
        initHeaderView(headerView);
        // The adapter wraps mList itself rather than a copy, which getChildDetail relies on when
        // it appends parents.
        adapter  = new ParentDetailAdapter(mList);
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 出生年月的选择器
     */
    private void showBirthDayDialog() {
        // The wheel runs from a fixed lower bound up to the current time, so no future birthday
        // can be chosen; the picked milliseconds are turned into text by DatetimeUtil and shown in
        // birthdayTv. modifyStu later reads that text as yyyy-MM-dd, so the picker output and the
        // server's birthday string are both expected in that form.
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String text = DatetimeUtil.timeStamptoDate(millseconds + "");
                        birthdayTv.setText(text);
                        timePickerView.dismiss();
                    }
                }).setCancelStringId("取消").setSureStringId("确定").setTitleStringId("请选择出生日期")
                .setYearText("年").setMonthText("月").setDayText("日")
                .setCyclic(false).setMinMillseconds(946656061000l)
                .setMaxMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.colorAccent))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.text_color_999))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.text_color_blue))
                .setWheelItemTextSize(16).build();
        mDialogAll.show(getSupportFragmentManager(), "");
    }

    /**
     * Checks run in a fixed order and the first failure shows its toast and returns false. The
     * Chinese name, birthday and sex are required, the English name is never checked, and the ID
     * card is checked only when something was typed.
     */
    private boolean isNotNull() {
        if (TextUtils.isEmpty(chineseNameTv.getText())) {
            Toast.makeText(this, "请输入中文名", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!TextUtils.isEmpty(idCardTv.getText()) && !IDCardUtil.validateCard(idCardTv.getText().toString())) {
            Toast.makeText(this, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(birthdayTv.getText())) {
            Toast.makeText(this, "请选择出生日期", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(sexId)) {
            Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void choosePic() {
        // Request code 105 is what links this request to the @PermissionSuccess and
        // @PermissionFail methods below.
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
        // PermissionGen routes the result to the annotated method whose request code matches, so
        // without this forward neither callback would run.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 105)
    public void doSomething() {
        // Picks a single image, because the head photo takes one picture.
        pickOneImage(1);
    }

    @PermissionFail(requestCode = 105)
    public void doFailSomething() {
        // Any denied permission leads to the settings page instead of the picker.
        openSetting();
    }

    private void openSetting() {
        Toast.makeText(this, "权限打开失败，请允许软件获取相应的权限！", Toast.LENGTH_SHORT).show();
        // Opens this app's system details page, built from the package name, so the user can grant
        // the permissions by hand.
        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(localIntent);
    }

    /**
     * 选择照片
     * @param maxCount
     */
    private void pickOneImage(int maxCount) {
        // Offers images only, with in-picker camera capture stored through a file provider whose
        // authority is the package name plus ".fileprovider". The result returns to
        // onActivityResult under IMAGE_PICKER.
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .maxSelectable(maxCount)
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
     * IMAGE_PICKER is the request code shared by pickOneImage and onActivityResult; path is the
     * local file most recently sent to upload, which onEvent uses to recognise its own events.
     */
    int IMAGE_PICKER = 0;
    String path = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick with this request code is handled; a cancelled picker returns
        // another result code and changes nothing.
        if (requestCode == IMAGE_PICKER && resultCode == RESULT_OK) {
            List<Uri> mSelected = Matisse.obtainResult(data);
            LogUtil.d("mSelected: " + mSelected);
            dealReciveImg(mSelected);
        }
    }

    /**
     * 开始上传图片
     * @param uris
     */
    private void dealReciveImg(List<Uri> uris) {
        // Each uri becomes a local file path and is uploaded; path is overwritten on every pass,
        // so only the last file's events are matched later. With maxSelectable 1 there is normally
        // one uri.
        if (uris != null && !uris.isEmpty()) {
            for (int i = 0; i < uris.size(); i++) {
                Uri uri = uris.get(i);
                path = UriUtil.getRealPathFromUri(EditChildInDetailActivity.this, uri);
                LogUtil.e("path:" + path);
                startUpload(path);
            }
        }
    }

    private void startUpload(String path) {
        // Builds the upload record: the remote name comes from Mange.getSerUrlByName(1, path) and
        // the local file path is kept for matching events.
        DownUploadImgInfo info = new DownUploadImgInfo();
        info.setStatus(4);
        info.setFrom(1);
        info.setUrl(Mange.getSerUrlByName(1, path));
        info.setLocalPath(path);
        // The loading view opened here is closed only by onEvent when a matching event reports
        // status 1 or 2.
        showLoading();
        UploadService.startUploadService(EditChildInDetailActivity.this, info, false);
    }

    //订阅消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownUploadImgInfo event) {
        // Events for other files are ignored by comparing local paths. Status 1 shows the local
        // file in the head image and sets headPic to a fixed image host prefix plus the event's
        // url; status 2 clears headPic; any other status leaves the loading view open.
        if (event != null &&path.equals(event.getLocalPath())) {
            if (event.getStatus() == 1) {
                dissLoading();
                ImgMangeUtil.loadImage(this, path, headIv);
                headPic = "http://images.school.example/" + event.getUrl();
            } else if (event.getStatus() == 2) {
                dissLoading();
                headPic = "";
            }
        }
    }

    /**
     * 获取幼儿详情信息
     */
    private void getChildDetail(String stuId) {
        // Missing login data or no current school leaves userId or gdnId as empty strings, and the
        // request is still sent.
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String gdnId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            if (loginData.getCurrentUserInfo().getCurentGdnBean() != null) {
                gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            }
        }

        Map<String, String> map = new HashMap<>();
        map.put("gdnId", gdnId);
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        map.put("stuId", stuId);

        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.school.example/gdn/stu/view";
        requestOption.params = map;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String body, String headera) {
                ChildDetailInfo info = GsonUtil.GsonToBean(body, ChildDetailInfo.class);
                // "000000" is the success code; any other code shows the server message, and an
                // unparsable body shows nothing.
                if (info != null && "000000".equals(info.getReturnCode())) {
                    if (info.getResult() != null) {
                        headPic = info.getResult().getUserHead();
                        // Requests a 300 by 300 thumbnail with the default head image as
                        // placeholder, while headPic keeps the full image value for saving.
                        ImgMangeUtil.loadImage(EditChildInDetailActivity.this, Mange.getThumbnailUrl(info.getResult().getUserHead(), 300, 300, 0), R.mipmap.default_user_head, headIv);
                        chineseNameTv.setText(StringUtil.getString(info.getResult().getChName()));
                        englishNameTv.setText(StringUtil.getString(info.getResult().getEnName()));
                        idCardTv.setText(StringUtil.getString(info.getResult().getIdCard()));
                        // Checking a button here also sets sexId through the group listener; any
                        // other sex value leaves both buttons unchecked.
                        if ("1".equals(StringUtil.getString(info.getResult().getSex()))) {
                            sexMan.setChecked(true);
                        } else if ("2".equals(StringUtil.getString(info.getResult().getSex()))) {
                            sexWomen.setChecked(true);
                        }
                        birthdayTv.setText(StringUtil.getString(info.getResult().getBirthDay()));

                        // Rows are numbered from 1 in server order, so two parents become rows 1
                        // and 2, and each relation id is turned into a display name.
                        List<ChildDetailInfo.ResultBean.ParentListBean> parentList = info.getResult().getParentList();
                        if (ListUtil.isNotNull(parentList)) {
                            for (int i = 0; i < parentList.size(); i++) {
                                ParentDetailBean bean = new ParentDetailBean();
                                bean.setNum(i + 1);
                                bean.setParentId(parentList.get(i).getParentId());
                                bean.setPhone(parentList.get(i).getUserTel());
                                bean.setRelate(Mange.getRelationNameById(parentList.get(i).getRelation()));
                                mList.add(bean);
                            }
                            // The first parent's relation and phone are kept to send back with the
                            // update; with no parents both stay null and are still put into the
                            // update map.
                            relation = parentList.get(0).getRelation();
                            userTel = parentList.get(0).getUserTel();
                        }
                        // The adapter exists by now, since initAdapter runs before the request,
                        // and notifying it shows the header values and any new parent rows.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    if (info != null) {
                        Toast.makeText(EditChildInDetailActivity.this, "" + info.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFinish() {
                // Closes the loading view opened in onStart, after both success and failure.
                dissLoading();
            }

            @Override
            public void onError(Response<String> response) {

            }
        };
        OkHttpUtil.post(requestOption);
    }

    private String relation;
    private String userTel;

    /**
     * 修改学生接口
     */
    private void modifyStu() {
        // Same identity lookup as getChildDetail, plus operRole: "2" wins when the current
        // school's role list has both, "3" is the fallback, and it stays empty if neither is
        // found.
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String gdnId = "";
        String operRole = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            if (loginData.getCurrentUserInfo().getCurentGdnBean() != null) {
                gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            }
            if (loginData.getCurrentUserInfo().getCurentGdnBean() != null && ListUtil.isNotNull(loginData.getCurrentUserInfo().getCurentGdnBean().getRoleList())) {
                if (Mange.checkRole(loginData.getCurrentUserInfo().getCurentGdnBean().getRoleList(), "2")) {
                    operRole = "2";
                } else if (Mange.checkRole(loginData.getCurrentUserInfo().getCurentGdnBean().getRoleList(), "3")) {
                    operRole = "3";
                }
            }
        }

        Map<String, String> map = new HashMap<>();
        map.put("gdnId", gdnId);
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        map.put("stuId", stuId);
        map.put("clsId", classId);
        // headPic is the server value unless an upload finished, after which it is the new url, or
        // empty if that upload failed.
        map.put("userHead", headPic);
        map.put("chName", chineseNameTv.getText().toString());
        map.put("enName", englishNameTv.getText().toString());
        map.put("idCard", idCardTv.getText().toString());
        // The shown birthday is converted from the yyyy-MM-dd display pattern to the compact
        // yyyyMMdd pattern used by this request.
        map.put("birthDay", DatetimeUtil.formatDate(birthdayTv.getText().toString(), "yyyy-MM-dd", "yyyyMMdd"));
        map.put("sex", sexId);
        map.put("relation", relation);
        map.put("userTel", userTel);
        map.put("operRole", operRole);

        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.school.example/gdn/stu/update";
        requestOption.params = map;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String body, String headera) {
                BaseResponseBean info = GsonUtil.GsonToBean(body, BaseResponseBean.class);
                // On success other screens get a "modify_child" REFRESH event so they reload, and
                // this screen closes; on failure it stays open and shows the server message.
                if (info != null && "000000".equals(info.getCode())) {
                    Toast.makeText(EditChildInDetailActivity.this, "" + info.getMessage(), Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new PublicEvent<>("modify_child",PublicEvent.EventType.REFRESH));
                    finish();
                } else {
                    if (info != null) {
                        Toast.makeText(EditChildInDetailActivity.this, "" + info.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFinish() {
                // Runs after success or failure and hides the loading view shown in onStart.
                dissLoading();
            }

            @Override
            public void onError(Response<String> response) {

            }
        };
        OkHttpUtil.post(requestOption);
    }
}
