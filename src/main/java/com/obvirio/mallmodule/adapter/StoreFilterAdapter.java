/*
 * Shows the name of each store goods category as one row of a filter list, with no selection state
 * or click handling kept here.
 */
package com.obvirio.mallmodule.adapter;

import com.obvirio.mallmodule.R;
import com.obvirio.mallmodule.entity.StoreGoodsCategoryEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class StoreFilterAdapter extends BaseQuickAdapter {

    public StoreFilterAdapter(List<StoreGoodsCategoryEntity> data) {
        super(R.layout.item_store_goods_filter, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindFilter(helper, (StoreGoodsCategoryEntity) item);
    }

    protected void bindFilter(BaseViewHolder helper, StoreGoodsCategoryEntity filterTitle) {
        helper.setText(R.id.tv_store_goods_filter_name, filterTitle.name);
    }

}
