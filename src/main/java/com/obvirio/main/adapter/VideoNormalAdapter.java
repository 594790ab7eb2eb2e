/*
 * Binds each video of a nested horizontal list to item_video_normal_real, showing picture with
 * placeholder, name, price or free label, and play count. VideoAdapter creates one for each of its
 * type 2 rows.
 */
package com.obvirio.main.adapter;

import android.widget.ImageView;

import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.PriceFormatter;
import com.obvirio.main.R;
import com.obvirio.main.entity.VideoNormalEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Locale;

public class VideoNormalAdapter extends BaseQuickAdapter<VideoNormalEntity, BaseViewHolder> {
    public VideoNormalAdapter(List<VideoNormalEntity> data) {
        super(R.layout.item_video_normal_real, data);
    }

    @Override
    protected void convert(BaseViewHolder contextHelper, VideoNormalEntity item) {
        bindVideoNormal(contextHelper, item);
    }

    protected void bindVideoNormal(BaseViewHolder holder, VideoNormalEntity entity) {
        @SuppressWarnings("ConstantConditions")
        ImageView ivVideo = holder.getView(R.id.iv_video_item_normal_pic);
        ImageLoader.load(mContext, entity.pic, ivVideo, R.drawable.image_null_default);
        holder.setText(R.id.tv_video_normal_item_title, entity.name);
        // A price above zero goes through PriceFormatter into the price format, and zero or less
        // shows the free label; HomeCourseAdapter instead tests for exactly zero.
        String price = entity.price > 0 ?
                String.format(Locale.getDefault(), mContext.getString(R.string.main_price_format_str), PriceFormatter.format(entity.price)) :
                mContext.getString(R.string.main_free);
        holder.setText(R.id.tv_video_normal_item_price, price);
        // playTimes is inserted into the play-count format resource using the default locale.
        String playTimeStr = String.format(Locale.getDefault(), mContext.getString(R.string.main_video_play_times_format), entity.playTimes);
        holder.setText(R.id.tv_video_normal_item_play_times, playTimeStr);
    }
}
