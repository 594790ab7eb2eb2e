/*
 * Home category grid adapter: each HomeCategoryEntity gets its title. Its icon is a fixed "more"
 * drawable when id is -1; otherwise it is loaded from item.pic with a default drawable. convert
 * forwards to convertItem, so a subclass can override convertItem to change the binding.
 */
package com.obvirio.main.adapter;

import android.widget.ImageView;

import com.obvirio.common.util.ImageLoader;
import com.obvirio.main.R;
import com.obvirio.main.entity.HomeCategoryEntity;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class HomeCategoryAdapter extends BaseQuickAdapter<HomeCategoryEntity, BaseViewHolder> {

    public HomeCategoryAdapter(List data) {
        super(R.layout.item_home_category, data);
    }

    protected void convertItem(BaseViewHolder helper, HomeCategoryEntity item) {
        ImageView ivIcon = helper.getView(R.id.iv_category_item_icon);
        helper.setText(R.id.tv_category_item_title, item.title);
        // id 为 -1 的条目是“更多”入口
        if (item.id == -1) {
            // This entry uses a local resource, so its pic field is never read.
            ivIcon.setImageResource(R.drawable.ic_main_home_category_more);
        } else {
            ImageLoader.load(mContext, item.pic, ivIcon, R.drawable.image_null_default);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeCategoryEntity item) {
        convertItem(helper, item);
    }



}
