/*
 * Supplies full-screen ViewPager pages, each a zoomable PhotoView that shows a placeholder and
 * then a screen-sized image loaded by Glide with disk caching. The pager reports the page in front
 * through setPrimaryItem, which records its view so callers can reach it through getPrimaryItem
 * and getPrimaryImageView. computeImageWidthAndHeight fits the shown drawable's intrinsic size
 * into the screen. It then compares the result with the current page's size to get X and Y scale
 * ratios, which it stores in fields along with the fitted width and height.
 */
package com.solvomex.sycz.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.BrowseBigImgBean;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.util.DensityUtil;
import com.solvomex.sycz.util.LogUtil;
import com.solvomex.sycz.util.ScreenUtil;

import java.util.List;

public class LargeImagePreviewAdapter extends PagerAdapter implements OnPhotoTapListener {
    /**
     * Both screen fields are read from ScreenUtil on each computeImageWidthAndHeight call.
     */
    int screenWidth;
    int screenHeight;
    private Context mContext;
    /**
     * 图片列表
     */
    private List<BrowseBigImgBean> imageInfo;
    /**
     * The fitted drawable size in pixels, written by computeImageWidthAndHeight; both stay 0 until
     * it first runs with a drawable present.
     */
    int imageHeight;
    int imageWidth;
    //当前的视图
    private View currentView;
    //缩放动画的Y轴变化比例
    float scaleY;
    /**
     * 缩放动画的X轴变化比例
     */
    float scaleX;

    public LargeImagePreviewAdapter(Context context, List<BrowseBigImgBean> imageInfo) {
        this.imageInfo = imageInfo;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return this.imageInfo == null ? 0 : this.imageInfo.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this whenever the current page settles, so currentView follows the page
        // in front; before the first call it is null.
        currentView = (View) object;
    }

    //获取当前的视图
    public View getPrimaryItem() {
        return currentView;
    }

    /**
     * Call only after the pager has set a primary item, since currentView starts as null.
     */
    public ImageView getPrimaryImageView() {
        return (ImageView) currentView.findViewById(R.id.pv);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {   //这个方法用来实例化页卡
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_browse_img_item, null);
        final PhotoView icon = (PhotoView) view.findViewById(R.id.pv);
        icon.setOnPhotoTapListener(this);

        icon.setBackgroundColor(mContext.getResources().getColor(R.color.black));
        icon.setImageResource(R.drawable.ic_default_image);
        // The image is requested at the screen's width and height through Mange.getThumbnailUrl.
        String picUrl = Mange.getThumbnailUrl(imageInfo.get(position).getPic(), DensityUtil.getScreenWidth(mContext),
                DensityUtil.getScreenHeight(mContext), 0);
        // DiskCacheStrategy.ALL keeps both the source data and the transformed result on disk, so
        // paging back to an image can be served from the cache.
        Glide.with(mContext).load(picUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        icon.setImageBitmap(resource);
                    }
                });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {//销毁position位置的界面
        container.removeView((View) object);
    }


    @Override
    public void onPhotoTap(ImageView view, float x, float y) {
        // Taps only log the coordinates PhotoView reports, which are positions relative to the
        // drawable rather than to the screen.
        LogUtil.e("onPhotoTap:X:" + x + "Y:" + y);
    }

    /**
     * Requires a primary item that is already set and laid out, because the ratios at the end
     * divide by that page's width and height.
     */
    private void computeImageWidthAndHeight(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        // Without a drawable, every field keeps its previous value.
        if (drawable == null) return;
        int intrinsicHeight = drawable.getIntrinsicHeight();
        int intrinsicWidth = drawable.getIntrinsicWidth();
        screenWidth = ScreenUtil.getScreenWidth(mContext);
        screenHeight = ScreenUtil.getScreenHeight(mContext);
        float intrinsicFloat = 1f;
        // Picks the smaller of the two ratios so the image fits inside the screen. For a 1080 x
        // 1920 screen and a 540 x 1440 image, the height ratio is 1.333 and the width ratio is
        // 2.0, so the test is false and 1.333 is used, giving 720 x 1920.
        if (screenHeight * 1f / intrinsicHeight > screenWidth * 1f / intrinsicWidth) {
            intrinsicFloat = screenWidth * 1f / intrinsicWidth;
        } else {
            intrinsicFloat = screenHeight * 1f / intrinsicHeight;
        }
        LogUtil.e("intrinsicHeight:" + intrinsicHeight + "intrinsicWidth:" + intrinsicWidth);
        imageHeight = (int) (intrinsicHeight * intrinsicFloat);
        imageWidth = (int) (intrinsicWidth * intrinsicFloat);

        LogUtil.e("imageHeight:" + imageHeight + "imageWidth:" + imageWidth);

        //得到缩放动画的比例
        scaleX = (imageWidth * 1f) / getPrimaryItem().getWidth();
        // With the 720 x 1920 fit above on a page of 1080 x 1920, scaleX is about 0.667 and scaleY
        // is 1.0.
        scaleY = (imageHeight * 1f) / getPrimaryItem().getHeight();
        LogUtil.e("scaleY:" + scaleY + "scaleX:" + scaleX);
    }
}
