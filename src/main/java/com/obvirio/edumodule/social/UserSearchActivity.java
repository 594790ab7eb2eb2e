/*
 * Searches users by keyword through the presenter and lists the results; tapping a result opens
 * that user's profile. The tapped position is remembered, so when the profile returns RESULT_OK
 * (its follow state changed), that user's id is added to a set. On back, a non-empty set makes
 * this screen return RESULT_OK, which CommunityAndFriendActivity forwards to both its fragments.
 */
package com.obvirio.edumodule.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArraySet;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.presenter.BasePresenterImpl;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.entity.UserEntity;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;
import com.obvirio.common.widget.search.SearchBar;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.adapter.UserSearchAdapter;
import com.obvirio.edumodule.social.presenter.UserSearchPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class UserSearchActivity extends ReloginActivity {

  private SearchBar searchBar;
  private RecyclerView resultRecyclerView;
  private UserSearchAdapter userAdapter;
  private TextView emptyDescView;
  /**
   * Created on first use; duplicates collapse, so returning to the same user twice adds one id.
   * Only whether the set is empty affects the result.
   */
  private ArraySet<Integer> selectedUserIds;
  /**
   * -1 until a result is tapped; onActivityResult ignores results while it is -1.
   */
  private int clickedPosition = -1;

  public static final void launch(Activity activity, int requestCode) {
    ARouter.getInstance()
      .build("/edu/usersearchactivity")
      .navigation(activity, requestCode);
  }

  private void initToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar_friend_search);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  private void initList() {
    userAdapter = new UserSearchAdapter(null);
    resultRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    resultRecyclerView.addItemDecoration(new DividerItemDecoration(ScreenUtils.dpToPx(1.0F)));

    View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, resultRecyclerView, false);
    emptyDescView = (TextView) emptyView.findViewById(R.id.tv_empty_view_desc);
    // A hint shown before any search, while the list is still empty.
    emptyDescView.setText("搜索名师、用户、机构");
    userAdapter.setEmptyView(emptyView);

    resultRecyclerView.setAdapter(userAdapter);

    resultRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
      @Override
      public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
        clickedPosition = position;
        // 1000 is the request code that onActivityResult matches to record the user's id.
        UserInfoActivity.launch(userAdapter.getData().get(position).userId, UserSearchActivity.this, 1000);
      }
    });
  }

  @Override
  public BasePresenterImpl getPresenter() {
    return createPresenter();
  }

  public void showUsers(List<UserEntity> entities) {
    userAdapter.setNewData(entities);
  }

  public UserSearchPresenter createPresenter() {
    return new UserSearchPresenter();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1000 && resultCode == RESULT_OK && clickedPosition != -1) {
      if (selectedUserIds == null) {
        selectedUserIds = new ArraySet<>();
      }
      // The id is looked up in the adapter's current data at the remembered position.
      selectedUserIds.add(userAdapter.getData().get(clickedPosition).userId);
    }
  }

  @Override public void onBackPressed() {
    // The result is set before super.onBackPressed finishes the activity, so the launcher receives
    // it.
    if (selectedUserIds != null && !selectedUserIds.isEmpty()) {
      setResult(RESULT_OK);
    }
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_search);

    initToolbar();

    searchBar = (SearchBar) findViewById(R.id.search_user);
    resultRecyclerView = (RecyclerView) findViewById(R.id.rv_user_search);

    searchBar.setOnSearchListener(new SearchBar.OnSearchListener() {
      // Only the keyword is sent; the category argument is not used.
      @Override public void onSearch(String keyword, String category) {
        ((UserSearchPresenter) presenter).searchUsers(getUserToken(), keyword);
      }
    });

    initList();
  }
}
