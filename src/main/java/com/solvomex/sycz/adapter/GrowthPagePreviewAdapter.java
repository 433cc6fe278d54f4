/*
 * Supplies ViewPager pages for page previews, preferring a picture stored on the device and
 * otherwise fetching a server thumbnail sized to the screen. instantiateItem checks the entry's
 * local path. When that path is empty or the file is missing, getImgForServ works out a target
 * height from the page's own dimensions, shows a placeholder and swaps in the downloaded bitmap.
 * Pages are keyed by their inflated view, and POSITION_NONE makes notifyDataSetChanged rebuild
 * every page.
 */
package com.solvomex.sycz.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.GrowthPreviewData;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.util.DensityUtil;
import com.solvomex.sycz.util.LogUtil;

import java.io.File;
import java.util.List;

public class GrowthPagePreviewAdapter extends PagerAdapter {
    Context mContext;
    List<GrowthPreviewData> mDatas;

    public GrowthPagePreviewAdapter(Context context, List<GrowthPreviewData> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
    }


    @Override
    public int getCount() {
        if (mDatas == null || mDatas.size() < 1) {
            return 0;
        }
        return mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {  //这个方法用来实例化页卡
        View dateView = LayoutInflater.from(mContext).inflate(R.layout.growth_page_preview, container, false);
        LogUtil.d("container height" + container.getMeasuredHeight());
        final ImageView growthView = (ImageView) dateView.findViewById(R.id.content_iv);
        // A local file is loaded straight into the view with no placeholder, while both fallbacks
        // go through the server path with its placeholder and bitmap swap.
        if (!TextUtils.isEmpty(mDatas.get(position).getPicLocalPath())){
            String picPath = mDatas.get(position).getPicLocalPath();
            File file = new File(picPath);
            if (file.exists())
                Glide.with(mContext).load(picPath).into(growthView);
            else
                getImgForServ(position, growthView);
        }else {
            getImgForServ(position, growthView);
        }

        container.addView(dateView);
        return dateView;
    }

    /**
     * The thumbnail keeps the page's aspect ratio at screen width: for a 1080 px screen and a 750
     * x 1000 page, scaleW is 1.44 and scaleH is 1440, so the request asks for 1080 x 1440.
     */
    private void getImgForServ(int position, final ImageView growthView) {
        int screenWidth = DensityUtil.getScreenWidth(mContext);
        int pageWidth = mDatas.get(position).getPageWidth();
        int pageHeight = mDatas.get(position).getPageHeight();
        // Multiplying by 1.0f forces float division; integer division would truncate 1080 / 750 to
        // 1 and give the wrong height.
        float scaleW = screenWidth / (pageWidth * 1.0f);
        int scaleH = (int) (pageHeight * scaleW);
        growthView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        growthView.setImageResource(R.drawable.ic_default_image);
        String url = Mange.getThumbnailUrl(mDatas.get(position).getPic(), screenWidth, scaleH, 0);
        Glide.with(mContext).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Once the real image arrives it is stretched with FIT_XY, which matches the view
                // because the requested size already follows the page's aspect ratio.
                growthView.setScaleType(ImageView.ScaleType.FIT_XY);
                growthView.setImageBitmap(resource);
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {//销毁position位置的界面
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
