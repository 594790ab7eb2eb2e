/*
 * Lets the user pick favourite course categories from a three-column grid and save them. The
 * presenter loads the categories into the adapter through setCategories, and tapping a cell
 * toggles its selection. The toolbar confirm item joins the selected ids and names into
 * comma-separated strings and submits the ids. On onSaveSuccess the joined strings are stored in
 * UserPrefs and the screen closes after a short delay. Back navigation is blocked unless the
 * launch extra or allowBack permits it.
 */
package com.obvirio.usermodule.general;

import android.os.Bundle;
import android.support.v4.util.ArraySet;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.adapter.FavoSelectionAdapter;
import com.obvirio.usermodule.entity.FavoCategoryEntity;
import com.obvirio.usermodule.general.presenter.FavoSelectionPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class FavoSelectionActivity extends ReloginActivity<FavoSelectionPresenter> {

    /**
     * canBack travels as the _is_can_back extra. Passing false keeps the user here until a save
     * finishes or allowBack is called.
     */
    public static final void launchFavoSelection(boolean canBack) {
        ARouter.getInstance().build("/user/favoselectionactivty")
                .withBoolean("_is_can_back", canBack)
                .navigation();
    }

    private RecyclerView recyclerView;
    private FavoSelectionAdapter adapter;
    private boolean canBack;

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        TextView title = findViewById(R.id.tv_toolbar_title);
        title.setText(R.string.user_pls_select_your_favo_course);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        toolbar.inflateMenu(R.menu.confirm);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.confirm) {
                    submitSelection();
                }
                // Returning false reports the menu click as not consumed, after the submit has
                // already run.
                return false;
            }
        });
    }

    private void initRecyclerView() {
        // The adapter starts with no data, and rows arrive later through setCategories once the
        // presenter loads them.
        adapter = new FavoSelectionAdapter(null);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Selection state lives in the adapter, keyed by position, and submitSelection
                // reads it back.
                adapter.toggleSelection(i);
            }
        });
    }

    /**
     * These are fields rather than locals because onSaveSuccess reads them after the presenter
     * reports the save. submitSelection must therefore run before onSaveSuccess.
     */
    private StringBuilder ids;
    private StringBuilder names;
    private void submitSelection() {
        ArraySet<Integer> selectedPositions = adapter.getSelectedPositions();
        names = new StringBuilder();
        ids = new StringBuilder();

        for (Integer position : selectedPositions) {
            // Positions index into the current adapter data, so that data must not be replaced
            // between selecting and confirming.
            FavoCategoryEntity temp = adapter.getData().get(position);
            ids.append(temp.id).append(",");
            names.append(temp.name).append(",");
        }

        // For example, ids 3 and 7 build "3,7," and are trimmed to "3,7", and names are trimmed
        // the same way. With nothing selected, only a toast is shown and nothing is submitted.
        if (ids.length() > 0) {
            // drop the trailing separators
            ids.deleteCharAt(ids.length() - 1);
            names.deleteCharAt(names.length() - 1);
            // Only the ids go to the server; the names stay local until onSaveSuccess stores them.
            presenter.submitCategory(getUserToken(), ids.toString());
        } else {
            ToastUtils.showShortToast(getString(R.string.user_pls_select_one_at_least));
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Builds a new presenter on every call rather than returning a stored one.
        return createPresenter();
    }

    public void setCategories(List<FavoCategoryEntity> data) {
        adapter.setNewData(data);
    }

    public FavoSelectionPresenter createPresenter() {
        return new FavoSelectionPresenter();
    }

    public void allowBack() {
        canBack = true;
    }

    public void onSaveSuccess() {
        ToastUtils.showShortToast(getString(R.string.user_successful_operation));
        UserPrefs.setFavoId(ids.toString());
        UserPrefs.setFavoName(names.toString());
        // finish is posted 500 ms later on the recycler view, so the activity stays up briefly
        // after the success toast.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    @Override
    public void onBackPressed() {
        if (canBack) {
            super.onBackPressed();
        } else {
            ToastUtils.showShortToast(getString(R.string.user_pls_select_your_favo_course));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favo_selection);
        // A missing extra defaults to true, so a plain launch lets the user go back freely.
        canBack = getIntent().getBooleanExtra("_is_can_back", true);
        initToolbar();

        recyclerView = findViewById(R.id.rv_favo_selection);
        initRecyclerView();

        // Loading runs last because setCategories writes into the adapter, which exists only after
        // initRecyclerView.
        presenter.loadFavoCategories(getUserToken());
    }
}
