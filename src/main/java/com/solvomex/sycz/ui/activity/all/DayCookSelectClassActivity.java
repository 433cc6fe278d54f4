/*
 * Lets the user pick one or more classes from a three-column grid and hands the choice back over
 * EventBus. On creation it builds the views, attaches an adapter built from classInfos, and posts
 * a request for the current kindergarten's class list. A response with return code "000000" is
 * turned into MineClassInfo rows by intData. Item taps and the select-all control both change the
 * selected flag on those rows and keep IS_ALL_SELECTED in step with them. The confirm button joins
 * the selected rows into comma lists, posts them as a "day_cook_select_class" PublicEvent and
 * closes the screen.
 */
package com.solvomex.sycz.ui.activity.all;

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

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.AddSchoolClassAdapter;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.MineClassInfo;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.SelectClassEvent;
import com.solvomex.sycz.bean.net.ShoolClassBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DayCookSelectClassActivity extends BaseTitleActivity implements View.OnClickListener{

    protected RecyclerView recyclerView;
    protected TextView allSelected;
    protected Button conBtn;
    /**
     * Rows shown in the grid. They are filled only by intData, which appends, so each call adds to
     * whatever is already there.
     */
    List<MineClassInfo> classInfos = new ArrayList<>();
    AddSchoolClassAdapter adapter;
    /**
     * True when the select-all control shows its checked icon. It is flipped by the control and
     * recomputed after every item tap.
     */
    private boolean IS_ALL_SELECTED = false;

    @Override
    protected int setLayout() {
        return R.layout.activity_day_cook_select_class;
    }

    /**
     * Opens the screen without extras. The result comes back only through the EventBus post in
     * onClick, not as an activity result.
     */
    public static void startTo(Context context){
        Intent intent = new Intent(context,DayCookSelectClassActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("选择班级");
        initView();
        initAdapter();
        // The list starts empty and is filled asynchronously when the response arrives.
        getClassList();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        allSelected = (TextView) findViewById(R.id.all_selected);
        allSelected.setOnClickListener(this);
        conBtn = (Button) findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);
        conBtn.setText("确定");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.con_btn){
            // Joins the class codes of selected rows in list order, so codes 12 and 34 give
            // "12,34". An empty string means nothing is selected.
            String cids = Stream.of(classInfos).filter(mineClassInfo -> mineClassInfo.isSelected()).map(mineClassInfo -> "" + mineClassInfo.getClassCode()).collect(Collectors.joining(","));
            // Uses the same filter over the same list, so the nth name matches the nth id.
            String names = Stream.of(classInfos).filter(mineClassInfo -> mineClassInfo.isSelected()).map(MineClassInfo::getClassName).collect(Collectors.joining(","));
            if (!TextUtils.isEmpty(cids)){
                SelectClassEvent selectClassEvent = new SelectClassEvent();
                selectClassEvent.setIds(cids);
                selectClassEvent.setNames(names);
                // Listeners tell this event apart by the "day_cook_select_class" key. The post
                // happens before finish, so it goes out even though the screen closes.
                PublicEvent<SelectClassEvent> publicEvent = new PublicEvent<>("day_cook_select_class", PublicEvent.EventType.DATA);
                publicEvent.setT(selectClassEvent);
                EventBus.getDefault().post(publicEvent);
                finish();
            }else{
                Toast.makeText(DayCookSelectClassActivity.this,"请选择班级", Toast.LENGTH_SHORT).show();
            }

        }else if (v.getId() == R.id.all_selected){
            // Sets every row to the new state rather than flipping each row, so a partly selected
            // grid becomes fully selected on the first tap.
            IS_ALL_SELECTED = !IS_ALL_SELECTED;
            if (IS_ALL_SELECTED){
                selectAll();
            }else{
                cancelAll();
            }

            // The adapter is set in initAdapter before any click can arrive; the check only guards
            // the redraw.
            if (adapter !=null){
                adapter.notifyDataSetChanged();
            }
            changeViewStatus();
        }
    }

    private void cancelAll() {
        Stream.of(classInfos).forEach(item -> item.setSelected(false));
    }

    private void selectAll() {
        Stream.of(classInfos).forEach(item -> item.setSelected(true));
    }

    /**
     * Only the leading icon differs between the two states; the label is set to the same text in
     * both branches.
     */
    private void changeViewStatus() {
        if (IS_ALL_SELECTED){
            allSelected.setText("全选");
            allSelected.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.selected, 0, 0, 0);
        }else{
            allSelected.setText("全选");
            allSelected.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.unselect, 0, 0, 0);
        }
    }

    private void initAdapter() {
        adapter = new AddSchoolClassAdapter(classInfos);
        recyclerView.setAdapter(adapter);
        // The lambda's adapter parameter shadows the field, so the field is reached below as
        // this.adapter.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.name_tv) {
                // Ignores a position that is out of range for the current data.
                if (adapter.getData().size() > position) {
                    MineClassInfo classInfo = (MineClassInfo) adapter.getData().get(position);
                    MineClassInfo mineClassInfo = classInfo;
                    boolean isSelect = !mineClassInfo.isSelected();
                    mineClassInfo.setSelected(isSelect);
                    this.adapter.notifyDataSetChanged();
                    // Recomputed from every row, so unticking one row clears the select-all state
                    // and ticking the last unticked row sets it.
                    IS_ALL_SELECTED = Stream.of(classInfos).allMatch(MineClassInfo::isSelected);
                    changeViewStatus();
                }
            }
        });
    }

    /**
     * Builds a MineClassInfo for each server entry, with its name, grade and a numeric code parsed
     * from the id string, then redraws. A null result or an empty list only triggers the redraw.
     */
    private void intData(ShoolClassBean.ResultBean info) {
        if (info != null) {
            if (ListUtil.isNotNull(info.getList())) {
                List<ShoolClassBean.ResultBean.ListBean> bean = info.getList();
                if (bean != null && !bean.isEmpty()) {
                    for (int i = 0; i < bean.size(); i++) {
                        MineClassInfo classInfo = new MineClassInfo();
                        classInfo.setClassName(bean.get(i).getClsName());
                        classInfo.setClassCode(Integer.parseInt(bean.get(i).getClsId()));
                        classInfo.setGradeType(bean.get(i).getClsGrade());
                        classInfos.add(classInfo);
                    }
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    //数据
    private void getClassList(){

        // Without login data, both ids are sent as empty strings.
        LoginData loginData = LoginDataUtil.getLoginData();
        String userID = "";
        String gdnId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null ){
            userID = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }



        Map<String, String> params= new HashMap();
        params.put("gdnId",gdnId);
        params.put("userId",userID);
        // The device id is sent with every request alongside the user id.
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));

        RequestOption option = new RequestOption();
        option.url = "https://api.kinderapp.example/gdn/clsInfo/list";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String data, String netCode) {
                ShoolClassBean classBean = GsonUtil.GsonToBean(data,ShoolClassBean.class);
                // "000000" is the success code. Any other parsed response shows the server
                // message, and a body that parses to null is ignored.
                if (classBean != null &&"000000".equals(classBean.getReturnCode())){
                    intData(classBean.getResult());
                }else if (classBean != null){
                    Toast.makeText(DayCookSelectClassActivity.this, ""+classBean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                // Hides the loader opened in onStart, whatever the outcome.
                dissLoading();
            }
        };

        OkHttpUtil.post(option);
    }
}
