/*
 * Home activity list adapter: for each HomeActEntity it loads item.pic into the rounded image view
 * with a default drawable and sets the title. convert only forwards to convertItem, so a subclass
 * can override convertItem to change the binding.
 */
package com.obvirio.main.adapter;

import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.widget.RoundImageView;
import com.obvirio.main.R;
import com.obvirio.main.entity.HomeActEntity;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 首页活动列表适配器
 */

public class HomeActAdapter extends BaseQuickAdapter<HomeActEntity, BaseViewHolder> {

    /**
     * data is a raw List, so its elements must be HomeActEntity or binding fails with
     * ClassCastException.
     */
    public HomeActAdapter(List data) {
        super(R.layout.item_home_act, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeActEntity item) {
        convertItem(helper, item);
    }

    protected void convertItem(BaseViewHolder helper, HomeActEntity item) {
        RoundImageView imageView = helper.getView(R.id.iv_home_act_item_pic);
        ImageLoader.load(mContext, item.pic, imageView, R.drawable.image_null_default);
        helper.setText(R.id.tv_home_act_item_title, item.title);
    }
}
