/*
 * Edits or deletes one class, passed in through Intent extras by startTo. The grade list from
 * Mange fills a three-column grid, with the class's current grade preselected, and tapping a grade
 * moves the single selection. Confirming sends operType 2 with the typed name and the selected
 * grade id. Deleting, after a confirm dialog, sends operType 3 to the same endpoint. On response
 * code "000000" either path posts a ClassInfoEvent (EDIT or DELETE) and closes, so the class list
 * screen can update without reloading.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.annimon.stream.Stream;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.GradeAdapter;
import com.solvomex.sycz.bean.ClassInfoEvent;
import com.solvomex.sycz.bean.GradeInfo;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.KeyboardUtil;
import com.solvomex.sycz.util.LoginDataUtil;

import de.mrapp.android.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ClassEditActivity extends BaseTitleActivity implements View.OnClickListener {

    protected TextView bjmcTv;
    protected RecyclerView recyclerView;
    protected Button delBtn;
    protected Button conBtn;
    /**
     * Shared by the adapter and editClass. The selected flag on its items is the only record of
     * which grade the user picked.
     */
    List<GradeInfo> gradeInfoList = new ArrayList<>();
    GradeAdapter gradeAdapter;
    private String className;

    private String gradeName;

    /**
     * Written only by the selection loop in editClass and read by its success callback. If no
     * grade is selected it stays "", and the EDIT event carries an empty grade name.
     */
    private String mGradeName = "";

    /**
     * Holds -1 when the caller passed no "classId" extra, and is then sent to the server as the
     * string "-1".
     */
    private int classId;

    /**
     * The extra keys written here must match the keys read in onActivityCreate, or the fields come
     * back null or -1.
     */
    public static void startTo(Context context, String gradeName, String className, int classId) {
        Intent intent = new Intent(context, ClassEditActivity.class);
        intent.putExtra("gradeName", gradeName);
        intent.putExtra("className", className);
        intent.putExtra("classId", classId);
        context.startActivity(intent);
    }

    @Override
    protected void onBackClick(View view) {
        super.onBackClick(view);
        KeyboardUtil.hideInputMethod(this);
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        className = getIntent().getStringExtra("className");
        gradeName = getIntent().getStringExtra("gradeName");
        classId = getIntent().getIntExtra("classId", -1);

        setTtle(className);

        // initView shows the original name in the editable field. intData fills and preselects the
        // list before initAdapter wraps it, so the first draw already shows the current grade
        // without a notify call.
        initView();
        intData();
        initAdapter();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_class_edit;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.del_btn) {

            new MaterialDialog.Builder(this).setMessage("确定删除该班级吗？").setPositiveButton("确定",

                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends the name the screen was opened with, not any text typed into
                            // the field since.
                            delClass(className);
                        }
                    }).setNegativeButton("取消", null).show();


        } else if (view.getId() == R.id.con_btn) {
            String edit = bjmcTv.getText().toString();

            // An empty field sends no request and only shows a prompt. Whitespace-only text is not
            // empty here and is sent as typed.
            if (!TextUtils.isEmpty(edit)) {
                editClass(edit);
            } else {
                Toast.makeText(this, "请输入班级名称", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initView() {
        bjmcTv = (TextView) findViewById(R.id.bjmc_tv);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Three grades per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        delBtn = (Button) findViewById(R.id.del_btn);
        delBtn.setOnClickListener(this);
        conBtn = (Button) findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);

        bjmcTv.setText(className);
    }

    private void initAdapter() {

        gradeAdapter = new GradeAdapter(this, gradeInfoList);
        recyclerView.setAdapter(gradeAdapter);
        gradeAdapter.setOnItemChildClickListener(((adapter, view, position) -> {
            if (view.getId() == R.id.name_tv) {
                GradeInfo info = (GradeInfo) adapter.getData().get(position);
                // Keeps exactly one grade selected by clearing every item and then setting the
                // tapped one, matched by reference. For example, tapping the third grade while the
                // first is selected clears the first and sets the third, and notifyDataSetChanged
                // redraws both.
                Stream.of(gradeInfoList).forEach(gradeInfo -> {
                    gradeInfo.setSelected(false);
                    if (gradeInfo == info) {
                        gradeInfo.setSelected(true);
                    }
                });

                gradeAdapter.notifyDataSetChanged();

            }

        }));
    }

    private void intData() {
        // intData runs once per onActivityCreate, so the generated grades are added to the empty
        // list only once.
        gradeInfoList.addAll(Mange.generateGradeList());
        Stream.of(gradeInfoList).forEach(gradeInfo -> {
            // Preselects every grade whose name equals the incoming gradeName, so the grid opens
            // showing the class's current grade.
            if (gradeInfo.getGradeName().contentEquals(gradeName)) {
                gradeInfo.setSelected(true);
            }
        });
    }

    /**
     * 编辑班级
     */
    private void editClass(final String mclassName) {
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String gdnId = "";

        // Without login data or a current garden entry, userId and gdnId stay empty strings and
        // the request is still sent with them.
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();

            if (loginData.getCurrentUserInfo().getCurentGdnBean() != null) {
                gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            }
        }
        // The original grade's id is the fallback. The loop then replaces it with the selected
        // item's id and name, and the last selected item wins if several are set. With nothing
        // selected, the old grade id is sent while mGradeName stays "".
        String gradeId = Mange.getGradeIdByName(gradeName);

        for (int i = 0; i < gradeInfoList.size(); i++) {
            if (gradeInfoList.get(i).isSelected()) {
                gradeId = gradeInfoList.get(i).getGradeId();
                mGradeName = gradeInfoList.get(i).getGradeName();
            }
        }

        Map<String, String> params = new HashMap();
        params.put("gdnId", gdnId);
        params.put("userId", userId);

        String deviceId = DeviceUtil.getPhoneIMEI(this);
        params.put("ucode", deviceId);

        // "2" marks an edit on the shared mgr endpoint. delClass uses "3" on the same URL.
        params.put("operType", "2");
        params.put("clsId", classId + "");
        params.put("clsName", mclassName);
        // The grade is sent as its id under the key clsType.
        params.put("clsType", gradeId);

        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.school.example/gdn/clsInfo/mgr";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String result, String msg) {
                BaseResponseBean baseResponseBean = GsonUtil.GsonToBean(result, BaseResponseBean.class);

                // Only code "000000" counts as success. A body that fails to parse gives a null
                // bean and shows nothing, while other codes show the server's message.
                if (baseResponseBean != null && "000000".equals(baseResponseBean.getCode())) {

                    // The event carries the new name, grade name and class id. ClassMangeActivity
                    // finds the row by classId and updates its names in place.
                    ClassInfoEvent classInfoEvent = new ClassInfoEvent(mclassName);
                    classInfoEvent.setClassId(classId);
                    classInfoEvent.setGradeName(mGradeName);
                    classInfoEvent.setEventType(ClassInfoEvent.ClassEventType.EDIT);
                    EventBus.getDefault().post(classInfoEvent);


                    Toast.makeText(ClassEditActivity.this, "" + baseResponseBean.getMessage(), Toast.LENGTH_SHORT).show();
                    // Closes only after the event is posted, returning the user to a list that
                    // already holds the change.
                    finish();
                } else {
                    if (baseResponseBean != null) {
                        Toast.makeText(ClassEditActivity.this, "" + baseResponseBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response<String> error) {
            }

            @Override
            public void onFinish() {
                // Hides the loading indicator that onStart showed.
                dissLoading();
            }
        };

        OkHttpUtil.post(requestOption);


    }

    /**
     * 删除班级
     */
    private void delClass(final String mclassName) {
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String gdnId = "";

        // Same fallback as editClass: missing login fields are sent as empty strings.
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();

            if (loginData.getCurrentUserInfo().getCurentGdnBean() != null) {
                gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            }
        }


        Map<String, String> params = new HashMap();
        params.put("gdnId", gdnId);
        params.put("userId", userId);

        String deviceId = DeviceUtil.getPhoneIMEI(this);
        params.put("ucode", deviceId);

        // "3" marks a delete on the same endpoint as edit.
        params.put("operType", "3");
        params.put("clsName", mclassName);
        params.put("clsId", classId + "");

        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.school.example/gdn/clsInfo/mgr";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String result, String msg) {
                BaseResponseBean baseResponseBean = GsonUtil.GsonToBean(result, BaseResponseBean.class);

                if (baseResponseBean != null && "000000".equals(baseResponseBean.getCode())) {

                    // Only the class id matters to the list screen, which removes rows whose
                    // classId matches. No grade name is set on a delete.
                    ClassInfoEvent classInfoEvent = new ClassInfoEvent(mclassName);
                    classInfoEvent.setClassId(classId);
                    classInfoEvent.setEventType(ClassInfoEvent.ClassEventType.DELETE);
                    EventBus.getDefault().post(classInfoEvent);

                    Toast.makeText(ClassEditActivity.this, "" + baseResponseBean.getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    if (baseResponseBean != null) {
                        Toast.makeText(ClassEditActivity.this, "" + baseResponseBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response<String> error) {
            }

            @Override
            public void onFinish() {
                dissLoading();
            }
        };

        OkHttpUtil.post(requestOption);

    }
}
