/*
 * Callback for a tapped day; MonthView passes the month 1-based.
 */
package com.obvirio.common.widget.calendar;

/**
 * 日期被点击时回调
 */
public interface OnDateClickListener {
    void onDateClicked(int year, int month, int day);
}
