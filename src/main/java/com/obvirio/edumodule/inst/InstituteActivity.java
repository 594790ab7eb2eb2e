/*
 * Shows the detail screen of one institute: a header with name, rating, twitter text, cover and
 * contact actions, a tab pager of related content, and a toolbar popup for share, follow, collect
 * and community. onCreate reads the institute id from the intent and asks InstitutePresenter to
 * load it. The presenter calls showInstitute, which stores the entity in the shared institute
 * field, fills the header and builds the tabs. Follow and collect send the inverse of the stored
 * flag, and results come back through onFollowResult and onCollectResult. The popup and its labels
 * are built lazily, so label updates check them for null.
 */
package com.obvirio.edumodule.inst;

import com.alibaba.android.arouter.launcher.ARouter;
import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import com.obvirio.edumodule.entity.InstituteEntity;
import com.obvirio.edumodule.inst.presenter.InstitutePresenter;
import com.obvirio.edumodule.social.UserInfoActivity;
import com.obvirio.edumodule.teacher.ReserveActivity;
import com.obvirio.edumodule.teacher.TeacherFeatureFragment;
import com.obvirio.edumodule.teacher.TeacherListFragment;
import com.obvirio.edumodule.course.TeacherOrInstCourseFragment;
import com.obvirio.edumodule.contest.InstActListFragment;
import com.obvirio.share.ShareDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 机构详情页面
 */
