/*
 * Shows a principal the growth-album tasks of one school as a single flat list, where each task
 * row (type 1) is followed by one row (type 2) per class in that task. onActivityCreate reads the
 * school id, registers with EventBus, wires the title's right button to the add screen, builds the
 * refresh and list views, and then loads the list. getList posts the school, user and device ids
 * and rebuilds mList in place from the response. Pull-to-refresh and matching PublicEvent refresh
 * broadcasts both re-run getList. Taps on parts of a row open either the class detail screen or
 * the task's config screen.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.PrinNewGrowthAdapter;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.NewGrowthItem;
import com.solvomex.sycz.bean.PrinGrowthTask;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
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

public class PrincipalNewGrowthActivity extends BaseTitleActivity {
  protected RecyclerView recyclerView;
  String schoolId;
  RefreshLayout refreshLayout;
  boolean isLoadMore;
  /**
   * Shared by reference with mAdapter, so getList clears and refills this same list rather than
   * replacing it.
   */
  List<NewGrowthItem> mList = new ArrayList<>();
  PrinNewGrowthAdapter mAdapter;
  int page = 1;

  /**
   * The school id travels under the "schoolId" extra, which onActivityCreate reads back.
   */
  public static void startTo(Context context,String schoolId) {
    Intent intent = new Intent(context, PrincipalNewGrowthActivity.class);
    intent.putExtra("schoolId",schoolId);
    context.startActivity(intent);
  }

  @Override
  protected int setLayout() {
    return R.layout.activity_principal_new_growth;
  }

  @Override
  protected void onActivityCreate(Bundle savedInstanceState) {
    schoolId = getIntent().getStringExtra("schoolId");
    // Registration here is paired with unregister in onDestroy; without that pairing the bus would
    // keep a reference to the finished activity.
    EventBus.getDefault().register(this);
    setTtle("成长册");
    getRightView().setText("新增");
    getRightView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AddGrowthActivity.startTo(PrincipalNewGrowthActivity.this,schoolId);
      }
    });
    // Order matters: initAdapter sets the adapter on recyclerView, which initView must find first,
    // and getList's callbacks use refreshLayout and mAdapter.
    initRefreshView();
    initView();
    initAdapter();
    getList();
  }

  private void initRefreshView() {
    refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(RefreshLayout refreshLayout) {
        // Puts the paging state back to the first page before the reload.
        isLoadMore = false;
        page = 1;
        getList();
      }
    });
  }

  private void initView() {
    recyclerView=findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
  }
  private void initAdapter(){
    mAdapter=new PrinNewGrowthAdapter(this,mList);
    recyclerView.setAdapter(mAdapter);
    mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Adapter data is mList, so position indexes the flattened task and class rows.
        NewGrowthItem item= (NewGrowthItem) adapter.getData().get(position);
        if(view.getId()==R.id.class_lin){
          // The title passed on is the album name and class name joined by a newline; ids become
          // strings by concatenation, e.g. taskId 12 becomes "12".
          GrowthMakingDetailActivity.startTo(PrincipalNewGrowthActivity.this,item.getName()+"\n"+ item.getClassName(),""+item.getTaskId(), ""+item.getClsAlbumId(), ""+item.getClassId(),item.getStatus(),schoolId);
        }else if(view.getId()==R.id.item_growth){
          PrincipalModifyGrowthConfigActivity.startTo(PrincipalNewGrowthActivity.this,""+item.getTaskId(),item.getPic(),schoolId);
        }
      }
    });
  }

  /**
   * Reloads only for REFRESH events whose tag is one of the six add, modify and print tags; other
   * events and null events are ignored.
   */
  @Subscribe
  public void onEvent(PublicEvent event) {
    if (event == null) {
      return;
    }
    if ("modify_growth".equals(event.getTag())||"add_growth".equals(event.getTag())
            ||"agree_print".equals(event.getTag())||"cancel_print".equals(event.getTag())||"refuse_request_print".equals(event.getTag())||"request_print".equals(event.getTag())) {
      if (event.getType() == PublicEvent.EventType.REFRESH) {
        // Unlike pull-to-refresh, this reload leaves page and isLoadMore as they are.
        getList();
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  private void getList(){
    // Stays empty when there is no login data or no current user, and the request is still sent
    // with that empty value.
    String userId = "";
    LoginData loginData = LoginDataUtil.getLoginData();
    if (loginData != null && loginData.getCurrentUserInfo() != null) {
      userId = loginData.getCurrentUserInfo().getUserId();
    }
    Map<String, String> params = new HashMap<>();
    params.put("gdnId", schoolId);
    params.put("userId", userId);
    params.put("ucode", DeviceUtil.getPhoneIMEI(this));
    RequestOption  option=new RequestOption();
    option.url= "https://api.growth.example/sns/gdnAlbumTask/list";
    option.params=params;
    option.jsonStringCb = new AbsJsonStringCb() {
      @Override
      public void onStart(Request<String, ? extends Request> request) {
        super.onStart(request);
        // The loading indicator shown here is hidden again in onFinish.
        showLoading();
      }

      @Override
      public void onSuccess(String t, String key) {
        // When parsing yields null, neither branch below runs, so the list is left as it was and
        // no message is shown.
        PrinGrowthTask task=GsonUtil.GsonToBean(t,PrinGrowthTask.class);
        if(task!=null && "000000".equals(task.getReturnCode())){
          // Clearing first makes a reload replace the rows instead of appending duplicates.
          mList.clear();
          if(task.getResult()!=null&& ListUtil.isNotNull(task.getResult().getList())){
            for(int i=0;i<task.getResult().getList().size();i++){
              PrinGrowthTask.ResultBean.ListBean listBean=task.getResult().getList().get(i);
              // Example: a task with two classes yields three rows, one type-1 task row followed
              // by two type-2 class rows.
              NewGrowthItem newGrowthItem=new NewGrowthItem(1);
              newGrowthItem.setTaskId(listBean.getTaskId());
              newGrowthItem.setName(listBean.getAlbumName());
              newGrowthItem.setMaterialName(listBean.getMtrName());
              newGrowthItem.setMtrId(listBean.getMtrId());
              newGrowthItem.setModel(listBean.getTplName());
              newGrowthItem.setTplId(listBean.getTplId());
              // Only the value "1" selects the first label; any other value, including null,
              // selects the second.
              if("1".equals(listBean.getIncludeRpt())){
                newGrowthItem.setChildReport("包含");
              }else {
                newGrowthItem.setChildReport("不包含");
              }
              newGrowthItem.setDate(listBean.getCreateDt());
              newGrowthItem.setPic(listBean.getTplFrntPic());
              mList.add(newGrowthItem);
              if(ListUtil.isNotNull(listBean.getClsList())){
                for(int j=0;j<listBean.getClsList().size();j++){
                  // Class rows repeat the task id and album name so a click on them can open the
                  // detail screen with both.
                  newGrowthItem=new NewGrowthItem(2);
                  newGrowthItem.setTaskId(listBean.getTaskId());
                  newGrowthItem.setName(listBean.getAlbumName());
                  newGrowthItem.setClsAlbumId(listBean.getClsList().get(j).getClsAlbumId());
                  newGrowthItem.setClassId(listBean.getClsList().get(j).getClsId());
                  newGrowthItem.setClassName(listBean.getClsList().get(j).getClsName());
                  newGrowthItem.setFinshNum(listBean.getClsList().get(j).getAlbumFinishCnt());
                  newGrowthItem.setTotalNum(listBean.getClsList().get(j).getAlbumStuCnt());
                  // An empty or null status becomes 0; any other value goes through
                  // Integer.parseInt, which throws if it is not a number.
                  newGrowthItem.setStatus(!TextUtils.isEmpty(listBean.getClsList().get(j).getAlbumSts())?Integer.parseInt(listBean.getClsList().get(j).getAlbumSts()):0);
                  newGrowthItem.setAlbumBussSts(listBean.getClsList().get(j).getAlbumBussSts());
                  mList.add(newGrowthItem);
                }
              }
            }
          }
          // The empty placeholder is set only when the rebuilt list has no rows.
          if(ListUtil.isNull(mList)){
            mAdapter.setEmptyView(R.layout.empty_rcv,recyclerView);
          }
          if(mAdapter!=null){
            mAdapter.notifyDataSetChanged();
          }
        }else{
          if(task!=null) {
            // A non-success return code shows the server's message as a short toast and leaves
            // mList unchanged.
            Toast.makeText(PrincipalNewGrowthActivity.this, "" + task.getReturnMsg(), Toast.LENGTH_SHORT).show();
          }
        }
      }

      @Override
      public void onError(Response<String> response) {
      }

      @Override
      public void onFinish() {
        // Runs once the request completes, so the pull-to-refresh animation and the loading view
        // end either way.
        refreshLayout.finishRefresh(true);
        dissLoading();
      }
    };
    // The post is asynchronous; results arrive only through the callbacks above.
    OkHttpUtil.post(option);
  }

}
