/*
 * Fills each review row with avatar, nickname, text, date, star rating and a row of photo
 * thumbnails. The photo field is a comma-separated string, and each entry becomes a square
 * ImageView added to the flow layout. Tapping a thumbnail opens ImagePagerDialog over all of that
 * review's photos, starting at the tapped index.
 */
package com.obvirio.mallmodule.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvirio.common.util.DateUtils;
import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.ResUtils;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.widget.HorizontalFlowLayout;
import com.obvirio.common.widget.ImagePagerDialog;
import com.obvirio.common.widget.rattingbar.MaterialRatingBar;
import com.obvirio.mallmodule.R;
import com.obvirio.mallmodule.entity.MallCommentEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseQuickAdapter {

    public CommentAdapter(List<MallCommentEntity> data) {
        super(R.layout.item_goods_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindComment(helper, (MallCommentEntity) item);
    }

    protected void bindComment(BaseViewHolder helper, MallCommentEntity comment) {

        ImageView imgAvatar = (ImageView) helper.getView(R.id.image_photo);
        HorizontalFlowLayout imageContainer = (HorizontalFlowLayout) helper.getView(R.id.hfl_goods_comment_img_container);

        ImageLoader.loadAvatar(mContext, comment.avatar, imgAvatar, R.drawable.ic_default_avatar);

        MaterialRatingBar mMaterialRatingBar = (MaterialRatingBar) helper.getView(R.id.rating_bar);
        // level is on a doubled scale, so 7 shows 3.5 stars.
        mMaterialRatingBar.setRating(comment.level * 1f / 2);

        helper.setText(R.id.txt_nickname, comment.nickName);
        helper.setText(R.id.txt_comment, comment.text);
        helper.setText(R.id.txt_date, DateUtils.formatDate(comment.date.time));

        // Recycled rows still hold thumbnails from an earlier review, so they are cleared before
        // new ones are added.
        if (imageContainer.getChildCount() > 0) {
            imageContainer.removeAllViews();
        }
        String picUrl = comment.url;

        // The literal text "null" is treated like an absent value.
        if (!TextUtils.isEmpty(picUrl) && !picUrl.equals("null")) {
            String[] url = picUrl.split(",");
            int len = url.length;
            // The pager gets URLs passed through resolveUrl, while each thumbnail loads the raw
            // entry.
            final List images = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                final ImageView img = new ImageView(mContext);
                int padding = ResUtils.getDimenPixelSize(R.dimen.page_padding_left_right);
                int maxPicWidth = ScreenUtils.getScreenWidth();
                // This fits five thumbnails and four 10dp gaps between the page paddings. For
                // example, a 1080px screen with 45px padding at 3x density gives (1080 - 90 - 120)
                // / 5 = 174px.
                int itemWidth = (maxPicWidth - padding * 2 - ScreenUtils.dpToPx(10.0F) * 4) / 5;
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth, itemWidth);
                img.setScaleType(ImageView.ScaleType.CENTER);
                images.add(ImageLoader.resolveUrl(url[i]));
                // A final copy of i for the click listener to capture.
                final int position = i;
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The list is already complete when a tap happens, because the loop
                        // finishes during binding. mContext must be an Activity for this cast.
                        new ImagePagerDialog((Activity) mContext, images, position).show();
                    }
                });
                imageContainer.addView(img, params);
                String imA = url[i];
                ImageLoader.loadImage(mContext, imA, img, R.drawable.image_null_default);
            }
        }
    }
}
