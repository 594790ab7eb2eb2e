/*
 * Shows a paged list of teachers for one query id and type, both passed as arguments. On the first
 * view it sets up the list, an empty view and load-more, then asks the presenter for the first
 * page. The presenter replies through setTeachers, appendTeachers or onLoadMoreFailed. Tapping a
 * row opens that teacher's detail screen. Because the inflated view is cached, list setup and the
 * first load happen once per fragment instance.
 */
package com.obvirio.edumodule.teacher;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginFragment;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.adapter.InstTeacherAdapter;
import com.obvirio.edumodule.entity.TeacherEntity;
import com.obvirio.edumodule.teacher.presenter.InstTeacherPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

/**
 * 老师列表.
 */
public class TeacherListFragment extends ReloginFragment<InstTeacherPresenter> {

    /**
     * Passed together with type to each presenter call. Both come from the arguments read in
     * onCreate.
     */
    private int queryId;
    private String type;

    private boolean isNewView;
    private View rootView;
    private RecyclerView listView;
    private InstTeacherAdapter adapter;

    public static TeacherListFragment newInstance(int queryId,String type) {

        TeacherListFragment fragment = new TeacherListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("_query_id", queryId);
        arguments.putString("_id_type", type);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void initList() {
        // Starts with no data; setTeachers supplies the first page.
        adapter = new InstTeacherAdapter(null);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));

        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, listView, false);
        TextView emptyDesc = (TextView) emptyView.findViewById(R.id.tv_empty_view_desc);
        emptyDesc.setText(R.string.edu_no_data);
        adapter.setEmptyView(emptyView);

        listView.setAdapter(adapter);
        listView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 跳转到老师详情
                List<TeacherEntity> teacherEntities = TeacherListFragment.this.adapter.getData();
                // position indexes the adapter's current data, which grows as pages are appended.
                TeacherEntity teacherEntity = teacherEntities.get(position);
                InstTeacherActivity.launch(teacherEntity.id);
            }
        });
        // Asks for the next page with the same query id and type whenever the adapter requests
        // more.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // 加载下一页
                presenter.loadMoreTeachers(getUserToken(), queryId, type);
            }
        }, listView);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isNewView = rootView == null;
        if (rootView == null) {
            // 重用了机构的布局
            rootView = inflater.inflate(R.layout.fragment_inst_act, container, false);
        }
        return rootView;
    }

    @Override
    public InstTeacherPresenter getPresenter() {
        return createPresenter();
    }

    public void setTeachers(List<TeacherEntity> teachers, boolean isLastPage) {
        adapter.setNewData(teachers);
        // A page with fewer than 10 items is taken as the last one. For example, 7 items turns
        // load-more off, while 10 items on a page not marked last keeps it on.
        if (isLastPage || teachers.size() < 10) {
            adapter.setEnableLoadMore(false);
        } else {
            adapter.setEnableLoadMore(true);
        }
    }

    public void appendTeachers(List<TeacherEntity> teachers, boolean isLastPage) {
        adapter.addData(teachers);
        if (isLastPage || teachers.size() < 10) {
            // loadMoreEnd stops further requests, while loadMoreComplete lets the next one fire.
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    public InstTeacherPresenter createPresenter() {
        return new InstTeacherPresenter();
    }

    public void onLoadMoreFailed() {
        // Marks the current load-more request as failed in the adapter.
        adapter.loadMoreFail();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only the first view sets up the list and loads data. A rebuilt view keeps the cached
        // list and its rows.
        if (isNewView) {
            initList();
            presenter.loadTeachers(getUserToken(), queryId, type);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        queryId=arguments.getInt("_query_id");
        type = arguments.getString("_id_type");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (isNewView) {
            // Found only on the first view, since later views are the same cached root.
            listView = view.findViewById(R.id.rv_inst_detail_act_list);
        }
    }
}
