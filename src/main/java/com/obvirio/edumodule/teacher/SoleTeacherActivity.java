/*
 * Shows one teacher's detail screen, reached through a route that carries the teacher id as an int
 * extra. onCreate reads the id, finds the views and asks the presenter to load the teacher. The
 * presenter answers through showTeacher, which stores the entity in a shared field and builds the
 * header and the tabs. Taps on the header and on a popup menu opened from the toolbar either open
 * other screens or ask the presenter to collect, follow or like. The matching success callbacks
 * then update both the stored entity and the visible text. The stored teacher is null until the
 * first load returns, so many actions check it before use.
 */
package com.obvirio.edumodule.teacher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.entity.BaseUserEntity;
import com.obvirio.common.router.UserRouter;
import com.obvirio.common.router.WebRouter;
import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.ImageUrlUtils;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.common.widget.FragmentViewPagerAdapter;
import com.obvirio.common.widget.rattingbar.MaterialRatingBar;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.course.TeacherOrInstCourseFragment;
import com.obvirio.edumodule.entity.TeacherEntity;
import com.obvirio.edumodule.social.UserInfoActivity;
import com.obvirio.edumodule.teacher.presenter.TeacherDetailPresenter;
import com.obvirio.share.ShareDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 名师详情.
 */

public class SoleTeacherActivity extends ReloginActivity<TeacherDetailPresenter> implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Built on the first toolbar menu tap. collectionView and followView live inside it and stay
     * null until then.
     */
    private PopupWindow popupMenu;
    private TextView collectionView;
    private TextView followView;

    /**
     * Read from the launching intent. Share, chat, reserve, community and reload use this id,
     * while collect, follow and like use the loaded entity's id.
     */
    private int teacherId;
    private TextView nameView;
    private TextView twitterView;
    private TextView addressView;
    private MaterialRatingBar ratingView;
    private ImageView avatarView;
    private TextView likeCountView;
    private ImageView callView;
    private TextView toDescView;
    private TextView contactView;
    private TextView reserveView;

    private Toolbar toolbar;

    /**
     * Set by bindTeacher and null until the presenter's first result. The success callbacks change
     * its flags and like count in place.
     */
    private TeacherEntity teacher;


    /**
     * Starts this screen through the router. The extra key must match the one read in onCreate, or
     * the screen shows an error toast and loads nothing.
     */
    public static final void openTeacherDetail(int teacherId) {
        ARouter.getInstance().build("/edu/teacherdetailactivity").withInt("_teacher_id", teacherId).navigation();
    }

    /**
     * 根据名师id获取认证老师详情信息.
     */
    public void showTeacher(TeacherEntity teacher) {
        // bindTeacher must run first, because initTabs reads the stored field that it sets.
        bindTeacher(teacher);
        initTabs(teacher);
    }

    /**
     * 绑定名师信息.
     *
     * @param teacher 名师信息.
     */
    private void bindTeacher(TeacherEntity teacher) {
        this.teacher = teacher;
        updateCollectionText(teacher.collected);
        updateFollowText(teacher.isFollowed);
        likeCountView.setText(String.valueOf(teacher.likeNum));
        likeCountView.setSelected(teacher.thumb);
        nameView.setText(teacher.name);
        // level is halved for the rating bar, so a level of 7 shows 3.5 stars.
        ratingView.setRating(((float) teacher.level) * 1.0f / 2);
        twitterView.setText(teacher.twitter);
        addressView.setText(teacher.address);
        ImageLoader.loadImage(this, teacher.pic, avatarView, R.drawable.image_null_default);

        // The call button is hidden when there is no phone number, matching the check in the click
        // handler.
        if (TextUtils.isEmpty(teacher.tel)) {
            callView.setVisibility(View.GONE);
        } else {
            callView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化特色Tabs.
     *
     * @param teacher 名师信息.
     */
    private void initTabs(TeacherEntity teacher) {
        List<Fragment> fragments = new ArrayList<>();
        // chara and honor are read from the stored field, which bindTeacher has just set to this
        // same entity.
        fragments.add(TeacherFeatureFragment.newInstance(this.teacher.chara));
        fragments.add(TeacherOrInstCourseFragment.newInstance(teacher.id, "teacher"));

        List<String> titles = new ArrayList<>();
        titles.add("教学特色");
        titles.add("课程");
        // The honor tab is added only when honor text exists, so there are two or three tabs.
        // Titles are added in the same order as fragments so their indexes line up.
        if (!TextUtils.isEmpty(teacher.honor)){
            fragments.add(TeacherFeatureFragment.newInstance(this.teacher.honor));
            titles.add("个人荣誉");
        }

        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 更新收藏按钮文本.
     *
     * @param isCollected 是否已收藏.
     */
    private void updateCollectionText(boolean isCollected) {
        // Closes the popup so the user sees the result of a collect toggle.
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
        // Null until togglePopupMenu inflates the popup. In that case the label is set there from
        // the stored teacher instead.
        if (collectionView != null) {
            if (isCollected) {
                collectionView.setText(R.string.edu_uncollecte_it);
            } else {
                collectionView.setText(R.string.edu_collection_teacher);
            }
        }
    }

    /**
     * 更新关注按钮文本.
     *
     * @param isFollowed 是否已关注.
     */
    private void updateFollowText(boolean isFollowed) {
        // Same as the collection text: the popup is closed, and the label is skipped until the
        // popup exists.
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
        if (followView != null) {
            if (isFollowed) {
                followView.setText(R.string.edu_unfollow_it);
            } else {
                followView.setText(R.string.edu_follow_teacher);
            }
        }
    }

    /**
     * 初始化Toolbar.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.tool_bar);
        TextView titleView = findViewById(R.id.tv_toolbar_title);
        titleView.setText(R.string.edu_sole_introduction);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Any item of this menu opens or closes the popup.
        toolbar.inflateMenu(R.menu.inst_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                togglePopupMenu();
                return false;
            }
        });
    }

    /**
     * 给相关控件绑定事件.
     */
    private void bindClickListeners() {
        // Popup items are bound separately in togglePopupMenu, because their views do not exist
        // until the popup is built.
        reserveView.setOnClickListener(this);
        contactView.setOnClickListener(this);
        likeCountView.setOnClickListener(this);
        callView.setOnClickListener(this);
        toDescView.setOnClickListener(this);
        addressView.setOnClickListener(this);
    }

    /**
     * 打开或关闭气泡更多菜单.
     */
    private void togglePopupMenu() {
        if (popupMenu == null) {
            // Inflated without a parent, which is what the lint suppression covers. The
            // PopupWindow below sets its own size.
            @SuppressLint("InflateParams") View popupView = LayoutInflater.from(this).inflate(R.layout.inst_popup_menu, null);
            TextView shareView = popupView.findViewById(R.id.tv_menu_share);
            followView = popupView.findViewById(R.id.tv_menu_follow);
            collectionView = popupView.findViewById(R.id.tv_menu_collection);
            TextView communityView = popupView.findViewById(R.id.tv_menu_community);

            // Labels are synced from the loaded teacher here, because earlier update calls found
            // these views null.
            if (teacher != null) {
                updateFollowText(teacher.isFollowed);
                updateCollectionText(teacher.collected);
            }

            shareView.setOnClickListener(this);
            followView.setOnClickListener(this);
            collectionView.setOnClickListener(this);
            communityView.setOnClickListener(this);

            popupMenu = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Focusable plus outside-touchable lets a tap outside the popup or the back key
            // dismiss it.
            popupMenu.setFocusable(true);
            popupMenu.setOutsideTouchable(true);
            // Elevation is applied only above API 21.
            if (Build.VERSION.SDK_INT > 21) {
                popupMenu.setElevation(ScreenUtils.dpToPx(8));
            }
        }
        if (popupMenu.isShowing()) {
            popupMenu.dismiss();
        } else {
            // Places the popup 150 dp in from the right edge of the screen. For example, on a 1080
            // px screen where 150 dp is 450 px, xOff is 630.
            int xOff = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(150);
            popupMenu.showAsDropDown(toolbar, xOff, 0);
        }
    }

    /**
     * 切换收藏状态.
     */
    private void toggleCollect() {
        if (teacher != null) {
            if (UserPrefs.isLogin()) {
                // Sends the negation of the current flag, so a collected teacher gets uncollected.
                // The local flag changes only in onCollectSuccess.
                presenter.collect(getUserToken(), teacher.id, !teacher.collected);
            } else {
                // When not logged in, the user goes to login instead of the request being sent.
                UserRouter.navigateToLogin(false);
            }
        }
    }

    /**
     * 切换关注状态.
     */
    private void toggleFollow() {
        if (teacher != null) {
            if (UserPrefs.isLogin()) {
                // Same pattern as collect: request the opposite state, and change the local flag
                // only on success.
                presenter.follow(getUserToken(), teacher.id, !teacher.isFollowed);
            } else {
                UserRouter.navigateToLogin(false);
            }
        }
    }

    /**
     * 点赞.
     */
    private void likeTeacher() {
        if (teacher != null) {
            if (UserPrefs.isLogin()) {
                // Always sends true, and the local count rises only in onLikeSuccess.
                presenter.like(getUserToken(), teacher.id, true);
            } else {
                UserRouter.navigateToLogin(false);
            }

        }
    }

    /**
     * 分享名师.
     */
    private void shareTeacher() {
        if (teacher == null) {
            return;
        }
        // Shares using the intent's teacher id, the description text and the avatar URL.
        ShareDialog shareDialog = new ShareDialog.ShareBuilder(SoleTeacherActivity.this)
                .setTargetId(teacherId)
                .setType("teacher")
                .setContent(teacher.description)
                .setPicUrl(teacher.pic)
                .build();
        shareDialog.show();
        // The callback is attached after show. Only result code 1 closes the popup menu.
        shareDialog.setCallback(new ShareDialog.ShareCallback() {
            @Override
            public void onShareResult(int resultCode) {
                if (resultCode == 1) {
                    if (popupMenu != null) {
                        popupMenu.dismiss();
                    }
                }
            }
        });
    }

    private void openCommunity() {
        // Request code 1000 is matched in onActivityResult to reload the teacher after an OK
        // result.
        UserInfoActivity.launch(teacherId, this, 1000);
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
    }

    @Override
    public TeacherDetailPresenter getPresenter() {
        // Returns a fresh presenter on each call.
        return createPresenter();
    }

    public TeacherDetailPresenter createPresenter() {
        return new TeacherDetailPresenter();
    }

    /**
     * Called by the presenter after a collect request succeeds. Storing the new flag makes the
     * next toggle send its opposite.
     */
    public void onCollectSuccess(boolean collect) {
        ToastUtils.showShortToast(getString(R.string.edu_successful_opreation));
        teacher.collected = collect;
        updateCollectionText(collect);
    }

    /**
     * 点赞成功.
     */
    public void onLikeSuccess() {
        ToastUtils.showShortToast(getString(R.string.edu_successful_opreation));
        // Bumps the count locally instead of reloading (for example, 12 becomes 13) and marks the
        // like view selected.
        teacher.likeNum++;
        teacher.thumb = true;
        likeCountView.setText(String.valueOf(teacher.likeNum));
        likeCountView.setSelected(teacher.thumb);
    }

    /**
     * Mirrors onCollectSuccess for the follow flag.
     */
    public void onFollowSuccess(boolean follow) {
        ToastUtils.showShortToast(getString(R.string.edu_successful_opreation));
        teacher.isFollowed = follow;
        updateFollowText(follow);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the teacher so the screen reflects changes made on the community screen opened
        // with the same request code.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            presenter.loadTeacher(getUserToken(), teacherId);
        }
    }

    @Override
    public void onClick(View v) {
        // Header views and popup items all share this listener, so the action is chosen by view
        // id.
        int id = v.getId();
        if (id == R.id.tv_teacher_detail_reserve) {
            ReserveActivity.launch(teacherId);
        } else if (id == R.id.tv_teacher_detail_contact) {
            if (teacher != null) {
                // Builds a chat user from the teacher. The account becomes the login name, and the
                // display name fills both the nick and real name.
                BaseUserEntity userEntity = new BaseUserEntity();
                userEntity.id = teacherId;
                userEntity.name = teacher.account;
                userEntity.avatar = teacher.pic;
                userEntity.tel = teacher.tel;
                userEntity.nickName = teacher.name;
                userEntity.realName = teacher.name;
                UserRouter.navigateToChat(userEntity);
            }
        } else if (id == R.id.tv_menu_collection) {
            toggleCollect();
        } else if (id == R.id.tv_menu_share) {
            shareTeacher();
        } else if (id == R.id.tv_menu_follow) {
            toggleFollow();
        } else if (id == R.id.tv_menu_community) {
            openCommunity();
        } else if (id == R.id.tv_teacher_detail_like_count) {
            likeTeacher();
        } else if (id == R.id.iv_teacher_contact_by_call) {
            if (teacher != null && !TextUtils.isEmpty(teacher.tel)) {
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + teacher.tel);
                intent.setData(data);
                startActivity(intent);
            }
        } else if (id == R.id.tv_teacher_detail_to_desc) {
            if (teacher != null) {
                WebRouter.navigateToRichText(getString(R.string.edu_teacher_detail), teacher.description);
            }
        } else if (id == R.id.tv_teacher_detail_address) {
            if (teacher != null) {
                double startLatitude = ImageUrlUtils.getLatitude();
                double startLongitude = ImageUrlUtils.getLongitude();
                // A value of 1000 for either of the user's coordinates is treated as unavailable
                // and stops with a toast.
                if (startLatitude == 1000 || startLongitude == 1000) {
                    ToastUtils.showShortToast(getString(R.string.edu_cannot_get_latlng_no_navigation_service));
                    return;
                }

                // Applies the same 1000 check to the teacher's stored position.
                if (teacher.lat == 1000 || teacher.lng == 1000) {
                    ToastUtils.showShortToast(getString(R.string.edu_teacher_no_latlng_without_navigation_service));
                    return;
                }
                // 打开高德地图
                Uri uri = Uri.parse(String.format(Locale.US, "http://uri.amap.com/navigation?from=%1$f,%2$f,起始位置&to=%3$f,%4$f,终点位置&policy=1&src=mypage&coordinate=gaode&callnative=0", startLongitude, startLatitude, teacher.lng, teacher.lat));
                // The URL above puts longitude before latitude for both ends. Locale.US keeps a
                // dot as the decimal mark in the formatted numbers, and the view intent hands the
                // link to whatever app handles it.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sole_teacher);
        initToolbar();

        // -1 marks a missing extra.
        teacherId = getIntent().getIntExtra("_teacher_id", -1);
        // On a missing id, only the toolbar is set up. The other views are not looked up, no
        // listeners are bound and nothing loads.
        if (teacherId == -1) {
            ToastUtils.showShortToast(getString(R.string.intent_data_transfer_error));
            return;
        }

        reserveView = findViewById(R.id.tv_teacher_detail_reserve);
        contactView = findViewById(R.id.tv_teacher_detail_contact);
        tabLayout = findViewById(R.id.tab_teacher_detail);
        viewPager = findViewById(R.id.vp_teacher_detail);

        nameView = findViewById(R.id.tv_teacher_detail_name);
        twitterView = findViewById(R.id.tv_teacher_detail_twitter);
        addressView = findViewById(R.id.tv_teacher_detail_address);
        ratingView = findViewById(R.id.rating_teacher_detail);
        avatarView = findViewById(R.id.iv_teacher_detail_avatar);
        likeCountView = findViewById(R.id.tv_teacher_detail_like_count);
        callView = findViewById(R.id.iv_teacher_contact_by_call);
        toDescView = findViewById(R.id.tv_teacher_detail_to_desc);

        bindClickListeners();

        // The presenter answers through showTeacher.
        presenter.loadTeacher(getUserToken(), teacherId);
    }
}
