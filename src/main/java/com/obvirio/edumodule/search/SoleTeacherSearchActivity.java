/*
 * Shows paged teacher search results for a keyword and opens a teacher's detail screen when a row
 * is tapped. start routes here through ARouter with the keyword under "_key", and onCreate reads
 * it back and loads the first page at once if it is non-empty. Loading is delegated to
 * SoleTeacherSearchPresenter, which calls back into showFirstPage, appendPage, showLoadError or
 * showLoadMoreError. The keyword field is the only input every request uses, so the search bar
 * must update it before requestSearch is called.
 */
package com.obvirio.edumodule.search;

import com.alibaba.android.arouter.launcher.ARouter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.common.widget.search.SearchBar;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.adapter.TeacherAdapter;
import com.obvirio.edumodule.entity.TeacherEntity;
import com.obvirio.edumodule.search.presenter.SoleTeacherSearchPresenter;
import com.obvirio.edumodule.teacher.SoleTeacherActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class SoleTeacherSearchActivity extends ReloginActivity {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView       recyclerView;

    private TeacherAdapter adapter;

    private TextView emptyView;

    /**
     * Keyword of the current search. New input is compared against it, so submitting the same text
     * again is ignored.
     */
    private String keyword;

    /**
     * The "_key" extra name must match the one onCreate reads.
     */
    public static final void start(String keyword) {
        ARouter.getInstance().build("/edu/soleteachersearchactivity").withString("_key", keyword).navigation();
    }

    /**
     * Always asks for the first page, so a new search, a pull-to-refresh and an empty-view retry
     * all replace the list rather than append to it.
     */
    private void requestSearch() {
        ((SoleTeacherSearchPresenter) presenter).loadFirstPage(getUserToken(), UserPrefs.getAreaId(), keyword);
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Replaces the list with page one. The empty view is made non-clickable so tapping it no
     * longer retries, and its text changes to the no-data message only when the list is empty.
     * Load-more is enabled only when the server reports more pages and the page is full: 18 items
     * with lastPage false enables it, while 17 items disables it even though lastPage is false.
     */
    public void showFirstPage(List<TeacherEntity> teacherEntities, boolean lastPage) {
        emptyView.setClickable(false);
        if (teacherEntities.isEmpty()) {
            emptyView.setText(getString(R.string.edu_no_data_pls_try_again_after_changing_favo));
        }

        adapter.setNewData(teacherEntities);

        // fewer than 18 items means there is no further page
        if (!lastPage && teacherEntities.size() >= 18) {
            adapter.setEnableLoadMore(true);
        } else {
            adapter.setEnableLoadMore(false);
        }
    }

    /**
     * Adds a later page to the list. loadMoreComplete keeps the footer ready for another request,
     * and loadMoreEnd stops further requests, using the same 18-item rule as showFirstPage.
     */
    public void appendPage(List<TeacherEntity> teacherEntities, boolean lastPage) {
        adapter.addData(teacherEntities);

        if (!lastPage && teacherEntities.size() >= 18) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showLoading() {
        if (!refreshLayout.isRefreshing()) {
            super.showLoading();
        }
    }

    /**
     * Factory used by createPresenter. requestSearch and the load-more listener cast presenter
     * back to this type.
     */
    public SoleTeacherSearchPresenter newPresenter() {
        return new SoleTeacherSearchPresenter();
    }

    /**
     * Must run before any request, because the presenter's callbacks use adapter and emptyView.
     */
    public void initView() {
        adapter = new TeacherAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Inflated against recyclerView with attach set to false, so its layout params resolve
        // without adding it. The adapter shows it while its data is empty.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, recyclerView, false);
        this.emptyView = emptyView.findViewById(R.id.tv_empty_view_desc);
        // Setting a click listener makes the text clickable, so it retries even before the first
        // result. After that, showFirstPage and showLoadError switch clickability off and on.
        this.emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSearch();
            }
        });
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter1, View view, int position) {
                // Reads the row from this activity's adapter field, not from the callback's
                // adapter1 argument.
                SoleTeacherActivity.openTeacherDetail(SoleTeacherSearchActivity.this.adapter.getData().get(position).id);
            }
        });

        // Asks the presenter for its next page using the current keyword. The presenter keeps
        // track of which page that is.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((SoleTeacherSearchPresenter) presenter).loadNextPage(getUserToken(), UserPrefs.getAreaId(), keyword);
            }
        }, recyclerView);
    }

    /**
     * Turns the empty view into a retry control. A tap calls requestSearch, which asks for page
     * one again.
     */
    public void showLoadError() {
        this.emptyView.setClickable(true);
        this.emptyView.setText(getString(R.string.edu_load_failed_pls_try_again));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sole_teacher_search);

        final String key = getIntent().getStringExtra("_key");

        final SearchBar searchBar = findViewById(R.id.search_bar_sole_teacher);
        refreshLayout = findViewById(R.id.refresh_sole_teacher_search);
        recyclerView = findViewById(R.id.rv_sole_teacher_search);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));

        searchBar.setSearchType(getString(R.string.edu_brilliant_teacher));
        searchBar.setOnSearchListener(new SearchBar.OnSearchListener() {
            @Override
            public void onSearch(String keyword, String extra) {
                // Blank input and a keyword equal to the current one are both ignored, so pulling
                // to refresh is the only way to reload the same search.
                if (!TextUtils.isEmpty(keyword) && !TextUtils.equals(keyword, SoleTeacherSearchActivity.this.keyword)) {
                    SoleTeacherSearchActivity.this.keyword = keyword;
                    requestSearch();
                }
            }
        });
        searchBar.setOnRightTipsClickListener(new SearchBar.OnRightTipsClickListener() {
            @Override
            public void onClicked(String key1, String extra) {
                SoleTeacherSearchActivity.this.finish();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestSearch();
            }
        });

        initView();

        // When no non-empty key was passed, nothing loads until the user submits a search.
        if (!TextUtils.isEmpty(key)) {
            searchBar.setText(key);
            this.keyword = key;
            searchBar.clearInputFocus();
            requestSearch();
        }
    }

    /**
     * Called when a next page fails. loadMoreFail puts the footer into its failed state instead of
     * ending load-more.
     */
    public void showLoadMoreError() {
        this.adapter.loadMoreFail();
    }
}
