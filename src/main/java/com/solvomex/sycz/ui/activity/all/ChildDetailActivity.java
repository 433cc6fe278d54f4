/*
 * Shows one child's record, looked up by the stuId extra, and lets the user approve or refuse it.
 * onActivityCreate reads the id, binds the views, builds the adapter with a header view, and then
 * posts a detail request. The success callback fills the header fields and appends one
 * ParentDetailBean per parent to mList, which the adapter displays below the header. The
 * approve/refuse bar is shown only while the record's apvSts is "1". Either button posts an
 * approval request through examin; on success, a REFRESH event tagged "modify_child" goes to the
 * default EventBus and the screen closes.
 */
package com.solvomex.sycz.ui.activity.all;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.ParentDetailAdapter;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.ParentDetailBean;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.ChildDetailInfo;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.tool.FullyLinearLayoutManager;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ImgMangeUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.solvomex.sycz.util.StringUtil;

import de.hdodenhof.circleimageview.CircleImageView;
import de.mrapp.android.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChildDetailActivity extends BaseTitleActivity implements View.OnClickListener{
    protected RecyclerView recyclerView;
    ParentDetailAdapter adapter;
    /**
     * The adapter is built on this same list instance, so rows are added here and the adapter must
     * be notified afterwards.
     */
    List<ParentDetailBean> mList=new ArrayList<>();
    protected Button leftBtn;
    protected Button rightBtn;

    protected LinearLayout bottomLayout;


    protected TextView zwmcTv;
    protected TextView ywmcTv;
    protected TextView birthdayTv;
    protected TextView sexTv;
    protected TextView idNumTv;
    protected CircleImageView headIv;

    protected TextView phoneNumTv;
    /**
     * Stays "" until onActivityCreate copies the intent extra; getStringExtra gives null if the
     * extra is absent.
     */
    String stuId="";
    /**
     * The intent extra set here is the only source of stuId, so this screen has to be opened with
     * a child id.
     */
    public static void startTo(Context mC,String stuId){
        Intent it=new Intent(mC,ChildDetailActivity.class);
        it.putExtra("stuId",stuId);
        mC.startActivity(it);
    }
    @Override
    protected int setLayout() {
        return R.layout.activity_child_detail;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        stuId=getIntent().getStringExtra("stuId");
        setTtle("幼儿详情");
        // The order matters: initAdapter uses the recyclerView bound in initView, and
        // getChildDetail comes last because its callback writes into header views created by
        // initAdapter.
        initView();


        initAdapter();
        getChildDetail(stuId);

    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.left_btn){
            // Refusal asks for confirmation first, and examin runs with apvSts "3" only from the
            // positive button. The negative button has no listener, so cancelling sends nothing.
            new MaterialDialog.Builder(this)
                    .setMessage("拒绝后幼儿将不能进入园所！")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            examin(stuId,"3","");

                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }else if (v.getId()==R.id.right_btn){

            // Approval sends apvSts "2" at once, without a dialog, and with an empty opinion like
            // the refusal path.
            examin(stuId,"2","");

        }
    }

    private void initView(){
        recyclerView=findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        leftBtn=findViewById(R.id.left_btn);
        leftBtn.setOnClickListener(this);
        rightBtn=findViewById(R.id.right_btn);
        rightBtn.setOnClickListener(this);
        bottomLayout=findViewById(R.id.bottom_layout);
    }

    private void initHeader(View headerView){
        headIv=headerView.findViewById(R.id.head_icon);
        zwmcTv=headerView.findViewById(R.id.zwmc_tv);
        ywmcTv=headerView.findViewById(R.id.ywmc_tv);
        birthdayTv=headerView.findViewById(R.id.birthday_tv);
        sexTv=headerView.findViewById(R.id.sex_tv);
        idNumTv=headerView.findViewById(R.id.id_num_tv);
    }

    private void initAdapter(){
        // The view is inflated with a null parent, so layout_ attributes on the header's root
        // element are not applied by the inflater.
        View headerView=LayoutInflater.from(this).inflate(R.layout.adapter_header_child_detail,null);

        adapter=new ParentDetailAdapter(mList);
        // The header is added before the adapter is attached, so it sits above all parent rows,
        // which start at the first position after it.
        adapter.addHeaderView(headerView);

        // The header fields are bound here, ahead of the network response, because onSuccess
        // writes to them directly.
        initHeader(headerView);


        recyclerView.setAdapter(adapter);
    }

    private void getChildDetail(String stuId){
        // If there is no login data or current user, userId and gdnId stay "" and are still sent.
        LoginData loginData= LoginDataUtil.getLoginData();

        String userId="";
        String gdnId="";
        if (loginData!=null&&loginData.getCurrentUserInfo()!=null){
            userId=loginData.getCurrentUserInfo().getUserId();
            gdnId=loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }

        Map<String,String> params=new HashMap<>();

        params.put("gdnId",gdnId);
        params.put("userId",userId);
        // ucode carries the device IMEI read through DeviceUtil; the other request methods in
        // these screens send the same three identity keys.
        params.put("ucode", DeviceUtil.getPhoneIMEI(ChildDetailActivity.this));
        params.put("stuId",stuId);

        RequestOption ro=new RequestOption();
        ro.url= "https://api.kindergarten.example/gdn/stu/view";
        ro.params=params;
        ro.jsonStringCb=new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String result, String s) {
                ChildDetailInfo childDetailInfo=GsonUtil.GsonToBean(result, ChildDetailInfo.class);
                // The UI is filled only when the response parses and its return code equals
                // "000000". A parsed response with another code shows its returnMsg in a toast. An
                // unparseable response, or a null result, changes nothing on screen.
                if (childDetailInfo!=null&&"000000".equals(childDetailInfo.getReturnCode())){
                    if (childDetailInfo.getResult()!=null){
                        // The cast assumes the RecyclerView's parent in the layout is a
                        // RelativeLayout; any other parent type throws ClassCastException here.
                        RelativeLayout.LayoutParams rlp=(RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                        if ("1".equals(childDetailInfo.getResult().getApvSts())){
                            //未审批
                            bottomLayout.setVisibility(View.VISIBLE);
                            // While the bar is visible, the list keeps a bottom margin of
                            // wh_100px. The else branch resets the margin to 0 when the bar is
                            // hidden.
                            rlp.setMargins(0,0,0,(int)getResources().getDimension(R.dimen.wh_100px));
                            recyclerView.setLayoutParams(rlp);
                        }else {
                            bottomLayout.setVisibility(View.GONE);
                            rlp.setMargins(0,0,0,0);
                            recyclerView.setLayoutParams(rlp);
                        }

                        // Requests a 300x300 thumbnail of the head image through
                        // Mange.getThumbnailUrl, with the default head mipmap as the fallback
                        // image.
                        ImgMangeUtil.loadImage(ChildDetailActivity.this,
                                Mange.getThumbnailUrl(childDetailInfo.getResult().getUserHead(),300,300,0),
                                R.mipmap.default_user_head
                                ,headIv);

                        zwmcTv.setText(StringUtil.getString(childDetailInfo.getResult().getChName()));
                        ywmcTv.setText(StringUtil.getString(childDetailInfo.getResult().getEnName()));
                        idNumTv.setText(StringUtil.getString(childDetailInfo.getResult().getIdCard()));
                        // Sex "1" shows 男 and "2" shows 女; any other value leaves sexTv with
                        // whatever text the layout gave it.
                        if ("1".equals(StringUtil.getString(childDetailInfo.getResult().getSex()))){
                            sexTv.setText("男");
                        }else if ("2".equals(StringUtil.getString(childDetailInfo.getResult().getSex()))){
                            sexTv.setText("女");
                        }
                        birthdayTv.setText(StringUtil.getString(childDetailInfo.getResult().getBirthDay()));

                        List<ChildDetailInfo.ResultBean.ParentListBean> parentListBeanList=childDetailInfo.getResult().getParentList();
                        if (ListUtil.isNotNull(parentListBeanList)){
                            for (int i=0;i<parentListBeanList.size();i++){
                                ParentDetailBean bean=new ParentDetailBean();
                                // The row number is 1-based and follows response order, so the
                                // first parent gets 1 and the third gets 3.
                                bean.setNum(i+1);
                                bean.setParentId(parentListBeanList.get(i).getParentId());
                                bean.setPhone(parentListBeanList.get(i).getUserTel());
                                // The relation id from the response is turned into a display name
                                // by Mange.getRelationNameById before it is stored.
                                bean.setRelate(Mange.getRelationNameById(parentListBeanList.get(i).getRelation()));
                                mList.add(bean);
                            }
                        }
                        // A single notify after the loop shows all appended parents, together with
                        // the updated header fields, at once.
                        if (adapter!=null)
                            adapter.notifyDataSetChanged();


                    }

                }else {
                    if (childDetailInfo!=null)
                        Toast.makeText(ChildDetailActivity.this,""+childDetailInfo.getReturnMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {
                // OkGo calls onFinish after both success and error, so the loading indicator
                // opened in onStart is always dismissed.
                dissLoading();
            }
        };
        OkHttpUtil.post(ro);

    }



    /**
     * 审核
     */
    private void examin(String stuIds,String apvSts,String apvOpinion){
        LoginData loginData= LoginDataUtil.getLoginData();

        String userId="";
        String gdnId="";
        if (loginData!=null&&loginData.getCurrentUserInfo()!=null){
            userId=loginData.getCurrentUserInfo().getUserId();
            gdnId=loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }

        Map<String,String> params=new HashMap<>();

        params.put("gdnId",gdnId);
        params.put("userId",userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(ChildDetailActivity.this));
        // The key is plural, but this screen always passes its single stuId.
        params.put("stuIds",stuIds);
        params.put("apvSts",apvSts);
        params.put("apvOpinion",apvOpinion);

        RequestOption ro=new RequestOption();
        ro.url= "https://api.kindergarten.example/gdn/apv/stuApv";
        ro.params=params;
        ro.jsonStringCb=new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String result, String s) {
                BaseResponseBean bean=GsonUtil.GsonToBean(result, BaseResponseBean.class);
                if (bean!=null&&"000000".equals(bean.getCode())){
                    // The event is posted before finish so that subscribers for "modify_child" can
                    // reload their data once this screen closes.
                    PublicEvent event=new PublicEvent("modify_child", PublicEvent.EventType.REFRESH);
                    EventBus.getDefault().post(event);
                    finish();

                }else {
                    // On a non-matching code the message is shown in a toast and the screen stays
                    // open, so the user can press a button again.
                    if (bean!=null)
                        Toast.makeText(ChildDetailActivity.this,""+bean.getMessage(),Toast.LENGTH_SHORT).show();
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
        OkHttpUtil.post(ro);
    }
}
