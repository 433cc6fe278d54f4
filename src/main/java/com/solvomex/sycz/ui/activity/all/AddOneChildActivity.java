/*
 * Collects one child's details and a first guardian entry, then submits them to the server to add
 * the child to the class passed in by startTo. The child's fields come from the form. The guardian
 * relation comes from a dialog over a shared list, and the birthday comes from a date picker. An
 * optional avatar is chosen after the camera and storage permissions are granted. It is uploaded
 * through UploadService, and the result comes back as an EventBus event that sets headPic. The
 * confirm button runs isNotNull and then addStu. On a success code, addStu posts a refresh event
 * and closes the screen.
 */
package com.solvomex.sycz.ui.activity.all;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.ParentDetailInputAdapter;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.ParentDetailBean;
import com.solvomex.sycz.bean.ParentRelationBean;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.ClassCodeBean;
import com.solvomex.sycz.db.DownUploadImgInfo;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.service.UploadService;
import com.solvomex.sycz.tool.FullyLinearLayoutManager;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.ui.dialog.ParentRelationDialog;
import com.solvomex.sycz.util.DatetimeUtil;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.IDCardUtil;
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

public class AddOneChildActivity extends BaseTitleActivity implements View.OnClickListener {
    protected CircleImageView headIv;
    protected EditText chineseNameTv;
    protected EditText englishNameTv;
    protected EditText idCardTv;
    protected TextView birthdayTv;
    protected RadioButton sexMan;
    protected RadioButton sexWomen;
    protected RadioGroup radioGroup;
    protected RecyclerView recyclerView;
    protected Button conBtn;

    /**
     * Empty until a radio button is checked. The radio listener then sets "1" for the sex_man id
     * or "2" for the sex_women id, and isNotNull rejects the form while it is still empty.
     */
    String sex = "";
    List<ParentDetailBean> mList = new ArrayList<>();
    /**
     * Read from the "code" extra in onActivityCreate. Its class id is required, because onClick
     * does not submit while this is null.
     */
    private ClassCodeBean.ResultBean mCodeBean;
    /**
     * Full remote avatar address set by onEvent after a successful upload. It is cleared when an
     * upload fails and sent as-is (possibly empty) in the userHead parameter.
     */
    private String headPic = "";

    List<ParentRelationBean> mRelationList = new ArrayList<>();
    ParentDetailInputAdapter adapter;
    ParentRelationDialog dialog;

    /**
     * Request code passed to Matisse.forResult. onActivityResult matches on it to tell picker
     * results from other results.
     */
    int IMAGE_PICKER = 0;
    /**
     * Local path of the image most recently handed to startUpload. onEvent compares each upload
     * event against it to ignore events for other files.
     */
    String path = "";

    /**
     * Puts the class bean under the "code" key, which is the key onActivityCreate reads it back
     * from.
     */
    public static void startTo(Context context, ClassCodeBean.ResultBean resultBean) {
        Intent intent = new Intent(context, AddOneChildActivity.class);
        intent.putExtra("code", resultBean);

        context.startActivity(intent);
    }

    @Override
    protected void onBackClick(View v) {
        super.onBackClick(v);
        KeyboardUtil.hideInputMethod(this);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_add_one_child;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Registration is needed for onEvent to receive upload status events. onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        mCodeBean = (ClassCodeBean.ResultBean) this.getIntent().getSerializableExtra("code");
        setTtle("添加幼儿");
        initView();
        initData();
        initRelationData();
        initAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // The birthday view opens the picker, and the head image starts the permission request
        // that leads to image selection. The confirm button submits only when validation passes, a
        // class bean is present and the guardian list is non-empty.
        if (v.getId() == R.id.birthday_tv) {
            showBirthDayDialog();
        } else if (v.getId() == R.id.con_btn) {
            //添加学生
            if (isNotNull() && mCodeBean != null && ListUtil.isNotNull(mList)) {
                String clsId = mCodeBean.getClsId();
                String chName = chineseNameTv.getText().toString();
                String enName = englishNameTv.getText().toString();
                String idCard = idCardTv.getText().toString();
                // The picker writes the date into the view as text. Here it is reformatted from
                // the yyyy-MM-dd pattern to yyyyMMdd before sending, so "2019-03-05" would be sent
                // as "20190305".
                String birthDay = DatetimeUtil.formatDate(birthdayTv.getText().toString(), "yyyy-MM-dd", "yyyyMMdd");
                String sex = this.sex;
                // Only the first guardian entry is sent. isNotNull has already checked its
                // relation id and phone.
                String relation = mList.get(0).getReleationShipId();
                String userTel = mList.get(0).getPhone();

                addStu(clsId, chName, enName, idCard, birthDay, sex, relation, userTel);
            }
        } else if (v.getId() == R.id.head_iv) {
            choosePic();
        }
    }


