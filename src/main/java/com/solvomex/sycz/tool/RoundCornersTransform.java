/*
 * A Glide bitmap transformation that center-crops the source to the aspect ratio of the requested
 * output size and draws it with rounded corners. transform computes the crop box and scales the
 * radius to the cropped pixels. It paints the crop through a BitmapShader as a rounded rectangle,
 * then paints square patches back over each corner whose flag is false. The result bitmap is taken
 * from and handed back through Glide's bitmap pool.
 */
package com.solvomex.sycz.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class RoundCornersTransform implements Transformation<Bitmap> {

    private BitmapPool mBitmapPool;
    private float radius; // 圆角半径

    //是否需要做圆角
    private boolean isLeftTop;
    private boolean isRightTop;
    private boolean isLeftBottom;
    private boolean isRightBotoom;

    public RoundCornersTransform(Context context, float radius) {
        mBitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    /**
     * 控制四个角是否需要做圆角
     * @param isLeftTop
     * @param isRightTop
     * @param isLeftBottom
     * @param isRightBotoom
     */
    public void setNeedCorner(boolean isLeftTop,boolean isRightTop,boolean isLeftBottom,boolean isRightBotoom) {
        // All four flags start false, so until this is called every corner is squared off again
        // and the output shows no rounding. The flags are part of getId, so set them before the
        // transformation is used for a load.
        this.isLeftTop = isLeftTop;
        this.isRightTop = isRightTop;
        this.isLeftBottom = isLeftBottom;
        this.isRightBotoom = isRightBotoom;
    }
    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();

        int width;
        int height;
        //宽：高 大于1:1
        if (outWidth > outHeight) {
            //根据宽高比例，算出截取的高
            float scale = (float) outHeight / outWidth;
            // Landscape output keeps the full source width and derives the height: a 400x300
            // source for a 200x100 output gives 400x200. If that height exceeds the source, the
            // height is capped and the width recomputed, so a 400x150 source gives 300x150.
            width = source.getWidth();
            height = (int)(source.getWidth() * scale);


            if (height > source.getHeight()) { //约束最大值
                height = source.getHeight();
                width = (int)(source.getHeight() * ((float)outWidth / outHeight));


            }
        }
        //宽：高 小于1:1
        else if (outWidth < outHeight) {
            float scale = (float) outWidth / outHeight;
            // Portrait output mirrors this, keeping the full source height and deriving or capping
            // the width.
            width = (int) (source.getHeight() * scale);
            height = source.getHeight();



            if (width > source.getWidth()) {
                width = source.getWidth();
                height = (int)(source.getWidth() * ((float)outHeight / outWidth));


            }
        }
        //长宽一样
        else {
            width = Math.min(source.getWidth(), source.getHeight());
            height = width;


        }
        // The radius is given in output pixels, so it is scaled by crop height over output height;
        // in the 400x200 example a radius of 10 becomes 20.
        float radius = this.radius * ((float)height / outHeight);


        //注意创建新的bitmap是ARGB_8888，否则图片没有透明色--图片边缘会有黑边
        Bitmap result = mBitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        // The pool may hold no bitmap of this exact size and config, in which case a fresh one is
        // allocated.
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        // These offsets center the crop: 400x300 cropped to 400x200 gives dx 0 and dy 50, so the
        // shader shifts up by 50 pixels. Integer division drops the half pixel when the difference
        // is odd.
        int dx = (source.getWidth() - width) / 2;    //截取居中的一部分图
        int dy = (source.getHeight() - height) / 2;
        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, -dy);

            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);



        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight());
        //先画圆角矩形
        canvas.drawRoundRect(rectF, radius, radius, paint);

        //再补四个角  左上角
        if (!isLeftTop)
            canvas.drawRect(0f, 0f, radius, radius, paint);
        // Painting a radius-sized square with the same shader over a corner restores the image
        // there and squares that corner off again.
        if (!isRightTop) {//右上角
            canvas.drawRect(canvas.getWidth() - radius, 0f, canvas.getWidth(), radius, paint);
        }

        if (!isLeftBottom) {//左下角
            canvas.drawRect(0f, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        }
        if (!isRightBotoom) {//右下角
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(),
                    canvas.getHeight(), paint);
        }

        return BitmapResource.obtain(result, mBitmapPool);
    }

    @Override
    public String getId() {
        // Cache key covers the class, the rounded radius and the corner flags.
        return getClass().getName() + Math.round(radius) + isLeftTop + isRightTop + isLeftBottom + isRightBotoom;
    }
}
