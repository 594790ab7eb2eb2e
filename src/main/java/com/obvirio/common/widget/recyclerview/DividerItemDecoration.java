/*
 * Draws a solid divider between the rows of a vertical RecyclerView list, or between the columns
 * of a horizontal one. getItemOffsets reserves mDividerSize pixels after each item, and onDraw
 * paints a rectangle of that size into the gap, except after the last child shown, whose rectangle
 * has zero extent. The thickness is fixed at construction; the colour comes from setOrientation
 * and can be replaced afterwards through setDividerColor.
 */
package com.obvirio.common.widget.recyclerview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.obvirio.common.util.ScreenUtils;

/**
 * List divider of a given pixel height; HintSpinner's popup list and the module lists use it.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

   public static final int HORIZONTAL_LIST = LinearLayout.HORIZONTAL;

   public static final int VERTICAL_LIST   = LinearLayout.VERTICAL;

   private Paint mPaint;

   /**
    * Used when a constructor is given 0, so the no-argument constructor gives a 2 dp divider.
    */
   private int mDividerSize = ScreenUtils.dpToPx(2);

   private int mOrientation;

   /**
    * Overwritten by setOrientation, which every constructor calls, so -1 is never what gets drawn.
    */
   private int mDividerColor = -1;

   public DividerItemDecoration() {
      this(0, VERTICAL_LIST);
   }

   public DividerItemDecoration(int dividerSize) {
      this(dividerSize, VERTICAL_LIST);

   }

   public DividerItemDecoration(int dividerSize, int orientation) {
      if(dividerSize != 0) {
         mDividerSize = dividerSize;
      }
      // setOrientation also sets the colour, so setDividerColor only takes effect when called
      // after it.
      setOrientation(orientation);
   }

   public void drawHorizontal(Canvas c, RecyclerView parent) {
      final int top = parent.getPaddingTop();
      final int bottom = parent.getHeight() - parent.getPaddingBottom();

      final int childCount = parent.getChildCount();
      for(int i = 0; i < childCount; i++) {
         final View child = parent.getChildAt(i);
         final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
         final int left = child.getRight() + params.rightMargin;
         final int right = i == (childCount - 1) ? left : left + mDividerSize;

         c.drawRect(left, top, right, bottom, mPaint);
      }
   }

   public void drawVertical(Canvas c, RecyclerView parent) {
      final int left = parent.getPaddingLeft();
      final int right = parent.getWidth() - parent.getPaddingRight();

      final int childCount = parent.getChildCount();
      for(int i = 0; i < childCount; i++) {
         final View child = parent.getChildAt(i);
         final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
         final int top = child.getBottom() + params.bottomMargin;
         // Example: child bottom 100, bottomMargin 0, size 6 draws rows 100 to 106; the last
         // visible child gets top equal to bottom, an empty rectangle.
         final int bottom = i == (childCount - 1) ? top : top + mDividerSize;

         c.drawRect(left, top, right, bottom, mPaint);
      }
   }

   @Override
   public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      super.getItemOffsets(outRect, view, parent, state);
      // Space is reserved below every item, or to the right of it in a horizontal list.
      if(mOrientation == VERTICAL_LIST) {
         outRect.bottom = mDividerSize;
      } else {
         outRect.right = mDividerSize;
      }
   }

   @Override
   public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
      super.onDraw(c, parent, state);
      // A new Paint each frame picks up any colour set since the last draw.
      mPaint = new Paint();
      mPaint.setColor(mDividerColor);
      if(mOrientation == VERTICAL_LIST) {
         drawVertical(c, parent);
      } else {
         drawHorizontal(c, parent);
      }
   }

   public DividerItemDecoration setDividerColor(int color) {
      mDividerColor = color;
      return this;
   }

   public void setOrientation(int orientation) {
      // Only LinearLayout's two orientations are accepted; any other value throws.
      if(orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
         throw new IllegalArgumentException("invalid orientation");
      }
      mOrientation = orientation;
      mDividerColor = Color.parseColor("#e0e0e0");
   }
}
