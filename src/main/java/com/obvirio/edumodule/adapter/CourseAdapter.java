/*
 * Binds course entries to item_course rows. Each row gets a type tag and color bar tinted with the
 * accent color, and a recommend badge that shifts the title margin. Up to three enrolled students
 * are inflated from course_item_stu into a container. The row also shows the start–end date range,
 * feature text, price and purchase count. Rows are recycled, so every bind resets the badge
 * visibility, the title margin and the student container's children.
 */
package com.obvirio.edumodule.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvirio.common.util.DateUtils;
import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.PriceFormatter;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.entity.UserEntity;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.entity.CourseEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Locale;

public class CourseAdapter extends BaseQuickAdapter<CourseEntity, BaseViewHolder> {

    private int[] colors = {Color.RED, Color.CYAN, Color.GREEN};

    public CourseAdapter(List<CourseEntity> data) {
        super(R.layout.item_course, data);
    }

    protected void bindCourse(BaseViewHolder helper, CourseEntity item) {
        TextView tagTv = helper.getView(R.id.tv_course_item_tag);
        int color = mContext.getResources().getColor(R.color.colorPrimaryAccent);
        helper.setBackgroundColor(R.id.view_course_item_color_line, color);
        // The tag's background must be a GradientDrawable (a shape drawable); any other background
        // type makes this cast throw ClassCastException.
        GradientDrawable drawable = (GradientDrawable) tagTv.getBackground();
        drawable.setColor(color);
        tagTv.setText(item.typeName);

        ImageView recommendIv = helper.getView(R.id.iv_course_item_recommend);
        TextView titleTv = helper.getView(R.id.tv_course_item_title);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleTv.getLayoutParams();
        // Recommended courses show the badge and give the title a 15 dp left margin; others hide
        // the badge and use 19 dp. Setting the margin in both branches keeps a recycled row from
        // carrying over the last value.
        if (item.isReccommend) {
            recommendIv.setVisibility(View.VISIBLE);
            lp.leftMargin = ScreenUtils.dpToPx(15);
        } else {
            recommendIv.setVisibility(View.GONE);
            lp.leftMargin = ScreenUtils.dpToPx(19);
        }
        titleTv.setLayoutParams(lp);

        LinearLayout stuContainer = helper.getView(R.id.course_item_stu_container);
        // Clearing first stops a recycled row from keeping student views added for its previous
        // course.
        if (stuContainer.getChildCount() > 0) {
            stuContainer.removeAllViews();
        }
        List<UserEntity> students = item.users;
        // item.users must be non-null; an empty list leaves the container empty.
        if (!students.isEmpty()) {
            int size;
            // Caps the shown students at three: five users give size 3, two users give size 2.
            if (students.size() > 3) {
                size = 3;
            } else {
                size = students.size();
            }
            for (int i = 0; i < size; i++) {
                View stuItemView = LayoutInflater.from(mContext).inflate(R.layout.course_item_stu, stuContainer, false);
                ImageView stuAvatarIv = (ImageView) stuItemView.findViewById(R.id.iv_course_item_stu_avatar);
                TextView stuNameTv = (TextView) stuItemView.findViewById(R.id.tv_course_item_stu_name);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llp.rightMargin = ScreenUtils.dpToPx(8);
                // Every student view but the last gets an 8 dp right margin. The last is added
                // without params, so it keeps the layout params inflated from its XML. With three
                // students, indices 0 and 1 get the margin.
                if (!(i == size - 1)) {
                    stuContainer.addView(stuItemView, llp);
                } else {
                    stuContainer.addView(stuItemView);
                }

                UserEntity student = students.get(i);
                ImageLoader.loadAvatar(mContext, student.avatar, stuAvatarIv, R.drawable.ic_default_avatar);
                stuNameTv.setText(student.userName);
            }
        }

        helper.setText(R.id.tv_course_item_title, item.courseName);

        // Both dates use a year-month-day pattern with Chinese unit characters.
        // edu_course_date_during_format must accept two string arguments.
        String dateText = String.format(mContext.getString(R.string.edu_course_date_during_format), DateUtils.format(item.startDate, "yyyy年MM月dd日"), DateUtils.format(item.endDate, "yyyy年MM月dd日"));
        helper.setText(R.id.tv_course_item_date, dateText);

        helper.setText(R.id.tv_course_item_feature, item.feature);

        String priceText;
        // Exact float comparison: only a fee of exactly 0 shows the edu_free text; any other value
        // goes through PriceFormatter.
        if (item.enrolFee == 0f) {
            priceText = mContext.getString(R.string.edu_free);
        } else {
            priceText = String.format(Locale.getDefault(), mContext.getString(R.string.edu_price_format_str), PriceFormatter.format(item.enrolFee));
        }
        SpannableString priceSs = new SpannableString(priceText);
        // When the formatted price begins with the yen sign, that first character alone is shrunk
        // to 60% size; the free text is left unstyled.
        if (priceText.startsWith("¥")) {
            priceSs.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.tv_course_item_price, priceSs);

        // %d needs enrolCount to be an integral type; a count of 12 yields "12" followed by the
        // literal suffix.
        String stuCountText = String.format(Locale.getDefault(), "%d人购买", item.enrolCount);
        helper.setText(R.id.tv_course_item_count, stuCountText);

    }

    @Override
    protected void convert(BaseViewHolder helper, CourseEntity item) {
        bindCourse(helper, item);
    }
}
