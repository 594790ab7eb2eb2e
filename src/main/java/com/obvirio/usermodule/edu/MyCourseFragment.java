/*
 * Shows a paged, pull-to-refresh list of the user's courses of one type, with MyCoursePresenter
 * calling back showFirstPage, showMorePage, showLoadError and showLoadMoreError. The root view is
 * inflated once and kept. mIsFirstCreate makes the view lookups, listeners and first load run only
 * on that first creation. Page one is loaded from onActivityCreated, from a swipe, or from a tap
 * on the empty text after an error; later pages come from the adapter's load-more callback.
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
import com.obvirio.usermodule.complain.PostComplainActivity;
import com.obvirio.usermodule.edu.presenter.MyCoursePresenter;
import com.obvirio.usermodule.entity.CourseEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class MyCourseFragment extends ReloginFragment {

    private static final String KEY_TYPE = "_type";

    /**
     * True only when createView had to inflate the root view; onViewCreated and onActivityCreated
     * skip their setup when it is false, so listeners are not attached twice.
     */
    private boolean mIsFirstCreate;
    /**
     * Kept across view recreation, so the same hierarchy, adapter and loaded rows come back
     * instead of being inflated again.
     */
    private View mRootView;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    private CourseAdapter mAdapter;
    /**
     * Text inside the adapter's empty view; being enabled decides whether a tap reloads, and that
     * is only so after a failed first load.
     */
    private TextView mEmptyDescView;

    /**
     * Read from the arguments in onCreate and passed unchanged to the adapter and to every
     * presenter load call.
     */
    private int mType;

    /**
     * Use this rather than the constructor: onCreate reads the type from this bundle, and without
     * it getArguments() returns null there.
     */
    public static MyCourseFragment newInstance(int type) {
        MyCourseFragment fragment = new MyCourseFragment();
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
     * The casts of presenter to MyCoursePresenter in this class rely on newPresenter returning
     * this type.
     */
    public MyCoursePresenter createPresenter() {
        return new MyCoursePresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // True on the first call; false after the view was torn down and rebuilt, where the kept
        // mRootView is returned.
        mIsFirstCreate = (mRootView == null);
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_my_course, container, false);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mIsFirstCreate) {
            mRefreshLayout= (SwipeRefreshLayout) view.findViewById(R.id.refresh_my_course);
            mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_my_course);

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
        // Runs after onViewCreated, so both views are already found; on a rebuilt view nothing
        // reloads and the kept list stays.
        if (mIsFirstCreate) {
            mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    ((MyCoursePresenter) presenter).loadCourses(getUserToken(), mType);
                }
            });
            initRecyclerView();

            ((MyCoursePresenter) presenter).loadCourses(getUserToken(), mType);
        }
    }

    private void initRecyclerView() {
        // Starts with no rows; showFirstPage fills it through setNewData.
        mAdapter = new CourseAdapter(null, mType);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, mRecyclerView, false);
        mEmptyDescView = (TextView) emptyView.findViewById(R.id.tv_empty_view_desc);
        // Disabled so tapping the no-data text does nothing; showLoadError enables it as a retry.
        mEmptyDescView.setEnabled(false);
        mEmptyDescView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyCoursePresenter) presenter).loadCourses(getUserToken(), mType);
            }
        });
        mAdapter.setEmptyView(emptyView);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int pos) {
                // pos indexes the adapter's data list, so the tapped row's courseId opens the
                // course detail.
                EduRouter.navigateToCourseDetail(mAdapter.getData().get(pos).courseId);
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the complain view inside a row reacts, starting PostComplainActivity for
                // that row's course with the fixed value 6.
                if (view.getId() == R.id.tv_my_course_or_reserve_item_complain) {
                    PostComplainActivity.start(mAdapter.getData().get(position).courseId, 6);
                }
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((MyCoursePresenter) presenter).loadMoreCourses(getUserToken(), mType);
            }
        }, mRecyclerView);
    }

    /**
     * Replaces the whole list with page one; an empty list gets the no-data text, otherwise the
     * text is left unchanged. Example: 7 items with isLastPage false still turns load-more off, 10
     * items with isLastPage false turns it on.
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
     * loadMoreEnd stops further requests, loadMoreComplete allows the next; a 4-item page ends
     * paging, a full 10-item page keeps it going.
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
     * Enabling the text makes a tap call loadCourses again; the text appears only while the list
     * has no rows.
     */
    public void showLoadError() {
        mEmptyDescView.setEnabled(true);
        mEmptyDescView.setText(R.string.user_load_failed_try_again);
    }

    public void showLoadMoreError() {
        mAdapter.loadMoreFail();
    }


    /**
     * During a pull-to-refresh the swipe spinner already shows progress, so the dialog is skipped.
     */
    @Override
    protected void showLoadingDialog() {
        if (!mRefreshLayout.isRefreshing()) {
            super.showLoadingDialog();
        }
    }

    /**
     * The spinner is stopped here too, since showLoadingDialog skipped the dialog while a swipe
     * refresh was running.
     */
    @Override
    protected void dismissLoadingDialog() {
        super.dismissLoadingDialog();
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }
}
