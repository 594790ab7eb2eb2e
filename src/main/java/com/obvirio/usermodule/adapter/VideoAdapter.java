/*
 * Binds video entities into cards of item_my_video laid out two per row, with a picture sized from
 * the screen width, title, play count and price. The picture size is computed on the first bind
 * and cached in itemWidth and itemHeight, so later binds through convert and bindVideo reuse it.
 */
package com.obvirio.usermodule.adapter;

import android.support.constraint.ConstraintLayout;
import android.widget.ImageView;

import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.PriceFormatter;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.entity.VideoEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Locale;

public class VideoAdapter extends BaseQuickAdapter<VideoEntity, BaseViewHolder> {

    private int itemWidth;
    private int itemHeight;

    public VideoAdapter(List<VideoEntity> data) {
        super(R.layout.item_my_video, data);
    }

    protected void bindVideo(BaseViewHolder holder, VideoEntity video) {
        ImageView picView = holder.getView(R.id.iv_my_video_item_pic);
        // Two columns share the screen width less three paddings, both edges and the gap between.
        // A 1080 px screen with 30 px padding gives (1080 - 90) / 2 = 495 px wide and 495 * 95 /
        // 160 = 293 px high; multiplying before dividing keeps integer precision.
        if (itemWidth == 0 || itemHeight == 0) {
            itemWidth = (ScreenUtils.getScreenWidth() - 3 * mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.page_padding_left_right)) / 2;
            // 图片的宽高比：160x95
            itemHeight = itemWidth * 95 / 160;
        }
        // Fresh params pinned to the parent's left and top replace the picture's layout params
        // from XML on every bind.
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(itemWidth, itemHeight);
        lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        picView.setLayoutParams(lp);
        ImageLoader.load(mContext, video.pic, picView, R.drawable.image_null_default);
        holder.setText(R.id.tv_my_video_item_title, video.name);
        // The play count is formatted with the default locale through a format resource.
        holder.setText(R.id.tv_my_video_item_play_times,
                String.format(Locale.getDefault(), mContext.getString(R.string.user_play_times_format),
                        video.playTimes));
        holder.setText(R.id.tv_my_video_item_price,
                mContext.getString(R.string.user_price_format_str, PriceFormatter.format(video.price)));
    }

    @Override
    protected void convert(BaseViewHolder holder, VideoEntity videoEntity) {
        bindVideo(holder, videoEntity);
    }
}
