/*
 * Binds community posts to item_study_community rows. Each row shows the author avatar, name and
 * twitter text, the content, counts and like state, up to five thumbnails from the comma-separated
 * file field, and an optional share block. The comment, like and share counts and the share block
 * are registered as clickable children for the adapter's child-click listener. Thumbnail taps
 * instead go to the OnImageClickListener given to setListener, with the tapped index and the
 * resolved URLs of the shown images.
 */
package com.obvirio.edumodule.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.course.StudyCommunityEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class StudyCommunityAdapter extends BaseQuickAdapter<StudyCommunityEntity, BaseViewHolder> {

    /**
     * May be null, in which case thumbnail taps do nothing. It is read at tap time, so a listener
     * set later also serves rows already bound.
     */
    private CommunityAdapter.OnImageClickListener listener;

    public StudyCommunityAdapter(List<StudyCommunityEntity> data) {
        super(R.layout.item_study_community, data);
    }

    public void setListener(CommunityAdapter.OnImageClickListener listener) {
        this.listener = listener;
    }

    protected void bindStudyCommunity(BaseViewHolder helper, StudyCommunityEntity item) {
        helper.addOnClickListener(R.id.tv_study_community_item_comment_count);
        helper.addOnClickListener(R.id.tv_study_community_item_like_state);
        helper.addOnClickListener(R.id.tv_study_community_item_share_count);

        ImageView avatarIv = helper.getView(R.id.iv_study_community_item_avatar);
        ImageLoader.loadAvatar(mContext, item.userAvatar, avatarIv, R.drawable.ic_default_avatar);

        helper.setText(R.id.tv_study_community_item_name, item.userName);
        helper.setText(R.id.tv_study_community_item_twitter, item.userTwitter);
        helper.setText(R.id.tv_study_community_item_content, item.content);

        helper.setText(R.id.tv_study_community_item_comment_count, String.valueOf(item.commentCount));
        helper.setText(R.id.tv_study_community_item_like_state, String.valueOf(item.likes));
        helper.setText(R.id.tv_study_community_item_share_count, String.valueOf(item.shareCount));
        TextView likeTv = helper.getView(R.id.tv_study_community_item_like_state);
        // Selected state is set on every bind from beenThumb, so a recycled row always shows this
        // post's like state.
        if (item.beenThumb) {
            likeTv.setSelected(true);
        } else {
            likeTv.setSelected(false);
        }

        LinearLayout container = helper.getView(R.id.ll_study_community_item_pic);
        // Old thumbnails are removed because a recycled row still holds the image views built for
        // its previous post.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        if (!TextUtils.isEmpty(item.file)) {
            List<String> urls = new ArrayList<>();
            // For example "a.jpg,b.jpg" gives two entries; split drops trailing empty strings, so
            // a trailing comma adds none.
            String[] pics = item.file.split(",");
            int screenW = ScreenUtils.getScreenWidth();
            float padding = mContext.getResources().getDimension(R.dimen.page_padding_left_right);
            float imgSize = (screenW - 6 * padding) / 5 + 0.5f;
            int length = 5;
            if (pics.length <= length) {
                length = pics.length;
            }
            for (int i = 0; i < length; i++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Only the fifth slot skips the right margin; with fewer pictures, the last one
                // still carries it.
                if (i != 4) {
                    lp.rightMargin = (int) (padding + 0.5f);
                }
                // The list keeps filling during the loop, and a tap happens after the loop ends,
                // so the listener gets every shown URL, at most five.
                urls.add(ImageLoader.resolveUrl(pics[i]));
                lp.width = (int) (imgSize + 0.5f);
                lp.height = (int) (imgSize + 0.5f);
                ImageView iv = new ImageView(mContext);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Copies i into a final local because the anonymous click listener can only
                // capture effectively final variables.
                final int finalPosition = i;
                container.addView(iv, lp);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onImageClick(finalPosition, urls);
                        }
                    }
                });
                // The view is loaded from the raw entry, while the URLs passed to the listener are
                // the resolveUrl form of the same entries.
                ImageLoader.loadImage(mContext, pics[i], iv, R.drawable.image_null_default);
            }
        }

        LinearLayout shareContainer = helper.getView(R.id.ll_study_community_item_share);
        // An empty or null shareTitle hides the whole share block and registers no click on it.
        if (TextUtils.isEmpty(item.shareTitle)) {
            shareContainer.setVisibility(View.GONE);
        } else {
            helper.addOnClickListener(R.id.ll_study_community_item_share);
            helper.setText(R.id.tv_study_community_item_share_content, item.shareTitle);
            shareContainer.setVisibility(View.VISIBLE);
            ImageView sharePicIv = helper.getView(R.id.iv_study_community_item_share_pic);
            if (!TextUtils.isEmpty(item.sharePic)) {
                // Only the first address of a comma-separated sharePic is shown.
                String[] sharePics = item.sharePic.split(",");
                ImageLoader.loadImage(mContext, sharePics[0], sharePicIv, R.drawable.image_null_default);
            } else {
                // Setting the placeholder explicitly replaces any image a recycled row kept from a
                // previous post.
                sharePicIv.setImageResource(R.drawable.image_null_default);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, StudyCommunityEntity item) {
        bindStudyCommunity(helper, item);
    }
}
