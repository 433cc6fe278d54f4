/*
 * Shows a swipeable preview of a growth album built from three hard-coded pages, each a background
 * image plus positioned image, text and input items, and lets the user add, replace or clear an
 * item's image. Setup runs in a fixed order: the page list is filled, views are bound, then the
 * pager adapter is attached and started at a large index that is a multiple of the page count.
 * Image edits pass through shared fields: a click callback records the target item, then a
 * permission request, the image picker and onActivityResult hand the chosen file path back to that
 * item. An EventBus event positions the page counter text, and onPageSelected keeps its number
 * current.
 */
package com.solvomex.sycz.ui.activity.all;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.GrowthPagerAdapter;
import com.solvomex.sycz.bean.GrowthPosInfo;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.ui.widget.growth.GrowthPageData;
import com.solvomex.sycz.ui.widget.growth.ItemData;
import com.solvomex.sycz.ui.widget.growth.ItemImgView;
import com.solvomex.sycz.ui.widget.growth.ItemType;
import com.solvomex.sycz.ui.widget.growth.OnButtonClickListener;
import com.solvomex.sycz.util.DensityUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LogUtil;
import com.solvomex.sycz.util.UriUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GrowthPreviewActivity extends BaseTitleActivity {

    /**
     * Target item of the most recent add or change image click, read back in dealImgData when the
     * picker returns; a second click before the result arrives replaces it, together with
     * mItemImgView and mImageView.
     */
    ItemData mItemData;
    ItemImgView mItemImgView;
    ImageView mImageView;
    /**
     * Pages in display order; the adapter receives this same list, and its size drives the page
     * counter and getStart.
     */
    List<GrowthPageData> mList = new ArrayList<>();

    GrowthPagerAdapter mPagerAdapter;

    GrowthPageData mGrowthData_page1;
    GrowthPageData mGrowthData_page2;
    GrowthPageData mGrowthData_page3;

    /**
     * Request code passed to Matisse in pickOneImage and matched again in onActivityResult.
     */
    int IMAGE_PICKER = 0;
    protected ViewPager mVpMain;
    protected TextView tipTextView;
    /**
     * The name extra becomes the start of the screen title in onActivityCreate.
     */
    public static void startTo(Context context,String name){
        Intent intent = new Intent(context,GrowthPreviewActivity.class);
        intent.putExtra("name",name);
        context.startActivity(intent);
    }
    @Override
    protected int setLayout() {
        return R.layout.activity_growth_preview;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so onEvent receives events only during
        // the activity's lifetime.
        EventBus.getDefault().register(this);
        setTtle(getIntent().getStringExtra("name") + "的成长册");

        // initdata must run first because inAdapter hands mList to the adapter and getStart
        // divides by its size; initView must also precede inAdapter because it binds mVpMain.
        initdata();
        initView();
        inAdapter();


    }

    /**
     * One-based number of the page on screen; it starts at 1 to match the start index from
     * getStart and is updated in onPageSelected.
     */
    int page = 1;

    /**
     * Places the page counter near the lower right of the visible page, using the page top margin
     * carried by the event. With a 1920 px screen height, a margin of 300 and 110 dp equal to 330
     * px at density 3, topMargin is 1920 - 300 - 330 = 1290. The cast requires tipTextView to sit
     * inside a RelativeLayout.
     */
    @Subscribe
    public void onEvent(GrowthPosInfo info) {
        if (info != null) {
            if (!ListUtil.isNull(mList)) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tipTextView.getLayoutParams();
                layoutParams.topMargin = DensityUtil.getScreenHeight(this) - info.getGrowthPageMarginTop() - DensityUtil.dip2px(this, 110);
                layoutParams.leftMargin = DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 60);
                tipTextView.setText(page + "/" + mList.size());
                tipTextView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Forwards the system result to PermissionGen, which calls the method annotated with the
     * matching request code, here 105, as success or failure.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    /**
     * Runs once the permissions requested in choosePic are granted and continues the image flow to
     * the picker.
     */
    @PermissionSuccess(requestCode = 105)
    public void doSomething() {
        pickOneImage();
    }

    /**
     * On denial, shows a toast and opens this app's system details page so the user can grant the
     * permissions there.
     */
    @PermissionFail(requestCode = 105)
    public void doFailSomething() {
        Toast.makeText(this, "权限打开失败，请允许软件获取相应的权限！", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    private void initView() {
        mVpMain = findViewById(R.id.vp_main);
        tipTextView = findViewById(R.id.tipTextView);
    }

    /**
     * Builds the adapter with callbacks that route image edits back to this activity, then
     * attaches it, jumps to the start index and adds the page listener.
     */
    private void inAdapter() {
        mPagerAdapter = new GrowthPagerAdapter(this, mList, new OnButtonClickListener() {
            @Override
            public void onInputClick(View viewById) {

            }

            // Add and change behave alike: both remember the clicked item, its view and image
            // view, then start the permission request that leads to the picker.
            @Override
            public void onAddImgClick(ItemImgView item, ImageView iv, ItemData itemData) {
                LogUtil.d("onAddImgClick" + itemData.toString());
                mItemData = itemData;
                mItemImgView = item;
                mImageView = iv;
                choosePic();
            }

            @Override
            public void onChangeImgClick(ItemImgView item, ImageView iv, ItemData itemData) {
                LogUtil.d("onChangeImgClick" + itemData.toString());
                mItemData = itemData;
                mItemImgView = item;
                mImageView = iv;
                choosePic();
            }

            // Clears both the local path and the URL and redraws the item with no path; unlike
            // dealImgData, it does not notify the adapter.
            @Override
            public void onDelImgClick(ItemImgView item, ImageView iv, ItemData itemData) {
                LogUtil.d("onDelImgClick" + itemData.toString());
                mItemData = itemData;
                mItemImgView = item;
                mImageView = iv;
                mItemData.setImgLocalPath(null);
                mItemData.setImgUrl(null);
                mItemImgView.displayControl(mItemData, mImageView, null);
            }

            // The clicked view's tag must hold an ItemData, since it is cast without a check.
            @Override
            public void onCommentClick(View view) {
                LogUtil.d("onCommentClick" + ((ItemData) view.getTag()).toString());
            }
        });
        mVpMain.setAdapter(mPagerAdapter);
        mVpMain.setCurrentItem(getStart(mList.size()), false);

        mVpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Maps the raw pager position onto a one-based page number: with 3 pages, position
            // 1073741824 gives 1073741824 % 3 + 1 = 2.
            @Override
            public void onPageSelected(int position) {
                LogUtil.d("page" + position);
                page = position % mList.size() + 1;
                LogUtil.d("计算后的page" + page);
                if (tipTextView != null) {
                    tipTextView.setText(page + "/" + mList.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Returns the largest multiple of size not above 1073741823, so the start position maps to the
     * first page. With size 3 the remainder is 0 and the start is 1073741823; with size 4 the
     * remainder is 3 and the start is 1073741820.
     */
    private int getStart(int size) {
        return 1073741823 - 1073741823 % size;
    }



    /**
     * Asks for camera and both storage permissions under code 105; the outcome arrives through
     * onRequestPermissionsResult and the annotated methods, not as a return value.
     */
    private void choosePic() {
        PermissionGen.with(this)
                .addRequestCode(105)
                .permissions(
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                ).request();
    }

    /**
     * 调用zhihu库 选择照片
     */
    private void pickOneImage() {
        // Allows one image with camera capture; the capture authority, package name plus
        // .fileprovider, must match a FileProvider declared for the app, and the result returns to
        // onActivityResult under IMAGE_PICKER.
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .maxSelectable(1)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, getApplicationContext().getPackageName() + ".fileprovider"))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Zhihu)
                .forResult(IMAGE_PICKER);
    }

    /**
     * Resolves the first URI to a file path, stores it as both URL and local path of the
     * remembered item and redraws it; mItemData and its views must have been set by a click
     * callback before the picker opened.
     */
    private void dealImgData(List<Uri> listUri) {
        Uri uri = listUri.get(0);
        String path = UriUtil.getRealPathFromUri(this, uri);
        mItemData.setImgUrl(path);
        mItemData.setImgLocalPath(path);
        mItemImgView.displayControl(mItemData, mImageView, path);

        mPagerAdapter.notifyDataSetChanged();
        LogUtil.d("onDelImg 后"+mList.toString());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks return another result code and are ignored, and a null or empty
        // selection is skipped.
        if (resultCode == RESULT_OK) {
            if (requestCode == IMAGE_PICKER) {
                List<Uri> select = Matisse.obtainResult(data);
                LogUtil.d("图片选择返回：" + select);
                if (select != null && !select.isEmpty()) {
                    dealImgData(select);
                }
            }
        }
    }

    /**
     * Builds three sample pages, each declared 1000 wide and 1347 high, whose items carry their
     * own left X, left Y, width and height.
     */
    private void initdata() {
        mGrowthData_page1 = new GrowthPageData();
        mGrowthData_page1.setEditMode(false);
        mGrowthData_page1.setBgUrl("http://resources.example/efamily/uploads/albumtemplatestyle/common2/hzxx.png?Expires=1574133664&OSSAccessKeyId=YOUR_OSS_ACCESS_KEY_ID&Signature=YOUR_OSS_SIGNATURE");
        mGrowthData_page1.setPageWidth(1000);
        mGrowthData_page1.setPageHeight(1347);
        List<ItemData> itemDataList_page1 = new ArrayList<>();

        // This image item starts with a remote URL; the three text items after it stack at left Y
        // 920, 970 and 1020, exactly their height of 50 apart.
        ItemData itemData_img = new ItemData();
        itemData_img.setItemType(ItemType.ITEM_TYPE_IMG);
        itemData_img.setItemWidth(598);
        itemData_img.setItemHeight(598);
        itemData_img.setLeftX(204);
        itemData_img.setLeftY(300);
        itemData_img.setImgUrl("http://images.example/efamily/uploads/zj/3/detail/db01bd93-e411-4fb1-8be2-2cc346a5704f.jpg%401000w_1000h_1l_1e?Expires=1575595345&OSSAccessKeyId=YOUR_OSS_ACCESS_KEY_ID&Signature=YOUR_OSS_SIGNATURE");
        itemDataList_page1.add(itemData_img);

        ItemData itemData_text = new ItemData();
        itemData_text.setItemType(ItemType.ITEM_TYPE_TEXT);
        itemData_text.setItemWidth(598);
        itemData_text.setItemHeight(50);
        itemData_text.setLeftX(204);
        itemData_text.setLeftY(920);
        itemData_text.setTextSize("30");
        itemData_text.setText("示例幼儿园");
        itemDataList_page1.add(itemData_text);

        ItemData itemData_text2 = new ItemData();
        itemData_text2.setItemType(ItemType.ITEM_TYPE_TEXT);
        itemData_text2.setItemWidth(598);
        itemData_text2.setItemHeight(50);
        itemData_text2.setLeftX(204);
        itemData_text2.setLeftY(970);
        itemData_text2.setTextSize("30");
        itemData_text2.setText("张小明");
        itemDataList_page1.add(itemData_text2);

        ItemData itemData_text3 = new ItemData();
        itemData_text3.setItemType(ItemType.ITEM_TYPE_TEXT);
        itemData_text3.setItemWidth(598);
        itemData_text3.setItemHeight(50);
        itemData_text3.setLeftX(204);
        itemData_text3.setLeftY(1020);
        itemData_text3.setTextSize("30");
        itemData_text3.setText("小小班");
        itemDataList_page1.add(itemData_text3);
        mGrowthData_page1.setItemDatas(itemDataList_page1);


        mGrowthData_page2 = new GrowthPageData();
        mGrowthData_page2.setEditMode(false);
        mGrowthData_page2.setBgUrl("http://resources.example/efamily/uploads/albumtemplatestyle/common2/pyy.png?Expires=1574321678&OSSAccessKeyId=YOUR_OSS_ACCESS_KEY_ID&Signature=YOUR_OSS_SIGNATURE");
        mGrowthData_page2.setPageWidth(1000);
        mGrowthData_page2.setPageHeight(1347);
        List<ItemData> itemDataList_page2 = new ArrayList<>();
        ItemData itemData_input2 = new ItemData();
        itemData_input2.setItemType(ItemType.ITEM_TYPE_INPUT);
        itemData_input2.setItemWidth(840);
        itemData_input2.setItemHeight(620);
        itemData_input2.setLeftX(75);
        itemData_input2.setLeftY(410);
        itemData_input2.setText("这是什么贵呀喔喔透");
        itemDataList_page2.add(itemData_input2);
        mGrowthData_page2.setItemDatas(itemDataList_page2);
        LogUtil.d("data:" + mGrowthData_page2.toString());


        mGrowthData_page3 = new GrowthPageData();
        mGrowthData_page3.setEditMode(false);
        mGrowthData_page3.setBgUrl("http://resources.example/efamily/uploads/albumtemplatestyle/common2/2%282%29.png?Expires=1574394177&OSSAccessKeyId=YOUR_OSS_ACCESS_KEY_ID&Signature=YOUR_OSS_SIGNATURE");
        mGrowthData_page3.setPageWidth(1000);
        mGrowthData_page3.setPageHeight(1347);
        List<ItemData> itemDataList_page3 = new ArrayList<>();
        // No image URL is set here, so this item starts without an image, unlike the one after it.
        ItemData itemData_input3_1 = new ItemData();
        itemData_input3_1.setItemType(ItemType.ITEM_TYPE_IMG);
        itemData_input3_1.setItemWidth(570);
        itemData_input3_1.setItemHeight(401);
        itemData_input3_1.setLeftX(94);
        itemData_input3_1.setLeftY(220);
        itemDataList_page3.add(itemData_input3_1);

        ItemData itemData_input3_2 = new ItemData();
        itemData_input3_2.setItemType(ItemType.ITEM_TYPE_IMG);
        itemData_input3_2.setItemWidth(443);
        itemData_input3_2.setItemHeight(403);
        itemData_input3_2.setLeftX(442);
        itemData_input3_2.setLeftY(633);
        itemData_input3_2.setImgUrl("http://images.example/efamily/uploads/zj/3/detail/84676e11-cd62-4c9a-be5d-cd309fa38c2a.jpg%401000w_1000h_1l_1e?Expires=1574394177&OSSAccessKeyId=YOUR_OSS_ACCESS_KEY_ID&Signature=YOUR_OSS_SIGNATURE");
        itemDataList_page3.add(itemData_input3_2);

        ItemData itemData_input3_3 = new ItemData();
        itemData_input3_3.setItemType(ItemType.ITEM_TYPE_INPUT);
        itemData_input3_3.setItemWidth(720);
        itemData_input3_3.setItemHeight(170);
        itemData_input3_3.setLeftX(151);
        itemData_input3_3.setLeftY(1077);
        itemData_input3_3.setText("宝贝是读写小能手。宝贝的词汇量有增加哦，能够使用形容词");
        itemDataList_page3.add(itemData_input3_3);
        mGrowthData_page3.setItemDatas(itemDataList_page3);
        LogUtil.d("data:" + mGrowthData_page3.toString());


        // Pages are added as first, third, second, so the pager shows the third page in second
        // place.
        mList.add(mGrowthData_page1);
        mList.add(mGrowthData_page3);
        mList.add(mGrowthData_page2);

    }
}
