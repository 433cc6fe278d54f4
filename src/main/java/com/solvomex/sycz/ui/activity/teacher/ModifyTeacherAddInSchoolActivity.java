/*
 * Lets a teacher edit and resubmit a school join application. The launching screen passes the user
 * id, the teacher id and the previously submitted ResultBean as intent extras. onActivityCreate
 * fills the name, phone, school and sex fields from that bean, then requests the school's class
 * list and shows it as a three-column selectable grid. Classes already listed in the bean's clsIds
 * arrive pre-selected. The confirm button posts the edited form; on a success code the screen
 * broadcasts a close event and finishes.
 */
package com.solvomex.sycz.ui.activity.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.AddSchoolClassAdapter;
import com.solvomex.sycz.bean.MineClassInfo;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.ShoolClassBean;
import com.solvomex.sycz.bean.net.TeacherAddSchoolDetailBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click listener for the confirm button and its own checked listener for the sex
 * radio group, so the sex field follows the current radio choice.
 */
public class ModifyTeacherAddInSchoolActivity extends BaseTitleActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    protected TextView phoneNumTv;
    protected EditText chineseNameTv;
    protected RadioButton sexMan;
    protected RadioButton sexWomen;
    protected RadioGroup radioGroup;
    protected TextView schoolNameTv;
    protected TextView classNameTv;
    protected RecyclerView recyclerView;
    protected Button conBtn;
    protected LinearLayout bottom;

    /**
     * Filled from the intent in onActivityCreate and sent as userId in both requests.
     */
    String userId = "";
    /**
     * Label text of the checked sex button, set only by onCheckedChanged. It stays null if neither
     * button is ever checked, and postData then sends 2.
     */
    private String sex;
    AddSchoolClassAdapter adapter;
    /**
     * Backing list shared with the adapter. intData appends to this same list, so
     * notifyDataSetChanged is enough to show new rows.
     */
    List<MineClassInfo> classInfos = new ArrayList<>();
    /**
     * Previous application data from the intent extra. When it is null the form stays empty, no
     * class list is fetched, and postData sends empty gdnId, mobile and userHead.
     */
    TeacherAddSchoolDetailBean.ResultBean resultBean;
    private String teacherId;

    /**
     * The bean travels as a Serializable extra under the key default and is read back with
     * getSerializableExtra under that same key.
     */
    public static void startTo(Context context, String userId, String teacherId, TeacherAddSchoolDetailBean.ResultBean resultBean) {
        Intent intent = new Intent(context, ModifyTeacherAddInSchoolActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("teacherId", teacherId);
        intent.putExtra("default", resultBean);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        userId = getIntent().getStringExtra("userId");
        teacherId = getIntent().getStringExtra("teacherId");
        resultBean = (TeacherAddSchoolDetailBean.ResultBean) getIntent().getSerializableExtra("default");
        setTtle("修改申请资料");
        // initView must run before initData because it registers the radio listener. The
        // setChecked calls in initData then fire onCheckedChanged and seed sex from the stored
        // value.
        initView();
        initData();
        // The class request is asynchronous, so initAdapter normally runs before the response
        // arrives; intData still guards against a null adapter.
        getClassList();
        initAdapter();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_modify_teacher_add_in_school;
    }

    private void initView() {
        phoneNumTv = (TextView) findViewById(R.id.phone_num_tv);
        chineseNameTv = (EditText) findViewById(R.id.chinese_name_tv);
        sexMan = (RadioButton) findViewById(R.id.sex_man);
        sexWomen = (RadioButton) findViewById(R.id.sex_women);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        schoolNameTv = (TextView) findViewById(R.id.school_name_tv);
        classNameTv = (TextView) findViewById(R.id.class_name_tv);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        conBtn = (Button) findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);
        conBtn.setText("提交审核");
        bottom = (LinearLayout) findViewById(R.id.bottom);

        radioGroup.setOnCheckedChangeListener(this);
    }

    private void initAdapter() {
        adapter = new AddSchoolClassAdapter(classInfos);
        recyclerView.setAdapter(adapter);
        // Tapping a class name toggles its selection. The lambda's adapter parameter shadows the
        // field, hence this.adapter for the refresh.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.name_tv) {
                MineClassInfo classInfo = (MineClassInfo) adapter.getData().get(position);
                classInfo.setSelected(!classInfo.isSelected());
                this.adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.con_btn) {
            postData();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Stores the button's label text rather than a code; postData converts it back to 1 or 2.
        if (checkedId == R.id.sex_man) {
            sex = sexMan.getText().toString();
        } else if (checkedId == R.id.sex_women) {
            sex = sexWomen.getText().toString();
        }
    }

    private void initData() {
        if (resultBean != null) {
            chineseNameTv.setText(StringUtil.getString(resultBean.getTchName()));
            // A stored sex of 1 checks the first button and 2 checks the second. Any other value
            // leaves both unchecked and sex null.
            if ("1".equals(resultBean.getSex())) {
                sexMan.setChecked(true);
            } else if ("2".equals(resultBean.getSex())) {
                sexWomen.setChecked(true);
            }
            phoneNumTv.setText(StringUtil.getString(resultBean.getUserTel()));
            schoolNameTv.setText(StringUtil.getString(resultBean.getGdnName()));
        }
    }


    /**
     * Converts the server class list into MineClassInfo rows and appends them to classInfos
     * without clearing it first. It is reached only from getClassList's success path, which runs
     * only when this.resultBean is non-null, so the clsIds lookup below always has a bean to read.
     */
    private void intData(ShoolClassBean.ResultBean resultBean) {
        if (resultBean != null && ListUtil.isNotNull(resultBean.getList())) {
            List<ShoolClassBean.ResultBean.ListBean> list = resultBean.getList();
            if (list != null && !list.isEmpty()) {
                for (int index = 0; index < list.size(); index++) {
                    MineClassInfo classInfo = new MineClassInfo();
                    classInfo.setClassName(list.get(index).getClsName());
                    // clsId must be a decimal integer string, since parseInt throws otherwise. The
                    // resulting code is what postData later sends back.
                    classInfo.setClassCode(Integer.parseInt(list.get(index).getClsId()));
                    // Pre-selects a class when its id is contained in the list that ListUtil
                    // derives from the previous application's clsIds.
                    if (ListUtil.dividerString(this.resultBean.getClsIds()).contains(list.get(index).getClsId())) {
                        classInfo.setSelected(true);
                    }
                    classInfos.add(classInfo);
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    private void getClassList() {
        // Without the previous application there is no gdnId to query, so the grid stays empty.
        if (resultBean == null) return;
        Map<String, String> map = new HashMap<>();
        map.put("gdnId", resultBean.getGdnId());
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));

        RequestOption option = new RequestOption();
        option.url = "https://api.edu-app.example/gdn/gdnCls/list";
        option.params = map;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String s, String s2) {
                ShoolClassBean bean = GsonUtil.GsonToBean(s, ShoolClassBean.class);
                // Only return code 000000 counts as success. Other codes show the server message,
                // and a body that fails to parse shows nothing.
                if (bean != null && "000000".equals(bean.getReturnCode())) {
                    intData(bean.getResult());
                } else {
                    if (bean != null) {
                        Toast.makeText(ModifyTeacherAddInSchoolActivity.this, "" + bean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                // Hides the loading indicator shown in onStart, whatever the outcome.
                dissLoading();
            }
        };
        OkHttpUtil.post(option);
    }


    /**
     * Builds the resubmission from the edited name, the sex choice and the selected classes.
     * gdnId, phone and avatar are copied unchanged from the previous application.
     */
    private void postData() {
        // gdnTdc is always sent empty from this screen.
        final String gdnTdc = "";//园所分类
        final String gdnId;//园所id
        final String mobile;//手机号码
        final String userHead;//头像
        if (resultBean != null) {
            mobile = resultBean.getUserTel();
            gdnId = resultBean.getGdnId();
            userHead = resultBean.getUserHead();
        } else {
            mobile = "";
            gdnId = "";
            userHead = "";
        }


        // Selected class codes are joined with commas. For example, codes 3 and 7 selected give
        // 3,7, and no selection gives an empty string.
        List<MineClassInfo> list = Stream.of(classInfos).filter(MineClassInfo::isSelected).toList();
        String clsQuery = Stream.of(list).map(mineClassInfo -> mineClassInfo.getClassCode() + "").collect(Collectors.joining(","));


        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        map.put("gdnId", gdnId);
        map.put("tchName", chineseNameTv.getText().toString());
        // Only a label equal to 男 maps to 1. The other label and an unset sex both send 2.
        if ("男".equals(sex)) {
            map.put("sex", "1");
        } else {
            map.put("sex", "2");
        }
        map.put("userTel", mobile);
        map.put("clsIds", clsQuery);

        map.put("operType", "2");
        map.put("tchId", teacherId);

        map.put("gdnTdc", gdnTdc);
        map.put("userHead", userHead);


        RequestOption option = new RequestOption();
        option.url = "https://api.edu-app.example/gdn/gdn/tchApply";
        option.params = map;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String s, String s2) {
                BaseResponseBean bean = GsonUtil.GsonToBean(s, BaseResponseBean.class);
                // This response is checked through getCode and getMessage, unlike the class list,
                // which uses getReturnCode. On success the screen posts a CLOSE event tagged
                // modify_teacher_info for any subscriber and then closes itself.
                if (bean != null && "000000".equals(bean.getCode())) {
                    Toast.makeText(ModifyTeacherAddInSchoolActivity.this, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new PublicEvent("modify_teacher_info", PublicEvent.EventType.CLOSE));
                    finish();
                } else {
                    if (bean != null) {
                        Toast.makeText(ModifyTeacherAddInSchoolActivity.this, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                // Hides the loading indicator on every outcome, since onStart always shows it.
                dissLoading();
            }
        };
        OkHttpUtil.post(option);
    }



}
