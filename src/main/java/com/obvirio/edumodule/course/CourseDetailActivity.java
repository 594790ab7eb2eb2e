/*
 * Shows the details of one course. It reads a course id from the launching intent, asks the
 * presenter to load the course, and fills the banner, title, rating, dates, price, student
 * avatars, HTML description, teacher card and comment list when the presenter calls showCourse.
 * Taps route to other screens or to presenter calls. Their results return through
 * onActivityResult: code 1000 is comment detail, 1001 is posting or listing comments, and 10002 is
 * enrollment info. The course field stays null until showCourse runs, and selectedCommentPosition
 * is shared by the like and comment-detail flows to find the row to update.
 */
package com.obvirio.edumodule.course;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.comment.CommentModel;
import com.obvirio.comment.entity.Comment;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.entity.OrderPostInfoEntity;
import com.obvirio.common.entity.UserEntity;
import com.obvirio.common.router.UserRouter;
import com.obvirio.common.router.WebRouter;
import com.obvirio.common.util.DateUtils;
import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.PriceFormatter;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.util.StatusBarUtils;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.common.widget.banner.BannerView;
import com.obvirio.common.widget.rattingbar.MaterialRatingBar;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.adapter.BannerAdapter;
import com.obvirio.edumodule.adapter.CommentAdapter;
import com.obvirio.edumodule.course.presenter.CourseDetailPresenter;
import com.obvirio.edumodule.entity.CourseEntity;
import com.obvirio.edumodule.entity.PaySignEntity;
import com.obvirio.edumodule.general.CommentDetailActivity;
import com.obvirio.edumodule.general.CommentListActivity;
import com.obvirio.edumodule.teacher.InstTeacherActivity;
import com.obvirio.edumodule.teacher.SoleTeacherActivity;
import com.obvirio.edumodule.widget.RoundBackgroundColorSpan;
import com.obvirio.share.ShareDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * description:课程详情页面
 */
