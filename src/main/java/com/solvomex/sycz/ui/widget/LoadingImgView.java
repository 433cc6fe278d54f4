/*
 * Image view that draws a loading overlay on top of its image: a translucent rectangle rising from
 * the bottom by the current fraction, and centered text that is either a caller-set string or the
 * fraction shown as a percentage. setPercent and setText each clear the other's value and request
 * a redraw.
 */
package com.solvomex.sycz.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 带文字和水平加载进度的
 */
public class LoadingImgView extends AppCompatImageView {
    /**
     * 颜色
     */
    private String colorStr;
    /**
     * 绘制图案的画笔
     */
    private Paint paintLayer;
    /**
     * 绘制文字的画笔
     */
    private Paint textPaint;
    private float layer_w;
    private float layer_h;
    private float per;
    private String text;
    /**
     * 控制是否全透明 当值为true时，全透明
     */
    private boolean isfinished = false;
    private Rect textbound;

    public LoadingImgView(Context context) {
        super(context);
        init();
    }

    public LoadingImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        //第一个画笔画矩形用
        paintLayer = new Paint();
        paintLayer.setColor(Color.parseColor("#60000000"));
        // setAlpha replaces the alpha of the parsed color, so the overlay is drawn with alpha 100
        // out of 255.
        paintLayer.setAlpha(100);
        //第二个画笔画文字用 文字的放在这里处理是为了 当文字超过图片范围  也可以显示
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(30);
        textbound = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // isfinished starts false, so the overlay and label are drawn on each pass unless that
        // flag is set.
        if (isfinished) {// 已经完成  就不需要再画静态图（rect和圆角角度） 直接mark图片
            return;
        }

        // With per 0.35 and no text, the label is "35%"; any non-empty text is shown instead of
        // the percentage.
        String name = !TextUtils.isEmpty(text) ? text : ((int) (per * 100)) + "%";
        // 名字的宽度
        textPaint.getTextBounds(name, 0, name.length(), textbound);
        //背景用矩形
        layer_w = getWidth();
        layer_h = getHeight() * per;
        // For a view 200 pixels high and per 0.35, layer_h is 70 and the rectangle spans y 130 to
        // 200 across the full width; the label's baseline is then placed half its measured height
        // below the view's center so it sits roughly centered.
        canvas.drawRect(0, getHeight() - layer_h, layer_w, getHeight(), paintLayer);
        //绘制文字（文字始终居中显示）
        canvas.drawText(name, getWidth() / 2 - textbound.width() / 2, getHeight() / 2 + textbound.height() / 2, textPaint);
    }

    /**
     * 设置加载百分比
     *
     * @param percent 百分比
     */
    public void setPercent(float percent) {
        this.per = percent;
        this.text = "";
        // postInvalidate allows calls from a background thread; clearing the text makes onDraw
        // show the percentage.
        postInvalidate();
    }

    /**
     * 设置文字
     */
    public void setText(String text) {
        // per is reset to 0, so no overlay rectangle is drawn while text is shown; setText("")
        // therefore shows "0%".
        this.per = 0;
        this.text = text;
        postInvalidate();
    }
}
