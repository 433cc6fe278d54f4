/*
 * Shows the class circle feed of picture and video posts, and lets the user publish, comment on,
 * praise, report and delete posts. getList loads pages through the refresh layout. It uses lastId,
 * headId and pageDirect as a paging cursor, and isLoadMore to choose between replacing and
 * appending to mList, which the adapter displays. Row clicks lead to paris, feedBack, report or
 * delCycle, each a POST through OkHttpUtil; after a successful comment or praise only that post's
 * list is refetched (getFeedBackList, getParisList) and patched into its row. EventBus events from
 * other screens trigger the same refetches, a full refresh or a row removal, and GSYVideoManager
 * calls tie inline video playback to the activity lifecycle and to scrolling.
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
import com.solvomex.sycz.adapter.ClassCircleAdapter;
import com.solvomex.sycz.bean.CircleRange;
import com.solvomex.sycz.bean.CircleReleaseBean;
import com.solvomex.sycz.bean.ClassCircleBean;
import com.solvomex.sycz.bean.FeedBackBean;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.NinePicBean;
import com.solvomex.sycz.bean.ObserveName;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.ReportItemBean;
import com.solvomex.sycz.bean.ZhanHeadPic;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.CirclePersonRspBean;
import com.solvomex.sycz.bean.net.ClassCircleEventData;
import com.solvomex.sycz.bean.net.ClassCircleRspBean;
import com.solvomex.sycz.bean.net.FeedBackRspBean;
import com.solvomex.sycz.bean.net.ParisRspBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.jinterface.ItemName;
import com.solvomex.sycz.listener.FeedClickListener;
import com.solvomex.sycz.ui.activity.all.CirclePersonalActivity;
import com.solvomex.sycz.ui.activity.all.ReleaseCircleActivity;
import com.solvomex.sycz.ui.activity.all.ReleaseCircleVideoActivity;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.ui.base.pop.HideMenuPopWindow;
import com.solvomex.sycz.ui.dialog.InputDialog;
import com.solvomex.sycz.ui.dialog.ItemDialog;
import com.solvomex.sycz.ui.dialog.ReportDialog;
import com.solvomex.sycz.util.DatetimeUtil;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.Debuger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @description 班级圈
 */

