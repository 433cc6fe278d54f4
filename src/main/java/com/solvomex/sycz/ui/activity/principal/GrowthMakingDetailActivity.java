/*
 * Shows one class album's making progress: a header with two class-level status rows, a list of
 * each child's finished pages, and two bottom buttons whose labels and actions follow the album's
 * business status. getList fetches the class view for clsAlbumId, then fills the header, the child
 * list and the title bar's right action, and through initDefData it also sets the bottom buttons.
 * The current text of the bottom buttons decides what a click does, so initDefData and onClick
 * must agree on the exact labels. On success, requestPrint and cancelPrint broadcast PublicEvent
 * tags, and onEvent answers those tags with another getList.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.GrowthMakingDetailChildAdapter;
import com.solvomex.sycz.bean.GrowthChildBean;
import com.solvomex.sycz.bean.GrowthClassStu;
import com.solvomex.sycz.bean.GrowthOrderBean;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.activity.all.GrowthPreViewByPageActivity;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.liushui.textstyleplus.StyleBuilder;

/**
 * 功能描述: 成长记录 制作详情
 **/
public class GrowthMakingDetailActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Child rows shown by childAdapter; getList clears and refills this same list object and then
     * notifies the adapter, so the field is never reassigned.
     */
    List<GrowthChildBean> childList = new ArrayList<>();
    protected RecyclerView childRcv;
    protected LinearLayout bottom;
    protected TextView rightBottomBtn;
    protected TextView leftBottomBtn;
    protected TextView classStatus;
    protected TextView bjhzStatusTv;
    protected LinearLayout top;
    GrowthMakingDetailChildAdapter childAdapter;
    /**
     * Identifiers read back from the launching Intent in onActivityCreate replace these defaults;
     * an extra that was not supplied reads back as null.
     */
    String clsAlbumId = "";
    /**
     * Holds the approval opinion from the latest successful getList.
     */
    String message = "";
    String classId = "";
    String taskId = "";
    String title = "";
    /**
     * Album business status: starts as the Intent extra (0 when absent) and is replaced by the
     * parsed albumBussSts on each successful getList.
     */
    int status;
    /**
     * Teacher count copied from the latest successful class view.
     */
    int teacherNum;
    String schoolId;
    /**
     * 成长记录是否可编辑
     */
    boolean IS_CAN_EDIT_GROWTH = true;

    /**
     * 入口
     */
    public static void startTo(Context context, String title, String taskId, String clsAlbumId, String classId, int status, String schoolId) {
        // Launch with a task id; every value travels as an Intent extra under the same key that
        // onActivityCreate reads back.
        Intent intent = new Intent(context, GrowthMakingDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("status", status);
        intent.putExtra("clsAlbumId", clsAlbumId);
        intent.putExtra("classId", classId);
        intent.putExtra("taskId", taskId);
        intent.putExtra("schoolId", schoolId);
        context.startActivity(intent);
    }

    /**
     * 入口
     */
    public static void startTo(Context context, String title, String clsAlbumId, String classId, int status, String schoolId) {
        // Same as the other entry but without taskId, so taskId reads back as null, and that null
        // is what PrincipalAgreePrintActivity and cancelPrint then receive.
        Intent intent = new Intent(context, GrowthMakingDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("status", status);
        intent.putExtra("clsAlbumId", clsAlbumId);
        intent.putExtra("classId", classId);
        intent.putExtra("schoolId", schoolId);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_growth_making_detail;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Registered before any request starts so PublicEvent posts reach onEvent while the screen
        // lives; onDestroy undoes this.
        EventBus.getDefault().register(this);
        title = getIntent().getStringExtra("title");
        // Falls back to 0 when the extra is missing.
        status = getIntent().getIntExtra("status", 0);
        clsAlbumId = getIntent().getStringExtra("clsAlbumId");
        classId = getIntent().getStringExtra("classId");
        taskId = getIntent().getStringExtra("taskId");
        schoolId = getIntent().getStringExtra("schoolId");
        // An empty or null title skips both branches below.
        if (!TextUtils.isEmpty(title)) {
            // A title holding a newline is shown as two styled lines, and only the first two
            // pieces are used: "Class A\nSpring\nExtra" shows "Class A" at font_30px over "Spring"
            // at font_26px, and "Extra" is dropped.
            String[] dataArray = title.split("\n");
            if (dataArray.length >= 2) {
                new StyleBuilder()
                        .addTextStyle(dataArray[0])
                        .textSize((int) getResources().getDimension(R.dimen.font_30px))
                        .commit()
                        .newLine()
                        .addTextStyle(dataArray[1])
                        .textSize((int) getResources().getDimension(R.dimen.font_26px))
                        .commit()
                        .show(getTitleView());
            } else {
                // Without a newline the whole title goes through setTtle unstyled.
                setTtle(title);
            }
        }
        // Order matters: initAdapter attaches to the childRcv found by initView, and getList's
        // callbacks use the header views from initAdapter and the refreshLayout from
        // initRefreshView, so the request is sent last.
        initView();
        initRefreshView();
        initAdapter();
        getList();
    }

    RefreshLayout refreshLayout;

    private void initRefreshView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Each pull-to-refresh reloads the whole class view through getList, whose
                // onFinish closes the refresh indicator.
                isLoadMore = false;
                page = 1;
                getList();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Header rows open the class album preview; the two rows differ only in the third argument
        // (0 or 2), and the edit flag from the last getList travels along.
        if (view.getId() == R.id.bjhz_status_tv) {
            GrowthPreViewByPageActivity.startToClassGrowth(this, clsAlbumId, classId, 0, schoolId, IS_CAN_EDIT_GROWTH);
        } else if (view.getId() == R.id.class_status) {
            GrowthPreViewByPageActivity.startToClassGrowth(this, clsAlbumId, classId, 2, schoolId, IS_CAN_EDIT_GROWTH);
        } else if (view.getId() == R.id.left_bottom_btn) {
            // The left button's action comes from its displayed text, set by initDefData: labels
            // containing "查看详情" or "查看原因" open the detail screen, the exact text "退回" opens the
            // refuse screen, and progress labels such as "制作中(3/10)" do nothing.
            TextView text = (TextView) view;
            if (text.getText().toString().contains("查看详情") || text.getText().toString().contains("查看原因")) {
                GrowthDetailOperationActivity.startTo(this, "详情", classId, clsAlbumId, schoolId);
            }
            if (text.getText().toString().equals("退回")) {
                GrowthRefuseActivity.startTo(this, clsAlbumId, taskId, schoolId);
            }
        } else if (view.getId() == R.id.right_bottom_btn) {
            // The right button also dispatches on its label as written by initDefData: "重新申请" and
            // "申请打印" send operType "1", "撤销申请" sends "2", "确定打印" opens the approval screen, and
            // "撤销打印" starts the order lookup that leads to cancelPrint; any other text does
            // nothing.
            if ("重新申请".equals(rightBottomBtn.getText().toString()) || "申请打印".equals(rightBottomBtn.getText().toString())) {
                requestPrint("1");
            } else if ("撤销申请".equals(rightBottomBtn.getText().toString())) {
                requestPrint("2");
            } else if ("确定打印".equals(rightBottomBtn.getText().toString())) {
                Intent mIntent = new Intent(this, PrincipalAgreePrintActivity.class);
                // The approval screen gets the single album id under the plural key clsAlbumIds,
                // the same key cancelPrint sends.
                mIntent.putExtra("clsAlbumIds", clsAlbumId);
                mIntent.putExtra("taskId", taskId);
                mIntent.putExtra("schoolId", schoolId);
                startActivity(mIntent);
            } else if ("撤销打印".equals(rightBottomBtn.getText().toString())) {
                // Cancelling needs an order id that this screen does not hold, so it first lists
                // orders with appvSts "0" and matches them in getOrder.
                getOrder("0");
            }
        }
    }


    /**
     * 初始化数据
     */
    private void initDefData(String sts, String albumSts, int albumFinishCnt, int albumStuCnt, String apvOpinion) {
        //是否园长审核
        LoginData loginData = LoginDataUtil.getLoginData();
        // Stays false whenever any link of the login chain is missing, which selects the
        // non-checking branches in cases "2" and "6".
        boolean isCheck = false;
        if (loginData != null && loginData.getCurrentUserInfo() != null && loginData.getCurrentUserInfo().getCurentGdnBean() != null) {
            // True when Mange.checkRole finds role "2" in the current school's role list.
            isCheck = Mange.checkRole(loginData.getCurrentUserInfo().getCurentGdnBean().getRoleList(), "2");
        }
        // Default label kept by cases "8", "5", "4" and "3", which never assign rightBtnName, so
        // the button stays visible there; the other cases overwrite it before the visibility check
        // at the end.
        String rightBtnName = "重新申请";
        // A null status is treated as "0". Each case writes the left label with StyleBuilder, a
        // larger first part and a smaller second part; for example sts "1" with 3 of 10 albums
        // finished shows "制作中(3/10)" and a visible right button "申请打印".
        switch (sts == null ? "0" : sts) {
            case "0":

                new StyleBuilder()
                        .addTextStyle("制作中")
                        .textSize((int) getResources().getDimension(R.dimen.font_30px))
                        .commit()
                        .addTextStyle("(" + albumFinishCnt + "/" + albumStuCnt + ")")
                        .textSize((int) getResources().getDimension(R.dimen.font_26px))
                        .commit()
                        .show(leftBottomBtn);
                // Case "0" shows the same progress label as "1" but leaves the right button's old
                // text in place and hides it through the empty name.
                rightBtnName = "";
                break;
            case "1":
                new StyleBuilder()
                        .addTextStyle("制作中")
                        .textSize((int) getResources().getDimension(R.dimen.font_30px))
                        .commit()
                        .addTextStyle("(" + albumFinishCnt + "/" + albumStuCnt + ")")
                        .textSize((int) getResources().getDimension(R.dimen.font_26px))
                        .commit()
                        .show(leftBottomBtn);
                rightBtnName = "申请打印";
                rightBottomBtn.setText("申请打印");
                break;
            case "8":
                new StyleBuilder()
                        .addTextStyle("被撤销")
                        .textColor(Color.RED)
                        .textSize((int) getResources().getDimension(R.dimen.font_30px))
                        .commit()
                        .addTextStyle("(查看详情)")
                        .underLined(true)
                        .textSize((int) getResources().getDimension(R.dimen.font_26px))
                        .commit()
                        .show(leftBottomBtn);
                rightBottomBtn.setText("重新申请");
                break;
            case "2":
                // Case "2" depends on the role: a checking user gets "退回" on the left, which
                // onClick maps to the refuse screen, and "确定打印" on the right; other users see the
                // pending label with "撤销申请".
                if (isCheck) {
                    rightBtnName = "确定打印";
                    new StyleBuilder()
                            .addTextStyle("退回")
                            .textColor(Color.RED)
                            .textSize((int) getResources().getDimension(R.dimen.font_30px))
                            .commit()
                            .show(leftBottomBtn);
                } else {
                    rightBtnName = "撤销申请";
                    new StyleBuilder()
                            .addTextStyle("待打印")
                            .textColor(Color.parseColor("#3DA6FC"))
                            .textSize((int) getResources().getDimension(R.dimen.font_30px))
                            .commit()
                            .addTextStyle("(园长审批中)")
                            .textSize((int) getResources().getDimension(R.dimen.font_26px))
                            .commit()
                            .show(leftBottomBtn);
                }
                rightBottomBtn.setText(rightBtnName);
                break;
            // Cases "5" and "4" render exactly like "8".
            case "5":
            case "4":
                new StyleBuilder()
                        .addTextStyle("被撤销")
                        .textColor(Color.RED)
                        .textSize((int) getResources().getDimension(R.dimen.font_30px))
                        .commit()
                        .addTextStyle("(查看详情)")
                        .underLined(true)
                        .textSize((int) getResources().getDimension(R.dimen.font_26px))
                        .commit()
                        .show(leftBottomBtn);
                rightBottomBtn.setText("重新申请");
                break;
            case "3":
                new StyleBuilder()
                        .addTextStyle("被拒绝")
                        .textColor(Color.RED)
                        .textSize((int) getResources().getDimension(R.dimen.font_30px))
                        .commit()
                        .addTextStyle("(查看原因)")
                        .underLined(true)
                        .textSize((int) getResources().getDimension(R.dimen.font_26px))
                        .commit()
                        .show(leftBottomBtn);
                rightBottomBtn.setText("重新申请");
                break;
            // Case "6": the right button is visible only for a checking user, as "撤销打印"; for other
            // users its text is cleared and it is hidden.
            case "6":
                if (isCheck) {
                    rightBtnName = "撤销打印";
                } else {
                    rightBtnName = "";
                }
                new StyleBuilder()
                        .addTextStyle("待打印")
                        .textColor(Color.parseColor("#3DA6FC"))
                        .textSize((int) getResources().getDimension(R.dimen.font_30px))
                        .commit()
                        .addTextStyle("(查看详情)")
                        .underLined(true)
                        .textSize((int) getResources().getDimension(R.dimen.font_26px))
                        .commit()
                        .show(leftBottomBtn);
                rightBottomBtn.setText(rightBtnName);
                break;
            case "7":
                new StyleBuilder()
                        .addTextStyle("正在打印")
                        .textColor(Color.parseColor("#3DA6FC"))
                        .textSize((int) getResources().getDimension(R.dimen.font_30px))
                        .commit()
                        .addTextStyle("(查看详情)")
                        .underLined(true)
                        .textSize((int) getResources().getDimension(R.dimen.font_26px))
                        .commit()
                        .show(leftBottomBtn);
                // Clearing both the text and the name hides the button, so "7" and "9" have no
                // right-side action.
                rightBottomBtn.setText("");
                rightBtnName = "";
                break;
            case "9":
                new StyleBuilder()
                        .addTextStyle("打印完成")
                        .textColor(Color.parseColor("#3DA6FC"))
                        .textSize((int) getResources().getDimension(R.dimen.font_30px))
                        .commit()
                        .addTextStyle("(查看详情)")
                        .underLined(true)
                        .textSize((int) getResources().getDimension(R.dimen.font_26px))
                        .commit()
                        .show(leftBottomBtn);
                rightBottomBtn.setText("");
                rightBtnName = "";
                break;
            // An unknown status leaves the left label as it was and hides the right button.
            default:
                rightBtnName = "";
                break;
        }
        // INVISIBLE hides the button and stops its clicks while keeping its layout space.
        if (!TextUtils.isEmpty(rightBtnName)) {
            rightBottomBtn.setVisibility(View.VISIBLE);
        } else {
            rightBottomBtn.setVisibility(View.INVISIBLE);
        }
    }

    private void initView() {
        childRcv = ((RecyclerView) findViewById(R.id.child_rcv));
        // Rows stack vertically; the adapter is attached later, in initAdapter.
        childRcv.setLayoutManager(new LinearLayoutManager(this));
        leftBottomBtn = ((TextView) findViewById(R.id.left_bottom_btn));
        // Both bottom buttons share this activity's onClick, which dispatches on view id and then
        // on the button's text.
        leftBottomBtn.setOnClickListener(this);
        rightBottomBtn = ((TextView) findViewById(R.id.right_bottom_btn));
        rightBottomBtn.setOnClickListener(this);
        bottom = ((LinearLayout) findViewById(R.id.bottom));

    }


    private void initAdapter() {

        // The header is inflated without a parent and handed to the adapter, so its rows scroll
        // with the child list; classStatus and bjhzStatusTv live in it and are usable only after
        // this runs.
        View headerView = View.inflate(this, R.layout.adapter_growth_making_detail_header, null);
        classStatus = (TextView) headerView.findViewById(R.id.class_status);
        top = ((LinearLayout) headerView.findViewById(R.id.top));
        classStatus.setOnClickListener(this);
        bjhzStatusTv = (TextView) headerView.findViewById(R.id.bjhz_status_tv);
        bjhzStatusTv.setOnClickListener(this);
        // The adapter is built over childList itself, which getList refills in place.
        childAdapter = new GrowthMakingDetailChildAdapter(childList);
        childAdapter.setHeaderView(headerView);
        childRcv.setAdapter(childAdapter);
        childAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The size check keeps the index inside the data list before the cast to
                // GrowthChildBean.
                if (adapter.getData().size() > position) {
                    GrowthChildBean data = (GrowthChildBean) adapter.getData().get(position);
                    // Opens one child's pages with the class and album ids, the child's ids, sex
                    // and age, and the current edit flag.
                    GrowthByPointViewActivity.startTo(GrowthMakingDetailActivity.this, data.getName(),
                            classId,
                            clsAlbumId,
                            data.getStuAlbumId(), data.getStuId(), data.getSex(), data.getAge(), schoolId, IS_CAN_EDIT_GROWTH);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onActivityCreate so the destroyed activity receives no
        // more events.
        EventBus.getDefault().unregister(this);
    }


    @Subscribe
    public void onEvent(PublicEvent event) {
        if (event == null) return;
        // Any of the six tags triggers a full reload; the tags posted by requestPrint and
        // cancelPrint arrive here as well, so this screen refreshes itself after its own actions.
        if (event.getTag().equals("growth_change_child") || "add_photos_sucess".equals(event.getTag())
                || "cancel_print".equals(event.getTag())
                || "request_print".equals(event.getTag())
                || "agree_print".equals(event.getTag())
                || "refuse_request_print".equals(event.getTag())) {
            getList();
        }
    }


    /**
     * 获取班级孩子制作列表
     */
    private void getList() {

        LoginData loginData = LoginDataUtil.getLoginData();
        // Without login data the request still goes out, with an empty userId.
        String userId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
        }
        Map<String, String> maps = new HashMap<>();
        maps.put("gdnId", schoolId);
        maps.put("userId", userId);
        maps.put("clsAlbumId", clsAlbumId);
        // Every request in this screen sends the device IMEI from DeviceUtil as ucode.
        maps.put("ucode", DeviceUtil.getPhoneIMEI(this));
        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.school.example/sns/clsAlbum/stuView";
        requestOption.params = maps;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // The loading view shows on start and is hidden in onFinish.
                showLoading();
            }

            @Override
            public void onSuccess(String s, String json2BeanTag) {

                GrowthClassStu mGrowthClassStu = GsonUtil.GsonToBean(s, GrowthClassStu.class);
                // Only a parsed body with return code "000000" updates the screen; otherwise the
                // server's message is toasted and the previous list stays as it was.
                if (mGrowthClassStu != null && "000000".equals(mGrowthClassStu.getReturnCode())) {
                    // Cleared before refilling so repeated loads do not duplicate children.
                    childList.clear();
                    if (mGrowthClassStu.getResult() != null) {
                        message = mGrowthClassStu.getResult().getApvOpinion();
                        // Parsed from the same albumBussSts string that initDefData switches on,
                        // so status and the bottom buttons describe one state; an empty string
                        // becomes 0.
                        status = TextUtils.isEmpty(mGrowthClassStu.getResult().getAlbumBussSts()) ? 0 : Integer.parseInt(mGrowthClassStu.getResult().getAlbumBussSts());
                        //可编辑状态
                        IS_CAN_EDIT_GROWTH = true;
                        // Statuses 0, 1, 3, 4, 5 and 8 allow editing and show "管理孩子" in the title
                        // bar. Any other status clears that text and its listener and turns the
                        // edit flag off, and later screens receive that flag.
                        if (status == 0 || status == 1|| status == 3|| status == 4|| status == 5|| status == 8) {
                            IS_CAN_EDIT_GROWTH = true;
                            getRightView().setText("管理孩子");
                            getRightView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    GrowthMakingSelectChildActivity.startTo(GrowthMakingDetailActivity.this, clsAlbumId, schoolId);
                                }
                            });
                        } else {
                            IS_CAN_EDIT_GROWTH = false;
                            getRightView().setText("");
                            getRightView().setOnClickListener(null);
                        }
                        // Each header row reads "已完成" only when its flag is exactly "1"; any other
                        // value, null included, reads "未完成".
                        classStatus.setText("1".equals(mGrowthClassStu.getResult().getClsTchInfoSts()) ? "已完成" : "未完成");
                        bjhzStatusTv.setText("1".equals(mGrowthClassStu.getResult().getClsPicSts()) ? "已完成" : "未完成");
                        // Completed rows are tinted blue.
                        if ("已完成".equals(classStatus.getText().toString())) {
                            classStatus.setTextColor(getResources().getColor(R.color.text_color_blue));
                        }
                        if ("已完成".equals(bjhzStatusTv.getText().toString())) {
                            bjhzStatusTv.setTextColor(getResources().getColor(R.color.text_color_blue));
                        }
                        teacherNum = mGrowthClassStu.getResult().getTchCnt();
                        // The bottom buttons are rebuilt from this response after the header, so
                        // both reflect the same data.
                        initDefData(mGrowthClassStu.getResult().getAlbumBussSts(), mGrowthClassStu.getResult().getAlbumSts(), mGrowthClassStu.getResult().getAlbumFinishCnt(), mGrowthClassStu.getResult().getAlbumStuCnt(), mGrowthClassStu.getResult().getApvOpinion());

                        //孩子制作数据
                        if (ListUtil.isNotNull(mGrowthClassStu.getResult().getStuAlbumList())) {
                            for (int childIndex = 0; childIndex < mGrowthClassStu.getResult().getStuAlbumList().size(); childIndex++) {
                                GrowthClassStu.ResultBean.StuAlbumListBean stuAlbumListBean = mGrowthClassStu.getResult().getStuAlbumList().get(childIndex);
                                GrowthChildBean growthChildBean = new GrowthChildBean();
                                growthChildBean.setName(stuAlbumListBean.getStuName());
                                // Counts become strings by concatenation, so the bean holds text
                                // such as "12".
                                growthChildBean.setPage(stuAlbumListBean.getFinishPageCnt() + "");
                                // A child counts as finished when finished pages equal total
                                // pages: 12 of 12 gives status 1, and 11 of 12 gives 0.
                                growthChildBean.setStatus(stuAlbumListBean.getFinishPageCnt() == stuAlbumListBean.getTotalPageCnt() ? 1 : 0);
                                growthChildBean.setStuAlbumId(stuAlbumListBean.getStuAlbumId() + "");
                                growthChildBean.setStuId(stuAlbumListBean.getStuId() + "");
                                growthChildBean.setTotalPage(stuAlbumListBean.getTotalPageCnt() + "");
                                growthChildBean.setAge(stuAlbumListBean.getAge());
                                growthChildBean.setSex(stuAlbumListBean.getSex());
                                childList.add(growthChildBean);
                            }
                        }
                    }
                    // Notified even when the result is null, which then shows an empty list
                    // because childList was just cleared.
                    if (childAdapter != null) {
                        childAdapter.notifyDataSetChanged();
                    }

                } else {
                    if (mGrowthClassStu != null) {
                        Toast.makeText(GrowthMakingDetailActivity.this, "" + mGrowthClassStu.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {
                // The finish hook closes both the pull-to-refresh indicator and the loading view.
                refreshLayout.finishRefresh(true);
                dissLoading();
            }
        };
        OkHttpUtil.post(requestOption);
    }

    /**
     * 申请
     */
    private void requestPrint(String operType) {

        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
        }
        Map<String, String> maps = new HashMap<>();
        maps.put("gdnId", schoolId);
        maps.put("userId", userId);
        maps.put("clsAlbumId", clsAlbumId);
        maps.put("ucode", DeviceUtil.getPhoneIMEI(this));
        // operType comes from onClick: "1" for the "申请打印" and "重新申请" labels, "2" for "撤销申请".
        maps.put("operType", operType);
        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.school.example/sns/clsAlbum/tchApply";
        requestOption.params = maps;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String s, String json2BeanTag) {

                BaseResponseBean mBaseBean = GsonUtil.GsonToBean(s, BaseResponseBean.class);
                // On success the message is toasted and a "request_print" event is posted; onEvent
                // in this same activity reloads on it, which redraws the buttons for the new
                // status.
                if (mBaseBean != null && "000000".equals(mBaseBean.getCode())) {
                    Toast.makeText(GrowthMakingDetailActivity.this, "" + mBaseBean.getMessage(), Toast.LENGTH_SHORT).show();
                    PublicEvent publicEvent = new PublicEvent<>("request_print", PublicEvent.EventType.REFRESH);
                    EventBus.getDefault().post(publicEvent);
                } else {
                    if (mBaseBean != null) {
                        Toast.makeText(GrowthMakingDetailActivity.this, "" + mBaseBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {
                // Only the loading view is hidden; this request does not touch refreshLayout.
                dissLoading();
            }
        };
        OkHttpUtil.post(requestOption);
    }

    /**
     * 查询订单后撤销打印
     */
    private void getOrder(String appvSts) {
        Map<String, String> maps = new HashMap<>();

        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            if (loginData.getCurrentUserInfo().getCurentGdnBean() != null) {
                loginData.getCurrentUserInfo().getCurentGdnBean().getGdnName();
            }
        }

        maps.put("userId", userId);
        maps.put("ucode", DeviceUtil.getPhoneIMEI(this));
        maps.put("gdnId", schoolId);
        // Only the first page of up to 1000 orders is fetched, so matching looks at those orders
        // alone.
        maps.put("pageSize", "1000");
        maps.put("currentPage", "1");
        // onClick passes "0" here.
        maps.put("appvSts", appvSts);

        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.school.example/sns/talbumOrder/list";
        requestOption.params = maps;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String s, String json2BeanTag) {

                GrowthOrderBean mGrowthOrderBean = GsonUtil.GsonToBean(s, GrowthOrderBean.class);
                if (mGrowthOrderBean != null && "000000".equals(mGrowthOrderBean.getReturnCode())) {
                    if (mGrowthOrderBean.getResult() != null) {
                        if (ListUtil.isNotNull(mGrowthOrderBean.getResult().getList())) {
                            // Walks every order's class list; every entry matching both this class
                            // and this album starts its own cancelPrint, so several matches mean
                            // several requests and several "cancel_print" reloads.
                            for (int i = 0; i < mGrowthOrderBean.getResult().getList().size(); i++) {
                                if (ListUtil.isNotNull(mGrowthOrderBean.getResult().getList().get(i).getClsList())) {
                                    for (int j = 0; j < mGrowthOrderBean.getResult().getList().get(i).getClsList().size(); j++) {

                                        GrowthOrderBean.ResultBean.ListBean.ClsListBean clsListBean = mGrowthOrderBean.getResult().getList().get(i).getClsList().get(j);

                                        // Both ids are compared as strings: a clsId of 15 becomes
                                        // "15" before it is compared with the classId from the
                                        // Intent.
                                        if (classId.equals(clsListBean.getClsId() + "") && clsAlbumId.equals(clsListBean.getClsAlbumId() + "")) {
                                            cancelPrint(clsListBean.getOrderId() + "");
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A failed or non-"000000" reply only shows the server message; no cancel is
                    // sent.
                    if (mGrowthOrderBean != null) {
                        Toast.makeText(GrowthMakingDetailActivity.this, "" + mGrowthOrderBean.getReturnMsg(), Toast.LENGTH_SHORT).show();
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
        OkHttpUtil.post(requestOption);

    }

    /**
     * 撤销打印
     */
    private void cancelPrint(String orderId) {
        Map<String, String> maps = new HashMap<>();

        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
        }

        maps.put("userId", userId);
        maps.put("ucode", DeviceUtil.getPhoneIMEI(this));
        maps.put("gdnId", schoolId);
        // The album id goes under the plural key clsAlbumIds as a single value.
        maps.put("clsAlbumIds", clsAlbumId);
        // A fixed apvSts of "0" with empty opinion and picture fields is sent for this cancel;
        // taskId and the orderId found by getOrder identify the print order.
        maps.put("apvSts", "0");
        maps.put("apvOpinion", "");
        maps.put("apvPics", "");
        maps.put("taskId", taskId);
        maps.put("orderId", orderId);

        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.school.example/sns/clsAlbum/gdnApv";
        requestOption.params = maps;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String s, String json2BeanTag) {

                BaseResponseBean mBaseResponseBean = GsonUtil.GsonToBean(s, BaseResponseBean.class);
                if (mBaseResponseBean != null && "000000".equals(mBaseResponseBean.getCode())) {
                    Toast.makeText(GrowthMakingDetailActivity.this, "" + mBaseResponseBean.getMessage(), Toast.LENGTH_SHORT).show();
                    // "cancel_print" is one of the tags onEvent listens for, so success reloads
                    // this screen.
                    PublicEvent publicEvent = new PublicEvent<>("cancel_print", PublicEvent.EventType.REFRESH);
                    EventBus.getDefault().post(publicEvent);
                } else {
                    if (mBaseResponseBean != null) {
                        Toast.makeText(GrowthMakingDetailActivity.this, "" + mBaseResponseBean.getMessage(), Toast.LENGTH_SHORT).show();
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
        OkHttpUtil.post(requestOption);

    }


    boolean isLoadMore;
    /**
     * Reset to 1 on each pull-to-refresh.
     */
    int page = 1;

}
