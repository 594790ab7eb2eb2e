/*
 * Binds institution entries to item_home_inst, each as a picture with a placeholder and a name.
 * HomeAdapter creates one for the nested list of each institution-list row.
 */
package com.obvirio.main.adapter;

import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.widget.RoundImageView;
import com.obvirio.main.R;
import com.obvirio.main.entity.HomeInstEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HomeInstAdapter extends BaseQuickAdapter<HomeInstEntity, BaseViewHolder> {
    public HomeInstAdapter(List<HomeInstEntity> data) {
        super(R.layout.item_home_inst, data);
    }

    @Override
    protected void convert(BaseViewHolder contextHelper, HomeInstEntity item) {
        bindInst(contextHelper, item);
    }

    /**
     * Uses the same view ids as HomeAdapter's single institution card.
     */
    protected void bindInst(BaseViewHolder holder, HomeInstEntity entity) {
        @SuppressWarnings("ConstantConditions")
        RoundImageView roundImageView = holder.getView(R.id.iv_home_inst_item_pic);
        ImageLoader.load(mContext, entity.pic, roundImageView, R.drawable.image_null_default);
        holder.setText(R.id.tv_home_inst_item_title, entity.name);
    }
}
