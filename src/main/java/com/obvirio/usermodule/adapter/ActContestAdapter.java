/*
 * Binds activity or contest entries into one row layout each, for a list built on
 * BaseQuickAdapter. The library calls convert for each row, and convert hands the work to
 * bindActContest. That method sizes and loads the cover, then fills in the title, the date and the
 * price text. Because the entity type is generic and bindActContest is protected, a subclass can
 * reuse or override the binding.
 */
package com.obvirio.usermodule.adapter;

import android.support.constraint.ConstraintLayout;

import com.obvirio.common.util.DateUtils;
import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.PriceFormatter;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.widget.RoundImageView;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.entity.BaseActContestEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ActContestAdapter<T extends BaseActContestEntity> extends BaseQuickAdapter<T, BaseViewHolder> {

    public ActContestAdapter(List<T> data) {
        super(R.layout.item_my_act_or_contest, data);
    }

    protected void bindActContest(BaseViewHolder helper, T item) {
        RoundImageView picView = helper.getView(R.id.iv_my_act_contest_item_pic);

        // The content width is the screen width minus three page paddings, and the picture takes
        // half of it at a 32:20 ratio. For example, a 1080 px screen with 30 px padding gives 990,
        // so the picture is 495 x 309 (495*20/32 is 309.375, cut to 309 by integer division).
        int contentWidth = ScreenUtils.getScreenWidth() - mContext.getResources().getDimensionPixelOffset(R.dimen.page_padding_left_right) * 3;
        int picWidth = contentWidth / 2;
        int picHeight = picWidth * 20 / 32;
        // New params replace the ones from the layout, so the constraints are set again; 0 is the
        // parent id in ConstraintLayout, which pins the picture to the parent's left and top
        // edges.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(picWidth, picHeight);
        params.leftToLeft = 0;
        params.topToTop = 0;
        picView.setLayoutParams(params);

        ImageLoader.loadImage(mContext, item.cover, picView, R.drawable.image_null_default);
        helper.setText(R.id.tv_my_act_contest_item_title, item.title);
        helper.setText(R.id.tv_my_act_contest_item_time, DateUtils.format(item.time, "yyyy-MM-dd"));

        String priceStr;
        // A price of zero or less shows the free label instead of a formatted amount.
        if (item.price > 0) {
            priceStr = mContext.getString(R.string.user_price_format_str, PriceFormatter.format(item.price));
        } else {
            priceStr = mContext.getString(R.string.user_free);
        }
        helper.setText(R.id.tv_my_act_contest_item_price, priceStr);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        bindActContest(helper, item);
    }
}
