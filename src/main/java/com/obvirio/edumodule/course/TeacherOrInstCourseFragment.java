/*
 * Shows a paged list of courses for the id and id type passed in through newInstance, with a
 * TeacherCourseListPresenter fetching the pages and calling back showFirstPage, showNextPage or
 * the error hooks. onCreate reads the arguments. createView inflates the layout once and keeps it
 * in rootView. The firstView flag makes the list setup and the first-page request run only when
 * the view was freshly inflated. After that, the adapter's load-more listener asks the presenter
 * for each further page, and the size and lastPage flag of each result decide whether load-more
 * stays on.
 */
package com.obvirio.edumodule.course;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginFragment;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.adapter.TeacherOrInstCourseAdapter;
import com.obvirio.edumodule.course.presenter.TeacherCourseListPresenter;
import com.obvirio.edumodule.entity.CourseEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class TeacherOrInstCourseFragment extends ReloginFragment<TeacherCourseListPresenter> {

    private View rootView;
    /**
     * True only on the createView call that actually inflated rootView; when the view is recreated
     * later the cached view is reused, and this flag keeps the list setup and first load from
     * running a second time.
     */
    private boolean firstView;

    private TeacherOrInstCourseAdapter adapter;
    private RecyclerView courseListView;

    private int queryId;
    private String idType;

    /**
     * onCreate reads these two keys back without checking for a null arguments bundle, so the
     * fragment has to be created through this method.
     */
    public static TeacherOrInstCourseFragment newInstance(int id, String idType) {
        TeacherOrInstCourseFragment fragment = new TeacherOrInstCourseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("_query_id", id);
        bundle.putString("_id_type", idType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public TeacherCourseListPresenter getPresenter() {
        return newPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken before the null check below, so it records whether this particular call is the one
        // that inflates the view.
        firstView = rootView == null;

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_teacher_or_inst_course, container, false);
        }

        return rootView;
    }

    public TeacherCourseListPresenter newPresenter() {
        return new TeacherCourseListPresenter();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (firstView) {
            // Runs before onActivityCreated in the fragment lifecycle, so courseListView is
            // already set when setupRecyclerView uses it.
            courseListView = view.findViewById(R.id.rv_teacher_detail_course_list);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        queryId = bundle.getInt("_query_id");
        idType = bundle.getString("_id_type");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (firstView) {
            setupRecyclerView();
            // The first page goes through the presenter, which calls showFirstPage or
            // showLoadError when the response arrives.
            presenter.loadFirstPage(getUserToken(), queryId, idType);
        }
    }

    /********************************
     * recycler list display
     ********************************/
    private void setupRecyclerView() {
        // The adapter starts with no data; showFirstPage later supplies the first page with
        // setNewData.
        adapter = new TeacherOrInstCourseAdapter(null);
        courseListView.setLayoutManager(new LinearLayoutManager(getContext()));
        courseListView.addItemDecoration(
                new DividerItemDecoration(ScreenUtils.dpToPx(1.0F)));

        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, courseListView, false);
        TextView emptyHintText = emptyView.findViewById(R.id.tv_empty_view_desc);
        emptyHintText.setText(R.string.edu_no_data);
        // The adapter shows this hint instead of rows when its data list is empty, for example
        // when the first page comes back with no courses.
        adapter.setEmptyView(emptyView);

        courseListView.setAdapter(adapter);
        courseListView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // The position indexes the adapter's current data, which holds the first page
                // followed by every appended page.
                CourseDetailActivity.openCourseDetail(adapter.getData().get(position).id);
            }
        });

        // Registered against courseListView so the adapter fires this when the list nears its end;
        // the presenter keeps track of which page to ask for.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadNextPage(getUserToken(), queryId, idType);
            }
        }, courseListView);

    }

    public void showFirstPage(List<CourseEntity> data, boolean isLastPage) {
        adapter.setNewData(data);
        // Load-more is turned off when the server flags the last page or the page has fewer than
        // 10 courses. For example, 7 courses turn it off, and 10 courses on a page that is not the
        // last keep it on.
        if (isLastPage || data.size() < 10) {
            adapter.setEnableLoadMore(false);
        } else {
            adapter.setEnableLoadMore(true);
        }
    }

    public void showNextPage(List<CourseEntity> data, boolean isLastPage) {
        adapter.addData(data);
        if (isLastPage || data.size() < 10) {
            // loadMoreEnd tells the adapter that no more pages follow. loadMoreComplete only
            // finishes the current request, so the adapter can ask for another page.
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    public void showLoadError() {

    }

    public void showLoadMoreError() {

    }


}
