/*
 * Binds course entries to the item_home_course_real layout, showing picture, name, enrolled count,
 * price and star rating. HomeAdapter creates one for the nested horizontal list of each course
 * row.
 */
package com.obvirio.main.adapter;

import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.PriceFormatter;
import com.obvirio.common.widget.RoundImageView;
import com.obvirio.common.widget.rattingbar.MaterialRatingBar;
import com.obvirio.main.R;
import com.obvirio.main.entity.HomeCourseEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Locale;

public class HomeCourseAdapter extends BaseQuickAdapter<HomeCourseEntity, BaseViewHolder> {
    public HomeCourseAdapter(List<HomeCourseEntity> data) {
        super(R.layout.item_home_course_real, data);
    }

    @Override
    protected void convert(BaseViewHolder contextHelper, HomeCourseEntity item) {
        bindCourse(contextHelper, item);
    }

    protected void bindCourse(BaseViewHolder holder, HomeCourseEntity entity) {
        @SuppressWarnings("ConstantConditions")
        RoundImageView roundImageView = holder.getView(R.id.iv_home_course_item_pic);
        ImageLoader.load(mContext, entity.pic, roundImageView, R.drawable.image_null_default);
        holder.setText(R.id.tv_home_course_item_title, entity.name);
        // enrollCount is inserted into the student-count format resource using the default locale.
        holder.setText(R.id.tv_home_course_item_stu_count,
                String.format(Locale.getDefault(), mContext.getString(R.string.main_course_item_stu_num_format), entity.enrollCount));
        // Only an enrollMoney of exactly 0.0f shows the free label; any other value, negative
        // included, goes through PriceFormatter into the price format.
        String price = entity.enrollMoney == 0.0f ?
                mContext.getString(R.string.main_free) :
                String.format(Locale.getDefault(), mContext.getString(R.string.main_price_format_str), PriceFormatter.format(entity.enrollMoney));
        holder.setText(R.id.tv_home_course_item_price, price);
        @SuppressWarnings("ConstantConditions")
        MaterialRatingBar ratingBar = holder.getView(R.id.rating_bar_home_course_item);
        // level is halved for the star bar, so level 9 gives 4.5 stars.
        ratingBar.setRating(entity.level * 1.0f / 2.0f);
    }
}
