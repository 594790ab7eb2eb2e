/*
 * Binds study-community posts into list rows: text, an optional date, a row of up to five square
 * thumbnails and an optional share card. Thumbnails are built as new ImageViews inside a container
 * that is cleared on each bind, so a recycled row does not keep another post's images. Tapping a
 * thumbnail hands its index and the list of resolved image addresses to the listener set through
 * setOnImageClickListener. Tapping the share card is reported as a child click through the base
 * adapter.
 */
package com.obvirio.edumodule.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvirio.common.util.DateUtils;
import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.course.StudyCommunityEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CommunityAdapter extends BaseQuickAdapter<StudyCommunityEntity, BaseViewHolder> {

    public interface OnImageClickListener {
        void onImageClick(int position, List<String> imgUrls);
    }

    /**
     * May be null, in which case thumbnail taps do nothing; it is read at tap time, so setting it
     * after binding still takes effect.
     */
    private OnImageClickListener listener;

    public CommunityAdapter(List<StudyCommunityEntity> datas) {
        super(R.layout.item_friend_info_learn_community, datas);
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    protected void bindCommunity(BaseViewHolder helper, StudyCommunityEntity item) {
        helper.setText(R.id.tv_user_info_community_item_content, item.content);
        if (item.createDate > 0) {
            String dateStr = DateUtils.formatDate(item.createDate);
            helper.setText(R.id.tv_user_info_community_item_time, dateStr);
        }

        LinearLayout imgContainer = helper.getView(R.id.ll_user_info_community_item_img);
        if (imgContainer.getChildCount() > 0) {
            //移除全部子控件后会自动移除监听
            imgContainer.removeAllViews();
        }

        if (!TextUtils.isEmpty(item.file)) {
            // file holds comma-separated image addresses, and at most the first five are shown.
            String[] urls = item.file.split(",");

            int screenWidth = ScreenUtils.getScreenWidth();

            float leftPadding = mContext.getResources().getDimension(R.dimen.page_padding_left_right);

            // five square images per row, separated by the page padding
            float childWidth = (screenWidth - leftPadding * 6) / 5.0f + 0.5f;
            // count is capped at 5, so a string with 8 entries still shows 5 thumbnails.
            final int count = urls.length > 5 ? 5 : urls.length;
            final List<String> imageUrls = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // With a 1080 px screen and 30 px padding, childWidth is (1080 - 180) / 5 + 0.5 =
                // 180.5, so each thumbnail is 181 px square with a 30 px right margin.
                layoutParams.rightMargin = (int) (leftPadding + 0.5f);
                layoutParams.width = (int) (childWidth + 0.5f);
                layoutParams.height = layoutParams.width;
                ImageView imageView = new ImageView(mContext);
                // Placeholder shown until loadImage replaces it.
                imageView.setImageResource(R.mipmap.ic_launcher);
                imgContainer.addView(imageView, layoutParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                final int position = i;
                // The listener gets addresses run through resolveUrl, while the thumbnail loads
                // the raw entry.
                imageUrls.add(ImageLoader.resolveUrl(urls[position]));
                // imageUrls is filled across the whole loop, so by the time a tap happens it holds
                // all count addresses and position indexes into it.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onImageClick(position, imageUrls);
                        }
                    }
                });
                ImageLoader.loadImage(mContext, urls[i], imageView, R.drawable.image_null_default);
            }
        }

        LinearLayout shareLayout = helper.getView(R.id.ll_user_info_community_item_share);
        if (TextUtils.isEmpty(item.shareTitle)) {
            shareLayout.setVisibility(View.GONE);
        } else {
            // Registers the card with the adapter's item child click callback, and only when there
            // is a title to show.
            helper.addOnClickListener(R.id.ll_user_info_community_item_share);
            helper.setText(R.id.tv_user_info_community_item_share_content, item.shareTitle);
            shareLayout.setVisibility(View.VISIBLE);
            ImageView shareImgView = helper.getView(R.id.iv_user_info_community_item_share_pic);
            if (!TextUtils.isEmpty(item.sharePic)) {
                // Only the first comma-separated share picture is loaded.
                String[] shareImgUrls = item.sharePic.split(",");
                ImageLoader.loadImage(mContext, shareImgUrls[0], shareImgView, R.drawable.image_null_default);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, StudyCommunityEntity item) {
        bindCommunity(helper, item);
    }
}
