/*
 * Stand-in for the jzxiang TimePickerDialog library (com.jzxiang.pickerview), which no registry
 * serves. A support DialogFragment (so show(FragmentManager, tag) works) over the framework's
 * DatePickerDialog in its spinner look: title, confirm/cancel texts, start date and min/max bounds
 * are honoured, the day column is hidden for Type.YEAR_MONTH, and the theme colour tints the
 * buttons. The unit labels, wheel colours/size and cyclic scrolling of the original wheels are
 * accepted but the framework spinners keep their own.
 */
package com.jzxiang.pickerview;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private static final String ARG_TITLE = "title";
    private static final String ARG_SURE = "sure";
    private static final String ARG_CANCEL = "cancel";
    private static final String ARG_MIN = "min";
    private static final String ARG_MAX = "max";
    private static final String ARG_CURRENT = "current";
    private static final String ARG_THEME_COLOR = "theme_color";
    private static final String ARG_TYPE = "type";

    private OnDateSetListener mCallBack;

    public TimePickerDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mCallBack == null) {
            // Re-created by the system without the caller's listener: nothing could take a pick.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        long min = args.getLong(ARG_MIN, 0);
        long max = args.getLong(ARG_MAX, 0);
        long current = args.getLong(ARG_CURRENT, 0);
        if (current == 0) {
            current = System.currentTimeMillis();
        }
        if (min > 0 && current < min) {
            current = min;
        }
        if (max > 0 && current > max) {
            current = max;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(current);

        DatePickerDialog dialog = new DatePickerDialog(requireContext(),
                android.R.style.Theme_Holo_Light_Dialog_NoActionBar, this,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        DatePicker picker = dialog.getDatePicker();
        if (min > 0) {
            picker.setMinDate(min);
        }
        if (max > 0) {
            picker.setMaxDate(max);
        }
        picker.setCalendarViewShown(false);
        if (Type.YEAR_MONTH.name().equals(args.getString(ARG_TYPE))) {
            int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
            View day = dayId == 0 ? null : picker.findViewById(dayId);
            if (day != null) {
                day.setVisibility(View.GONE);
            }
        }
        String title = args.getString(ARG_TITLE);
        if (title != null) {
            dialog.setTitle(title);
        }
        String sure = args.getString(ARG_SURE);
        if (sure != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, sure, dialog);
        }
        String cancel = args.getString(ARG_CANCEL);
        if (cancel != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, dialog);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle args = getArguments();
        if (args != null && args.containsKey(ARG_THEME_COLOR) && getDialog() instanceof DatePickerDialog) {
            int color = args.getInt(ARG_THEME_COLOR);
            DatePickerDialog dialog = (DatePickerDialog) getDialog();
            Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (positive != null) {
                positive.setTextColor(color);
            }
            if (negative != null) {
                negative.setTextColor(color);
            }
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Bundle args = getArguments();
        boolean yearMonth = args != null && Type.YEAR_MONTH.name().equals(args.getString(ARG_TYPE));
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, yearMonth ? 1 : dayOfMonth, 0, 0, 0);
        if (mCallBack != null) {
            mCallBack.onDateSet(this, c.getTimeInMillis());
        }
    }

    /** Collects the dialog's options; build() makes the dialog. */
    public static class Builder {
        private final Bundle mArgs = new Bundle();
        private OnDateSetListener mCallBack;

        public Builder setCallBack(OnDateSetListener listener) {
            mCallBack = listener;
            return this;
        }

        public Builder setCancelStringId(String text) {
            mArgs.putString(ARG_CANCEL, text);
            return this;
        }

        public Builder setSureStringId(String text) {
            mArgs.putString(ARG_SURE, text);
            return this;
        }

        public Builder setTitleStringId(String title) {
            mArgs.putString(ARG_TITLE, title);
            return this;
        }

        /** Accepted; the framework spinners show their own units. */
        public Builder setYearText(String year) {
            return this;
        }

        /** Accepted; the framework spinners show their own units. */
        public Builder setMonthText(String month) {
            return this;
        }

        /** Accepted; the framework spinners show their own units. */
        public Builder setDayText(String day) {
            return this;
        }

        /** Accepted; the framework spinners wrap as they do. */
        public Builder setCyclic(boolean cyclic) {
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            mArgs.putLong(ARG_MIN, millseconds);
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            mArgs.putLong(ARG_MAX, millseconds);
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            mArgs.putLong(ARG_CURRENT, millseconds);
            return this;
        }

        public Builder setThemeColor(int color) {
            mArgs.putInt(ARG_THEME_COLOR, color);
            return this;
        }

        public Builder setType(Type type) {
            mArgs.putString(ARG_TYPE, type == null ? null : type.name());
            return this;
        }

        /** Accepted; the framework spinners keep their own colours. */
        public Builder setWheelItemTextNormalColor(int color) {
            return this;
        }

        /** Accepted; the framework spinners keep their own colours. */
        public Builder setWheelItemTextSelectorColor(int color) {
            return this;
        }

        /** Accepted; the framework spinners keep their own text size. */
        public Builder setWheelItemTextSize(int size) {
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.setArguments(new Bundle(mArgs));
            dialog.mCallBack = mCallBack;
            return dialog;
        }
    }
}
