/*
 * Shows the cart in a list whose rows have a delete button and a quantity counter. Row counts are
 * edited in place on the visible rows. onCreate inflates the layout and finds the list.
 * initRecyclerView then attaches the adapter, a divider and one child-click listener, after which
 * onCreate asks the presenter for the cart with the user and app tokens. setCartList later
 * replaces the adapter rows. The add and reduce buttons change the shown count directly, and they
 * switch the reduce button off at one and back on after an add.
 */
package com.obvirio.mallmodule.cart;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;
import com.obvirio.mallmodule.R;
import com.obvirio.mallmodule.adapter.CartAdapter;
import com.obvirio.mallmodule.cart.presenter.CartPresenter;
import com.obvirio.mallmodule.entity.CartEntity;
import com.obvirio.mallmodule.widget.ItemRemoveRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CartActivity extends ReloginActivity {


    private ItemRemoveRecyclerView recyclerView;
    /**
     * Holds the cart rows and the position-keyed checked map that removeItem reads.
     */
    private CartAdapter adapter;

    /**
     * 更新商品数量
     */
    private int updateGoodsNum(int position, boolean isAdd, int num) {
        // Reads the count from the row's text view instead of the data list, so the row must be
        // laid out at this position. The new value is written back to the text and returned, and
        // the adapter data is not touched.
        BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
        TextView tv = (TextView) viewHolder.getView(R.id.tv_cart_item_goods_num);
        String goodsNumString = tv.getText().toString().trim();
        // Integer.valueOf throws NumberFormatException when the trimmed text is not a whole
        // number.
        int goodsNum = Integer.valueOf(goodsNumString);

        if (isAdd) {
            goodsNum += num;
        } else {
            // Decrements clamp at zero: 3 minus 1 gives 2, while 1 minus 2 gives 0 rather than -1.
            if (goodsNum > num)
                goodsNum -= num;
            else
                goodsNum = 0;
        }

        tv.setText(String.valueOf(goodsNum));
        return goodsNum;
    }

    private void removeItem(int position) {
        // The map may have no entry for this position, so null is treated like unselected.
        Boolean removedSelected = adapter.getCheckedMap().get(position);
        if (removedSelected != null && removedSelected == true) {
            // TODO: refresh anything needed


        }

        adapter.remove(position);
    }

    private void initRecyclerView() {
        // Starts with null data; setCartList fills it later.
        adapter = new CartAdapter(null);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setDeleteWidth(getResources().getDimensionPixelOffset(R.dimen.mall_cart_delete_btn_width));
        // The divider is 1 dp thick, converted to pixels.
        recyclerView.addItemDecoration(new DividerItemDecoration(ScreenUtils.dpToPx(1)));
        recyclerView.setAdapter(adapter);

        // Dispatches on the clicked child's id: the picture toggles selection, delete removes the
        // row, and add and reduce change the count by one.
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                int clickId = view.getId();
                if (clickId == R.id.iv_cart_item_pic) {
                    adapter.toggleSelected(position);
                } else if (clickId == R.id.iv_cart_item_delete) {
                    removeItem(position);
                } else if (clickId == R.id.iv_cart_item_add) {
                    //加 goods counter
                    updateGoodsNum(position, true, 1);

                    // An add lifts the count above one, so a reduce button switched off by an
                    // earlier decrement is switched back on. For example, 1 becomes 2 and reduce
                    // is enabled again.
                    BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
                    ImageView reduceBtn = (ImageView) viewHolder.getView(R.id.iv_cart_item_reduce);
                    boolean enabled = reduceBtn.isEnabled();
                    if (!enabled)
                        reduceBtn.setEnabled(true);

                } else if (clickId == R.id.iv_cart_item_reduce) {
                    //减
                    int goodsNum = updateGoodsNum(position, false, 1);

                    // Switches the clicked reduce view off once the count falls to one (2 becomes
                    // 1). The add branch is the only path here that switches it on again.
                    if (goodsNum == 1) {
                        view.setEnabled(false);
                    }

                }
            }
        });
    }

    @Override
    public CartPresenter getPresenter() {
        // Returns a new CartPresenter on every call.
        return createPresenter();
    }

    public void setCartList(List<CartEntity> entities) {
        adapter.setNewData(entities);
    }

    public CartPresenter createPresenter() {
        return new CartPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        // Must be assigned before initRecyclerView, which configures this view.
        recyclerView = (ItemRemoveRecyclerView) findViewById(R.id.rv_cart);

        initRecyclerView();

        ((CartPresenter) presenter).getCartList(getUserToken(), getAppToken());

    }
}
