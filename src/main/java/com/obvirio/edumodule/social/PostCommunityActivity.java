/*
 * Composes a community post from text, up to five picked images, and an optional shared item
 * passed in by the launcher. Submitting takes one of two paths: with no pictures it publishes at
 * once; with pictures it uploads them first, and onUploadSuccess then publishes with the returned
 * URL string. The trimmed text is kept in a field at submit time, so the later publish sends the
 * same text. Picked images come back from the multi-image selector through onActivityResult and
 * are appended to the grid adapter, and onPostSuccess sets RESULT_OK so the launching screen can
 * react.
 */
package com.obvirio.edumodule.social;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.presenter.BasePresenterImpl;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.entity.ShareEntity;
import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.entity.SelectedFileEntity;
import com.obvirio.edumodule.social.presenter.PostCommunityPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

public class PostCommunityActivity extends ReloginActivity {

  private EditText contentEditText;
  private RecyclerView picRecyclerView;
  private LinearLayout sharePanel;
  private ImageView sharePicView;
  private TextView shareContentView;
  private me.nereo.multi_image_selector.adapter.SelectedImageAdapter<SelectedFileEntity> picAdapter;
  private ShareEntity shareEntity;
  private String content;

  /**
   * The route path and the "_share" key must match the getSerializableExtra call in onCreate;
   * entity may be null for a plain post with no shared item.
   */
  public static final void launch(Activity activity, int requestCode, ShareEntity entity) {
    ARouter.getInstance()
      .build("/edu/postcommunityactivity")
      .withSerializable("_share", entity)
      .navigation(activity, requestCode);
  }

  private void initToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
    TextView textView = (TextView) findViewById(R.id.tv_toolbar_title);
    textView.setText(getString(R.string.edu_post));
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    toolbar.inflateMenu(R.menu.comfirm_post);
    toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.confirm_post) {
          submitPost();
        }
        return false;
      }
    });
  }

  private void showShareInfo() {
    sharePanel.setVisibility(View.VISIBLE);
    // With no picture URL the image view is hidden, but the title is still set.
    if (TextUtils.isEmpty(shareEntity.pic)) {
      sharePicView.setVisibility(View.GONE);
    } else {
      ImageLoader.loadImage(this, shareEntity.pic,
        sharePicView, R.drawable.image_null_default);
    }

    shareContentView.setText(shareEntity.title);
  }

  private void submitPost() {
    // Kept in a field rather than a local because onUploadSuccess reuses it once the upload
    // finishes.
    content = contentEditText.getText().toString().trim();
    List<SelectedFileEntity> pictures = picAdapter.getData();
    // Rejected only when all three are empty: no shared item, blank trimmed text and no pictures.
    // Text of "   " with a shared item still posts, with empty text.
    if (shareEntity == null && TextUtils.isEmpty(content) && (pictures == null || pictures.isEmpty())) {
      ToastUtils.showShortToast(getString(R.string.edu_post_community_empty_tips));
    } else {
      // No pictures means no upload step: the post is published directly with null for the URLs.
      if (pictures == null || pictures.isEmpty()) {
        setLoadingText("发布中...");
        showLoading();
        ((PostCommunityPresenter) presenter).publishPost(getUserToken(), content, null, shareEntity);
      } else {
        List<File> files = new ArrayList<>();
        // Only the File objects go to the upload; the paths stay in the adapter for display.
        for (int i = 0; i < pictures.size(); i++) {
          files.add(pictures.get(i).file);
        }
        setLoadingText("上传中...");
        showLoading();
        ((PostCommunityPresenter) presenter).uploadImages(getUserToken(), files);
      }
    }
  }

  private void initPicGrid() {
    // The adapter is given 5, the same count used for the grid's columns and the selector limit.
    picAdapter = new me.nereo.multi_image_selector.adapter.SelectedImageAdapter<SelectedFileEntity>(this, 5) {
      @Override
      protected void bindImage(ImageView imageView, SelectedFileEntity entity) {
        // The cell width is the screen width minus six 12dp gaps (both edges plus the four gaps
        // between cells), divided by five. For example, a 1080px screen at density 3 gives (1080 -
        // 36*6) / 5 = 172px, used for both width and height to make square cells.
        int width = (ScreenUtils.getScreenWidth() -
          ScreenUtils.dpToPx(12.0F) * (5 + 1)) / 5;
        RelativeLayout.LayoutParams params =
          new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = width;
        params.height = width;
        imageView.setLayoutParams(params);

        Glide.with(PostCommunityActivity.this).load(entity.filePath)
          .into(imageView);
      }
    };

    picAdapter.setOnAddClickListener(new me.nereo.multi_image_selector.adapter.SelectedImageAdapter.OnAddClickListener() {
      @Override
      public void onAddClick() {
        // Remaining slots are five minus the pictures already chosen: with 3 chosen the selector
        // allows 2 more.
        int selectCount = 5;
        List<SelectedFileEntity> entities = picAdapter.getData();
        if (entities != null) {
          selectCount -= entities.size();
        }

        MultiImageSelector.create()
          .showCamera(true)
          .count(selectCount)
          .multi()
          .start(PostCommunityActivity.this, 1001);
      }
    });

    picRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
    picRecyclerView.setAdapter(picAdapter);
  }

  @Override
  public BasePresenterImpl getPresenter() {
    return createPresenter();
  }

  public void onUploadSuccess(String urls) {
    setLoadingText("发布中...");
    showLoading();
    ((PostCommunityPresenter) presenter).publishPost(getUserToken(), content, urls, shareEntity);
  }

  public PostCommunityPresenter createPresenter() {
    return new PostCommunityPresenter();
  }

  public void onPostSuccess() {
    ToastUtils.showShortToast(getString(R.string.edu_successful_opreation));
    // RESULT_OK tells the launcher the post went through; CommunityAndFriendActivity forwards
    // request 10000 to its community fragment.
    setResult(RESULT_OK);
    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1001 && resultCode == RESULT_OK) {
      // "select_result" holds file paths; each path becomes an entity carrying the path for Glide
      // and a File for the later upload.
      List<String> select = data.getStringArrayListExtra("select_result");
      if (select != null && !select.isEmpty()) {
        for (int i = 0; i < select.size(); i++) {
          SelectedFileEntity entity = new SelectedFileEntity();
          entity.filePath = select.get(i);
          entity.file = new File(entity.filePath);
          picAdapter.addData(entity);
        }
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_post_community);

    // Read before the views are set up; it is null when the launcher passed no shared item, and
    // then the share panel is not filled.
    shareEntity = (ShareEntity) getIntent().getSerializableExtra("_share");

    initToolbar();

    contentEditText = (EditText) findViewById(R.id.et_post_community);
    picRecyclerView = (RecyclerView) findViewById(R.id.rv_post_community_add_pic);
    sharePanel = (LinearLayout) findViewById(R.id.ll_post_community_share);
    sharePicView = (ImageView) findViewById(R.id.iv_post_community_share_pic);
    shareContentView = (TextView) findViewById(R.id.tv_post_community_share_content);
    if (shareEntity != null) {
      showShareInfo();
    }

    // Runs after picRecyclerView has been looked up, since it attaches the adapter to that view.
    initPicGrid();
  }
}
