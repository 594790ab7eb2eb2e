/*
 * Binds a user's comments into rows with a title, date, comment text and an outlined tag. The
 * item's type string is looked up in tagIndexes, which is built in the constructor, to get one
 * index into both tagColors and tagNames. An empty, null or unknown type uses the last index. The
 * title's maximum width is worked out from the screen width on each bind.
 */
package com.obvirio.usermodule.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.TextView;

import com.obvirio.common.util.DateUtils;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.entity.CommentEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<CommentEntity, BaseViewHolder> {

/**
 * This has the same layout as CollectionAdapter's table, but with no org entry and an extra
 * study-circle entry at 6. The order must match tagNames and buildTagIndex.
 */
private int[] tagColors = new int[]{
            Color.parseColor("#F11C3A"),//名师
            Color.parseColor("#F3369F"),//课程
            Color.parseColor("#53a9e4"),//赛事
            Color.parseColor("#FF1C2AF1"),//活动
            Color.parseColor("#FFFFCC00"),//视频
            Color.parseColor("#6633B5E5"),//新闻
            Color.parseColor("#F11C57"),//学习圈
            Color.parseColor("#F11C3A"),//其他
    };

    private String[] tagNames = new String[]{
            "名师","课程","赛事", "活动", "视频", "新闻", "学习圈", "其他"
    };

    private ArrayMap<String, Integer> tagIndexes;

    public CommentAdapter(List<CommentEntity> data) {
        super(R.layout.item_my_comment, data);
        tagIndexes = buildTagIndex();
    }

    /**
     * The keys map to indexes 0 to 6, so "study" gives 6 and any other string falls to 7.
     */
    private ArrayMap<String, Integer> buildTagIndex() {
        ArrayMap<String, Integer> tagIndex = new ArrayMap<>();
        tagIndex.put("teacher", 0);
        tagIndex.put("course", 1);
        tagIndex.put("match", 2);
        tagIndex.put("activity", 3);
        tagIndex.put("video", 4);
        tagIndex.put("news", 5);
        tagIndex.put("study", 6);

        return tagIndex;
    }

    protected void bindComment(BaseViewHolder helper, CommentEntity item) {
        TextView tvTitle = helper.getView(R.id.tv_my_comment_item_title);
        String title = item.title;
        // A missing title, or one made only of digits, is replaced by the placeholder text.
        if (title == null || TextUtils.isDigitsOnly(title)) {
            title = "暂无标题";
        }
        int margin = mContext.getResources().getDimensionPixelOffset(R.dimen.page_padding_left_right);
        // The maximum width is the screen width minus two page paddings and 50 dp; for example,
        // 1080 - 2*30 - 150 at 3x density gives 870 px.
        tvTitle.setMaxWidth(ScreenUtils.getScreenWidth() - margin * 2 - ScreenUtils.dpToPx(50));
        helper.setText(R.id.tv_my_comment_item_title, title);

        // Only a positive date is formatted; otherwise the time text is not set on this bind.
        if (item.date > 0) {
            helper.setText(R.id.tv_my_comment_item_time, DateUtils.formatDate(item.date));
        }

        helper.setText(R.id.tv_my_comment_item_content, item.text);

        TextView tvTag = helper.getView(R.id.tv_my_comment_item_tag);

        GradientDrawable tagViewBg = (GradientDrawable) tvTag.getBackground();
        int index = tagNames.length - 1;

        if (!TextUtils.isEmpty(item.type)) {
            Integer i = tagIndexes.get(item.type);
            if (i != null) {
                index = i;
            }
        }

        // Here the tag color goes to a 1 dp outline and to the text, while the background fill is
        // left unchanged.
        tagViewBg.setStroke(ScreenUtils.dpToPx(1), tagColors[index]);
        tvTag.setTextColor(tagColors[index]);
        tvTag.setText(tagNames[index]);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentEntity item) {
        bindComment(helper, item);
    }

}
