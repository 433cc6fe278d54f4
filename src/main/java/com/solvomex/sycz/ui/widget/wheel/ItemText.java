package com.solvomex.sycz.ui.widget.wheel;

import java.io.Serializable;

/**
 * One entry of a wheel picker: the text shown and an optional key that goes with it.
 */
public class ItemText implements Serializable {
    private String id;
    private String text;

    public ItemText(String text) {
        this(null, text);
    }

    public ItemText(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text == null ? "" : text;
    }
}
