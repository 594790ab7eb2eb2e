/*
 * Binds hot entries to item_hot rows. Each row shows the cover image, title, creation date
 * formatted as year.month.day, and the like and comment counts.
 */
package com.obvirio.edumodule.adapter;

import android.widget.ImageView;

import com.obvirio.common.util.DateUtils;
import com.obvirio.common.util.ImageLoader;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.entity.HotEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HotAdapter extends BaseQuickAdapter<HotEntity, BaseViewHolder> {

    public HotAdapter(List<HotEntity> data) {
        super(R.layout.item_hot, data);
    }

    protected void bindHot(BaseViewHolder helper, HotEntity item) {
        ImageView iv = helper.getView(R.id.iv_hot_item_pic);
        ImageLoader.loadImage(mContext, item.cover, iv, R.drawable.image_null_default);

        helper.setText(R.id.tv_hot_item_title, item.title);

        helper.setText(R.id.tv_hot_item_time, DateUtils.format(item.createDate, "yyyy.MM.dd"));
        // The counts go through String.valueOf because BaseViewHolder.setText with an int treats
        // it as a string resource id.
        helper.setText(R.id.tv_hot_item_like_count, String.valueOf(item.likes));
        helper.setText(R.id.tv_hot_item_comment_count, String.valueOf(item.comments));
    }

    @Override
    protected void convert(BaseViewHolder helper, HotEntity item) {
        bindHot(helper, item);
    }
}
