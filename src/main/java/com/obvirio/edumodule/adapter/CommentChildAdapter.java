/*
 * Renders each reply as one styled line in item_comment_child: the sender, the edu_reply text, the
 * receiver, a full-width colon, then the reply text. Both names are colored with
 * colorPrimaryAccent. An empty or null name falls back to the edu_unknown_nickname string.
 */
package com.obvirio.edumodule.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.obvirio.comment.entity.Comment;
import com.obvirio.edumodule.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CommentChildAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {

    public CommentChildAdapter(List<Comment> data) {
        super(R.layout.item_comment_child, data);
    }

    protected void bindChildComment(BaseViewHolder helper, Comment item) {
        String sendPeople = TextUtils.isEmpty(item.nickName)
                ? mContext.getString(R.string.edu_unknown_nickname)
                : item.nickName;
        String replyPeople = TextUtils.isEmpty(item.sibName)
                ? mContext.getString(R.string.edu_unknown_nickname)
                : item.sibName;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(sendPeople);
        // Two span objects are needed because setting the same span instance again on a Spannable
        // moves it instead of adding a second range.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(this.mContext.getResources().getColor(R.color.colorPrimaryAccent));
        ForegroundColorSpan replyColorSpan = new ForegroundColorSpan(this.mContext.getResources().getColor(R.color.colorPrimaryAccent));
        int sendPeopleLength = sendPeople.length();
        ssb.append(mContext.getString(R.string.edu_reply));
        // Example: sender "Ann" (length 3) and an edu_reply string of length 2 give
        // replyPeopleStart 5. Appending "Bo：" makes the length 8, so replyPeopleEnd is 7 and the
        // span covers indices 5 and 6.
        int replyPeopleStart = ssb.length();
        ssb.append(replyPeople).append("：");
        // Subtracting one leaves the full-width colon outside the receiver's colored span.
        int replyPeopleEnd = ssb.length() - 1;
        ssb.append(item.text);
        ssb.setSpan(colorSpan, 0, sendPeopleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(replyColorSpan, replyPeopleStart, replyPeopleEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_comment_child_item_content, ssb);
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment item) {
        bindChildComment(helper, item);
    }
}
