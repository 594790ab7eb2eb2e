/*
 * Binds collected items into rows with a cover, title, description and a colored tag. The item's
 * type string is looked up in tagIndexes, which is built once in the constructor. The index found
 * there picks an entry in both tagColors and tagNames. An empty, null or unknown type falls back
 * to the last index, so both arrays must keep the same length and order as the map's indexes.
 */
package com.obvirio.usermodule.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvirio.common.util.ImageLoader;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.entity.CollectionEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CollectionAdapter extends BaseQuickAdapter<CollectionEntity, BaseViewHolder> {

    /**
     * Each entry lines up by index with tagNames and with the values in buildTagIndex; the last
     * entry is the fallback for types that aren't mapped.
     */
    private int[] tagColors = new int[]{
            Color.parseColor("#F11C3A"),//名师
            Color.parseColor("#F11C3A"),//机构
            Color.parseColor("#F3369F"),//课程
            Color.parseColor("#53a9e4"),//赛事
            Color.parseColor("#FF1C2AF1"),//活动
            Color.parseColor("#FFFFCC00"),//视频
            Color.parseColor("#6633B5E5"),//新闻
            Color.parseColor("#F11C3A"),//其他
    };

    private String[] tagNames = new String[]{
            "名师","机构","课程","赛事", "活动", "视频", "新闻", "其他"
    };

    private ArrayMap<String, Integer> tagIndexes;

    public CollectionAdapter(List<CollectionEntity> data) {
        super(R.layout.item_my_collcetion, data);
        tagIndexes = buildTagIndex();
    }

    /**
     * Maps a type string to an array index. Seven keys cover indexes 0 to 6, and any other key
     * falls to index 7 (tagNames.length - 1); for example, "match" gives 3 and an unknown type
     * gives 7.
     */
    private ArrayMap<String, Integer> buildTagIndex() {
        ArrayMap<String, Integer> tagIndex = new ArrayMap<>();
        tagIndex.put("teacher", 0);
        tagIndex.put("org", 1);
        tagIndex.put("course", 2);
        tagIndex.put("match", 3);
        tagIndex.put("activity", 4);
        tagIndex.put("video", 5);
        tagIndex.put("news", 6);

        return tagIndex;
    }

    protected void bindCollection(BaseViewHolder helper, CollectionEntity item) {
        ImageView ivPic = helper.getView(R.id.iv_my_collection_item_pic);
        ImageLoader.loadImage(mContext, item.cover, ivPic, R.drawable.image_null_default);
        helper.setText(R.id.tv_my_collection_item_title, item.title);
        helper.setText(R.id.tv_my_collection_item_desc, item.content);

        TextView tvTag = helper.getView(R.id.tv_my_collection_item_tag);

        // The cast requires the tag view's background to be a GradientDrawable; its fill color is
        // set to the chosen tag color.
        GradientDrawable tagViewBg = (GradientDrawable) tvTag.getBackground();
        int index = tagNames.length - 1;

        if (!TextUtils.isEmpty(item.type)) {
            Integer i = tagIndexes.get(item.type);
            if (i != null) {
                index = i;
            }
        }

        tagViewBg.setColor(tagColors[index]);
        tvTag.setText(tagNames[index]);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionEntity item) {
        bindCollection(helper, item);
    }
}
