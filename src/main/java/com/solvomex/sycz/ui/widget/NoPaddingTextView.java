/*
 * Draws a text view's content line by line itself, with baselines taken from glyph bounds rather
 * than font padding. On each draw, calculateTextParams builds a fresh paint from the view's
 * typeface, color and letter spacing. It wraps the text with a StaticLayout using the width and
 * text size stored in the ItemData tag, and getTextContentData stores the wrapped lines in
 * lineContents. onDraw then sizes the paint to the view's current text size and places each line
 * by horizontal gravity, skipping lines whose baseline falls below the view.
 */
package com.solvomex.sycz.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import com.solvomex.sycz.ui.widget.growth.ItemData;
import com.solvomex.sycz.util.LogUtil;

public class NoPaddingTextView extends AppCompatTextView {
    /**
     * Reused for every line in onDraw to hold the glyph bounds of the line being drawn.
     */
    private Rect mLineBounds;
    private Rect mBounds;
    /**
     * Wrapped lines from the last calculateTextParams call; while it is null, onDraw draws
     * nothing.
     */
    private String []lineContents;
    private Paint mPaint = null;

    public NoPaddingTextView(Context context) {
        super(context);
        mLineBounds = new Rect();
        mBounds = new Rect();
    }

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLineBounds = new Rect();
        mBounds = new Rect();
    }

    public NoPaddingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLineBounds = new Rect();
        mBounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw, so changes to text, color or tag are picked up without extra
        // calls; the view's tag must already be an ItemData with a numeric text size, as
        // CommentView.setData arranges.
        this.calculateTextParams();
        if (lineContents == null) return;
        float x, y = 0;
        for (int i = 0; i < lineContents.length; i++) {
            // The paint was sized with the unscaled ItemData size for wrapping; drawing switches
            // to the view's own, possibly scaled, size. With design size 20 and scale 0.5, lines
            // are broken as at 20px but drawn at 10px.
            mPaint.setTextSize(this.getTextSize());
            String text = lineContents[i];
            mPaint.getTextBounds(text, 0, text.length(), mLineBounds);

            // Line height is the taller of the line's ink height and the text size, so short
            // glyphs still advance a full size. With size 30 and ink height 28 each line is 30:
            // the first baseline sits at 30 and the second at 60 plus the extra spacing.
            float lineHeight = Math.max(mLineBounds.bottom - mLineBounds.top, this.getTextSize());
            if (i == 0) {
                y = lineHeight;
            }else {
                y += lineHeight + this.getLineSpacingExtra();
            }

            LogUtil.e("NoPaddingTextView:"+text);
            LogUtil.e("NoPaddingTextView:lineHeight"+lineHeight);
            LogUtil.e("NoPaddingTextView:getLineSpacingExtra"+this.getLineSpacingExtra());

            // 按水平对齐方式计算起始x：居中、居右，其余居左
            if((this.getGravity()& Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL){
                // Centers the ink width, not the advance width: a 200px view and a 120px line give
                // x = 40.
                x =(this.getWidth()-mLineBounds.width())/2f;
            }else if((this.getGravity()& Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT){
                x =this.getWidth()-mLineBounds.width();
            }else{
                x = 0;
            }

            LogUtil.e("NoPaddingTextView:x"+x+"y:"+y);
            // A line whose baseline is past the bottom edge is dropped, so overflowing text is
            // clipped at whole lines.
            if(y <=this.getHeight()){
                canvas.drawText(text, x, y, mPaint);
            }else{
                LogUtil.e("NoPaddingTextView:超出下边界不再绘制");
            }

        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    private String calculateTextParams(){
        String text = this.getText().toString();
        LogUtil.e("NoPaddingTextView:原始-"+text);
        mPaint = new TextPaint();
        Typeface typeface = this.getTypeface();
        mPaint.setTypeface(typeface);
        mPaint.setAntiAlias(true);
        mPaint.setColor(this.getCurrentTextColor());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float letterSpace = this.getLetterSpacing();
            LogUtil.e("NoPaddingTextView:letterSpace-"+letterSpace);
            mPaint.setLetterSpacing(letterSpace);
        }

        ItemData itemData =  (ItemData)this.getTag();
        mPaint.setTextSize(Integer.parseInt(itemData.getTextSize()));
        // Wraps at the item's unscaled width with no extra spacing and no font padding, so line
        // breaks follow the design coordinates rather than the view's measured width.
        StaticLayout staticLayout = new StaticLayout(this.getText(),
                (TextPaint)mPaint,
                itemData.getItemWidth(),
                Layout.Alignment.ALIGN_NORMAL,
                1.0f,
                0.0f,
                false);

        getTextContentData(staticLayout);

        return text;
    }

    private void getTextContentData(Layout layout) {
        if (layout == null) return;
        // One string per layout line; the subSequence offsets are valid because the layout was
        // built from this same getText() value.
        lineContents = new String[layout.getLineCount()];
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            lineContents[i] = this.getText().subSequence(lineStart,lineEnd).toString();
        }
    }
}
