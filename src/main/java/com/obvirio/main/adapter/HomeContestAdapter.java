/*
 * Shows contest entries in the item_home_contest layout, each as a picture loaded with a
 * placeholder and a title. HomeAdapter creates one for the nested horizontal list of each
 * contest-list row.
 */
package com.obvirio.main.adapter;

import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.widget.RoundImageView;
import com.obvirio.main.R;
import com.obvirio.main.entity.HomeContestEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HomeContestAdapter extends BaseQuickAdapter<HomeContestEntity, BaseViewHolder> {

    public HomeContestAdapter(List<HomeContestEntity> data) {
        super(R.layout.item_home_contest, data);
    }

    @Override
    protected void convert(BaseViewHolder contextHelper, HomeContestEntity item) {
        bindContest(contextHelper, item);
    }

    /**
     * Uses the same view ids as HomeAdapter's single contest card, so a nested entry and a single
     * card are filled the same way.
     */
    protected void bindContest(BaseViewHolder holder, HomeContestEntity entity) {
        @SuppressWarnings("ConstantConditions")
        RoundImageView roundImageView = holder.getView(R.id.iv_home_contest_item_pic);
        ImageLoader.load(mContext, entity.pic, roundImageView, R.drawable.image_null_default);
        holder.setText(R.id.tv_home_contest_item_title, entity.title);
    }
}
