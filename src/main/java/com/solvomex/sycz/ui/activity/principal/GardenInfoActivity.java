/*
 * Shows the current garden's profile (name, address, phone list and logo), loaded from the server,
 * and saves each edit back at once. Name edits come from an input dialog. The address comes from a
 * POI search screen as a PoiItem event. Phone numbers are added or removed through adapter item
 * clicks. A logo goes through a permission request, the Matisse picker, UploadService and an
 * upload-status event. Every edit ends in modifySchoolInfo, which posts the whole form and, on
 * success, calls getSchoolInfo to reload and repaint the views. The phone list, origiLogo and path
 * are state shared between these callbacks, and EventBus is registered for the activity's
 * lifetime.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.amap.api.services.core.PoiItem;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.PhoneNumberAdapter;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PhoneNumberInfo;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.GardenInfoBean;
import com.solvomex.sycz.db.DownUploadImgInfo;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.service.UploadService;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.activity.all.PoiAroundSearchActivity;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.ui.dialog.InputDialog;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ImgMangeUtil;
import com.solvomex.sycz.util.ListUtil;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Clicks, permission callbacks, the picker result and EventBus events all run on this activity.
 * They talk to each other only through its fields.
 */
public class GardenInfoActivity extends BaseTitleActivity implements View.OnClickListener {
    protected ImageView logoIv;
    protected LinearLayout logoEmptyLin;
    protected RelativeLayout logoClickRel;
    protected RelativeLayout logoRel;
    protected ImageView ewmIv;
    protected LinearLayout ewmEmptyLin;
    protected RelativeLayout ewmClickRel;
    protected RelativeLayout ewmRel;
    protected TextView ysmcTv;
    protected LinearLayout ysmcClickLin;
    protected RecyclerView recyclerView;
    protected TextView lxfsTipTv;
    protected ImageView ysdzTipIv;
    protected RelativeLayout ysdzClickRel;
    protected TextView ysdzTv;
    protected TextView ysdzTipTv;
    protected TextView lxfsTv;
    protected ImageView logoIvNew;
    protected TextView logoTv;
    protected RelativeLayout logoRelNew;

    /**
     * Backs the phone adapter. Saved numbers have button status 1, and a placeholder entry (status
     * 0, empty number) opens the add dialog. The whole list, placeholder included, is joined into
     * gdnTels.
     */
    List<PhoneNumberInfo> mPhoneNumList = new ArrayList<>();
    PhoneNumberAdapter phoneNumberAdapter;
    /**
     * Logo value from the last successful load, null before it. modifySchoolInfo resends it when
     * no new logo is passed, so name, address or phone edits keep the current logo.
     */
    private String origiLogo;

