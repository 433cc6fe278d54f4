/*
 * Stand-in for TextStylePlus (no registry serves it): builds one TextView text from pieces. text()
 * and newLine() add plain text; addTextStyle(text) opens a styled piece (size, colour, underline,
 * icon, click) that commit() adds; show(textView) sets the result as android.text spans and makes
 * the TextView's links work when a piece is clickable.
 */
package org.liushui.textstyleplus;

import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class StyleBuilder {

    private final List<TextStyleItem> pieces = new ArrayList<>();

    /** Adds plain text. */
    public StyleBuilder text(String text) {
        pieces.add(new TextStyleItem(this, text));
        return this;
    }

    /** Starts a styled piece; its commit() adds it and returns this builder. */
    public TextStyleItem addTextStyle(String text) {
        return new TextStyleItem(this, text);
    }

    public StyleBuilder newLine() {
        return text("\n");
    }

    void add(TextStyleItem piece) {
        pieces.add(piece);
    }

    /** Sets the built text on the view (nothing happens for a null view). */
    public void show(TextView textView) {
        if (textView == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean clickable = false;
        for (TextStyleItem piece : pieces) {
            clickable |= piece.appendTo(builder, textView.getContext());
        }
        if (clickable) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(builder);
    }
}
