package com.obvirio.common.widget.calendar;

/**
 * An event marked on the calendar: MonthView draws a dot on its day and shows des under the date.
 * month is 1-based.
 */
public class CalendarAffair {
    public int year;
    public int month;
    public int day;
    public String des;
}
