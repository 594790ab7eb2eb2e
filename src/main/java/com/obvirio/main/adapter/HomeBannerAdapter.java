/*
 * Home banner adapter: onCreateViewHolder supplies an ImageHolder whose createView wraps a
 * center-cropped ImageView in a FrameLayout, and onBindViewHolder fills that image for a
 * BannerEntity. imageView is only assigned in createView, so binding needs createView to have run
 * on that holder. An item without picPath shows its local defaultRes; otherwise picPath is loaded
 * with a shape drawable passed as the fallback.
 */
package com.obvirio.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.widget.banner.adapter.BannerPagerAdapter;
import com.obvirio.common.widget.banner.holder.ViewHolder;
import com.obvirio.main.R;
import com.obvirio.main.entity.BannerEntity;

import java.util.List;

public class HomeBannerAdapter extends BannerPagerAdapter<BannerEntity, HomeBannerAdapter.ImageHolder> {

    public HomeBannerAdapter(List data) {
        super(data);
    }

    @Override
    public ImageHolder onCreateViewHolder() {
        return new ImageHolder();
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position, BannerEntity item) {
        // TextUtils.isEmpty treats both null and "" as no picture.
        if (TextUtils.isEmpty(item.picPath)) {
            holder.imageView.setImageResource(item.defaultRes);
        } else {
            ImageLoader.load(holder.imageView.getContext(), item.picPath, holder.imageView, R.drawable.shape_primary);
        }
    }

    /**
     * Non-static inner holder; imageView stays null until createView is called.
     */
    public class ImageHolder implements ViewHolder {
        public ImageView imageView;

        @Override
        public View createView(Context context) {
            FrameLayout frameLayout = new FrameLayout(context);
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frameLayout.addView(imageView);
            return frameLayout;
        }
    }

}
