/*
 * Lets the user rate each ordered goods item. Each row shows a picture, the name with its sku, and
 * a rating bar whose changes are written straight back into the bound OrderGoodsEntity. The list
 * passed in therefore serves as the adapter's output as well as its input.
 */
package com.obvirio.mallmodule.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.widget.rattingbar.MaterialRatingBar;
import com.obvirio.mallmodule.R;
import com.obvirio.mallmodule.entity.OrderGoodsEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 商品评价条目
 */
public class GoodsCommentAdapter extends BaseQuickAdapter {

    public GoodsCommentAdapter(List<OrderGoodsEntity> data) {
        super(R.layout.item_post_comment_goods, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindGoodsComment(helper, (OrderGoodsEntity) item);
    }

    protected void bindGoodsComment(BaseViewHolder helper, final OrderGoodsEntity goods) {
        //商品评价条目
        ImageView imageView = (ImageView) helper.getView(R.id.image_picture);

        String imageUrl = goods.pic;
        if (!TextUtils.isEmpty(goods.pic)) {
            // Takes only the first comma-separated picture.
            imageUrl = goods.pic.split(",")[0];
        }
        ImageLoader.loadImage(mContext, imageUrl, imageView, R.drawable.image_null_default);
        StringBuilder goodsName = new StringBuilder();
        if (!TextUtils.isEmpty(goods.name)) {
            goodsName.append(goods.name);
        }
        if (!TextUtils.isEmpty(goods.sku)) {
            // For example, name "Tea" and sku "500g" show as "Tea(500g)".
            goodsName.append("(").append(goods.sku).append(")");
        }
        helper.setText(R.id.txt_goods_name, goodsName.toString());
        MaterialRatingBar mRater = (MaterialRatingBar) helper.getView(R.id.rating_bar);
        // The old listener is removed first, so setting this row's rating does not write into the
        // goods object the recycled view was bound to before.
        mRater.setOnRatingBarChangeListener(null);
        // rating is stored doubled, so 7 shows 3.5 stars.
        mRater.setRating(goods.rating * 1f / 2);
        mRater.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Converts back to the doubled scale, truncating: 3.5 stars stores 7.
                goods.rating = (int) (rating * 2);
            }
        });
    }
}
