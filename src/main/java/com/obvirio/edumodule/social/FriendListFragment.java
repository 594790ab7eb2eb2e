/*
 * Shows the signed-in user's FriendEntity list in one unpaged load, with an IndexBar that uses
 * FriendPinyinHelper for pinyin tags and ordering, sticky group headers from SuspensionDecoration,
 * and pull-to-refresh. Setup runs once per inflated root: createView caches the root,
 * onViewCreated finds the views, and onActivityCreated builds the adapter, index bar and
 * decorations. A FriendGroupPresenter loads the list and calls showFriends or showFeatureState.
 * The list reloads when the signed-in account changes in onResume, and when a profile opened from
 * a row returns RESULT_OK.
 */
package com.obvirio.edumodule.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.presenter.BasePresenterImpl;
import com.obvirio.common.base.view.ReloginFragment;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.common.widget.IndexBar.widget.IndexBar;
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;
import com.obvirio.common.widget.suspension.SuspensionDecoration;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.adapter.FriendAdapter;
import com.obvirio.edumodule.entity.FriendEntity;
import com.obvirio.edumodule.social.presenter.FriendGroupPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class FriendListFragment extends ReloginFragment {


    private FriendAdapter adapter;

    private RecyclerView recyclerView;

    private SuspensionDecoration suspensionDecoration;

    private IndexBar indexBar;

    private SwipeRefreshLayout refreshLayout;

    private TextView indexTipView;

    private View rootView;

    /**
     * True when createView inflated a new root; it gates the one-time view lookup and setup so
     * listeners and decorations are not added twice.
     */
    private boolean isViewNew;

    private TextView emptyText;

    /**
     * One list instance that showFriends passes to the index bar, the header decoration and the
     * adapter, refilling it in place on each result.
     */
    private List<FriendEntity> friends;

    /**
     * Account id of the last load. Compared in onResume so a reload happens only when the
     * signed-in account changes.
     */
    private String lastUserId;

    public static FriendListFragment newInstance() {
        return new FriendListFragment();
    }

    /**
     * Depends on recyclerView, indexBar and indexTipView, which onViewCreated looks up before
     * onActivityCreated calls this.
     */
    private void initViews() {
        adapter = new FriendAdapter(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view,
                recyclerView, false);
        emptyText = emptyView.findViewById(R.id.tv_empty_view_desc);
        // A tap reloads the list. showFriends makes the empty view unclickable, and
        // showFeatureState(false) makes it clickable again as a retry prompt.
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
        adapter.setEmptyView(emptyView);
        // The index bar shows the pressed letter in indexTipView, is given the list's layout
        // manager, and uses FriendPinyinHelper to tag and order the entries.
        indexBar.setmPressedShowTextView(indexTipView)//设置HintTextView
                .setmLayoutManager(layoutManager)//设置RecyclerView的LayoutManager
                .setDataHelper(new FriendPinyinHelper());
        // friends can still be null at this point; showFriends later hands the filled list to this
        // decoration through setmDatas.
        suspensionDecoration = new SuspensionDecoration(getContext(), friends).setColorTitleBg
                (getResources().getColor(R.color.background)).setColorTitleFont(getResources().getColor(R.color.font_000000));
        recyclerView.addItemDecoration(new DividerItemDecoration(
                ScreenUtils.dpToPx(1.0F)).setDividerColor(getResources().getColor(R.color.background)));
        recyclerView.addItemDecoration(suspensionDecoration);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 10001 is the request code that onActivityResult checks, so a profile returning
                // RESULT_OK reloads the list.
                UserInfoActivity.launch(FriendListFragment.this.adapter.getData().get(position).friendId,
                        getActivity(), 10001);
            }
        });
    }

    /**
     * Loads the whole list in one request, only when signed in.
     */
    private void refreshData() {
        if (UserPrefs.isLogin()) {
            ((FriendGroupPresenter) presenter).loadFriendGroups(getUserToken());
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        isViewNew = rootView == null;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_friend_list, container, false);
        }
        return rootView;
    }

    @Override
    public BasePresenterImpl getPresenter() {
        return newPresenter();
    }

    /**
     * Replaces the entire list; unlike the paged screens, there is no load-more state to update.
     */
    public void showFriends(List<FriendEntity> values) {
        emptyText.setClickable(false);
        if (values.isEmpty()) {
            emptyText.setText(R.string.edu_no_friend);
        }
        // Refilled in place, so the index bar, the decoration and the adapter get the same
        // instance on every call.
        if (friends == null) {
            friends = new ArrayList<>();
        } else {
            friends.clear();
        }
        friends.addAll(values);
        // The index bar is given the data and redrawn before the adapter is updated, so its
        // letters reflect the new list.
        indexBar.setmSourceDatas(friends)//设置数据
                .invalidate();

        suspensionDecoration.setmDatas(friends);
        adapter.setNewData(friends);
    }

    /**
     * Only the non-disabled branch makes the empty view clickable and turns it into a retry
     * prompt.
     */
    public void showFeatureState(boolean disabled) {
        if (disabled) {
            emptyText.setText("学习圈功能被禁用");
        } else {
            emptyText.setClickable(true);
            emptyText.setText(getString(R.string.edu_load_failed_pls_try_again));
        }
    }

    @Override
    protected void showLoadingDialog() {
        // Skips the dialog while the pull-to-refresh spinner is already showing progress.
        if (!refreshLayout.isRefreshing()) {
            super.showLoadingDialog();
        }
    }

    @Override
    protected void dismissLoadingDialog() {
        super.dismissLoadingDialog();
        // Also stops the pull-to-refresh spinner, so either indicator is cleared once loading
        // ends.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    public FriendGroupPresenter newPresenter() {
        return new FriendGroupPresenter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isViewNew) {
            initViews();
            // Pull-to-refresh reloads when signed in. When logged out, no load runs that would
            // stop the spinner, so it is stopped after 200 ms.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (UserPrefs.isLogin()) {
                        refreshData();
                    } else {
                        refreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                            }
                        }, 200);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a profile screen opened from this list with code 10001 that returns RESULT_OK
        // triggers a reload.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            refreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A reload happens only when the signed-in account differs from the last one loaded. After
        // logout the rows are cleared and lastUserId is reset.
        if (UserPrefs.isLogin()) {
            String userId = UserPrefs.getAccount();
            if (!TextUtils.equals(lastUserId, userId)) {
                refreshData();
                lastUserId = userId;
            }
        } else {
            if (!adapter.getData().isEmpty()) {
                adapter.setNewData(new ArrayList<>());
            }
            lastUserId = "";
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only for a new root; a reused root keeps its view fields.
        if (isViewNew) {
            refreshLayout = view.findViewById(R.id.refresh_friend_list);
            recyclerView = view.findViewById(R.id.rv_friend);
            indexTipView = view.findViewById(R.id.tv_friend_index_tips);
            indexBar = view.findViewById(R.id.index_bar_friend);
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        }
    }
}
