/*
 * Shows a swipe-to-refresh, paged list of teachers of one type for the user's stored area, and
 * opens a teacher's detail when a row is tapped. Requests go through TeacherTypeListPresenter,
 * which calls back into showTeachers, appendTeachers, showLoadError and showLoadMoreError.
 * loadData is reached from three lifecycle and user paths: visibility changes, activity creation,
 * and refresh or retry taps. It fires only when the canLoad, active and visibleToUser flags all
 * hold. The root view is kept across view recreation, and newView limits view lookup, adapter
 * setup and listener registration to the first creation. The fragment registers itself with a
 * hosting TeacherActivity and unregisters in onDestroy.
 */
package com.obvirio.edumodule.teacher;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import com.obvirio.edumodule.adapter.TeacherAdapter;
import com.obvirio.edumodule.entity.TeacherEntity;
import com.obvirio.edumodule.teacher.presenter.TeacherTypeListPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class TeacherTypeListFragment extends ReloginFragment implements TeacherActivity.TeacherListener {

    private TeacherAdapter adapter;
    /**
     * Set true in onActivityCreated and false in onDestroy, so loads are refused before the
     * activity exists and after destruction.
     */
    private boolean active;
    /**
     * Starts true so the first visible, active moment loads, and is cleared by each request so
     * later visibility flips do not reload. A swipe refresh or a retry tap sets it again.
     */
    private boolean canLoad = true;
    private TextView emptyText;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private View rootView;

    private TeacherActivity teacherActivity;

    private String type;

    /**
     * True only when createView inflated a fresh root. A reused root skips the setup in
     * onViewCreated and onActivityCreated, so no second adapter or duplicate listeners are
     * attached.
     */
    private boolean newView;
    private boolean visibleToUser;

    public static TeacherTypeListFragment newInstance(String type) {
        TeacherTypeListFragment fragment = new TeacherTypeListFragment();
        Bundle args = new Bundle();
        // Read back under the same key in onCreate; getArguments there assumes the fragment was
        // built through this factory.
        args.putString("_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    private void initAdapter() {
        // The adapter starts with no rows; showTeachers fills it with setNewData.
        adapter = new TeacherAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, recyclerView,
                false);
        emptyText = (TextView) emptyView.findViewById(R.id.tv_empty_view_desc);
        // Tapping the empty text retries, but it only reacts after showLoadError made it
        // clickable, since showTeachers turns clicks off.
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canLoad = true;
                loadData();
            }
        });
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener's parameter named adapter shadows the field, so the field is
                // reached through the outer instance to index its data.
                TeacherEntity teacher = TeacherTypeListFragment.this.adapter.getData().get(position);
                SoleTeacherActivity.openTeacherDetail(teacher.id);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((TeacherTypeListPresenter) presenter).loadMoreTeachers(getUserToken(), type, UserPrefs.getAreaId());
            }
        }, recyclerView);
    }

    // Loads only once the activity exists and the page is visible to the user
    private void loadData() {
        // For example, if setUserVisibleHint(true) arrives before onActivityCreated, active is
        // still false and nothing loads. The later onActivityCreated call then passes all three
        // checks and requests page 1.
        if (canLoad && active && visibleToUser) {
            canLoad = false;
            ((TeacherTypeListPresenter) presenter).loadTeachers(getUserToken(), type, UserPrefs.getAreaId());
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // The inflated view is kept and reused when the fragment's view is recreated
        newView = rootView == null;
        if (newView) {
            rootView = inflater.inflate(R.layout.fragment_teacher_list, container, false);
        }
        return rootView;
    }

    @Override
    public BasePresenterImpl getPresenter() {
        // Each call builds a new TeacherTypeListPresenter.
        return createPresenter();
    }

    public void showTeachers(List<TeacherEntity> teachers, boolean isLast) {
        emptyText.setClickable(false);
        if (teachers.isEmpty()) {
            emptyText.setText(getString(R.string.edu_no_data));
        }
        adapter.setNewData(teachers);
        // Fewer than 10 rows counts as the last page even when the server says otherwise, e.g. 7
        // rows turns load more off.
        if (isLast || teachers.size() < 10) {
            adapter.setEnableLoadMore(false);
        } else {
            adapter.setEnableLoadMore(true);
        }
    }

    public void appendTeachers(List<TeacherEntity> teachers, boolean isLast) {
        adapter.addData(teachers);
        // The same 10-row rule as showTeachers: loadMoreEnd shows the end state, while
        // loadMoreComplete leaves paging open for the next page.
        if (isLast || teachers.size() < 10) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    protected void showLoadingDialog() {
        // During a swipe refresh the refresh spinner is already showing, so the dialog is skipped.
        if (!refreshLayout.isRefreshing()) {
            super.showLoadingDialog();
        }
    }

    @Override
    protected void dismissLoadingDialog() {
        super.dismissLoadingDialog();
        // Stops the swipe spinner once any request finishes, whether or not the request came from
        // a refresh.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    public TeacherTypeListPresenter createPresenter() {
        return new TeacherTypeListPresenter();
    }

    public void showLoadError() {
        emptyText.setClickable(true);
        emptyText.setText(getString(R.string.edu_load_failed_pls_try_again));
    }

    public void showLoadMoreError() {
        adapter.loadMoreFail();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        active = true;
        if (newView) {
            FragmentActivity activity = getActivity();
            if (activity instanceof TeacherActivity) {
                teacherActivity = ((TeacherActivity) activity);
                // Registration is undone in onDestroy; a host that is not a TeacherActivity leaves
                // teacherActivity null.
                teacherActivity.addListener(this);
            }
            initAdapter();
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    canLoad = true;
                    loadData();
                }
            });
        }
        // Runs on every activity creation, including with a reused view, but a prior request left
        // canLoad false, so no reload happens unless refresh or retry reset it.
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getString("_type");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        active = false;
        if (teacherActivity != null) {
            teacherActivity.removeListener(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (newView) {
            recyclerView = ((RecyclerView) view.findViewById(R.id.rv_teacher));
            refreshLayout = ((SwipeRefreshLayout) view.findViewById(R.id.refresh_teacher));
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each visibility change re-checks the load gate, so a page's first request waits until
        // the page is shown.
        visibleToUser = isVisibleToUser;
        loadData();
    }
}
