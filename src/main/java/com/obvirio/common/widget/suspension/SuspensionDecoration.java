/*
 * Each group header gets room above the group's first item from getItemOffsets, is drawn into that
 * room beneath the items by onDraw, and a sticky copy for the first visible item is drawn over the
 * items by onDrawOver. All three rely on startsGroup, which reads the list given at construction
 * or by setmDatas. Positions are layout positions, so the list must follow the adapter's order.
 * One Paint is shared by every draw and recoloured for background and text each time.
 */
package com.obvirio.common.widget.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * Letter headers of a grouped list: a title bar above the first item of each suspension tag, and
 * the current group's title pinned at the top, pushed up by the next group's title.
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {

    private List<? extends ISuspensionInterface> mDatas;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBounds = new Rect();
    private final int mTitleHeight;
    private final int mTextPadding;
    private int mColorTitleBg = 0xFFEEEEEE;
    private int mColorTitleFont = 0xFF333333;

    public SuspensionDecoration(Context context, List<? extends ISuspensionInterface> datas) {
        mDatas = datas;
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are in dp and text in sp; at a density of 3 the bar is 90px tall with 30px of text
        // padding.
        mTitleHeight = (int) (30 * density);
        mTextPadding = (int) (10 * density);
        mPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public SuspensionDecoration setmDatas(List<? extends ISuspensionInterface> datas) {
        mDatas = datas;
        return this;
    }

    public SuspensionDecoration setColorTitleBg(int colorTitleBg) {
        mColorTitleBg = colorTitleBg;
        return this;
    }

    public SuspensionDecoration setColorTitleFont(int colorTitleFont) {
        mColorTitleFont = colorTitleFont;
        return this;
    }

    /**
     * Also rejects -1, which findFirstVisibleItemPosition returns when no item is shown.
     */
    private boolean isValid(int position) {
        return mDatas != null && position >= 0 && position < mDatas.size();
    }

    /**
     * True for a shown item whose tag differs from the item before it.
     */
    private boolean startsGroup(int position) {
        if (!isValid(position) || !mDatas.get(position).isShowSuspension()) {
            return false;
        }
        String tag = mDatas.get(position).getSuspensionTag();
        // Position 0 and a null tag always start a group. The previous item's isShowSuspension is
        // not checked, so a shown item after a hidden one with the same tag gets no header.
        return position == 0 || tag == null || !tag.equals(mDatas.get(position - 1).getSuspensionTag());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        if (startsGroup(position)) {
            // Only the top inset is set; onDraw paints the title into this gap.
            outRect.set(0, mTitleHeight, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = params.getViewLayoutPosition();
            if (startsGroup(position)) {
                // The bar ends at the child's top edge minus its top margin and spans mTitleHeight
                // above that.
                int bottom = child.getTop() - params.topMargin;
                drawTitle(c, parent, bottom - mTitleHeight, bottom, mDatas.get(position).getSuspensionTag());
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        // The pinned title takes the first visible item's tag even when that item is in the middle
        // of its group.
        int position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        if (!isValid(position) || !mDatas.get(position).isShowSuspension()) {
            return;
        }
        RecyclerView.ViewHolder holder = parent.findViewHolderForLayoutPosition(position);
        int top = parent.getPaddingTop();
        // The last item of a group pushes the pinned title up as it leaves.
        if (holder != null && startsGroup(position + 1) && holder.itemView.getBottom() < top + mTitleHeight) {
            // Example: with a 90px bar, no padding and the leaving item's bottom at 60, top
            // becomes -30 and the bar is drawn from -30 to 60, partly off screen.
            top = holder.itemView.getBottom() - mTitleHeight;
        }
        drawTitle(c, parent, top, top + mTitleHeight, mDatas.get(position).getSuspensionTag());
    }

    private void drawTitle(Canvas c, RecyclerView parent, int top, int bottom, String tag) {
        mPaint.setColor(mColorTitleBg);
        // The background spans the padded width; a null tag gets the bar with no text.
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom, mPaint);
        if (tag == null) {
            return;
        }
        mPaint.setColor(mColorTitleFont);
        mPaint.getTextBounds(tag, 0, tag.length(), mBounds);
        // The baseline sits half the spare height above the bottom: a 90px bar with 30px-high text
        // bounds puts it 30px above the bottom.
        c.drawText(tag, parent.getPaddingLeft() + mTextPadding,
                bottom - (mTitleHeight - mBounds.height()) / 2f, mPaint);
    }
}
