/*
 * Shows categories in a five-column grid, loaded through CategoryListPresenter with the user's
 * token. onCreate sets up the toolbar, then the list, and only then starts the first load. Results
 * come back through setCategories or showLoadFailed. The empty view also serves as a retry:
 * tapping its text reloads. Tapping a category routes to the course list filtered by that
 * category's id and title.
 */
package com.obvirio.main.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.presenter.BasePresenterImpl;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.router.EduRouter;
import com.obvirio.main.R;
import com.obvirio.main.adapter.HomeCategoryAdapter;
import com.obvirio.main.entity.HomeCategoryEntity;
import com.obvirio.main.presenter.CategoryListPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

/**
 * 分类列表页面
 */
public class CategoryListActivity extends ReloginActivity {

    private RecyclerView recyclerView;

    private HomeCategoryAdapter categoryAdapter;

    private TextView emptyTextView;

    /**
     * Navigates by route path only and passes no extras.
     */
    public static final void launch() {
        ARouter.getInstance().build("/main/categoryactivity").navigation();
    }

    /**
     * 初始化工具栏
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        TextView toolbarTitle = findViewById(R.id.tv_toolbar_title);
        toolbarTitle.setText(R.string.main_category);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        // Starts with null data, so the empty view is shown until setCategories supplies items.
        categoryAdapter = new HomeCategoryAdapter(null);
        recyclerView.setLayoutManager(new GridLayoutManager(CategoryListActivity.this, 5));
        // Inflated with no parent, so the layout params of its root are not applied.
        View emptyView = LayoutInflater.from(CategoryListActivity.this).inflate(R.layout.empty_view, null);
        emptyTextView = emptyView.findViewById(R.id.tv_empty_view_desc);
        emptyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCategories();
            }
        });
        categoryAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(categoryAdapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter helper, View view, int position) {
                // The position indexes the adapter's current data, so it always refers to the list
                // last passed to setCategories.
                HomeCategoryEntity categoryEntity = categoryAdapter.getData().get(position);
                EduRouter.navigateToCourseListByCategory(categoryEntity.id, categoryEntity.title);
            }
        });
    }

    /**
     * 加载分类
     */
    private void loadCategories() {
        ((CategoryListPresenter) presenter).loadCategories(getUserToken());
    }

    /**
     * The cast in loadCategories requires the presenter to be a CategoryListPresenter, which is
     * the type newPresenter returns.
     */
    @Override
    public BasePresenterImpl getPresenter() {
        return newPresenter();
    }

    /**
     * Replaces the whole list. An empty or null list brings back the empty view with its reload
     * click.
     */
    public void setCategories(List<HomeCategoryEntity> categoryEntities) {
        categoryAdapter.setNewData(categoryEntities);
    }

    public CategoryListPresenter newPresenter() {
        return new CategoryListPresenter();
    }

    /**
     * Puts the failure text on the empty view, whose click listener calls loadCategories again.
     */
    public void showLoadFailed() {
        emptyTextView.setClickable(true);
        emptyTextView.setText(R.string.main_load_failed);
    }

    /**
     * Order matters: recyclerView must be found before initRecyclerView, and the adapter must
     * exist before loadCategories delivers results.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_category);
        initToolbar();
        recyclerView = findViewById(R.id.rv_category);
        initRecyclerView();
        loadCategories();
    }
}
