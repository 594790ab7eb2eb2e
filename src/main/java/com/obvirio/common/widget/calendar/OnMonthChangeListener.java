/*
 * Callback for a month switch, receiving the target year and 1-based month.
 */
package com.obvirio.common.widget.calendar;

public abstract interface OnMonthChangeListener
{
  public abstract void onMonthChanged(int year, int month);
}
