package com.solvomex.sycz.ui.widget.wheel;

/**
 * Told each time the centre (selected) item of a WheelView changes, while scrolling or by
 * setCurrentItem.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
