/*
 * Binds order entities into rows of item_enroll_order, showing product picture, name, unit price,
 * total price, count, an optional type tag and an action label chosen from the order status. The
 * source string given at construction changes two things: only "enroll" shows the type tag, looked
 * up in a map of type codes built once in the constructor, and "video" changes the label for
 * status 1. convert runs per row and delegates to bindOrder.
 */
package com.obvirio.usermodule.adapter;

import android.widget.ImageView;

import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.PriceFormatter;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.entity.OrderEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class EnrollOrderAdapter extends BaseQuickAdapter<OrderEntity, BaseViewHolder> {

    /**
     * Compared with equals in every bind, so it must not be null; the one-argument constructor
     * sets "enroll".
     */
    private String source;
    private android.support.v4.util.ArrayMap<Integer, String> typeNames;

    public EnrollOrderAdapter(List<OrderEntity> data) {
        this(data, "enroll");
    }

    public EnrollOrderAdapter(List<OrderEntity> data, String source) {
        super(R.layout.item_enroll_order, data);
        typeNames = buildTypeNames();
        this.source = source;
    }

    /**
     * Maps order type codes 1, 2, 3 and 6 to fixed labels; no other code has an entry.
     */
    private android.support.v4.util.ArrayMap<Integer, String> buildTypeNames() {
        android.support.v4.util.ArrayMap<Integer, String> typeNames = new android.support.v4.util.ArrayMap<>();
        typeNames.put(1, "课程");
        typeNames.put(2, "赛事");
        typeNames.put(3, "活动");
        typeNames.put(6, "预约");
        return typeNames;
    }

    protected void bindOrder(BaseViewHolder holder, OrderEntity order) {
        ImageView imageView = holder.getView(R.id.iv_enroll_order_item_pic);
        ImageLoader.load(mContext, order.productPic, imageView, R.drawable.image_null_default);
        holder.setText(R.id.tv_enroll_order_item_title, order.productName);
        // The same local carries three strings in turn: unit price, total price and product count,
        // each through its own format resource.
        String price = mContext.getString(R.string.user_price_format_str, PriceFormatter.format(order.price));
        holder.setText(R.id.tv_enroll_order_item_price, price);
        price = mContext.getString(R.string.user_order_total_price_format, PriceFormatter.format(order.totalPrice));
        holder.setText(R.id.tv_enroll_order_item_amount, price);
        price = mContext.getString(R.string.user_count_format, order.productCount);
        holder.setText(R.id.tv_enroll_order_item_count, price);
        // Any other source hides the tag. An unmapped type such as 4 gets null from the map, which
        // the TextView shows as empty.
        if (source.equals("enroll")) {
            holder.setGone(R.id.tv_enroll_order_item_type_tag, true);
            holder.setText(R.id.tv_enroll_order_item_type_tag, typeNames.get(order.type));
        } else {
            holder.setGone(R.id.tv_enroll_order_item_type_tag, false);
        }
        String option;
        // Status codes group into labels: 0 pay now, 1 refund request or finished, 2, 7 and 8
        // refunding, 3 refund success, 4 and 6 refund failed, 5 finished, and any other code a
        // go-to-detail label.
        switch (order.status) {
            case 0:
                option = mContext.getString(R.string.user_pay_immediately);
                break;

            case 1:
                // Only for source "video" does status 1 read as finished; every other source
                // offers the refund request.
                if (source.equals("video")) {
                    option = mContext.getString(R.string.user_finished);
                } else {
                    option = mContext.getString(R.string.user_apply_refund);
                }
                break;

            case 2:
            case 7:
            case 8:
                option = mContext.getString(R.string.user_refunding);
                break;

            case 3:
                option = mContext.getString(R.string.usser_refund_success);
                break;

            case 4:
            case 6:
                option = mContext.getString(R.string.user_refund_failed);
                break;

            case 5:
                option = mContext.getString(R.string.user_finished);
                break;

            default:
                option = mContext.getString(R.string.user_go_to_detail);
                break;
        }
        holder.setText(R.id.btn_enroll_order_item_option, option);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderEntity order) {
        bindOrder(holder, order);
    }
}
