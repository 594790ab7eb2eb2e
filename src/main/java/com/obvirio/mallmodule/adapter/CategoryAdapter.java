/*
 * Binds category items in one of two forms chosen by layoutType: 1 gives a checkable name list
 * that highlights selectedPosition, and any other value gives a picture tile with the name
 * beneath. setSelectedPosition records the new choice and rebinds only the old and new rows.
 * bindNameItem reads the same field to set each row's checked state.
 */
package com.obvirio.mallmodule.adapter;

import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.mallmodule.R;
import com.obvirio.mallmodule.entity.CategoryEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CategoryAdapter extends BaseQuickAdapter {
    private int layoutType;
    /**
     * Row 0 starts selected.
     */
    private int selectedPosition = 0;

    public CategoryAdapter(int layoutResId, List<CategoryEntity> data, int layoutType) {
        super(layoutResId, data);
        this.layoutType = layoutType;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        // Selecting the current position again does nothing, which avoids needless rebinds.
        if (selectedPosition != position) {
            int lastPosition = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(lastPosition);
            notifyItemChanged(position);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {

        bindItem(helper, (CategoryEntity) item);
    }

    /**
     * layoutType is fixed at construction, so one adapter never mixes the two forms.
     */
    protected void bindItem(BaseViewHolder helper, CategoryEntity order) {
        if (layoutType == 1) {
            bindNameItem(helper, order);
        } else {
            bindImageItem(helper, order);
        }
    }

    private void bindNameItem(BaseViewHolder helper, CategoryEntity category) {
        final CheckedTextView nameTextView = (CheckedTextView) helper.getView(R.id.tv_main_category_item_name);
        // Both branches are set explicitly because recycled views keep the checked state of the
        // row they showed before.
        if (helper.getAdapterPosition() == selectedPosition) {
            nameTextView.setChecked(true);
        } else {
            nameTextView.setChecked(false);
        }
        helper.setText(R.id.tv_main_category_item_name, category.type);
    }

    private void bindImageItem(BaseViewHolder helper, CategoryEntity category) {
        final ImageView imageView = (ImageView) helper.getView(R.id.iv_sub_category_item);
        int padding = ScreenUtils.dpToPx(20.0F);
        int maxPicWidth = ScreenUtils.getScreenWidth() * 2 / 3;
        // The width fits two tiles and three 20dp gaps into two thirds of the screen. On a 1080px
        // screen at 3x density this is (720 - 180) / 2 = 270px, with height 270 * 13 / 17 = 206px.
        int itemWidth = (maxPicWidth - padding * 3) / 2;
        // New params on each bind mean a recycled tile never keeps the top margin it had at
        // position 0 or 1.
        LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = itemWidth;
        params.height = itemWidth * 13 / 17;
        // Only positions 0 and 1 get the extra 20dp top margin.
        if (helper.getAdapterPosition() == 0 || helper.getAdapterPosition() == 1) {
            params.topMargin = ScreenUtils.dpToPx(20.0F);
        }
        imageView.setLayoutParams(params);
        ImageLoader.loadImage(mContext, category.pic, imageView, R.drawable.image_null_default);
        helper.setText(R.id.tv_sub_category_item_name, category.type);
    }
}
