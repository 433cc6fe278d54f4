/*
 * Shows one class-circle post, identified by the "cycleId" intent extra, and lets the user praise
 * it, comment on it, reply to a comment, report it or delete it. getDetail posts the id to the
 * server and, on a success code, rebuilds the screen: the author header, the text, the visible
 * classes, either a video player or a picture grid, the tags, the praise avatars and the comments.
 * The three lists are owned by the activity and shared with their adapters, so each load clears,
 * refills and notifies them. getDetail also sets myPraisId and reportName, which onClick later
 * reads to choose between praise and cancel, and between report and delete. Successful praise or
 * comment requests post an EventBus event and call autoRefresh, which runs getDetail again through
 * the refresh listener; a successful delete posts an event and closes the screen.
 */
package com.solvomex.sycz.ui.activity.all;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.CircleHeadAdapter;
import com.solvomex.sycz.adapter.CircleObserveAdapter;
import com.solvomex.sycz.adapter.FeedBackAdapter;
import com.solvomex.sycz.bean.ClassCircleFeedBackBean;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.ObserveName;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.ReportItemBean;
import com.solvomex.sycz.bean.ZhanHeadPic;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.CircleDetailBean;
import com.solvomex.sycz.bean.net.CirclePersonRspBean;
import com.solvomex.sycz.bean.net.ClassCircleEventData;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.jinterface.ItemName;
import com.solvomex.sycz.listener.FeedClickListener;
import com.solvomex.sycz.tool.FullyLinearLayoutManager;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.ui.base.pop.HideMenuPopWindow;
import com.solvomex.sycz.ui.dialog.InputDialog;
import com.solvomex.sycz.ui.dialog.ReportDialog;
import com.solvomex.sycz.util.DatetimeUtil;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ImgMangeUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @des 班级分享详情
 */
