/*
 * Shows the signed-in user's profile summary and links to the user's sub-screens. The summary
 * covers nickname, avatar, points, comment, collection and message counts, up to three course
 * tiles and the newest community post. createView inflates one root view and keeps it, and
 * onViewCreated binds the child views only on that first inflation. On each resume the fragment
 * either asks PersonalInfoPresenter to load data, when the user is logged in and a reload is
 * pending, or redraws the header from UserPrefs through refreshLoginState. showPersonalInfo takes
 * a loaded PersonalInfoEntity, hands its parts to showUserInfo, showCourses and showCommunity, and
 * clears needsReload; showUserInfo also writes the profile into UserPrefs. onClick sends each
 * tapped view to its screen by id, and the task screen's result updates the point text.
 */
package com.obvirio.usermodule.general;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginFragment;
import com.obvirio.common.router.EduRouter;
import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.account.LoginActivity;
import com.obvirio.usermodule.complain.MyComplainActivity;
import com.obvirio.usermodule.edu.MyActOrContestActivity;
import com.obvirio.usermodule.edu.MyCourseActivity;
import com.obvirio.usermodule.edu.MyReserveActivity;
import com.obvirio.usermodule.edu.MyVideoActivity;
import com.obvirio.usermodule.entity.CommunityEntity;
import com.obvirio.usermodule.entity.CourseEntity;
import com.obvirio.usermodule.entity.FavoCategoryEntity;
import com.obvirio.usermodule.entity.PersonalInfoEntity;
import com.obvirio.usermodule.entity.UserInfoEntity;
import com.obvirio.usermodule.general.presenter.PersonalInfoPresenter;
import com.obvirio.usermodule.msg.MyMessageActivity;
import com.obvirio.usermodule.order.MyOrderActivity;

import java.util.List;
import java.util.Locale;

/**
 * 个人中心
 */

public class PersonalCenterFragment extends ReloginFragment implements View.OnClickListener {
    /**
     * Kept across view recreation so the layout is inflated only once; createView returns this
     * same instance afterwards.
     */
    private View rootView;
    /**
     * Set on every view creation and whenever the logged-out state is drawn, cleared by
     * showPersonalInfo; onResume reads it to decide whether to fetch again.
     */
    private boolean needsReload;
    /**
     * True only when createView had to inflate, so the view lookups and listener binding in
     * onViewCreated run once for the retained root.
     */
    private boolean isFirstCreate;


    private RelativeLayout basicInfoLayout;
    private RelativeLayout communityNewLayout;
    private LinearLayout collectionLayout;
    private LinearLayout taskLayout;
    private LinearLayout orderLayout;
    private LinearLayout messageLayout;
    private LinearLayout courseHeaderLayout;
    private LinearLayout courseContainer, commentLayout;
    private LinearLayout actLayout;
    private LinearLayout contestLayout;
    private LinearLayout reserveLayout;
    private LinearLayout communityLayout;

    private LinearLayout videoLayout;
    private LinearLayout complainLayout;

    private TextView pointText, commentCountText;
    private TextView collectionCountText;
    private TextView messageCountText;
    private TextView nickText;
    private ImageView avatarImage;
    private ImageView settingButton;
    private ImageView communityAvatar;
    private TextView communityContentText, communityNameText;
    /**
     * Last profile passed to showUserInfo; null until then, in which case onClick falls back to 0
     * points.
     */
    private UserInfoEntity userInfo;
    /**
     * Captured on first view creation and used by showCourses to build the course tiles.
     */
    private Context context;

    public PersonalCenterFragment() {
    }

