/*
 * Lists courses for reservation, each row showing a selection icon, name, feature, enrolled count,
 * reserve fee and rating. Selection works in two modes. In single mode selectedPosition holds one
 * data index; when selectMode is true, selectedMap holds an on/off flag per index. select
 * dispatches to toggleItem or selectSingle. Each one updates the remembered icon directly when
 * iconMap holds one for that index, otherwise it calls notifyItemChanged so the next bind redraws
 * the icon from state.
 */
package com.obvirio.edumodule.adapter;

import android.support.v4.util.ArrayMap;
import android.widget.ImageView;

import com.obvirio.common.util.PriceFormatter;
import com.obvirio.common.widget.rattingbar.MaterialRatingBar;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.entity.CourseEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Locale;

public class ReserveCourseAdapter extends BaseQuickAdapter<CourseEntity, BaseViewHolder> {

    /**
     * Keys are data indices (adapter position minus header count); a missing key counts as
     * unselected.
     */
    private ArrayMap<Integer, Boolean> selectedMap = new ArrayMap<>();

    /**
     * Holds, per data index, the icon view most recently bound for it, so selection changes can
     * update the icon without a rebind.
     */
    private ArrayMap<Integer, ImageView> iconMap = new ArrayMap<>();

    /**
     * True means each row toggles independently; false (the default) means single choice.
     */
    private boolean selectMode;

    /**
     * Defaults to 0, so in single mode the first data row shows as selected before any select
     * call.
     */
    private int selectedPosition;

    public ReserveCourseAdapter(List<CourseEntity> data) {
        super(R.layout.item_reserve_course, data);
    }

    private void toggleItem(int position) {
        ImageView icon = iconMap.get(position);
        Boolean state = selectedMap.get(position);
        // A null or false state becomes true and true becomes false. The icon below is chosen from
        // the old state: old null or false shows the selected drawable.
        selectedMap.put(position, state == null || !state);
        if (icon != null) {
            icon.setImageResource(state == null || !state ? R.drawable.ic_edu_reserve_selected : R.drawable.ic_edu_reserve_unselected);
        } else {
            notifyItemChanged(position);
        }
    }

    private void selectSingle(int position) {
        // Selecting the already selected index does nothing, so single mode never clears its
        // selection.
        if (selectedPosition != position) {
            int oldSelectedPosition = selectedPosition;
            selectedPosition = position;
            ImageView oldIcon = iconMap.get(oldSelectedPosition);
            ImageView newIcon = iconMap.get(selectedPosition);
            if (oldIcon != null) {
                oldIcon.setImageResource(R.drawable.ic_edu_reserve_unselected);
            } else {
                notifyItemChanged(oldSelectedPosition);
            }
            if (newIcon != null) {
                newIcon.setImageResource(R.drawable.ic_edu_reserve_selected);
            } else {
                notifyItemChanged(selectedPosition);
            }
        }
    }

    public void select(int position) {
        if (selectMode) {
            toggleItem(position);
        } else {
            selectSingle(position);
        }
    }

    protected void bindReserveCourse(BaseViewHolder helper, CourseEntity item) {
        helper.addOnClickListener(R.id.tv_reserve_course_item_detail);

        ImageView icon = helper.getView(R.id.iv_reserve_course_item_select_state);
        // Headers are subtracted so the index matches the data list: with one header, adapter
        // position 3 gives index 2.
        int curPosition = helper.getAdapterPosition() - getHeaderLayoutCount();
        boolean selected;
        if (selectMode) {
            // The null check comes first, since unboxing a missing Boolean would throw
            // NullPointerException for rows never toggled.
            selected = selectedMap.get(curPosition) != null && selectedMap.get(curPosition);
        } else {
            selected = selectedPosition == curPosition;
        }
        if (selected) {
            icon.setImageResource(R.drawable.ic_edu_reserve_selected);
        } else {
            icon.setImageResource(R.drawable.ic_edu_reserve_unselected);
        }
        // Recorded after the icon is drawn, so later select calls can redraw this row's icon
        // directly.
        iconMap.put(curPosition, icon);

        helper.setText(R.id.tv_reserve_course_item_name, item.courseName);

        helper.setText(R.id.tv_reserve_course_item_desc, item.feature);

        String stuCountStrFormat = mContext.getString(R.string.edu_course_stu_count_format);
        String stuCountStr = String.format(Locale.getDefault(), stuCountStrFormat, item.enrolCount);
        helper.setText(R.id.tv_reserve_course_item_stu_count, stuCountStr);

        String priceStr;
        // Only a fee of exactly zero shows edu_free; anything else is passed through
        // PriceFormatter into edu_price_format_str.
        if (item.reserveFee == 0) {
            priceStr = mContext.getString(R.string.edu_free);
        } else {
            priceStr = String.format(Locale.getDefault(), mContext.getString(R.string.edu_price_format_str), PriceFormatter.format(item.reserveFee));
        }
        helper.setText(R.id.tv_reserve_course_item_price, priceStr);

        MaterialRatingBar ratingBar = helper.getView(R.id.rating_reserve_course_item);
        ratingBar.setRating((float) item.level * 1f / 2f);
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public ArrayMap<Integer, Boolean> getSelectedMap() {
        return selectedMap;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseEntity item) {
        bindReserveCourse(helper, item);
    }
}
