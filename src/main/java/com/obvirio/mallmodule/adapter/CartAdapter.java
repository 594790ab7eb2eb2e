/*
 * Shows cart rows and tracks which rows are checked, keyed by adapter position. bindItem draws the
 * check icon from checkedMap and remembers each row's ImageView. toggleSelected flips the state
 * and uses that remembered view to swap the icon in place; when no view is remembered, it asks the
 * list to rebind the row instead.
 */
package com.obvirio.mallmodule.adapter;

import android.widget.ImageView;

import com.obvirio.mallmodule.R;
import com.obvirio.mallmodule.entity.CartEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 购物车
 **/
public class CartAdapter extends BaseQuickAdapter {

    /**
     * A missing entry counts as unchecked.
     */
    private android.support.v4.util.ArrayMap<Integer, Boolean> checkedMap = new android.support.v4.util.ArrayMap<>();
    /**
     * Holds the ImageView last bound at each position.
     */
    private android.support.v4.util.ArrayMap<Integer, ImageView> imageViewMap = new android.support.v4.util.ArrayMap<>();

    public CartAdapter(List<CartEntity> data) {
        super(R.layout.item_cart, data);
    }

    /**
     * Returns the live map, so callers read and change the same check state the adapter draws.
     */
    public android.support.v4.util.ArrayMap<Integer, Boolean> getCheckedMap() {
        return checkedMap;
    }

    /**
     * 根据position反选点击item
     * @param position 点击的item position
     */
    public void toggleSelected(int position) {

        ImageView image = imageViewMap.get(position);
        Boolean state =  checkedMap.get(position);
        // Null or false becomes true, and true becomes false.
        checkedMap.put(position, state == null || !state.booleanValue());

        if(image !=null) {
            // The icon is picked from the old state, so a row that was checked now shows
            // unselected.
            image.setImageResource(state != null && state.booleanValue() ? R.drawable.ic_mall_cart_unselcted : R.drawable.ic_mall_cart_selected);
        }else{
            notifyItemChanged(position);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {

        bindItem(helper, (CartEntity) item);
    }

    /**
     * 填充数据
     * @param helper baseViewHolder
     * @param order 当前条目的购物车对象
     */
    protected void bindItem(BaseViewHolder helper, CartEntity order) {

        // Taps on delete, add and reduce are reported through the adapter's child click listener.
        helper.addOnClickListener(R.id.iv_cart_item_delete);
        helper.addOnClickListener(R.id.iv_cart_item_add);
        helper.addOnClickListener(R.id.iv_cart_item_reduce);
        ImageView image = (ImageView) helper.getView(R.id.iv_cart_item_pic);
        // Adapter position is the key into both maps.
        int position = helper.getAdapterPosition();
        imageViewMap.put(position, image);
        if (checkedMap.get(position) != null && checkedMap.get(position)) {
            image.setImageResource(R.drawable.ic_mall_cart_selected);
        } else {
            image.setImageResource(R.drawable.ic_mall_cart_unselcted);
        }

    }
}
