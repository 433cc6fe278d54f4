/*
 * Shows one parent's application to join a school and lets the parent withdraw or change it.
 * startTo packs the ids and a status into the Intent. onActivityCreate reads them, builds the list
 * with a header and footer, picks the bottom buttons for the status, and calls getList to fill the
 * header texts and the per-child rows. The list field mList is shared by reference with the
 * adapter. cancel posts a refresh event and closes the screen when it succeeds. An EventBus CLOSE
 * event tagged "add_in_school_modify" also closes it.
 */
package com.solvomex.sycz.ui.activity.parent;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.AddInschoolParentAdapter;
import com.solvomex.sycz.bean.AddChildInfo;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.ParentAddSchoolDetailBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ImgMangeUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.StringUtil;

import de.mrapp.android.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ParentAddInSchoolDetailActivity extends BaseTitleActivity implements View.OnClickListener {


    /**
     * Header and footer views are looked up in initHeader and initFooter from inflated adapter
     * views, not from the activity layout, so they stay null until initAdapter has run.
     */
    protected TextView schoolNameTv;

    protected TextView classNameTv;

    protected TextView phoneNumTv;

    protected ImageView statusIv;

    protected TextView statusTv;

    protected LinearLayout reasonLin;

    protected TextView reasonTv;

    protected RecyclerView recyclerView;
    AddInschoolParentAdapter adapter;
    protected LinearLayout btnLin;
    String userId;

    /**
     * conBtn and the two bottom buttons exist only for the status whose case in changeBottom
     * inflates them, and stay null otherwise.
     */
    protected Button conBtn;
    protected TextView leftBottomBtn;
    protected TextView rightBottomBtn;
    /**
     * Holds the last successful detail result; it stays null until getList succeeds and is passed
     * as-is to the modify screen.
     */
    ParentAddSchoolDetailBean.ResultBean resultBean;
    private String parentId;
    /**
     * Defaults to 1 when the extra is missing; changeBottom handles only 1 (two buttons) and 3
     * (reason plus a single button).
     */
    int status = 1;
    String applyHistoryId;
    String stuId;

    /**
     * The extra keys must match the ones read in onActivityCreate; the "applyId" extra is later
     * read into parentId.
     */
    public static void startTo(Context context, String userId, String applyId, int status, String applyHistoryId,String stuId) {
        Intent intent = new Intent(context, ParentAddInSchoolDetailActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("applyId", applyId);
        intent.putExtra("status", status);
        intent.putExtra("applyHistoryId", applyHistoryId);
        intent.putExtra("stuId", stuId);
        context.startActivity(intent);
    }

    /**
     * The same list instance is handed to the adapter, so getList refills it in place and only
     * needs notifyDataSetChanged.
     */
    List<AddChildInfo> mList = new ArrayList<>();

    @Override
    protected int setLayout() {
        return R.layout.activity_parent_add_in_school_detail;
    }

    @Override
    protected void onActivityCreate(Bundle activityCreate) {
        // Registration here pairs with the unregister in onDestroy so onEvent receives close
        // events only while this activity is alive.
        EventBus.getDefault().register(this);
        userId = getIntent().getStringExtra("userId");
        parentId = getIntent().getStringExtra("applyId");
        status = getIntent().getIntExtra("status", 1);
        applyHistoryId = getIntent().getStringExtra("applyHistoryId");
        stuId = getIntent().getStringExtra("stuId");
        setTtle("申请加入学校");
        // Order matters: changeBottom reads reasonLin, which initFooter sets inside initAdapter,
        // so moving changeBottom before initAdapter would fail on a null view.
        initView();
        initAdapter();
        changeBottom();
        getList();
    }

    /**
     * Ignores null events and any tag or type other than a CLOSE tagged "add_in_school_modify".
     */
    @Subscribe
    public void onEvent(PublicEvent e) {
        if (e != null) {
            if ("add_in_school_modify".equals(e.getTag()) && e.getType() == PublicEvent.EventType.CLOSE) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Dispatches by view id across the three buttons that changeBottom may have inflated.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.con_btn) {
            // The single button only acts when its text is exactly the label set in the status-3
            // case of changeBottom; any other text does nothing.
            String str = ((Button) v).getText().toString();
            if (str.equals("重新申请")) {
                ModifyParentAddInSchoolActivity.startTo(this, userId, parentId, applyHistoryId, resultBean);
            }
        } else if (v.getId() == R.id.left_bottom_btn) {
            // Withdrawal needs a confirmation: only the positive button calls cancel, and the
            // negative listener simply lets the dialog close.
            new MaterialDialog.Builder(this)
                    .setMessage("确定要撤销该次申请吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancel();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();

        } else if (v.getId() == R.id.right_bottom_btn) {
            ModifyParentAddInSchoolActivity.startTo(this, userId, parentId, applyHistoryId, resultBean);
        }
    }

    /**
     * Binds header widgets from the inflated header view; called from initAdapter after the header
     * is added to the adapter.
     */
    private void initHeader(View view) {
        statusIv = view.findViewById(R.id.status_iv);
        statusTv = view.findViewById(R.id.status_tv);
        phoneNumTv = view.findViewById(R.id.phone_num_tv);
        schoolNameTv = view.findViewById(R.id.school_name_tv);
        classNameTv = view.findViewById(R.id.class_name_tv);
    }

    private void initFooter(View footer) {
        reasonLin = footer.findViewById(R.id.reason_lin);
        reasonTv = footer.findViewById(R.id.reason_tv);
    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        btnLin = findViewById(R.id.btn_lin);
    }

    /**
     * Clears btnLin first so calling this again does not stack a second set of buttons. For a
     * status other than 1 or 3, the area stays empty and the reason footer's visibility is left
     * unchanged.
     */
    private void changeBottom() {
        btnLin.removeAllViews();
        switch (status) {
            case 1:
                reasonLin.setVisibility(View.GONE);
                // Inflating with btnLin as root attaches the layout and returns btnLin, so the
                // buttons are found by searching btnLin.
                View v = View.inflate(this, R.layout.bottom_two_button, btnLin);
                leftBottomBtn = v.findViewById(R.id.left_bottom_btn);
                leftBottomBtn.setOnClickListener(this);
                leftBottomBtn.setText("撤销申请");
                rightBottomBtn = v.findViewById(R.id.right_bottom_btn);
                rightBottomBtn.setOnClickListener(this);
                rightBottomBtn.setText("修改申请资料");
                break;
            case 3:
                reasonLin.setVisibility(View.VISIBLE);
                View v2 = View.inflate(this, R.layout.common_btn, btnLin);
                conBtn = v2.findViewById(R.id.con_btn);
                conBtn.setOnClickListener(this);
                conBtn.setText("重新申请");

                break;
            default:
                break;
        }
    }

    /**
     * The header and footer are inflated without a parent and then given to the adapter. Their
     * child views are bound right after so that getList's callback can write into them.
     */
    private void initAdapter() {
        View header = LayoutInflater.from(this).inflate(R.layout.adapter_header_parent_add_in_school, null);
        View footer = LayoutInflater.from(this).inflate(R.layout.adapter_footer_parent_add_in_school, null);
        adapter = new AddInschoolParentAdapter(mList);
        adapter.addHeaderView(header);
        adapter.addFooterView(footer);
        initHeader(header);
        initFooter(footer);
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        AddChildInfo info = new AddChildInfo();
        info.setChildNum("孩子1");
        mList.add(info);
    }

    /**
     * Posts the request for the detail and fills the header texts, the reason text and the child
     * rows from the result. The device IMEI goes in the request as "ucode".
     */
    private void getList() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        map.put("parentId", parentId);
        map.put("applyHistoryId", applyHistoryId);
        RequestOption option = new RequestOption();
        option.url = "https://api.school.example/gdn/cls/parentApplyDtl";
        option.params = map;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // The loading indicator shown here is hidden in onFinish.
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String t, String id) {
                ParentAddSchoolDetailBean base = GsonUtil.GsonToBean(t, ParentAddSchoolDetailBean.class);
                // Only a parsed body whose returnCode equals the expected literal fills the
                // screen; a non-null body with another code shows its returnMsg as a toast, and a
                // body that fails to parse shows nothing.
                if (base != null && "000000".equals(base.getReturnCode())) {
                    if (base.getResult() != null) {
                        resultBean = base.getResult();
                        phoneNumTv.setText(StringUtil.getString(base.getResult().getUserTel()));
                        schoolNameTv.setText(StringUtil.getString(base.getResult().getGdnName()));
                        classNameTv.setText(StringUtil.getString(base.getResult().getClsName()));
                        reasonTv.setText(StringUtil.getString(base.getResult().getApvOpinion()));
                        List<ParentAddSchoolDetailBean.ResultBean.StudentList> stuList = base.getResult().getStuList();
                        // The old rows are cleared only when the new student list is non-empty, so
                        // an empty or null list leaves earlier rows on screen.
                        if (ListUtil.isNotNull(stuList)) {
                            mList.clear();
                            for (int i = 0; i < stuList.size(); i++) {
                                // Each pass overwrites the single status image, so the last
                                // student with status "1" to "4" decides it. For statuses "1" then
                                // "2", the image for "2" remains, and an unrecognised value keeps
                                // the previous image.
                                if ("1".equals(stuList.get(i).getApvSts())) {
                                    ImgMangeUtil.loadImage(ParentAddInSchoolDetailActivity.this, R.mipmap.add_in_school_waiting, statusIv);
                                } else if ("2".equals(stuList.get(i).getApvSts())) {
                                    ImgMangeUtil.loadImage(ParentAddInSchoolDetailActivity.this, R.mipmap.add_in_school_have, statusIv);
                                } else if ("3".equals(stuList.get(i).getApvSts())) {
                                    ImgMangeUtil.loadImage(ParentAddInSchoolDetailActivity.this, R.mipmap.add_in_school_delay, statusIv);
                                } else if ("4".equals(stuList.get(i).getApvSts())) {
                                    ImgMangeUtil.loadImage(ParentAddInSchoolDetailActivity.this, R.mipmap.add_in_school_cancel, statusIv);
                                }
                                AddChildInfo info = new AddChildInfo();
                                // Labels are 1-based: index 0 becomes the label plus "1".
                                info.setChildNum("孩子" + (i + 1));
                                info.setDeleteVisable(false);
                                info.setChineseName(StringUtil.getString(stuList.get(i).getChName()));
                                info.setEnglishName(StringUtil.getString(stuList.get(i).getEnName()));
                                info.setBirthDay(StringUtil.getString(stuList.get(i).getBirthDay()));
                                info.setIdCardNo(StringUtil.getString(stuList.get(i).getIdCard()));
                                // Sex "1" and "2" map to the two display labels; any other value
                                // leaves sex unset on the row.
                                if ("1".contentEquals(StringUtil.getString(stuList.get(i).getSex()))) {
                                    info.setSex("男");
                                } else if ("2".contentEquals(StringUtil.getString(stuList.get(i).getSex()))) {
                                    info.setSex("女");
                                }
                                info.setRelationShipId(StringUtil.getString(stuList.get(i).getRelation()));
                                // The raw relation id is kept alongside its display name, looked
                                // up through Mange.getRelationNameById.
                                info.setRelationShip(Mange.getRelationNameById(StringUtil.getString(stuList.get(i).getRelation())));
                                mList.add(info);
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    if (base != null) {
                        // Concatenating with "" turns a null returnMsg into the text "null"
                        // instead of throwing.
                        Toast.makeText(ParentAddInSchoolDetailActivity.this, base.getReturnMsg() + "", Toast.LENGTH_SHORT).show();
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

    /**
     * Sends the withdrawal with stuId in addition to the ids getList uses. This request is read
     * through BaseResponseBean's code and message fields, not the returnCode and returnMsg fields
     * of the detail bean.
     */
    private void cancel() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        map.put("stuId", stuId);
        map.put("parentId", parentId);
        map.put("applyHistoryId", applyHistoryId);
        RequestOption option = new RequestOption();
        option.url = "https://api.school.example/gdn/gdnInfo/parentApplyCancle";
        option.params = map;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String t, String id) {
                BaseResponseBean base = GsonUtil.GsonToBean(t, BaseResponseBean.class);
                if (base != null && "000000".equals(base.getCode())) {
                    // The refresh event tagged "add_in_school" is posted before finish, so
                    // subscribers can reload after this screen closes.
                    EventBus.getDefault().post(new PublicEvent<>("add_in_school", PublicEvent.EventType.REFRESH));
                    Toast.makeText(ParentAddInSchoolDetailActivity.this, base.getMessage() + "", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    if (base != null) {
                        // A failed withdrawal keeps the screen open and only shows the server
                        // message.
                        Toast.makeText(ParentAddInSchoolDetailActivity.this, base.getMessage() + "", Toast.LENGTH_SHORT).show();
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
        OkHttpUtil.post(option);
    }


}
