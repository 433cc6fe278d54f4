/*
 * Stand-in for FlycoLabelView (no registry serves it): a corner ribbon across the view's top-left
 * corner with a short text on it. From XML it takes android:text, android:textColor and
 * android:textSize; a plain colour in android:background becomes the ribbon's colour (the rest of
 * the view stays transparent).
 */
package com.flyco.labelview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class LabelView extends View {

    /** Sorted by attribute id, as obtainStyledAttributes needs. */
    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor, android.R.attr.text};

    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path band = new Path();
    private CharSequence text = "";
    private float textSize;

    public LabelView(Context context) {
        this(context, null);
    }

    public LabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int textColor = Color.WHITE;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
            textSize = a.getDimension(0, 0f);
            textColor = a.getColor(1, Color.WHITE);
            CharSequence value = a.getText(2);
            text = value == null ? "" : value;
            a.recycle();
        }
        int bandColor = Color.parseColor("#FF4081");
        Drawable background = getBackground();
        if (background instanceof ColorDrawable) {
            bandColor = ((ColorDrawable) background).getColor();
            setBackground(null);
        }
        bandPaint.setColor(bandColor);
        bandPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float s = Math.min(getWidth(), getHeight());
        if (s <= 0) {
            return;
        }
        // The ribbon lies between the lines x + y = 0.35s and x + y = 0.85s.
        float inner = s * 0.35f;
        float outer = s * 0.85f;
        band.reset();
        band.moveTo(inner, 0);
        band.lineTo(outer, 0);
        band.lineTo(0, outer);
        band.lineTo(0, inner);
        band.close();
        canvas.drawPath(band, bandPaint);
        if (text.length() == 0) {
            return;
        }
        float thickness = (outer - inner) / (float) Math.sqrt(2);
        textPaint.setTextSize(textSize > 0 ? textSize : thickness * 0.5f);
        float centre = (inner + outer) / 4f;
        canvas.save();
        canvas.rotate(-45, centre, centre);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(text.toString(), centre, centre - (fm.ascent + fm.descent) / 2f, textPaint);
        canvas.restore();
    }
}
