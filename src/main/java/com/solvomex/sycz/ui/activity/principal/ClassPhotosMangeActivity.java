/*
 * Shows one class's photo album as a three-column grid grouped under date headers, and lets the
 * user select and delete photos or pick new images for upload. Photos come from a paged POST whose
 * cursor fields (lastId, headId, pageDirect) are reset on pull-to-refresh and kept on load-more;
 * each response is flattened into photosList, which the adapter renders. Picked images are saved
 * as local upload records and queued in mList, whose first entry is a header. Tagging, upload
 * progress and deletion results come back as EventBus events handled on the main thread, after
 * which the pending-upload bar is recounted from mList.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.ClassPhotosMangeAdapter;
import com.solvomex.sycz.bean.BrowseBigImgBean;
import com.solvomex.sycz.bean.ClassPhotoUploadSection;
import com.solvomex.sycz.bean.ClassPhotosMangeBean;
import com.solvomex.sycz.bean.ClassPhotosMangeSection;
import com.solvomex.sycz.bean.EventUrls;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.TagData;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.ClassPhotosMgrBean;
import com.solvomex.sycz.db.DownUploadImgInfo;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.service.UploadService;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.activity.all.ClassPhotosBigImgActivity;
import com.solvomex.sycz.ui.activity.all.SelectChildLabelActivity;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LogUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.solvomex.sycz.util.MD5Util;
import com.solvomex.sycz.util.UriUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import de.mrapp.android.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

/**
 * 班级相册管理
 */
