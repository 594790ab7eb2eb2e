/*
 * Shows a paged, pull-to-refresh list of FriendEntity rows loaded for the signed-in user, and each
 * row opens a user profile. Setup is spread over the lifecycle: createView keeps one root view
 * across view recreation, onViewCreated looks up the views, and onActivityCreated builds the
 * adapter and listeners. isViewNew gates the last two so they run once per inflated root. A
 * FriendListPresenter loads pages and reports back through showFriends, appendFriends,
 * showFeatureState and onLoadMoreFailed. onResume reloads when the signed-in account changes and
 * empties the list after logout.
 */
package com.obvirio.edumodule.social;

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
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.adapter.FriendAdapter;
import com.obvirio.edumodule.entity.FriendEntity;
import com.obvirio.edumodule.social.presenter.FriendListPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class FollowMeFragment extends ReloginFragment {


    private FriendAdapter adapter;

    private RecyclerView recyclerView;

    private SwipeRefreshLayout refreshLayout;

    private View rootView;

    /**
     * True when createView had to inflate a new root. onViewCreated and onActivityCreated check it
     * so view lookup, decorations and listeners are set up once; adding the divider decoration a
     * second time would draw it twice.
     */
    private boolean isViewNew;

    private TextView emptyText;

    /**
     * The list handed to the adapter; showFriends creates it on the first result and refills it in
     * place after that.
     */
    private List<FriendEntity> friends;

    /**
     * Account id used for the last load. It starts as null, so the first onResume while signed in
     * loads, unless the account id is null too.
     */
    private String lastUserId;

    /**
     * Needs recyclerView, which onViewCreated assigns; Android runs onViewCreated before
     * onActivityCreated, which calls this method.
     */
    private void initViews() {
        adapter = new FriendAdapter(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view,
                recyclerView, false);
        emptyText = emptyView.findViewById(R.id.tv_empty_view_desc);
        // Tapping the empty view retries the first-page load. showFriends turns its clickability
        // off and showFeatureState(false) turns it back on, so the tap acts as a retry after a
        // failed load.
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
        adapter.setEmptyView(emptyView);
        recyclerView.addItemDecoration(new DividerItemDecoration(
                ScreenUtils.dpToPx(1.0F)).setDividerColor(getResources().getColor(R.color.background)));

        // With paging enabled, reaching the end of the list asks the presenter for the next page,
        // which answers through appendFriends or onLoadMoreFailed.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                ((FriendListPresenter) presenter).loadMoreFriends(getUserToken());
            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The callback parameter shadows the adapter field, so the field is named
                // explicitly to find the tapped friend; 10001 is the request code passed with the
                // launch.
                UserInfoActivity.launch(FollowMeFragment.this.adapter.getData().get(position).friendId,
                        getActivity(), 10001);
            }
        });
    }

    /**
     * When logged out no request is made, so nothing changes on screen.
     */
    private void refreshData() {
        if (UserPrefs.isLogin()) {
            ((FriendListPresenter) presenter).loadFriends(getUserToken());
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // Evaluated before the null check, so it tells whether this call is the one that inflates
        // the root.
        isViewNew = rootView == null;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_follow_me_list, container, false);
        }
        return rootView;
    }

    @Override
    public BasePresenterImpl getPresenter() {
        return newPresenter();
    }

    /**
     * A batch of 10 or more that is not the last page enables load-more. With 9 items, or
     * lastPage set, paging is off.
     */
    public void showFriends(List<FriendEntity> values, boolean lastPage) {
        // A result has arrived, so the empty view stops acting as a retry button.
        emptyText.setClickable(false);
        if (values.isEmpty()) {
            emptyText.setText(R.string.edu_no_friend);
        }
        // After the first result the list is cleared and refilled rather than replaced, so the
        // adapter is handed the same instance on every call.
        if (friends == null) {
            friends = new ArrayList<>();
        } else {
            friends.clear();
        }
        friends.addAll(values);
        adapter.setNewData(friends);
        if (values.size() >= 10 && !lastPage) {
            adapter.setEnableLoadMore(true);
        } else {
            adapter.setEnableLoadMore(false);
        }
    }

    public void showFeatureState(boolean disabled) {
        // When the feature is disabled the empty view shows a fixed message and taps do nothing;
        // otherwise it becomes a tappable retry prompt with the load-failed text.
        if (disabled) {
            emptyText.setClickable(false);
            emptyText.setText("学习圈功能被禁用");
        } else {
            emptyText.setClickable(true);
            emptyText.setText(getString(R.string.edu_load_failed_pls_try_again));
        }
    }

    public void appendFriends(List<FriendEntity> values, boolean lastPage) {
        adapter.addData(values);
        // Uses the same page-size rule as showFriends. A full page of 10 that isn't last calls
        // loadMoreComplete so the next page can be requested. A page of 6, or any page with
        // lastPage set, calls loadMoreEnd and paging stops.
        if (values.size() >= 10 && !lastPage) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }

    public void onLoadMoreFailed(boolean disabled) {
        // Disabled: paging ends with its footer hidden, and the rows are cleared so the empty view
        // with the disabled message appears. Otherwise loadMoreFail shows the adapter's
        // load-failed footer and keeps the rows already loaded.
        if (disabled) {
            emptyText.setClickable(false);
            emptyText.setText("学习圈功能被禁用");
            adapter.loadMoreEnd(true);
            adapter.setNewData(null);
        } else {
            adapter.loadMoreFail();
        }
    }

    @Override
    protected void showLoadingDialog() {
        // Skips the dialog during a pull-to-refresh, because the spinner already shows that a load
        // is in progress.
        if (!refreshLayout.isRefreshing()) {
            super.showLoadingDialog();
        }
    }

    @Override
    protected void dismissLoadingDialog() {
        super.dismissLoadingDialog();
        // Also stops the pull-to-refresh spinner, so whichever indicator was shown for the load is
        // cleared.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * The casts to FriendListPresenter in this class match the type created here.
     */
    public FriendListPresenter newPresenter() {
        return new FriendListPresenter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs only for a freshly inflated root; a reused root keeps its adapter and listeners.
        if (isViewNew) {
            initViews();
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (UserPrefs.isLogin()) {
                        refreshData();
                    } else {
                        // No load runs while logged out, so nothing would call
                        // dismissLoadingDialog. The spinner is stopped here 200 ms later instead.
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
    public void onResume() {
        super.onResume();
        // Reloads only when the signed-in account differs from lastUserId, so coming back to the
        // screen as the same user keeps the current list.
        if (UserPrefs.isLogin()) {
            String userId = UserPrefs.getAccount();
            if (!TextUtils.equals(lastUserId, userId)) {
                refreshData();
                lastUserId = userId;
            }
        } else {
            // After logout the rows are cleared and lastUserId is reset, so the next signed-in
            // onResume compares against the reset value rather than the previous account's id.
            if (!adapter.getData().isEmpty()) {
                adapter.setNewData(new ArrayList<>());
            }
            lastUserId = "";
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up only for a new root; when the root is reused the fields still hold
        // them.
        if (isViewNew) {
            refreshLayout = view.findViewById(R.id.refresh_follow_me_list);
            recyclerView = view.findViewById(R.id.rv_follow_me);
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        }
    }
}
