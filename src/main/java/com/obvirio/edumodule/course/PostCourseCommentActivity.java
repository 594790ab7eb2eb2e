/*
 * Posts a comment on a course passed in the "_course" extra, with optional like or hate votes and
 * up to five attached images. Submitting without images posts directly through
 * PostCourseCommentPresenter. With images, it uploads them first, and the presenter then calls
 * submitCommentWithImage with the returned URL, which posts using the text saved in content.
 * onCommentSuccess returns RESULT_OK to the caller. Votes go straight to the presenter, and
 * setVoteSelected marks the chosen view once the presenter reports back.
 */
package com.obvirio.edumodule.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.presenter.BasePresenterImpl;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.course.presenter.PostCourseCommentPresenter;
import com.obvirio.edumodule.entity.CourseEntity;
import com.obvirio.edumodule.entity.SelectedFileEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发表课程评论
 */
public class PostCourseCommentActivity extends ReloginActivity implements View.OnClickListener {

    private CourseEntity course;
    private RecyclerView picList;
    private me.nereo.multi_image_selector.adapter.SelectedImageAdapter<SelectedFileEntity> picAdapter;

    private ImageView coverImage;
    private TextView titleView;
    private TextView descView;
    private EditText contentInput;

    private TextView likeView;
    private TextView hateView;

    /**
     * Captured at submit time so the upload step can finish and submitCommentWithImage posts that
     * text, even if the input is edited meanwhile.
     */
    private String content;

    /**
     * The caller receives RESULT_OK through onActivityResult when onCommentSuccess finishes this
     * screen.
     */
    public static final void launch(CourseEntity course, Activity activity, int requestCode) {
        ARouter.getInstance().build("/edu/postcoursecommentactivity")
                .withSerializable("_course", course)
                .navigation(activity, requestCode);
    }

    public PostCourseCommentPresenter newPresenter() {
        return new PostCourseCommentPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_course_comment);
        initToolbar();

        course = (CourseEntity) getIntent().getSerializableExtra("_course");
        // Returns before views and listeners are set up, leaving the screen unwired.
        if (course == null) {
            ToastUtils.showShortToast(getString(R.string.intent_data_transfer_error));
            return;
        }

        picList = (RecyclerView) findViewById(R.id.rv_post_comment_add_pic);
        coverImage = (ImageView) findViewById(R.id.iv_post_course_comment_pic);
        titleView = (TextView) findViewById(R.id.tv_post_course_comment_title);
        descView = (TextView) findViewById(R.id.tv_post_course_comment_desc);

        contentInput = (EditText) findViewById(R.id.et_post_course_comment_content);

        likeView = (TextView) findViewById(R.id.tv_post_course_comment_like);
        hateView = (TextView) findViewById(R.id.tv_post_course_comment_hate);

        bindListeners();
        bindCourseInfo();
        initPicAdapter();
    }

    /**
     * Sends only the course id and direction. The like or hate view changes only when the
     * presenter calls setVoteSelected.
     */
    private void voteComment(boolean isVoteUp) {
        ((PostCourseCommentPresenter) presenter).voteComment(getUserToken(), course.id, isVoteUp);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView titleText = (TextView) findViewById(R.id.tv_toolbar_title);

        titleText.setText(R.string.edu_post_comment);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar.inflateMenu(R.menu.post);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the post item triggers submission; other menu items fall through.
                if (item.getItemId() == R.id.post) {
                    submitComment();
                }
                return false;
            }
        });
    }

    private void bindListeners() {
        likeView.setOnClickListener(this);
        hateView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_post_course_comment_like) {
            voteComment(true);
        } else if (id == R.id.tv_post_course_comment_hate) {
            voteComment(false);
        }
    }

    private void bindCourseInfo() {
        ImageLoader.loadImage(this, course.pic, coverImage, R.drawable.image_null_default);
        titleView.setText(course.courseName);
        descView.setText(course.feature);
    }

    private void submitComment() {
        // Trimmed first, so whitespace-only text counts as empty and is rejected.
        content = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast(getString(R.string.edu_pls_enter_comment_content));
            return;
        }

        List<SelectedFileEntity> selectedFiles = picAdapter.getData();
        if (selectedFiles == null || selectedFiles.isEmpty()) {
            //没有图片直接提交评论
            ((PostCourseCommentPresenter) presenter).postComment(getUserToken(), course.id, content, null);
        } else {
            //有图片，上传图片
            List<File> files = new ArrayList<>();
            // Files are collected in adapter order and uploaded in one call.
            for (int i = 0; i < selectedFiles.size(); i++) {
                files.add(selectedFiles.get(i).file);
            }
            ((PostCourseCommentPresenter) presenter).uploadImages(getUserToken(), files);
        }
    }

    private void initPicAdapter() {
        // The limit of 5 matches the grid's five columns and the pick limit in onAddClick.
        picAdapter = new me.nereo.multi_image_selector.adapter.SelectedImageAdapter<SelectedFileEntity>(this, 5) {
            @Override
            protected void bindImage(ImageView imageView, SelectedFileEntity item) {
                int width = ScreenUtils.getScreenWidth();
                int padding = ScreenUtils.dpToPx(12.0F);
                // The tile side is the screen width minus six paddings, split into five. For
                // example, 1080 px with a 36 px padding gives (1080 - 216) / 5 = 172 px.
                int realWidth = (width - 6 * padding) / 5;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = realWidth;
                params.height = realWidth;
                imageView.setLayoutParams(params);
                Glide.with(PostCourseCommentActivity.this).load(item.filePath).into(imageView);
            }
        };

        picAdapter.setOnAddClickListener(new me.nereo.multi_image_selector.adapter.SelectedImageAdapter.OnAddClickListener() {
            @Override
            public void onAddClick() {
                List<SelectedFileEntity> imagesList = picAdapter.getData();
                //根据评论中添加的图片数量决定多选的最大图片数量
                int pickCount = imagesList == null ? 5 : 5 - imagesList.size();
                // Request code 1001 is the one onActivityResult checks for the picker's result.
                me.nereo.multi_image_selector.MultiImageSelector.create().showCamera(true).count(pickCount).multi().start(PostCourseCommentActivity.this, 1001);
            }
        });

        picList.setLayoutManager(new GridLayoutManager(this, 5));
        picList.setAdapter(picAdapter);
    }

    @Override
    public BasePresenterImpl getPresenter() {
        return newPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the picker is used. Each path in "select_result" becomes an
        // entity holding both the path, for Glide, and a File, for the upload.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            List<String> imageList = data.getStringArrayListExtra("select_result");
            if (imageList != null && !imageList.isEmpty()) {
                for (int i = 0; i < imageList.size(); i++) {
                    SelectedFileEntity selectedFileEntity = new SelectedFileEntity();
                    selectedFileEntity.filePath = imageList.get(i);
                    selectedFileEntity.file = new File(selectedFileEntity.filePath);
                    picAdapter.addData(selectedFileEntity);
                }
            }
        }
    }

    public void onCommentSuccess() {
        ToastUtils.showShortToast(getString(R.string.edu_successful_opreation));
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Receives the upload result as a single URL string and posts it with the saved content.
     */
    public void submitCommentWithImage(String imageUrl) {
        ((PostCourseCommentPresenter) presenter).postComment(getUserToken(), course.id, content, imageUrl);
    }

    /**
     * Only sets the chosen view to selected and never clears the other one.
     */
    public void setVoteSelected(boolean isVoteUp) {
        if (isVoteUp) {
            likeView.setSelected(true);
        } else {
            hateView.setSelected(true);
        }
    }
}
