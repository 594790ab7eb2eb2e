/*
 * Horizontal bar of equally weighted tabs, each a vertical container holding an icon above a small
 * label. addItem builds a container and stores it with its ItemResource at the same index in two
 * parallel lists. setSelectedItem walks those lists to give every tab either its selected or its
 * normal icon and text color. A tab click looks up the tab's current index, asks the listener's
 * beforeItemChanged, and selects the tab only when that returns false. mPreSelectedPosition
 * remembers the last selection, so selecting the same tab again is ignored and the listener learns
 * the old position.
 */
package com.obvirio.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvirio.common.R;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigation extends LinearLayout {
    private List<View>         mViews             = new ArrayList<>();
    private List<ItemResource> mItemResources     = new ArrayList<>();
    /**
     * Every tab's icon and label reuse these two ids; lookups go through each container's own
     * findViewById, so the repeated ids never clash.
     */
    private int                imageId            = R.id.bottom_navigation_img;
    private int                textId             = R.id.bottom_navigation_txt;
    /**
     * -1 means nothing is selected yet, and it is what the listener receives as oldPosition on the
     * first selection.
     */
    private int                mPreSelectedPosition = -1;
    private OnItemChangeListener mOnItemChangeListener;

    public BottomNavigation(Context context) {
        this(context, null);
    }

    public BottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addItem(int index, ItemResource resource) {
        LinearLayout container = new LinearLayout(getContext());
        container.setGravity(Gravity.CENTER);
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER);
        TextView tv = new TextView(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        iv.setImageResource(resource.normalImage);
        iv.setId(imageId);
        tv.setText(resource.text);
        tv.setId(textId);
        tv.setTextSize(10);
        tv.setGravity(Gravity.CENTER);
        // ItemResource colors are resource ids resolved here, not raw color values.
        tv.setTextColor(getResources().getColor(resource.normalTextColor));
        container.addView(iv);
        container.addView(tv);
        // -1 appends; any other index inserts into both lists and, through addView below, into the
        // layout at the same slot, so list index and child index stay aligned.
        if (index != -1) {
            mViews.add(index, container);
            mItemResources.add(index, resource);
        } else {
            mViews.add(container);
            mItemResources.add(resource);
        }

        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at click time rather than captured, so it stays right
                // after later inserts shift this tab.
                int position = mViews.indexOf(container);

                if (mOnItemChangeListener != null) {
                    // A false return lets the change go ahead; with no listener set, clicks change
                    // nothing.
                    boolean result = mOnItemChangeListener.beforeItemChanged(position);
                    if(!result) {
                        setSelectedItem(position);
                    }
                }
            }
        });

        // Weight 1 on every tab splits the bar's width evenly; four tabs each get a quarter.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
        params.weight = 1;
        addView(container, index, params);
    }

    public void addItem(ItemResource resource) {
        addItem(-1, resource);
    }

    /**
     * Also drops the listener, so callers must set it again after clearing before clicks can
     * select anything.
     */
    public void clearItem() {
        mViews.clear();
        mItemResources.clear();
        removeAllViews();
        mPreSelectedPosition = -1;
        mOnItemChangeListener = null;
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        mOnItemChangeListener = listener;
    }

    public void setSelectedItem(int position) {
        // Skips empty or mismatched lists and a repeat of the current selection, so the listener
        // never hears about an unchanged position.
        if (mViews.isEmpty() || mItemResources.isEmpty() || mViews.size() != mItemResources.size() || mPreSelectedPosition == position)
            return;

        for (int i = 0; i < mViews.size(); i++) {
            LinearLayout ll = (LinearLayout) mViews.get(i);
            ImageView image = (ImageView) ll.findViewById(imageId);
            TextView text = (TextView) ll.findViewById(textId);
            ItemResource resource = mItemResources.get(i);

            // Selecting 2 of four tabs gives tab 2 its select resources and tabs 0, 1 and 3 their
            // normal ones; a position outside the range leaves every tab normal but is still
            // stored.
            int imageRes = position == i ? resource.selectImage : resource.normalImage;
            int textColorRes = position == i ? resource.selectTextColor : resource.normalTextColor;
            image.setImageResource(imageRes);
            text.setTextColor(getResources().getColor(textColorRes));
        }

        if (mOnItemChangeListener != null) {
            mOnItemChangeListener.onItemSelectedChanged(mPreSelectedPosition, position);
        }

        mPreSelectedPosition = position;
    }

    /**
     * beforeItemChanged runs first on a click and blocks the change by returning true;
     * onItemSelectedChanged follows every accepted selection, including direct calls to
     * setSelectedItem.
     */
    public interface OnItemChangeListener {
        void onItemSelectedChanged(int oldPosition, int currentPosition);
        boolean beforeItemChanged(int position);
    }

    public static class ItemResource {
        public int    selectImage;
        public int    normalImage;
        public int    selectTextColor;
        public int    normalTextColor;
        public String text;

        public ItemResource(int selectImage, int normalImage, int selectTextColor, int normalTextColor, String text) {
            this.selectImage = selectImage;
            this.normalImage = normalImage;
            this.selectTextColor = selectTextColor;
            this.normalTextColor = normalTextColor;
            this.text = text;
        }

    }

}
