/*
 * BaseQuickAdapter calls convert for each bound row, and convert passes the row to bindCourse,
 * which fills the views of item_teacher_and_inst_course from one CourseEntity. The text goes
 * through string resources and the default locale, the price goes through PriceFormatter, and the
 * cover goes through ImageLoader with image_null_default as its drawable argument.
 */
package com.obvirio.edumodule.adapter;

import android.widget.ImageView;

import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.PriceFormatter;
import com.obvirio.common.widget.rattingbar.MaterialRatingBar;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.entity.CourseEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Locale;

/**
 * Binds one course row: cover, name, enrolment count, price or a free label, star rating and
 * feature text.
 */
public class TeacherOrInstCourseAdapter extends BaseQuickAdapter<CourseEntity, BaseViewHolder> {

    public TeacherOrInstCourseAdapter(List<CourseEntity> data) {
        super(R.layout.item_teacher_and_inst_course, data);
    }

    protected void bindCourse(BaseViewHolder helper, CourseEntity item) {
        ImageView picIv = helper.getView(R.id.iv_teacher_detail_course_item_pic);
        ImageLoader.loadImage(mContext, item.pic, picIv, R.drawable.image_null_default);

        helper.setText(R.id.tv_teacher_detail_course_item_name, item.courseName);
        // The enrolment count is formatted with the default locale into the
        // edu_course_stu_count_format resource.
        String stuCountStr = String.format(Locale.getDefault(), mContext.getString(R.string.edu_course_stu_count_format), item.enrolCount);
        helper.setText(R.id.tv_teacher_detail_course_item_stu_count, stuCountStr);

        String priceStr;
        // Only a fee of exactly 0 shows the free label; any other value, negative included, goes
        // through the price format.
        if (item.enrolFee == 0) {
            priceStr = mContext.getString(R.string.edu_free);
        } else {
            // PriceFormatter's text for the fee is placed into the edu_price_format_str resource.
            priceStr = String.format(Locale.getDefault(), mContext.getString(R.string.edu_price_format_str), PriceFormatter.format(item.enrolFee));
        }
        // After the price, the rating bar is set to half of level, so a level of 7 shows 3.5
        // stars.
        helper.setText(R.id.tv_course_detail_teacher_course_item_price, priceStr);
        ((MaterialRatingBar) helper.getView(R.id.rating_teacher_detail_course_item)).setRating(item.level * 1.0f / 2);
        helper.setText(R.id.tv_teacher_detail_course_item_desc, item.feature);
    }


    @Override
    protected void convert(BaseViewHolder helper, CourseEntity item) {
        bindCourse(helper, item);
    }
}
