/*
 * Shows a paged, pull-to-refresh list of the user's course reservations of one type, driven by
 * MyReservePresenter through showFirstPage, showMorePage, showLoadError and showLoadMoreError. The
 * root view is inflated once and reused. mIsFirstCreate limits view lookup, listener setup and the
 * first loadReserves to that first creation. Swipes and taps on the empty text reload page one,
 * and the adapter's load-more callback fetches the next page.
 */
package com.obvirio.usermodule.edu;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginFragment;
import com.obvirio.common.router.EduRouter;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.adapter.CourseAdapter;
import com.obvirio.usermodule.edu.presenter.MyReservePresenter;
import com.obvirio.usermodule.entity.CourseEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class MyReserveFragment extends ReloginFragment {

    private static final String KEY_TYPE = "_type";
    /**
     * Set in createView; the setup in onViewCreated and onActivityCreated runs only while it is
     * true.
     */
    private boolean mIsFirstCreate;
    /**
     * Reused when the view is rebuilt, keeping the adapter and its rows.
     */
    private View mRootView;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    private CourseAdapter mAdapter;
    private TextView mEmptyDescView;

    /**
     * Comes from the arguments bundle and is passed only to the presenter here, not to the
     * adapter.
     */
    private int mType;

    /**
     * onCreate reads the type from this bundle, so the fragment must be created here for
     * getArguments() to be non-null.
     */
    public static MyReserveFragment newInstance(int type) {
        MyReserveFragment fragment = new MyReserveFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public BasePresenter newPresenter() {
        return createPresenter();
    }

    /**
     * Casts of presenter to MyReservePresenter below depend on this being the presenter
     * newPresenter returns.
     */
    public MyReservePresenter createPresenter() {
        return new MyReservePresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // False when a view is requested again after being destroyed, so the stored root is
        // returned as is.
        mIsFirstCreate = (mRootView == null);
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_my_reserve, container, false);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mIsFirstCreate) {
            mRefreshLayout= (SwipeRefreshLayout) view.findViewById(R.id.refresh_my_reserve);
            mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_my_reserve);

            mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getArguments().getInt(KEY_TYPE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The refresh listener and first load are attached once; a rebuilt view shows the rows it
        // already had.
        if (mIsFirstCreate) {
            mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    ((MyReservePresenter) presenter).loadReserves(getUserToken(), mType);
                }
            });
            initRecyclerView();

            ((MyReservePresenter) presenter).loadReserves(getUserToken(), mType);
        }
    }

    private void initRecyclerView() {
        // Built with the boolean true rather than the type; mType is still sent to the presenter
        // with each load.
        mAdapter = new CourseAdapter(null, true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, mRecyclerView, false);
        mEmptyDescView = (TextView) emptyView.findViewById(R.id.tv_empty_view_desc);
        // Unlike the course list, the text is not disabled here, so a tap reloads until
        // showFirstPage first disables it.
        mEmptyDescView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyReservePresenter) presenter).loadReserves(getUserToken(), mType);
            }
        });
        mAdapter.setEmptyView(emptyView);
        mRecyclerView.setAdapter(mAdapter);

        // Only whole-row taps are handled, opening course detail for that row's courseId.
        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int pos) {
                EduRouter.navigateToCourseDetail(mAdapter.getData().get(pos).courseId);
            }
        });

        // Called by the adapter as the list end nears while load-more is enabled.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((MyReservePresenter) presenter).loadMoreReserves(getUserToken(), mType);
            }
        }, mRecyclerView);
    }

    /**
     * A page under 10 rows ends paging even when isLastPage is false; e.g. 9 rows turn load-more
     * off, 10 rows with isLastPage false keep it on.
     */
    public void showFirstPage(List<CourseEntity> courses, boolean isLastPage) {
        mEmptyDescView.setEnabled(false);
        if (courses.isEmpty()) {
            mEmptyDescView.setText(R.string.user_no_data);
        }
        mAdapter.setNewData(courses);
        // a page shorter than 10 items is the last one
        if (isLastPage || courses.size() < 10) {
            mAdapter.setEnableLoadMore(false);
        } else {
            mAdapter.setEnableLoadMore(true);
        }
    }

    /**
     * Appends rows, then either ends paging or marks this round done so the next one can fire.
     */
    public void showMorePage(List<CourseEntity> courses, boolean isLastPage) {
        mAdapter.addData(courses);
        if (isLastPage || courses.size() < 10) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    /**
     * Turns the empty text into a retry that calls loadReserves again.
     */
    public void showLoadError() {
        mEmptyDescView.setEnabled(true);
        mEmptyDescView.setText(R.string.user_load_failed_try_again);
    }

    /**
     * Rows already shown stay; only the adapter's load-more footer changes to its failed state.
     */
    public void showLoadMoreError() {
        mAdapter.loadMoreFail();
    }

    /**
     * Skipped while the swipe spinner is showing so two progress indicators never appear at once.
     */
    @Override
    protected void showLoadingDialog() {
        if (!mRefreshLayout.isRefreshing()) {
            super.showLoadingDialog();
        }
    }

    /**
     * Also stops the swipe spinner, since a refresh may have skipped the dialog.
     */
    @Override
    protected void dismissLoadingDialog() {
        super.dismissLoadingDialog();
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }
}
