/*
 * Shows one child's in-school details to a parent. startTo puts targetId and gdnId into the
 * Intent, and onActivityCreate reads them back before setting up the views and adapter. It then
 * calls getPersonalParentDetail, which posts the user id, device code and both ids. On a success
 * return code, it fills the phone, school and class text views and rebuilds mList as a single
 * child entry for the adapter. A loading indicator is shown from the request's onStart until
 * onFinish.
 */
package com.solvomex.sycz.ui.activity.parent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.AddInschoolParentAdapter;
import com.solvomex.sycz.bean.AddChildInfo;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.net.PersonalParentDetail;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.tool.FullyLinearLayoutManager;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.solvomex.sycz.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
* 在校情况详情（家长）
* */
public class ParentInSchoolDetailActivity extends BaseTitleActivity {

    protected RecyclerView recyclerView;
    protected TextView phoneNumTv;
    protected TextView schoolNameTv;
    protected TextView classNameTv;

    List<AddChildInfo> mList = new ArrayList<>();
    AddInschoolParentAdapter adapter;

    /**
     * Both values are set only from the intent extras. getStringExtra returns null for a missing
     * extra, and that null goes into the parameter map as is.
     */
    String targetId;
    String gdnId;

    public static void startTo(Context context, String targetId,String gdnId){
        Intent intent = new Intent(context,ParentInSchoolDetailActivity.class);
        intent.putExtra("targetId",targetId);
        intent.putExtra("gdnId",gdnId);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_parent_in_school_detail;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("在校情况-家长");
        // The extras must be read before getPersonalParentDetail, which sends both values in the
        // request.
        targetId = getIntent().getStringExtra("targetId");
        gdnId = getIntent().getStringExtra("gdnId");
        initView();
        initAdapter();
        getPersonalParentDetail();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);

        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        recyclerView.setLayoutManager(fullyLinearLayoutManager);

        phoneNumTv = (TextView) findViewById(R.id.phone_num_tv);
        schoolNameTv = (TextView) findViewById(R.id.school_name_tv);
        classNameTv = (TextView) findViewById(R.id.class_name_tv);
    }

    private void initAdapter() {
        adapter = new AddInschoolParentAdapter(mList);
        recyclerView.setAdapter(adapter);
    }


    private void getPersonalParentDetail(){
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId =  "";
        // Unlike the growth list screen, the user id is taken from loginData.getResult(). It falls
        // back to an empty string when either is missing.
        if(loginData != null && loginData.getResult() != null){
            userId = loginData.getResult().getUserId();
        }
        Map<String,String> param = new HashMap<>();
        param.put("userId",userId);
        param.put("ucode", DeviceUtil.getPhoneIMEI(this));
        // targetId is sent under the key "stutId".
        param.put("stutId",targetId);
        param.put("gdnId",gdnId);

        RequestOption options = new RequestOption();
        options.url = "https://api.school-app.example/gdn/gdnInfo/stuDtl";
        options.params = param;
        options.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String result, String msg) {
                PersonalParentDetail fBean = GsonUtil.GsonToBean(result, PersonalParentDetail.class);
                // Only the return code "000000" updates the screen. Other non-null beans show
                // their returnMsg in a toast. A success with a null result leaves the text views
                // and the list untouched.
                if(fBean != null && "000000".equals(fBean.getReturnCode())){
                    if(fBean.getResult() != null){
                        phoneNumTv.setText(StringUtil.getString(fBean.getResult().getUserTel()));
                        schoolNameTv.setText(StringUtil.getString(fBean.getResult().getGdnName()));
                        classNameTv.setText(StringUtil.getString(fBean.getResult().getClsName()));


                        // The list is cleared and exactly one entry, labelled "孩子1", is added.
                        // Repeated loads replace that row instead of duplicating it.
                        mList.clear();
                        AddChildInfo item = new AddChildInfo();
                        item.setChildNum("孩子1");
                        item.setChineseName(StringUtil.getString(fBean.getResult().getChName()));
                        item.setEnglishName(StringUtil.getString(fBean.getResult().getEnName()));
                        item.setBirthDay(StringUtil.getString(fBean.getResult().getBirthDay()));
                        item.setIdCardNo(StringUtil.getString(fBean.getResult().getIdCard()));
                        // A sex value of "1" becomes 男 and "2" becomes 女. Any other value,
                        // including empty, leaves sex unset on the item.
                        if("1".equals(StringUtil.getString(fBean.getResult().getSex()))){
                            item.setSex("男");
                        }else if("2".equals(StringUtil.getString(fBean.getResult().getSex()))){
                            item.setSex("女");
                        }
                        // The relation is kept twice: the raw id in relationShipId, and the name
                        // returned by Mange.getRelationNameById for that id in relationShip.
                        item.setRelationShipId(StringUtil.getString(fBean.getResult().getRelation()));
                        item.setRelationShip(Mange.getRelationNameById(StringUtil.getString(fBean.getResult().getRelation())));
                        item.setDeleteVisable(false);
                        mList.add(item);

                        if(adapter != null){
                            adapter.notifyDataSetChanged();
                        }
                    }

                }else{
                    if(fBean != null){
                        Toast.makeText(ParentInSchoolDetailActivity.this, "" + fBean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                }


            }

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {
                // This screen has no refresh layout, so onFinish only hides the loading indicator
                // shown in onStart.
                dissLoading();
            }
        };
        OkHttpUtil.post(options);
    }


}