    public static void startTo(Context context) {
        Intent intent = new Intent(context, GardenInfoActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int setLayout() {
        return R.layout.activity_garden_info;
    }

    /**
     * EventBus is registered before any request so upload and POI events are caught. initData runs
     * before initAdapter so the placeholder is present when the adapter binds.
     */
    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        setTtle("园所资料");
        initView();
        initData();
        initAdapter();
        getSchoolInfo();
    }

    @Override
    public void onClick(View view) {
        // Reset on every click, so only a logo_rel_new click (which sets 1) sends a later picked
        // image to the logo branch of dealReciveImg.
        ADD_LOGO_EWM = 0;
        if (view.getId() == R.id.logo_click_rel || view.getId() == R.id.ewm_click_rel) {
        } else if (view.getId() == R.id.ysmc_click_lin) {
            // The dialog result is written into the name view first, because modifySchoolInfo
            // reads the form from the views. The empty argument means keep origiLogo.
            new InputDialog(this, "园所名称", InputDialog.Type.STR, result -> {
                this.ysmcTv.setText(result);
                modifySchoolInfo("");
            }).show();
        } else if (view.getId() == R.id.ysdz_click_rel) {
            // Only asks for permissions here; the chosen address arrives later through
            // onEvent(PoiItem).
            requestLoc();
        } else if (view.getId() == R.id.logo_rel_new) {
            ADD_LOGO_EWM = 1;
            choosePic();
        }
    }

    private void initView() {
        logoRel = (RelativeLayout) findViewById(R.id.logo_rel);
        logoClickRel = (RelativeLayout) findViewById(R.id.logo_click_rel);
        logoClickRel.setOnClickListener(this);
        ewmRel = (RelativeLayout) findViewById(R.id.ewm_rel);
        ewmClickRel = (RelativeLayout) findViewById(R.id.ewm_click_rel);
        ewmClickRel.setOnClickListener(this);
        ysmcTv = (TextView) findViewById(R.id.ysmc_tv);
        ysmcClickLin = (LinearLayout) findViewById(R.id.ysmc_click_lin);
        ysmcClickLin.setOnClickListener(this);
        ysdzTipTv = (TextView) findViewById(R.id.ysdz_tip_tv);
        ysdzTv = (TextView) findViewById(R.id.ysdz_tv);
        ysdzTipIv = (ImageView) findViewById(R.id.ysdz_tip_iv);
        ysdzClickRel = (RelativeLayout) findViewById(R.id.ysdz_click_rel);
        ysdzClickRel.setOnClickListener(this);
        lxfsTipTv = (TextView) findViewById(R.id.lxfs_tip_tv);
        logoEmptyLin = (LinearLayout) findViewById(R.id.logo_empty_lin);
        logoIv = (ImageView) findViewById(R.id.logo_iv);
        ewmEmptyLin = (LinearLayout) findViewById(R.id.ewm_empty_lin);
        ewmIv = (ImageView) findViewById(R.id.ewm_iv);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        logoIvNew = (ImageView) findViewById(R.id.logo_iv_new);
        logoTv = (TextView) findViewById(R.id.logo_tv);
        logoRelNew = (RelativeLayout) findViewById(R.id.logo_rel_new);
        logoRelNew.setOnClickListener(this);

    }

    /**
     * A child click on a status 1 entry removes it and saves. A click on any other entry (the
     * placeholder) asks for a number, inserts it at index 0 with status 1, and saves.
     */
    private void initAdapter() {
        phoneNumberAdapter = new PhoneNumberAdapter(mPhoneNumList);
        recyclerView.setAdapter(phoneNumberAdapter);
        phoneNumberAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Guards against a position past the end of the list, which would make get(position)
            // throw.
            if (adapter.getData().size() <= position) {
                return;
            }
            if (((PhoneNumberInfo) adapter.getData().get(position)).getButtonStatus() == 1) {
                adapter.getData().remove(position);
                adapter.notifyDataSetChanged();
                modifySchoolInfo("");
                return;
            }
            new InputDialog(this, "联系方式", InputDialog.Type.STR, result1 -> {
                if (TextUtils.isEmpty(result1)) {
                    return;
                }
                // The number is accepted if either pattern matches. For example, 13912345678
                // passes isMobile and 010-62345678 passes isFixedPhone. Empty input was already
                // dropped above.
                if (!isFixedPhone(result1) && !isMobile(result1)) {
                    Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                PhoneNumberInfo numberInfo = new PhoneNumberInfo();
                numberInfo.setButtonStatus(1);
                numberInfo.setPhoneNum(result1);
                this.mPhoneNumList.add(0, numberInfo);
                adapter.notifyDataSetChanged();
                modifySchoolInfo("");
            }).show();
        });
    }


    /**
     * The length check rejects anything other than 11 characters before compiling the regex. The
     * regex needs a known three-digit prefix such as 139 followed by exactly eight digits.
     */
    public boolean isMobile(String mobile) {
        if (mobile.length() != 11) {
            return false;
        }

        String regex = "^((13[0-9])|(14[579])|(15([0-3]|[5-9]))|(166)|(17[0135678])|(18[0-9])|(19[0-9]))\\d{8}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(mobile);
        return m.matches();
    }


    /**
     * Pattern.matches needs the whole string to match. One branch starts with "(86)" or "(+86)",
     * the other with an optional "86" or "86-". Then comes an optional area code (0 plus 2–3
     * digits, optional dash), a local part starting 2–9 of 7 or 8 digits, and an optional dash
     * with 1–4 digits, e.g. 010-62345678-12.
     */
    public boolean isFixedPhone(String mobile) {
        String regex = "(?:(\\(\\+?86\\))(0[0-9]{2,3}\\-?)?([2-9][0-9]{6,7})+(\\-[0-9]{1,4})?)|(?:(86-?)?(0[0-9]{2,3}\\-?)?([2-9][0-9]{6,7})+(\\-[0-9]{1,4})?)";
        return Pattern.matches(regex, mobile);
    }

    /**
     * Adds the placeholder that the adapter click listener treats as the add entry, since its
     * status is not 1. getSchoolInfo calls this again after clearing the list.
     */
    private void initData() {
        PhoneNumberInfo phoneNumberInfo = new PhoneNumberInfo();
        phoneNumberInfo.setButtonStatus(0);
        phoneNumberInfo.setPhoneNum("");
        mPhoneNumList.add(phoneNumberInfo);
    }

    /**
     * Request code 105 routes the outcome to doSomething or doFailSomething through
     * PermissionGen's annotations.
     */
    private void choosePic() {
        PermissionGen.with(this)
                .addRequestCode(105)
                .permissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .request();
    }


