/*
 * Binds the video screen's mixed list: type 1 is a recommended video card, type 2 a row holding a
 * nested horizontal list of videos, and type 3 a section header. Span sizes come from each item,
 * and clicks inside a nested list reach the one VideoItemClickListener as a row index and an inner
 * index. convert calls the binders without checking the item's class. The header and list binders
 * check it themselves, while the recommend binder reads only VideoMultiEntity fields.
 */
package com.obvirio.main.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.PriceFormatter;
import com.obvirio.main.R;
import com.obvirio.main.entity.VideoListEntity;
import com.obvirio.main.entity.VideoMultiEntity;
import com.obvirio.main.entity.VideoNormalEntity;
import com.obvirio.main.entity.VideoSectionEntity;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Locale;

public class VideoAdapter extends BaseMultiItemQuickAdapter<VideoMultiEntity, BaseViewHolder> implements BaseQuickAdapter.SpanSizeLookup {

    /**
     * Null until set, and nested-list clicks are dropped while it is; it is read when a click
     * happens.
     */
    private VideoItemClickListener itemClickListener;

    public VideoAdapter(List<VideoMultiEntity> data) {
        super(data);
        // Registered so a grid layout asks this adapter, and through it each item, for span sizes.
        setSpanSizeLookup(this);
        addItemType(1, R.layout.item_video_recommend);
        addItemType(2, R.layout.item_video_normal);
        addItemType(3, R.layout.item_home_section_header);
    }

    @Override
    protected void convert(final BaseViewHolder holder, VideoMultiEntity entity) {
        switch (holder.getItemViewType()) {
            case 3:
                bindSectionHeader(holder, entity);
                break;
            case 1:
                bindRecommend(holder, entity);
                break;
            case 2:
                bindNormalList(holder, entity);
                break;
        }
    }

    private void bindSectionHeader(BaseViewHolder holder, VideoMultiEntity entity) {
        // The "more" click is registered on every bind, even when the view ends up hidden.
        holder.addOnClickListener(R.id.tv_home_section_header_more);
        if (entity instanceof VideoSectionEntity) {
            VideoSectionEntity sectionEntity = (VideoSectionEntity) entity;
            holder.setText(R.id.tv_home_section_header_title, sectionEntity.sectionTitle);
        }
        // type -1 hides the "more" view; any other type shows it with its text set to empty.
        if (entity.type == -1) {
            holder.setGone(R.id.tv_home_section_header_more, false);
        } else {
            holder.setGone(R.id.tv_home_section_header_more, true);
            holder.setText(R.id.tv_home_section_header_more, "");
        }
    }

    private void bindRecommend(BaseViewHolder holder, VideoMultiEntity entity) {
        @SuppressWarnings("ConstantConditions")
        ImageView ivVideo = holder.getView(R.id.iv_video_item_recommend_pic);
        ImageLoader.load(mContext, entity.pic, ivVideo, R.drawable.image_null_default);
        holder.setText(R.id.tv_video_recommend_item_title, entity.name);
        // A price above zero is formatted, and zero or a negative price shows the free label.
        String price = entity.price > 0 ?
                String.format(Locale.getDefault(), mContext.getString(R.string.main_price_format_str), PriceFormatter.format(entity.price)) :
                mContext.getString(R.string.main_free);
        holder.setText(R.id.tv_video_recommend_item_price, price);
        // playTimes is inserted into the play-count format resource using the default locale.
        String playTimeStr = String.format(Locale.getDefault(), mContext.getString(R.string.main_video_play_times_format), entity.playTimes);
        holder.setText(R.id.tv_video_recommend_item_play_times, playTimeStr);
    }

    private void bindNormalList(final BaseViewHolder holder, VideoMultiEntity entity) {
        @SuppressWarnings("ConstantConditions")
        RecyclerView rvList = holder.getView(R.id.rv_video_normal);
        // Only a VideoListEntity gets a nested adapter; for any other item the nested RecyclerView
        // is left as it was.
        if (entity instanceof VideoListEntity) {
            List<VideoNormalEntity> videoEntities = ((VideoListEntity) entity).videoEntities;
            VideoNormalAdapter adapter = new VideoNormalAdapter(videoEntities);
            rvList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            rvList.setAdapter(adapter);
            // parentPosition is the row's adapter position minus the header count, read when the
            // click happens: one header and position 3 give 2.
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View headerView, int position) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(holder.getAdapterPosition() - getHeaderLayoutCount(), position);
                    }
                }
            });
        }
    }

    @Override
    public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
        // position is used directly as an index into mData.
        return mData.get(position).getSpanSize();
    }

    /**
     * parentPosition is the row's index in the data list; position is the index inside that row's
     * nested list.
     */
    public interface VideoItemClickListener {
        void onItemClick(int parentPosition, int position);
    }

    public void setItemClickListener(VideoItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
