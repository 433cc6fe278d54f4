/*
 * Stand-in for the jzxiang TimePickerDialog library (com.jzxiang.pickerview), which no registry
 * serves. Which fields the date dialog lets the user set.
 */
package com.jzxiang.pickerview.data;

public enum Type {
    /** Year, month and day. */
    YEAR_MONTH_DAY,
    /** Year and month; the day reported is the first of the month. */
    YEAR_MONTH
}
