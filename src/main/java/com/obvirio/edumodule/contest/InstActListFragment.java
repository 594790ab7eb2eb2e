/*
 * Lists the events tied to a query id as a paged two-column grid inside a fragment. The id and id
 * type are passed through the arguments bundle by newInstance and read back in onCreate. The
 * inflated root view is cached across view recreation. isFirstView records whether createView has
 * just inflated it, and onViewCreated and onActivityCreated only look up the list, build the
 * adapter and load page 1 on that first inflation. The presenter then answers through showActs,
 * appendActs and showLoadMoreError.
 */
package com.obvirio.edumodule.contest;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.presenter.BasePresenterImpl;
import com.obvirio.common.base.view.ReloginFragment;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.act.ActOrContestDetailActivity;
import com.obvirio.edumodule.adapter.ContestAdapter;
import com.obvirio.edumodule.contest.presenter.InstActListPresenter;
import com.obvirio.edumodule.entity.ContestEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 机构下的赛事活动列表
 */
public class InstActListFragment extends ReloginFragment {

    /**
     * Kept for the fragment's lifetime so a returning view reuses the same list and its loaded
     * data.
     */
    private View rootView;
    private RecyclerView actList;
    private ContestAdapter actAdapter;
    /**
     * Set in createView and read by onViewCreated and onActivityCreated, so it must be computed
     * before they run.
     */
    private boolean isFirstView;
    private int queryId;
    private String idType;

    /**
     * The values go into the arguments bundle, which Android keeps when it recreates the fragment;
     * onCreate depends on the fragment being built this way.
     */
    public static InstActListFragment newInstance(int queryId, String idType) {
        Bundle args = new Bundle();
        args.putInt("_query_id",queryId);
        args.putString("_id_type",idType);
        InstActListFragment fragment = new InstActListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initList() {
        actAdapter = new ContestAdapter(null);
        actList.setLayoutManager(new GridLayoutManager(getContext(),2));
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view,actList,false);
        TextView emptyTextView = (TextView) emptyView.findViewById(R.id.tv_empty_view_desc);
        // The empty text is fixed to "no data" because this list offers no retry prompt.
        emptyTextView.setText(R.string.edu_no_data);
        actAdapter.setEmptyView(emptyView);
        actList.setAdapter(actAdapter);

        actList.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail screen for the tapped entry's id, indexed into the adapter's
                // current data.
                ActOrContestDetailActivity.start(actAdapter.getData().get(position).id,2);
            }
        });

        actAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((InstActListPresenter) presenter).loadNextPage(getUserToken(),queryId,idType);
            }
        },actList);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Evaluated before inflating: it is true only on the first call. Example: when the
        // fragment returns from the back stack, rootView is already set, so this is false and the
        // existing list is kept.
        isFirstView = rootView == null;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_inst_act, container, false);
        }
        return rootView;
    }

    @Override
    public BasePresenterImpl getPresenter() {
        return createPresenter();
    }

    public void showActs(List<ContestEntity> entities,boolean isLastPage) {
        // Load-more is enabled only for a batch of at least 10 items that is not the last page;
        // for example, 4 items turns it off.
        actAdapter.setNewData(entities);
        if (!isLastPage && entities.size() >= 10) {
            actAdapter.setEnableLoadMore(true);
        } else {
            actAdapter.setEnableLoadMore(false);
        }
    }

    public void appendActs(List<ContestEntity> entities,boolean isLastPage) {
        // Appends to the existing items; loadMoreEnd stops further page requests once a short or
        // last page arrives.
        actAdapter.addData(entities);
        if (!isLastPage && entities.size() >= 10) {
            actAdapter.loadMoreComplete();
        } else {
            actAdapter.loadMoreEnd();
        }
    }

    public InstActListPresenter createPresenter() {
        return new InstActListPresenter();
    }

    public void showLoadMoreError() {
        // Shows the adapter's failed footer so the next-page load can be retried.
        actAdapter.loadMoreFail();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first-view guard avoids rebuilding the adapter and reloading page 1 when the cached
        // view is reused.
        if (isFirstView) {
            initList();
            ((InstActListPresenter) presenter).loadFirstPage(getUserToken(),queryId,idType);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getInt returns 0 if the key is absent.
        queryId = args.getInt("_query_id");
        idType = args.getString("_id_type");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isFirstView) {
            // The view is only looked up on first inflation; afterwards actList already points
            // into the cached rootView.
            actList = ((RecyclerView) view.findViewById(R.id.rv_inst_detail_act_list));
        }
    }
}
