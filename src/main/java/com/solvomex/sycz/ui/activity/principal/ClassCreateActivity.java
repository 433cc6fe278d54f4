/*
 * Creates a new class from a name and a grade and saves it to the server. The name comes from an
 * InputDialog into bjmcTv, and the grade is picked from a three-column grid filled once from
 * Mange.generateGradeList. Save checks both before posting with operType "1". A successful save
 * posts a ClassInfoEvent of type CREATE, clears the form and opens ClassCreateFinshActivity; this
 * screen then stays open until a PublicEvent tagged "finsh_class_create" arrives.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.content.Context;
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
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.ui.dialog.InputDialog;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.LoginDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ClassCreateActivity extends BaseTitleActivity implements View.OnClickListener {
    protected TextView bjmcTv;
    protected RecyclerView recyclerView;
    protected Button conBtn;
    protected Button contiunBtn;

    GradeAdapter gradeAdapter;
    /**
     * Grade rows shared with GradeAdapter. The selection flags on these objects are the only
     * record of which grade is picked.
     */
    List<GradeInfo> gradeInfoList =new ArrayList<>();

    public static void startTo(Context context) {
        Intent intent = new Intent(context, ClassCreateActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_create_classes;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Registered for the whole lifetime, so the "finsh_class_create" event can reach onEvent
        // even while another screen is on top.
        EventBus.getDefault().register(this);

        setTtle("创建班级");
        // The grade list is filled before initAdapter so the adapter starts with every generated
        // grade.
        intData();
        initView();
        initAdapter();
    }

    @Subscribe
    public void onEvent(PublicEvent event) {
        if (event == null) return;
        if ("finsh_class_create".equals(event.getTag())) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bjmc_tv) {
            // The dialog callback writes the entered text straight into bjmcTv, which is later
            // read as the class name on save.
            new InputDialog(ClassCreateActivity.this,"班级名称", InputDialog.Type.STR, str -> {
                bjmcTv.setText(str);
            }).show();

        }else if (view.getId() == R.id.con_btn) {
            //确定
            String clsName=bjmcTv.getText().toString();
            // The name is checked here and the grade inside createClass, so a missing name is
            // reported before a missing grade.
            if (!TextUtils.isEmpty(clsName)){
                createClass(clsName);
            }else {
                Toast.makeText(ClassCreateActivity.this,"请输入班级名称",Toast.LENGTH_SHORT).show();
            }


        }else if(view.getId()==R.id.contiun_btn){
            //继续
            bjmcTv.setText("");
            // Continue clears the name and the grade in place without sending anything.
            Stream.of(gradeInfoList).forEach(i->i.setSelected(false));
            if (gradeAdapter != null)
                gradeAdapter.notifyDataSetChanged();
        }
    }

    private void intData(){
        List<GradeInfo> list= Mange.generateGradeList();
        gradeInfoList.addAll(list);
    }

    private void initView() {
        bjmcTv=(TextView)findViewById(R.id.bjmc_tv);
        bjmcTv.setOnClickListener(this);
        recyclerView=findViewById(R.id.recyclerView);
        // Shows three grades per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        conBtn=findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);
        // Replaces the layout's button text with the save label.
        conBtn.setText("保存");

        contiunBtn=findViewById(R.id.contiun_btn);
        contiunBtn.setOnClickListener(this);
    }

    private void initAdapter() {
        gradeAdapter = new GradeAdapter(this, gradeInfoList);
        recyclerView.setAdapter(gradeAdapter);

        gradeAdapter.setOnItemChildClickListener((quickAdapter, view, i) -> {
            if (view.getId() == R.id.name_tv) {
                //选中
                final GradeInfo mClassMangeBean = (GradeInfo) quickAdapter.getData().get(i);
                //单选操作
                Stream.of(gradeInfoList).forEach(node -> {
                    node.setSelected(false);
                    // Compares by identity with the clicked object. Clearing every row first makes
                    // this a single choice; for example, clicking a second grade unticks the
                    // first.
                    if (node==mClassMangeBean) {
                        node.setSelected(true);
                    }
                });

                gradeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 创建班级
     * @param name
     */
    private void createClass(String name) {
        //帐户，获取个人信息
        LoginData loginData = LoginDataUtil.getLoginData();
        String uid = "";
        String gdnId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            uid = loginData.getCurrentUserInfo().getUserId();
            // gdnId falls back to empty when no current gdn bean is set.
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean() != null ? loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId() : "";
        }
        String clsType="";
        // Keeps the grade id of the last ticked row. Since selection is single-choice, at most one
        // row is ticked, so this is the picked grade.
        for (int i=0;i<gradeInfoList.size();i++){
            if (gradeInfoList.get(i).isSelected()){
                clsType=gradeInfoList.get(i).getGradeId();
            }
        }
        // With no grade picked, it stops here with a toast and sends no request.
        if (TextUtils.isEmpty(clsType)){
            Toast.makeText(ClassCreateActivity.this,"请选择年级",Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("gdnId",gdnId);
        params.put("userId",uid);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        // operType "1" asks the endpoint to add a class.
        params.put("operType","1");//添加
        params.put("clsName",name);//班级名称
        params.put("clsType",clsType);//班级类型(年级)

        String url = "https://api.school.example/gdn/clsInfo/mgr";
        RequestOption requestOption = new RequestOption();
        requestOption.url = url;
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String result, String msg) {
                BaseResponseBean ciData = GsonUtil.GsonToBean(result, BaseResponseBean.class);
                if (ciData != null && "000000".equals(ciData.getCode())) {
                    // Announces the new class with a CREATE event before the form is cleared.
                    ClassInfoEvent infoEvent = new ClassInfoEvent("");
                    infoEvent.setEventType(ClassInfoEvent.ClassEventType.CREATE);
                    EventBus.getDefault().post(infoEvent);

                    //数据置空
                    bjmcTv.setText("");
                    // Clears the name and the grade so the form is empty when the user returns
                    // from the finish screen.
                    Stream.of(gradeInfoList).forEach(i->i.setSelected(false));
                    if (gradeAdapter != null)
                        gradeAdapter.notifyDataSetChanged();


                    Toast.makeText(ClassCreateActivity.this, "" + ciData.getMessage(), Toast.LENGTH_SHORT).show();
                    // Opens the finish screen on top; this screen closes only when the
                    // "finsh_class_create" event arrives.
                    ClassCreateFinshActivity.startTo(ClassCreateActivity.this);
                } else {
                    if (ciData != null)
                        Toast.makeText(ClassCreateActivity.this, "" + ciData.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                // Hides the loading view for success and failure alike.
                dissLoading();
            }

            @Override
            public void onError(Response<String> response) {
            }
        };
        OkHttpUtil.post(requestOption);
    }


}
