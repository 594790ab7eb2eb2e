package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for Android-PickerView 3.x's TimePickerView (no registry serves that library): wheels
 * for the fields {@link Builder#setType} turns on (year, month, day, hours, minutes, seconds);
 * submit reports the chosen date, the fields not shown taken from {@link #setDate}.
 */
public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener listener;
    private final NumberPicker[] wheelsByField = new NumberPicker[6];
    private final Calendar date = Calendar.getInstance();

    private TimePickerView(Builder builder) {
        super(builder.context, builder.submitColor, builder.cancelColor);
        this.listener = builder.listener;
        for (int k = 0; k < 6; k++) {
            if (builder.type[k]) {
                wheelsByField[k] = addWheel();
                wheelsByField[k].setWrapSelectorWheel(true);
                wheelsByField[k].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        readWheels();
                        showDate();
                    }
                });
            }
        }
        showDate();
    }

    public void setDate(Calendar calendar) {
        date.setTimeInMillis(calendar.getTimeInMillis());
        showDate();
    }

    private void showDate() {
        for (int k = 0; k < 6; k++) {
            NumberPicker wheel = wheelsByField[k];
            if (wheel == null) {
                continue;
            }
            int field = FIELDS[k];
            // months show 1-12
            int shift = field == Calendar.MONTH ? 1 : 0;
            // The year span is fixed at 1900 to 2100 here, which matches the library's default,
            // but the real Builder's setRangDate can change it and this stub has no such setter.
            wheel.setMinValue(field == Calendar.YEAR ? 1900 : date.getActualMinimum(field) + shift);
            wheel.setMaxValue(field == Calendar.YEAR ? 2100 : date.getActualMaximum(field) + shift);
            wheel.setValue(date.get(field) + shift);
        }
    }

    private void readWheels() {
        for (int k = 0; k < 6; k++) {
            NumberPicker wheel = wheelsByField[k];
            if (wheel == null) {
                continue;
            }
            int field = FIELDS[k];
            int value = wheel.getValue() - (field == Calendar.MONTH ? 1 : 0);
            if (field == Calendar.YEAR || field == Calendar.MONTH) {
                // keep the day inside the new month
                int day = date.get(Calendar.DAY_OF_MONTH);
                date.set(Calendar.DAY_OF_MONTH, 1);
                date.set(field, value);
                date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
            } else {
                date.set(field, Math.min(value, date.getActualMaximum(field)));
            }
        }
    }

    @Override
    protected void onSubmit(View submit) {
        readWheels();
        if (listener != null) {
            listener.onTimeSelect(date.getTime(), submit);
        }
    }

    /**
     * Only the shown wheels and the button colours can be set in this stub, while the real 3.x
     * Builder also takes a start date, a date range, labels and cyclic wheels.
     */
    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private int submitColor;
        private int cancelColor;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** year, month, day, hours, minutes, seconds: which wheels show. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