public class ClassPhotosMangeActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Read from the "classId" extra; it filters the list request and the local upload query, and
     * is written into every new upload record.
     */
    private String classId;
    protected TextView allSelectedTv;
    protected RecyclerView recyclerView;
    protected Button conBtn;
    protected LinearLayout bottomLin;
    ClassPhotosMangeAdapter photosMangeAdapter;
    protected TextView uploadNumTv;
    protected LinearLayout uploadStatusLin;
    RefreshLayout refreshLayout;
    /**
     * Request code passed to Matisse.forResult and checked again in onActivityResult.
     */
    int IMAGE_PICKER = 0;
    /**
     * Backing list of the adapter: header sections carry a date and have t == null, photo sections
     * carry a ClassPhotosMangeBean in t, so every selection pass skips entries whose t is null.
     */
    List<ClassPhotosMangeSection> photosList = new ArrayList<>();
    /**
     * State of the select-all toggle; flipped by the toggle, recomputed by checkStatus after
     * single-item taps, and cleared on cancel and after a successful delete.
     */
    boolean IS_SELECT_ALL = false;
    /**
     * Paging cursors sent with each list request; reset to 0 together with pageDirect "1" before a
     * reload and replaced from each non-empty response.
     */
    private int lastId = 0;
    private int headId = 0;
    /**
     * "1" reloads from the start and clears photosList on success; "2" continues from the stored
     * cursors and appends.
     */
    private String pageDirect = "1";
    String userId = "";
    String schoolId = "";
    String userTel = "";

    /**
     * classId must be supplied, since the list request, the local query and new upload records are
     * all keyed on it.
     */
    public static void startTo(Context context, String classname, String classId) {
        Intent intent = new Intent(context, ClassPhotosMangeActivity.class);
        intent.putExtra("className", classname);
        intent.putExtra("classId", classId);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_claa_photos_mange;
    }

    private void initRefreshView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh resets both cursors and the direction so the request starts
                // again from the first page.
                pageDirect = "1";
                lastId = 0;
                headId = 0;
                getList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more leaves lastId and headId as the last response set them, so the server
                // continues from there.
                pageDirect = "2";
                getList();
            }
        });
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Registered before anything else so events posted by the upload and labelling screens
        // reach onEvent, onBack and onUploadStatusChange; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        // If the login data or any nested part is null, userId, userTel and schoolId stay empty
        // strings, and those empty values are then used in requests and in the local query.
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null) {
            if (loginData.getCurrentUserInfo() != null) {
                userId = loginData.getCurrentUserInfo().getUserId();
                userTel = loginData.getCurrentUserInfo().getUserTel();
                if (loginData.getCurrentUserInfo().getCurentGdnBean() != null) {
                    schoolId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
                }
            }
        }
        classId = getIntent().getStringExtra("classId");
        // Header entry at index 0 of mList; the upload counts filter on t != null, so it is never
        // counted.
        mList.add(new ClassPhotoUploadSection(true, "正在上传"));
        getIntent().getStringExtra("className");
        setTtle("班级相册");
        getRightView().setTextColor(getResources().getColor(R.color.text_color_blue));
        getRightView().setText("选择");
        getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View productTv) {
                // The right view is cast to Button and its text is the mode flag: "选择" (select)
                // switches every photo to edit mode and shows the delete bar, "取消" (cancel) leaves
                // edit mode.
                Button btn = (Button) productTv;
                if ("选择".contentEquals(btn.getText())) {
                    Stream.of(photosList).forEach(s -> {
                        if (s.t != null) {
                            s.t.setEdit(true);
                        }
                    });
                    getRightView().setText("取消");
                    allSelectedTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.p_leave_unselect, 0, 0, 0);
                    bottomLin.setVisibility(View.VISIBLE);
                } else if ("取消".contentEquals(btn.getText())) {
                    // Leaving edit mode also clears every selection, so re-entering starts with
                    // nothing selected.
                    Stream.of(photosList).forEach(s -> {
                        if (s.t != null) {
                            s.t.setEdit(false);
                            s.t.setSelect(false);
                        }
                    });
                    getRightView().setText("选择");
                    bottomLin.setVisibility(View.GONE);
                    IS_SELECT_ALL = false;
                }
                if (photosMangeAdapter != null) {
                    photosMangeAdapter.notifyDataSetChanged();
                }
            }
        });
        getRightView2().setText("上传");
        getRightView2().setTextColor(getResources().getColor(R.color.text_color_blue));

        getRightView2().setOnClickListener(v -> {
            choosePic();//读取相册
        });
        // Order matters: initView must run before getUploadDataFromDB, which writes to uploadNumTv
        // and uploadStatusLin, and the header must already be in mList before stored records are
        // appended after it.
        initView();
        initRefreshView();
        initAdapter();
        getUploadDataFromDB();
        getList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.all_selected_tv) {
            // Flip first, then push the new state onto every photo.
            IS_SELECT_ALL = !IS_SELECT_ALL;
            setAllSelectedStatus();
        } else if (v.getId() == R.id.con_btn) {
            new MaterialDialog.Builder(this)
                    .setMessage("确定删除?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Each selected grid cell becomes one map; because getList gives every
                            // URL of a record that record's id, two cells from the same record
                            // yield two maps with the same photoId.
                            List<Map<String, String>> idList = new ArrayList<>();
                            Stream.of(photosList).forEach(s -> {
                                if (s.t != null && s.t.isSelect()) {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("photoId", s.t.getId());
                                    map.put("photoUrls", s.t.getPic());
                                    idList.add(map);
                                }
                            });

                            delPhotos(idList);
                        }
                    })
                    .setNegativeButton("取消", null).show();

        } else if (v.getId() == R.id.status_lin) {
            // Posted sticky so UploadStatusActivity can still receive the list after it has
            // started.
            EventBus.getDefault().postSticky(mList);
            UploadStatusActivity.startTo(this);
        }
    }

    private void initView() {
        recyclerView = findViewById(R.id.rcv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        allSelectedTv = findViewById(R.id.all_selected_tv);
        allSelectedTv.setOnClickListener(this);

        conBtn = findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);
        conBtn.setText("删除");
        bottomLin = findViewById(R.id.bottom_btn_lin);

        uploadNumTv = findViewById(R.id.upload_num_tv);

        uploadStatusLin = findViewById(R.id.status_lin);
        uploadStatusLin.setOnClickListener(this);
        // Hidden until getUploadDataFromDB or an event finds at least one pending upload.
        uploadStatusLin.setVisibility(View.GONE);
    }

    private void initAdapter() {
        photosMangeAdapter = new ClassPhotosMangeAdapter(photosList);
        // Shown while photosList is empty.
        photosMangeAdapter.setEmptyView(R.layout.empty_rcv, recyclerView);
        recyclerView.setAdapter(photosMangeAdapter);
        photosMangeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The select icon toggles one photo; the cover image opens the full-screen viewer.
                ClassPhotosMangeSection section = (ClassPhotosMangeSection) adapter.getData().get(position);
                ClassPhotosMangeBean bean = null;
                if (section != null) {
                    bean = section.t;
                }
                if (view.getId() == R.id.select_iv) {
                    if (bean != null) {
                        bean.setSelect(!bean.isSelect());
                        adapter.notifyDataSetChanged();
                        // Recomputes the select-all icon, since one tap can complete or break a
                        // full selection.
                        checkStatus();
                    }
                } else if (view.getId() == R.id.cover_iv) {

                    // The viewer list holds photo sections only, so its indices differ from
                    // adapter positions, which include headers; the start index is therefore found
                    // by matching the picture URL.
                    List<BrowseBigImgBean> bigImgBeanList = Stream.of(photosList).filter(n -> n != null && n.t != null).map(m -> {
                        BrowseBigImgBean bigImgBean = new BrowseBigImgBean();
                        bigImgBean.setPicId(m.t.getId());
                        bigImgBean.setPic(m.t.getPic());
                        bigImgBean.setTag(MD5Util.getMD5String(m.t.getPic()));
                        bigImgBean.setPicLabel(m.t.getNames());
                        return bigImgBean;
                    }).collect(Collectors.toList());

                    // Stays 0 when nothing matches. Example: headers at positions 0 and 3 and
                    // photos at 1, 2 and 4; tapping position 4 matches viewer index 2.
                    int currentP = 0;
                    for (int i = 0; i < bigImgBeanList.size(); i++) {
                        if (bean != null) {
                            if (bigImgBeanList.get(i).getPic().equals(bean.getPic())) {
                                currentP = i;
                                break;
                            }
                        }
                    }
                    ClassPhotosBigImgActivity.stater(ClassPhotosMangeActivity.this, "", currentP, true, true, (ArrayList<BrowseBigImgBean>) bigImgBeanList);
                }
            }
        });
    }

    private void checkStatus() {
        // Example: 2 headers and 5 photos, all 5 selected: c = 5, c2 = 2, size 7, and 5 == 7 - 2
        // gives true; with 4 selected it gives false.
        long c = Stream.of(photosList).filter(n -> n.t != null && n.t.isSelect()).count();
        long c2 = Stream.of(photosList).filter(n -> n.t == null).count();
        IS_SELECT_ALL = photosList.isEmpty() ? false : c == photosList.size() - c2;
        allselectedView();
    }

    private void allselectedView() {
        if (!IS_SELECT_ALL) {
            allSelectedTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.p_leave_unselect, 0, 0, 0);
        } else {
            allSelectedTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.p_class_photos_selected, 0, 0, 0);
        }
    }

    private void setAllSelectedStatus() {
        // Applies the flag to each photo; headers are left alone.
        Stream.of(photosList).forEach(n -> {
            if (IS_SELECT_ALL) {
                if (n.t != null) {
                    n.t.setSelect(true);
                }
            } else {
                if (n.t != null) {
                    n.t.setSelect(false);
                }
            }
        });
        allselectedView();
        if (photosMangeAdapter != null) {
            photosMangeAdapter.notifyDataSetChanged();
        }
    }

    private void choosePic() {
        // 从相册 或相机中选择
        PermissionGen.with(this).addRequestCode(105).permissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding is needed so PermissionGen can call the annotated method for code 105.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults    // 将结果转发给PermissionGen
        );
    }

    @PermissionSuccess(requestCode = 105)
    public void doSomething() {
        pickImage();
    }

    @PermissionFail(requestCode = 105)
    public void doFailSomething() {
        // Any refused permission sends the user to this app's settings page instead of opening the
        // picker.
        openSetting();
    }

    private void openSetting() {
        Toast.makeText(this, "权限打开失败，请允许软件获取相应的权限！", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    private void pickImage() {
        // Up to 10 images with numbered selection and camera capture; the capture authority is the
        // package name plus ".fileprovider", which has to match a FileProvider declared for this
        // app.
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .maxSelectable(10)
                .capture(true)
                .captureStrategy(
                        new CaptureStrategy(true, getApplicationContext().getPackageName() + ".fileprovider"))
                .restrictOrientation(SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Zhihu)
                .forResult(IMAGE_PICKER);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted picker result is handled; a cancelled pick does nothing.
        if (requestCode == IMAGE_PICKER && resultCode == Activity.RESULT_OK) {
            List<Uri> mSelected = Matisse.obtainResult(data);
            LogUtil.d("mSelected: " + mSelected);
            dealReciveImg(mSelected);
        }
    }

    /**
     * 图片加入队列
     *
     * @param mSelected
     */
    private void dealReciveImg(List<Uri> mSelected) {
        // Null or empty results return before the label screen is opened.
        if (mSelected == null || mSelected.isEmpty()) {
            return;
        }
        for (int i = 0; i < mSelected.size(); i++) {
            // The URI is resolved to a file path, and any path already queued in mList is skipped
            // so one image is not uploaded twice.
            String localPath = UriUtil.getRealPathFromUri(this, mSelected.get(i));
            //过滤掉同一个
            boolean isexiest = Stream.of(mList).anyMatch(value -> value.t != null && value.t.getLocalPath().contentEquals(localPath));
            if (!isexiest) {
                // The record is saved with from 4 and isUpload 1, the same values
                // getUploadDataFromDB queries, so pending uploads reappear when the screen is
                // opened again.
                String url = Mange.getSerUrlByName(4, localPath);
                DownUploadImgInfo downUploadMsgModel = new DownUploadImgInfo();
                downUploadMsgModel.setUrl(url);
                downUploadMsgModel.setLocalPath(localPath);
                downUploadMsgModel.setDate(new Date());
                downUploadMsgModel.setFrom(4);
                downUploadMsgModel.setIsUpload(1);
                downUploadMsgModel.setSchoolId(schoolId);
                downUploadMsgModel.setClassId(classId);
                downUploadMsgModel.setUserId(userId);
                downUploadMsgModel.save();
                mList.add(new ClassPhotoUploadSection(downUploadMsgModel));
            }
        }
        // Opened even when every pick was a duplicate; its outcome comes back as an "add_tag" or
        // "cancel_add_tag" event.
        SelectChildLabelActivity.startTo(ClassPhotosMangeActivity.this, classId);
    }

    /**
     * Pending uploads for this class; index 0 is the header added in onActivityCreate.
     */
    List<ClassPhotoUploadSection> mList = new ArrayList<>();

    /**
     * Every PublicEvent is delivered to both this method and onBack, since both subscribe to the
     * same type; each branch filters on tag and type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final PublicEvent event) {
        if (event != null && "del_uplading".equals(event.getTag()) && event.getType() == PublicEvent.EventType.DATA) {
            DownUploadImgInfo model = (DownUploadImgInfo) event.getT();
            if (model != null) {
                for (int i = 0; i < mList.size(); i++) {
                    ClassPhotoUploadSection section = mList.get(i);
                    if (section != null) {
                        DownUploadImgInfo u = section.t;
                        // A queued record is removed when the event's URL contains its URL; i--
                        // makes the loop revisit index i, where the next element has shifted.
                        if (u != null && model.getUrl().contains(u.getUrl())) {
                            mList.remove(i);
                            i--;
                        }
                    }

                }
            }
        }

        if (event != null && "add_photo_finsh".equals(event.getTag()) && event.getType() == PublicEvent.EventType.DATA) {
            EventUrls eventUrls = (EventUrls) event.getT();
            // Holds the URLs of finished uploads; each queued record whose URL appears in it
            // leaves the pending list.
            String urls = eventUrls.getUrls();
            //去掉正在上传中
            for (int i = 0; i < mList.size(); i++) {
                ClassPhotoUploadSection section = mList.get(i);
                if (section != null) {
                    DownUploadImgInfo u = section.t;
                    if (u != null && urls.contains(u.getUrl())) {
                        mList.remove(i);
                        i--;
                    }

                }

            }
        }

        // Covers the refresh posted by delPhotos as well, so a successful delete reloads the grid
        // from the first page.
        if (event != null && ("class_photo_del".equals(event.getTag()) || "class_photo_add".equals(event.getTag())) && event.getType() == PublicEvent.EventType.REFRESH) {
            pageDirect = "1";
            lastId = 0;
            headId = 0;
            getList();
        }

        if (event != null && "del_by_big_img".equals(event.getTag()) && event.getType() == PublicEvent.EventType.DATA) {
            // A delete started from the viewer becomes a one-item list for delPhotos.
            BrowseBigImgBean bigImgBean = (BrowseBigImgBean) event.getT();
            //删除
            List<Map<String, String>> idList = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("photoId", bigImgBean.getPicId());
            map.put("photoUrls", bigImgBean.getPic());
            idList.add(map);
            delPhotos(idList);
        }
        //取消添加标签时，没有标签的就从列表中删除掉
        if (event != null && "cancel_add_tag".equals(event.getTag()) && event.getType() == PublicEvent.EventType.DATA) {
            for (int i = 0; i < mList.size(); i++) {
                ClassPhotoUploadSection section = mList.get(i);
                if (section != null) {
                    DownUploadImgInfo u = section.t;
                    if (u != null && TextUtils.isEmpty(u.getTag())) {
                        // Deleting the row as well keeps getUploadDataFromDB from bringing the
                        // untagged image back next time.
                        u.delete();
                        mList.remove(i);
                        i--;
                    }
                }
            }
        }

        // Recounted after every event; the bar is hidden again once nothing is pending.
        long currentUp = Stream.of(mList).filter(n -> n.t != null).count();
        uploadNumTv.setText("上传中(" + currentUp + ")");
        if (currentUp > 0) {
            uploadStatusLin.setVisibility(View.VISIBLE);
        } else {
            uploadStatusLin.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadStatusChange(DownUploadImgInfo downUploadImgInfo) {
        for (int i = 0; i < mList.size(); i++) {
            ClassPhotoUploadSection section = mList.get(i);
            if (section != null) {
                DownUploadImgInfo d = section.t;
                // Matched on class id and local path; only the status of the queued object is
                // changed here.
                if (d != null && d.getClassId().equals(downUploadImgInfo.getClassId()) && !TextUtils.isEmpty(d.getLocalPath()) && d.getLocalPath().equals(downUploadImgInfo.getLocalPath())) {
                    d.setStatus(downUploadImgInfo.getStatus());
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBack(PublicEvent event) {
        if (event == null) {
            return;
        }
        if ("add_tag".equals(event.getTag()) && event.getType() == PublicEvent.EventType.DATA) {
            // The tag and student id go only to records without a tag, that is, the ones just
            // picked, and are saved by id; afterwards every record with status 2 or 0 is handed to
            // UploadService, tagged earlier or not.
            TagData tagData = (TagData) event.getT();
            String tag = tagData.getTag();
            String stuId = tagData.getStuId();
            for (int i = 0; i < mList.size(); i++) {
                ClassPhotoUploadSection section = mList.get(i);
                if (section != null) {
                    DownUploadImgInfo u = section.t;
                    if (u != null) {
                        if (TextUtils.isEmpty(u.getTag())) {
                            u.setTag(tag);
                            u.setStuId(stuId);
                            u.update(u.getId());
                        }
                        if (u.getStatus() == 2 || u.getStatus() == 0) {
                            UploadService.startUploadService(ClassPhotosMangeActivity.this, u, false);
                        }
                    }
                }
            }
        }
        // Recounts and can show the bar but never hides it; hiding is left to onEvent.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                long currentUp = Stream.of(mList).filter(n -> n.t != null).count();
                uploadNumTv.setText("上传中(" + currentUp + ")");
                if (currentUp > 0) {
                    uploadStatusLin.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //读取本地待上传记录
    private void getUploadDataFromDB() {
        //根据条件查找
        List<DownUploadImgInfo> downUploadInfos = LitePal.where("from = ? and schoolId = ? and classId=? and isUpload = ?", "4", schoolId, classId, "1").find(DownUploadImgInfo.class);
        // Matches the records dealReciveImg saved for this school and class; the count shown
        // includes every record found.
        if (ListUtil.isNotNull(downUploadInfos)) {
            uploadNumTv.setText("上传中(" + downUploadInfos.size() + ")");
            if (downUploadInfos.size() > 0) {
                uploadStatusLin.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < downUploadInfos.size(); i++) {
                DownUploadImgInfo u = downUploadInfos.get(i);
                if (u != null) {
                    // Records with a status other than 1 are re-saved and queued, and those with
                    // status 2 are restarted through UploadService; records with status 1 are
                    // queued without a restart.
                    if (u.getStatus() != 1) {
                        u.update(u.getId());
                        mList.add(new ClassPhotoUploadSection(u));
                        if (u.getStatus() == 2) {
                            UploadService.startUploadService(ClassPhotosMangeActivity.this, u, false);
                        }
                    } else {
                        if (u.getStatus() == 1) {
                            mList.add(new ClassPhotoUploadSection(u));
                        }
                    }
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call at the start of onActivityCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获得图片列表
     */
    private void getList() {
        // Cursors and page size go as strings; 20 items per page.
        Map<String, Object> params = new HashMap<>();
        params.put("gdnId", schoolId);
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        params.put("clsId", classId);
        params.put("lastId", lastId + "");
        params.put("headId", headId + "");
        params.put("pageDirect", pageDirect);
        params.put("pageSize", "20");

        RequestOption option = new RequestOption();
        option.url = "https://api.sample.example/sns/clsPhoto/listByGdbTch";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // Loading is shown here and dismissed in onFinish, which also runs after an error.
                showLoading();
            }

            @Override
            public void onSuccess(String body, String url) {
                ClassPhotosMgrBean bean = GsonUtil.GsonToBean(body, ClassPhotosMgrBean.class);
                // "000000" marks success; any other code shows the server's returnMsg and leaves
                // the grid as it was.
                if (bean != null && "000000".equals(bean.getReturnCode())) {
                    // Cleared only on a successful reload, so a failed refresh keeps the old
                    // photos visible.
                    if ("1".equals(pageDirect)) {
                        photosList.clear();
                    }
                    // Cursors change only when the page has items, so an empty load-more keeps the
                    // previous position.
                    if (bean.getResult() != null && ListUtil.isNotNull(bean.getResult().getList())) {
                        headId = bean.getResult().getTailId();
                        lastId = bean.getResult().getHeadId();

                        for (int i = 0; i < bean.getResult().getList().size(); i++) {
                            // Each date group becomes a header followed by its photos. Example: a
                            // group with one record whose URLs split into 3 adds 1 header and 3
                            // photo cells.
                            ClassPhotosMangeSection splitTime = new ClassPhotosMangeSection(true, bean.getResult().getList().get(i).getPhotoDate());
                            photosList.add(splitTime);
                            if (ListUtil.isNotNull(bean.getResult().getList().get(i).getPhotoList())) {
                                for (int r = 0; r < bean.getResult().getList().get(i).getPhotoList().size(); r++) {
                                    // ListUtil.dividerString splits photoUrls into single URLs;
                                    // every URL gets its own cell with the record's tags and id.
                                    List<String> photolist = ListUtil.dividerString(bean.getResult().getList().get(i).getPhotoList().get(r).getPhotoUrls());
                                    if (ListUtil.isNotNull(photolist)) {
                                        for (int j = 0; j < photolist.size(); j++) {
                                            ClassPhotosMangeBean photosBean = new ClassPhotosMangeBean();
                                            photosBean.setPic(photolist.get(j));
                                            photosBean.setNames(bean.getResult().getList().get(i).getPhotoList().get(r).getPhotoTags());
                                            photosBean.setId(bean.getResult().getList().get(i).getPhotoList().get(r).getPhotoId());
                                            ClassPhotosMangeSection photosSplitTime = new ClassPhotosMangeSection(photosBean);
                                            photosList.add(photosSplitTime);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (photosMangeAdapter != null) {
                        photosMangeAdapter.notifyDataSetChanged();
                    }
                } else if (bean != null) {
                    Toast.makeText(ClassPhotosMangeActivity.this, bean.getReturnMsg() + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {
                // Both are finished because the same call serves pull-to-refresh and load-more,
                // and the layout only shows whichever is running.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                }
                dissLoading();
            }
        };

        OkHttpUtil.post(option);
    }

    private void delPhotos(List<Map<String, String>> idList) {
        // Null or empty selections send no request.
        if (ListUtil.isNull(idList)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("gdnId", schoolId);
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        // photoList carries the maps of photoId and photoUrls built by the caller.
        params.put("photoList", idList);


        RequestOption option = new RequestOption();
        option.url = "https://api.sample.example/sns/clsPhoto/del";
        option.params = params;

        option.jsonStringCb = new AbsJsonStringCb() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String body, String url) {
                BaseResponseBean bean = GsonUtil.GsonToBean(body, BaseResponseBean.class);
                // This response is read as BaseResponseBean, so success is its code field equal to
                // "000000" and the toast text is its message.
                if (bean != null && "000000".equals(bean.getCode())) {
                    Toast.makeText(ClassPhotosMangeActivity.this, bean.getMessage() + "", Toast.LENGTH_SHORT).show();

                    // This activity receives its own event in onEvent and reloads from the first
                    // page; the lines after it put the screen back into non-edit mode.
                    EventBus.getDefault().post(new PublicEvent<>("class_photo_del", PublicEvent.EventType.REFRESH));
                    //取消选择
                    IS_SELECT_ALL = false;
                    allselectedView();
                    getRightView().setText("选择");
                    bottomLin.setVisibility(View.GONE);
                } else if (bean != null) {
                    Toast.makeText(ClassPhotosMangeActivity.this, bean.getMessage() + "", Toast.LENGTH_SHORT).show();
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

        OkHttpUtil.post(option);
    }

}
