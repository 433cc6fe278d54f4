/*
 * Collects the fields for a new growth album and submits them to the server. The name comes from
 * an input dialog. Classes, template and cover material are picked in other activities, which post
 * their choice back as lists over EventBus; the subscriber methods here store the choice in the
 * string fields. The report radio group sets includeRpt. The confirm button runs checkParam, and
 * only when every required value is set does createGrowth post the form.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.GrowthSelectClassBean;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.MartialInfo;
import com.solvomex.sycz.bean.ModelMutilItemBody;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.ui.dialog.InputDialog;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ImgMangeUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AddGrowthActivity extends BaseTitleActivity implements View.OnClickListener{


    protected TextView nameTv;
    protected RadioGroup radioGroup;
    protected TextView selectClassTv;
    protected TextView selectModeleTv;
    protected ImageView modelIv;
    protected TextView selectMartialTv;
    protected TextView selectCoverTv;
    protected TextView selectSchoolInfoTv;
    protected TextView selectPrinExpectTv;
    protected Button conBtn;
    protected RelativeLayout bottomRel;


    /**
     * Comma-joined class ids from the class picker, for example ids 3 and 7 become "3,7". It stays
     * empty until a non-empty selection arrives, and checkParam rejects it while empty.
     */
    String clsIds = "";//班级id，分割
    /**
     * Read from the launching intent, then forwarded to every picker and sent to the server as
     * gdnId.
     */
    String schoolId ;
    /**
     * Report flag sent with the form. It starts at "0", so a value is sent even if the radio group
     * is never touched; the radio listener switches it between "0" and "1".
     */
    String includeRpt = "0";
    /**
     * Template id and cover material id both start empty. They are filled only from the first item
     * of a non-empty list delivered by the matching event.
     */
    String tplId = "";
    String martId = "";

    /**
     * Launches the form for one school; onActivityCreate reads the id back under the same
     * "schoolId" key.
     */
    public static void startTo(Context context, String schoolId) {
        Intent intent = new Intent(context, AddGrowthActivity.class);
        intent.putExtra("schoolId", schoolId);
        context.startActivity(intent);
    }
    @Override
    protected int setLayout() {
        return R.layout.activity_add_growth;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        schoolId = getIntent().getStringExtra("schoolId");
        // Registering here, before any picker can be opened, lets the lists those pickers post on
        // confirm reach the subscriber methods.
        EventBus.getDefault().register(this);
        setTtle("创建成长册");
        initView();
    }

    @Override
    public void onClick(View v) {
        // Each picker is started with the school id so it works on the same school; its results
        // come back through the subscriber methods, not through activity results.
        if (v.getId() == R.id.select_class_tv) {
            AddGrowthSelectClassActivity.startTo(this, schoolId);
        } else if (v.getId() == R.id.name_tv) {
            showInput();
        }else if (v.getId() == R.id.con_btn) {
            // The request is sent only after every required field passes; otherwise checkParam has
            // already shown a toast for the first missing one.
            if(checkParam()) {
                createGrowth();
            }
        } else if (v.getId() == R.id.select_modele_tv) {
            Intent intent = new Intent(this, GrowthModelActivity.class);
            intent.putExtra("schoolId", schoolId);
            startActivity(intent);
        } else if (v.getId() == R.id.select_martial_tv) {
            GrowthMartialSelectActivity.startTo(this, schoolId);
        }
    }

    /**
     * Checks in a fixed order: name, classes, template, then material. It stops at the first empty
     * value and shows a toast, so the user sees one message at a time. includeRpt is not checked
     * because it always has a value.
     */
    private boolean checkParam(){
        if(TextUtils.isEmpty(nameTv.getText())){
            Toast.makeText(this, "请输入成长册名称", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(TextUtils.isEmpty(clsIds)){
            Toast.makeText(this, "请选择班级", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(TextUtils.isEmpty(tplId)){
            Toast.makeText(this, "请选择模板", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(TextUtils.isEmpty(martId)){
            Toast.makeText(this, "请选择封面材质", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    //设置成长册名称
    InputDialog dialog;

    private void showInput() {
        // The dialog is built on first use and reused afterwards. Its confirmed text goes into
        // nameTv, which checkParam and createGrowth read as the album name.
        if (dialog == null) {
            dialog = new InputDialog(this, "请输入成长册名称", InputDialog.Type.STR, new InputDialog.OnButtonClickListener() {
                @Override
                public void OnSure(String content) {
                    nameTv.setText(content);

                }
            });
        }
        dialog.show();
    }

    @Subscribe
    public void onEvent(List<GrowthSelectClassBean> beans) {
        if (beans != null && !beans.isEmpty()) {
            String name = Stream.of(beans).map(GrowthSelectClassBean::getClassName).collect(Collectors.joining(","));
            clsIds = Stream.of(beans).map(GrowthSelectClassBean::getClassId).collect(Collectors.joining(","));
            selectClassTv.setText(name);
        }
    }
    @Subscribe
    public void onCoverEvent(List<ModelMutilItemBody> lists){
        if(ListUtil.isNotNull(lists)){
            tplId = lists.get(0).getId();
            ImgMangeUtil.loadImage(this,lists.get(0).getPic(),modelIv);
        }
    }
    //选择材质后的回调
    @Subscribe
    public void onMartialEvent(List<MartialInfo> lists){
        // As with the template, only the first material counts: its id is kept for the request and
        // its name is shown.
        if(ListUtil.isNotNull(lists)){
            martId = lists.get(0).getMartId();

            selectMartialTv.setText(lists.get(0).getMartName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        nameTv = (TextView) findViewById(R.id.name_tv);
        nameTv.setOnClickListener(this);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        selectClassTv = (TextView) findViewById(R.id.select_class_tv);
        selectClassTv.setOnClickListener(this);

        selectModeleTv = (TextView) findViewById(R.id.select_modele_tv);
        selectModeleTv.setOnClickListener(this);
        modelIv = (ImageView) findViewById(R.id.model_iv);

        selectMartialTv = (TextView) findViewById(R.id.select_martial_tv);
        selectMartialTv.setOnClickListener(this);
        selectCoverTv = (TextView) findViewById(R.id.select_cover_tv);
        selectCoverTv.setOnClickListener(this);
        selectSchoolInfoTv = (TextView) findViewById(R.id.select_schoolInfo_tv);
        selectSchoolInfoTv.setOnClickListener(this);
        selectPrinExpectTv = (TextView) findViewById(R.id.select_prinExpect_tv);
        selectPrinExpectTv.setOnClickListener(this);
        conBtn = (Button) findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);
        bottomRel = (RelativeLayout) findViewById(R.id.bottom_rel);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id other than these two buttons leaves includeRpt unchanged.
                if (checkedId == R.id.radio_yes) {
                    includeRpt = "1";
                } else if (checkedId == R.id.radio_no) {
                    includeRpt = "0";
                }
            }
        });
    }

    //创建 成长册
    private void createGrowth(){

        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        // With no login data or no current user, the request is still sent with an empty userId.
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
        }
        Map<String, String> map = new HashMap<>();
        map.put("gdnId", schoolId);
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        map.put("albumName",nameTv.getText().toString());//成长册的名称
        map.put("tplId", tplId);//模板id
        map.put("includeRpt", includeRpt);//是否包含报告：0-不包含，1-包含
        map.put("clsIds", clsIds);//班级id，分割
        map.put("mtrId", martId);//封面材质id
        map.put("operType","1");//操作类型：1-新增成长册
        map.put("taskId","");


        RequestOption option = new RequestOption();
        option.url = "https://api.school-app.example/sns/gdnAlbum/mgr";
        option.params = map;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // The loading indicator shown here is hidden again by dissLoading in onFinish.
                showLoading();
            }

            @Override
            public void onSuccess(String body, String s) {

                BaseResponseBean responseBean = GsonUtil.GsonToBean(body, BaseResponseBean.class);
                // A parsed response whose code is "000000" is handled as success. A REFRESH
                // PublicEvent tagged "add_growth" is posted so its subscribers can reload, the
                // server message is shown, and the form closes. Any other code only shows the
                // message and leaves the form open for another try. A body that does not parse
                // shows nothing.
                if(responseBean!=null && "000000".equals(responseBean.getCode())){
                    PublicEvent<String> eventPost = new PublicEvent<>("add_growth", PublicEvent.EventType.REFRESH);
                    EventBus.getDefault().post(eventPost);
                    Toast.makeText(AddGrowthActivity.this,""+responseBean.getMessage(),Toast.LENGTH_SHORT).show();
                    finish();
                }else if(responseBean!=null){
                    Toast.makeText(AddGrowthActivity.this,""+responseBean.getMessage(),Toast.LENGTH_SHORT).show();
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
