/*
 * Composes a post made of text, an optional recorded video with its cover image, up to two shown
 * labels and a publishing range, then sends it to a server endpoint. The title-bar right button
 * checks the input, and with a video it hands the video and cover to UploadService and records
 * each in uploadUrlList. DownUploadImgInfo events then update those entries until all are
 * finished, and only then does add() post the text with the uploaded file URLs. Without a video,
 * add() is called at once. Label and range choices come back from other screens as EventBus events
 * and are stored in fields that add() reads. The "from" extra switches between the "parent" flow
 * and the role-checked flow.
 */
package com.solvomex.sycz.ui.activity.all;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.RangeScopeBean;
import com.solvomex.sycz.bean.ReleaseRangeBean;
import com.solvomex.sycz.bean.SelectLabelBean;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.LoginBean;
import com.solvomex.sycz.db.DownUploadImgInfo;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.service.UploadService;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.activity.VideoRecordActivity;
import com.solvomex.sycz.ui.activity.parent.ParentRangeScopeActivity;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ImgMangeUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LogUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReleaseCircleVideoActivity extends BaseTitleActivity implements View.OnClickListener {


    protected ImageView addPhotos;
    protected StandardGSYVideoPlayer videoPlayer;
    protected TextView obs1Tv;
    protected TextView obs2Tv;
    protected LinearLayout addLabelLin;//添加标签
    protected TextView rangTv;
    protected LinearLayout rangeLin;//范围
    protected TextView saveToPhotos;
    protected EditText editText;
    protected TextView tipTv;//添加标签提示
    protected ImageView delVideo;
    protected RelativeLayout videoRel;

    /**
     * Set in onPause and cleared in onResume, so rotation is passed to the player only while the
     * screen is in the foreground.
     */
    private boolean isPause;
    /**
     * Becomes true only when the player reports onPrepared; it gates releasing the player in
     * onDestroy and rotation handling.
     */
    private boolean isPlay;
    /**
     * Created in initVideo, so it stays null until a video has been recorded; recreated for each
     * new video.
     */
    private OrientationUtils orientationUtils;
    /**
     * Request code that picks out the VideoRecordActivity result in onActivityResult.
     */
    private static final int REQUEST_VIDEO = 99;
    /**
     * Plain local path of the recorded video; empty or null means no video, which makes publishing
     * skip the upload step.
     */
    private String mVideoUrl;
    /**
     * Created in code rather than taken from the layout, handed to the player as its thumbnail and
     * filled from videoCoverImgPath.
     */
    ImageView videoCover;
    String videoCoverImgPath;
    /**
     * Toggled by the save-to-photos view and sent as saveToAlbumPhoto "1" or "0".
     */
    boolean IS_ADD_TO_PHOTOS = false;
    /**
     * One entry per file handed to UploadService for the current publish attempt; cleared before
     * each attempt and after the results are combined.
     */
    List<DownUploadImgInfo> uploadUrlList = new ArrayList<>();
    /**
     * Comma-joined ids from the latest range event; while empty, isNotNull blocks publishing.
     */
    String selectClassIds = "";
    private String tagNames = "";
    /**
     * True only in the non-parent flow, when the range event is all-selected and the role list
     * passes the "2" check; switches the cycleVisib parameter.
     */
    boolean isReleaseToAllClass = false;
    /**
     * Taken from the first item of the latest range list and sent as gdnId.
     */
    String selectSchoolId = "";
    /**
     * Filled only in the parent flow and sent as stuId.
     */
    String selectStuId = "";
    String from;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Read first because onClick, onRangeEvent and add() all compare it with "parent".
        from = getIntent().getStringExtra("from");
        // Label, range and upload results all arrive through this subscription; it is removed in
        // onDestroy.
        EventBus.getDefault().register(this);
        setTtle("");
        getRightView().setText("发布");
        getRightView().setTextColor(getResources().getColor(R.color.text_color_blue));
        getRightView().setOnClickListener(v -> {
            // Text and a selected range are required; isNotNull shows the toast and publishing
            // stops.
            if (!isNotNull()) return;

            // Drops entries from an earlier attempt so they cannot count toward completion.
            uploadUrlList.clear();
            if (!TextUtils.isEmpty(mVideoUrl)) {
                // The loading indicator is hidden in onEvent once every tracked upload has
                // finished.
                showLoading();
                // Video and cover are uploaded separately, giving two tracked entries that must
                // both finish before the post is sent.
                startUpload(mVideoUrl);
                startUpload(videoCoverImgPath);
            } else {
                // With no video, the text is posted directly with empty image and video lists.
                add(editText.getText().toString(), "", "", selectClassIds);
            }
        });
        initView();

    }

    /**
     * The "from" value travels as an extra; passing "parent" selects the parent range screen and
     * adds the student-id parameter.
     */
    public static void startTo(Context context, String from) {
        Intent intent = new Intent(context, ReleaseCircleVideoActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        // Returns the screen to portrait before the player leaves fullscreen.
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        // While the player is in window fullscreen, back only leaves fullscreen and the activity
        // stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        videoPlayer.getCurrentPlayer().onVideoPause();
        super.onPause();
        isPause = true;
    }

    @Override
    public void onResume() {
        videoPlayer.getCurrentPlayer().onVideoResume(false);
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released only if playback was ever prepared.
        if (isPlay) {
            videoPlayer.getCurrentPlayer().release();
        }
        if (orientationUtils != null)
            orientationUtils.releaseListener();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
//如果旋转了就全屏
        if (isPlay && !isPause) {
            // Rotation reaches the player only after a video is prepared and while not paused,
            // letting it switch to or from fullscreen.
            videoPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }

    /**
     * Returns true only when both the text and the selected range ids are non-empty; labels and
     * video are optional.
     */
    private boolean isNotNull() {
        if (TextUtils.isEmpty(editText.getText())) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(selectClassIds)) {
            Toast.makeText(this, "请选择发布范围", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownUploadImgInfo downUploadImgInfo) {
        // Entries are matched by whether their stored local path contains the event's path, so an
        // event can update any entry whose path includes it; for example, an event for "/a/v.jpg"
        // with status 1 marks only the cover entry as uploaded. Status values other than 1 and 2
        // leave the entry unchanged.
        if (downUploadImgInfo == null) return;
        {
            for (int i = 0; i < uploadUrlList.size(); i++) {
                DownUploadImgInfo info = uploadUrlList.get(i);
                if (info.getLocalPath().contains(downUploadImgInfo.getLocalPath())) {
                    if (downUploadImgInfo.getStatus() == 1) {
                        info.setStatus(1);
                    } else if (downUploadImgInfo.getStatus() == 2) {
                        info.setStatus(2);
                    }
                }
            }

            // status 1: uploaded, 2: failed
            boolean result = !uploadUrlList.isEmpty() && Stream.of(uploadUrlList).allMatch(item -> item.getStatus() == 1 || item.getStatus() == 2);
            // Finished means the list is non-empty and every entry is 1 or 2; an empty list,
            // before any upload or after clearing, never triggers publishing.
            if (result) {
                //上传结束
                dissLoading();
                // Only succeeded entries whose server names end in .jpg or .jpeg become image
                // URLs, prefixed with the file host and comma-joined. Failed entries are dropped,
                // so if the cover succeeds and the video fails, the post still goes out with one
                // image URL and an empty video list.
                String imgUrls = Stream.of(uploadUrlList).filter(item -> item.getStatus() == 1 && (item.getUrl().endsWith(".jpg") || item.getUrl().endsWith(".jpeg"))).map(item -> "http://files.example/" + item.getUrl()).collect(Collectors.joining(","));

                // Same selection for .mp4 and .avi names, which yields the video URL list.
                String videoUrls = Stream.of(uploadUrlList).filter(item -> item.getStatus() == 1 && (item.getUrl().endsWith(".mp4") || item.getUrl().endsWith(".avi"))).map(item -> "http://files.example/" + item.getUrl()).collect(Collectors.joining(","));
                // Clearing before add() means later events for these files find an empty list and
                // cannot publish a second time.
                uploadUrlList.clear();
                add(editText.getText().toString(), imgUrls, videoUrls, selectClassIds);
            }

        }
    }

    //添加标签 事件
    @Subscribe
    public void onLabelEvent(List<SelectLabelBean> beanList) {
        // A null or empty list is ignored, so the labels shown before stay as they were.
        if (beanList == null || beanList.size() == 0) return;
        // Both slots are hidden and blanked first so a shorter list does not leave old text; only
        // the first two names are shown, and an entry with an empty name keeps its slot hidden.
        obs1Tv.setVisibility(View.GONE);
        obs1Tv.setText("");
        obs2Tv.setVisibility(View.GONE);
        obs2Tv.setText("");
        for (int i = 0; i < beanList.size(); i++) {
            if (i == 0) {
                if (!TextUtils.isEmpty(beanList.get(i).getName())) {
                    obs1Tv.setVisibility(View.VISIBLE);
                    obs1Tv.setText(beanList.get(i).getName());
                }
            } else if (i == 1) {
                if (!TextUtils.isEmpty(beanList.get(i).getName())) {
                    obs2Tv.setVisibility(View.VISIBLE);
                    obs2Tv.setText(beanList.get(i).getName());
                }
            }
        }
        // Every name is sent, not just the two shown: ["A","B","C"] shows A and B but gives
        // tagNames "A,B,C".
        tagNames = Stream.of(beanList).map(SelectLabelBean::getName).collect(Collectors.joining(","));
    }

    //范围返回接收
    @Subscribe
    public void onRangeEvent(RangeScopeBean bean) {
        if (bean == null) return;
        // An empty range list leaves the previous selection untouched.
        if (bean.getList() == null || bean.getList().size() == 0) return;
        String names = Stream.of(bean.getList()).map(ReleaseRangeBean::getName).collect(Collectors.joining(","));
        // Ids are joined in the same list order as the names shown.
        selectClassIds = Stream.of(bean.getList()).map(ReleaseRangeBean::getId).collect(Collectors.joining(","));
        rangTv.setVisibility(View.VISIBLE);
        // The school id comes from the first item only.
        selectSchoolId = bean.getList().get(0).getSchoolId();
        // In the non-parent flow, when the role list is null or empty, the ids are still updated
        // but the range text and isReleaseToAllClass keep their earlier values.
        if (!"parent".equals(from)) {
            //角色
            List<LoginBean.ResultBean.GdnListBean.RoleListBean> roleList = LoginDataUtil.getLoginData().getCurrentUserInfo().getCurentGdnBean().getRoleList();
            if (ListUtil.isNotNull(roleList)) {
                if (Mange.checkRole(roleList, "2")) {
                    // Only a user passing the "2" role check who selected everything gets the
                    // whole-range label and the all-class flag.
                    if (bean.isAllSelected()) {
                        rangTv.setText("全园");
                        isReleaseToAllClass = true;
                    } else {
                        rangTv.setText(names);
                        isReleaseToAllClass = false;
                    }
                } else {
                    rangTv.setText(names);
                    isReleaseToAllClass = false;
                }
            }
        } else {
            // The parent flow also collects student ids and never publishes to the whole range.
            selectStuId = Stream.of(bean.getList()).map(ReleaseRangeBean::getStuId).collect(Collectors.joining(","));
            rangTv.setText(names);
            isReleaseToAllClass = false;
        }


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_photos) {
            chooseVideo();
        } else if (v.getId() == R.id.add_label_lin) {
            SelectLableActivity.startTo(this);
        } else if (v.getId() == R.id.range_lin) {
            if ("parent".equals(from)) {
                ParentRangeScopeActivity.startTo(this, from);
            } else {
                RangeScopeActivity.startTo(this, from);
            }
        } else if (v.getId() == R.id.save_to_photos) {
            // The flag flips and the view's selected state is updated to match.
            IS_ADD_TO_PHOTOS = !IS_ADD_TO_PHOTOS;
            changeViewStatus();
        } else if (v.getId() == R.id.del_video) {
            // Hides the preview and shows the add button again; clearing mVideoUrl sends the next
            // publish down the no-upload path, so the old cover is not uploaded either.
            videoRel.setVisibility(View.GONE);
            addPhotos.setVisibility(View.VISIBLE);
            mVideoUrl = "";
        }
    }

    private void changeViewStatus() {
        if (IS_ADD_TO_PHOTOS) {
            saveToPhotos.setSelected(true);
        } else {
            saveToPhotos.setSelected(false);
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_release_circle_video;
    }

    private void initView() {
        // The cover view must exist before initVideo hands it to the player.
        videoCover = new ImageView(this);
        videoCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        editText = findViewById(R.id.editText);
        tipTv = findViewById(R.id.tip_tv);
        addPhotos = findViewById(R.id.add_photos);
        addPhotos.setOnClickListener(this);
        videoPlayer = findViewById(R.id.videoplayer);
        obs1Tv = findViewById(R.id.obs1_tv);
        obs2Tv = findViewById(R.id.obs2_tv);
        addLabelLin = findViewById(R.id.add_label_lin);
        addLabelLin.setOnClickListener(this);
        rangTv = findViewById(R.id.rang_tv);
        rangeLin = findViewById(R.id.range_lin);
        rangeLin.setOnClickListener(this);
        saveToPhotos = findViewById(R.id.save_to_photos);
        saveToPhotos.setOnClickListener(this);
        delVideo = findViewById(R.id.del_video);
        delVideo.setOnClickListener(this);
        videoRel = findViewById(R.id.video_rel);

    }

    private void initVideo(String url) {
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        // Each recorded video gets a new OrientationUtils, which replaces the previous one.
        orientationUtils = new OrientationUtils(this, videoPlayer);
        orientationUtils.setEnable(false);
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        gsyVideoOption.setThumbImageView(videoCover)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(false)
                .setUrl(url)
                .setCacheWithPlay(false)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        //开始播放了才能旋转和全屏
                        orientationUtils.setEnable(true);
                        // Marks playback as prepared for onDestroy and onConfigurationChanged.
                        isPlay = true;
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        if (orientationUtils != null) {
                            // Leaving fullscreen returns the screen to portrait.
                            orientationUtils.backToProtVideo();
                        }
                    }
                }).setLockClickListener((view, lock) -> {
            if (orientationUtils != null) {
                //配合onConfigurationChanged
                orientationUtils.setEnable(!lock);
            }
        }).build(videoPlayer);
        // Replaces the player's default fullscreen action: the screen is rotated by click, then
        // the player opens window fullscreen.
        videoPlayer.getFullscreenButton().setOnClickListener(v -> {
            //直接横屏
            orientationUtils.resolveByClick();
            videoPlayer.startWindowFullscreen(ReleaseCircleVideoActivity.this, true, true);
        });
    }

    private void chooseVideo() {
        // The three permissions are requested under code 105, which must match the
        // PermissionSuccess and PermissionFail annotations below.
        PermissionGen.with(this)
                .addRequestCode(105)
                .permissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionGen routes the result to doSomething or doFailSomething according to the
        // request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 105)
    public void doSomething() {
        // The recorder's result comes back to onActivityResult under REQUEST_VIDEO.
        startActivityForResult(new Intent(this, VideoRecordActivity.class), REQUEST_VIDEO);
    }

    @PermissionFail(requestCode = 105)
    public void doFailSomething() {
        // On denial, a toast is shown and the app's system settings page opens so the user can
        // grant the permissions.
        openSetting();
    }

    private void openSetting() {
        Toast.makeText(this, "权限打开失败，请允许软件获取相应的权限！", Toast.LENGTH_SHORT).show();
        Intent mIntent = new Intent();
        mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        mIntent.setData(uri);
        startActivity(mIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful recorder result is handled; a cancel leaves the current video and
        // fields as they are.
        if (resultCode == RESULT_OK && requestCode == REQUEST_VIDEO) {
            // The recorder returns the video path in "path" and the cover path in "imagePath".
            mVideoUrl = data.getStringExtra("path");
            videoCoverImgPath = data.getStringExtra("imagePath");
            LogUtil.e("video:" + mVideoUrl + "缩约图imgPath:" + videoCoverImgPath);

            videoRel.setVisibility(View.VISIBLE);

            addPhotos.setVisibility(View.GONE);
            // The player gets a file URI string, while mVideoUrl stays a plain path for the
            // upload.
            Uri uri3 = Uri.fromFile(new File(mVideoUrl));
            String videoUrl = uri3.toString();
            LogUtil.e("url:" + videoUrl);
            ImgMangeUtil.loadImage(this, videoCoverImgPath, videoCover);
            initVideo(videoUrl);
        }

    }

    //开始上传
    private void startUpload(String path) {
        // Status 4 is neither 1 nor 2, so onEvent treats the entry as unfinished until a matching
        // event arrives.
        DownUploadImgInfo downUploadImgInfo = new DownUploadImgInfo();
        downUploadImgInfo.setStatus(4);
        downUploadImgInfo.setFrom(5);
        // The server name stored here is what onEvent later checks for an image or video extension
        // and prefixes with the file host.
        downUploadImgInfo.setUrl(Mange.getSerUrlByName(5, path));
        downUploadImgInfo.setLocalPath(path);
        uploadUrlList.add(downUploadImgInfo);
        // onEvent matches incoming DownUploadImgInfo events to this entry by local path.
        UploadService.startUploadService(this, downUploadImgInfo, false);

    }

    //发布
    private void
    add(String content, String imgs, String videos, String classIds) {
        // Role starts as "3" and keeps it only in the parent flow with user info and a current gdn
        // bean. In the other flow it becomes "1" if the "2" check passes, "2" if only the "3"
        // check passes, else empty; missing login data or gdn bean also gives empty. For example,
        // a non-parent user passing only the "3" check sends cycleRole "2".
        String userId = "";
        String userName = "";
        String headPic = "";
        String role = "3";
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            userName = loginData.getCurrentUserInfo().getUserName();
            headPic = loginData.getCurrentUserInfo().getHeadPic();
            if (loginData.getCurrentUserInfo().getCurentGdnBean() != null) {
                if (!"parent".equals(from)) {
                    //角色
                    List<LoginBean.ResultBean.GdnListBean.RoleListBean> roleList = loginData.getCurrentUserInfo().getCurentGdnBean().getRoleList();
                    if (ListUtil.isNotNull(roleList)) {
                        if (Mange.checkRole(roleList, "2")) {
                            role = "1";
                        } else if (Mange.checkRole(roleList, "3")) {
                            role = "2";
                        } else {
                            role = "";
                        }
                    } else {
                        role = "";
                    }
                }
            } else {
                role = "";
            }
        } else {
            role = "";
        }

        Map<String, String> params = new HashMap<>();
        params.put("gdnId", selectSchoolId);
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        params.put("operType", "1");
        params.put("cycleContent", content);
        // Whole-range posts send cycleVisib "1" without cycleCls; otherwise "2" is sent with the
        // class ids.
        if (isReleaseToAllClass) {//全园发布
            params.put("cycleVisib", "1");
        } else {
            params.put("cycleVisib", "2");
            params.put("cycleCls", classIds);
        }
        // Both lists are empty strings when no video was attached or every upload failed.
        params.put("cyclePics", imgs);
        params.put("cycleVideos", videos);
        if (IS_ADD_TO_PHOTOS) {
            params.put("saveToAlbumPhoto", "1");
        } else {
            params.put("saveToAlbumPhoto", "0");
        }
        params.put("cycleUserName", userName);
        params.put("cycleHeadPic", headPic);
        params.put("cycleRole", role);
        params.put("tagName", tagNames);
        // stuId is added only in the parent flow.
        if ("parent".equals(from)) {
            params.put("stuId", selectStuId);
        }
        RequestOption option = new RequestOption();
        option.url = "https://api.example/sns/cycleInfo/mgr";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // The loading indicator is shown when the request starts and hidden in onFinish.
                ReleaseCircleVideoActivity.this.showLoading();
            }

            @Override
            public void onSuccess(String body, String msg) {
                BaseResponseBean res = GsonUtil.GsonToBean(body, BaseResponseBean.class);
                // Code "000000" counts as success: a refresh event keyed "release_cicle" is posted
                // and the screen closes. Any other code shows the server message, and a body that
                // does not parse leaves the screen open with no message.
                if (res != null && "000000".equals(res.getCode())) {
                    //成功 刷新圈子列表
                    EventBus.getDefault().post(new PublicEvent<>("release_cicle", PublicEvent.EventType.REFRESH));
                    ReleaseCircleVideoActivity.this.finish();
                } else if (res != null) {
                    Toast.makeText(ReleaseCircleVideoActivity.this, "" + res.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {
                // Runs whether the request succeeded or failed, so the indicator is always
                // cleared.
                ReleaseCircleVideoActivity.this.dissLoading();
            }
        };
        OkHttpUtil.post(option);
    }
}
