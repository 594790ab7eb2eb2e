/*
 * Callback when the selected date changes; the month arrives 1-based.
 */
package com.obvirio.common.widget.calendar;

public abstract interface OnDateSelectedChangeListener
{
  public abstract void onDateSelectedChanged(int year, int month, int day);
}
