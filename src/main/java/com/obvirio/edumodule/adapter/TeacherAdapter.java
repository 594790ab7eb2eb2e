/*
 * Binds teacher rows: a recommend tag, a rating, an avatar, the organisation name, a college and
 * education line, three counts with a coloured tail, and up to six round avatars of enrolled
 * students. The student avatars are new ImageViews added to a container that is emptied on every
 * bind, because row views are recycled.
 */
package com.obvirio.edumodule.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.widget.rattingbar.MaterialRatingBar;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.entity.TeacherEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Locale;

public class TeacherAdapter extends BaseQuickAdapter<TeacherEntity, BaseViewHolder> {

    public TeacherAdapter(List<TeacherEntity> datas) {
        super(R.layout.item_teacher, datas);
    }

    protected void bindTeacher(BaseViewHolder helper, TeacherEntity item) {
        if (item.isRecommend) {
            // With this library's BaseViewHolder, setGone(id, true) shows the view and false sets
            // it to GONE, so the tag is visible only for recommended teachers.
            helper.setGone(R.id.tv_teacher_item_hot_tag, true);
        } else {
            helper.setGone(R.id.tv_teacher_item_hot_tag, false);
        }
        MaterialRatingBar ratingBar = helper.getView(R.id.rating_teacher_item);
        // level is halved for the bar, so a level of 7 gives 3.5 stars.
        ratingBar.setRating(item.level * 1.0f / 2);

        ImageView picIv = helper.getView(R.id.iv_edu_teacher_item_avatar);
        ImageLoader.loadImage(mContext, item.avatar, picIv, R.drawable.ic_default_avatar);

        //机构名称
        helper.setText(R.id.tv_edu_teacher_item_name, item.orgName);

        StringBuilder builder = new StringBuilder();
        // Joins the non-empty parts with two spaces. If one is missing only the other shows, and
        // if both are missing the line is empty.
        if (!TextUtils.isEmpty(item.college)) {
            builder.append(item.college);
        }

        if (!TextUtils.isEmpty(item.education)) {
            if (builder.length() > 0) {
                builder.append("  ");
            }
            builder.append(item.education);
        }

        helper.setText(R.id.tv_edu_teacher_item_college_and_edu, builder);

        // One span object colours all three strings.
        ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorSecond));
        String stuCountStr = String.format(Locale.getDefault(), mContext.getString(R.string.edu_stu_count_format), item.studentNum);
        SpannableString stuCountSS = new SpannableString(stuCountStr);
        // Colours from character index 5 to the end, so setSpan needs the formatted string to be
        // at least that long. Exclusive-inclusive lets text appended at the end take the colour.
        stuCountSS.setSpan(span, 5, stuCountStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);


        String personCountStr = String.format(Locale.getDefault(), mContext.getString(R.string.edu_listener_num_format), item.listenerNum);
        SpannableString personCountSS = new SpannableString(personCountStr);
        personCountSS.setSpan(span, 5, personCountSS.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        String expStr = String.format(Locale.getDefault(), mContext.getString(R.string.edu_teacher_exp_year_format), item.expYear);
        SpannableString expSS = new SpannableString(expStr);
        // The experience string is coloured from index 6 instead of 5.
        expSS.setSpan(span, 6, expStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        helper.setText(R.id.tv_edu_teacher_item_stu_count, stuCountSS);
        helper.setText(R.id.tv_edu_teacher_item_person_count, personCountSS);
        helper.setText(R.id.tv_edu_teacher_item_exp, expSS);

        LinearLayout stuContainer = helper.getView(R.id.ll_home_teacher_item_stu_container);
        if (stuContainer.getChildCount() > 0) {
            stuContainer.removeAllViews();
        }

        // show at most six enrolled students' avatars
        int imgCount = 0;
        // A null list gives no student avatars; otherwise the count is capped at six, so 9
        // enrolled users show 6.
        if (item.enrolledUsers != null) {
            imgCount = item.enrolledUsers.size() <= 6 ? item.enrolledUsers.size() : 6;
        }

        for (int i = 0; i < imgCount; i++) {
            // Each avatar is 25 dp square with a 10 dp gap after it and is loaded as a circle.
            int childSize = ScreenUtils.dpToPx(25);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(childSize, childSize);
            layoutParams.rightMargin = ScreenUtils.dpToPx(10);
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(layoutParams);
            ImageLoader.loadCircleImage(mContext, item.enrolledUsers.get(i).studentPhoto, imageView, R.drawable.ic_default_avatar);

            stuContainer.addView(imageView);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, TeacherEntity item) {
        bindTeacher(helper, item);
    }
}
