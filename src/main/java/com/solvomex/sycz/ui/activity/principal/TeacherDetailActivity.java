/*
 * Shows one teacher's record to a garden administrator and lets them approve or reject the
 * teacher's application, remove the teacher, or change the classes the teacher teaches. On
 * creation it starts two independent requests: the teacher detail, which fills the views and
 * decides which buttons appear, and the class list, which fills mClassNameList for the class
 * chooser. Clicks then go through onClick to examine, delTeacher or modifyTeacher, each of which
 * posts the logged-in user and garden ids with its own fields. Each successful change posts a
 * "modify_teacher" refresh event on EventBus, and approving, rejecting or removing also closes the
 * screen.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ItemName;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.TeacherMangeInfo;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.ShoolClassBean;
import com.solvomex.sycz.bean.net.TeacherAddSchoolDetailBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.ui.dialog.ChooseDialog;
import com.solvomex.sycz.ui.dialog.InputDialog;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ImgMangeUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.solvomex.sycz.util.StringUtil;

import de.hdodenhof.circleimageview.CircleImageView;
import de.mrapp.android.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TeacherDetailActivity extends BaseTitleActivity implements View.OnClickListener {
    protected CircleImageView headIv;
    protected TextView zwmcTv;
    protected TextView ywmcTv;
    protected TextView sexTv;
    protected TextView phoneNumTv;
    protected TextView classNameTv;
    protected Button leftBtn;
    protected Button rightBtn;
    protected TextView removeTv;


    int status;

    /**
     * Teacher passed in by startTo. getTeacherDetail later overwrites its name, sex and phone with
     * the server's values, and modifyTeacher sends those fields back, so a class change resends
     * the other fields as the server last reported them.
     */
    TeacherMangeInfo teacherMangeInfo;

    /**
     * Opens the screen for one teacher. The info extra is read back with getSerializableExtra, and
     * it must not be null because getTeacherDetail reads its teacher id without a check.
     */
    public static void startTo(Context context, int status, TeacherMangeInfo teacherMangeInfo) {
        Intent intent = new Intent(context, TeacherDetailActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("info", teacherMangeInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        teacherMangeInfo = (TeacherMangeInfo) getIntent().getSerializableExtra("info");
        // Views are bound before any request starts because the response callbacks write straight
        // into them.
        initView();
        setTtle("教师详情");
        // The two requests run independently and may finish in either order. The class chooser
        // stays unavailable until the class list has arrived with at least one class.
        getTeacherDetail();
        getClassList();

    }

    @Override
    protected int setLayout() {
        return R.layout.activity_teacher_detail;
    }

    /**
     * Choices for the class dialog, filled once by getClassList. Each ItemName carries its own
     * selected flag: onClick sets it from the label, the dialog changes it, and both the dialog
     * listener and modifyTeacher's success handler read it back.
     */
    List<ItemName> mClassNameList = new ArrayList<>();

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.classNameTv) {
            if (ListUtil.isNotNull(mClassNameList)) {
                // Splitting an empty string yields one empty element, which is why the loop below
                // also checks for an empty label before matching.
                List<String> shownNames = Arrays.asList(classNameTv.getText().toString().split("[、,]"));
                for (int i = 0; i < mClassNameList.size(); i++) {
                    // A class is pre-selected when its name is one of the names in the displayed
                    // text, and every other class is cleared. That text holds names joined by "、"
                    // or, as the server sends them, by ",", so "大一班、大二班" marks both classes.
                    // An empty label marks nothing.
                    mClassNameList.get(i).setSelected(!TextUtils.isEmpty(classNameTv.getText().toString()) && shownNames.contains(mClassNameList.get(i).getName()));
                }
            } else {
                // With no classes loaded, whether the request has not finished, failed or returned
                // none, the click does nothing.
                return;
            }
            new ChooseDialog(TeacherDetailActivity.this, "选择任教班级", mClassNameList,
                    new ChooseDialog.ItemSelectedListener() {
                        @Override
                        public void onItemSelected(List<ItemName> corporations) {
                            // The listener ignores its argument and rebuilds the choice from the
                            // selected flags in mClassNameList. For example, selected ids "4" and
                            // "9" give "4,9", and no selection gives "", which is still sent.
                            String clsIds = Stream.of(mClassNameList)
                                    .filter(value -> value.isSelected())
                                    .map(value -> value.getId())
                                    .collect(Collectors.joining(","));

                            if (teacherMangeInfo != null) {
                                modifyTeacher(teacherMangeInfo.getName(), teacherMangeInfo.getSex(), clsIds, teacherMangeInfo.getPhoneNum(), teacherMangeInfo.getTeacherId());
                            }
                        }
                    }).show();

        } else if (v.getId() == R.id.leftBtn) {
            // The left button's action depends on its current label, which getTeacherDetail sets
            // from the approval status: "拒绝" for a pending application and "移出园所" for an approved
            // teacher. Any other label, such as the one shown before the detail has loaded, makes
            // the click do nothing.
            String strType = ((Button) v).getText().toString();
            if ("移出园所".contentEquals(strType)) {
                // Removal needs confirmation; only the positive button calls delTeacher.
                new MaterialDialog.Builder(this)
                        .setMessage("确认将该教师移出学校吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (teacherMangeInfo != null) {
                                    delTeacher(teacherMangeInfo.getTeacherId());
                                }
                            }
                        })
                        .show();
            } else if ("拒绝".contentEquals(strType)) {
                // Rejection sends status "3" with the text typed into the input dialog as the
                // review opinion.
                new InputDialog(this, "审核意见", InputDialog.Type.STR, new InputDialog.OnButtonClickListener() {
                    @Override
                    public void OnSure(String val) {
                        if (teacherMangeInfo != null) {
                            examine(teacherMangeInfo.getTeacherId(), "3",val);
                        }
                    }
                }).show();
            }
        } else if (v.getId() == R.id.rightBtn) {
            if (teacherMangeInfo != null) {
                // The right button stays visible only while the application is pending, and
                // approving sends status "2" with an empty opinion.
                examine(teacherMangeInfo.getTeacherId(), "2","");
            }
        }
    }

    private void initView() {
        headIv = (CircleImageView) findViewById(R.id.headIv);
        zwmcTv = (TextView) findViewById(R.id.zwmcTv);
        sexTv = (TextView) findViewById(R.id.sexTv);
        phoneNumTv = (TextView) findViewById(R.id.phoneNumTv);
        classNameTv = (TextView) findViewById(R.id.classNameTv);
        leftBtn = (Button) findViewById(R.id.leftBtn);
        rightBtn = (Button) findViewById(R.id.rightBtn);
        // Only these three views react to clicks, and all of them go to onClick, which tells them
        // apart by view id.
        classNameTv.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
    }


    /**
     * 修改教师
     */
    private void modifyTeacher(String name, String sex, String classIds, String phone, String teacherId) {
        // If the login data or the current garden is missing, userId or gdnId stays "" and the
        // request is still sent with those empty values. The same block opens every request method
        // below.
        String userId = "", gdnId = "";
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            if (loginData.getCurrentUserInfo().getCurentGdnBean() != null) {
                gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("gdnId", gdnId);
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(TeacherDetailActivity.this));
        params.put("tchName", name);
        params.put("sex", sex);
        params.put("clsIds", classIds);
        params.put("userTel", phone);
        params.put("userHead", "");
        // Every field of the teacher is sent, not only the classes, together with operType "2" and
        // the teacher id. userHead goes out as an empty string.
        params.put("operType", "2");
        params.put("tchId", teacherId);
        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.kindergarten.example/gdn/tch/add";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String data, String msg) {
                BaseResponseBean responseBean = GsonUtil.GsonToBean(data, BaseResponseBean.class);
                if (responseBean != null) {
                    // "000000" is the success code. This response type exposes it through getCode
                    // and getMessage, while the detail and class-list responses use getReturnCode
                    // and getReturnMsg. The message is toasted in both branches, and a null
                    // message shows as the text "null" because of the + "".
                    if ("000000".equals(responseBean.getCode())) {
                        Toast.makeText(TeacherDetailActivity.this, responseBean.getMessage() + "", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new PublicEvent<>("modify_teacher", PublicEvent.EventType.REFRESH));
                        // The label is rewritten only on success, joining the selected names with
                        // "、" so that the next click's split finds them again, e.g. "大一班、大二班".
                        // After a failure the label keeps its old text, and the next click resets
                        // the selected flags from it.
                        String classNames = Stream.of(mClassNameList)
                                .filter(value -> value.isSelected())
                                .map(value -> value.getName())
                                .collect(Collectors.joining("、"));
                        classNameTv.setText(classNames);
                    } else {
                        Toast.makeText(TeacherDetailActivity.this, responseBean.getMessage() + "", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFinish() {
                // Closes the loading indicator opened in onStart. onError reports nothing, so a
                // failed request only ends the loading state.
                dissLoading();
            }

            @Override
            public void onError(Response<String> response) {
            }
        };
        // The request is posted only after the callback has been attached to the option.
        OkHttpUtil.post(requestOption);
    }

    /**
     * 获取教师入园申请详情
     */
    private void getTeacherDetail() {
        String userId = "", gdnId = "";
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            if (loginData.getCurrentUserInfo().getCurentGdnBean() != null) {
                gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("gdnId", gdnId);
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(TeacherDetailActivity.this));
        // teacherMangeInfo is dereferenced here directly, so startTo must supply it.
        params.put("tchId", teacherMangeInfo.getTeacherId());
        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.kindergarten.example/gdn/gdn/tchApplyDtl";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String data, String msg) {
                TeacherAddSchoolDetailBean responseBean = GsonUtil.GsonToBean(data, TeacherAddSchoolDetailBean.class);
                if (responseBean != null) {
                    if ("000000".equals(responseBean.getReturnCode()) && responseBean.getResult() != null) {
                        // The approval status picks the buttons. "1" shows reject and pass, "2"
                        // hides the right button and turns the left one into removal, and any
                        // other value hides both, leaving the record read-only.
                        if (responseBean.getResult().getApvSts().equals("1")) { //待审核状态
                            leftBtn.setText("拒绝");
                            rightBtn.setText("通过");
                        } else if (responseBean.getResult().getApvSts().equals("2")) {    //通过审核
                            rightBtn.setVisibility(View.GONE);
                            leftBtn.setText("移出园所");
                        } else {
                            rightBtn.setVisibility(View.GONE);
                            leftBtn.setVisibility(View.GONE);
                        }
                        zwmcTv.setText(StringUtil.getString(responseBean.getResult().getTchName()));
                        // The head image loads as a 300x300 thumbnail, with the default head image
                        // as the placeholder.
                        ImgMangeUtil.loadImage(TeacherDetailActivity.this, Mange.getThumbnailUrl(responseBean.getResult().getUserHead(), 300, 300, 0f), R.mipmap.default_user_head, headIv);

                        // Sex codes "1" and "2" map to the two labels. Any other value leaves
                        // sexTv with whatever text it already had.
                        if ("1".equals(responseBean.getResult().getSex())) {
                            sexTv.setText("男");
                        } else if ("2".equals(responseBean.getResult().getSex())) {
                            sexTv.setText("女");
                        }
                        phoneNumTv.setText(StringUtil.getString(responseBean.getResult().getUserTel()));
                        classNameTv.setText(StringUtil.getString(responseBean.getResult().getClsNames()));
                        // These copies feed modifyTeacher. A class change made after this response
                        // resends the server's name, sex and phone, while one made before it
                        // arrives uses the values from the info passed to startTo.
                        teacherMangeInfo.setPhoneNum(responseBean.getResult().getUserTel());
                        teacherMangeInfo.setName(StringUtil.getString(responseBean.getResult().getTchName()));
                        teacherMangeInfo.setSex(StringUtil.getString(responseBean.getResult().getSex()));
                    } else {
                        Toast.makeText(TeacherDetailActivity.this, responseBean.getReturnMsg() + "", Toast.LENGTH_SHORT).show();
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
        OkHttpUtil.post(requestOption);
    }


    /**
     * 审核
     */
    private void examine(String tchIds, String apvSts, String apvOpinion) {
        String userId = "", gdnId = "";
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            if (loginData.getCurrentUserInfo().getCurentGdnBean() != null) {
                gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("gdnId", gdnId);
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(TeacherDetailActivity.this));
        // Here tchIds carries the single teacher id that onClick passes in.
        params.put("tchIds", tchIds);
        params.put("apvSts", apvSts);
        params.put("apvOpinion", apvOpinion);
        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.kindergarten.example/gdn/apv/tchApv";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String data, String msg) {
                BaseResponseBean responseBean = GsonUtil.GsonToBean(data, BaseResponseBean.class);
                if (responseBean != null) {
                    if ("000000".equals(responseBean.getCode())) {
                        Toast.makeText(TeacherDetailActivity.this, responseBean.getMessage() + "", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new PublicEvent<>("modify_teacher", PublicEvent.EventType.REFRESH));
                        // Approval or rejection closes this screen once the refresh event has been
                        // posted, since the teacher's status has changed.
                        finish();
                    } else {
                        Toast.makeText(TeacherDetailActivity.this, responseBean.getMessage() + "", Toast.LENGTH_SHORT).show();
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
        OkHttpUtil.post(requestOption);
    }


    /**
     * 班级列表
     */
    private void getClassList() {
        String userId = "", gdnId = "";
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            if (loginData.getCurrentUserInfo().getCurentGdnBean() != null) {
                gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("gdnId", gdnId);
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(TeacherDetailActivity.this));
        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.kindergarten.example/gdn/clsInfo/list";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String data, String msg) {
                ShoolClassBean responseBean = GsonUtil.GsonToBean(data, ShoolClassBean.class);
                if (responseBean != null) {
                    // On success each class becomes an ItemName labelled with the class name and
                    // keyed by the class id. Items are appended without clearing the list, and
                    // this method runs only once, from onActivityCreate.
                    if ("000000".equals(responseBean.getReturnCode())) {
                        if (responseBean.getResult() != null) {
                            if (ListUtil.isNotNull(responseBean.getResult().getList())) {
                                for (int i = 0; i < responseBean.getResult().getList().size(); i++) {
                                    ItemName itemName = new ItemName(StringUtil.getString(responseBean.getResult().getList().get(i).getClsName()));
                                    itemName.setId(StringUtil.getString(responseBean.getResult().getList().get(i).getClsId()));
                                    mClassNameList.add(itemName);
                                }
                            }
                        }
                    } else {
                        // A non-success code only shows the server message, which leaves the list
                        // empty, so the class label stays unclickable in effect.
                        Toast.makeText(TeacherDetailActivity.this, responseBean.getReturnMsg() + "", Toast.LENGTH_SHORT).show();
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
        OkHttpUtil.post(requestOption);
    }


    /**
     * 删除教师
     */
    private void delTeacher(String tchId) {
        String userId = "", gdnId = "";
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            if (loginData.getCurrentUserInfo().getCurentGdnBean() != null) {
                gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("gdnId", gdnId);
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(TeacherDetailActivity.this));
        // Removal identifies the teacher by the single tchId parameter, unlike the tchIds
        // parameter that examine uses.
        params.put("tchId", tchId);
        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.kindergarten.example/gdn/tch/del";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String data, String msg) {
                BaseResponseBean responseBean = GsonUtil.GsonToBean(data, BaseResponseBean.class);
                if (responseBean != null) {
                    if ("000000".equals(responseBean.getCode())) {
                        Toast.makeText(TeacherDetailActivity.this, responseBean.getMessage() + "", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new PublicEvent<>("modify_teacher", PublicEvent.EventType.REFRESH));
                        // Removal closes the screen once the refresh event has been posted, since
                        // this teacher no longer belongs to the garden.
                        finish();
                    } else {
                        Toast.makeText(TeacherDetailActivity.this, responseBean.getMessage() + "", Toast.LENGTH_SHORT).show();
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
        OkHttpUtil.post(requestOption);
    }


}
