/*
 * Builds one page of a growth layout from a GrowthPageData. setData first computes the shared
 * scale (screen width over page width), the edit flag and zeroY, the top offset that places the
 * page vertically, and posts them on the EventBus. Only then does it sort items by type and add
 * children, because every child reads scale, isEditMode and zeroY when it is created. The children
 * are an image group, a background image, a text layer and one comment view per input item, each
 * with zeroY as its top margin. The background loads through Glide, and a copy is written to or
 * removed from the picture cache.
 */
package com.solvomex.sycz.ui.widget.growth;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.solvomex.sycz.app.Constants;
import com.solvomex.sycz.bean.GrowthPosInfo;
import com.solvomex.sycz.util.DensityUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GrowthView extends FrameLayout {

    Context mContext;
    /**
     * Screen pixels per design unit; it stays 1 until CalculateCommonData runs.
     */
    float scale = 1;
    /**
     * classifyList fills these lists and nothing clears them, so each setData call adds to the
     * items of earlier calls.
     */
    List<ItemData> imgList = new ArrayList<>();
    List<ItemData> textList = new ArrayList<>();
    List<ItemData> inputList = new ArrayList<>();
    OnButtonClickListener mOnButtonClickListener;
    boolean isEditMode;
    /**
     * Top margin in pixels given to every child; it is negative when the scaled page is taller
     * than the available height.
     */
    private int zeroY;

    public GrowthView(Context context) {
        this(context, null);
        mContext = context;
    }


    public GrowthView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
    }

    public void setData(GrowthPageData pageData, OnButtonClickListener listener) {
        LogUtil.e("GrowthPageData:" + pageData);
        // Stored before any child is built, since the image group and comment views receive it
        // when they are created.
        mOnButtonClickListener = listener;
        //计算放大比例等通用信息
        CalculateCommonData(pageData);
        //分类添加子view
        setItemData(pageData);

    }

    private void CalculateCommonData(GrowthPageData growthPageData) {
        if (growthPageData == null) {
            return;
        }
        // Example: a 1080-pixel-wide screen and pageWidth 750 give scale 1.44.
        float tempScale = (float) DensityUtil.getScreenWidth(mContext) / (float) growthPageData.getPageWidth();
        this.scale = tempScale;

        isEditMode = growthPageData.isEditMode();

        LogUtil.d("getScreenHeight()" + DensityUtil.getScreenHeight(mContext));
        LogUtil.d("getStatusHeight()" + DensityUtil.getStatusBarHeight(mContext));
        LogUtil.d("getVirkeyHeight()" + DensityUtil.getNavigationBarHeight(mContext));
        //固定扣除的高度
        int offsetHeight = DensityUtil.dip2px(mContext, 48.5f);
        //可用高度 = 屏幕高度 - 状态栏 - 固定扣除高度 - 页面偏移高度
        int screenHeight = DensityUtil.getScreenHeight(mContext) - DensityUtil.getStatusBarHeight(mContext)
                - offsetHeight - growthPageData.getOffsetHeight();
        //居中模式下页面在可用高度内纵向居中，否则从顶部开始
        if (!TextUtils.isEmpty(growthPageData.getGravity()) && "center".contentEquals(growthPageData.getGravity())) {
            // Example: an available height of 1600 and pageHeight 1000 at scale 1.44 (1440px) give
            // zeroY = (1600 - 1440) / 2 = 80; integer division drops any odd half pixel.
            zeroY = (screenHeight - (int) (scale * growthPageData.getPageHeight())) / 2;
        } else {
            zeroY = 0;
        }
        // Subscribers receive zeroY, the scaled page width and height, and the available height,
        // all in pixels.
        EventBus.getDefault().post(new GrowthPosInfo(zeroY, (int) (growthPageData.getPageWidth() * scale), (int) (growthPageData.getPageHeight() * scale), screenHeight));

        LogUtil.d("zeroY" + zeroY);

    }


    /**
     * 分类布局
     */

    private void setItemData(GrowthPageData growthPageData) {
        if (growthPageData == null) {
            return;
        }
        // Classification must run before setItems, which reads the three lists.
        classifyList(growthPageData.getItemDatas());
        setItems(growthPageData);

    }

    private void setItems(GrowthPageData growthPageData) {
        // Order of addition sets drawing order in the FrameLayout: the background is drawn over
        // the image group, and the text and comment views are drawn over both.
        setItemImgGroupView(imgList, scale);
        setBgData(growthPageData.bgUrl, growthPageData.getPageWidth(), growthPageData.getPageHeight());
        setGrowthTextView(textList, scale);
        // Each title, input or comment item gets its own full-size CommentView, added in ascending
        // zIndex.
        if (ListUtil.isNotNull(inputList)) {
            for (int i = 0; i < inputList.size(); i++) {
                ItemData itemData = inputList.get(i);
                setCommentView(itemData, scale);
            }
        }
    }

    private void setItemImgGroupView(List<ItemData> datas, float scale) {
        ItemImgGroupView itemImgGroupView = new ItemImgGroupView(mContext);
        // Every layer is full size with the same top margin, so all item coordinates are offsets
        // from zeroY and the left edge.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.topMargin = zeroY;
        itemImgGroupView.setLayoutParams(params);
        itemImgGroupView.setData(datas, scale, isEditMode, mOnButtonClickListener);
        addView(itemImgGroupView);
    }

    private void setGrowthTextView(List<ItemData> list, float scale) {
        GrowthTextView growthTextView = new GrowthTextView(mContext);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.topMargin = zeroY;
        growthTextView.setLayoutParams(params);
        growthTextView.setData(list, scale);
        addView(growthTextView);
    }


    private void setCommentView(ItemData itemData, float scale) {
        CommentView commentView = new CommentView(mContext);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.topMargin = zeroY;
        commentView.setLayoutParams(params);
        commentView.setData(itemData, scale, isEditMode, mOnButtonClickListener);
        addView(commentView);
    }


    /**
     * 设置背景
     */

    private void setBgData(final String bgUrl, int pageWidth, int pageHeight) {

        final ImageView imgView = new ImageView(mContext);
        //控制缩放后背景宽与屏幕等宽
        float bgWidth = DensityUtil.getScreenWidth(mContext);
        // Width is the full screen width and height is scale times pageHeight, which matches the
        // scaled page because scale was derived from the screen width.
        int bgHeigth = (int) (scale * pageHeight);

        LayoutParams params = new LayoutParams((int) bgWidth, bgHeigth);
        params.topMargin = zeroY;
        LogUtil.d("倍率scale:" + scale + "值");
        LogUtil.d("背景缩放后:" + bgWidth + "宽");
        LogUtil.d("背景缩放后:" + bgHeigth + "高");
        imgView.setLayoutParams(params);

        // With no URL the ImageView is still added, empty, so the child order stays the same.
        if (!TextUtils.isEmpty(bgUrl)) {
            Glide.with(mContext)
                    .load(bgUrl)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // A failed load removes this app's own cached copy, named by
                            // cacheFileName under PICTURE_CACHE_PATH, so a stale file there is not
                            // kept.
                            super.onLoadFailed(e, errorDrawable);
                            //如果加载不出来图片，把磁盘缓存也要删除
                            String fileName = cacheFileName(bgUrl);
                            String filePath = Constants.PICTURE_CACHE_PATH + fileName;
                            File file = new File(filePath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }

                        @Override
                        public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imgView.setImageBitmap(resource);

                            final String fileName = cacheFileName(bgUrl);
                            String filePath = Constants.PICTURE_CACHE_PATH + fileName;
                            File file = new File(filePath);
                            // Writes only when no cached copy exists yet; compressing and writing
                            // run on a new thread rather than the main thread.
                            if (!file.exists()) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        saveBitmapToFile(resource, Constants.PICTURE_CACHE_PATH, fileName);
                                    }
                                }).start();
                            }
                        }
                    });
        }
        addView(imgView);
    }

    /**
     * The name is MD5.md5 of the URL plus its extension. A dot counts only if it comes after the
     * last slash, so ".../pic.png" keeps ".png", while ".../pic" whose only dot is in the host
     * keeps none.
     */
    private static String cacheFileName(String url) {
        int dot = url.lastIndexOf(".");
        String suffix = dot > url.lastIndexOf("/") ? url.substring(dot) : "";
        return MD5.md5(url) + suffix;
    }

    /**
     * @param bitmap   bitmap对象
     * @param filePath 图片存储根目录
     * @param fileName 文件名称，带上文件后缀名
     */
    public static String saveBitmapToFile(Bitmap bitmap, String filePath, String fileName) {
        // A null path or bitmap returns null without writing anything.
        if (filePath == null || bitmap == null) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        File imgFile = new File(filePath, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imgFile);
            // The check ignores case; every other name is written as JPEG at quality 100.
            if (fileName.toUpperCase().endsWith(".PNG")) { //无损压缩
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } else {//有损压缩JPEG
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns the target path whether or not the write succeeded.
        return imgFile.getAbsolutePath();
    }

    /**
     * 把数据根据类型加入集合
     */
    private void classifyList(List<ItemData> list) {

        if (list == null || list.isEmpty()) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            ItemData data = list.get(i);
            // Each list is re-sorted after every add, so all three stay in ascending zIndex. The
            // sort is stable, so items with equal zIndex keep their input order. Types not listed
            // here are dropped.
            switch (data.getItemType()) {
                case ITEM_TYPE_IMG:
                    imgList.add(data);
                    Collections.sort(imgList);
                    break;
                case ITEM_TYPE_TITLE:
                case ITEM_TYPE_INPUT:
                case ITEM_TYPE_COMMENT:
                    inputList.add(data);
                    Collections.sort(inputList);
                    break;
                case ITEM_TYPE_TEXT:
                    textList.add(data);
                    Collections.sort(textList);
                    break;
                default:
                    break;
            }
        }
    }
}
