/*
 * Binds point record entities into rows of item_point_record with date, description, signed change
 * and running balance; convert delegates each row to bindPointRecord.
 */
package com.obvirio.usermodule.adapter;

import android.text.TextUtils;

import com.obvirio.common.util.DateUtils;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.entity.PointRecordEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PointRecordAdapter extends BaseQuickAdapter<PointRecordEntity, BaseViewHolder> {

    public PointRecordAdapter(List<PointRecordEntity> data) {
        super(R.layout.item_point_record, data);
    }

    protected void bindPointRecord(BaseViewHolder holder, PointRecordEntity pointRecordEntity) {
        holder.setText(R.id.tv_point_record_item_time, DateUtils.format(pointRecordEntity.time, "yyyy-MM-dd"));
        holder.setText(R.id.tv_point_record_item_desc, pointRecordEntity.desc);
        String operation;
        // TextUtils.isEmpty also catches null, so a missing operation adds no "null" prefix to the
        // value. For example operation "+" with variablePoint 10 shows "+10", and an empty
        // operation with 10 shows "10".
        if (TextUtils.isEmpty(pointRecordEntity.operation)) {
            operation = "";
        } else {
            operation = pointRecordEntity.operation;
        }
        holder.setText(R.id.tv_point_record_item_value, operation + pointRecordEntity.variablePoint);
        // The balance goes through a format resource rather than being shown raw.
        holder.setText(R.id.tv_point_record_item_balance,
                mContext.getString(R.string.user_point_balance_format, pointRecordEntity.balance));
    }

    @Override
    protected void convert(BaseViewHolder holder, PointRecordEntity pointRecordEntity) {
        bindPointRecord(holder, pointRecordEntity);
    }
}
