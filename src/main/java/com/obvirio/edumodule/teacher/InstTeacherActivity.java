/*
 * Shows one teacher's profile, identified by an integer id passed in the launch intent. onCreate
 * reads that id, looks up the header and pager views and asks the presenter to load the teacher
 * with the user token. showTeacher then fills the header through bindInfo and builds the tabbed
 * pages through setupPager, using the views assigned in onCreate. launch and onCreate use the same
 * extra key, so the two must stay identical.
 */
package com.obvirio.edumodule.teacher;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.presenter.BasePresenterImpl;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.widget.FragmentViewPagerAdapter;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.course.TeacherOrInstCourseFragment;
import com.obvirio.edumodule.entity.TeacherEntity;
import com.obvirio.edumodule.teacher.presenter.InstTeacherDetailPresenter;

import java.util.ArrayList;
import java.util.List;

public class InstTeacherActivity extends ReloginActivity {
    private TextView nameText;
    private TextView nationalityText;
    private TextView expText;
    private TextView ethnicityText;
    private TextView eduText;
    private ImageView avatarView;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView toolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        toolbarTitle.setText(R.string.edu_teacher_introduction);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Copies the entity's fields into the header views. College and education are joined with two
     * spaces only when both are non-empty, so a teacher with just one of them shows it with no
     * leading or trailing gap.
     */
    private void bindInfo(TeacherEntity teacher) {
        nameText.setText(teacher.name);
        StringBuilder edu = new StringBuilder();
        if (!TextUtils.isEmpty(teacher.college)) edu.append(teacher.college);
        if (!TextUtils.isEmpty(teacher.education)) {
            if (edu.length() > 0) edu.append("  ");
            edu.append(teacher.education);
        }
        eduText.setText(edu);
        // The label prefix is always shown, even when nationality is empty, so the row never
        // becomes blank text.
        StringBuilder nationality = new StringBuilder("国籍：");
        if (!TextUtils.isEmpty(teacher.nationality)) nationality.append(teacher.nationality);
        nationalityText.setText(nationality);
        StringBuilder ethnicity = new StringBuilder("名族：");
        if (!TextUtils.isEmpty(teacher.ethnicity)) ethnicity.append(teacher.ethnicity);
        ethnicityText.setText(ethnicity);
        String year = getString(R.string.edu_teacher_exp_year_format_with_colon, teacher.expYear);
        // The coloured span runs from index 3 up to, but not including, the last character. For a
        // formatted string of length 8 that covers indices 3 to 6, leaving the first three
        // characters and the final one in the default colour.
        int yearNumEnd = year.length() - 1;
        int color = getResources().getColor(R.color.colorPrimaryAccent);
        ForegroundColorSpan yearSpan = new ForegroundColorSpan(color);
        SpannableString ss = new SpannableString(year);
        ss.setSpan(yearSpan, 3, yearNumEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        expText.setText(ss);
        ImageLoader.loadImage(this, teacher.avatar, avatarView, R.drawable.image_null_default);
    }

    public static final void launch(int teacherId) {
        ARouter.getInstance().build("/edu/instteacheractivity").withInt("_teacher_id", teacherId).navigation();
    }

    private void setupPager(TeacherEntity teacher) {
        List<Fragment> pages = new ArrayList<>();
        // The first two tabs are always present: the features page built from chara and the
        // teacher's course list. The honor page and its title are appended together only when
        // honor is non-empty, which keeps the page list and the title list the same length.
        pages.add(TeacherFeatureFragment.newInstance(teacher.chara));
        pages.add(TeacherOrInstCourseFragment.newInstance(teacher.id, "inst_teacher"));
        List<String> titles = new ArrayList<>();
        titles.add("教学特色");
        titles.add("课程");
        if (!TextUtils.isEmpty(teacher.honor)) {
            pages.add(TeacherFeatureFragment.newInstance(teacher.honor));
            titles.add("个人荣誉");
        }
        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), pages, titles);
        viewPager.setAdapter(adapter);
        // The tab layout is linked only after the adapter is set, so its tabs are built from the
        // adapter that now holds the pages and titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    public void showTeacher(TeacherEntity teacher) {
        bindInfo(teacher);
        setupPager(teacher);
    }

    @Override
    public BasePresenterImpl getPresenter() {
        // Returns a new presenter from createPresenter on every call rather than a cached one.
        return createPresenter();
    }

    public InstTeacherDetailPresenter createPresenter() {
        return new InstTeacherDetailPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inst_teacher);
        initToolbar();
        // A missing extra yields -1. In that case a toast is shown and onCreate returns before any
        // view lookup or load request, leaving only the toolbar wired.
        int instId = getIntent().getIntExtra("_teacher_id", -1);
        if (instId == -1) {
            ToastUtils.showShortToast(getString(R.string.intent_data_transfer_error));
            return;
        }
        // The header and pager views are assigned here, before the load request is sent, so that
        // showTeacher has views to fill.
        nameText = (TextView) findViewById(R.id.tv_inst_teacher_detail_name);
        eduText = (TextView) findViewById(R.id.tv_inst_teacher_detail_edu);
        nationalityText = (TextView) findViewById(R.id.tv_inst_teacher_detail_nationality);
        ethnicityText = (TextView) findViewById(R.id.tv_inst_teacher_detail_ethnicity);
        expText = (TextView) findViewById(R.id.tv_inst_teacher_detail_exp);
        avatarView = (ImageView) findViewById(R.id.iv_inst_teacher_detail_avatar);
        tabLayout = (TabLayout) findViewById(R.id.tab_inst_teacher_detail);
        viewPager = (ViewPager) findViewById(R.id.vp_inst_teacher_detail);
        ((InstTeacherDetailPresenter) presenter).loadInstTeacher(getUserToken(), instId);
    }
}
