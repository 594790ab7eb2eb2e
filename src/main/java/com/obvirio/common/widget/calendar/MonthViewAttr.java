/*
 * Plain holder of the colours, divider flag and selected-cell drawable that MonthView copies in
 * its constructor.
 */
package com.obvirio.common.widget.calendar;

import android.graphics.drawable.Drawable;

class MonthViewAttr {

    public Drawable selectedCellBgDrawable;
    public int textColor;
    public int selectedTextColor;
    public int curDayTextColor;
    public int dividerColor;
    public boolean isShowDivider;
    public int decorationColor;
}