@Route(path = "/edu/coursedetailactivity")
public class CourseDetailActivity extends ReloginActivity<CourseDetailPresenter>
        implements View.OnClickListener {

    /**
     * Read from the "_course_id" intent extra in onCreate; -1 means the extra was absent.
     */
    private int courseId;

    private  LinearLayout studentAvatarLayout;

    private  ImageView teacherAvatar;
    private  ImageView collectionIcon;
    private  ImageView postCommentButton;

    private  TextView addressView;
    private  TextView nameView;
    private  TextView dateView;
    private  TextView priceView;
    private  TextView studentCountView;
    private  TextView emptyDescView;
    private  TextView teacherName;
    private  TextView teacherSchool;
    private  TextView teacherDetailButton;
    private  TextView commentMoreButton;

    private  Button enrollButton;
    private  Button listenButton;

    private  MaterialRatingBar ratingBar;
    private  MaterialRatingBar teacherRating;

    private  WebView contentWeb;
    private  WebView teacherDescWeb;

    private  RecyclerView commentList;
    /**
     * Null until showCourse binds it; onClick and enroll return early while it is null, and later
     * callbacks write collection state and comments into it.
     */
    private  CourseEntity course;

    private  CommentAdapter commentAdapter;
    private  BannerView banner;

    //当前评论所在位置
    private  int selectedCommentPosition = -1;
    /**
     * Never reassigned here, so the comment detail screen, the comment list screen and every
     * reload all use the course comment type.
     */
    private CommentModel.CommentType commentType = CommentModel.CommentType.COURSE;

    @SuppressLint("SetJavaScriptEnabled")
    private void loadHtmlContent(WebView webView, String content) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setTextZoom(80);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Despite the variable name, this holds the HTML page text, not JSON.
        String json = "<html><header><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" /><style type=\"text/css\"> img {max-width:100%;height:auto;text-align:center;}</style></header><body>" + content + "</body></html>";

        webView.loadDataWithBaseURL(null, json, "text/html", "UTF-8", null);
    }

    /**
     * Stores the course first, so later callbacks such as showComments and onCollectionChanged can
     * write into it, then fills every course section and finally the teacher card.
     */
    private void bindCourse(CourseEntity course) {
        this.course = course;

        loadBanner(course.pic);

        // The title is followed by two spaces, and then the type name is appended; start and end
        // mark only the type name, so the rounded-background span and the 0.6 size span cover just
        // that label.
        SpannableStringBuilder builder = new SpannableStringBuilder(course.courseName).append("  ");
        RoundBackgroundColorSpan backgroundColorSpan = new RoundBackgroundColorSpan(getResources().getColor(R.color.colorPrimaryAccent),
                15,
                getResources().getColor(R.color.white));
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);
        int start = builder.length();
        builder.append(course.typeName);
        int end = builder.length();
        builder.setSpan(backgroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameView.setText(builder);

        addressView.setText(course.address);
        // The course level is halved for the star bar, so a level of 7 shows 3.5 stars.
        float rating = (float) course.level * 1.0f / 2;
        ratingBar.setRating(rating);

        final String startStr = DateUtils.format(course.startDate, "yyyy年MM月dd日");
        final String endStr = DateUtils.format(course.endDate, "yyyy年MM月dd日");
        String dataStr = String.format(Locale.getDefault(), getString(R.string.edu_course_date_during_format), startStr, endStr);
        if (!TextUtils.isEmpty(dataStr)) {
            dateView.setText(dataStr);
        }

        // Any fee above zero is formatted as a price; a fee of zero or below shows the free label
        // instead.
        String priceStr = course.enrolFee > 0 ?
                String.format(Locale.getDefault(), getString(R.string.edu_price_format_str),
                        PriceFormatter.format(course.enrolFee))
                :
                getString(R.string.edu_free);
        priceView.setText(priceStr);

        showStudentAvatars(course.users);

        String leftStr = String.format(Locale.getDefault(), getString(R.string.edu_cousre_detail_left_num_format), course.leftNumber);
        String enrolStr = String.format(Locale.getDefault(), getString(R.string.edu_course_detail_enrolled_count_format), course.enrolCount);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorSecond));
        SpannableStringBuilder countBuilder = new SpannableStringBuilder(leftStr).append(enrolStr);
        // The colour span runs from the end of the remaining-places text to four characters before
        // the end of the combined text. So the enrolled-count part is coloured except its last
        // four characters, and rewording that string resource changes what gets coloured.
        countBuilder.setSpan(foregroundColorSpan, leftStr.length(), countBuilder.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        studentCountView.setText(countBuilder);

        loadHtmlContent(contentWeb, course.content);

        bindTeacher(course);

        // The trial-listen button is enabled only when a link exists; onClick checks the link
        // again before opening it.
        listenButton.setEnabled(!TextUtils.isEmpty(course.tempListenLink));
    }

    /**
     * Splits a comma-separated URL list into banner pages. An empty or null value becomes one
     * empty entry, so the adapter still gets one page. One page turns looping off; more pages loop
     * and turn every 3000 ms, so "a,b" gives two looping pages.
     */
    private void loadBanner(String urls) {
        String[] urlArray = TextUtils.isEmpty(urls) ? new String[]{""} : urls.split(",");

        List<String> imgUrls = Arrays.asList(urlArray);
        BannerAdapter adapter = new BannerAdapter(imgUrls);
        if (imgUrls.size() == 1) {
            banner.setLoopEnable(false).setAdapter(adapter);
        } else {
            banner.setLoopEnable(true).setAdapter(adapter).startTurning(3000);
        }
    }

    /**
     * When the row already holds more than two children, every child is removed, including any
     * from the layout; otherwise the new avatars are appended after what is there. At most four
     * users are shown, each as a 30dp square with a 10dp right margin and the default avatar as
     * the placeholder.
     */
    private void showStudentAvatars(List<UserEntity> user) {
        if (studentAvatarLayout.getChildCount() > 2) {
            studentAvatarLayout.removeAllViews();
        }
        int size = user.size() > 4 ? 4 : user.size();
        for (int i = 0; i < size; i++) {
            int width = ScreenUtils.dpToPx(30);
            ImageView icon = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.rightMargin = ScreenUtils.dpToPx(10);
            ImageLoader.loadImage(this, user.get(i).avatar, icon, R.drawable.ic_default_avatar);
            studentAvatarLayout.addView(icon, lp);
        }
    }

    public static final void openCourseDetail(int courseId) {
        ARouter.getInstance().build("/edu/coursedetailactivity")
                .withInt("_course_id", courseId)
                .navigation();
    }

    /**
     * The staff teacher takes precedence whenever its id is not -1, then the sole teacher; with
     * neither, the name, description and school all show the to-be-completed text. The school line
     * is the college, then two spaces, then the education. For example, an empty college with an
     * education value gives that value preceded by two spaces. An empty avatar string leaves the
     * loader to show the default avatar.
     */
    private void bindTeacher(CourseEntity course) {
        String nameStr = getString(R.string.edu_will_be_completed), avatarStr = "";
        String content;
        StringBuilder schoolbuilder = new StringBuilder();
        if (course.staffTeacherId != -1) {
            nameStr = course.staffTeacherName;
            content = TextUtils.isEmpty(course.staffTeacherDesc) ? getString(R.string.edu_will_be_completed)
                    : course.staffTeacherDesc;
            if (!TextUtils.isEmpty(course.staffTeacherCollege)) {
                schoolbuilder.append(course.staffTeacherCollege);
            }

            if (!TextUtils.isEmpty(course.staffTeacherEdu)) {
                schoolbuilder.append("  ").append(course.staffTeacherEdu);
            }
            avatarStr = !TextUtils.isEmpty(course.staffTeacherAvatar) ? course.staffTeacherAvatar : "";
        } else if (course.soleTeacherId != -1) {

            nameStr = course.soleTeacherName;
            content = TextUtils.isEmpty(course.soleTeacherDesc) ? getString(R.string.edu_will_be_completed)
                    : course.soleTeacherDesc;
            if (!TextUtils.isEmpty(course.soleTeacherCollege)) {
                schoolbuilder.append(course.soleTeacherCollege);
            }

            if (!TextUtils.isEmpty(course.soleTeacherEdu)) {
                schoolbuilder.append("  ").append(course.soleTeacherEdu);
            }
            avatarStr = !TextUtils.isEmpty(course.soleTeacherAvatar) ? course.soleTeacherAvatar : "";
        } else {
            //都没有则都显示未完善
            content = getString(R.string.edu_will_be_completed);
        }

        // Covers a teacher who has neither college nor education, as well as the no-teacher case.
        if (TextUtils.isEmpty(schoolbuilder)) {
            schoolbuilder.append(getString(R.string.edu_will_be_completed));
        }
        ImageLoader.loadImage(this, avatarStr, teacherAvatar, R.drawable.ic_default_avatar);
        teacherName.setText(nameStr);
        // The institution level is halved the same way as the course level.
        teacherRating.setRating((float) course.instLevel * 1.0f / 2);
        teacherSchool.setText(schoolbuilder);
        loadHtmlContent(teacherDescWeb, content);
    }

    /**
     * Records the row before the request, so onLikeSuccess can update that comment in place; a
     * logged-out user is sent to login instead.
     */
    private void likeComment(int position) {
        if (UserPrefs.isLogin()) {
            selectedCommentPosition = position;
            presenter.voteComment(getUserToken(),
                    commentAdapter.getData().get(position).id, true);
        } else {
            UserRouter.navigateToLogin(false);
        }
    }

    /**
     * 设置点击事件监听
     */
    private void setListeners() {
        enrollButton.setOnClickListener(this);
        postCommentButton.setOnClickListener(this);
        teacherDetailButton.setOnClickListener(this);
        collectionIcon.setOnClickListener(this);
        commentMoreButton.setOnClickListener(this);
        listenButton.setOnClickListener(this);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_course_detail);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Only the share item triggers an action; the listener returns false for every item.
        toolbar.inflateMenu(R.menu.edu_share_black);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.share_black)
                    share();
                return false;
            }
        });
    }

    /**
     * 初始化评论列表
     */
    private void initCommentList() {
        // The adapter starts with no data. The empty view's description text is kept in
        // emptyDescView so showComments can later set the no-comment message.
        commentAdapter = new CommentAdapter(null);
        commentList.setLayoutManager(new LinearLayoutManager(CourseDetailActivity.this));
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, commentList, false);
        emptyDescView = (TextView) emptyView.findViewById(R.id.tv_empty_view_desc);
        commentAdapter.setEmptyView(emptyView);
        commentList.setHasFixedSize(true);
        commentList.setAdapter(commentAdapter);
        commentList.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Request code 1000 pairs with the onActivityResult branch that replaces this same
                // row with the edited comment.
                selectedCommentPosition = position;
                CommentDetailActivity.start(courseId, commentAdapter.getData().get(position),
                        commentType,
                        CourseDetailActivity.this,
                        1000);

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_comment_item_like_count) {
                    likeComment(position);
                }
            }
        });

    }

    private void share() {
        new ShareDialog.ShareBuilder(this)
                .setTargetId(courseId)
                .setType("course")
                .build().show();
    }

    /**
     * 切换收藏
     */
    private void toggleCollection() {
        // Asks for the opposite of the current collected state; onCollectionChanged then stores
        // the confirmed state. course is non-null here because onClick returns early otherwise.
        if (UserPrefs.isLogin()) {
            presenter.postReply(
                    getUserToken(),
                    courseId,
                    "course", !course.isCollected);
        } else {
            UserRouter.navigateToLogin(false);
        }
    }

    /**
     * 报名操作
     */
    private void enroll() {
        if (course == null) {
            return;
        }

        if (UserPrefs.isLogin()) {
            long today = Calendar.getInstance().getTimeInMillis();
            // An end date of zero or less counts as having no end. Otherwise it is compared with
            // the current time in milliseconds, and a past date shows the course-over toast
            // instead of opening the enrollment form.
            if (course.endDate > 0 && course.endDate < today) {
                ToastUtils.showShortToast(getString(R.string.edu_coure_has_been_over));
            } else {
                // Request code 10002 is handled in onActivityResult, which turns the entered info
                // into an order or a free enrollment.
                AddEnrollInfoActivity.start(this, 10002);
            }
        } else {
            UserRouter.navigateToLogin(false);
        }
    }

    /**
     * Presenter callback after loading; it binds the course before the comments because
     * showComments writes into course.
     */
    public void showCourse(CourseEntity course) {
        bindCourse(course);
        showComments(course.comments);
    }

    public void onEnrollSuccess(PaySignEntity paySign) {
        ToastUtils.showShortToast(getString(R.string.edu_enroll_success));

    }

    /**
     * Also reached after comment reloads. It replaces course.comments, so course must already be
     * bound. The empty-view text is set only for an empty list.
     */
    public void showComments(List<Comment> comments) {
        course.comments = comments;
        if (comments.isEmpty()) {
            emptyDescView.setText(R.string.edu_no_comment_data);
        }
        commentAdapter.setNewData(comments);
    }

    public void onCollectionChanged(boolean isCollected) {
        ToastUtils.showShortToast(getString(R.string.edu_successful_opreation));
        course.isCollected = isCollected;
        // The icon's selected state mirrors the collected flag.
        collectionIcon.setSelected(isCollected);
    }

    @Override
    public CourseDetailPresenter getPresenter() {
        return new CourseDetailPresenter();
    }

    /**
     * With a recorded row, that comment is marked as thumbed, its up count is incremented and only
     * that row is redrawn. Without one, the whole comment list is reloaded from the presenter.
     */
    public void onLikeSuccess() {
        ToastUtils.showShortToast(getString(R.string.edu_successful_opreation));

        if (selectedCommentPosition != -1) {
            Comment comment = commentAdapter.getData().get(selectedCommentPosition);
            comment.thumb = true;
            comment.up++;
            commentAdapter.notifyItemChanged(selectedCommentPosition);
        } else {
            presenter.loadComments(getUserToken(), courseId, commentType);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            // The edited comment comes back under "_main_comment" and replaces the row recorded
            // when the detail screen was opened.
            if (resultCode == RESULT_OK && selectedCommentPosition != -1 && data != null) {
                Comment comment = (Comment) data.getSerializableExtra("_main_comment");
                commentAdapter.getData().set(selectedCommentPosition, comment);
                commentAdapter.notifyItemChanged(selectedCommentPosition);
            }
        } else if (requestCode == 1001) {
            // Shared by the post-comment and comment-list screens: any successful result reloads
            // all comments.
            if (resultCode == RESULT_OK) {
                presenter.loadComments(getUserToken(), courseId, commentType);
            }
        } else if (requestCode == 10002) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    OrderPostInfoEntity info = (OrderPostInfoEntity) data.getSerializableExtra("_added_info");
                    if (info != null) {
                        // Goods id and type are set before either path, so both the paid order and
                        // the free request refer to this course.
                        info.goodsId = courseId;
                        info.goodsType = 1;
                        //跳转至购买处理
                        if (course.enrolFee > 0) {
                            // A paid course hands the info to the order-and-pay screen.
                            MakeOrderAndPayActivity.launch(info);
                        } else {//免费课程，直接发起报名请求
                            // A free course skips payment and requests enrollment directly with
                            // the contact details entered on the form.
                            presenter.requestPaySign(getUserToken(), courseId, -1, 1, info.tel, info.name, info.remark, null);
                        }
                        // Returning here skips the re-enter-info toast below, which is shown only
                        // for a successful result that lacks data or info.
                        return;
                    }
                }
                ToastUtils.showShortToast(getString(R.string.edu_pls_add_enroll_info_again));
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Every button is ignored until the course has been loaded and bound.
        if (course == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.btn_course_detail_enroll) {
            enroll();
        } else if (id == R.id.iv_course_detail_post_comment) {
            PostCourseCommentActivity.launch(course, this, 1001);
        } else if (id == R.id.iv_course_detail_collection) {
            toggleCollection();
        } else if (id == R.id.tv_course_detail_comment_more) {
            CommentListActivity.start(courseId, commentType, this, 1001);
        } else if (id == R.id.tv_course_detail_teacher_detail) {
            // Uses the same staff-before-sole precedence as bindTeacher; with neither teacher set,
            // the tap does nothing.
            if (course.staffTeacherId != -1) {
                InstTeacherActivity.launch(course.staffTeacherId);
            } else if (course.soleTeacherId != -1) {
                SoleTeacherActivity.openTeacherDetail(course.soleTeacherId);
            }
        } else if (id == R.id.btn_course_detail_listen) {
            if (!TextUtils.isEmpty(course.tempListenLink)) {
                WebRouter.navigateToWeb(getString(R.string.try_listening_free), course.tempListenLink);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTransparentStatusBar(this);
        setContentView(R.layout.activity_course_detail);
        initToolbar();
        // -1 is the missing-extra sentinel. Returning early leaves every view lookup, listener and
        // load undone, so the screen shows only its toolbar.
        courseId = getIntent().getIntExtra("_course_id", -1);
        if (courseId == -1) {
            ToastUtils.showShortToast(getString(R.string.intent_data_transfer_error));
            return;
        }

        banner = (BannerView) findViewById(R.id.banner_course_detail);
        nameView = (TextView) findViewById(R.id.tv_course_detail_name);
        ratingBar = (MaterialRatingBar) findViewById(R.id.rating_course_detail);
        dateView = (TextView) findViewById(R.id.tv_course_detail_date);
        priceView = (TextView) findViewById(R.id.tv_course_detail_price);

        studentAvatarLayout = (LinearLayout) findViewById(R.id.ll_course_detail_stu_avatar);
        studentCountView = (TextView) findViewById(R.id.tv_course_detail_count);
        contentWeb = (WebView) findViewById(R.id.web_course_detail);
        addressView = (TextView) findViewById(R.id.tv_course_detail_address);
        teacherAvatar = (ImageView) findViewById(R.id.iv_course_detail_teacher_avatar);
        teacherName = (TextView) findViewById(R.id.tv_course_detail_teacher_name);
        teacherRating = (MaterialRatingBar) findViewById(R.id.rating_course_detail_teacher);
        teacherSchool = (TextView) findViewById(R.id.tv_course_detail_teacher_school);
        teacherDetailButton = (TextView) findViewById(R.id.tv_course_detail_teacher_detail);
        teacherDescWeb = (WebView) findViewById(R.id.web_course_detail_teacher_desc);
        commentList = (RecyclerView) findViewById(R.id.rv_course_detail_comment);

        commentMoreButton = (TextView) findViewById(R.id.tv_course_detail_comment_more);
        collectionIcon = (ImageView) findViewById(R.id.iv_course_detail_collection);
        enrollButton = (Button) findViewById(R.id.btn_course_detail_enroll);
        postCommentButton = (ImageView) findViewById(R.id.iv_course_detail_post_comment);
        listenButton = (Button) findViewById(R.id.btn_course_detail_listen);
        // Listeners are attached only after every view is looked up, because setListeners
        // dereferences each button.
        setListeners();

        // Initialised before the load starts, because showComments needs commentAdapter and
        // emptyDescView to exist.
        initCommentList();

        presenter.loadCourseDetail(getUserToken(), courseId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the course description web view is destroyed here; it is null when onCreate
        // returned early on a missing id.
        if (contentWeb != null) {
            contentWeb.destroy();
        }
    }
}
