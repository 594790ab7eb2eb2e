/*
 * Binds contest entries to item_contest rows. Before loading the cover and setting the title, it
 * sizes the cover image to fit two per screen width.
 */
package com.obvirio.edumodule.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.ResUtils;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.entity.ContestEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ContestAdapter extends BaseQuickAdapter<ContestEntity, BaseViewHolder> {

    public ContestAdapter(List<ContestEntity> data) {
        super(R.layout.item_contest, data);
    }

    protected void bindContest(BaseViewHolder helper, ContestEntity item) {
        ImageView iv = helper.getView(R.id.iv_contest_item_pic);
        int padding = ResUtils.getDimenPixelSize(R.dimen.page_padding_left_right);
        // New LinearLayout params replace the image's params on every bind: width fills the parent
        // and height is set explicitly below.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a 1080 px screen and 30 px padding, (1080 - 90) / 2 = 495. Then 495 * 18 / 34 = 262
        // after integer division, giving an 18:34 height-to-width ratio.
        int imgHeight = (ScreenUtils.getScreenWidth() - padding * 3) / 2;
        imgHeight = imgHeight * 18 / 34;
        lp.height = imgHeight;
        iv.setLayoutParams(lp);
        ImageLoader.loadImage(mContext, item.coverPhoto, iv, R.drawable.image_null_default);
        helper.setText(R.id.tv_contest_item_title, item.title);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContestEntity item) {
        bindContest(helper, item);
    }
}
