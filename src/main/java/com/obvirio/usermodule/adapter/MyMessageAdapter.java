/*
 * Binds conversation summaries from ChatMessageEntity and its chatUser: a display name, the last
 * content, a date, an avatar and an unread-count badge. The library calls convert, which calls
 * bindMessage. chatUser must not be null, because every branch reads from it.
 */
package com.obvirio.usermodule.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.obvirio.common.util.DateUtils;
import com.obvirio.common.util.ImageLoader;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.entity.ChatMessageEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyMessageAdapter extends BaseQuickAdapter<ChatMessageEntity, BaseViewHolder> {

    public MyMessageAdapter(List<ChatMessageEntity> data) {
        super(R.layout.item_my_message, data);
    }

    protected void bindMessage(BaseViewHolder helper, ChatMessageEntity item) {
        ImageView ivAvatar = helper.getView(R.id.iv_my_message_avatar);

        // The name shown is the first of nickName or realName that isn't empty; otherwise userName
        // is used, even if it is empty.
        if (!TextUtils.isEmpty(item.chatUser.nickName)) {
            helper.setText(R.id.tv_my_message_name, item.chatUser.nickName);
        } else if (!TextUtils.isEmpty(item.chatUser.realName)) {
            helper.setText(R.id.tv_my_message_name, item.chatUser.realName);
        } else {
            helper.setText(R.id.tv_my_message_name, item.chatUser.userName);
        }

        helper.setText(R.id.tv_my_message_content, item.content);

        // Only a positive time is formatted; otherwise the time text is not set on this bind.
        if (item.time > 0) {
            helper.setText(R.id.tv_my_message_time, DateUtils.formatDate(item.time));
        }

        if (TextUtils.isEmpty(item.chatUser.avatar)) {
            ivAvatar.setImageResource(R.drawable.ic_default_avatar);
        } else {
            ImageLoader.displayImage(mContext, item.chatUser.avatar, ivAvatar, R.drawable.ic_default_avatar);
        }

        // result is used as the badge count. Zero or less hides the badge, 1 to 99 shows the
        // number, and 100 or more shows "99+"; for example, 42 shows "42" and 150 shows "99+".
        if (item.result > 0) {
            helper.setGone(R.id.tv_my_message_count, true);
            if (item.result < 100) {
                helper.setText(R.id.tv_my_message_count, String.valueOf(item.result));
            } else {
                helper.setText(R.id.tv_my_message_count, "99+");
            }
        } else {
            helper.setGone(R.id.tv_my_message_count, false);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatMessageEntity item) {
        bindMessage(helper, item);
    }

}
