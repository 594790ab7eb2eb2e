/*
 * Binds friend entries to item_friend rows with an avatar, a display name and the twitter text.
 */
package com.obvirio.edumodule.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.obvirio.common.util.ImageLoader;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.entity.FriendEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FriendAdapter extends BaseQuickAdapter<FriendEntity, BaseViewHolder> {

    public FriendAdapter(List<FriendEntity> data) {
        super(R.layout.item_friend, data);
    }

    protected void bindFriend(BaseViewHolder helper, FriendEntity item) {
        ImageView avatarIv = helper.getView(R.id.iv_friend_item_avatar);
        ImageLoader.loadAvatar(mContext, item.avatar, avatarIv, R.drawable.ic_default_avatar);

        // The name prefers nickName, then realName, else an empty string. The empty default keeps
        // a recycled row from showing a previous name. For example, an empty nickName with
        // realName "X" shows "X".
        String friendName = "";
        if (!TextUtils.isEmpty(item.nickName)) {
            friendName = item.nickName;
        } else if (!TextUtils.isEmpty(item.realName)) {
            friendName = item.realName;
        }
        helper.setText(R.id.tv_friend_item_name, friendName);

        helper.setText(R.id.tv_friend_item_twitter, item.twitter);
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendEntity item) {
        bindFriend(helper, item);
    }
}
