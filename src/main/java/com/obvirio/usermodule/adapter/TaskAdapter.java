/*
 * Binds the tasks a user can do into rows of item_task with title, description, reward points and
 * a circular icon; convert delegates each row to bindTask.
 */
package com.obvirio.usermodule.adapter;

import android.widget.ImageView;

import com.obvirio.common.util.ImageLoader;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.entity.TaskCanDoEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Locale;

public class TaskAdapter extends BaseQuickAdapter<TaskCanDoEntity, BaseViewHolder> {

    public TaskAdapter(List<TaskCanDoEntity> data) {
        super(R.layout.item_task, data);
    }

    protected void bindTask(BaseViewHolder holder, TaskCanDoEntity canDoEntity) {
        holder.setText(R.id.tv_my_task_item_title, canDoEntity.title);
        holder.setText(R.id.tv_my_task_item_desc, canDoEntity.description);
        // The reward is shown with a leading plus, for example reward 20 gives "+20"; the default
        // locale decides the digits.
        String point = String.format(Locale.getDefault(), "+%d", canDoEntity.reward);
        holder.setText(R.id.tv_my_task_item_point, point);
        ImageView iconView = holder.getView(R.id.iv_my_task_item_icon);
        int defaultImgRes;
        // type must be non-null. Types containing the fixed keyword pass the invite drawable as
        // the default image to loadCircle, and all others pass the share drawable.
        if (canDoEntity.type.contains("邀请")) {
            defaultImgRes = R.drawable.ic_user_invite_primary;
        } else {
            defaultImgRes = R.drawable.ic_user_share_primary;
        }
        ImageLoader.loadCircle(mContext, canDoEntity.icon, iconView, defaultImgRes);
    }

    @Override
    protected void convert(BaseViewHolder holder, TaskCanDoEntity canDoEntity) {
        bindTask(holder, canDoEntity);
    }
}
