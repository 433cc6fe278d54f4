/*
 * Shows one indicator's records for every student of a class and lets the user change them in
 * bulk: a score from 1 to 8 per student when text is true, or up to two photos per student when it
 * is false. On start it loads the indicator list into two parallel lists, one for a horizontal
 * strip and one for a picker dialog, and loads the student rows for the selected indicator.
 * Switching indicators or pulling to refresh reloads the rows. Edits live on the AllCollectBean
 * rows as userValue or changeUrls, and back navigation and indicator switches ask for confirmation
 * while any edit exists. Scores are submitted with the button. Photos are picked through Matisse
 * after a permission request and uploaded by UploadService, whose results arrive as
 * DownUploadImgInfo events on EventBus and trigger an automatic submit.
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
import com.solvomex.sycz.adapter.AllCollectDataAdapter;
import com.solvomex.sycz.adapter.AllCollectPhotoDataAdapter;
import com.solvomex.sycz.adapter.AllPointAdapter;
import com.solvomex.sycz.bean.AllCollectBean;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.ObsvpointcodesBean;
import com.solvomex.sycz.bean.PointSection;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.DataAllCollectBean;
import com.solvomex.sycz.bean.net.ObservePointBean;
import com.solvomex.sycz.db.DownUploadImgInfo;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.listener.SelectPointListener;
import com.solvomex.sycz.service.UploadService;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.activity.all.CollectHelpActivity;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.ui.base.pop.BasePopWindow;
import com.solvomex.sycz.ui.dialog.SelectPointDialog;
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

public class DataAllCollectActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Pull-to-refresh container; its listener reloads only the student rows, without asking about
     * unsaved edits, and getList's onFinish ends the refresh animation.
     */
    RefreshLayout refreshLayout;

    protected RecyclerView obsRcv;
    protected RecyclerView childRcv;
    protected Button conBtn;
    protected TextView moreTv;

    /**
     * Indicators shown in the horizontal strip. These beans are separate instances from the ones
     * wrapped in mList, so selection flags must be kept in step on both lists.
     */
    List<ObsvpointcodesBean> obsvpointList = new ArrayList<>();

    /**
     * Student rows for the current indicator. Both adapters share this list, so it is cleared and
     * refilled in place rather than replaced.
     */
    List<AllCollectBean> allCollectDataList = new ArrayList<>();

    AllPointAdapter pointAdapter;
    BaseQuickAdapter allCollectDataAdapter;

    /**
     * Starts from the pointId extra and changes when the user picks another indicator. It is sent
     * as dcIndId and compared as a string with each dcIndId from the server.
     */
    String selectPointId = "";

    String classId = "";

    /**
     * True selects score mode (AllCollectDataAdapter, visible submit button); false selects photo
     * mode (AllCollectPhotoDataAdapter, button hidden). When the extra is missing, it defaults to
     * true.
     */
    boolean text;

    /**
     * Section list handed to SelectPointDialog. It is rebuilt on each successful indicator load,
     * and the data load also checks it when deciding whether to attach the empty view.
     */
    List<PointSection> mList = new ArrayList<>();


    /**
     * 启动当前Activity
     *
     */
    public static void startTo(Context context, String pointId, String classId,
                               boolean text) {
        // The extra keys pointId, classId and text must match the ones read back in
        // onActivityCreate.
        Intent intent = new Intent(context,
                DataAllCollectActivity.class);
        intent.putExtra("pointId", pointId);
        intent.putExtra("classId", classId);
        intent.putExtra("text", text);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_data_all_collect;
    }

    /**
     * Category of the selected indicator, sent as dcCateId on submit. It stays null until a
     * selection handler or moveToPosion sets it from a matching indicator, so a submit before the
     * indicator list arrives sends null.
     */
    private String selectCateId;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {

        // Registration is needed to receive DownUploadImgInfo upload results in onEvent. It is
        // undone in onDestroy.
        EventBus.getDefault().register(this);

        setTtle("批量采集");

        // A missing pointId extra would leave selectPointId null, and the equals calls on it in
        // changDialogListStatus and the indicator parsing need it non-null.
        selectPointId = getIntent().getStringExtra("pointId");
        classId = getIntent().getStringExtra("classId");
        text = getIntent().getBooleanExtra("text", true);

        getRightView().setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.mipmap.personal_myhelp, 0);
        getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollectHelpActivity.startTo(DataAllCollectActivity.this,selectPointId);
            }
        });


        initView();

        initRefreshView();

        initAdapter();

        // The two requests run independently. getList uses the indicator id from the intent, and
        // the indicator list later marks and scrolls to that same id through moveToPosion.
        getObservePointList();
        getList();

    }



    @Override
    protected void onBackClick(View v) {
        // While edits exist, back asks before finishing. The negative button has no listener, so
        // it only closes the dialog and the activity stays.
        if (isUserChangeData()){
            new MaterialDialog.Builder(this)
                    .setMessage("确认放弃提交已修改的数据？")
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .create()
                    .show();
        }else{
            super.onBackClick(v);
        }
    }

    @Override
    public void onBackPressed() {
        // Same confirmation as onBackClick, covering the hardware back key.
        if (isUserChangeData()){
            new MaterialDialog.Builder(this)
                    .setMessage("确认放弃提交已修改的数据？")
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .create()
                    .show();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.con_btn) {

            // In photo mode this button is hidden, and the method is called directly after a photo
            // delete or a finished upload. With no edits, it only shows a toast and nothing is
            // posted.
            if (isUserChangeData()){
                postList();
            }else{
                Toast.makeText(this,"没有需要提交的数据",Toast.LENGTH_SHORT).show();
            }

        } else if (v.getId() == R.id.more_tv) {
            showPointDialog();
        }
    }

    /**
     * Score mode counts a row as edited when userValue is non-zero (0 means untouched, see
     * getClickViewAnswer). Photo mode counts it as edited when changeUrls was set by a delete or
     * upload. Rows rebuilt by getList start unedited.
     */
    private boolean isUserChangeData(){
        if (text){
            return Stream.of(allCollectDataList).anyMatch(item -> item.getUserValue()!=0);
        }else{
            return Stream.of(allCollectDataList).anyMatch(item -> item.isChangeUrls());
        }
    }


    /**
     * Marks the first dialog section whose indicator id equals selectPointId and posts that bean
     * on the default EventBus. Flags are only set here, never cleared, and sections without t are
     * skipped.
     */
    private void changDialogListStatus(){
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).t != null){
                if (selectPointId.equals(mList.get(i).t.getId())){
                    mList.get(i).t.setSelected(true);
                    EventBus.getDefault().post(mList.get(i).t);
                    break;
                }
            }
        }
    }

    private void initRefreshView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getList();
            }
        });
    }

    LinearLayoutManager obsLayoutManger;

    private void initView() {
        obsRcv = findViewById(R.id.obs_rcv);
        // Kept in a field so moveToPosion can scroll the horizontal strip to the selected
        // indicator.
        obsLayoutManger = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        obsRcv.setLayoutManager(obsLayoutManger);
        childRcv = findViewById(R.id.child_rcv);
        childRcv.setLayoutManager(new LinearLayoutManager(this));
        conBtn = findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);
        conBtn.setText("提交数据");
        moreTv = findViewById(R.id.more_tv);
        moreTv.setOnClickListener(this);

        // Photo mode submits by itself after deletes and uploads, so the button is hidden there.
        if (!text){
            conBtn.setVisibility(View.GONE);
        }
    }

    private void initAdapter() {
        pointAdapter = new AllPointAdapter(obsvpointList);
        obsRcv.setAdapter(pointAdapter);

        pointAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Only taps on the name view switch indicators. If edits exist, the switch runs
                // only after the user confirms discarding them.
                if (view.getId() == R.id.name_tv){
                    if (isUserChangeData()){
                        new MaterialDialog.Builder(DataAllCollectActivity.this)
                                .setMessage("确认放弃提交已修改的数据？")
                                .setCanceledOnTouchOutside(false)
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The steps are: deselect every strip item, select the
                                        // tapped one and take its id and category, sync the dialog
                                        // list, then reload the rows for the new indicator.
                                        ObsvpointcodesBean bean = (ObsvpointcodesBean) adapter.getData().get(position);
                                        Stream.of(obsvpointList).forEach(p -> p.setSelected(false));
                                        if (bean != null){
                                            bean.setSelected(true);
                                            selectPointId = bean.getId();
                                            selectCateId = bean.getCatId();
                                        }
                                        adapter.notifyDataSetChanged();
                                        changDialogListStatus();
                                        getList();
                                    }
                                })
                                .create()
                                .show();
                    }else{
                        ObsvpointcodesBean bean = (ObsvpointcodesBean) adapter.getData().get(position);
                        Stream.of(obsvpointList).forEach(p -> p.setSelected(false));
                        if (bean != null){
                            bean.setSelected(true);
                            selectPointId = bean.getId();
                            selectCateId = bean.getCatId();
                        }
                        adapter.notifyDataSetChanged();
                        changDialogListStatus();
                        getList();
                    }
                }
            }
        });

        if (text) {

            // Score mode: tapping one of the text_1..text_8 views stores that score as the row's
            // userValue.
            allCollectDataAdapter = new AllCollectDataAdapter(allCollectDataList);

            allCollectDataAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    AllCollectBean bean = (AllCollectBean) adapter.getData().get(position);
                    TextView textView = (TextView) view;
                    // A view outside text_1..text_8 yields 0, which makes the row count as
                    // untouched again.
                    bean.setUserValue(getClickViewAnswer(view));
                    adapter.notifyDataSetChanged();
                }
            });

            // Long press shows the behaviour description for the pressed score. getDesc is split
            // on newlines and line value-1 is shown; for example, pressing text_3 shows the third
            // line, if the description has at least three lines.
            allCollectDataAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
                @Override
                public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                    AllCollectBean bean = (AllCollectBean) adapter.getData().get(position);
                    TextView textView = (TextView) view;
                    int value = getClickViewAnswer(view);
                    if (bean != null && !TextUtils.isEmpty(bean.getDesc())) {
                        List<String> list = Arrays.asList(bean.getDesc().split("\\n"));
                        if (ListUtil.isNotNull(list) && list.size() > (value - 1)) {
                            String s = list.get(value - 1);
                            // The popup is created once, anchored to the first pressed view, and
                            // reused afterwards with show(textView, s).
                            if (popWindow == null){
                                popWindow = (DataCollectTipPopWindow) new DataCollectTipPopWindow()
                                        .CreatePopupWindow(DataAllCollectActivity.this, textView, 0, BasePopWindow.ShowMethod.AsDropDown.ordinal(), 0, 0);
                            }
                            popWindow.show(textView, s);
                        }
                    }

                    return false;
                }
            });

        } else {
            // Photo mode: the delete icons remove a photo after confirmation, and any other child
            // click starts adding photos to that row.
            allCollectDataAdapter = new AllCollectPhotoDataAdapter(allCollectDataList);

            allCollectDataAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (view.getId() == R.id.point_img_1_delete || view.getId() == R.id.point_img_2_delete){
                        new MaterialDialog.Builder(DataAllCollectActivity.this)
                                .setTitle("请注意")
                                .setMessage("你将要删除此照片, 是否继续?")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The row index comes from the delete view's tag, and the
                                        // adapter position is used as the index into that row's
                                        // url list.
                                        int tmpIndex = Integer.parseInt(view.getTag().toString());
                                        allCollectDataList.get(tmpIndex).getSerUrls().remove(position);
                                        allCollectDataList.get(tmpIndex).setChangeUrls(true);
                                        allCollectDataAdapter.notifyDataSetChanged();
                                        // Marking the row changed and calling onClick makes the
                                        // deletion submit right away, since photo mode has no
                                        // visible button.
                                        DataAllCollectActivity.this.onClick(conBtn);
                                    }
                                })
                                .show();
                    }else{
                        // Remembered so the permission callback and the upload results know which
                        // row receives the new photos.
                        chooseIndex = position;

                        // Each row holds at most two photos; pickOneImage also caps the picker at
                        // the remaining slots.
                        if (allCollectDataList.get(position).getSerUrls().size() >= 2) {
                            Toast.makeText(DataAllCollectActivity.this, "最多只能添加2张照片", Toast.LENGTH_SHORT).show();
                        } else {
                            choosePic();
                        }

                    }
                }
            });
        }

        childRcv.setAdapter(allCollectDataAdapter);

        // Shows the empty layout when the row list has no items.
        allCollectDataAdapter.setEmptyView(R.layout.empty_rcv, childRcv);

    }


    /**
     * Maps the score views text_1..text_8 to 1..8, for example text_5 gives 5. Any other view id
     * gives 0, which the rest of the class treats as no user score.
     */
    private int getClickViewAnswer(View view) {
        int value = 0;
        switch (view.getId()){
            case R.id.text_1:
                value = 1;
                break;
            case R.id.text_2:
                value = 2;
                break;
            case R.id.text_3:
                value = 3;
                break;
            case R.id.text_4:
                value = 4;
                break;
            case R.id.text_5:
                value = 5;
                break;
            case R.id.text_6:
                value = 6;
                break;
            case R.id.text_7:
                value = 7;
                break;
            case R.id.text_8:
                value = 8;
                break;
        }

        return value;
    }


    private void showPointDialog() {

        // The dialog gets mList, whose flags are kept current by getObservePointList and
        // changDialogListStatus.
        new SelectPointDialog(this, mList, new SelectPointListener() {
            @Override
            public void onItemSelected(ObsvpointcodesBean item) {

                if (isUserChangeData()){

                    new MaterialDialog.Builder(DataAllCollectActivity.this)
                            .setMessage("确认放弃提交已修改的数据？")
                            .setCanceledOnTouchOutside(false)
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The chosen bean is reposted on EventBus, and moveToPosion
                                    // then marks and scrolls to the matching item in the separate
                                    // strip list.
                                    if (item != null) {
                                        selectPointId = item.getId();
                                        selectCateId = item.getCatId();
                                        EventBus.getDefault().post(item);
                                    }
                                    moveToPosion();
                                    getList();
                                }
                            })
                            .create()
                            .show();


                }else{
                    if (item != null) {
                        selectPointId = item.getId();
                        selectCateId = item.getCatId();
                        EventBus.getDefault().post(item);
                    }
                    moveToPosion();
                    getList();
                }



            }
        }).show();
    }

    /**
     * When selectPointId is empty nothing changes. Otherwise every strip item is selected or
     * cleared by id, the match also sets selectCateId, and the strip scrolls to it; if no id
     * matches, all items end up cleared.
     */
    private void moveToPosion() {

        if (!TextUtils.isEmpty(selectPointId)) {
            for (int i = 0; i < obsvpointList.size(); i++) {
                if (selectPointId.equals(obsvpointList.get(i).getId())) {
                    obsvpointList.get(i).setSelected(true);
                    selectCateId = obsvpointList.get(i).getCatId();
                    if (obsLayoutManger != null) {
                        obsLayoutManger.scrollToPosition(i);
                    }
                } else {
                    obsvpointList.get(i).setSelected(false);
                }
            }
            if (pointAdapter != null) {
                pointAdapter.notifyDataSetChanged();
            }
        }
    }

    private void getObservePointList(){

        String userId = "";
        String gdnId = "";
        // Without login data, userId and gdnId stay empty strings and are still sent.
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo()!=null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }

        Map<String, Object> params = new HashMap<>();
        params.put("gdnId", gdnId);
        params.put("userId", userId);
        // The value returned by DeviceUtil.getPhoneIMEI is sent as ucode. getList and postList
        // send the same three base parameters.
        params.put("ucode",DeviceUtil.getPhoneIMEI(this));

        RequestOption option = new RequestOption();
        option.url = "https://api.school-collect.example/eva/dc/cate";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String result, String msg) {
                ObservePointBean bean = GsonUtil.GsonToBean(result, ObservePointBean.class);
                // Only this return code counts as success. Any other code shows the server
                // message, and an unparsable body shows nothing, leaving both lists unchanged.
                if (bean != null && "000000".equals(bean.getReturnCode())) {
                    // Both lists are cleared before rebuilding, so a success with an empty result
                    // leaves the strip and the dialog empty.
                    mList.clear();
                    obsvpointList.clear();

                    if (bean.getResult() != null && ListUtil.isNotNull(bean.getResult().getList())) {

                        for (int i = 0; i < bean.getResult().getList().size(); i++) {
                            // Each category's indicators are flattened into one entry per
                            // indicator. The category's dcCateId is copied onto every entry so a
                            // submit can send it.
                            if (ListUtil.isNotNull(bean.getResult().getList().get(i).getDcInd())) {
                                for (int k = 0; k < bean.getResult().getList().get(i).getDcInd().size(); k++) {

                                    ObsvpointcodesBean dcpObsv = new ObsvpointcodesBean();
                                    dcpObsv.setName(bean.getResult().getList().get(i).getDcInd().get(k).getDcIndName());
                                    // The indicator id is turned into a string by concatenation so
                                    // it can be compared with selectPointId.
                                    dcpObsv.setId("" + bean.getResult().getList().get(i).getDcInd().get(k).getDcIndId());
                                    dcpObsv.setCatId(bean.getResult().getList().get(i).getDcCateId());

                                    if (selectPointId.equals("" + bean.getResult().getList().get(i).getDcInd().get(k).getDcIndId())) {
                                        dcpObsv.setSelected(true);
                                    }

                                    PointSection pointSection = new PointSection(dcpObsv);

                                    mList.add(pointSection);


                                    // A second bean with identical data is built for the strip, so
                                    // the dialog and the strip each hold their own selection flag.
                                    ObsvpointcodesBean dcpObsv2 = new ObsvpointcodesBean();
                                    dcpObsv2.setName(bean.getResult().getList().get(i).getDcInd().get(k).getDcIndName());
                                    dcpObsv2.setId("" + bean.getResult().getList().get(i).getDcInd().get(k).getDcIndId());
                                    dcpObsv2.setCatId(bean.getResult().getList().get(i).getDcCateId());

                                    if (selectPointId.equals("" + bean.getResult().getList().get(i).getDcInd().get(k).getDcIndId())) {
                                        dcpObsv2.setSelected(true);
                                    }

                                    obsvpointList.add(dcpObsv2);

                                }
                            }

                        }


                    }

                    if (pointAdapter != null) {
                        pointAdapter.notifyDataSetChanged();
                    }

                    // Applies the current selection to the rebuilt strip, scrolls to it, and fills
                    // selectCateId from the matching indicator.
                    moveToPosion();

                } else {
                    if (bean != null) {
                        Toast.makeText(DataAllCollectActivity.this, "" + bean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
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


    //查看单个指标的列表
    private void getList(){

        String userId = "";
        String gdnId = "";
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo()!=null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }

        Map<String, Object> params = new HashMap<>();
        params.put("gdnId", gdnId);
        params.put("userId", userId);
        params.put("ucode",DeviceUtil.getPhoneIMEI(this));
        params.put("dcIndId",selectPointId);
        params.put("clsId",classId);

        RequestOption option = new RequestOption();
        // The endpoint and the shape of the response rows depend on the mode: score values when
        // text is true, image urls when it is false.
        option.url = text?"https://api.school-collect.example/eva/dcStuList/byInd":"https://api.school-collect.example/eva/img/stuImgByInd";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String result, String msg) {
                DataAllCollectBean bean = GsonUtil.GsonToBean(result, DataAllCollectBean.class);
                if (bean != null && "000000".equals(bean.getReturnCode())) {
                    // Rows are rebuilt from scratch, so any unsubmitted userValue or changeUrls is
                    // dropped on every reload, including pull-to-refresh.
                    allCollectDataList.clear();

                    if (bean.getResult() != null && ListUtil.isNotNull(bean.getResult().getList())) {

                        for (int k = 0; k < bean.getResult().getList().size(); k++) {

                            AllCollectBean collectBean = new AllCollectBean();
                            collectBean.setChildId(""+bean.getResult().getList().get(k).getStuId());
                            collectBean.setChildName(bean.getResult().getList().get(k).getStuName());

                            if (text){
                                // An empty value leaves serValue at the bean's default. Otherwise
                                // the string is parsed with Integer.parseInt, so a non-numeric
                                // value throws NumberFormatException inside this callback.
                                if (!TextUtils.isEmpty(bean.getResult().getList().get(k).getDcIndval())) {
                                    collectBean.setSerValue(Integer.parseInt(bean.getResult().getList().get(k).getDcIndval()));
                                }
                                collectBean.setDesc(bean.getResult().getList().get(k).getBhvDesc());
                            }else{
                                // Photo urls arrive as one string joined by "|", for example
                                // "a.jpg|b.jpg" becomes two entries. They are copied into an
                                // ArrayList because the fixed-size list from Arrays.asList would
                                // fail on the later add and remove calls.
                                if (StringUtil.isEmpty(bean.getResult().getList().get(k).getImgUrls())) {
                                    collectBean.setSerUrls(new ArrayList<>());
                                } else {
                                    List<String> tmpImgurl = new ArrayList<>();
                                    tmpImgurl.addAll(Arrays.asList(bean.getResult().getList().get(k).getImgUrls().split("\\|")));
                                    collectBean.setSerUrls(tmpImgurl);
                                }
                            }

                            allCollectDataList.add(collectBean);
                        }
                    }

                    // The check is made on mList, the indicator list, not on the row list.
                    if (ListUtil.isNull(mList)){
                        allCollectDataAdapter.setEmptyView(R.layout.empty_rcv, childRcv);
                    }

                    if (allCollectDataAdapter != null) {
                        allCollectDataAdapter.notifyDataSetChanged();
                    }

                } else {
                    if (bean != null) {
                        Toast.makeText(DataAllCollectActivity.this, "" + bean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {
                // Ends the pull-to-refresh animation whether the load succeeded or failed.
                if (refreshLayout != null){
                    refreshLayout.finishRefresh(true);
                }
                dissLoading();
            }
        };
        OkHttpUtil.post(option);
    }


    //提交单个指标的数据
    private void postList(){

        String userId = "";
        String gdnId = "";
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo()!=null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }

        Map<String, Object> params = new HashMap<>();
        params.put("gdnId", gdnId);
        params.put("userId", userId);
        params.put("ucode",DeviceUtil.getPhoneIMEI(this));
        params.put("dcIndId",selectPointId);
        params.put("clsId",classId);

        if (text){

            // Builds two parallel comma-joined strings in row order. For example, rows with ids 11
            // and 12, where only the first has a user score of 3 and the second has a server value
            // of 5, give stuIds "11,12" and dcIndVals "3,5".
            String childIds = Stream.of(allCollectDataList).map(item -> item.getChildId()).collect(Collectors.joining(","));
            String childValues = Stream.of(allCollectDataList).map(item -> {
                // A user score of 0 means untouched, so the server's value is resent for that row.
                if (item.getUserValue() != 0){
                    return ""+item.getUserValue();
                }else{
                    return ""+item.getSerValue();
                }
            }).collect(Collectors.joining(","));

            params.put("stuIds",childIds);
            params.put("dcIndVals",childValues);

        }else{

            // Photo mode sends every row, edited or not, as a JSON array of objects with stuId and
            // imgUrls. Each row's urls are joined with "|", the same separator getList splits on.
            List<Map<String, Object>> list = new ArrayList<>();
            for (AllCollectBean item : allCollectDataList) {
                String urls = Stream.of(item.getSerUrls()).map(url -> url).collect(Collectors.joining("|"));
                Map<String, Object> params2 = new HashMap<>();
                params2.put("stuId", item.getChildId());
                params2.put("imgUrls", urls);
                list.add(params2);
            }

            Gson gson = new Gson();

            params.put("stus", gson.toJson(list));
        }

        params.put("dcCateId",selectCateId);

        RequestOption option = new RequestOption();
        option.url = text?"https://api.school-collect.example/eva/dc/byInd":"https://api.school-collect.example/eva/img/imgByInd";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String result, String msg) {
                BaseResponseBean bean = GsonUtil.GsonToBean(result, BaseResponseBean.class);
                // This response is checked through getCode and getMessage, unlike the list loads,
                // which use getReturnCode.
                if (bean != null && "000000".equals(bean.getCode())) {

                    Toast.makeText(DataAllCollectActivity.this, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                    // Broadcasts a refresh event with the key collect_finsh to other subscribers,
                    // then reloads the rows, which also resets every local edit.
                    PublicEvent<String> publicEvent = new PublicEvent("collect_finsh", PublicEvent.EventType.REFRESH);
                    EventBus.getDefault().post(publicEvent);

                    getList();
                } else {
                    if (bean != null) {
                        Toast.makeText(DataAllCollectActivity.this, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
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


    private void choosePic(){
        // Request code 105 ties this request to the @PermissionSuccess and @PermissionFail
        // handlers below.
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
        // Forwards the system result to PermissionGen, which dispatches to the annotated methods
        // for request code 105.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 105)
    public void doSomething() {
        // chooseIndex stays -1 until a photo row is tapped. The current photo count of that row
        // bounds how many images the picker allows.
        if (chooseIndex>-1){
            pickOneImage(allCollectDataList.get(chooseIndex).getSerUrls().size());
        }
    }

    @PermissionFail(requestCode = 105)
    public void doFailSomething() {
        // When any of the three permissions is denied, a toast is shown and the app's system
        // settings page is opened.
        openSetting();
    }

    // 打开 APP的详情设置
    private void openSetting() {
        Toast.makeText(this,"权限打开失败，请允许软件获取相应的权限！",Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package",getPackageName(),null);
        intent.setData(uri);
        startActivity(intent);
    }



    //图片选择器
    private void pickOneImage(int count) {
        // Remaining photo slots for the row: for example, a row with one photo allows one more,
        // and a row with two allows none.
        int limitCount = 2 - count;               // 最多选择的数量

        if (limitCount == 0) {
            Toast.makeText(this, "最多只能添加2张照片", Toast.LENGTH_SHORT).show();
        } else {
            Matisse.from(this)
                    .choose(MimeType.ofImage(), false)
                    .countable(true)
                    .maxSelectable(limitCount)                  // 最多选择的数量
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, getApplicationContext().getPackageName() + ".fileprovider"))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngine())
                    .showSingleMediaType(true)                   //   不能同时选择视频和图片
                    .theme(R.style.Matisse_Zhihu)
                    .forResult(IMAGE_PICKER);
        }
    }

    /**
     * Request code used both to launch Matisse and to recognise its result in onActivityResult.
     */
    int IMAGE_PICKER = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMAGE_PICKER && resultCode == RESULT_OK) {
            List<Uri> mSelected = Matisse.obtainResult(data);
            Log.d("xlxl", "mSelected: " + mSelected);
            if (mSelected != null && !mSelected.isEmpty()) {
                showLoading();
                // Tracking restarts for each batch. Every selected image is turned into a file
                // path and uploaded, and the loading view stays until onEvent sees all of them
                // finished.
                uploadUrlList.clear();
                for (int i = 0; i < mSelected.size(); i++) {
                    String localPath = UriUtil.getRealPathFromUri(DataAllCollectActivity.this, mSelected.get(i));
                    startUpload(localPath);
                }
            }
        }
    }

    /**
     * Uploads of the current batch. onEvent updates their status and submits once every one of
     * them is 1 or 2.
     */
    List<DownUploadImgInfo> uploadUrlList = new ArrayList<>();

    private int chooseIndex = -1;


    private void startUpload(String localPath) {
        DownUploadImgInfo info = new DownUploadImgInfo();
        // Status 4 is neither 1 nor 2, so a new entry keeps the batch unfinished until its result
        // event arrives.
        info.setStatus(4);
        info.setFrom(2);
        // The url stored here comes from Mange.getSerUrlByName for this local path; onEvent
        // appends the url carried by the result event to the row.
        info.setUrl(Mange.getSerUrlByName(2, localPath));
        info.setLocalPath(localPath);
        uploadUrlList.add(info);
        UploadService.startUploadService(this, info, false);
    }

    // 定义eventbus，接收接口回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownUploadImgInfo info) {
        if (info == null)
            return;
        for (int i = 0; i < uploadUrlList.size(); i++) {
            DownUploadImgInfo uploadUrl = uploadUrlList.get(i);
            // Results are matched to tracked uploads by local path containment. A status of 1
            // appends the image url to the chosen row and marks it changed; a status of 2 only
            // marks the entry done, without adding a photo.
            if (uploadUrl.getLocalPath().contains(info.getLocalPath())) {
                if (info.getStatus() == 1) {

                    allCollectDataList.get(chooseIndex).getSerUrls().add("http://images.school-collect.example/"+info.getUrl());
                    allCollectDataList.get(chooseIndex).setChangeUrls(true);
                    allCollectDataAdapter.notifyDataSetChanged();

                    uploadUrl.setStatus(1);
                } else if (info.getStatus() == 2) {
                    uploadUrl.setStatus(2);
                }
            }
        }

        // Once every tracked upload has status 1 or 2, loading is hidden and the rows are
        // submitted through onClick. allMatch is true on an empty list, so an event arriving while
        // no upload is tracked also reaches onClick, which only submits when a row is marked
        // changed.
        if (Stream.of(uploadUrlList).allMatch(item->item.getStatus()==1||item.getStatus()==2)){
            dissLoading();
            onClick(conBtn);
        }
    }

    /**
     * Created lazily by the first long press in score mode and reused for every later tip.
     */
    DataCollectTipPopWindow popWindow;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onActivityCreate, so no EventBus events are delivered to
        // this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
