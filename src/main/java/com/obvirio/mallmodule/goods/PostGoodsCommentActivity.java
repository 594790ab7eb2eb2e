/*
 * Lets the user post one comment for the goods of an order, with attached photos, the picker
 * offering at most five in total. start passes the order code and the goods list as extras.
 * onCreate reads them and, only if both are present, builds a list of the goods whose footer holds
 * the comment field, the submit button and a five-column photo grid. Tapping the add cell opens
 * the multi-image picker, and the chosen paths come back through onActivityResult into the photo
 * adapter. Submitting joins each item's id and rating into one tag string and passes it to the
 * presenter with the user id, token, text, order code and photos; showSubmitSuccess then closes
 * the screen.
 */
package com.obvirio.mallmodule.goods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.mallmodule.R;
import com.obvirio.mallmodule.adapter.GoodsCommentAdapter;
import com.obvirio.mallmodule.entity.OrderGoodsEntity;
import com.obvirio.mallmodule.entity.SelectedFileEntity;
import com.obvirio.mallmodule.goods.presenter.PostGoodsCommentPresenter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PostGoodsCommentActivity extends ReloginActivity {
    /**
     * The list is cast to Serializable for the extra, so it must be a serializable List such as
     * ArrayList or the cast throws. It travels under "_goods_id", the key onCreate reads it back
     * from.
     */
    public static final void start(String orderId, List<OrderGoodsEntity> orderGoodsEntities) {
        ARouter.getInstance().build("/mall/postgoodscommentactivity")
                .withSerializable("_goods_id", (Serializable) orderGoodsEntities)
                .withString("_order_code", orderId)
                .navigation();
    }

    private String orderCode;
    /**
     * Null when the extra is missing, and submitComment then sends nothing.
     */
    private List<OrderGoodsEntity> goodsList;

    private RecyclerView goodsRecyclerView;
    private RecyclerView picRecyclerView;

    /**
     * Holds the picked photos, and its data is also what gets sent with the comment.
     */
    private me.nereo.multi_image_selector.adapter.SelectedImageAdapter<SelectedFileEntity> imageAdapter;

    private EditText commentEdit;
    private Button submitButton;

    /**
     * Placed under the goods list as the adapter's footer, so the form scrolls with the items.
     */
    private View footerView;

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(R.string.mall_post_comment);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Inflated without a parent because initGoodsList attaches it to the adapter. It must run
     * before initGoodsList, which needs footerView, and before initImagePicker, which needs
     * picRecyclerView.
     */
    @SuppressLint("InflateParams")
    private void initFooter() {
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_post_goods_comment, null);
        commentEdit = (EditText) footerView.findViewById(R.id.et_post_comment);
        submitButton = (Button) footerView.findViewById(R.id.btn_post_comment);
        picRecyclerView = (RecyclerView) footerView.findViewById(R.id.rv_post_comment_pic);

        //提交按钮点击事件
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComment();
            }
        });
    }

    private void initGoodsList() {
        GoodsCommentAdapter adapter = new GoodsCommentAdapter(goodsList);

        // A view can have only one parent, so any previous parent is detached before the adapter
        // adds it; a freshly inflated footer has none and skips this.
        ViewGroup parent = (ViewGroup) footerView.getParent();
        if (parent != null)
            parent.removeView(footerView);
        adapter.addFooterView(footerView);
        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        goodsRecyclerView.setAdapter(adapter);
    }

    private void initImagePicker() {
        imageAdapter = new me.nereo.multi_image_selector.adapter.SelectedImageAdapter<SelectedFileEntity>(this, 5) {
            @Override
            protected void bindImage(ImageView view, SelectedFileEntity filePath) {
                // five square cells per row
                int itemWidth = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(12f) * 6) / 5;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.width = itemWidth;
                params.height = itemWidth;
                view.setLayoutParams(params);
                // Loads the local path that onActivityResult stored in filePath.
                Glide.with(PostGoodsCommentActivity.this)
                        .load(filePath.filePath)
                        .into(view);
            }
        };
        imageAdapter.setOnAddClickListener(new me.nereo.multi_image_selector.adapter.SelectedImageAdapter.OnAddClickListener() {
            @Override
            public void onAddClick() {
                List<SelectedFileEntity> data = imageAdapter.getData();
                // Only the remaining room is offered. Example: with 2 photos already chosen the
                // picker allows 3, and with no data it allows 5.
                int maximumCanSelect = data == null ? 5 : 5 - data.size();
                me.nereo.multi_image_selector.MultiImageSelector.create()
                        .showCamera(true)
                        .count(maximumCanSelect)
                        .multi()
                        .start(PostGoodsCommentActivity.this, 1000);
            }
        });
        picRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        picRecyclerView.setAdapter(imageAdapter);
    }

    private void submitComment() {
        if (goodsList != null) {
            String comment = commentEdit.getText().toString().trim();
            // The text is trimmed first, so a comment made only of spaces counts as empty.
            if (TextUtils.isEmpty(comment))
                ToastUtils.showShortToast(getString(R.string.mall_pls_input_comment));
            else {
                // each goods is sent as "gid-rating", joined by commas
                List<String> goodsRankPairs = new ArrayList<>();
                for (int i = 0; i < goodsList.size(); i++) {
                    OrderGoodsEntity entity = goodsList.get(i);
                    // Example: items with gid 12 rated 5 and gid 30 rated 4 give the tags
                    // "12-5,30-4".
                    goodsRankPairs.add(entity.gid + "-" + entity.rating);
                }
                String tags = TextUtils.join(",", goodsRankPairs);
                ((PostGoodsCommentPresenter) presenter).postComment(UserPrefs.getUserId(), getUserToken(), comment, orderCode, tags, imageAdapter.getData());
            }
        }
    }

    @Override
    public PostGoodsCommentPresenter getPresenter() {
        return newPresenter();
    }

    public PostGoodsCommentPresenter newPresenter() {
        return new PostGoodsCommentPresenter();
    }

    public void showSubmitSuccess() {
        ToastUtils.showShortToast(getString(R.string.mall_successful_operation));
        // Closes the screen after the success toast.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes and a cancelled picker.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            List<String> result = data.getStringArrayListExtra("select_result");
            // The picker returns its chosen paths under "select_result". Each path becomes an
            // entity holding both the path, which bindImage loads with Glide, and a File for the
            // same path.
            if (result != null && !result.isEmpty()) {
                for (int i = 0; i < result.size(); i++) {
                    SelectedFileEntity entity = new SelectedFileEntity();
                    entity.filePath = result.get(i);
                    entity.file = new File(entity.filePath);
                    imageAdapter.addData(entity);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_goods_comment);
        initToolbar();
        orderCode = getIntent().getStringExtra("_order_code");
        goodsList = (List<OrderGoodsEntity>) getIntent().getSerializableExtra("_goods_id");
        // Both extras are required; without them only the toolbar is set up and an error toast is
        // shown.
        if (!TextUtils.isEmpty(orderCode) && goodsList != null) {
            goodsRecyclerView = (RecyclerView) findViewById(R.id.rv_post_comment_goods);
            initFooter();
            initGoodsList();
            initImagePicker();
        } else
            ToastUtils.showShortToast(getString(R.string.intent_data_transfer_error));

    }
}
