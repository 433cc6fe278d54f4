/*
 * Shows one student's collection indicators for a category and saves changes back to the server,
 * either as text answers from 1 to 8 or as up to two photos per indicator. startTo packs the
 * category id, student id, student name and mode into the intent; onActivityCreate reads them,
 * builds the views and adapter, and loads rows with getList. In text mode the user taps answers
 * and submits with the button. In photo mode a tap goes through the permission request, the image
 * picker, UploadService and the EventBus onEvent callback, which adds the returned addresses and
 * submits on its own once every upload in the batch has finished or failed. mList is shared by the
 * adapter, the submit code and the upload callbacks, and chooseIndex records which row the new
 * photos belong to.
 */
package com.solvomex.sycz.ui.activity.teacher;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.SingleCollectionAdapter;
import com.solvomex.sycz.adapter.SingleCollectionPhotoAdapter;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.SignleCollectBean;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.DataSingleBean;
import com.solvomex.sycz.db.DownUploadImgInfo;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.service.UploadService;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.activity.all.CollectHelpActivity;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.ui.base.pop.BasePopWindow;
import com.solvomex.sycz.ui.pop.DataCollectTipPopWindow;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.solvomex.sycz.util.StringUtil;
import com.solvomex.sycz.util.UriUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import de.mrapp.android.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DataSingleCollectActivity extends BaseTitleActivity implements View.OnClickListener {
    protected RecyclerView recyclerView;
    protected Button conBtn;
    /**
     * Rows shown by the adapter; getList clears and refills this same instance rather than
     * replacing it, so the adapter built from it in initAdapter keeps seeing the current rows.
     */
    List<SignleCollectBean> mList = new ArrayList<>();
    /**
     * Either SingleCollectionAdapter or SingleCollectionPhotoAdapter, chosen once in initAdapter
     * from the text flag.
     */
    BaseQuickAdapter mAdapter;
    RefreshLayout refreshLayout;

    /**
     * Built on the first long press that has a matching description line, then reused for later
     * ones.
     */
    DataCollectTipPopWindow popWindow;

    String dcCateId;
    String stuId;
    String stuName;
    /**
     * Read in onActivityCreate with a default of true, so a launch without the extra opens in text
     * mode.
     */
    boolean text;//true 文本 false 图片

    /**
     * The extra keys written here must match the ones onActivityCreate reads back.
     */
    public static void startTo(Context context, String dcCateId, String stuId, String stuName, boolean text) {
        Intent intent = new Intent(context, DataSingleCollectActivity.class);
        intent.putExtra("catId", dcCateId);
        intent.putExtra("stuId", stuId);
        intent.putExtra("stuName", stuName);
        intent.putExtra("text", text);
        context.startActivity(intent);
    }

    @Override
    protected void onBackClick(View v) {
        // Asks for confirmation only when isUserChangeData reports edits; confirming finishes the
        // screen without submitting.
        if (isUserChangeData()) {
            new MaterialDialog.Builder(DataSingleCollectActivity.this).
                    setMessage("确认放弃提交已修改的数据？")
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("取消", null).
                    setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            finish();
                        }
                    }).create().show();
        } else {
            super.onBackClick(v);
        }
    }

    @Override
    public void onBackPressed() {
        // Same guard as onBackClick, applied to the system back key.
        if (isUserChangeData()) {
            new MaterialDialog.Builder(DataSingleCollectActivity.this).
                    setMessage("确认放弃提交已修改的数据？")
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("取消", null).
                    setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            finish();
                        }
                    }).create().show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Text mode counts a row as edited when userValue is non-zero, since getClickViewAnswer gives
     * 1 to 8 for the answer views and 0 otherwise. Photo mode relies on the changeUrls flag, which
     * is set by a delete or an upload. An empty list gives false in both modes.
     */
    private boolean isUserChangeData() {
        if (text) {
            return Stream.of(mList).anyMatch(value -> value.getUserValue() != 0);
        } else {
            return Stream.of(mList).anyMatch(value -> value.isChangeUrls());
        }
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Registration is needed so that onEvent receives upload results; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        dcCateId = getIntent().getStringExtra("catId");
        stuName = getIntent().getStringExtra("stuName");
        stuId = getIntent().getStringExtra("stuId");
        text = getIntent().getBooleanExtra("text", true);
        setTtle(stuName);
        // Sets the help icon on the right title view; tapping it opens CollectHelpActivity with
        // the argument "0".
        getRightView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.personal_myhelp, 0);
        getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollectHelpActivity.startTo(DataSingleCollectActivity.this, "0");
            }
        });
        // initView must run before initAdapter, which attaches the adapter to recyclerView, and
        // the adapter must exist before getList's response reaches mAdapter.
        initView();
        initRefreshView();
        initAdapter();
        getList();
    }

    private void initRefreshView() {
        refreshLayout = findViewById(R.id.swipe_container);
        // Pull-to-refresh reloads the whole list; getList's onFinish then ends the refresh
        // animation.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getList();
            }
        });
    }

    private void initView() {

        recyclerView = findViewById(R.id.base_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        conBtn = findViewById(R.id.conBtn);
        conBtn.setOnClickListener(this);
        conBtn.setText("提交数据");
        // Photo mode hides the button. Submits there are started by code calling onClick(conBtn)
        // after a delete or after uploads finish.
        if (!text) {
            conBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.conBtn:
                // Posts only when something changed; otherwise it shows a toast and sends no
                // request.
                if (isUserChangeData()) {
                    postList();
                } else {
                    Toast.makeText(DataSingleCollectActivity.this, "没有需要提交的数据", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void initAdapter() {
        if (text) {
            mAdapter = new SingleCollectionAdapter(mList);
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Stores the tapped answer as 1 to 8 in userValue. A child view that is not
                    // text_1 to text_8 stores 0, which undoes the row's edit.
                    SignleCollectBean bean = (SignleCollectBean) adapter.getData().get(position);
                    TextView tv1 = (TextView) view;
                    bean.setUserValue(getClickViewAnswer(view));
                    adapter.notifyDataSetChanged();
                }
            });


            mAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
                @Override
                public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                    SignleCollectBean bean = (SignleCollectBean) adapter.getData().get(position);
                    TextView tv1 = (TextView) view;
                    // The description holds one line per answer, and the pre-decrement in the size
                    // check turns the answer number into a zero-based line index. For example, a
                    // description of "a\nb\nc" with text_3 pressed gives index 2 and shows "c".
                    int index = getClickViewAnswer(view);
                    if (bean != null && !TextUtils.isEmpty(bean.getDesc())) {
                        List<String> list = Arrays.asList(bean.getDesc().split("\\n"));
                        if (ListUtil.isNotNull(list) && list.size() > --index) {
                            String desc = list.get(index);
                            // The popup is anchored to the first pressed view and reused
                            // afterwards; show receives the current view and text each time.
                            if (popWindow == null)
                                popWindow = (DataCollectTipPopWindow) new DataCollectTipPopWindow().
                                        CreatePopupWindow(DataSingleCollectActivity.this, tv1,
                                        0, BasePopWindow.ShowMethod.AsDropDown.ordinal(), 0, 0);
                            popWindow.show(tv1, desc);
                        }
                    }
                    return false;
                }
            });
        } else {
            mAdapter = new SingleCollectionPhotoAdapter(mList);
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // The delete buttons carry their row index in mList as a view tag. After
                    // confirmation the photo is removed, the row is marked changed, and
                    // onClick(conBtn) submits at once because isUserChangeData is now true.
                    if (view.getId() == R.id.point_img_1_delete || view.getId() == R.id.point_img_2_delete) {
                        new MaterialDialog.Builder(DataSingleCollectActivity.this).
                                setTitle("请注意")
                                .setMessage("你将要删除此照片, 是否继续?")
                                .setNegativeButton("取消", null).
                                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        int tagIndex = Integer.parseInt(view.getTag().toString());
                                        mList.get(tagIndex).getSerUrls().remove(position);
                                        mList.get(tagIndex).setChangeUrls(true);
                                        mAdapter.notifyDataSetChanged();
                                        DataSingleCollectActivity.this.onClick(conBtn);
                                    }
                                }).show();
                    } else {
                        // Remembers the row in chooseIndex so that doSomething and onEvent know
                        // where new photos go, and stops early if the row already holds two.
                        chooseIndex = position;
                        if (mList.get(position).getSerUrls().size() >= 2) {
                            Toast.makeText(DataSingleCollectActivity.this, "最多只能添加2张照片", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        choosePic();
                    }
                }
            });
        }
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Maps text_1 to text_8 to the answer numbers 1 to 8; any other id gives 0, which the rest of
     * the class treats as no answer.
     */
    private int getClickViewAnswer(View view) {
        int index = 0;
        switch (view.getId()) {
            case R.id.text_1:
                index = 1;
                break;
            case R.id.text_2:
                index = 2;
                break;
            case R.id.text_3:
                index = 3;
                break;
            case R.id.text_4:
                index = 4;
                break;
            case R.id.text_5:
                index = 5;
                break;
            case R.id.text_6:
                index = 6;
                break;
            case R.id.text_7:
                index = 7;
                break;
            case R.id.text_8:
                index = 8;
                break;
        }
        return index;
    }

    /**
     * 获取列表
     */
    private void getList() {
        // If no login data or current user is present, userId and gdnId are sent as empty strings.
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String gdnId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }
        Map<String, String> params = new HashMap<>();
        params.put("gdnId", gdnId);
        params.put("userId", userId);
        // Adds the device identifier from DeviceUtil to every request, as postList also does.
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        params.put("stuId", stuId);
        params.put("dcCateId", dcCateId);
        RequestOption option = new RequestOption();
        // The load endpoint depends on the mode, and so does the field read from each item below:
        // a value for text mode, image addresses for photo mode.
        option.url = text ? "https://api.school.example/eva/dcIndList/byStu" : "https://api.school.example/eva/img/indImgbyStu";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // Loading is shown here and dismissed in onFinish.
                showLoading();
            }

            @Override
            public void onSuccess(String data, String msg) {
                DataSingleBean bean = GsonUtil.GsonToBean(data, DataSingleBean.class);
                // Rows are replaced only when the response parses and its return code matches the
                // expected value, so a failed or unparsable reply leaves the old rows on screen.
                if (bean != null && "000000".equals(bean.getReturnCode())) {
                    mList.clear();
                    if (bean.getResult() != null && ListUtil.isNotNull(bean.getResult().getList())) {
                        for (int i = 0; i < bean.getResult().getList().size(); i++) {
                            // Each reload builds fresh beans, so edits and changeUrls flags held
                            // on the old beans are dropped.
                            SignleCollectBean bean1 = new SignleCollectBean();
                            // Appending "" turns the indicator id into the string that postList
                            // later joins or puts in the JSON.
                            bean1.setOpId(bean.getResult().getList().get(i).getDcIndId() + "");
                            bean1.setOpName(bean.getResult().getList().get(i).getDcIndName());
                            if (text) {
                                // An empty value becomes 0; a non-numeric value makes
                                // Integer.parseInt throw NumberFormatException.
                                bean1.setSerValue(TextUtils.isEmpty(bean.getResult().getList().get(i).getDcIndVal()) ?
                                        0 : Integer.parseInt(bean.getResult().getList().get(i).getDcIndVal()));
                                bean1.setDesc(bean.getResult().getList().get(i).getBhvDesc());
                            } else {
                                if (StringUtil.isEmpty(bean.getResult().getList().get(i).getImgUrls())) {
                                    bean1.setSerUrls(new ArrayList<>());
                                } else {
                                    List<String> serUrls = new ArrayList<>();
                                    // The pattern escapes "|" because split takes a regex, so
                                    // "a.jpg|b.jpg" gives two entries. The entries are copied into
                                    // an ArrayList because Arrays.asList is fixed-size, and later
                                    // add and remove calls on serUrls would throw on it.
                                    serUrls.addAll(Arrays.asList(bean.getResult().getList().get(i).getImgUrls().split("\\|")));
                                    bean1.setSerUrls(serUrls);
                                }
                            }
                            mList.add(bean1);
                        }
                    }
                    // The empty layout is set only when the successful reply has no rows.
                    if (ListUtil.isNull(mList)) {
                        mAdapter.setEmptyView(R.layout.empty_rcv, recyclerView);
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (bean != null) {
                    // A reply that cannot be parsed at all shows nothing.
                    Toast.makeText(DataSingleCollectActivity.this, bean.getReturnMsg() + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                // Called whether or not a pull-to-refresh started the load, so the refresh
                // indicator always stops.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(true);
                }
                dissLoading();
            }

            @Override
            public void onError(Response<String> response) {

            }
        };
        OkHttpUtil.post(option);

    }

    /**
     * 提交数据
     * dcInds: [{"dcIndId":"1","imgUrls":"图片url|图片url"},{"dcIndId":"2","imgUrls":""}]
     */
    private void postList() {
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String gdnId = "";
        // Fills the same identity parameters as getList, with empty strings when there is no
        // login.
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }
        Map<String, String> params = new HashMap<>();
        params.put("gdnId", gdnId);
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        if (text) {
            // Text mode sends two comma-joined lists in mList order, using userValue when it is
            // set and serValue otherwise. For example, ids 11 and 12 with user answer 3 and an
            // unchanged server value 2 give dcIndIds "11,12" and dcIndVals "3,2".
            String dcIndIds = Stream.of(mList).map(value -> value.getOpId()).collect(Collectors.joining(","));
            String dcIndVals = Stream.of(mList).map(value -> {
                if (value.getUserValue() != 0) {
                    return value.getUserValue() + "";
                } else {
                    return value.getSerValue() + "";
                }
            }).collect(Collectors.joining(","));
            params.put("dcIndIds", dcIndIds);
            params.put("dcIndVals", dcIndVals);
        } else {
            // Photo mode sends every row, not only the changed ones, as a JSON array of {dcIndId,
            // imgUrls}. A row with no photos sends an empty imgUrls string.
            List<Map<String, String>> list = new ArrayList<>();
            for (SignleCollectBean bean : mList) {
                String imgUrls = Stream.of(bean.getSerUrls()).map(value -> value).collect(Collectors.joining("|"));
                Map<String, String> map = new HashMap<>();
                map.put("dcIndId", bean.getOpId());
                map.put("imgUrls", imgUrls);
                list.add(map);
            }
            Gson gson = new Gson();
            params.put("dcInds", gson.toJson(list));
        }
        params.put("stuId", stuId);
        params.put("dcCateId", dcCateId);
        RequestOption option = new RequestOption();
        option.url = text ? "https://api.school.example/eva/dc/byStu" : "https://api.school.example/eva/img/imgByStu";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String data, String msg) {
                BaseResponseBean bean = GsonUtil.GsonToBean(data, BaseResponseBean.class);
                // This response type uses getCode and getMessage, unlike DataSingleBean's
                // getReturnCode in getList.
                if (bean != null && "000000".equals(bean.getCode())) {
                    Toast.makeText(DataSingleCollectActivity.this, bean.getMessage() + "", Toast.LENGTH_SHORT).show();

                    // Broadcasts a refresh event for other subscribers and then reloads, which
                    // replaces the beans and so clears the edit state that isUserChangeData
                    // checks.
                    PublicEvent event = new PublicEvent<>("collect_finsh", PublicEvent.EventType.REFRESH);
                    EventBus.getDefault().post(event);
                    getList();
                } else if (bean != null) {
                    Toast.makeText(DataSingleCollectActivity.this, bean.getMessage() + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                // Only hides loading; the reload started by a successful post shows and hides its
                // own.
                dissLoading();
            }

            @Override
            public void onError(Response<String> response) {
            }
        };
        OkHttpUtil.post(option);
    }

    /**
     * -1 means no row has been chosen yet; doSomething ignores permission results until a row sets
     * it.
     */
    private int chooseIndex = -1;

    private void choosePic() {
        // Request code 105 links this request to the @PermissionSuccess and @PermissionFail
        // handlers below.
        PermissionGen.with(DataSingleCollectActivity.this).addRequestCode(105)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding the result to PermissionGen is what makes the annotated handlers run.
        PermissionGen.onRequestPermissionsResult(DataSingleCollectActivity.this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 105)
    public void doSomething() {
        if (chooseIndex > -1) {
            // Passes the row's current photo count; pickOneImage turns it into the number of free
            // slots.
            pickOneImage(mList.get(chooseIndex).getSerUrls().size());
        }
    }

    @PermissionFail(requestCode = 105)
    public void doFailSomething() {
        // After a denial, shows a toast and opens this app's system settings page so the user can
        // grant the permissions there.
        openSetting();
    }

    private void openSetting() {
        Toast.makeText(DataSingleCollectActivity.this, "权限打开失败，请允许软件获取相应的权限！", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Request code for the picker; onActivityResult matches results against it.
     */
    int IMAGE_PICKER = 0x0;


    private void pickOneImage(int index) {
        // Free slots are 2 minus the existing photos, so a row with one photo allows one more
        // pick; a full row only shows a toast.
        int canCount = 2 - index;
        if (canCount == 0) {
            Toast.makeText(DataSingleCollectActivity.this, "最多只能添加2张照片", Toast.LENGTH_SHORT).show();
        } else {
            Matisse.from(this)
                    .choose(MimeType.ofImage(), false)
                    .countable(true)
                    .maxSelectable(canCount)
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, getApplicationContext().getPackageName() + ".fileprovider"))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngine())
                    .showSingleMediaType(true)
                    .theme(R.style.Matisse_Zhihu)
                    .forResult(IMAGE_PICKER);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes and cancelled picks.
        if (requestCode == IMAGE_PICKER && resultCode == RESULT_OK) {
            List<Uri> mSelected = Matisse.obtainResult(data);
            Log.d("xlxl", "mSelected: " + mSelected);
            if (mSelected != null && !mSelected.isEmpty()) {
                // This loading indicator stays up until onEvent sees every upload in the batch
                // finish or fail.
                showLoading();
                // Clearing the list limits onEvent's completion check to this batch.
                uploadUrlList.clear();
                for (int i = 0; i < mSelected.size(); i++) {
                    startUpload(UriUtil.getRealPathFromUri(this, mSelected.get(i)));
                }
            }
        }
    }

    List<DownUploadImgInfo> uploadUrlList = new ArrayList<>();

    private void startUpload(String localUrl) {
        DownUploadImgInfo info = new DownUploadImgInfo();
        // Starts with status 4, which onEvent's completion check does not count as finished, so
        // the batch stays pending until the service reports back.
        info.setStatus(4);
        info.setFrom(2);
        info.setUrl(Mange.getSerUrlByName(2, localUrl));
        info.setLocalPath(localUrl);
        uploadUrlList.add(info);
        // The upload runs in UploadService, and its results come back as DownUploadImgInfo events
        // handled by onEvent.
        UploadService.startUploadService(this, info, false);
    }


    // status 1: upload finished, status 2: upload failed
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownUploadImgInfo info) {
        if (info == null) return;
        for (int i = 0; i < uploadUrlList.size(); i++) {
            // Results are matched to this batch by local path. Status 1 adds the uploaded address,
            // with a fixed base prefix, to the row in chooseIndex and marks that row changed;
            // status 2 only records the failure.
            if (uploadUrlList.get(i).getLocalPath().contains(info.getLocalPath())) {
                if (info.getStatus() == 1) {
                    mList.get(chooseIndex).getSerUrls().add("http://oss.school.example/" + info.getUrl());
                    mList.get(chooseIndex).setChangeUrls(true);
                    mAdapter.notifyDataSetChanged();
                    uploadUrlList.get(i).setStatus(1);
                } else if (info.getStatus() == 2) {
                    uploadUrlList.get(i).setStatus(2);
                }
            }
        }
        // Once every batch entry is 1 or 2, hides loading and calls onClick(conBtn). That call
        // posts if any row changed, so if every upload failed and nothing else changed, it shows
        // the no-data toast instead.
        if (Stream.of(uploadUrlList).allMatch(value -> value.getStatus() == 1 ||
                value.getStatus() == 2)) {
            dissLoading();
            onClick(conBtn);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreate so that EventBus stops delivering to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_data_single_collect;
    }
}
