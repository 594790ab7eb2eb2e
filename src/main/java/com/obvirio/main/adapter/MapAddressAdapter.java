/*
 * Lists map search results, showing each point of interest's title as the description line and its
 * snippet as the detail line.
 */
package com.obvirio.main.adapter;

import com.amap.api.services.core.PoiItem;
import com.obvirio.main.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MapAddressAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {
    public MapAddressAdapter(List<PoiItem> data) {
        super(R.layout.main_item_map_addr, data);
    }

    @Override
    protected void convert(BaseViewHolder contextHelper, PoiItem item) {
        bindPoiItem(contextHelper, item);
    }

    /**
     * Both values go to setText exactly as PoiItem returns them.
     */
    protected void bindPoiItem(BaseViewHolder holder, PoiItem item) {
        String desc = item.getTitle();
        String detail = item.getSnippet();
        holder.setText(R.id.tv_item_map_address_desc, desc);
        holder.setText(R.id.tv_item_map_address_detail, detail);
    }
}
