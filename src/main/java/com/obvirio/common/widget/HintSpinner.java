/*
 * Text view that acts as a drop-down picker: it shows a hint in its own color beside a downward
 * triangle icon, and a click opens a popup list under it. Styled attributes supply the hint, its
 * color, the divider height and color, and the popup background. The popup and its RecyclerView
 * are built on the first click and reused after that. Each later click rebinds the SpinnerAdapter,
 * which builds one TextView per row and is handed the popup so that a row click can dismiss it
 * before the OnItemClickListener gets that row's position. setAdapter must be called before a
 * click can open anything.
 */
package com.obvirio.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvirio.common.R;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class HintSpinner extends AppCompatTextView {

   private RecyclerView mRecyclerView;

   private SpinnerPopupWindow mPopupWindow;

   private Drawable mItemBackground;

   private SpinnerAdapter mAdapter;

   private OnItemClickListener mItemClickListener;

   private CharSequence mHintText;
   private int mHintColor;

   private int   mItemDividerHeight;
   private int   mItemDividerColor;
   private int   mGravity;

   public HintSpinner(Context context) {
      this(context, null);
   }

   public HintSpinner(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public HintSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);

      TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.HintSpinner);
      mHintText = arr.getText(R.styleable.HintSpinner_hintText);
      // The hint color defaults to a dark grey; the divider color defaults to fully transparent,
      // so a divider styled only by height leaves a clear gap.
      mHintColor = arr.getColor(R.styleable.HintSpinner_hintTextColor, Color.parseColor("#333333"));
      mItemDividerHeight = arr.getDimensionPixelSize(R.styleable.HintSpinner_itemDividerHeight, 0);
      mItemDividerColor = arr.getColor(R.styleable.HintSpinner_itemDividerColor, Color.parseColor("#00000000"));
      mItemBackground = arr.getDrawable(R.styleable.HintSpinner_popupBackground);
      // The TypedArray must not be read after it is recycled, so every attribute is fetched first.
      arr.recycle();

      init(context);
   }

   private void init(final Context context) {
      setTriangleIcon();
      // With no hint, any text the view was given stays and keeps its normal color.
      if (!TextUtils.isEmpty(mHintText)) {
         setText(mHintText);
         setTextColor(mHintColor);
      }

      setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            // Built only on the first click; a divider is added only when a positive height was
            // styled, so a zero height means no decoration.
            if(mRecyclerView == null) {
               mRecyclerView = new RecyclerView(getContext());

               if(mItemDividerHeight > 0) {
                  DividerItemDecoration decor = new DividerItemDecoration(mItemDividerHeight);
                  decor.setDividerColor(mItemDividerColor);
                  mRecyclerView.addItemDecoration(decor);
               }
            }

            if(mPopupWindow == null) {
               mPopupWindow = new SpinnerPopupWindow(context);
               if(mItemBackground != null) {
                  mPopupWindow.setBackgroundDrawable(mItemBackground);
               } else {
                  // Color 0 is fully transparent, so without a styled background the rows show
                  // over whatever lies behind the popup.
                  ColorDrawable colorDrawable = new ColorDrawable(0);
                  mPopupWindow.setBackgroundDrawable(colorDrawable);
               }

               mPopupWindow.setContentView(mRecyclerView);
            }

            // With no adapter a click does nothing; with an empty list it calls ToastUtils with a
            // message and returns before the popup opens.
            if(mAdapter != null) {
               if(mAdapter.getData() == null || mAdapter.getData().size() == 0) {
                  ToastUtils.showShortToast("暂无筛选数据");
                  return;
               }

               // The popup, layout manager, adapter and listener are bound again on every click,
               // so an adapter or listener set after the first click still takes effect the next
               // time the list opens.
               mAdapter.bindPopupWindow(mPopupWindow);

               LinearLayoutManager layoutManager = new LinearLayoutManager(context);
               mRecyclerView.setLayoutManager(layoutManager);

               mRecyclerView.setAdapter(mAdapter);

               mAdapter.setItemClickListener(mItemClickListener);

               // The popup's top-left goes at the view's left edge, 5dp below its bottom; a view
               // at y 400 with height 120 on density 2 opens at y 400 + 120 + 10 = 530.
               int[] pos = new int[2];
               getLocationOnScreen(pos);
               mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, pos[0],
                       pos[1] + v.getHeight() + dip2px(5));
             }
         }

      });
   }

   private void setTriangleIcon() {
      Drawable drawable = getResources().getDrawable(R.drawable.icon_inverted_triangle_black);
      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      setCompoundDrawables(null, null, drawable, null);
      setCompoundDrawablePadding(dip2px(5));
   }

   /**
    * Rounds to the nearest pixel: 5dp at density 2.75 is 13.75, plus 0.5 gives 14.25, which is
    * cast to 14.
    */
   public int dip2px(float dpValue) {
      final float scale = getResources().getDisplayMetrics().density;
      return (int) (dpValue * scale + 0.5f);
   }

   /**
    * Copies the spinner's gravity at this moment so the rows line up like the spinner's text; the
    * adapter must not be null, and a later gravity change on the spinner does not reach it.
    */
   public void setAdapter(SpinnerAdapter adapter) {
      mAdapter = adapter;
      mGravity = getGravity();
      mAdapter.setGravity(mGravity);
   }

   public void setOnItemClickListener(OnItemClickListener listener) {
      mItemClickListener = listener;
   }

   public interface OnItemClickListener {
      void onItemClick(int position);
   }

   /**
    * Holds the row data and builds the rows; bindData is the one hook a subclass supplies to put
    * an item into its row TextView.
    */
   public static abstract class SpinnerAdapter<T> extends RecyclerView.Adapter<SpinnerAdapter.ViewHolder> {

      private List<T> mData;
      private SpinnerPopupWindow mPopupWindow;
      private OnItemClickListener mItemClickListener;
      private Integer gravity;

      public SpinnerAdapter(List<T> data) {
         // A null list becomes an empty one, so getItemCount never meets null.
         mData = data == null ? new ArrayList<T>() : data;
      }

      protected abstract void bindData(TextView tv, T t);

      public void bindPopupWindow(SpinnerPopupWindow popupWindow) {
         mPopupWindow = popupWindow;
      }

      public List<T> getData() {
         return mData;
      }

      @Override
      public int getItemCount() {
         return mData.size();
      }

      @Override
      public void onBindViewHolder(final ViewHolder holder, final int pos) {
         // Each bind sets a fresh listener; pos is the position at bind time, and that is what the
         // item click listener receives.
         holder.tvItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               // The popup is dismissed before the callback, so the listener runs with the list
               // already closed.
               if(mPopupWindow != null && mPopupWindow.isShowing()) {
                  mPopupWindow.dismiss();
               }
               if(mItemClickListener != null) {
                  mItemClickListener.onItemClick(pos);
               }
            }
         });

         bindData(holder.tvItem, mData.get(pos));
      }

      @Override
      public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         Context context = parent.getContext();
         TextView tv = new TextView(context);
         tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
         // Gravity is an Integer so that an unset value stays null and leaves the TextView's
         // default; HintSpinner.setAdapter always fills it.
         if(gravity != null) {
            tv.setGravity(gravity.intValue());
         }
         // Sizes scale with density: at density 3 the minimum width is 240px and the padding 24px,
         // the width truncated and the padding rounded.
         float density = context.getResources().getDisplayMetrics().density;
         tv.setMinimumWidth((int) (density * 80));
         tv.setTextSize(14);
         tv.setTextColor(Color.parseColor("#666666"));
         int padding = (int) (density *8 + 0.5f);
         tv.setPadding(padding, padding, padding, padding);

         return new ViewHolder(tv);
      }

      static class ViewHolder extends RecyclerView.ViewHolder {
         TextView tvItem;

         ViewHolder(View itemView) {
            super(itemView);
            tvItem = (TextView) itemView;
         }
      }

      public void setGravity(int gravity) {
         this.gravity = gravity;
      }

      public void setItemClickListener(OnItemClickListener l) {
         mItemClickListener = l;
      }
   }

   /**
    * Popup that sizes itself to its content and takes focus while shown.
    */
   public static class SpinnerPopupWindow extends PopupWindow {

      public SpinnerPopupWindow(Context context) {
         super(context);

         init(context);
      }

      private void init(Context context) {
         // Both sizes start as WRAP_CONTENT, which is stored as the negative constant -2;
         // showAsDropDown compares against these stored values.
         setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
         setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
         setFocusable(true);
      }

      @Override
      public void showAsDropDown(View anchor) {
         // From API 24 the height is capped to the screen space below the anchor's visible bottom;
         // a screen 1920px tall with the anchor's bottom at 1500 leaves 420px.
         if(Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            if(getHeight() > height) {
               setHeight(height);
            }
         }
         // The popup is made at least as wide as the anchor; with WRAP_CONTENT stored as -2, any
         // anchor of positive width sets the width to the anchor's.
         int width = getWidth();
         int aWidth = anchor.getWidth();
         if(width < aWidth) {
            setWidth(anchor.getWidth());
         }
         super.showAsDropDown(anchor);
      }
   }
}
