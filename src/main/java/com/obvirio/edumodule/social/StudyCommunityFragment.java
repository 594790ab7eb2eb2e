/*
 * Shows a paged, pull-to-refresh feed of StudyCommunityEntity posts. The user can like a post,
 * open its comments, share it, view its images and open the content it links to. A
 * StudyCommunityPresenter loads first and later pages and calls back through showItems,
 * appendItems, onLoadMoreFailed, showFeatureState and onThumbResult. replyPosition remembers the
 * row last acted on, so a like result, or a comment count returned from the comment list, updates
 * that row in place. View setup runs once per inflated root, and onResume reloads when the
 * signed-in account changes.
 */
package com.obvirio.edumodule.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvirio.comment.CommentModel;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.presenter.BasePresenterImpl;
import com.obvirio.common.base.view.ReloginFragment;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.common.widget.ImagePagerDialog;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.adapter.CommunityAdapter;
import com.obvirio.edumodule.adapter.StudyCommunityAdapter;
import com.obvirio.edumodule.act.ActOrContestDetailActivity;
import com.obvirio.edumodule.course.CourseDetailActivity;
import com.obvirio.edumodule.course.StudyCommunityEntity;
import com.obvirio.edumodule.general.CommentListActivity;
import com.obvirio.edumodule.hot.HotDetailActivity;
import com.obvirio.edumodule.inst.InstituteActivity;
import com.obvirio.edumodule.social.presenter.StudyCommunityPresenter;
import com.obvirio.edumodule.teacher.SoleTeacherActivity;
import com.obvirio.edumodule.video.VideoDetailActivity;
import com.obvirio.share.ShareDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.util.ArrayList;
import java.util.List;

public class StudyCommunityFragment extends ReloginFragment {

    private StudyCommunityAdapter adapter;

    private RecyclerView recyclerView;

    private SwipeRefreshLayout refreshLayout;

    private View rootView;

    private boolean isViewNew;

    private TextView emptyText;

    private String lastUserId;

    /**
     * Adapter position of the row last tapped. It stays -1 until a row is tapped; while it is -1,
     * like and comment results reload the whole feed instead of patching a row.
     */
    private int replyPosition = -1;

    /**
     * Shares the post at this position. The picture is the first entry of its comma-separated file
     * field, so "a.jpg,b.jpg" gives "a.jpg", and the URL stays empty when file is empty.
     */
    private void showShareDialog(int position) {
        StudyCommunityEntity entity = adapter.getData().get(position);
        String url = "";
        if (!TextUtils.isEmpty(entity.file)) {
            url = entity.file.split(",")[0];
        }
        new ShareDialog
                .ShareBuilder(getContext())
                .setTargetId(entity.id)
                .setType("study")
                .setStyle(10000)
                .setContent(entity.content)
                .setPicUrl(url)
                .build()
                .show();
    }

    /**
     * Stores the position before sending the request, so onThumbResult can update that row when
     * the answer comes back.
     */
    private void submitThumb(int position, boolean like) {
        replyPosition = position;
        StudyCommunityEntity entity = adapter.getData().get(position);
        ((StudyCommunityPresenter) presenter).likeComment(getUserToken(), entity.id, like);
    }

