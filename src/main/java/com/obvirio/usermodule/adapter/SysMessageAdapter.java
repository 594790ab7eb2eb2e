/*
 * Binds system message entities into rows of item_sys_message with title, text and creation time;
 * convert delegates each row to bindSysMessage.
 */
package com.obvirio.usermodule.adapter;

import com.obvirio.common.util.DateUtils;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.entity.SysMessageEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SysMessageAdapter extends BaseQuickAdapter<SysMessageEntity, BaseViewHolder> {

    public SysMessageAdapter(List<SysMessageEntity> data) {
        super(R.layout.item_sys_message, data);
    }

    protected void bindSysMessage(BaseViewHolder holder, SysMessageEntity sysMessageEntity) {
        holder.setText(R.id.tv_sys_message_item_title, sysMessageEntity.title);
        holder.setText(R.id.tv_sys_message_item_content, sysMessageEntity.text);
        // A createDate of zero or less counts as unset and the time view is not written; otherwise
        // DateUtils.formatTime produces the text.
        if (sysMessageEntity.createDate > 0) {
            String time = DateUtils.formatTime(sysMessageEntity.createDate);
            holder.setText(R.id.tv_sys_message_item_time, time);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, SysMessageEntity sysMessageEntity) {
        bindSysMessage(holder, sysMessageEntity);
    }
}
