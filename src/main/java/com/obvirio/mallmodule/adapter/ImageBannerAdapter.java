/*
 * Supplies banner pages that each show one image from a list of URL strings. onCreateViewHolder
 * returns an ImageHolder whose createView builds the page and sets imageView. bindImage then loads
 * into that view, so createView must run before any bind.
 */
package com.obvirio.mallmodule.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.widget.banner.adapter.BannerPagerAdapter;
import com.obvirio.common.widget.banner.holder.ViewHolder;
import com.obvirio.mallmodule.R;

import java.util.List;

public class ImageBannerAdapter extends BannerPagerAdapter {

    public ImageBannerAdapter(List mData) {
        super(mData);
    }

    @Override
    public ViewHolder onCreateViewHolder() {
        return createHolder();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, Object item) {
        // Items must be Strings, or the cast throws ClassCastException.
        bindImage((ImageHolder) holder, position, (String) item);
    }

    public ImageHolder createHolder() {
        return new ImageHolder();
    }

    public void bindImage(ImageHolder holder, int position, String data) {
        ImageLoader.loadImage(holder.imageView.getContext(), data, holder.imageView, R.drawable.image_null_default);
    }

    public class ImageHolder implements ViewHolder {
        public ImageView imageView;

        @Override
        public View createView(Context context) {
            FrameLayout frameLayout = new FrameLayout(context);
            // This field is the view that bindImage later loads into.
            imageView = new ImageView(context);
            // CENTER_CROP fills the page and crops the edges that don't fit.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frameLayout.addView(imageView);
            return frameLayout;
        }
    }

}
