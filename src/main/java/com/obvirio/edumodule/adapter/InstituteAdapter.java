/*
 * Binds institutions to item_institute rows. It sizes the picture to fit three per screen width,
 * loads it, sets the institution name and shows the level as a star rating.
 */
package com.obvirio.edumodule.adapter;

import android.support.constraint.ConstraintLayout;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.ResUtils;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.widget.rattingbar.MaterialRatingBar;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.entity.InstituteEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class InstituteAdapter extends BaseQuickAdapter<InstituteEntity, BaseViewHolder> {

    public InstituteAdapter(List<InstituteEntity> data) {
        super(R.layout.item_institute, data);
    }

    protected void bindInstitute(BaseViewHolder helper, InstituteEntity item) {
        ImageView iv = helper.getView(R.id.iv_inst_item_pic);
        int padding = ResUtils.getDimenPixelSize(R.dimen.page_padding_left_right);
        // ConstraintLayout params are used here, matching the image's parent type; width fills the
        // parent and height is set below.
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a 1080 px screen and 30 px padding, (1080 - 120) / 3 = 320. Then 320 * 13 / 21 =
        // 198 after integer division.
        int imgHeight = (ScreenUtils.getScreenWidth() - padding * 4) / 3;
        imgHeight = imgHeight * 13 / 21;
        lp.height = imgHeight;
        iv.setLayoutParams(lp);
        ImageLoader.loadImage(mContext, item.pic, iv, R.drawable.image_null_default);
        helper.setText(R.id.tv_inst_item_title, item.instName);
        MaterialRatingBar ratingBar = helper.getView(R.id.rating_inst_item);
        // The rating is level halved: level 7 shows 3.5 and level 10 shows 5.
        ratingBar.setRating((float) item.level * 1f / 2f);
    }

    @Override
    protected void convert(BaseViewHolder helper, InstituteEntity item) {
        bindInstitute(helper, item);
    }
}