    private void requestLoc() {
        PermissionGen.with(this)
                .addRequestCode(101)
                .permissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .request();
    }

    /**
     * Without this forwarding, PermissionGen never calls the annotated success and fail methods.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 105)
    public void doSomething() {
        pickOneImage();
    }

    @PermissionFail(requestCode = 105)
    public void doFailSomething() {
        openSetting();
    }


    /**
     * Opens the POI search; the selected place comes back as a PoiItem event, not as an activity
     * result.
     */
    @PermissionSuccess(requestCode = 101)
    public void doLocSomething() {
        PoiAroundSearchActivity.startTo(this, "请选择园所地址");
    }

    @PermissionFail(requestCode = 101)
    public void doLocFailSomething() {
        openSetting();
    }

    /**
     * Shows a toast, then opens this app's system details page so the user can grant the denied
     * permissions by hand.
     */
    private void openSetting() {
        Toast.makeText(this, "权限打开失败，请允许软件获取相应的权限！", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    /**
     * IMAGE_PICKER is the Matisse request code checked in onActivityResult. ADD_LOGO_EWM picks
     * where a picked image goes: 1 for the logo, 2 for the ewm views.
     */
    int IMAGE_PICKER = 0;
    int ADD_LOGO_EWM = 0;

    /**
     * One image at most; camera capture is enabled. The FileProvider authority package name +
     * ".fileprovider" has to match a provider declared with that authority for capture to work.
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
        // A cancelled pick is ignored silently. An OK result with no data or another request code
        // shows the no-image toast.
        if (resultCode == RESULT_OK) {
            if (data != null && requestCode == IMAGE_PICKER) {
                final List<Uri> mSelected = Matisse.obtainResult(data);
                dealReciveImg(mSelected);
            } else {
                Toast.makeText(this, "没有获取到图片数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Local path of the last picked image. onEvent compares upload events against it, so events
     * for other uploads are ignored.
     */
    String path;

    private void dealReciveImg(List<Uri> mSelected) {
        if (ListUtil.isNull(mSelected)) return;
        // Only the first Uri is used, matching maxSelectable(1) in the picker.
        path = UriUtil.getRealPathFromUri(this, mSelected.get(0));
        if (ADD_LOGO_EWM == 1) {
            // The local file is shown as a preview at once, before the upload finishes and the
            // server copy is saved.
            ImgMangeUtil.loadImage(this, path, logoIvNew);
            startUpload(path);
        } else if (ADD_LOGO_EWM == 2) {
            ewmEmptyLin.setVisibility(View.GONE);
            ewmIv.setVisibility(View.VISIBLE);
            ImgMangeUtil.loadImage(this, path, ewmIv);
        }
    }

    /**
     * The loading dialog shown here is dismissed in onEvent(DownUploadImgInfo) when status 1 or 2
     * comes back for this path.
     */
    private void startUpload(String locPath) {
        DownUploadImgInfo info = new DownUploadImgInfo();
        info.setStatus(4);
        info.setFrom(2);
        String url = Mange.getSerUrlByName(2, locPath);
        info.setUrl(url);
        info.setLocalPath(locPath);
        showLoading();
        UploadService.startUploadService(this, info, false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Status 1 joins the server prefix with the returned url and saves it as the new logo. Status
     * 2 only hides the loading dialog. Any other status is ignored and leaves it showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownUploadImgInfo info) {
        if (info == null || path == null || !path.equals(info.getLocalPath())) return;
        if (info.getStatus() == 1) {//上传成功
            dissLoading();
            String serUrl = "http://media.school.example/";
            modifySchoolInfo(serUrl + info.getUrl());
        } else if (info.getStatus() == 2) {
            dissLoading();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PoiItem poiItem) {
        ysdzTv.setText(poiItem.getSnippet());
        modifySchoolInfo("");
    }

    /**
     * Builds the full form from the current views and list. Missing login data leaves gdnId and
     * userId empty, and gdnCoord and gdnCity are always sent empty. An empty logo argument sends
     * origiLogo instead.
     */
    private void modifySchoolInfo(String logo) {
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String curentGdnId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            if (loginData.getCurrentUserInfo().getCurentGdnBean() != null) {
                curentGdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            }
        }
        // The placeholder is joined too. For example, entries "13912345678" and the placeholder
        // give "13912345678,".
        String telphone = Stream.of(mPhoneNumList).map(l -> l.getPhoneNum()).collect(Collectors.joining(","));
        Map<String, Object> params = new HashMap<>();
        params.put("gdnId", curentGdnId);
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        // The name is read once here, so the success callback broadcasts the name that was sent,
        // not whatever the view shows later.
        String gdnName = ysmcTv.getText().toString();
        params.put("gdnName", gdnName);
        params.put("gdnTels", telphone);
        if (TextUtils.isEmpty(logo)) {
            params.put("gdnLogo", origiLogo);
        } else {
            params.put("gdnLogo", logo);
        }
        params.put("gdnAddr", ysdzTv.getText().toString());
        params.put("gdnCoord", "");
        params.put("gdnCity", "");

        RequestOption option = new RequestOption();
        option.url = "https://api.school.example/gdn/gdnInfo/modify";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String body, String extra) {
                BaseResponseBean dataBean = GsonUtil.GsonToBean(body, BaseResponseBean.class);
                // Only the success code counts as saved. Other codes just toast the message, and
                // an unparsable body is ignored. A new logo is broadcast before the reload.
                if (dataBean != null && "000000".equals(dataBean.getCode())) {
                    Toast.makeText(GardenInfoActivity.this, "" + dataBean.getMessage(), Toast.LENGTH_SHORT).show();
                    if (!TextUtils.isEmpty(logo)) {
                        sendLogo(logo,gdnName);
                    }
                    getSchoolInfo();
                } else if (dataBean != null) {
                    Toast.makeText(GardenInfoActivity.this, "" + dataBean.getMessage(), Toast.LENGTH_SHORT).show();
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
     * Fetches the profile. On success it rebuilds the phone list, fills the name, address and a
     * 300x300 logo thumbnail, stores origiLogo and broadcasts the logo and name.
     */
    private void getSchoolInfo() {
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String curentGdnId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            if (loginData.getCurrentUserInfo().getCurentGdnBean() != null) {
                curentGdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("gdnId", curentGdnId);
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));

        RequestOption option = new RequestOption();
        option.url = "https://api.school.example/gdn/gdnInfo/view";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String body, String extra) {
                GardenInfoBean gardenInfoBean = GsonUtil.GsonToBean(body, GardenInfoBean.class);
                if (gardenInfoBean != null && "000000".equals(gardenInfoBean.getReturnCode())) {
                    // Clearing and re-adding the placeholder stops every reload after a save from
                    // stacking duplicate numbers. Server numbers are appended after the
                    // placeholder.
                    if (ListUtil.isNotNull(mPhoneNumList)) {
                        mPhoneNumList.clear();
                        initData();
                    }
                    if (gardenInfoBean.getResult() != null) {
                        ysmcTv.setText(StringUtil.getString(gardenInfoBean.getResult().getGdnName()));
                        ysdzTv.setText(StringUtil.getString(gardenInfoBean.getResult().getGdnAddr()));
                        if (!TextUtils.isEmpty(gardenInfoBean.getResult().getGdnTels())) {
                            // The tels string is split by ListUtil.dividerString, and empty pieces
                            // are skipped.
                            List<String> numList = ListUtil.dividerString(gardenInfoBean.getResult().getGdnTels());
                            for (int i = 0; i < numList.size(); i++) {
                                if (!TextUtils.isEmpty(numList.get(i))) {
                                    PhoneNumberInfo numberInfo = new PhoneNumberInfo();
                                    numberInfo.setPhoneNum(numList.get(i));
                                    numberInfo.setButtonStatus(1);
                                    mPhoneNumList.add(numberInfo);
                                }
                            }
                        }
                        String urlImg = Mange.getThumbnailUrl(gardenInfoBean.getResult().getGdnLogo(), 300, 300, 0);
                        ImgMangeUtil.loadImage(GardenInfoActivity.this, urlImg, logoIvNew);
                        // Saved so later non-logo edits resend the same logo value the server
                        // returned.
                        origiLogo = gardenInfoBean.getResult().getGdnLogo();
                        sendLogo(origiLogo,gardenInfoBean.getResult().getGdnName());
                    }
                    if (phoneNumberAdapter != null) {
                        phoneNumberAdapter.notifyDataSetChanged();
                    }
                } else if (gardenInfoBean != null) {
                    Toast.makeText(GardenInfoActivity.this, "" + gardenInfoBean.getReturnMsg(), Toast.LENGTH_SHORT).show();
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
     * Posts a "logo_change" PublicEvent whose list holds the logo at index 0 and the name at index
     * 1. Subscribers read it by that position.
     */
    private void sendLogo(String logo,String gardName) {
        PublicEvent<List<String>> event = new PublicEvent<>("logo_change", PublicEvent.EventType.DATA);
        List<String> byteList = new ArrayList<>();
        byteList.add(logo);
        byteList.add(gardName);
        event.setT(byteList);
        EventBus.getDefault().post(event);
    }
}
