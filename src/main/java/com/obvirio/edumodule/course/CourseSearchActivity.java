/*
 * Shows the course search screen and fills its flow layout with one toggleable chip for each entry
 * of the category string array. Each tap only flips that chip's checked state, and the selector
 * drawables restyle it.
 */
package com.obvirio.edumodule.course;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;

import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.widget.HorizontalFlowLayout;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.course.presenter.CourseSearchPresenter;

/**
 * description:课程搜索页面
 */
public class CourseSearchActivity extends ReloginActivity<CourseSearchPresenter> {

    private HorizontalFlowLayout flowLayout;

    /**
     * Each chip uses selectors keyed on checked state for its background and text colour, so
     * toggle() alone switches its look; nothing here reads which chips are checked.
     */
    private void initCategories() {
        final String[] itemStrings = getResources()
                .getStringArray(R.array.category);

        for (int i = 0; i < itemStrings.length; i++) {
            final CheckedTextView categoryView = new CheckedTextView(this);
            categoryView.setBackgroundResource(R.drawable.edu_selector_corner20_primary_f4f4f4);
            categoryView.setTextColor(getResources().getColorStateList(R.color.edu_selector_5e5e5e_white));
            categoryView.setTextSize(13);

            // Vertical padding of 2dp and horizontal padding of 12dp are converted to pixels once
            // per chip.
            final int paddingV = ScreenUtils.dpToPx(2);
            final int paddingH = ScreenUtils.dpToPx(12);
            categoryView.setPadding(paddingH, paddingV, paddingH, paddingV);

            categoryView.setGravity(Gravity.CENTER);
            categoryView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            categoryView.setText(itemStrings[i]);
            categoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    categoryView.toggle();
                }
            });
            flowLayout.addView(categoryView);
        }
    }

    @Override
    public CourseSearchPresenter getPresenter() {
        return new CourseSearchPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_search);
        // flowLayout must be assigned before initCategories, which adds the chips to it.
        flowLayout = (HorizontalFlowLayout) findViewById(R.id.hfl_course_search);
        initCategories();
    }
}
