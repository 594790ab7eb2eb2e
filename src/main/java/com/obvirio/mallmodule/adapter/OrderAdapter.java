/*
 * Fills each order row with the first goods item's picture, name, price and count, the order's
 * total, and an action button whose label depends on the order status. When the goods list is
 * empty, only the total and the button are set.
 */
package com.obvirio.mallmodule.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.PriceFormatter;
import com.obvirio.mallmodule.R;
import com.obvirio.mallmodule.entity.OrderEntity;
import com.obvirio.mallmodule.entity.OrderGoodsEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Locale;

/**
 * 电子商城订单适配器
 */
public class OrderAdapter extends BaseQuickAdapter {

    public OrderAdapter(List<OrderEntity> data) {
        super(R.layout.item_mall_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindOrder(helper, (OrderEntity) item);
    }

    /**
     * 填充订单、商品数据
     * @param helper baseViewHolder
     * @param order 当前条目的订单详情对象
     */
    protected void bindOrder(BaseViewHolder helper, OrderEntity order) {

        // glist must be non-null.
        if (!order.glist.isEmpty()) {
            OrderGoodsEntity goods = order.glist.get(0);
            ImageView imageView = (ImageView) helper.getView(R.id.iv_mall_order_item_pic);
            String imageUrl = goods.pic;
            if (!TextUtils.isEmpty(goods.pic)) {
                String[] pics = goods.pic.split(",");
                if (pics.length > 0) {
                    imageUrl = pics[0];
                }
            }
            ImageLoader.loadImage(mContext, imageUrl, imageView, R.drawable.image_null_default);
            helper.setText(R.id.tv_mall_order_item_title, goods.name);
            // Shows this goods line's totalPrice rather than a unit price.
            helper.setText(R.id.tv_mall_order_item_price, String.format(Locale.getDefault(), mContext.getString(R.string.mall_price_format), PriceFormatter.format(goods.totalPrice)));
            helper.setText(R.id.tv_mall_order_item_count, String.format(Locale.getDefault(), mContext.getString(R.string.mall_count_format), goods.count));
        }
        // The order total is set whether or not the order has any goods.
        helper.setText(R.id.tv_mall_order_item_amount, String.format(Locale.getDefault(), mContext.getString(R.string.mall_actual_pay_amount_format), PriceFormatter.format(order.totalPrice)));

        String text;

        // Some status codes share a label: 1 and -2 both offer a refund request, and 2 and 3 both
        // offer to confirm receipt. Any code not listed, such as 4, falls back to the detail
        // label.
        switch (order.status) {
            case 0:
                text = mContext.getString(R.string.mall_pay_immediately);
                break;
            case 1:
            case -2:
                text = mContext.getString(R.string.mall_apply_refund);
                break;
            case 2:
            case 3:
                text =  mContext.getString(R.string.mall_confirm_receipt);
                break;
            case -1:
                text = mContext.getString(R.string.mall_refunding);
                break;
            case 9:
                text = mContext.getString(R.string.mall_to_comment);
                break;
            default:
                text = mContext.getString(R.string.mall_go_to_detail);
                break;
        }
        // The button text is the only thing the status changes in this row.
        helper.setText(R.id.btn_enroll_order_item_option, text);
    }
}
