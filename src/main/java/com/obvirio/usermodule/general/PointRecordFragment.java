/*
 * Shows the user's point records for one operation type in a list, loading the first page through
 * a PointRecordPresenter and receiving results through the PointRecordView callbacks. The root
 * view is inflated once and cached, and firstLoad limits view lookup, adapter setup and the first
 * page request to the pass that inflated it. Pull-to-refresh here does not reload; its listener
 * only hides the spinner after a short delay.
 */
package com.obvirio.usermodule.general;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvirio.common.base.view.ReloginFragment;
import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.net.TakeUntilTransformer;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.adapter.PointRecordAdapter;
import com.obvirio.usermodule.entity.PointRecordEntity;
import com.obvirio.usermodule.general.presenter.PointRecordPresenter;

import java.util.List;

public class PointRecordFragment extends ReloginFragment<PointRecordPresenter> implements PointRecordPresenter.PointRecordView {

    private PointRecordAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View rootView;
    private TextView emptyView;
    private boolean firstLoad;
    /**
     * Read from the "_operation_type" argument in onCreate; Bundle.getInt yields 0 if the key is
     * absent.
     */
    private int operationType;

    public static PointRecordFragment newInstance(int type) {
        PointRecordFragment fragment = new PointRecordFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("_operation_type", type);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void initRecyclerView() {
        adapter = new PointRecordAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, recyclerView, false);
        // The field keeps only the description TextView, whose text setRecords changes; the
        // inflated layout itself becomes the adapter's empty view.
        this.emptyView = (TextView) emptyView.findViewById(R.id.tv_empty_view_desc);
        recyclerView.addItemDecoration(new DividerItemDecoration(ScreenUtils.dpToPx(1.0F)));
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(emptyView);
    }

    /** The presenter's requests end with the fragment's own lifecycle event of that name. */
    @Override
    public <T> TakeUntilTransformer<T> bindUntilEvent(RxActivity.ActivityLifeEvent event) {
        // Enum valueOf throws IllegalArgumentException if FragmentLifeEvent has no constant with
        // the same name.
        return bindUntilEvent(FragmentLifeEvent.valueOf(event.name()));
    }

    @Override
    public void setRecords(List<PointRecordEntity> records, boolean hasNext) {
        // Accepts null as well as an empty list and shows the no-record text in both cases before
        // the adapter is updated.
        if (records == null || records.isEmpty()) {
            emptyView.setText(R.string.user_no_record_data);
        }
        adapter.setNewData(records);
    }

    @Override
    public void appendRecords(List<PointRecordEntity> records, boolean hasNext) {
        // Adds the page below existing rows; the load-more state is not changed here.
        adapter.addData(records);
    }

    @Override
    public void onLoadMoreFailed() {
        adapter.loadMoreFail();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be computed before rootView is assigned, since it records whether this call
        // inflates the view.
        firstLoad = rootView == null;
        if (rootView == null) rootView = inflater.inflate(R.layout.fragment_my_point_record, container, false);
        return rootView;
    }

    @Override
    public PointRecordPresenter createPresenter() {
        return new PointRecordPresenter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onViewCreated has already found the views, as it runs before this callback, so the
        // listener and adapter can be set up here.
        if (firstLoad) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The spinner is cleared 200 ms after the pull instead of after a reload, so
                    // the gesture gives brief feedback without fetching new data.
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                        }
                    }, 200);
                }
            });
            initRecyclerView();
            presenter.loadFirstPage(getUserToken(), operationType);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        operationType = getArguments().getInt("_operation_type");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lookups run only for a freshly inflated root view; a reused one keeps the earlier
        // fields.
        if (firstLoad) {
            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_my_point_record);
            recyclerView = (RecyclerView) view.findViewById(R.id.rv_my_point_record);
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        }
    }
}