    private void initView() {
        headIv = (CircleImageView) findViewById(R.id.head_iv);
        chineseNameTv = (EditText) findViewById(R.id.chinese_name_tv);
        englishNameTv = (EditText) findViewById(R.id.english_name_tv);
        idCardTv = (EditText) findViewById(R.id.id_card_tv);
        birthdayTv = (TextView) findViewById(R.id.birthday_tv);
        sexMan = (RadioButton) findViewById(R.id.sex_man);
        sexWomen = (RadioButton) findViewById(R.id.sex_women);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        conBtn = (Button) findViewById(R.id.con_btn);

        headIv.setOnClickListener(this);
        conBtn.setOnClickListener(this);
        conBtn.setText("确定");
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        birthdayTv.setOnClickListener(this);

        // The checked id is mapped to the code string the server receives. Any other id leaves sex
        // unchanged.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                if (checkId == R.id.sex_man) {
                    sex = "1";
                } else if (checkId == R.id.sex_women) {
                    sex = "2";
                }
            }
        });
    }


    private void initAdapter() {
        adapter = new ParentDetailInputAdapter(mList);
        recyclerView.setAdapter(adapter);
        // Only taps on the relate_tv child open the relation dialog. The size check guards against
        // a position that is no longer in the adapter's data.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.relate_tv) {
                    if (adapter.getData().size() > position) {
                        ParentDetailBean bean = (ParentDetailBean) adapter.getData().get(position);
                        showRelationDialog(bean);
                    }
                }
            }
        });
    }

    /**
     * Seeds one empty guardian entry numbered 1. The onClick and isNotNull checks on mList.get(0)
     * rely on this entry.
     */
    private void initData() {
        ParentDetailBean bean = new ParentDetailBean();
        bean.setNum(1);
        mList.add(bean);
    }

    private void initRelationData() {
        // Fills the relation choices shown by the dialog. It runs before initAdapter and before
        // any dialog is shown.
        mRelationList.addAll(Mange.generateRelationList());
    }

    /**
     * The dialog is built on the first call and reused afterwards. Its listener copies the chosen
     * relation's name and id onto the matching guardian bean, then redraws the list.
     */
    private void showRelationDialog(ParentDetailBean bean) {
        if (dialog == null) {
            dialog = new ParentRelationDialog(this, mRelationList, new ParentRelationDialog.OnItemSelectedListener() {
                @Override
                public void onItemSelect(ParentRelationBean selectBean) {
                    for (int i = 0; i < mList.size(); i++) {
                        // Matches by reference rather than equality, so only that exact bean
                        // object is updated.
                        if (bean == mList.get(i)) {
                            mList.get(i).setRelate(selectBean.getName());
                            mList.get(i).setReleationShipId(selectBean.getId());
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        dialog.show();
    }


    private void showBirthDayDialog() {
        // The allowed range runs from the fixed minimum to the current time, so a future birthday
        // cannot be picked. Only year, month and day wheels are shown.
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // The selected time in milliseconds is turned into display text, which
                        // onClick later parses back with the yyyy-MM-dd pattern.
                        String text = DatetimeUtil.timeStamptoDate(millseconds + "");
                        birthdayTv.setText(text);
                        timePickerView.dismiss();
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("请选择出生日期")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setCyclic(false)
                .setMinMillseconds(946656061000l)//2000-01-01，允许的最小时间
                .setMaxMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.colorAccent))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.text_color_999))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.text_color_blue))
                .setWheelItemTextSize(16)
                .build();

        mDialogAll.show(getSupportFragmentManager(), "");
    }

    /**
     * Validates the form in a fixed order and shows a toast for the first failing rule. It returns
     * false on that first failure, so only one message appears per tap.
     */
    private boolean isNotNull() {
        if (TextUtils.isEmpty(chineseNameTv.getText())) {
            Toast.makeText(this, "请输入中文名", Toast.LENGTH_SHORT).show();
            return false;
        }

        // The ID card number is optional. It is validated only when something has been typed.
        if (!TextUtils.isEmpty(idCardTv.getText()) && !IDCardUtil.validateCard(idCardTv.getText().toString())) {
            Toast.makeText(this, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(birthdayTv.getText())) {
            Toast.makeText(this, "请输入出生日期", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(sex)) {
            Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
            return false;
        }


        // The relation check runs before the empty-list check. That check normally passes anyway,
        // because initData always adds one entry.
        if (ListUtil.isNotNull(mList) && TextUtils.isEmpty(mList.get(0).getReleationShipId())) {
            Toast.makeText(this, "请选择家属关系", Toast.LENGTH_SHORT).show();
            return false;
        }

        //家属信息
        if (ListUtil.isNull(mList)) {
            Toast.makeText(this, "请填写家长信息", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (ListUtil.isNotNull(mList) && TextUtils.isEmpty(mList.get(0).getPhone())) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Accepts exactly 11 characters starting with "1". For example, "13800000000" passes,
        // while "23800000000" or the 10-character "1380000000" fail.
        if (mList.get(0).getPhone().length() != 11 || !mList.get(0).getPhone().startsWith("1")) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int
            [] grantResults) {
        // Forwarding the system callback lets PermissionGen dispatch to the annotated methods for
        // code 105.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 105)
    public void doSomething() {
        // All three permissions were granted, so the picker opens for one image.
        pickOneImage(1);
    }

    @PermissionFail(requestCode = 105)
    public void doFailSomething() {
        // A denial sends the user to this app's system settings page with a toast explaining why.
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
     * Matisse allows up to count images and can also capture a new photo through the app's
     * fileprovider authority. The result returns to onActivityResult under IMAGE_PICKER.
     */
    private void pickOneImage(int count) {
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .maxSelectable(count)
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
        // A cancelled pick (any code other than RESULT_OK) is ignored, so the avatar and headPic
        // stay unchanged.
        if (requestCode == IMAGE_PICKER) {
            if (resultCode == RESULT_OK) {
                List<Uri> mSelected = Matisse.obtainResult(data);
                LogUtil.d("mSelected: " + mSelected);
                //处理返回数据
                dealReciveImg(mSelected);

            }
        }
    }

    /**
     * An empty or null selection does nothing. Each URI is resolved to a file path, stored in the
     * path field and uploaded, so after the loop path holds the last one.
     */
    private void dealReciveImg(List<Uri> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            path = UriUtil.getRealPathFromUri(this, list.get(i));
            LogUtil.e("path:" + path);
            startUpload(path);
        }
    }

    /**
     * Builds an upload record with the local path and a server location derived from the path by
     * Mange. It shows the loading indicator, which onEvent dismisses when a status 1 or 2 event
     * arrives.
     */
    private void startUpload(String path) {
        String serUrl = "";
        DownUploadImgInfo info = new DownUploadImgInfo();
        info.setStatus(4);
        info.setFrom(1);
        String imgName = path;
        serUrl = Mange.getSerUrlByName(1, imgName);
        info.setUrl(serUrl);
        info.setLocalPath(path);
        showLoading();
        UploadService.startUploadService(this, info, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownUploadImgInfo info) {
        // Events for other files are skipped by comparing local paths. Status 1 shows the local
        // image and stores the remote address, and status 2 clears headPic. Both statuses hide the
        // loading indicator.
        if (info != null && path.equals(info.getLocalPath())) {
            if (info.getStatus() == 1) {
                dissLoading();
                ImgMangeUtil.loadImage(this, path, headIv);
                // The remote address is built by prefixing the record's relative URL with this
                // fixed base.
                String baseUrl = "http://oss.school-app.example/";
                headPic = baseUrl + info.getUrl();
            } else if (info.getStatus() == 2) {
                dissLoading();
                headPic = "";
            }
        }
    }

    /**
     * Sends the account's user and garden ids, the device code, the child fields, the avatar and
     * the first guardian's phone as POST parameters. Loading is shown in onStart and hidden in
     * onFinish.
     */
    private void addStu(String clsId, String chName, String enName, String idCard, String birthDay, String sex, String relation, String userTel) {
        String userId = "";
        String gdnId = "";
        // If there is no login data or current user, userId and gdnId are sent as empty strings.
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }

        String url = "https://api.school-app.example/gdn/stu/add";
        Map<String, String> params = new HashMap<>();
        params.put("gdnId", gdnId);
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));

        params.put("clsId", clsId);
        params.put("chName", chName);
        params.put("enName", enName);
        params.put("idCard", idCard);
        params.put("birthDay", birthDay);
        params.put("sex", sex);
        params.put("relation", relation);
        params.put("userHead", headPic);
        params.put("userTel", userTel);

        RequestOption option = new RequestOption();
        option.url = url;
        option.params = params;

        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String result, String extra) {
                BaseResponseBean responseBean = GsonUtil.GsonToBean(result, BaseResponseBean.class);
                // "000000" is treated as success. The refresh event tagged "modify_child" lets
                // other screens reload before this one finishes. Any other code only shows the
                // server message.
                if (responseBean != null && "000000".equals(responseBean.getCode())) {
                    EventBus.getDefault().post(new PublicEvent<String>("modify_child", PublicEvent.EventType.REFRESH));
                    Toast.makeText(AddOneChildActivity.this, "" + responseBean.getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                } else if (responseBean != null) {
                    Toast.makeText(AddOneChildActivity.this, "" + responseBean.getMessage(), Toast.LENGTH_SHORT).show();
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
