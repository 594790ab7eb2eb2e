/*
 * Static helpers for sizing and theming views: converting dp to whole pixels, reading the default
 * display's width in pixels, and reading a color from a theme attribute, which falls back to
 * NO_COLOR (0) when no color resolves.
 */
package com.obvirio.common.widget.bottomnavigation.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.WindowManager;

public class Utils {

    public static final int NO_COLOR = 0;

    private Utils() {
        // Constructor prevents instantiation
    }

    /**
     * Math.round rounds to the nearest pixel, so 1.5 dp at density 1.0 becomes 2 px rather than 1.
     */
    public static int dp2px(Context context, float dpValue) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics()));
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point.x;
    }

    public static int fetchContextColor(Context context, int attrId) {
        TypedValue typedValue = new TypedValue();

        TypedArray array = context.obtainStyledAttributes(typedValue.data, new int[]{attrId});
        // Index 0 is attrId, the only attribute requested.
        int color = array.getColor(0, NO_COLOR);

        array.recycle();
        return color;
    }
}