public class ClassCircleActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Paging cursor sent as "lastId". It is reset to 0 on pull-to-refresh and replaced from the
     * response only when a page returns posts, so an empty page leaves both cursors unchanged for
     * the next load-more.
     */
    private int lastId=0;
    /**
     * Companion cursor sent as "headId". It is reset together with lastId on refresh and updated
     * together with it in getList's success handler.
     */
    private int headId=0;
    /**
     * "1" is used for a fresh first page (the initial load and pull-to-refresh), and "2" for
     * load-more, which keeps the cursors from the previous response.
     */
    private String pageDirect="1";
    protected RecyclerView recyclerView;
    ClassCircleAdapter circleAdapter;
    /**
     * Backing list of feed rows, handed to the adapter in initAdapter. getList fills it, while
     * getParisList and getFeedBackList patch single rows in it by matching the cycle id.
     */
    List<ClassCircleBean> mList=new ArrayList<>();
    RefreshLayout refreshLayout;
    /**
     * The two entries of the camera-button menu, filled by initDialogData before the first tap can
     * open ItemDialog.
     */
    List<ItemName> releaseBeanList=new ArrayList<>();
    /**
     * Set by the refresh and load-more listeners just before getList runs. On success getList
     * reads it to decide between clearing mList first (false) and appending (true). The initial
     * load leaves it at its default of false.
     */
    boolean isLoadMore=false;
    /**
     * Caller tag read from the "from" extra in onActivityCreate and passed unchanged to both
     * release screens.
     */
    String from;

    /**
     * Opens the feed, carrying the caller's tag in the "from" extra, which onActivityCreate reads
     * back.
     */
    public static void startTo(Context context, String from){
        Intent intent = new Intent(context, ClassCircleActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_class_circle;
    }
    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        from=getIntent().getStringExtra("from");
        // The subscription lets releases, comment and praise edits and deletions made on other
        // screens reach this list through onEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setTtle("班级圈");
        getRightView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.p_cook_cam, 0);
        // The menu entry is recognised by its displayed name. The strings compared in onItemClick
        // must therefore match the names set in initDialogData exactly; any other name does
        // nothing.
        getRightView().setOnClickListener(v -> new ItemDialog(this, releaseBeanList, new ItemDialog.OnItemListener() {
            @Override
            public void onItemClick(ItemName name) {
                if ("发布图文".contentEquals(name.getName())) {
                    ReleaseCircleActivity.startTo(ClassCircleActivity.this, from);
                } else if ("发布视频".contentEquals(name.getName())) {
                    ReleaseCircleVideoActivity.startTo(ClassCircleActivity.this, from);
                }
            }
        }).show());
        // Order matters here. initView must run before initAdapter, because initAdapter attaches
        // the empty view and the adapter to recyclerView. initRefreshView must run before getList,
        // because getList's onFinish calls finishRefresh and finishLoadMore on refreshLayout.
        initDialogData();
        initReportData();
        initView();
        initRefreshView();
        initAdapter();
        getList();
    }
    /**
     * Report dialog, built lazily on the first report from the pop menu and reused for every later
     * report.
     */
    ReportDialog dialog;
    /**
     * The post currently being reported. The cached ReportDialog's listener reads this field
     * instead of capturing an id, so it is overwritten before each show. This lets a reused dialog
     * report the post just tapped rather than the one it was first built for.
     */
    String reportCycleId;


    /**
     * Events are told apart by tag. "release_cicle" with REFRESH reloads the whole feed.
     * "modify_feedback" and "modify_paris" with DATA must carry a ClassCircleEventData and refetch
     * only that post's comments or praises. "cicle_del_in_detail" must carry the deleted cycle id
     * as a String and removes the matching row. A payload of another type fails at the cast.
     */
    @Subscribe
    public void onEvent(PublicEvent event) {
        if (event != null) {
            if("release_cicle".equals(event.getTag())){
              if( event.getType() == PublicEvent.EventType.REFRESH){
                  if(refreshLayout!=null){
                      // autoRefresh starts the pull animation and runs the refresh listener, which
                      // resets the cursors and isLoadMore before calling getList, so the feed is
                      // reloaded from its first page.
                      refreshLayout.autoRefresh();
                  }
              }
            }
            if("modify_feedback".equals(event.getTag())){
                if(event.getType() == PublicEvent.EventType.DATA){
                   ClassCircleEventData data= (ClassCircleEventData) event.getT();
                   getFeedBackList(data.getCycleId());
                }
            }
            if("modify_paris".equals(event.getTag())){
                if(event.getType() ==PublicEvent.EventType.DATA){
                    ClassCircleEventData data= (ClassCircleEventData) event.getT();
                    getParisList(data.getCycleId());
                }
            }
            if("cicle_del_in_detail".equals(event.getTag())){
                if(circleAdapter!=null
                        &&ListUtil.isNotNull(circleAdapter.getData())){
                    String id= (String) event.getT();
                    // Only the first row with a matching id is removed (break). notifyItemRemoved
                    // uses the same index, so the adapter animates just that row.
                    for(int i=0;i<circleAdapter.getData().size();i++){
                        if(circleAdapter.getData().get(i).getCycleId().equals(id)){
                            circleAdapter.getData().remove(i);
                            circleAdapter.notifyItemRemoved(i);
                            break;
                        }
                    }
                }
            }

        }
    }






    /**
     * 初始化弹框数据
     */
    private void initDialogData() {
        // These names are the keys the camera menu handler compares: "发布图文" opens the
        // picture-and-text release screen and "发布视频" opens the video release screen.
        CircleReleaseBean cb=new CircleReleaseBean();
        cb.setName("发布图文");
        releaseBeanList.add(cb);
        CircleReleaseBean cb2=new CircleReleaseBean();
        cb2.setName("发布视频");
        releaseBeanList.add(cb2);
    }

    @Override
    public void onBackPressed() {
        // When the player is in its full-screen window, backFromWindowFull leaves full-screen and
        // returns true. The press then only exits full-screen and does not close the activity.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Shared video playback is paused together with the activity; onResume resumes it.
        GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All videos are released, and the EventBus subscriber registered in onActivityCreate is
        // removed, so events stop reaching this destroyed activity.
        GSYVideoManager.releaseAllVideos();
        EventBus.getDefault().unregister(this);
    }


    private void initRefreshView() {
        refreshLayout=findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh resets both cursors to 0 and pageDirect to "1". It also clears
                // isLoadMore, so getList replaces mList instead of appending to it.
                isLoadMore=false;
                lastId=0;
                headId=0;
                pageDirect="1";
                getList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more keeps lastId and headId from the previous response and asks with
                // pageDirect "2". isLoadMore true makes getList append the new rows after the
                // existing ones.
                isLoadMore=true;
                pageDirect="2";
                getList();
            }
        });
    }

    private void initView() {
        recyclerView=findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Stops inline video once its row leaves the screen. When GSYVideoManager has a
                // play position of 0 or more, the play tag is "ClassCircleAdapter" and that
                // position is above the first or below the last visible item, all videos are
                // released. The player is left alone only if it is in full-screen. The whole list
                // is then redrawn so the row shows its idle state. Example: playing position 2
                // with rows 5 to 8 visible gives 2 < 5, so it is released; position 6 keeps
                // playing.
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                Debuger.printfLog("firstVisibleItem " + firstVisibleItem + " lastVisibleItem " + lastVisibleItem);
                //大于等于0说明有播放,//当前播放的位置
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    //对应的播放列表TAG
                    if (GSYVideoManager.instance().getPlayTag().equals("ClassCircleAdapter")
                            && (GSYVideoManager.instance().getPlayPosition() < firstVisibleItem ||
                            GSYVideoManager.instance().getPlayPosition() > lastVisibleItem)) {
                        //滑出可见范围且不是全屏时释放播放
                        if (!GSYVideoManager.isFullState(ClassCircleActivity.this)) {
                            GSYVideoManager.releaseAllVideos();
                            //刷新列表
                            circleAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });

    }
    private void initAdapter() {
        // The adapter displays mList. The empty_rcv layout is shown when there are no rows.
        circleAdapter=new ClassCircleAdapter(this,mList);
        circleAdapter.setEmptyView(R.layout.empty_rcv,recyclerView);
        // Tapping an existing comment supplies the post id and that comment's id. The entered text
        // is posted through feedBack with operType "1" and cmtId set to that id, as a reply.
        // showInputDialog instead posts with an empty cmtId for a top-level comment.
        circleAdapter.setFeedBackListener(new FeedClickListener() {
            @Override
            public void feedbackClick(String cycleId, String id) {
                new InputDialog(ClassCircleActivity.this, "请输入评论", InputDialog.Type.STR, new InputDialog.OnButtonClickListener() {
                    @Override
                    public void OnSure(String str) {
                        feedBack("1",cycleId, id,str);
                    }
                }).show();
            }
        });
        recyclerView.setAdapter(circleAdapter);
        circleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int size=adapter.getData().size();
            }
        });
        // Child clicks are dispatched by view id. Every branch first checks the position against
        // the current data size, because the row may have been removed by a delete or an event
        // after it was laid out.
        circleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(view.getId()==R.id.more_tv){
                    if(adapter.getData().size()>position){
                        // For more_tv, the current user id (empty when no login data is present)
                        // is compared with the post author's id. A match deletes the post
                        // directly; otherwise a pop menu of type "举报" (report) is shown for that
                        // post.
                        LoginData loginData= LoginDataUtil.getLoginData();
                        String userId="";
                        if(loginData!=null&&loginData.getCurrentUserInfo()!=null){
                            userId=loginData.getCurrentUserInfo().getUserId();
                        }
                        ClassCircleBean bean= (ClassCircleBean) adapter.getData().get(position);
                        if (bean.getCycleUserId().equals(userId)) {
                            delCycle(bean.getCycleId());
                        }else {
                            showReportDialog(view, bean.getCycleId(), "举报");
                        }
                    }
                }else if (view.getId() == R.id.head_iv) {
                    if(adapter.getData().size()>position){
                        ClassCircleBean bean= (ClassCircleBean) adapter.getData().get(position);
                        CirclePersonalActivity.startTo(ClassCircleActivity.this,bean.getCycleUserId());
                    }
                }else if (view.getId() == R.id.feedback_num_tv) {
                    if(adapter.getData().size()>position) {
                        ClassCircleBean bean=(ClassCircleBean) adapter.getData().get(position);
                        // The comment-count view toggles the row's expanded flag and redraws only
                        // that row.
                        bean.setIsexpand(!bean.isIsexpand());
                        adapter.notifyItemChanged(position);
                    }
                }else if(view.getId()==R.id.zan_num_tv){
                    if(adapter.getData().size()>position){
                        ClassCircleBean bean=(ClassCircleBean) adapter.getData().get(position);
                        LoginData loginData= LoginDataUtil.getLoginData();
                        String userId="";
                        if(loginData!=null&&loginData.getCurrentUserInfo()!=null){
                            userId=loginData.getCurrentUserInfo().getUserId();
                        }
                        // Looks up the current user's praise id in the row's praise list. The loop
                        // has no break, so a later match overwrites an earlier one, and praiseId
                        // stays empty when no entry belongs to the user.
                        String praiseId="";
                        if (ListUtil.isNotNull(bean.getZanHeadList())) {
                            for(int i=0;i<bean.getZanHeadList().size();i++){
                                if(userId.equals(bean.getZanHeadList().get(i).getPraiseUserId())){
                                    praiseId= "" + bean.getZanHeadList().get(i).getPraiseId();
                                }
                            }
                        }
                        // The row's selected flag picks the operation: operType "3" with the found
                        // praiseId cancels the praise, and operType "1" with an empty praise id
                        // adds one. The flag is not flipped here; getParisList sets it from the
                        // server's list after a successful change.
                        if(bean.isZhanSelected()){//取消点赞
                            paris("3",praiseId,bean.getCycleId());
                        }else {//点赞
                            paris("1","",bean.getCycleId());
                        }

                    }
                }else if (view.getId() == R.id.msg_num_tv) {
                    if(adapter.getData().size()>position) {
                        ClassCircleBean bean= (ClassCircleBean) adapter.getData().get(position);
                        // The message-count view opens the input for a new top-level comment on
                        // this post.
                        showInputDialog(bean.getCycleId());
                    }
                }
            }
        });
    }
    /**
     * 举报条目
     */
    List<ItemName> nameList=new ArrayList<>();

    /**
     * Three report categories: "抄袭" (plagiarism), "广告" (advertising) and "其他" (other). They are
     * passed to ReportDialog, and the chosen text is sent as tipOffContent by report.
     */
    private void initReportData() {
        ReportItemBean bean = new ReportItemBean();
        bean.setName("抄袭");
        nameList.add(bean);

        ReportItemBean bean2 = new ReportItemBean();
        bean2.setName("广告");
        nameList.add(bean2);

        ReportItemBean bean4 = new ReportItemBean();
        bean4.setName("其他");
        nameList.add(bean4);
    }

    /**
     * Shows a pop menu of the given type next to the tapped view. A "举报" choice stores the post id
     * and opens the shared report dialog; a "删除" choice deletes the post. The window is dismissed
     * before either action.
     */
    private void showReportDialog(View view,String cycleId, String type) {
        final HideMenuPopWindow popWindow = new HideMenuPopWindow(this, type);
        popWindow.setPopDelLisener(new HideMenuPopWindow.PopClickLisener() {
            @Override
            public void setPopClick(HideMenuPopWindow window, String str) {
                window.dismiss();
                if ("举报".equals(str)) {
                    reportCycleId = cycleId;
                    if (dialog == null) {
                        dialog = new ReportDialog(ClassCircleActivity.this, "请选择举报类别", 50,
                                nameList, new ReportDialog.OnButtonClickListener() {
                            @Override
                            public void OnSure(String str) {
                                report("1",reportCycleId,str);
                            }
                        });
                    }
                    dialog.show();
                }else if("删除".equals(str)){
                    delCycle(cycleId);
                }
            }
        });
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewHeight = view.getHeight();
        int ofset = 80;
        int ofx = -60;//偏移量
        // The pop is anchored to the tapped view and shifted horizontally by ofx.
        popWindow.showAsDropDown(view, ofx, 0, ofset);
    }

    /**
     * Asks for comment text and posts it through feedBack with an empty cmtId, so it becomes a
     * top-level comment on the given post.
     */
    private void showInputDialog(String cycleId) {
        new InputDialog(this, "请输入评论", InputDialog.Type.STR, new InputDialog.OnButtonClickListener() {
            @Override
            public void OnSure(String str) {
                feedBack("1", cycleId, "",str);
            }
        }).show();
    }


    @Override
    public void onClick(View v) {

    }




    /**
     * Builds the feed request from the current user id (empty without login data), the device code
     * from DeviceUtil, both cursors and pageDirect. cyclePageSize "5" limits each page to five
     * posts. cmtPageSize and przisePageSize "10000" ask for each post's comments and praises to be
     * embedded in the same response, so loading the feed needs no extra per-post requests.
     */
    private void getList(){
        String userId="";
        LoginData loginData= LoginDataUtil.getLoginData();
        if(loginData!=null
                &&loginData.getCurrentUserInfo()!=null){
            userId=loginData.getCurrentUserInfo().getUserId();
        }
        Map<String,String> map=new HashMap<>();
        map.put("userId",userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        map.put("targetUserId","");
        map.put("lastId",lastId+"");
        map.put("headId",headId+"");
        map.put("pageDirect",pageDirect);
        map.put("cyclePageSize","5");
        map.put("cmtPageSize","10000");
        map.put("przisePageSize","10000");
        RequestOption requestOption=new RequestOption();
        requestOption.url= "https://api.campus-circle.example/sns/cycleInfo/list";
        requestOption.params=map;
        requestOption.jsonStringCb=new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // showLoading here is paired with dissLoading in onFinish.
                showLoading();
            }

            @Override
            public void onSuccess(String json, String simpleUrl) {
                ClassCircleRspBean responseBean=GsonUtil.GsonToBean(json, ClassCircleRspBean.class);
                // Only return code "000000" counts as success. Any other code shows the server's
                // message as a toast, and a null bean shows nothing.
                if(responseBean!=null&&"000000".equals(responseBean.getReturnCode())){
                    // mList is cleared only after a successful response, so a failed refresh keeps
                    // the old rows on screen.
                    if(!isLoadMore){
                        mList.clear();
                    }
                    if (responseBean.getResult() != null) {
                        List<ClassCircleRspBean.ResultBean.CycleListBean> list=responseBean.getResult().getCycleList();
                        if(ListUtil.isNotNull(list)){
                            headId=responseBean.getResult().getTailId();
                            lastId=responseBean.getResult().getHeadId();
                            for(int i=0;i<list.size();i++){
                                ClassCircleRspBean.ResultBean.CycleListBean item=list.get(i);
                                if(item!=null){
                                    ClassCircleBean bean;
                                    // A post with a non-empty cycleVideos becomes a row of view
                                    // type 2 holding the first video from the split list; any
                                    // other post becomes type 1. For both types, cyclePics is
                                    // split and each entry is used as both the small and the big
                                    // picture.
                                    if(!TextUtils.isEmpty(item.getCycleVideos())){//视频
                                        bean=new ClassCircleBean(2);
                                        List<String> videoLisr=ListUtil.dividerString(item.getCycleVideos());
                                        if(ListUtil.isNotNull(videoLisr)){
                                            bean.setVideourl(videoLisr.get(0));
                                        }
                                        List<String> picList=ListUtil.dividerString(item.getCyclePics());
                                        if(ListUtil.isNotNull(picList)){
                                            List<NinePicBean> list1=new ArrayList<>();
                                            for(int j=0;j<picList.size();j++){
                                                NinePicBean itemPic=new NinePicBean();
                                                itemPic.setPic(picList.get(j));
                                                itemPic.setBigPic(picList.get(j));
                                                list1.add(itemPic);
                                            }
                                            bean.setPicList(list1);
                                        }
                                    }else {//图文
                                        bean=new ClassCircleBean(1);
                                        List<String> picList=ListUtil.dividerString(item.getCyclePics());
                                        if(ListUtil.isNotNull(picList)){
                                            List<NinePicBean> list1=new ArrayList<>();
                                            for(int j=0;j<picList.size();j++){
                                                NinePicBean itemPic=new NinePicBean();
                                                itemPic.setPic(picList.get(j));
                                                itemPic.setBigPic(picList.get(j));
                                                list1.add(itemPic);
                                            }
                                            bean.setPicList(list1);
                                        }
                                    }
                                    // The id is turned into a String with + "". Rows are later
                                    // matched by this String in getParisList, getFeedBackList and
                                    // the two removal loops.
                                    bean.setCycleId(item.getCycleId()+"");
                                    bean.setCycleRole(item.getCycleRole());
                                    bean.setCycleUserId(item.getCycleUserId());
                                    bean.setName(item.getCycleUserName());
                                    bean.setPic(item.getCycleHeadPic());
                                    bean.setContext(item.getCycleShortContent());
                                    // The publish time is formatted with DatetimeUtil using the
                                    // pattern "yyyy-MM-dd HH:mm:ss".
                                    bean.setTime(DatetimeUtil.convertMillisecond(item.getCyclePublishDate(), "yyyy-MM-dd HH:mm:ss"));
                                    bean.setMsgNum(item.getCmtTotalResults());
                                    bean.setZhanNum(item.getPraiseTotalResults());
                                    // Only praiseSts "1" marks the post as praised by the current
                                    // user; any other value, null included, leaves it unselected.
                                    if("1".equals(item.getPraiseSts())){
                                        bean.setZhanSelected(true);
                                    }else {
                                        bean.setZhanSelected(false);
                                    }

                                    // This local nameList hides the field of the same name that
                                    // holds the report categories. Here it holds the split
                                    // cycleTags, each wrapped in an ObserveName.
                                    List<String> nameList=ListUtil.dividerString(item.getCycleTags());
                                    if(ListUtil.isNotNull(nameList)){
                                        List<ObserveName> list1 = new ArrayList<>();
                                        for(int j = 0; j < nameList.size(); j++){
                                            ObserveName item2=new ObserveName();
                                            item2.setName(nameList.get(j));
                                            list1.add(item2);
                                        }
                                        bean.setObsList(list1);
                                    }
                                    // Each class the post is visible to becomes a CircleRange
                                    // holding its name and id. rangList is set only when the
                                    // server sent at least one entry.
                                    List<CircleRange> itemRangList=new ArrayList<>();
                                    List<ClassCircleRspBean.ResultBean.CycleListBean.CycleVisibListBean> cycleVisibListBeans = item.getCycleVisibList();
                                    if(ListUtil.isNotNull(cycleVisibListBeans)){
                                        for(int k=0;k<cycleVisibListBeans.size();k++){
                                            CircleRange circleRange = new CircleRange();
                                            circleRange.setName(cycleVisibListBeans.get(k).getClsName());
                                            circleRange.setId(cycleVisibListBeans.get(k).getClsId());
                                            itemRangList.add(circleRange);
                                        }
                                        bean.setRangList(itemRangList);
                                    }
                                    // Each comment becomes a FeedBackBean. The reply fields are
                                    // set only when the target user name is non-empty, and the
                                    // reply user id field receives targetCmtId converted to a
                                    // String.
                                    List<ClassCircleRspBean.ResultBean.CycleListBean.CmtListBean> cmtListBeans=item.getCmtList();
                                    if(ListUtil.isNotNull(cmtListBeans)){
                                        List<FeedBackBean> itemList=new ArrayList<>();
                                        for(int k=0;k<cmtListBeans.size();k++){
                                            ClassCircleRspBean.ResultBean.CycleListBean.CmtListBean cmtListBean = cmtListBeans.get(k);
                                            FeedBackBean fb=new FeedBackBean();
                                            fb.setReviewId(cmtListBean.getCmtId());
                                            fb.setUserId(cmtListBean.getCmtUserId());
                                            fb.setUserName(cmtListBean.getCmtUserName());
                                            fb.setText(cmtListBean.getCmtContent());
                                            if(!TextUtils.isEmpty(cmtListBean.getTargetCmtUserName())){
                                                fb.setReplyUserName(cmtListBean.getTargetCmtUserName());
                                                fb.setReplyUserId(cmtListBean.getTargetCmtId()+"");
                                            }
                                            itemList.add(fb);
                                        }
                                        bean.setFeedBackList(itemList);
                                    }
                                    // Praise entries become ZhanHeadPic items. These are the
                                    // entries the zan click handler later searches for the current
                                    // user's praise id.
                                    List<ClassCircleRspBean.ResultBean.CycleListBean.PraiseListBean> praiseListBeans = item.getPraiseList();
                                    if(ListUtil.isNotNull(praiseListBeans)){
                                        List<ZhanHeadPic> zanheadList=new ArrayList<>();
                                        for(int j=0;j<praiseListBeans.size();j++){
                                            ClassCircleRspBean.ResultBean.CycleListBean.PraiseListBean zanItem = praiseListBeans.get(j);
                                            ZhanHeadPic itemzan=new ZhanHeadPic();
                                            itemzan.setPic(zanItem.getPraiseHeadPic());
                                            itemzan.setPraiseId(zanItem.getPraiseId());
                                            itemzan.setPraiseUserId(zanItem.getPraiseUserId());
                                            itemzan.setPraiseUserName(zanItem.getPraiseUserName());
                                            zanheadList.add(itemzan);
                                        }
                                        bean.setZanHeadList(zanheadList);
                                    }
                                    mList.add(bean);
                                }
                            }
                        }
                    }
                    // A full redraw is used because rows may have been both cleared and appended
                    // in one response.
                    if(circleAdapter!=null){
                        circleAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (responseBean != null) {
                        Toast.makeText(ClassCircleActivity.this, responseBean.getReturnMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                // Both the refresh and the load-more animation are ended, whichever one started
                // this request, and the loading indicator is hidden.
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
                dissLoading();
            }
        };
        OkHttpUtil.post(requestOption);

    }


    //删除动态

    private void delCycle(String cycleId) {
        // Deletes a post by sending operType "3" with its cycle id, the user id and the device
        // code.
        String userId="";
        LoginData loginData= LoginDataUtil.getLoginData();
        if(loginData!=null
                &&loginData.getCurrentUserInfo()!=null){
             userId=loginData.getCurrentUserInfo().getUserId();
        }
        Map<String,String> map=new HashMap<>();
        map.put("userId",userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        map.put("operType","3");
        map.put("cycleId",cycleId);
        RequestOption requestOption=new RequestOption();
        requestOption.url= "https://api.campus-circle.example/sns/cycleInfo/mgr";
        requestOption.params=map;
        requestOption.jsonStringCb=new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String json, String simpleUrl) {
                    BaseResponseBean responseBean =  GsonUtil.GsonToBean(json, BaseResponseBean.class);
                    // This response is parsed as BaseResponseBean and checked through getCode and
                    // getMessage, not through the return code fields the other requests use.
                    if(responseBean!=null&&"000000".equals(responseBean.getCode())){
                        // On success a "cicle_del" REFRESH event is posted for other listeners.
                        // The first matching row is then removed here, without reloading the feed.
                        EventBus.getDefault().post(new PublicEvent<>("cicle_del", PublicEvent.EventType.REFRESH));
                        if(circleAdapter!=null
                                &&ListUtil.isNotNull(circleAdapter.getData())){
                            for(int i=0;i<circleAdapter.getData().size();i++){
                                if(circleAdapter.getData().get(i).getCycleId().equals(cycleId)){
                                    circleAdapter.getData().remove(i);
                                    circleAdapter.notifyItemRemoved(i);
                                    break;
                                }
                            }
                        }
                    } else {
                        if (responseBean != null) {
                            Toast.makeText(ClassCircleActivity.this, responseBean.getMessage() + "", Toast.LENGTH_SHORT).show();
                        }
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
        OkHttpUtil.post(requestOption);

    }
    //点赞
    private void paris(String operType,String praiseId,String cycleId) {
        // Changes a praise. Besides the post id, the operType and the praiseId, it sends the
        // user's name and head picture, all empty when there is no login data.
        String userId="";
        String userName="";
        String headPic="";
        LoginData loginData= LoginDataUtil.getLoginData();
        if(loginData!=null
                &&loginData.getCurrentUserInfo()!=null){
            userId=loginData.getCurrentUserInfo().getUserId();
            userName=loginData.getCurrentUserInfo().getUserName();
            headPic=loginData.getCurrentUserInfo().getHeadPic();
        }
        Map<String,String> map=new HashMap<>();
        map.put("userId",userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        map.put("userName",userName);
        map.put("headPic",headPic);
        map.put("cycleId",cycleId);
        map.put("operType",operType);
        map.put("praiseId",praiseId);
        RequestOption requestOption=new RequestOption();
        requestOption.url= "https://api.campus-circle.example/sns/cyclePraise/mgr";
        requestOption.params=map;
        requestOption.jsonStringCb=new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String json, String simpleUrl) {
                CirclePersonRspBean responseBean=GsonUtil.GsonToBean(json, CirclePersonRspBean.class);
                if(responseBean!=null&&"000000".equals(responseBean.getReturnCode())){
                    Toast.makeText(ClassCircleActivity.this, responseBean.getReturnMsg() + "", Toast.LENGTH_SHORT).show();
                    // After success the post's praise list is refetched instead of being edited
                    // locally. The count, the avatars and the selected flag therefore come from
                    // the server.
                    getParisList(cycleId);
                } else {
                    if (responseBean != null) {
                        Toast.makeText(ClassCircleActivity.this, responseBean.getReturnMsg() + "", Toast.LENGTH_SHORT).show();
                    }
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
        OkHttpUtil.post(requestOption);

    }

    /**
     * 点赞状态改变后查询点赞列表来刷新数据
     */
    private void getParisList(String cycleId){
        // Fetches one post's full praise list and rebuilds that post's row from it. It is called
        // after a local praise change and by the "modify_paris" event.
        String userId="";
        LoginData loginData= LoginDataUtil.getLoginData();
        if(loginData!=null
                &&loginData.getCurrentUserInfo()!=null){
            userId=loginData.getCurrentUserInfo().getUserId();
        }
        Map<String,String> map=new HashMap<>();
        map.put("userId",userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        map.put("cycleId",cycleId);
        RequestOption requestOption=new RequestOption();
        requestOption.url= "https://api.campus-circle.example/sns/cyclePraise/view";
        requestOption.params=map;
        requestOption.jsonStringCb=new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String json, String simpleUrl) {
                ParisRspBean responseBean=GsonUtil.GsonToBean(json, ParisRspBean.class);
                if(responseBean!=null&&"000000".equals(responseBean.getReturnCode())){
                    if (responseBean.getResult() != null) {
                        // Every row whose id matches is updated; there is no break. The existing
                        // head list is cleared in place and refilled. The selected flag is
                        // computed against the user id read when the request was built. Example: 3
                        // praises returned, one of them from the current user, gives zhanNum 3 and
                        // a selected row.
                        for(int j=0;j<mList.size();j++){
                            if(cycleId.equals(mList.get(j).getCycleId())){
                                List<ZhanHeadPic> zanHeadList=mList.get(j).getZanHeadList();
                                if(zanHeadList!=null){
                                    zanHeadList.clear();
                                }else {
                                    zanHeadList=new ArrayList<>();
                                }
                                String currentUserId="";
                                if(loginData!=null
                                        &&loginData.getCurrentUserInfo()!=null){
                                    currentUserId=loginData.getCurrentUserInfo().getUserId();
                                }

                                if(ListUtil.isNotNull(responseBean.getResult().getPraiseList())){
                                    for(int i=0;i<responseBean.getResult().getPraiseList().size();i++){
                                        ParisRspBean.ResultBean.PraiseListBean item=responseBean.getResult().getPraiseList().get(i);
                                        ZhanHeadPic itemZan=new ZhanHeadPic();
                                        itemZan.setPic(item.getPraiseHeadPic());
                                        itemZan.setPraiseId(item.getPraiseId());
                                        itemZan.setPraiseUserId(item.getPraiseUserId());
                                        itemZan.setPraiseUserName(item.getPraiseUserName());
                                        zanHeadList.add(itemZan);
                                    }
                                    mList.get(j).setZhanSelected(isUserDianZan(currentUserId,responseBean.getResult().getPraiseList()));
                                    mList.get(j).setZhanNum(responseBean.getResult().getPraiseList().size());
                                    mList.get(j).setZanHeadList(zanHeadList);
                                }else {
                                    // An empty praise list sets the count to 0, clears the
                                    // selection and drops the head list entirely.
                                    mList.get(j).setZhanNum(0);
                                    mList.get(j).setZhanSelected(false);
                                    mList.get(j).setZanHeadList(null);
                                }
                                if(circleAdapter!=null){
                                    circleAdapter.notifyItemChanged(j);
                                }
                            }
                        }

                    }
                }else {
                    if (responseBean != null) {
                        Toast.makeText(ClassCircleActivity.this, responseBean.getReturnMsg() + "", Toast.LENGTH_SHORT).show();
                    }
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
        OkHttpUtil.post(requestOption);


    }

    /**
     * Returns true at the first praise whose user id equals userId, and false for a list ListUtil
     * reports as null or empty. userId must not be null, because equals is called on it.
     */
    private boolean isUserDianZan(String userId,List<ParisRspBean.ResultBean.PraiseListBean> list){
        if(ListUtil.isNull(list)){
            return false;
        }
        boolean b=false;
        for(int i=0;i<list.size();i++){
            if(userId.equals(list.get(i).getPraiseUserId())){
                b=true;
                break;
            }
        }
        return b;
    }


    //评论
    private void feedBack(String operType,String cycleId,String cmtId,String cmtContent) {
        // Posts a comment with operType "1". cmtId is empty for a top-level comment or holds the
        // id of the comment being replied to. On success the post's comment list is reloaded
        // through getFeedBackList.
        String userId="";
        String userName="";
        String headPic="";
        LoginData loginData= LoginDataUtil.getLoginData();
        if(loginData!=null&&loginData.getCurrentUserInfo()!=null){
            userId=loginData.getCurrentUserInfo().getUserId();
            userName=loginData.getCurrentUserInfo().getUserName();
            headPic=loginData.getCurrentUserInfo().getHeadPic();
        }
        Map<String,String> map=new HashMap<>();
        map.put("userId",userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        map.put("userName",userName);
        map.put("headPic",headPic);
        map.put("cycleId",cycleId);
        map.put("operType",operType);
        map.put("cmtContent",cmtContent);
        map.put("cmtId",cmtId);
        RequestOption requestOption=new RequestOption();
        requestOption.url= "https://api.campus-circle.example/sns/cycleCmt/mgr";
        requestOption.params=map;
        requestOption.jsonStringCb=new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String json, String simpleUrl) {
                CirclePersonRspBean responseBean=GsonUtil.GsonToBean(json, CirclePersonRspBean.class);
                if(responseBean!=null&&"000000".equals(responseBean.getReturnCode())){
                    Toast.makeText(ClassCircleActivity.this, responseBean.getReturnMsg() + "", Toast.LENGTH_SHORT).show();
                    getFeedBackList(cycleId);
                } else {
                    if (responseBean != null) {
                        Toast.makeText(ClassCircleActivity.this, responseBean.getReturnMsg() + "", Toast.LENGTH_SHORT).show();
                    }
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
        OkHttpUtil.post(requestOption);

    }

    /**
     * 评论状态改变后去查询评论列表刷新数据
     */
    private void getFeedBackList(String cycleId) {
        // Asks for the first page (lastId and headId "0", pageDirect "1") with pageSize "10000",
        // so one request returns the whole comment list. The row's message count is then set to
        // the number of comments returned.
        String userId="";
        LoginData loginData= LoginDataUtil.getLoginData();
        if(loginData!=null
                &&loginData.getCurrentUserInfo()!=null){
            userId=loginData.getCurrentUserInfo().getUserId();
        }
        Map<String,String> map=new HashMap<>();
        map.put("lastId","0");
        map.put("headId","0");
        map.put("pageDirect","1");
        map.put("userId",userId);
        map.put("pageSize","10000");
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        map.put("cycleId",cycleId);
        RequestOption requestOption=new RequestOption();
        requestOption.url= "https://api.campus-circle.example/sns/cycleCmt/view";
        requestOption.params=map;
        requestOption.jsonStringCb=new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String json, String simpleUrl) {
                FeedBackRspBean responseBean=GsonUtil.GsonToBean(json, FeedBackRspBean.class);
                if(responseBean!=null&&"000000".equals(responseBean.getReturnCode())){
                    if (responseBean.getResult() != null) {
                        // Every row with the matching id is rebuilt. Its list is cleared in place,
                        // then filled with the returned comments, using the same reply-field rule
                        // as getList.
                        for(int j=0;j<mList.size();j++){
                            if(cycleId.equals(mList.get(j).getCycleId())){
                                List<FeedBackBean> fbList=mList.get(j).getFeedBackList();
                                if (fbList!=null) {
                                    fbList.clear();
                                }else {
                                    fbList=new ArrayList<>();
                                }
                                if(ListUtil.isNotNull(responseBean.getResult().getCmtList())){
                                    for(int i=0;i<responseBean.getResult().getCmtList().size();i++){
                                        FeedBackRspBean.ResultBean.CmtListBean cmtItem=responseBean.getResult().getCmtList().get(i);
                                        FeedBackBean itemFb=new FeedBackBean();
                                        itemFb.setReviewId(cmtItem.getCmtId());
                                        itemFb.setUserId(cmtItem.getCmtUserId());
                                        itemFb.setUserName(cmtItem.getCmtUserName());
                                        itemFb.setText(cmtItem.getCmtContent());
                                        if(!TextUtils.isEmpty(cmtItem.getTargetCmtUserName())){
                                            itemFb.setReplyUserName(cmtItem.getTargetCmtUserName());
                                            itemFb.setReplyUserId(cmtItem.getTargetCmtId()+"");
                                        }
                                        fbList.add(itemFb);
                                    }
                                    mList.get(j).setFeedBackList(fbList);
                                    mList.get(j).setMsgNum(responseBean.getResult().getCmtList().size());
                                }else {
                                    // With no comments the row's list becomes null and its count
                                    // 0.
                                    mList.get(j).setFeedBackList(null);
                                    mList.get(j).setMsgNum(0);
                                }
                                if(circleAdapter!=null){
                                    circleAdapter.notifyItemChanged(j);
                                }
                            }
                        }
                    }
                }else {
                    if (responseBean != null) {
                        Toast.makeText(ClassCircleActivity.this, responseBean.getReturnMsg() + "", Toast.LENGTH_SHORT).show();
                    }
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
        OkHttpUtil.post(requestOption);


    }

    /**
     * 举报
     */
    private void report(String operType,String cycleId, String str) {
        // Sends a report with operType "1", the chosen category as tipOffContent and an empty
        // tipOffId. The result is only shown as a toast; the feed is not changed.
        String userId="";
        String userName="";
        String headPic="";
        LoginData loginData= LoginDataUtil.getLoginData();
        if(loginData!=null&&loginData.getCurrentUserInfo()!=null){
            userId=loginData.getCurrentUserInfo().getUserId();
            userName=loginData.getCurrentUserInfo().getUserName();
            headPic=loginData.getCurrentUserInfo().getHeadPic();
        }
        Map<String,String> map=new HashMap<>();
        map.put("userId",userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        map.put("userName",userName);
        map.put("headPic",headPic);
        map.put("cycleId",cycleId);
        map.put("operType",operType);
        map.put("tipOffContent",str);
        map.put("tipOffId","");
        RequestOption requestOption=new RequestOption();
        requestOption.url= "https://api.campus-circle.example/sns/cycleTipOff/mgr";
        requestOption.params=map;
        requestOption.jsonStringCb=new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String json, String simpleUrl) {
                CirclePersonRspBean responseBean=GsonUtil.GsonToBean(json, CirclePersonRspBean.class);
                if(responseBean!=null&&"000000".equals(responseBean.getReturnCode())){
                    Toast.makeText(ClassCircleActivity.this, responseBean.getReturnMsg() + "", Toast.LENGTH_SHORT).show();
                } else {
                    if (responseBean != null) {
                        Toast.makeText(ClassCircleActivity.this, responseBean.getReturnMsg() + "", Toast.LENGTH_SHORT).show();
                    }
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
        OkHttpUtil.post(requestOption);

    }
}