public class InstituteActivity extends ReloginActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * This label and collectionText live inside the popup layout, so both stay null until
     * togglePopupMenu first runs.
     */
    private TextView followText;
    private TextView collectionText;
    private Toolbar toolbar;
    /**
     * Created on the first toolbar menu tap and reused afterwards; it is null until then.
     */
    private PopupWindow popupMenu;
    /**
     * The last entity passed to showInstitute. It is null until the presenter has returned it,
     * which is why click handlers check it before use.
     */
    private InstituteEntity institute;
    /**
     * Read from the intent extra in onCreate, and -1 when the extra is missing. Used by the
     * reserve, chat, community and reload actions.
     */
    private int instituteId;

    private ImageView callIcon;
    private TextView nameText;
    private MaterialRatingBar ratingBar;
    private TextView twitterText;
    private ImageView picImage;
    private TextView reserveText;
    private TextView contactText;
    private TextView descText;
    private TextView addressText;

    /**
     * Stores the entity first, so later clicks and the popup see it. It then refreshes the popup
     * labels if they exist and fills the header views.
     */
    private void bindInstitute(InstituteEntity inst) {
        institute = inst;
        updateCollectionText(inst.collected);
        updateFollowText(inst.isFollowed);
        nameText.setText(inst.name);
        addressText.setText(inst.address);

        // The level is halved for the rating bar, so level 7 shows 3.5. The float multiply keeps
        // the half that integer division would drop.
        ratingBar.setRating(inst.level * 1.0f / 2.0f);
        twitterText.setText(inst.twitter);
        ImageLoader.load(this, inst.cover, picImage, R.drawable.image_null_default);

        // The call icon shows only when a phone number is present, matching the check in onClick.
        if (TextUtils.isEmpty(inst.tel)) {
            callIcon.setVisibility(View.GONE);
        } else {
            callIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 打开InstituteActivity界面
     *
     * @param instituteId 要显示机构的id
     */
    public static final void open(int instituteId) {
        // Navigates by ARouter path. The id goes in the _inst_id extra, which onCreate reads back
        // with -1 as the default.
        ARouter.getInstance()
                .build("/edu/instdetailactivity")
                .withInt("_inst_id", instituteId)
                .navigation();
    }

    /**
     * Builds fragments and titles in step, so index i of each list belongs together. The order is
     * an optional feature tab, then course, teacher, contest and activity tabs, then an optional
     * honor tab. That gives four, five or six tabs depending on which optional fields are
     * non-empty.
     */
    private void setupTabs(InstituteEntity inst) {
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        if (!TextUtils.isEmpty(inst.chara)) {
            fragments.add(TeacherFeatureFragment.newInstance(inst.chara));
            titles.add("特色");
        }
        fragments.add(TeacherOrInstCourseFragment.newInstance(inst.id,"inst"));
        fragments.add(TeacherListFragment.newInstance(inst.id,"inst"));
        fragments.add(InstActListFragment.newInstance(inst.id,"inst"));
        // A different class with the same simple name, from the act package, so it is fully
        // qualified.
        fragments.add(com.obvirio.edumodule.act.InstActListFragment.newInstance(inst.id, "inst"));
        titles.add("课程");
        titles.add("老师");
        titles.add("赛事");
        titles.add("活动");
        if (!TextUtils.isEmpty(inst.honor)) {
            fragments.add(TeacherFeatureFragment.newInstance(inst.honor));
            titles.add("荣誉");
        }

        // The adapter receives both lists together, so they must stay equal in length and in
        // order.
        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Closes the popup if it is open, then sets the collect label to the undo text when already
     * collected. Before the popup exists only the dismissal check applies; togglePopupMenu sets
     * the label when it builds the popup.
     */
    private void updateCollectionText(boolean isCollected) {
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }

        if (collectionText != null) {
            if (isCollected) {
                collectionText.setText(R.string.edu_uncollecte_it);
            } else {
                collectionText.setText(R.string.edu_collection_inst);
            }
        }
    }

    /**
     * Same pattern as updateCollectionText, applied to the follow label.
     */
    private void updateFollowText(boolean isFollowed) {
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }

        if (followText != null) {
            if (isFollowed) {
                followText.setText(R.string.edu_unfollow_it);
            } else {
                followText.setText(R.string.edu_follow_inst);
            }
        }
    }

    /**
     * Only header views get the activity as listener here; the popup items are wired when the
     * popup is built.
     */
    private void bindClicks() {
        reserveText.setOnClickListener(this);
        contactText.setOnClickListener(this);
        callIcon.setOnClickListener(this);
        descText.setOnClickListener(this);
        addressText.setOnClickListener(this);
    }

    @SuppressLint("RestrictedApi")
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(R.string.edu_inst_introduction);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Every item of the inflated menu toggles the popup, regardless of which item was tapped.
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
     * The first call inflates the popup layout, keeps references to the follow and collect labels,
     * and sets their text from the stored institute if it has loaded. It also wires all four items
     * to onClick. Later calls only show or hide the popup.
     */
    private void togglePopupMenu() {
        if (popupMenu == null) {
            View menu = LayoutInflater.from(this).inflate(R.layout.inst_popup_menu, null);
            TextView shareText = (TextView) menu.findViewById(R.id.tv_menu_share);
            followText = (TextView) menu.findViewById(R.id.tv_menu_follow);
            collectionText = (TextView) menu.findViewById(R.id.tv_menu_collection);
            TextView communityImage = (TextView) menu.findViewById(R.id.tv_menu_community);

            if (institute != null) {
                updateFollowText(institute.isFollowed);
                updateCollectionText(institute.collected);
            }

            shareText.setText(R.string.edu_share_inst);
            shareText.setOnClickListener(this);
            followText.setOnClickListener(this);
            collectionText.setOnClickListener(this);
            communityImage.setOnClickListener(this);

            popupMenu = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // Focusable plus outside touchable lets a tap outside the popup dismiss it.
            popupMenu.setFocusable(true);
            popupMenu.setOutsideTouchable(true);
            // Elevation is set only on API levels above 21.
            if (android.os.Build.VERSION.SDK_INT > 21) {
                popupMenu.setElevation(ScreenUtils.dpToPx(8.0F));
            }
        }

        if (popupMenu.isShowing()) {
            popupMenu.dismiss();
        } else {
            // Offsets the popup right by the screen width minus 150dp. For example, a 1080px
            // screen at 3x density gives 1080 - 450 = 630px from the toolbar's left edge.
            int xOff = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(150.0F);
            popupMenu.showAsDropDown(toolbar, xOff, 0);
        }
    }

    /**
     * Requires a loaded institute, and logged-out users are sent to login instead. The presenter
     * gets the opposite of the current flag, so the same item both collects and uncollects.
     */
    private void collect() {
        if (institute != null) {
            if (UserPrefs.isLogin()) {
                ((InstitutePresenter) presenter).collectInstitute(getUserToken(), institute.id, !institute.collected);
            } else {
                UserRouter.navigateToLogin(false);
            }
        }
    }

    /**
     * Same flow as collect, using the follow flag and followInstitute.
     */
    private void follow() {
        if (institute != null) {
            if (UserPrefs.isLogin()) {
                ((InstitutePresenter) presenter).followInstitute(getUserToken(), institute.id, !institute.isFollowed);
            } else {
                UserRouter.navigateToLogin(false);
            }
        }
    }

    private void share() {
        if (institute != null) {
            showShareDialog();
        }
    }

    /**
     * Opens the community screen with request code 10000, which onActivityResult checks before
     * reloading the institute. The popup is closed afterwards.
     */
    private void openCommunity() {
        UserInfoActivity.launch(instituteId, this, 10000);
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
    }

    /**
     * Shares the loaded institute's id, description and cover, so institute must not be null here;
     * share checks this before calling.
     */
    private void showShareDialog() {
        ShareDialog shareDialog = new ShareDialog.ShareBuilder(this)
                .setTargetId(institute.id)
                .setType("teacher")
                .setContent(institute.description)
                .setPicUrl(institute.cover)
                .build();
        shareDialog.show();
        shareDialog.setCallback(new ShareDialog.ShareCallback() {
            @Override
            public void onShareResult(int state) {
                // Only a callback state of 1 closes the popup; any other state leaves it as it is.
                if (state == 1) {
                    if (popupMenu != null) {
                        popupMenu.dismiss();
                    }
                }
            }
        });
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Binds the header first, so institute is set before the tabs are built from the same entity.
     */
    public void showInstitute(InstituteEntity institute) {
        bindInstitute(institute);
        setupTabs(institute);
    }

    /**
     * Presenter callback after a collect request succeeds. The stored flag is updated along with
     * the label, so the next tap sends the inverse of the new state.
     */
    public void onCollectResult(boolean collected) {
        ToastUtils.showShortToast(getString(R.string.edu_successful_opreation));
        institute.collected = collected;
        updateCollectionText(collected);
    }

    /**
     * Follow counterpart of onCollectResult: it updates the stored flag and the popup label.
     */
    public void onFollowResult(boolean isFollowed) {
        ToastUtils.showShortToast(getString(R.string.edu_successful_opreation));
        institute.isFollowed = isFollowed;
        updateFollowText(isFollowed);
    }

    /**
     * createPresenter returns this instance, and the class casts the stored presenter back to
     * InstitutePresenter whenever it calls it.
     */
    public InstitutePresenter newPresenter() {
        return new InstitutePresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the community screen opened by openCommunity returns RESULT_OK.
        if (requestCode == 10000 && resultCode == RESULT_OK) {
            ((InstitutePresenter) presenter).loadInstitute(getUserToken(), instituteId);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches header and popup clicks by view id. Actions that read the institute do
        // nothing until it has loaded, while reserve only needs instituteId.
        int id = v.getId();
        if (id == R.id.tv_institute_reserve) {
            ReserveActivity.launch(instituteId);
        } else if (id == R.id.tv_institute_contact) {
            if (institute != null) {
                // Builds a chat target from the institute: id from instituteId, name from account,
                // avatar from cover, and the institute name for both nickname and real name.
                BaseUserEntity baseUserEntity = new BaseUserEntity();
                baseUserEntity.id = instituteId;
                baseUserEntity.name = institute.account;
                baseUserEntity.avatar = institute.cover;
                baseUserEntity.tel = institute.tel;
                baseUserEntity.nickName = institute.name;
                baseUserEntity.realName = institute.name;
                UserRouter.navigateToChat(baseUserEntity);
            }
        } else if (id == R.id.tv_menu_collection) {
            collect();
        } else if (id == R.id.tv_menu_share) {
            share();
        } else if (id == R.id.tv_menu_follow) {
            follow();
        } else if (id == R.id.tv_menu_community) {
            openCommunity();
        } else if (id == R.id.iv_institute_contact_by_call) {
            if (institute != null && !TextUtils.isEmpty(institute.tel)) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + institute.tel)));
            }
        } else if (id == R.id.tv_institute_detail_to_desc) {
            if (institute != null) {
                WebRouter.navigateToRichText(getString(R.string.edu_inst_detail), institute.description);
            }
        } else if (id == R.id.tv_institute_detail_address) {
            if (institute != null) {
                // The current position comes from ImageUrlUtils. If either coordinate, or either
                // of the institute's, equals 1000, a toast is shown and navigation is skipped.
                double curLat = ImageUrlUtils.getLatitude();
                double curLng = ImageUrlUtils.getLongitude();
                if (curLat == 1000 || curLng == 1000) {
                    ToastUtils.showShortToast(getString(R.string.edu_cannot_get_latlng_no_navigation_service));
                    return;
                }

                if (institute.lat == 1000 || institute.lng == 1000) {
                    ToastUtils.showShortToast(getString(R.string.edu_teacher_no_latlng_without_navigation_service));
                    return;
                }

                // Locale.US keeps a dot as the decimal separator. Each point in the URI is written
                // longitude first, so the arguments are passed as lng, lat.
                Uri uri = Uri.parse(String.format(Locale.US, "http://uri.amap.com/navigation?from=%1$f,%2$f,起始位置&to=%3$f,%4$f,终点位置&policy=1&src=mypage&coordinate=gaode&callnative=0", curLng, curLat, institute.lng, institute.lat));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar is set up before the id check, so back navigation works even when the extra
        // is missing.
        setContentView(R.layout.activity_institute);
        initToolbar();
        instituteId = getIntent().getIntExtra("_inst_id", -1);
        // Without a valid id only a toast is shown. The header views stay unbound and no load is
        // requested, so the screen stays empty.
        if (instituteId == -1) {
            ToastUtils.showShortToast(getString(R.string.intent_data_transfer_error));
        } else {
            tabLayout = (TabLayout) findViewById(R.id.tab_institute);
            viewPager = (ViewPager) findViewById(R.id.vp_institute);

            nameText = (TextView) findViewById(R.id.tv_institute_name);
            ratingBar = (MaterialRatingBar) findViewById(R.id.rating_institute);
            twitterText = (TextView) findViewById(R.id.tv_institute_twitter);
            picImage = (ImageView) findViewById(R.id.iv_institute_pic);
            reserveText = (TextView) findViewById(R.id.tv_institute_reserve);
            contactText = (TextView) findViewById(R.id.tv_institute_contact);
            addressText = (TextView) findViewById(R.id.tv_institute_detail_address);
            callIcon = (ImageView) findViewById(R.id.iv_institute_contact_by_call);
            descText = (TextView) findViewById(R.id.tv_institute_detail_to_desc);

            // Listeners are attached before the load, so the header responds once data arrives;
            // the handlers still check institute for null.
            bindClicks();

            ((InstitutePresenter) presenter).loadInstitute(getUserToken(), instituteId);
        }
    }
}