public class ClassCircleDetailActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Shared by reference with observeAdapter and refilled from the post's tags on each load;
     * replacing the list object instead of clearing it would leave the adapter showing the old
     * data.
     */
    List<ObserveName> observeNameList = new ArrayList<>();
    /**
     * Shared with headZanAdapter; holds one entry per praise in the last successful detail
     * response.
     */
    List<ZhanHeadPic> zhanHeadList = new ArrayList<>();
    /**
     * Shared with feedBackAdapter; holds one entry per comment in the last successful detail
     * response, replies included.
     */
    List<ClassCircleFeedBackBean> feedBackList = new ArrayList<>();
    protected CircleImageView headIv;
    protected TextView nameTv;
    protected TextView timeTv;
    protected TextView rangeNameTv;
    protected TextView contextTv;
    protected NineGridView ngv;
    protected StandardGSYVideoPlayer videoplayer;
    protected RecyclerView obsRcv;
    protected TextView zanNumTv;
    protected TextView msgNumTv;
    protected TextView moreTv;
    protected RecyclerView headRcv;
    protected TextView zhanNumTv;
    protected RecyclerView feedbackRcv;
    RefreshLayout refreshLayout;
    /**
     * Read from the intent in onActivityCreate and never reassigned, so every request and cached
     * dialog in this screen refers to the same post.
     */
    String cycleId;
    CircleObserveAdapter observeAdapter;
    CircleHeadAdapter headZanAdapter;
    FeedBackAdapter feedBackAdapter;
    /**
     * Created on the first report choice and reused afterwards, so its confirm callback keeps the
     * cycleId captured then; this is the same post only because cycleId never changes here.
     */
    ReportDialog dialog;
    /**
     * Praise id of the current user on this post, or empty if not praised; getDetail sets it from
     * the praise list, and the praise click sends operType "3" with it when non-empty or "1" with
     * an empty id otherwise.
     */
    private String myPraisId = "";
    /**
     * Null until a video post is shown, then replaced on every initVideo call; this is why each
     * user of it checks for null first.
     */
    private OrientationUtils orientationUtils;
    /**
     * Becomes true only in onPrepared, after playback has started; onDestroy releases the player
     * and rotation is forwarded only when it is true.
     */
    private boolean isPlay;
    /**
     * True between onPause and onResume, so that rotations while the screen is paused are not
     * forwarded to the player.
     */
    private boolean isPause;
    /**
     * Label for the more button: getDetail sets "删除" when the current user wrote the post and "举报"
     * otherwise. onClick and the popup menu both branch on this value.
     */
    String reportName = "举报";
    /**
     * Report categories shown by ReportDialog, filled once by initReportData.
     */
    List<ItemName>nameList=new ArrayList<>();

    /**
     * Order matters: initView binds the views that initRefreshView and initAdapter use, and the
     * adapters must wrap the lists before getDetail's response fills them.
     */
    @Override
    protected void onActivityCreate(Bundle bundle) {
        setTtle("班级圈详情");
        cycleId = getIntent().getStringExtra("cycleId");
        getIntent().getBooleanExtra("isVideo", false);
        initView();
        initRefreshView();
        initAdapter();
        initReportData();
        getDetail();

    }

    /**
     * Entry point for opening a post; the "cycleId" extra becomes the cycleId field and drives
     * every request made here.
     */
    public static void startTo(Context mContext, String cycleId, boolean isVideo) {
        Intent i = new Intent(mContext, ClassCircleDetailActivity.class);
        i.putExtra("cycleId", cycleId);
        i.putExtra("isVideo", isVideo);
        mContext.startActivity(i);
    }


    @Override
    protected int setLayout() {
        return R.layout.activity_class_circle_detail;
    }

    /**
     * The video is first turned back to portrait. If the player was in window fullscreen,
     * backFromWindowFull leaves it and the back press is consumed, so the activity stays open.
     * Otherwise the normal back handling closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        // getCurrentPlayer is used so that the fullscreen player instance, when active, is paused
        // rather than only the inline one.
        videoplayer.getCurrentPlayer().onVideoPause();
        super.onPause();
        isPause = true;
    }

    @Override
    public void onResume() {
        videoplayer.getCurrentPlayer().onVideoResume(false);
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onDestroy() {
        // The player is released only if playback ever started. The orientation listener
        // registered in initVideo is also released here.
        super.onDestroy();
        if (isPlay) {
            videoplayer.getCurrentPlayer().release();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //横竖屏切换
        if (isPlay && !isPause) {
            videoplayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }

    /**
     * 初始化举报类别
     */
    private void initReportData() {

        // A new bean is created before each setName. Reusing a single object would leave three
        // list entries pointing at the same item, all named with the last category.
        ReportItemBean itemName = new ReportItemBean();
        itemName.setName("抄袭");
        nameList.add(itemName);
        itemName = new ReportItemBean();
        itemName.setName("广告");
        nameList.add(itemName);
        itemName = new ReportItemBean();
        itemName.setName("其他");
        nameList.add(itemName);
    }

    /**
     * Shows a popup under the given view, labelled with reportName. Picking "举报" opens the
     * category dialog, and confirming it calls report with operType "1" and the chosen category.
     * Picking "删除" calls delCycle.
     */
    private void showReportDialog(View view, final String cycleId) {
        HideMenuPopWindow delPopWindow = new HideMenuPopWindow(this, reportName);
        delPopWindow.setPopDelLisener(new HideMenuPopWindow.PopClickLisener() {
            @Override
            public void setPopClick(HideMenuPopWindow pop, String names) {
                pop.dismiss();
                if ("举报".equals(names)) {
                    if (dialog == null) {
                        // The title, the value 50 and nameList go to ReportDialog; the result
                        // handed to OnSure is sent as the report text.
                        dialog = new ReportDialog(ClassCircleDetailActivity.this, "请选择举报类别", 50, nameList, new ReportDialog.OnButtonClickListener() {
                            @Override
                            public void OnSure(String result) {

                                report("1", cycleId, result);
                            }
                        });
                    }
                    dialog.show();
                } else if ("删除".equals(names)) {
                    delCycle(cycleId);
                }
            }
        });
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Anchors the menu below the more button, shifted 60 units to the left, with bottom
        // gravity.
        delPopWindow.showAsDropDown(view, -60, 0, Gravity.BOTTOM);
    }

    /**
     * Handles clicks for the four views registered in initView: the author avatar, the praise
     * count, the comment count and the more button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            //被点赞人头像
            case R.id.head_iv:

                break;
            //点赞
            case R.id.zan_num_tv:
                // The praise button toggles: a stored praise id means the user already praised, so
                // the request cancels that praise; otherwise it adds a new one.
                if (!TextUtils.isEmpty(myPraisId)) {//取消点赞
                    paris("3", myPraisId, cycleId);
                } else {//点赞
                    paris("1", "", cycleId);
                }
                break;
            //评论
            case R.id.msg_num_tv:
                showInputDialog(cycleId);
                break;
            //举报或删除
            case R.id.more_tv:
                // The owner gets no popup. Since reportName is "删除" then, the click deletes the
                // post directly, while other users see the popup with the report option.
                if(!TextUtils.isEmpty(reportName)&&"举报".equals(reportName)){
                    showReportDialog(v, cycleId);
                }else {
                    delCycle(cycleId);
                }

                break;
        }
    }

    /**
     * Binds every view of the layout. The tag and avatar lists scroll horizontally, and the
     * comment list uses FullyLinearLayoutManager vertically. Only the avatar, praise, comment and
     * more views get this activity as their click listener.
     */
    private void initView() {
        headIv = (CircleImageView) findViewById(R.id.head_iv);
        headIv.setOnClickListener(this);
        nameTv = (TextView) findViewById(R.id.name_tv);
        timeTv = (TextView) findViewById(R.id.time_tv);
        rangeNameTv = (TextView) findViewById(R.id.range_name_tv);
        contextTv = (TextView) findViewById(R.id.context_tv);
        ngv = (NineGridView) findViewById(R.id.ngv);
        videoplayer = (StandardGSYVideoPlayer) findViewById(R.id.videoplayer);
        obsRcv = (RecyclerView) findViewById(R.id.obs_rcv);
        obsRcv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false));
        zanNumTv = (TextView) findViewById(R.id.zan_num_tv);
        zanNumTv.setOnClickListener(this);
        msgNumTv = (TextView) findViewById(R.id.msg_num_tv);
        msgNumTv.setOnClickListener(this);
        moreTv = (TextView) findViewById(R.id.more_tv);
        moreTv.setOnClickListener(this);
        headRcv = (RecyclerView) findViewById(R.id.head_rcv);
        headRcv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false));
        zhanNumTv = (TextView) findViewById(R.id.zhan_num_tv);
        feedbackRcv = (RecyclerView) findViewById(R.id.feedback_rcv);
        feedbackRcv.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false));
    }

    /**
     * Sets up the inline player for url, using the first picture as a cover when there is one.
     * getDetail can call this again on each refresh, so the previous OrientationUtils listener is
     * released before a new one is made. Rotation stays disabled until onPrepared.
     */
    private void initVideo(final String url, List<String> picList) {
        videoplayer.getTitleTextView().setVisibility(View.GONE);
        videoplayer.getBackButton().setVisibility(View.GONE);
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        orientationUtils = new OrientationUtils(ClassCircleDetailActivity.this, videoplayer);
        orientationUtils.setEnable(false);
        // Cover image for the player: the first post picture, cropped to fill, or an empty
        // drawable when the post has no pictures.
        ImageView imageView = new ImageView(this);
        if (ListUtil.isNotNull(picList)) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImgMangeUtil.loadImage(this, picList.get(0), imageView);
        } else {
            imageView.setImageDrawable(null);
        }
        // Player options: touch gestures on, no automatic rotation, no full-screen lock, and no
        // caching while playing.
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        gsyVideoOption.setThumbImageView(imageView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(true)
                .setNeedLockFull(false)
                .setUrl(url)
                .setCacheWithPlay(false)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    // Called once the video is ready. It enables rotation and sets isPlay, which
                    // onConfigurationChanged and onDestroy both check.
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        //开始播放了才能旋转和全屏
                        orientationUtils.setEnable(true);
                        isPlay = true;
                    }

                    // Leaving fullscreen turns the screen back to portrait so the inline player is
                    // shown upright.
                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }
                }).setLockClickListener(new LockClickListener() {
            // While the player is locked, orientation changes are disabled so that rotating the
            // device does not switch modes.
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    //配合onConfigurationChanged
                    orientationUtils.setEnable(!lock);
                }
            }
        }).build(videoplayer);

        // The fullscreen button first forces landscape through resolveByClick, then opens window
        // fullscreen.
        videoplayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();

                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                videoplayer.startWindowFullscreen(ClassCircleDetailActivity.this, true, true);
            }
        });
    }

    /**
     * Pull-to-refresh reloads the whole detail. getDetail's onFinish calls finishRefresh, which
     * ends the refresh animation.
     */
    private void initRefreshView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getDetail();
            }
        });
    }

    /**
     * Each adapter wraps one of the shared lists. A reply click on a comment opens an input
     * dialog, and its text is sent through feedBack with that comment's id, so the new comment
     * becomes a reply.
     */
    private void initAdapter() {
        observeAdapter = new CircleObserveAdapter(observeNameList);
        obsRcv.setAdapter(observeAdapter);
        headZanAdapter = new CircleHeadAdapter(zhanHeadList);
        headRcv.setAdapter(headZanAdapter);
        feedBackAdapter = new FeedBackAdapter(feedBackList);
        feedbackRcv.setAdapter(feedBackAdapter);
        feedBackAdapter.setFeedBackListener(new FeedClickListener() {
            @Override
            public void feedbackClick(final String cycleId, final String curCmtId) {
                InputDialog dialog1 = new InputDialog(ClassCircleDetailActivity.this, "请输入评论", InputDialog.Type.STR, new InputDialog.OnButtonClickListener() {
                    @Override
                    public void OnSure(String result) {
                        feedBack("1", cycleId, curCmtId, result);
                    }
                });
                dialog1.show();
            }
        });
    }

    /**
     * A top-level comment: feedBack gets an empty comment id, which the server reads as a new
     * comment rather than a reply.
     */
    private void showInputDialog(final String cycleId) {
        InputDialog dialog1 = new InputDialog(ClassCircleDetailActivity.this, "请输入评论", InputDialog.Type.STR, new InputDialog.OnButtonClickListener() {
            @Override
            public void OnSure(String result) {
                feedBack("1", cycleId, "", result);
            }
        });
        dialog1.show();
    }

    /**
     * 获取详情
     */
    private void getDetail() {
        // When nobody is logged in the user id stays empty. The final copy lets the response
        // callback compare it with the post author and with the praise list.
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
        }
        final String currentUserId = userId;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // Every request in this screen sends the same device identifier as "ucode" alongside the
        // user id.
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        // Sent empty: the request asks for the post itself, not for another user's view of it.
        params.put("targetUserId", "");
        params.put("cycleId", cycleId);
        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.campus.example/sns/cycleInfo/view";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String s, String msg) {
                // Only a parsed body whose return code is "000000" updates the screen. Any other
                // code shows its message in a toast, and an unparseable body does nothing.
                CircleDetailBean detailBean = GsonUtil.GsonToBean(s, CircleDetailBean.class);
                if (detailBean != null && "000000".equals(detailBean.getReturnCode())) {
                    // Cleared before refilling so that repeated refreshes do not add duplicates.
                    // If the result is null the lists stay empty, and the notifications below
                    // clear the rows.
                    observeNameList.clear();
                    zhanHeadList.clear();
                    feedBackList.clear();
                    if (detailBean.getResult() != null) {
                        // Ownership decides both the icon of the more button and reportName, which
                        // later selects deletion or the report popup.
                        if(currentUserId.equals(detailBean.getResult().getCycleUserId())){
                            moreTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.circle_del, 0);
                            reportName="删除";
                        }else {
                            reportName="举报";
                            moreTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.circle_more, 0);
                        }
                        // The author avatar is requested as a 300x300 thumbnail, with the default
                        // head image as placeholder.
                        ImgMangeUtil.loadImage(ClassCircleDetailActivity.this, Mange.getThumbnailUrl(detailBean.getResult().getCycleHeadPic(), 300, 300, 0), R.mipmap.default_user_head, headIv);
                        nameTv.setText(detailBean.getResult().getCycleUserName());
                        // The publish time is parsed with the given pattern into milliseconds,
                        // then shown as a time relative to now.
                        long time = DatetimeUtil.convertMillisecond(detailBean.getResult().getCyclePublishDate(), "yyyy-MM-dd HH:mm:ss");
                        timeTv.setText(DatetimeUtil.getTimeFromNow(time));
                        contextTv.setText(detailBean.getResult().getCycleContent());
                        // With no visibility list the post is shown as visible to the whole school
                        // ("全园"). Otherwise each class name is bracketed and joined with no
                        // separator; classes A and B give "[A][B]".
                        String clsName = "全园";
                        if (ListUtil.isNotNull(detailBean.getResult().getCycleVisibList())) {
                            List<CircleDetailBean.ResultBean.CycleVisibListBean> listBeans = detailBean.getResult().getCycleVisibList();
                            clsName = Stream
                                    .of(listBeans)
                                    .map(e -> "[" + e.getClsName() + "]")
                                    .collect(Collectors.joining());
                        }
                        rangeNameTv.setText(clsName);
                        // Adding "" turns the count into text. If the getter returns an int,
                        // setText(int) would read the value as a string resource id instead.
                        zanNumTv.setText(detailBean.getResult().getPraiseTotalResults() + "");
                        msgNumTv.setText(detailBean.getResult().getCmtTotalResults() + "");
                        // The highlighted state of the praise button comes from praiseSts, where
                        // "1" means praised; myPraisId is derived separately from the praise list.
                        if ("1".equals(detailBean.getResult().getPraiseSts())) {
                            zanNumTv.setSelected(true);
                        } else {
                            zanNumTv.setSelected(false);
                        }
                        // Video wins over pictures. When the video field is non-empty the grid is
                        // hidden, only the first video is played, and the pictures serve only as
                        // its cover.
                        if (!TextUtils.isEmpty(detailBean.getResult().getCycleVideos())) {
                            ngv.setVisibility(View.GONE);
                            videoplayer.setVisibility(View.VISIBLE);
                            List<String> vList = ListUtil.dividerString(detailBean.getResult().getCycleVideos());
                            List<String> sList = ListUtil.dividerString(detailBean.getResult().getCyclePics());
                            if (ListUtil.isNotNull(vList)) {
                                initVideo(vList.get(0), sList);
                            }
                        } else {
                            ngv.setVisibility(View.VISIBLE);
                            videoplayer.setVisibility(View.GONE);
                            // Each picture gets a 500x500 thumbnail URL for the grid and keeps its
                            // full URL for the large preview. The grid adapter is replaced only
                            // when at least one picture exists.
                            List<String> picsList = ListUtil.dividerString(detailBean.getResult().getCyclePics());
                            if (ListUtil.isNotNull(picsList)) {
                                List<ImageInfo> imageInfo = new ArrayList<>();
                                String url;
                                for (int i = 0; i < picsList.size(); i++) {
                                    ImageInfo info = new ImageInfo();
                                    url = Mange.getThumbnailUrl(picsList.get(i), 500, 500, 0);
                                    info.setThumbnailUrl(url);
                                    url = picsList.get(i);
                                    info.setBigImageUrl(url);
                                    imageInfo.add(info);
                                }
                                if (!imageInfo.isEmpty()) {
                                    ngv.setAdapter(new NineGridViewClickAdapter(ClassCircleDetailActivity.this, imageInfo));
                                }
                            }
                        }
                        // Each tag in the split tag string becomes one ObserveName entry for the
                        // horizontal tag list.
                        List<String> tagsList = ListUtil.dividerString(detailBean.getResult().getCycleTags());
                        if (ListUtil.isNotNull(tagsList)) {
                            for (int i = 0; i < tagsList.size(); i++) {
                                ObserveName observeName = new ObserveName();
                                observeName.setName(tagsList.get(i));
                                observeNameList.add(observeName);
                            }
                        }
                        // Each server comment is mapped into a feedback row with a relative time.
                        // The reply fields are filled only when a target user name is present, and
                        // the reply id then receives targetCmtId.
                        List<CircleDetailBean.ResultBean.CmtListBean> cmtListBeans = detailBean.getResult().getCmtList();
                        if (ListUtil.isNotNull(cmtListBeans)) {
                            for (int i = 0; i < cmtListBeans.size(); i++) {
                                CircleDetailBean.ResultBean.CmtListBean temp = cmtListBeans.get(i);
                                ClassCircleFeedBackBean feedBackBean = new ClassCircleFeedBackBean();
                                feedBackBean.setId(temp.getCmtId());
                                feedBackBean.setCycleId(detailBean.getResult().getCycleId() + "");
                                feedBackBean.setUserId(temp.getCmtUserId());
                                feedBackBean.setUserName(temp.getCmtUserName());
                                feedBackBean.setText(temp.getCmtContent());
                                feedBackBean.setTime(DatetimeUtil.getTimeFromNow(DatetimeUtil.convertMillisecond(temp.getCmtDt(), "yyyy-MM-dd HH:mm:ss")));
                                if (!TextUtils.isEmpty(temp.getTargetCmtUserName())) {
                                    feedBackBean.setReplyUserName(temp.getTargetCmtUserName());
                                    feedBackBean.setReplyUserId(temp.getTargetCmtId() + "");
                                }
                                feedBackList.add(feedBackBean);
                            }
                        }
                        // myPraisId is recomputed on each load and reset to empty when there are
                        // no praises. After a cancelled praise, the next click will then add a
                        // praise instead of cancelling again.
                        List<CircleDetailBean.ResultBean.PraiseListBean> praiseListBeans = detailBean.getResult().getPraiseList();
                        if (ListUtil.isNotNull(praiseListBeans)) {
                            myPraisId = getUserDianZanId(currentUserId, praiseListBeans);
                            for (int i = 0; i < praiseListBeans.size(); i++) {
                                CircleDetailBean.ResultBean.PraiseListBean temp = praiseListBeans.get(i);
                                ZhanHeadPic zhanHeadPic = new ZhanHeadPic();
                                zhanHeadPic.setPic(temp.getPraiseHeadPic());
                                zhanHeadPic.setPraiseId(temp.getPraiseId());
                                zhanHeadPic.setPraiseUserId(temp.getPraiseUserId());
                                zhanHeadPic.setPraiseUserName(temp.getPraiseUserName());
                                zhanHeadList.add(zhanHeadPic);
                            }
                        } else {
                            myPraisId = "";
                        }
                    }
                    // All three adapters are notified after the lists change, including when the
                    // result was null and the lists are empty.
                    if (headZanAdapter != null) {
                        headZanAdapter.notifyDataSetChanged();
                    }
                    if (observeAdapter != null) {
                        observeAdapter.notifyDataSetChanged();
                    }
                    if (feedBackAdapter != null) {
                        feedBackAdapter.notifyDataSetChanged();
                    }
                } else if (detailBean != null) {
                    Toast.makeText(ClassCircleDetailActivity.this, detailBean.getReturnMsg() + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                // Ends the pull-to-refresh animation and hides the loading view shown in onStart.
                refreshLayout.finishRefresh(true);
                dissLoading();
            }
        };
        OkHttpUtil.post(requestOption);
    }

    /**
     * 获取自己的点赞Id，未点赞返回空
     */
    private String getUserDianZanId(String userId, List<CircleDetailBean.ResultBean.PraiseListBean> praiseListBeans) {
        // Scans the praise list for the first entry by userId and returns its praise id as a
        // string, or "" if none is found. For example, with entries (u1, 7) and (u2, 9) and userId
        // u2 the result is "9".
        if (ListUtil.isNull(praiseListBeans)) {
            return "";
        }
        for (int i = 0; i < praiseListBeans.size(); i++) {
            if (userId.equals(praiseListBeans.get(i).getPraiseUserId())) {
                return praiseListBeans.get(i).getPraiseId() + "";
            }
        }
        return "";
    }

    /**
     * 举报
     */
    private void report(String operType, String cycleId, String tipOffText) {
        // Sends a report for the post with the user's name and avatar, operType from the caller,
        // the chosen category as the report text and an empty report id. The server's message is
        // shown whatever code it returns.
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String userName = "";
        String headPic = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            userName = loginData.getCurrentUserInfo().getUserName();
            headPic = loginData.getCurrentUserInfo().getHeadPic();
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        params.put("userName", userName);
        params.put("headPic", headPic);
        params.put("cycleId", cycleId);
        params.put("operType", operType);
        params.put("tipOffContent", tipOffText);
        params.put("tipOffId", "");
        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.campus.example/sns/cycleTipOff/mgr";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String s, String msg) {
                // Whatever the return code, the server's message is toasted; nothing on screen is
                // reloaded after a report.
                CirclePersonRspBean rspBean = GsonUtil.GsonToBean(s, CirclePersonRspBean.class);
                if (rspBean != null && "000000".equals(rspBean.getReturnCode())) {
                    Toast.makeText(ClassCircleDetailActivity.this, rspBean.getReturnMsg() + "", Toast.LENGTH_SHORT).show();
                } else if (rspBean != null) {
                    Toast.makeText(ClassCircleDetailActivity.this, rspBean.getReturnMsg() + "", Toast.LENGTH_SHORT).show();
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
     * 增加评论
     *
     * @param cmtId      新增评论Id为空，不为空代表回复某一评论
     */
    private void feedBack(String operType, String cycleId, String cmtId, String cmtContent) {
        // Posts a comment or reply along with the user's name and avatar. On success it toasts the
        // server message, posts a "modify_feedback" DATA event carrying cycleId for EventBus
        // subscribers, and calls autoRefresh, which runs getDetail again so the new comment
        // appears.
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String userName = "";
        String headPic = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            userName = loginData.getCurrentUserInfo().getUserName();
            headPic = loginData.getCurrentUserInfo().getHeadPic();
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        params.put("userName", userName);
        params.put("headPic", headPic);
        params.put("cycleId", cycleId);
        params.put("operType", operType);
        params.put("cmtContent", cmtContent);
        params.put("cmtId", cmtId);
        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.campus.example/sns/cycleCmt/mgr";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String s, String msg) {
                CirclePersonRspBean rspBean = GsonUtil.GsonToBean(s, CirclePersonRspBean.class);
                if (rspBean != null && "000000".equals(rspBean.getReturnCode())) {
                    Toast.makeText(ClassCircleDetailActivity.this, rspBean.getReturnMsg() + "", Toast.LENGTH_SHORT).show();
                    ClassCircleEventData eventData = new ClassCircleEventData();
                    eventData.setCycleId(cycleId);
                    PublicEvent<ClassCircleEventData> event = new PublicEvent<>("modify_feedback", PublicEvent.EventType.DATA);
                    event.setT(eventData);
                    EventBus.getDefault().post(event);
                    // autoRefresh goes through the refresh listener, which calls getDetail and
                    // reloads the comment list and counts.
                    refreshLayout.autoRefresh();
                } else if (rspBean != null) {
                    Toast.makeText(ClassCircleDetailActivity.this, rspBean.getReturnMsg() + "", Toast.LENGTH_SHORT).show();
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
     * 点赞
     *
     * @param operType  1点赞，3取消
     */
    private void paris(String operType, String praiseId, String cycleId) {
        // Adds or cancels a praise; praiseId is empty when adding and is myPraisId when
        // cancelling. Success follows the comment flow, with a "modify_paris" event followed by a
        // reload.
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String userName = "";
        String headPic = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            userName = loginData.getCurrentUserInfo().getUserName();
            headPic = loginData.getCurrentUserInfo().getHeadPic();
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        params.put("userName", userName);
        params.put("headPic", headPic);
        params.put("cycleId", cycleId);
        params.put("operType", operType);
        params.put("praiseId", praiseId);
        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.campus.example/sns/cyclePraise/mgr";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String s, String msg) {
                CirclePersonRspBean rspBean = GsonUtil.GsonToBean(s, CirclePersonRspBean.class);
                if (rspBean != null && "000000".equals(rspBean.getReturnCode())) {
                    Toast.makeText(ClassCircleDetailActivity.this, rspBean.getReturnMsg() + "", Toast.LENGTH_SHORT).show();
                    ClassCircleEventData eventData = new ClassCircleEventData();
                    eventData.setCycleId(cycleId);
                    PublicEvent<ClassCircleEventData> event = new PublicEvent<>("modify_paris", PublicEvent.EventType.DATA);
                    event.setT(eventData);
                    EventBus.getDefault().post(event);
                    // The reload recomputes myPraisId, so the next click on the praise button
                    // switches to the opposite operation.
                    refreshLayout.autoRefresh();
                } else if (rspBean != null) {
                    Toast.makeText(ClassCircleDetailActivity.this, rspBean.getReturnMsg() + "", Toast.LENGTH_SHORT).show();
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
     * 删除班级圈
     */
    private void delCycle(final String cycleId) {
        // Deletes the post by sending operType "3" to the post management endpoint.
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        params.put("operType", "3");
        params.put("cycleId", cycleId);
        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.campus.example/sns/cycleInfo/mgr";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String s, String msg) {
                // This response is parsed as BaseResponseBean and checked through getCode and
                // getMessage, not getReturnCode. On success a REFRESH event "cicle_del_in_detail"
                // carrying the deleted cycleId is posted before the screen closes.
                BaseResponseBean baseResponseBean = GsonUtil.GsonToBean(s, BaseResponseBean.class);
                if (baseResponseBean != null && "000000".equals(baseResponseBean.getCode())) {
                    PublicEvent<String> event = new PublicEvent<>("cicle_del_in_detail", PublicEvent.EventType.REFRESH);
                    event.setT(cycleId);
                    EventBus.getDefault().post(event);
                    finish();
                } else if (baseResponseBean != null) {
                    Toast.makeText(ClassCircleDetailActivity.this, baseResponseBean.getMessage() + "", Toast.LENGTH_SHORT).show();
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
