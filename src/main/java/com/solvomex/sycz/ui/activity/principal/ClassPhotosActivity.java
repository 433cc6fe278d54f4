/*
 * Shows one album card per class in a two-column grid. getList posts the user id, gdn id and
 * device code to the album-list endpoint. It turns each returned entry into a ClassPhotosBean in
 * photosList, which the adapter shares, and then redraws the grid. The list reloads on
 * pull-to-refresh and on REFRESH-type PublicEvents tagged for a photo add or delete. Tapping a
 * card opens ClassPhotosMangeActivity with that class's name and id.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.ClassPhotosAdapter;
import com.solvomex.sycz.bean.ClassPhotosBean;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.ClassPhotosRspBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.tool.GirdTwoDividerDecoration;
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
import org.greenrobot.eventbus.ThreadMode;

public class ClassPhotosActivity extends BaseTitleActivity {


    protected RecyclerView recyclerView;
    ClassPhotosAdapter photosAdapter;
    /**
     * Shared with photosAdapter. getList clears and refills it in place, so notifyDataSetChanged
     * is enough to redraw.
     */
    List<ClassPhotosBean> photosList = new ArrayList<>();
    private RefreshLayout refreshLayout;

    public static void startTo(Context context){
        Intent intent =new Intent(context, ClassPhotosActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_class_photos;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Registers for PublicEvent before the first load. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setTtle("班级相册");
        initView();
        // Must precede getList, because onFinish calls refreshLayout.finishRefresh without a null
        // check.
        initRefreshView();
        initAdapter();
        getList();
    }

    private void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }

    private void initRefreshView(){
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getList();
            }
        });
    }

    private void initAdapter(){
        photosAdapter = new ClassPhotosAdapter(photosList);
        recyclerView.setAdapter(photosAdapter);
        // The empty layout appears whenever photosList has no items, including after a successful
        // response with no albums.
        photosAdapter.setEmptyView(R.layout.empty_rcv,recyclerView);
        recyclerView.addItemDecoration(new GirdTwoDividerDecoration(this, Color.parseColor("#ffffff"), 6));
        // The clicked bean supplies the class name and id that ClassPhotosMangeActivity needs.
        photosAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClassPhotosBean photosBean = (ClassPhotosBean) adapter.getData().get(position);
                ClassPhotosMangeActivity.startTo(ClassPhotosActivity.this,photosBean.getClassName(),photosBean.getId());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PublicEvent publicEvent) {
        if(publicEvent!=null){
            // Only these two tags with the REFRESH type trigger a reload. Every other PublicEvent
            // is ignored.
            if("class_photo_del".equals(publicEvent.getTag()) || "class_photo_add".equals(publicEvent.getTag())){
                if(publicEvent.getType() == PublicEvent.EventType.REFRESH ){
                    getList();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void getList(){
        // Without login data, both ids stay empty strings and the request is still sent.
        String userId="",gdnId="";
        LoginData loginData = LoginDataUtil.getLoginData();
        if(loginData!=null && loginData.getCurrentUserInfo()!=null ){
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }
        Map<String, String> params = new HashMap<>();
        params.put("gdnId", gdnId);
        params.put("userId", userId);
        // ucode carries the device IMEI as returned by DeviceUtil.
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.school-app.example/sns/clsPhoto/clsListByGdbTch";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onSuccess(String jsonString, String netUrl) {
                ClassPhotosRspBean rspBean = GsonUtil.GsonToBean(jsonString,ClassPhotosRspBean.class);
                // "000000" is the success code. Any other code with a parsed body shows the
                // server's returnMsg as a toast, and a body that fails to parse shows nothing.
                if(rspBean!=null && "000000".equals(rspBean.getReturnCode())){
                    // Cleared only on success, so a failed reload keeps the albums already shown.
                    photosList.clear();
                    if(rspBean.getResult()!=null && ListUtil.isNotNull(rspBean.getResult().getList())){
                        for (int i=0;i<rspBean.getResult().getList().size();i++){
                            ClassPhotosBean photosBean = new ClassPhotosBean();
                            photosBean.setId(rspBean.getResult().getList().get(i).getClsId());
                            photosBean.setClassName(rspBean.getResult().getList().get(i).getClsName());
                            // An empty photo count becomes 0; otherwise Integer.parseInt reads it,
                            // for example "12" gives 12.
                            photosBean.setNum(TextUtils.isEmpty(rspBean.getResult().getList().get(i).getPhotoCnt())?0:Integer.parseInt(rspBean.getResult().getList().get(i).getPhotoCnt()));
                            photosBean.setPic(rspBean.getResult().getList().get(i).getPhotoPic());
                            photosList.add(photosBean);
                        }
                    }
                    if(photosAdapter!=null){
                        photosAdapter.notifyDataSetChanged();
                    }
                }else {
                    if(rspBean!=null){
                        Toast.makeText(ClassPhotosActivity.this, ""+rspBean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFinish() {
                // Ends the pull-to-refresh animation and hides the loading indicator shown in
                // onStart.
                refreshLayout.finishRefresh(true);
                dissLoading();
            }
        };
        OkHttpUtil.post(requestOption);
    }
}
