/*
 * Shows one user's profile (avatar, name, twitter text, follow state) above a paged list of that
 * user's community posts, with follow and message buttons. Loading is chained: initList asks the
 * presenter for the user info, showUserInfo stores the user and then requests the first page of
 * posts, and later pages come through the adapter's load-more callback into appendCommunityList.
 * The follow state at first load is remembered, so onBackPressed returns RESULT_OK only if it
 * changed, letting the caller refresh. A scroll listener turns on the collapsing-toolbar title
 * once the name view scrolls up under the toolbar. If the intent has no user id, only a toast is
 * shown and the views are never set up.
 */
package com.obvirio.edumodule.social;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.presenter.BasePresenterImpl;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.entity.UserEntity;
import com.obvirio.common.router.UserRouter;
import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.util.StatusBarUtils;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.widget.ImagePagerDialog;
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.adapter.CommunityAdapter;
import com.obvirio.edumodule.act.ActOrContestDetailActivity;
import com.obvirio.edumodule.course.CourseDetailActivity;
import com.obvirio.edumodule.course.StudyCommunityEntity;
import com.obvirio.edumodule.hot.HotDetailActivity;
import com.obvirio.edumodule.inst.InstituteActivity;
import com.obvirio.edumodule.social.presenter.UserInfoPresenter;
import com.obvirio.edumodule.teacher.SoleTeacherActivity;
import com.obvirio.edumodule.video.VideoDetailActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class UserInfoActivity extends ReloginActivity implements View.OnClickListener {
  private Toolbar toolbar;
  private ImageView avatarView;
  private CollapsingToolbarLayout collapsingToolbar;
  private NestedScrollView scrollView;
  private RecyclerView recyclerView;
  private TextView nameView;
  private TextView twitterView;
  private Button followButton;
  private Button sendMsgButton;

  private int userId;
  private UserEntity userEntity;

  /**
   * A 44dp default, replaced in initToolbar by the theme's actionBarSize when that attribute
   * resolves.
   */
  private int toolbarHeight = ScreenUtils.dpToPx(44.0F);
  /**
   * The toolbar's screen position, measured on the first scroll and measured again while its y is
   * still 0.
   */
  private int[] toolbarLocation;

  private CommunityAdapter dynamicAdapter;
  private TextView emptyDescView;

  /**
   * The follow state when the profile first loaded; onBackPressed compares it with the current
   * state.
   */
  private boolean initialFollowState;

  /**
   * The "_user_id" key is read in onCreate, where a missing value defaults to -1 and is treated as
   * an error.
   */
  public static final void launch(int userId, Activity activity, int requestCode) {
    ARouter.getInstance()
      .build("/edu/friendinfoactivity")
      .withInt("_user_id", userId)
      .navigation(activity, requestCode);
  }

  /**
   * Opens the detail screen for the item shared inside a post, chosen by its type string. Empty
   * types, "study" and unknown types do nothing. "match" and "activity" open the same screen with
   * 2 and 1 respectively, and "teacher" opens either the teacher screen or the institute screen
   * depending on the flag.
   */
  private void navigateToDetail(String shareType, int shareId, boolean isSoleTeacher) {
    if (TextUtils.isEmpty(shareType)) {
      return;
    }
    switch (shareType) {
      case "study":
        break;
      case "news":
        HotDetailActivity.startHotDetail(shareId);
        break;
      case "course":
        CourseDetailActivity.openCourseDetail(shareId);
        break;
      case "match":
        ActOrContestDetailActivity.start(shareId, 2);
        break;
      case "activity":
        ActOrContestDetailActivity.start(shareId, 1);
        break;
      case "teacher":
        if (isSoleTeacher) {
          SoleTeacherActivity.openTeacherDetail(shareId);
        } else {
          InstituteActivity.open(shareId);
        }
        break;
      case "video":
        VideoDetailActivity.launch(shareId);
        break;
      default:
        break;
    }
  }

  private void bindUser(UserEntity user) {
    ImageLoader.loadImage(this, user.avatar,
      avatarView, R.drawable.ic_default_avatar);
    // The name falls back from nickname to real name to this placeholder; the same text is also
    // used as the collapsing-toolbar title.
    String name = "尚未设置昵称";
    if (!TextUtils.isEmpty(user.nickName)) {
      name = user.nickName;
    } else if (!TextUtils.isEmpty(user.realName)) {
      name = user.realName;
    }
    nameView.setText(name);
    collapsingToolbar.setTitle(name);

    // An empty twitter value leaves whatever text the layout already has.
    if (!TextUtils.isEmpty(user.twitter)) {
      twitterView.setText(user.twitter);
    }

    updateFollowButton(user.isFollowed);
  }

  private void updateFollowButton(boolean isFollowed) {
    // The selected state lets state-list resources on the button style the followed and
    // not-followed looks; the text is switched separately.
    followButton.setSelected(isFollowed);
    if (isFollowed) {
      followButton.setText(R.string.edu_been_followd);
    } else {
      followButton.setText(R.string.edu_follow_it);
    }
  }

  private void initToolbar() {
    toolbar = (Toolbar) findViewById(R.id.toolbar_friend_info);

    TypedValue typedValue = new TypedValue();
    // complexToDimensionPixelOffset turns the theme dimension into whole pixels for this display's
    // metrics.
    if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
      toolbarHeight = TypedValue.complexToDimensionPixelOffset(typedValue.data, getResources().getDisplayMetrics());
    }

    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  private void bindListeners() {
    followButton.setOnClickListener(this);
    sendMsgButton.setOnClickListener(this);

    scrollView.setOnScrollChangeListener(
      new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
          if (toolbarLocation == null || toolbarLocation[1] == 0) {
            toolbarLocation = new int[2];
            toolbar.getLocationOnScreen(toolbarLocation);
          }

          int[] nameViewLocation = new int[2];
          nameView.getLocationInWindow(nameViewLocation);

          // The title shows once the name's top edge rises above the toolbar's vertical middle.
          // For example, a toolbar at y=72 with height 168 gives a threshold of 156, so a name at
          // y=150 turns the title on.
          if (nameViewLocation[1] < toolbarLocation[1] + toolbarHeight / 2) {
            collapsingToolbar.setTitleEnabled(true);
          } else {
            collapsingToolbar.setTitleEnabled(false);
          }
        }
      });
  }

  private void initList() {
    dynamicAdapter = new CommunityAdapter(null);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.addItemDecoration(new DividerItemDecoration(ScreenUtils.dpToPx(2.0F)));

    // The empty view's text changes later: showLoadError makes it a clickable retry message, and
    // showCommunityList makes it non-clickable and sets a no-data text when the list is empty.
    View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, recyclerView, false);
    emptyDescView = (TextView) emptyView.findViewById(R.id.tv_empty_view_desc);
    // Retrying reloads only the first page of posts, not the user info.
    emptyDescView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((UserInfoPresenter) presenter).loadUserPosts(getUserToken(), userId);
      }
    });
    dynamicAdapter.setEmptyView(emptyView);

    recyclerView.setAdapter(dynamicAdapter);
    // Turning off nested scrolling lets the list scroll together with the enclosing
    // NestedScrollView instead of on its own.
    recyclerView.setNestedScrollingEnabled(false);

    dynamicAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override
      public void onLoadMoreRequested() {
        ((UserInfoPresenter) presenter).loadMoreUserPosts(getUserToken(), userId);
      }
    }, recyclerView);

    dynamicAdapter.setOnImageClickListener(new CommunityAdapter.OnImageClickListener() {
      @Override
      public void onImageClick(int position, List<String> imageUrls) {
        new ImagePagerDialog(UserInfoActivity.this, imageUrls, position).show();
      }
    });

    ((UserInfoPresenter) presenter).loadUserInfo(getUserToken(), userId);

    recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
      @Override
      public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.ll_user_info_community_item_share) {
          // The position indexes the adapter's data, and only clicks on the share panel of an item
          // navigate.
          StudyCommunityEntity entity = dynamicAdapter.getData().get(position);
          navigateToDetail(entity.shareType, entity.shareId, entity.isShareSoleTeacher);
        }
      }
    });
  }

  private void toggleFollow() {
    // Ignored until the user info has loaded; otherwise it requests the opposite of the current
    // follow state.
    if (userEntity == null) {
      return;
    }
    ((UserInfoPresenter) presenter).updateFollow(getUserToken(), userId, !userEntity.isFollowed);
  }

  @Override
  public BasePresenterImpl getPresenter() {
    return createPresenter();
  }

  public void showUserInfo(UserEntity user) {
    this.userEntity = user;
    // Captured before any toggle so onBackPressed can tell whether the state changed during this
    // visit.
    initialFollowState = userEntity.isFollowed;
    ((UserInfoPresenter) presenter).loadUserPosts(getUserToken(), userId);
    bindUser(user);
  }

  public void showCommunityList(List<StudyCommunityEntity> entities, boolean noMore) {
    // Clickable only after an error, so a successful load switches off the retry tap.
    emptyDescView.setClickable(false);
    if (entities.isEmpty()) {
      emptyDescView.setText(R.string.edu_no_data);
    }
    dynamicAdapter.setNewData(entities);
    // A page with fewer than 10 items is treated as the last one: with 7 items load-more is turned
    // off even if noMore is false.
    if (noMore || entities.size() < 10) {
      dynamicAdapter.setEnableLoadMore(false);
    } else {
      dynamicAdapter.setEnableLoadMore(true);
    }
  }

  public void appendCommunityList(List<StudyCommunityEntity> entities, boolean noMore) {
    dynamicAdapter.addData(entities);
    // loadMoreEnd marks the list as finished; loadMoreComplete keeps load-more available for the
    // next page.
    if (noMore || entities.size() < 10) {
      dynamicAdapter.loadMoreEnd();
    } else {
      dynamicAdapter.loadMoreComplete();
    }
  }

  public void onFollowChanged(boolean isFollowed) {
    ToastUtils.showShortToast(getString(R.string.edu_successful_opreation));

    updateFollowButton(isFollowed);
    // Updating the stored entity makes the next toggle send the opposite value and lets
    // onBackPressed detect the change.
    userEntity.isFollowed = isFollowed;
  }

  public UserInfoPresenter createPresenter() {
    return new UserInfoPresenter();
  }

  public void showLoadError() {
    emptyDescView.setClickable(true);
    emptyDescView.setText(R.string.edu_load_failed_pls_try_again);
  }

  public void onLoadMoreFailed() {
    dynamicAdapter.loadMoreFail();
  }

  @Override
  public void onBackPressed() {
    // The result is set before super.onBackPressed finishes the activity, so the caller receives
    // it.
    if (userEntity != null && initialFollowState != userEntity.isFollowed) {
      setResult(RESULT_OK);
    }

    super.onBackPressed();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btn_user_info_follow_state) {
      toggleFollow();
    } else if (id == R.id.btn_user_info_send_msg) {
      UserRouter.navigateToChat(userEntity);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The translucent status bar is set up before the layout is inflated.
    StatusBarUtils.setTranslucentStatus(this);
    setContentView(R.layout.activity_friend_info);

    // Set up before the id check, so back navigation works even when the id is missing.
    initToolbar();

    // -1 is the "missing" marker that matches the default written by nothing but this read.
    userId = getIntent().getIntExtra("_user_id", -1);
    if (userId == -1) {
      ToastUtils.showShortToast(getString(R.string.intent_data_transfer_error));
    } else {
      avatarView = (ImageView) findViewById(R.id.iv_personal_avatar);
      collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.coll_tool_bar_friend_info);
      scrollView = (NestedScrollView) findViewById(R.id.nested_scroll_friend_info);
      recyclerView = (RecyclerView) findViewById(R.id.rv_friend_info);

      nameView = (TextView) findViewById(R.id.tv_friend_info_name);
      twitterView = (TextView) findViewById(R.id.tv_user_info_twitter);
      followButton = (Button) findViewById(R.id.btn_user_info_follow_state);
      sendMsgButton = (Button) findViewById(R.id.btn_user_info_send_msg);

      bindListeners();

      initList();
    }
  }
}
