/*
 * Fills one item_comment row per Comment with avatar, nickname, text, relative time and like
 * count. The like count view is marked selected from the comment's thumb flag. It is also
 * registered as a clickable child, so the list's child-click listener can react to taps on it.
 */
package com.obvirio.edumodule.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.obvirio.comment.entity.Comment;
import com.obvirio.common.util.DateUtils;
import com.obvirio.common.util.ImageLoader;
import com.obvirio.edumodule.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {

    public CommentAdapter(List<Comment> data) {
        super(R.layout.item_comment, data);
    }

    protected void bindComment(BaseViewHolder helper, Comment comment) {
        ImageView avatarIv = helper.getView(R.id.iv_comment_item_avatar);
        ImageLoader.loadAvatar(mContext, comment.avatar, avatarIv, R.drawable.ic_default_avatar);

        helper.setText(R.id.tv_comment_item_name, comment.nickName);

        helper.setText(R.id.tv_comment_item_content, comment.text);

        // The time is only written when date is positive; for zero or negative dates the call is
        // skipped and the view keeps its previous text.
        if (comment.date > 0) {
            String dateStr = DateUtils.formatRelative(comment.date);
            helper.setText(R.id.tv_comment_item_time, dateStr);
        }
        final TextView likeCountTv = helper.getView(R.id.tv_comment_item_like_count);
        helper.setText(R.id.tv_comment_item_like_count, String.valueOf(comment.up));
        // Selected state is set on every bind from comment.thumb, so a recycled row always shows
        // this comment's flag.
        likeCountTv.setSelected(comment.thumb);

        helper.addOnClickListener(R.id.tv_comment_item_like_count);
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment item) {
        bindComment(helper, item);
    }
}
