/*
 * Fills goods cards with a picture sized from the screen width, title, sales count and formatted
 * price. Padding alternates by position so that cards sit in side-by-side pairs. The side padding
 * is read from resources on the first bind and kept for later ones.
 */
package com.obvirio.mallmodule.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.PriceFormatter;
import com.obvirio.common.util.ResUtils;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.mallmodule.R;
import com.obvirio.mallmodule.entity.GoodsEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Locale;

public class GoodsAdapter extends BaseQuickAdapter {
    private int verticalPadding;
    /**
     * Zero means the value has not been read yet; it is filled on the first bind.
     */
    private int sidePadding;

    public GoodsAdapter(List<GoodsEntity> data) {
        super(R.layout.item_mall_goods, data);
        this.verticalPadding = ScreenUtils.dpToPx(5.0F);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindGoods(helper, (GoodsEntity) item);
    }

    protected void bindGoods(BaseViewHolder helper, GoodsEntity goods) {
        LinearLayout itemLayout = (LinearLayout) helper.getView(R.id.root_goods_item);
        if (sidePadding == 0) {
            sidePadding = ResUtils.getDimenPixelSize(R.dimen.page_padding_left_right);
        }
        // Header rows are subtracted so the first goods item counts as even. Even items get right
        // padding and odd items get none.
        if ((helper.getLayoutPosition() - getHeaderLayoutCount()) % 2 == 0) {
            itemLayout.setPadding(0, verticalPadding, sidePadding, verticalPadding);
        } else {
            itemLayout.setPadding(0, verticalPadding, 0, verticalPadding);
        }
        ImageView image = (ImageView) helper.getView(R.id.iv_goods_item_pic);
        int padding = ResUtils.getDimenPixelSize(R.dimen.page_padding_left_right);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The width is half the screen after three page paddings. With 1080px and 30px padding,
        // (1080 - 90) / 2 = 495px, and height is 495 * 18 / 34 = 262px.
        int imageWidth = (ScreenUtils.getScreenWidth() - padding * 3) / 2;
        params.height = imageWidth * 18 / 34;
        image.setLayoutParams(params);

        String imageUrl = goods.pic;
        if (!TextUtils.isEmpty(goods.pic)) {
            // Only the first of the comma-separated pictures is shown; an empty pic is passed on
            // unchanged.
            String[] pics = goods.pic.split(",");
            if (pics.length > 0) {
                imageUrl = pics[0];
            }
        }
        ImageLoader.loadImage(mContext, imageUrl, image, R.drawable.image_null_default);
        helper.setText(R.id.tv_goods_item_title, goods.name);
        helper.setText(R.id.tv_goods_item_sales_count, String.format(Locale.getDefault(), mContext.getString(R.string.mall_sales_count_format), goods.salesCount));
        helper.setText(R.id.tv_goods_item_price, String.format(Locale.getDefault(), mContext.getString(R.string.mall_price_format), PriceFormatter.format(goods.price)));
    }
}
