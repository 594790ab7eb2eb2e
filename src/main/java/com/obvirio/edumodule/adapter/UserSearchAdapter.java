/*
 * Binds user search results to rows showing a round avatar, a display name and the twitter field.
 */
package com.obvirio.edumodule.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.obvirio.common.entity.UserEntity;
import com.obvirio.common.util.ImageLoader;
import com.obvirio.edumodule.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UserSearchAdapter extends BaseQuickAdapter<UserEntity, BaseViewHolder> {

    public UserSearchAdapter(List<UserEntity> datas) {
        super(R.layout.user_search_item, datas);
    }

    protected void bindUser(BaseViewHolder helper, UserEntity item) {
        ImageView avatarIv = helper.getView(R.id.iv_user_search_item_avatar);
        ImageLoader.loadCircleImage(mContext, item.avatar, avatarIv, R.drawable.ic_default_avatar);
        // The name prefers nickName and falls back to realName. It is an empty string when both
        // are empty or null, so a recycled row never keeps the previous user's name.
        String name = "";
        if (!TextUtils.isEmpty(item.nickName)) {
            name = item.nickName;
        } else if (!TextUtils.isEmpty(item.realName)) {
            name = item.realName;
        }
        helper.setText(R.id.tv_user_search_item_name, name);
        helper.setText(R.id.tv_user_search_item_twitter, item.twitter);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserEntity item) {
        bindUser(helper, item);
    }
}
