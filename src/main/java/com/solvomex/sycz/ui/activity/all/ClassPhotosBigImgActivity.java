/*
 * Shows a swipeable full-screen pager of the images passed in through the launching Intent, and
 * keeps an "n/total" counter and a per-image label in step with the selected page. The Intent
 * extras decide whether the counter is shown and which of two layouts is inflated into rootView,
 * so the save and delete buttons exist only when that layout provides them. Saving hands the
 * current image URL to DownImgService, and the result comes back as a DownUploadImgInfo event on
 * the main thread. Deleting posts a PublicEvent carrying the current bean and closes the screen.
 */
package com.solvomex.sycz.ui.activity.all;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.LargeImagePreviewAdapter;
import com.solvomex.sycz.app.Constants;
import com.solvomex.sycz.bean.BrowseBigImgBean;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.db.DownUploadImgInfo;
import com.solvomex.sycz.service.DownImgService;
import com.solvomex.sycz.tool.PhotoViewPager;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.StringUtil;

import de.mrapp.android.dialog.MaterialDialog;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qiu.niorgai.StatusBarCompat;

public class ClassPhotosBigImgActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * 动画时间
     */
    public static final int ANIMATE_DURATION = 200;
    protected LinearLayout bottomLin;
    protected TextView tagTv;
    protected TextView pageTv;
    protected TextView saveTv;
    /**
     * Set from the "btn" extra before initView runs, which reads it to choose the layout with or
     * without the buttons.
     */
    boolean btnVisible;//是否显示下载 删除按钮
    protected TextView deleteTv;
    protected PhotoViewPager viewpager;
    private LargeImagePreviewAdapter imagePreviewAdapter;
    // 图片索引
    private int position;
    // 屏幕宽度,高度
    private int screenWidth;
    private int screenHeight;
    // 图片的宽度,高度
    private int imageWidth;
    private int imageHeight;

    /**
     * Unparceled from the "paths" extra; onActivityCreate reads its size with no null check, so
     * callers are expected to pass a list.
     */
    private ArrayList<BrowseBigImgBean> paths;

    protected RelativeLayout rootView;

    /**
     * Packs the arguments into extras: visible goes under "page" and controls the counter,
     * isUpdate goes under "btn" and selects the button layout, and position is the zero-based
     * index to open on.
     */
    public static void stater(Context context, String title, int position, boolean visible, boolean isUpdate, ArrayList<BrowseBigImgBean> paths) {
        Intent intent = new Intent(context, ClassPhotosBigImgActivity.class);
        intent.putParcelableArrayListExtra("paths", paths);
        intent.putExtra("title", title);
        intent.putExtra("position", position);
        intent.putExtra("page", visible);
        intent.putExtra("btn", isUpdate);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroy; OnDownEvent receives download results only while
        // registered.
        EventBus.getDefault().register(this);
        StatusBarCompat.setStatusBarColor(ClassPhotosBigImgActivity.this, Color.BLACK);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        paths = intent.getParcelableArrayListExtra("paths");
        // "page" defaults to true, so the counter shows unless the caller turns it off; "btn"
        // defaults to false, which gives the plain layout.
        boolean visible = intent.getBooleanExtra("page", true);
        btnVisible = intent.getBooleanExtra("btn", false);
        String title = intent.getStringExtra("title");
        setTtle(title);
        // Must run before the counter and tag are set, because it is what looks up pageTv and
        // tagTv in the inflated layout.
        initView();
        // The counter is one-based: opening at position 2 of a 5-item list shows "3/5".
        pageTv.setText((position + 1) + "/" + paths.size());
        if (tagTv != null) {
            if (ListUtil.isNotNull(paths)) {
                // The tag is set only when position is inside the list; position 5 with 5 items
                // leaves it unset.
                if (paths.size() > position) {
                    tagTv.setText(StringUtil.getString(paths.get(position).getPicLabel()));
                }
            }

        }
        if (visible) {
            pageTv.setVisibility(View.VISIBLE);
        } else {
            pageTv.setVisibility(View.GONE);
        }
        initAdapter();

    }

    private void initView() {

        // rootView comes from activity_browse_big_img, and one of two layouts is inflated into it
        // with attachToRoot true, so every later lookup goes through rootView.
        rootView = (RelativeLayout) findViewById(R.id.rootView);
        if (!btnVisible) {
            LayoutInflater.from(this).inflate(R.layout.browse_big_img, rootView, true);
        } else {
            LayoutInflater.from(this).inflate(R.layout.browse_big_img_with_btn, rootView, true);

        }
        viewpager = (PhotoViewPager) rootView.findViewById(R.id.viewpager);
        saveTv = (TextView) rootView.findViewById(R.id.save_tv);
        // The null checks let either layout be used; a layout without these ids yields null, and
        // no listener is set.
        if (saveTv != null) {
            saveTv.setOnClickListener(this);
        }
        deleteTv = (TextView) rootView.findViewById(R.id.delete_tv);
        if (deleteTv != null) {
            deleteTv.setOnClickListener(this);
        }
        //底部
        bottomLin = (LinearLayout) rootView.findViewById(R.id.bottom_lin);
        pageTv = (TextView) rootView.findViewById(R.id.page_tv);
        tagTv = (TextView) rootView.findViewById(R.id.tag);

    }

    @Override
    protected int setLayout() {
        return R.layout.activity_browse_big_img;
    }

    @Override
    protected int setTtlebarVisibility() {
        // Hides the base title bar so the screen shows only the pager and its overlays.
        return View.GONE;
    }

    public void onBackClick() {
        finish();
    }

    private void initAdapter() {
        imagePreviewAdapter = new LargeImagePreviewAdapter(ClassPhotosBigImgActivity.this, paths);
        viewpager.setAdapter(imagePreviewAdapter);
        // onPageSelected keeps currentPos and currentUrl in step with the pager, and the delete
        // and save actions read them.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int arg0) {
                if (pageTv != null) {
                    pageTv.setText((arg0 + 1) + "/"
                            + paths.size());
                }
                if (paths != null && !paths.isEmpty()) {
                    currentUrl = paths.get(arg0).getPic();
                    if (tagTv != null) {
                        tagTv.setText(StringUtil.getString(paths.get(arg0).getPicLabel()));

                    }
                }
                currentPos = arg0;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Moves to the starting index with a smooth scroll; it has to follow setAdapter so the
        // pager has pages to select.
        viewpager.setCurrentItem(position, true);
    }

    /**
     * Written only by onPageSelected; currentUrl stays null until a page is selected, and saveImg
     * covers that by falling back to the entry at position.
     */
    int currentPos;
    String currentUrl;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save_tv) {
            saveImg();
        } else if (v.getId() == R.id.delete_tv) {
            new MaterialDialog.Builder(this).setMessage("确定删除?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The bounds check on currentPos skips the post and leaves the screen
                            // open when the index is outside the list.
                            if (paths != null && paths.size() > currentPos) {
                                BrowseBigImgBean browseBigImgBean = paths.get(currentPos);
                                // The deletion itself is left to whichever subscriber handles the
                                // "del_by_big_img" tag; this screen only sends the bean and
                                // finishes.
                                PublicEvent<BrowseBigImgBean> publicEvent = new PublicEvent<BrowseBigImgBean>("del_by_big_img", PublicEvent.EventType.DATA);
                                publicEvent.setT(browseBigImgBean);
                                EventBus.getDefault().post(publicEvent);
                                finish();
                            }


                        }
                    }).setNegativeButton("取消", null).show();

        }


    }

    /**
     * Builds the local name from the DCIM constant, the current time in milliseconds and the URL's
     * extension, e.g. a URL ending "b.jpg" saved at millis 12345 gives DCIM + "12345.jpg".
     */
    private void saveImg() {

        // Falls back to the starting entry when no page has been selected yet.
        if (TextUtils.isEmpty(currentUrl)) {
            if (paths != null) {
                if (paths.size() > position) {
                    currentUrl = paths.get(position).getPic();
                }
            }
        }
        String filePath = Constants.DCIM;

        String localFile = filePath + System.currentTimeMillis() + currentUrl.substring(currentUrl.lastIndexOf("."));
        DownUploadImgInfo imgInfo = new DownUploadImgInfo();
        // The fixed image host prefix is removed, so the service gets a relative path when the URL
        // starts with that prefix and the full URL otherwise.
        imgInfo.setUrl(currentUrl.replace("http://images.sample-school.example/", ""));
        imgInfo.setLocalPath(localFile);
        // The download runs in DownImgService, and its outcome arrives later in OnDownEvent.
        DownImgService.startDownService(this, imgInfo, false);

    }

    /**
     * @param info 下载结果通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnDownEvent(DownUploadImgInfo info) {
        // Delivered on the main thread because of ThreadMode.MAIN, so it can show toasts directly.
        // Status 1 reports the saved path and publishes the file to the media library, status 2
        // shows an error, and any other status is ignored.
        if (info == null) {
            return;
        }
        if (info.getStatus() == 1) {
            Toast.makeText(ClassPhotosBigImgActivity.this, "下载成功:" + info.getLocalPath(), Toast.LENGTH_LONG).show();
            try {
                //下载完，插入系统媒体库，ui才能显示出来图片
                File file = new File(info.getLocalPath());

                // Inserts the image into MediaStore, then broadcasts a scan request for the file's
                // own path. Any exception from either step is caught and printed, after the
                // success toast has already been shown.
                MediaStore.Images.Media.insertImage(getContentResolver(),
                        file.getAbsolutePath(), file.getName(), null);


                // 通知系统扫描该文件
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                ClassPhotosBigImgActivity.this.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (info.getStatus() == 2) {
            Toast.makeText(ClassPhotosBigImgActivity.this, "下载出错", Toast.LENGTH_LONG).show();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery once the activity is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
