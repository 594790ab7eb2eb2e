/*
 * Binds course or reservation entities into rows of item_my_reserve: institution picture and name,
 * course name, enrol date, description, a colored type tag, the price or a free label, and a
 * complain entry. The constructors decide whether that entry shows: hideComplain hides it
 * outright, and otherwise it shows only when mode equals 5. The library calls convert per row,
 * which delegates to bindCourse.
 */
package com.obvirio.usermodule.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvirio.common.util.DateUtils;
import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.PriceFormatter;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.entity.CourseEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CourseAdapter extends BaseQuickAdapter<CourseEntity, BaseViewHolder> {

    private boolean hideComplain;
    private int mode;
    /**
     * Four tag background colors, indexed by typeId modulo 4.
     */
    private int[] tagColors = new int[] {Color.parseColor("#F11C3A"), Color.parseColor("#FCAA23"),
            Color.parseColor("#19A0E5"), Color.parseColor("#2ECE72")};

    /**
     * Passes hideComplain as false, so the complain entry's visibility is decided by mode alone.
     */
    public CourseAdapter(List<CourseEntity> data, int mode) {
        this(data, false);
        this.mode = mode;
    }

    /**
     * Leaves mode at its default 0, so the complain entry is gone whichever flag is passed here.
     */
    public CourseAdapter(List<CourseEntity> data, boolean hideComplain) {
        super(R.layout.item_my_reserve, data);
        this.hideComplain = hideComplain;
    }

    protected void bindCourse(BaseViewHolder holder, CourseEntity course) {
        ImageView instPicView = holder.getView(R.id.iv_my_course_or_reserve_item_inst_pic);
        ImageLoader.loadCircle(mContext, course.instPic, instPicView, R.drawable.ic_user_my_reserve_circle_gray);
        holder.setText(R.id.tv_my_course_or_reserve_item_inst_name, course.instName);
        holder.setText(R.id.tv_my_course_or_reserve_item_name, course.name);
        String enrolDate = DateUtils.format(course.enrolDate, "yyyy-MM-dd");
        holder.setText(R.id.tv_my_course_or_reserve_item_time, enrolDate);
        holder.setText(R.id.tv_my_course_or_reserve_item_desc, course.desc);
        TextView tagView = holder.getView(R.id.tv_my_course_or_reserve_item_tag);
        // The tag's background must be a GradientDrawable, or this cast throws ClassCastException.
        GradientDrawable bg = (GradientDrawable) tagView.getBackground();
        // Assumes a non-negative typeId; for example typeId 6 gives index 2, the third color, and
        // typeId 4 wraps back to the first.
        int colorIndex = course.typeId % 4;
        bg.setColor(tagColors[colorIndex]);
        tagView.setText(course.typeName);
        String priceStr;
        // A price of zero or less shows the free label instead of a formatted amount.
        if (course.price > 0) {
            priceStr = mContext.getString(R.string.user_price_format_str, PriceFormatter.format(course.price));
        } else {
            priceStr = mContext.getString(R.string.user_free);
        }
        holder.setText(R.id.tv_my_course_or_reserve_item_price, priceStr);
        // The child click listener is registered on every row, even when the entry is then hidden;
        // setGone's second argument is visibility, so true shows the view and false makes it gone.
        holder.addOnClickListener(R.id.tv_my_course_or_reserve_item_complain);
        if (hideComplain) {
            holder.setGone(R.id.tv_my_course_or_reserve_item_complain, false);
        } else {
            // the complain entry is only offered in mode 5
            if (mode == 5) {
                holder.setGone(R.id.tv_my_course_or_reserve_item_complain, true);
            } else {
                holder.setGone(R.id.tv_my_course_or_reserve_item_complain, false);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, CourseEntity courseEntity) {
        bindCourse(holder, courseEntity);
    }
}