    /**
     * Copies the profile into UserPrefs and joins favorite categories into two parallel
     * comma-separated strings in list order, e.g. (Art,3),(Music,7) gives "Art,Music" and "3,7".
     */
    private void saveUserInfo(UserInfoEntity userInfoEntity) {
        UserPrefs.setUserId(userInfoEntity.id);
        UserPrefs.setNickname(userInfoEntity.nickName);
        UserPrefs.setEmail(userInfoEntity.email);
        UserPrefs.setUserPhoto(userInfoEntity.avatar);
        UserPrefs.setGender(userInfoEntity.gender);
        UserPrefs.setBirthday(userInfoEntity.birthday);
        UserPrefs.setTelephone(userInfoEntity.tel);
        UserPrefs.setAddress(userInfoEntity.defAddress);
        UserPrefs.setFeature(userInfoEntity.twitter);
        List<FavoCategoryEntity> favoCateories = userInfoEntity.favoCateories;
        if (!favoCateories.isEmpty()) {
            StringBuilder favoName = new StringBuilder();
            StringBuilder favoId = new StringBuilder();
            for (int i = 0; i < favoCateories.size(); i++) {
                // The comma goes after every entry except the last, so neither string ends with a
                // separator.
                if (i != favoCateories.size() - 1) {
                    favoName.append(favoCateories.get(i).categoryName).append(",");
                    favoId.append(favoCateories.get(i).categoryId).append(",");

                } else {
                    favoName.append(favoCateories.get(i).categoryName);
                    favoId.append(favoCateories.get(i).categoryId);
                }
            }
            UserPrefs.setFavoName(favoName.toString());
            UserPrefs.setFavoId(favoId.toString());
        } else {
            // With no favorites, the stored favorite name and id are left as they were and the
            // favorite selection screen is opened instead.
            FavoSelectionActivity.launchFavoSelection(false);
        }
    }

    /**
     * Only the first entry is shown; an empty list hides the whole community card.
     */
    private void showCommunity(List<CommunityEntity> communityList) {
        if (communityList.isEmpty()) {
            communityNewLayout.setVisibility(View.GONE);
        } else {
            communityNewLayout.setVisibility(View.VISIBLE);
            CommunityEntity communityEntity = communityList.get(0);
            communityNameText.setText(communityEntity.userName);
            communityContentText.setText(communityEntity.content);
            ImageLoader.loadAvatar(getContext(), communityEntity.userAvatar, communityAvatar, R.drawable.ic_default_avatar);
        }
    }

    /**
     * Every fixed view routes to onClick below; the course tiles get their own listeners in
     * showCourses.
     */
    private void bindClickListeners() {
        settingButton.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        taskLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        pointText.setOnClickListener(this);
        actLayout.setOnClickListener(this);
        contestLayout.setOnClickListener(this);
        reserveLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        courseHeaderLayout.setOnClickListener(this);
        basicInfoLayout.setOnClickListener(this);
        communityLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        communityNewLayout.setOnClickListener(this);
        complainLayout.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
    }

    /**
     * Logged in, only the cached nickname and photo are redrawn and the header stops reacting to
     * taps; counts and points keep whatever showUserInfo last set.
     */
    private void refreshLoginState() {
        if (UserPrefs.isLogin()) {
            basicInfoLayout.setClickable(false);
            nickText.setText(UserPrefs.getNickname());
            String url = UserPrefs.getUserPhoto();
            ImageLoader.loadImage(getContext(), url, avatarImage, R.drawable.ic_default_avatar_rect);
        } else {
            // Logged out, everything resets to zeros and defaults, and needsReload is set so the
            // first resume after a login fetches fresh data.
            needsReload = true;
            nickText.setText("");
            pointText.setText(R.string.user_pls_login_first);
            basicInfoLayout.setClickable(true);
            communityNewLayout.setVisibility(View.GONE);
            if (courseContainer.getChildCount() > 0) {
                courseContainer.removeAllViews();
            }
            commentCountText.setText("0");
            collectionCountText.setText("0");
            messageCountText.setText("0");
            avatarImage.setImageResource(R.drawable.ic_default_avatar_rect);
        }
    }

