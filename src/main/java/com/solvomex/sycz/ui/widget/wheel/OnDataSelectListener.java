package com.solvomex.sycz.ui.widget.wheel;

/**
 * Confirm callback of the wheel picker dialog: the entry chosen on each wheel (the second is null
 * when the picker has one wheel).
 */
public interface OnDataSelectListener {

    void onDataSelect(ItemText itemText1, ItemText itemText2);
}
