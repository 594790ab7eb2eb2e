/*
 * Binds each complaint entity into one row of the item_my_complain layout. The library calls
 * convert for every row it binds, and convert hands the holder and entity to bindComplain. That
 * method fills the title, an optional date range, the description, an optional submission time,
 * and the avatar and name of the complained party.
 */
package com.obvirio.usermodule.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.obvirio.common.util.DateUtils;
import com.obvirio.common.util.ImageLoader;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.entity.ComplainEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ComplainAdapter extends BaseQuickAdapter<ComplainEntity, BaseViewHolder> {

    public ComplainAdapter(List<ComplainEntity> data) {
        super(R.layout.item_my_complain, data);
    }

    protected void bindComplain(BaseViewHolder holder, ComplainEntity complainEntity) {
        holder.setText(R.id.tv_my_complain_item_content_title, complainEntity.complainedTitle);
        // The range is built from whichever dates are positive. Both dates give start, a dash and
        // end; only an end date gives text that begins with the dash; neither leaves the builder
        // empty and the range view untouched.
        StringBuilder timeBuilder = new StringBuilder();
        if (complainEntity.startDate > 0) {
            timeBuilder.append(DateUtils.format(complainEntity.startDate, "MM月dd日"));
        }
        if (complainEntity.endDate > 0) {
            timeBuilder.append("-").append(DateUtils.format(complainEntity.endDate, "MM月dd日"));
        }
        if (!TextUtils.isEmpty(timeBuilder)) {
            holder.setText(R.id.tv_my_complain_item_content_time, timeBuilder);
        }
        holder.setText(R.id.tv_my_complain_item_content, complainEntity.description);
        // A date of zero or less is treated as unset and the submission time view is not written.
        if (complainEntity.date > 0) {
            String time = mContext.getString(R.string.user_complain_time_format, DateUtils.format(complainEntity.date, "yyyy年MM月dd日"));
            holder.setText(R.id.tv_my_complain_item_time, time);
        }

        ImageView avatarView = holder.getView(R.id.iv_my_complain_item_complained_avatar);
        ImageLoader.load(mContext, complainEntity.avatar, avatarView, R.drawable.ic_default_avatar);
        holder.setText(R.id.tv_my_comment_item_complained_name, complainEntity.ptName);
    }

    /**
     * Library hook run on each row bind; it only forwards to bindComplain.
     */
    @Override
    protected void convert(BaseViewHolder holder, ComplainEntity complainEntity) {
        bindComplain(holder, complainEntity);
    }
}