    /**
     * The cast assumes the inherited presenter is the PersonalInfoPresenter built by newPresenter.
     */
    private void requestPersonalInfo() {
        ((PersonalInfoPresenter) presenter).loadPersonalInfo(getUserToken(), UserPrefs.getAccount());
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Evaluated before inflating, so it records whether this call is the one that creates the
        // root.
        isFirstCreate = rootView == null;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_personal_center, container, false);
        }
        return rootView;
    }

    @Override
    public BasePresenter getPresenter() {
        // Builds a fresh PersonalInfoPresenter on each call.
        return newPresenter();
    }

    /**
     * The three parts are drawn first; needsReload is cleared only afterwards.
     */
    public void showPersonalInfo(PersonalInfoEntity personalInfoEntity) {
        showUserInfo(personalInfoEntity.userInfo);
        showCourses(personalInfoEntity.courseList);
        showCommunity(personalInfoEntity.communityList);
        needsReload = false;
    }

    public void showUserInfo(UserInfoEntity userInfoEntity) {
        userInfo = userInfoEntity;
        saveUserInfo(userInfoEntity);
        String nickName = userInfoEntity.nickName;
        // An empty or null nickname shows placeholder text rather than a blank line.
        nickText.setText(TextUtils.isEmpty(nickName) ? "尚未设置昵称" : nickName);
        commentCountText.setText(String.valueOf(userInfoEntity.commentCount));
        collectionCountText.setText(String.valueOf(userInfoEntity.collectCount));
        messageCountText.setText(String.valueOf(userInfoEntity.msgCount));
        ImageLoader.loadImage(getActivity(), userInfoEntity.avatar, avatarImage, R.drawable.ic_default_avatar_rect);
        // The point value is rendered through the resource format string using the default locale.
        pointText.setText(String.format(Locale.getDefault(), getString(R.string.user_center_point_format), userInfoEntity.point));
    }

    /**
     * Renders at most three tiles, e.g. five courses give three, and clears any earlier tiles
     * first so repeated loads don't stack them.
     */
    public void showCourses(List<CourseEntity> courseList) {
        int count;
        if (courseList.size() > 3) {
            count = 3;
        } else {
            count = courseList.size();
        }
        if (courseContainer.getChildCount() > 0) {
            courseContainer.removeAllViews();
        }
        for (int i = 0; i < count; i++) {
            int pxPadding = getResources().getDimensionPixelOffset(R.dimen.page_padding_left_right);
            TextView courseName = new TextView(context);
            // Three tiles share the screen width minus four paddings, two of which are the right
            // margins between tiles; e.g. a 1080px screen with 30px padding gives (1080-120)/3 =
            // 320px per tile.
            courseName.setWidth((ScreenUtils.getScreenWidth() - pxPadding * 4) / 3);
            courseName.setHeight(ScreenUtils.dpToPx(60f));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The last tile gets no right margin, so only the gaps between tiles are padded.
            if (i != count - 1) {
                lp.rightMargin = pxPadding;
            }
            // Backgrounds alternate by index: tiles 0 and 2 use the gradient, tile 1 the gray
            // shape.
            if (i % 2 == 0) {
                courseName.setBackgroundResource(R.drawable.user_gradient_h_accent_to_primary_corner5);
            } else {
                courseName.setBackgroundResource(R.drawable.user_shape_corner5_gray);
            }
            int paddingStep = ScreenUtils.dpToPx(10f);
            courseName.setPadding(paddingStep, paddingStep, paddingStep, paddingStep);
            courseName.setText(courseList.get(i).name);
            courseName.setTextColor(Color.WHITE);
            // The index is copied for the listener, which looks up the course in courseList only
            // when the tile is tapped.
            final int finalI = i;
            courseName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EduRouter.navigateToCourseDetail(courseList.get(finalI).courseId);
                }
            });
            courseContainer.addView(courseName, lp);
        }
    }

    public PersonalInfoPresenter newPresenter() {
        return new PersonalInfoPresenter();
    }

    /**
     * Request code 1002 matches the one used when opening the task screen from onClick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1002:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A missing "_total_point" extra yields the -1 default, which leaves the text
                    // unchanged; only the label is updated, and userInfo.point keeps its earlier
                    // value.
                    int consumePoint = data.getIntExtra("_total_point", -1);
                    if (consumePoint != -1) {
                        pointText.setText(String.format(Locale.getDefault(), getString(R.string.user_center_point_format), consumePoint));
                    }
                }
                break;
        }
    }

    /**
     * Branches on the tapped view's id; ids not listed here do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The avatar opens settings whether or not the user is logged in.
        if (id == R.id.iv_personal_center_avatar) {
            SettingActivity.openSettings();
        } else if (id == R.id.iv_personal_center_setting) {
            // The settings icon opens settings for a logged-in user and the about screen
            // otherwise.
            if (UserPrefs.isLogin()) {
                SettingActivity.openSettings();
            } else {
                AboutActivity.launchAboutActivity();
            }
        } else if (id == R.id.ll_personal_center_my_collection) {
            MyCollectionActivity.launchMyCollection();
        } else if (id == R.id.ll_personal_center_my_order) {
            MyOrderActivity.start();
        } else if (id == R.id.ll_personal_center_my_task) {
            int mPoint = userInfo != null ? userInfo.point : 0;
            MyTaskActivity.launchForResult(getActivity(), 1002, mPoint);
        } else if (id == R.id.ll_personal_center_my_message) {
            MyMessageActivity.start();
        } else if (id == R.id.tv_personal_center_point) {
            int point = userInfo != null ? userInfo.point : 0;
            MyPointRecordActivity.launchMyPointRecord(point);
        } else if (id == R.id.ll_personal_center_my_act) {
            // Activities and contests share one screen, selected by the argument 1 or 2.
            MyActOrContestActivity.start(1);
        } else if (id == R.id.ll_personal_center_my_contest) {
            MyActOrContestActivity.start(2);
        } else if (id == R.id.ll_personal_center_my_reserve) {
            MyReserveActivity.start();
        } else if (id == R.id.ll_personal_center_my_comment) {
            MyCommentActivity.launchMyComment();
        } else if (id == R.id.ll_personal_center_my_course_header) {
            MyCourseActivity.start();
        } else if (id == R.id.rl_personal_center_basic_info) {
            // The header leads to login only when logged out, which is also the only state in
            // which refreshLoginState keeps it clickable.
            if (!UserPrefs.isLogin()) {
                LoginActivity.launchDefault();
            }
        } else if (id == R.id.ll_personal_center_my_community) {
            // Opens the user's own community page using the id stored in UserPrefs.
            EduRouter.navigateToFriendInfo(UserPrefs.getUserId(), getActivity(), 1);
        } else if (id == R.id.ll_personal_center_my_video) {
            MyVideoActivity.start();
        } else if (id == R.id.rl_personal_center_community_new) {
            EduRouter.navigateToCommunity();
        } else if (id == R.id.ll_personal_center_my_complain) {
            MyComplainActivity.start();
        }
    }

    /**
     * Only passes the call to the superclass; the fragment releases nothing itself.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A logged-in user without a pending reload only gets the cached nickname and photo redrawn,
     * with no network request.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (UserPrefs.isLogin() && needsReload) {
            requestPersonalInfo();
        } else {
            refreshLoginState();
        }
    }

    /**
     * needsReload is set on every view creation, so coming back to this fragment with a recreated
     * view fetches the data again.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        needsReload = true;
        // On reuse the fields already point at views inside the retained rootView, so the lookups
        // and listener binding are skipped.
        if (isFirstCreate) {
            context = getContext();
            courseContainer = (LinearLayout) view.findViewById(R.id.ll_personal_center_my_course);
            collectionLayout = (LinearLayout) view.findViewById(R.id.ll_personal_center_my_collection);
            taskLayout = (LinearLayout) view.findViewById(R.id.ll_personal_center_my_task);
            orderLayout = (LinearLayout) view.findViewById(R.id.ll_personal_center_my_order);
            messageLayout = (LinearLayout) view.findViewById(R.id.ll_personal_center_my_message);
            actLayout = (LinearLayout) view.findViewById(R.id.ll_personal_center_my_act);
            contestLayout = (LinearLayout) view.findViewById(R.id.ll_personal_center_my_contest);
            reserveLayout = (LinearLayout) view.findViewById(R.id.ll_personal_center_my_reserve);
            commentLayout = (LinearLayout) view.findViewById(R.id.ll_personal_center_my_comment);
            courseHeaderLayout = (LinearLayout) view.findViewById(R.id.ll_personal_center_my_course_header);
            videoLayout = (LinearLayout) view.findViewById(R.id.ll_personal_center_my_video);
            complainLayout = (LinearLayout) view.findViewById(R.id.ll_personal_center_my_complain);

            basicInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_personal_center_basic_info);
            communityNewLayout = (RelativeLayout) view.findViewById(R.id.rl_personal_center_community_new);
            communityLayout = (LinearLayout) view.findViewById(R.id.ll_personal_center_my_community);
            avatarImage = (ImageView) view.findViewById(R.id.iv_personal_center_avatar);
            settingButton = (ImageView) view.findViewById(R.id.iv_personal_center_setting);
            pointText = (TextView) view.findViewById(R.id.tv_personal_center_point);
            nickText = (TextView) view.findViewById(R.id.tv_personal_center_nick);
            commentCountText = (TextView) view.findViewById(R.id.tv_personal_center_comment_count);
            collectionCountText = (TextView) view.findViewById(R.id.tv_personal_center_collection_count);
            messageCountText = (TextView) view.findViewById(R.id.tv_personal_center_message_count);
            communityAvatar = (ImageView) view.findViewById(R.id.iv_personal_center_study_community_avatar);
            communityNameText = (TextView) view.findViewById(R.id.tv_personal_center_study_community_name);
            communityContentText = (TextView) view.findViewById(R.id.tv_personal_center_study_community_content);
            bindClickListeners();
        }
    }

}
