/*
 * Shows a paged, pull-to-refresh list of courses for one type string, loading each page through
 * CourseListPresenter with the user token and area id. The root view is inflated once and kept,
 * and firstCreated records whether the current createView call inflated it; onViewCreated and
 * onActivityCreated do view lookup, list setup and the first load only when it is true, so a
 * re-created view keeps its list and does not reload. The presenter reports back through
 * showCourses for a first page, appendCourses for later pages, and showLoadError or
 * showLoadMoreFailed on failure.
 */
package com.obvirio.edumodule.course;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.presenter.BasePresenterImpl;
import com.obvirio.common.base.view.ReloginFragment;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.adapter.CourseAdapter;
import com.obvirio.edumodule.course.presenter.CourseListPresenter;
import com.obvirio.edumodule.entity.CourseEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class CourseListFragment extends ReloginFragment {
    private View rootView;
    private CourseAdapter courseAdapter;
    private RecyclerView courseList;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyView;
    /**
     * True only when the latest createView call inflated a new root view. It gates all one-time
     * setup in onViewCreated and onActivityCreated.
     */
    private boolean firstCreated;
    private String type;

    /**
     * The type is stored under "_type", and onCreate reads it back from the arguments, so the
     * fragment must be built through this factory or with the same key.
     */
    public static CourseListFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("_type", type);
        CourseListFragment fragment = new CourseListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initList() {
        courseAdapter = new CourseAdapter(null);
        courseList.setLayoutManager(new LinearLayoutManager(getContext()));
        View emptyLayout = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, courseList, false);
        emptyView = (TextView) emptyLayout.findViewById(R.id.tv_empty_view_desc);
        // The empty view starts inert. Only showLoadError makes it clickable, and a tap then
        // retries the first page.
        emptyView.setClickable(false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CourseListPresenter) presenter).loadFirstPage(getUserToken(), type, UserPrefs.getAreaId());
            }
        });
        courseAdapter.setEmptyView(emptyLayout);
        courseList.setAdapter(courseAdapter);
        courseList.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data directly, and only the entity id
                // is passed on to the detail screen.
                CourseEntity courseEntity = courseAdapter.getData().get(position);
                CourseDetailActivity.openCourseDetail(courseEntity.id);
            }
        });
        // Passing courseList binds load-more to this RecyclerView; the listener fires only while
        // load-more is enabled by showCourses or appendCourses.
        courseAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((CourseListPresenter) presenter).loadNextPage(getUserToken(), type, UserPrefs.getAreaId());
            }
        }, courseList);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Computed before inflating, so it is true only on the call that creates rootView.
        firstCreated = rootView == null;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_course_list, container, false);
        }
        return rootView;
    }

    @Override
    public BasePresenterImpl getPresenter() {
        return newPresenter();
    }

    public void showCourses(List<CourseEntity> originalData, boolean lastPage) {
        emptyView.setClickable(false);
        if (originalData.isEmpty()) {
            emptyView.setText(getString(R.string.edu_no_data));
        }
        courseAdapter.setNewData(originalData);
        // Ten items counts as a full page. For example, 10 items on a page that is not the last
        // enables load-more, but 7 items disables it even if the server says more pages exist.
        if (!lastPage && originalData.size() >= 10) {
            courseAdapter.setEnableLoadMore(true);
        } else {
            courseAdapter.setEnableLoadMore(false);
        }
    }


    public void appendCourses(List<CourseEntity> originalData, boolean lastPage) {
        courseAdapter.addData(originalData);

        // Same page rule as showCourses: loadMoreComplete keeps paging open for the next request,
        // while loadMoreEnd stops further load-more calls.
        if (!lastPage && originalData.size() >= 10) {
            courseAdapter.loadMoreComplete();
        } else {
            courseAdapter.loadMoreEnd();
        }
    }

    @Override
    protected void showLoadingDialog() {
        // While the swipe spinner is visible, the dialog is skipped so only one loading indicator
        // shows.
        if (!refreshLayout.isRefreshing()) {
            super.showLoadingDialog();
        }
    }

    @Override
    protected void dismissLoadingDialog() {
        super.dismissLoadingDialog();
        // Stops the swipe spinner together with the dialog, so a pull-to-refresh ends when loading
        // ends.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    public CourseListPresenter newPresenter() {
        return new CourseListPresenter();
    }

    public void showLoadError() {
        emptyView.setClickable(true);
        emptyView.setText(getString(R.string.edu_load_failed_pls_try_again));
    }

    public void showLoadMoreFailed() {
        courseAdapter.loadMoreFail();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (firstCreated) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    ((CourseListPresenter) presenter).loadFirstPage(getUserToken(), type, UserPrefs.getAreaId());
                }
            });
            // Runs after onViewCreated has found courseList and refreshLayout, which initList and
            // the refresh listener both need.
            initList();
            ((CourseListPresenter) presenter).loadFirstPage(getUserToken(), type, UserPrefs.getAreaId());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        type = arguments.getString("_type");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (firstCreated) {
            // View lookups run only on first creation; on later calls the fields still point at
            // the kept root view's children.
            courseList = (RecyclerView) view.findViewById(R.id.rv_course_list);
            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_course_list);
            int color = getResources().getColor(R.color.colorAccent);
            refreshLayout.setColorSchemeColors(color);
        }
    }
}
