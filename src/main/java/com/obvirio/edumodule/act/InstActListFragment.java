/*
 * Lists activities for a query id and id type, with more pages loaded on demand. The root view is
 * cached across view recreation, and firstCreate ensures the list is set up and first loaded only
 * when that view is first inflated. Results come in through setActs, appendActs and
 * showLoadMoreError; tapping a row opens the detail page as an activity.
 */
package com.obvirio.edumodule.act;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvirio.common.base.view.ReloginFragment;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.adapter.ActAdapter;
import com.obvirio.edumodule.act.presenter.ActFragmentPresenter;
import com.obvirio.edumodule.entity.ActEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class InstActListFragment extends ReloginFragment<ActFragmentPresenter> {
    private View rootView;
    private RecyclerView recyclerView;
    private ActAdapter adapter;
    private int queryId;
    private String idType;
    /**
     * True only for the view creation that inflated rootView; later recreations reuse the view and
     * keep the adapter and data.
     */
    private boolean firstCreate;

    /**
     * The arguments are required, because onCreate reads them back with no null check.
     */
    public static InstActListFragment newInstance(int id, String idType) {
        InstActListFragment fragment = new InstActListFragment();
        Bundle args = new Bundle();
        args.putInt("_query_id", id);
        args.putString("_id_type", idType);
        fragment.setArguments(args);
        return fragment;
    }

    private void initView() {
        adapter = new ActAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(ScreenUtils.dpToPx(1.0f)));
        View emptyView = LayoutInflater.from(getContext()).inflate(
                R.layout.empty_view, recyclerView, false);
        TextView descView = emptyView.findViewById(R.id.tv_empty_view_desc);
        descView.setText(R.string.edu_no_data);
        adapter.setEmptyView(emptyView);

        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(
                new com.chad.library.adapter.base.listener.OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        int id = InstActListFragment.this.adapter.getData()
                                .get(position).id;
                        // Rows are always opened with type 1, so the detail page treats them as
                        // activities.
                        ActOrContestDetailActivity.start(id, 1);
                    }
                });
        // Each load-more request reuses the same query id and id type; the page position is left
        // to the presenter.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadMoreActivities(getUserToken(), queryId, idType);
            }
        }, recyclerView);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        firstCreate = rootView == null;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_inst_act, container, false);
        }
        return rootView;
    }

    public void setActs(List<ActEntity> acts, boolean isFinish) {
        adapter.setNewData(acts);
        // A page of fewer than 10 items means no more pages. For example, a first load of 7
        // disables load-more, while 10 keeps it on.
        if (isFinish || acts.size() < 10) {
            adapter.setEnableLoadMore(false);
        } else {
            adapter.setEnableLoadMore(true);
        }
    }

    public void appendActs(List<ActEntity> acts, boolean isFinish) {
        adapter.addData(acts);
        // loadMoreEnd stops further requests; loadMoreComplete lets the next scroll to the end ask
        // again.
        if (isFinish || acts.size() < 10) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public ActFragmentPresenter getPresenter() {
        return new ActFragmentPresenter();
    }

    public void showLoadMoreError() {
        // Marks the current load-more as failed so the adapter can retry it.
        adapter.loadMoreFail();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By this point onCreate has read the arguments and onViewCreated has found the recycler
        // view, so both are ready for initView and the first refresh.
        if (firstCreate) {
            initView();
            presenter.refreshActivities(getUserToken(), queryId, idType);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        queryId = args.getInt("_query_id");
        idType = args.getString("_id_type");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On recreation the cached root view already holds this recycler view, so the field keeps
        // its earlier value.
        if (firstCreate) {
            recyclerView = view.findViewById(R.id.rv_inst_detail_act_list);
        }
    }
}