    /**
     * Maps the post's shareType to a detail screen, and an empty or unrecognised type does
     * nothing. "activity" and "match" open the same screen with 1 and 2 as its second argument.
     * "teacher" picks the single-teacher or institute screen from isSoleTeacher.
     */
    private void openDetailByType(String type, int shareId, boolean isSoleTeacher) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        switch (type) {
            case "video":
                VideoDetailActivity.launch(shareId);
                break;
            case "news":
                HotDetailActivity.startHotDetail(shareId);
                break;
            case "activity":
                ActOrContestDetailActivity.start(shareId, 1);
                break;
            case "match":
                ActOrContestDetailActivity.start(shareId, 2);
                break;
            case "course":
                CourseDetailActivity.openCourseDetail(shareId);
                break;
            case "teacher":
                if (isSoleTeacher) {
                    SoleTeacherActivity.openTeacherDetail(shareId);
                } else {
                    InstituteActivity.open(shareId);
                }
                break;
        }
    }

    public static StudyCommunityFragment newInstance() {
        return new StudyCommunityFragment();
    }

    /**
     * Needs recyclerView, which onViewCreated looks up before onActivityCreated calls this; it
     * runs once per inflated root.
     */
    private void initViews() {
        adapter = new StudyCommunityAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view,
                recyclerView, false);
        emptyText = emptyView.findViewById(R.id.tv_empty_view_desc);
        // A tap on the empty view reloads the first page. showItems makes the view unclickable,
        // and showFeatureState(false) makes it clickable again as a retry prompt.
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StudyCommunityPresenter) presenter).loadStudyCommunity(getUserToken());
            }
        });
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Set for every child tap, so the row that opened the comment list is the one
                // updated when onActivityResult receives request code 10002.
                replyPosition = position;
                int id = view.getId();
                if (id == R.id.tv_study_community_item_comment_count) {
                    replyPosition = position;
                    CommentListActivity.start(StudyCommunityFragment.this.adapter.getData().get(position).id,
                            CommentModel.CommentType.LEARN_COMMUNITY, getActivity(), 10002);
                } else if (id == R.id.tv_study_community_item_like_state) {
                    // The like control always sends true; onThumbResult then records the outcome
                    // on the stored row.
                    submitThumb(position, true);
                } else if (id == R.id.tv_study_community_item_share_count) {
                    showShareDialog(position);
                } else if (id == R.id.ll_study_community_item_share) {
                    StudyCommunityEntity entity = StudyCommunityFragment.this.adapter.getData().get(position);
                    openDetailByType(entity.shareType, entity.shareId, entity.isShareSoleTeacher);
                }
            }
        });
        // With paging enabled, reaching the end of the list asks for the next page, which arrives
        // through appendItems or fails through onLoadMoreFailed.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((StudyCommunityPresenter) presenter).loadMoreStudyCommunity(getUserToken());
            }
        }, recyclerView);
        // Image taps open a pager over the post's image URLs, starting at the tapped image.
        adapter.setListener(new CommunityAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(int position, List<String> urls) {
                new ImagePagerDialog(getActivity(), urls, position).show();
            }
        });
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        isViewNew = rootView == null;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_study_community, container, false);
        }
        return rootView;
    }

    @Override
    public BasePresenterImpl getPresenter() {
        return newPresenter();
    }

    /**
     * Replaces the feed with a first page. Paging is enabled only for a full page that isn't last:
     * 10 items with lastPage false enable it, while 8 items, or any page with lastPage true,
     * disable it.
     */
    public void showItems(List<StudyCommunityEntity> values, boolean lastPage) {
        emptyText.setClickable(false);
        if (values.isEmpty()) {
            emptyText.setText(getString(R.string.edu_no_data));
        }
        adapter.setNewData(values);
        if (!lastPage && values.size() >= 10) {
            adapter.setEnableLoadMore(true);
        } else {
            adapter.setEnableLoadMore(false);
        }

    }

    /**
     * Only the non-disabled branch makes the empty view clickable and turns it into a retry prompt
     * with the load-failed text.
     */
    public void showFeatureState(boolean disabled) {
        if (disabled) {
            emptyText.setText("学习圈功能被禁用");
        } else {
            emptyText.setClickable(true);
            emptyText.setText(getString(R.string.edu_load_failed_pls_try_again));
        }
    }

    /**
     * A page of at least 10 that isn't last calls loadMoreComplete so the next page can be
     * requested; a shorter page, or lastPage, calls loadMoreEnd and paging stops.
     */
    public void appendItems(List<StudyCommunityEntity> values, boolean lastPage) {
        adapter.addData(values);
        if (!lastPage && values.size() >= 10) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }

    public void onThumbResult(boolean result) {
        // The toast shows before the row update. With a known row, beenThumb takes the result,
        // likes goes up by one for true and hates for false, and only that row is redrawn. Without
        // a row, the feed reloads.
        ToastUtils.showShortToast(getString(R.string.edu_successful_opreation));
        if (replyPosition != -1) {
            StudyCommunityEntity entity = adapter.getData().get(replyPosition);
            entity.beenThumb = result;
            if (result) {
                entity.likes++;
            } else {
                entity.hates++;
            }
            adapter.notifyItemChanged(replyPosition);
        } else {
            ((StudyCommunityPresenter) presenter).loadStudyCommunity(getUserToken());
        }
    }

    @Override
    public void hideLoading() {
        // Also stops the pull-to-refresh spinner once loading ends, so it does not spin after the
        // data arrives.
        super.hideLoading();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void showLoadingDialog() {
        // Skips the dialog while the pull-to-refresh spinner is already showing progress.
        if (!refreshLayout.isRefreshing()) {
            super.showLoadingDialog();
        }
    }

    public StudyCommunityPresenter newPresenter() {
        return new StudyCommunityPresenter();
    }

    public void onLoadMoreFailed() {
        // Shows the adapter's load-failed footer for the missing page; rows already loaded stay on
        // screen.
        adapter.loadMoreFail();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isViewNew) {
            initViews();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 10000 and 10001 returning RESULT_OK reload the first page.
        if (requestCode == 10000 || requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK) {
                ((StudyCommunityPresenter) presenter).loadStudyCommunity(getUserToken());
            }
        } else if (requestCode == 10002) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The comment screen reports how many comments were posted. With -1 as the
                // default, a missing extra or a zero count changes nothing; a count of 2 on a row
                // showing 3 comments makes it 5, and only that row is redrawn.
                int newCount = data.getIntExtra("_post_new_count", -1);
                if (newCount > 0) {
                    if (replyPosition != -1) {
                        StudyCommunityEntity bean = adapter.getData().get(replyPosition);
                        bean.commentCount += newCount;
                        adapter.notifyItemChanged(replyPosition);
                    } else {
                        ((StudyCommunityPresenter) presenter).loadStudyCommunity(getUserToken());
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the signed-in account differs from lastUserId. After logout the rows
        // are cleared and lastUserId is reset, so the next signed-in onResume compares against the
        // reset value.
        if (UserPrefs.isLogin()) {
            String userId = UserPrefs.getAccount();
            if (!TextUtils.equals(lastUserId, userId)) {
                ((StudyCommunityPresenter) presenter).loadStudyCommunity(getUserToken());
                lastUserId = userId;
            }
        } else {
            if (!adapter.getData().isEmpty()) {
                adapter.setNewData(new ArrayList<>());
            }
            lastUserId = "";
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only for a new root; a reused root keeps its view fields and refresh listener.
        if (isViewNew) {
            refreshLayout = view.findViewById(R.id.refresh_study_community);
            recyclerView = view.findViewById(R.id.rv_study_community);
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
            // Pull-to-refresh reloads the first page directly, and hideLoading stops the spinner
            // when the load ends.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    ((StudyCommunityPresenter) presenter).loadStudyCommunity(getUserToken());
                }
            });
        }
    }
}
