/*
 * Binds sign-in records into rows of item_sign_in_record: a tag shown when that day was signed in,
 * the day of month, a weekday string, and a selected state on the date that matches today. One
 * Calendar and today's day number are captured in the constructor and reused by every bind through
 * convert and bindSignIn.
 */
package com.obvirio.usermodule.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.obvirio.common.util.DateUtils;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.entity.SignInRecordEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Calendar;
import java.util.List;

public class SignInRecordAdapter extends BaseQuickAdapter<SignInRecordEntity, BaseViewHolder> {

    private Calendar calendar;
    private int today;

    public SignInRecordAdapter(List<SignInRecordEntity> data) {
        super(R.layout.item_sign_in_record, data);
        calendar = Calendar.getInstance();
        // Fixed when the adapter is built and not refreshed in later binds.
        today = calendar.get(Calendar.DAY_OF_MONTH);
    }

    protected void bindSignIn(BaseViewHolder holder, SignInRecordEntity signInRecordEntity) {
        TextView dateView = holder.getView(R.id.tv_sign_in_record_item_date);
        if (signInRecordEntity.isSignIn) {
            holder.setGone(R.id.tv_sign_in_record_item_tag, true);
        } else {
            holder.setGone(R.id.tv_sign_in_record_item_tag, false);
        }
        String day = DateUtils.format(signInRecordEntity.date, "dd");
        // An empty formatted day leaves the view's previous text.
        if (!TextUtils.isEmpty(day)) {
            dateView.setText(day);
        }
        // Reuses the shared Calendar instead of allocating one per bind; only the day of month is
        // compared, not month or year.
        calendar.setTimeInMillis(signInRecordEntity.date);
        if (calendar.get(Calendar.DAY_OF_MONTH) == today) {
            dateView.setSelected(true);
        } else {
            dateView.setSelected(false);
        }
        holder.setText(R.id.tv_sign_in_record_item_week, signInRecordEntity.week);
    }

    @Override
    protected void convert(BaseViewHolder holder, SignInRecordEntity signInRecordEntity) {
        bindSignIn(holder, signInRecordEntity);
    }

}
