/*
 * Text view whose whole content is drawn turned 45 degrees counterclockwise about the view's
 * centre.
 */
package com.obvirio.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class ACRotate45TextView extends AppCompatTextView {

   public ACRotate45TextView(Context context) {
      super(context);
   }

   public ACRotate45TextView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public ACRotate45TextView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   @Override
   protected void onDraw(Canvas canvas) {
      // The canvas is turned before super draws, so everything super paints comes out rotated; the
      // centre uses integer division of the measured size.
      canvas.rotate(-45, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
      super.onDraw(canvas);
   }
}
