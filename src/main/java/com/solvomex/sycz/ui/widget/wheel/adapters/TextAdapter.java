package com.solvomex.sycz.ui.widget.wheel.adapters;

import android.content.Context;

import com.solvomex.sycz.ui.widget.wheel.ItemText;

import java.util.List;

/**
 * Supplies the texts of a WheelView from a list of ItemText; index i of the wheel is entry i of
 * the list.
 */
public class TextAdapter {
    private Context mContext;
    private List<ItemText> mItems;

    public TextAdapter(Context context, List<ItemText> items) {
        this.mContext = context;
        this.mItems = items;
    }

    /** Number of entries; 0 for a null list. */
    public int getItemsCount() {
        return mItems == null ? 0 : mItems.size();
    }

    /** Text shown for entry index, or "" when out of range or null. */
    public CharSequence getItemText(int index) {
        if (mItems == null || index < 0 || index >= mItems.size() || mItems.get(index) == null) {
            return "";
        }
        String text = mItems.get(index).getText();
        return text == null ? "" : text;
    }
}
