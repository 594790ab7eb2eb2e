/*
 * Supplies image pages to the shared banner pager from a list of image address strings. The pager
 * asks onCreateViewHolder for a holder, and that holder's createView builds a FrameLayout that
 * wraps one center-cropped ImageView. onBindViewHolder then casts the holder and the item back to
 * BannerHolder and String, and bindBanner loads the address into that image view.
 */
package com.obvirio.edumodule.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.widget.banner.adapter.BannerPagerAdapter;
import com.obvirio.common.widget.banner.holder.ViewHolder;
import com.obvirio.edumodule.R;

import java.util.List;

public class BannerAdapter extends BannerPagerAdapter {

    public BannerAdapter(List<String> datas) {
        super(datas);
    }

    public BannerHolder newHolder() {
        return new BannerHolder();
    }

    public void bindBanner(BannerHolder viewHolder, int position, String item) {
        ImageLoader.loadImage(viewHolder.imageView.getContext(), item, viewHolder.imageView, R.drawable.image_null_default);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, Object item) {
        // The casts hold only while holders come from newHolder and the data list holds Strings;
        // any other type throws ClassCastException here.
        bindBanner((BannerHolder) holder, position, (String) item);
    }

    @Override
    public ViewHolder onCreateViewHolder() {
        return newHolder();
    }

    class BannerHolder implements ViewHolder {

        public ImageView imageView;

        @Override
        public View createView(Context context) {
            FrameLayout layout = new FrameLayout(context);
            // imageView is assigned only here, so binding must happen after createView or
            // imageView is still null.
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            layout.addView(imageView);
            return layout;
        }
    }

}
