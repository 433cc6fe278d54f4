/*
 * Stand-in for the jzxiang TimePickerDialog library (com.jzxiang.pickerview), which no registry
 * serves. Told the picked date when the user confirms.
 */
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    /**
     * @param timePickerView the dialog (it closes by itself; dismissing it again is harmless)
     * @param millseconds    the picked date at local midnight, in epoch milliseconds
     */
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
