/*
 * Stand-in for TextStylePlus (no registry serves it): one styled piece of a StyleBuilder text,
 * turned into android.text spans (AbsoluteSizeSpan, ForegroundColorSpan, UnderlineSpan, ImageSpan,
 * ClickableSpan) when the builder is shown.
 */
package org.liushui.textstyleplus;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

public class TextStyleItem {

    private final StyleBuilder builder;
    private final String text;
    private int textSizePx;
    private Integer textColor;
    private boolean underLined;
    private int iconRes;
    private ClickListener clickListener;

    TextStyleItem(StyleBuilder builder, String text) {
        this.builder = builder;
        this.text = text == null ? "" : text;
    }

    /** Text size in pixels. */
    public TextStyleItem textSize(int px) {
        this.textSizePx = px;
        return this;
    }

    public TextStyleItem textColor(int color) {
        this.textColor = color;
        return this;
    }

    public TextStyleItem underLined(boolean underLined) {
        this.underLined = underLined;
        return this;
    }

    /** Shows this drawable in place of the piece's text (or before it, on its first character). */
    public TextStyleItem iconRes(int drawableRes) {
        this.iconRes = drawableRes;
        return this;
    }

    /** Makes the piece clickable; the listener receives the piece's text. */
    public TextStyleItem click(ClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    /** Adds the piece to its builder. */
    public StyleBuilder commit() {
        builder.add(this);
        return builder;
    }

    /** Appends the text with its spans; true when the piece is clickable. */
    boolean appendTo(SpannableStringBuilder out, Context context) {
        int start = out.length();
        String shown = iconRes != 0 && text.isEmpty() ? " " : text;
        out.append(shown);
        int end = out.length();
        if (end == start) {
            return false;
        }
        int flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        if (textSizePx > 0) {
            out.setSpan(new AbsoluteSizeSpan(textSizePx), start, end, flags);
        }
        if (textColor != null) {
            out.setSpan(new ForegroundColorSpan(textColor), start, end, flags);
        }
        if (underLined) {
            out.setSpan(new UnderlineSpan(), start, end, flags);
        }
        if (iconRes != 0) {
            out.setSpan(new ImageSpan(context, iconRes), start, start + 1, flags);
        }
        if (clickListener != null) {
            final ClickListener listener = clickListener;
            final String clicked = text;
            final Integer color = textColor;
            final boolean underline = underLined;
            out.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.click(clicked);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    if (color != null) {
                        ds.setColor(color);
                    }
                    ds.setUnderlineText(underline);
                }
            }, start, end, flags);
            return true;
        }
        return false;
    }
}
