/*
 * Binds video rows with a sized cover image, the title, a price or free label, and the play count.
 * The cover size is derived from the screen width once and cached in fields for later binds.
 */
package com.obvirio.edumodule.adapter;

import android.support.constraint.ConstraintLayout;
import android.widget.ImageView;

import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.PriceFormatter;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.entity.VideoEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Locale;

public class VideoAdapter extends BaseQuickAdapter<VideoEntity, BaseViewHolder> {

    /**
     * Zero until the first bind computes both values; after that they stay fixed for the adapter's
     * lifetime.
     */
    private int coverWidth;
    private int coverHeight;

    public VideoAdapter(List<VideoEntity> datas) {
        super(R.layout.item_video, datas);
    }

    protected void bindVideo(BaseViewHolder helper, VideoEntity item) {
        ImageView picIv = helper.getView(R.id.iv_video_item_pic);
        int marginHoriz = mContext.getResources().getDimensionPixelOffset(R.dimen.page_padding_left_right);
        if (coverWidth == 0 || coverHeight == 0) {
            // two covers per row, height kept at a 160:95 ratio
            coverWidth = (ScreenUtils.getScreenWidth() - (marginHoriz * 3)) / 2;
            coverHeight = coverWidth * 95 / 160;
        }

        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(coverWidth, coverHeight);
        // New params replace the cover's existing ones on every bind, and constraining start and
        // end to the parent centres it horizontally.
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        picIv.setLayoutParams(layoutParams);
        ImageLoader.loadImage(mContext, item.pic, picIv, R.drawable.image_null_default);

        helper.setText(R.id.tv_video_item_title, item.name);

        String priceStr;
        // A price of zero or below shows the free label instead of a formatted amount.
        if (item.price > 0) {
            priceStr = String.format(Locale.getDefault(), mContext.getString(R.string.edu_price_format_str), PriceFormatter.format(item.price));
        } else {
            priceStr = mContext.getString(R.string.edu_free);
        }

        helper.setText(R.id.tv_video_item_price, priceStr);
        String playTimesStr = String.format(Locale.getDefault(), mContext.getString(R.string.edu_video_play_times_format), item.playTimes);
        helper.setText(R.id.tv_video_item_play_times, playTimesStr);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoEntity item) {
        bindVideo(helper, item);
    }
}
