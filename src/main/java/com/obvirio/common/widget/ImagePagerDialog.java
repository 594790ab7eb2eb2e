/*
 * Builds a full-screen dialog in code: a black frame holding a pager of images, with a page
 * counter along the bottom. The pager adapter creates one ImageView per page, loads the model at
 * that index with Glide, and removes the view when the pager discards it. The page listener keeps
 * the counter text in step with the selected page.
 */
package com.obvirio.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Full-screen black viewer that pages through pictures (any model Glide loads: url, path, uri),
 * starting at position, with a "n/m" counter. A tap closes it.
 */
public class ImagePagerDialog extends Dialog {

    public ImagePagerDialog(Activity activity, String path) {
        // A single picture opens at index 0, so the counter reads 1/1.
        this(activity, Collections.singletonList(path), 0);
    }

    public ImagePagerDialog(Activity activity, final List<?> images, int position) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(activity);
        root.addView(pager);
        final TextView counter = new TextView(activity);
        counter.setTextColor(Color.WHITE);
        // Bottom padding of 24dp lifts the counter off the screen edge.
        counter.setPadding(0, 0, 0, (int) (24 * activity.getResources().getDisplayMetrics().density));
        root.addView(counter, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on any page closes the whole dialog, not just the page.
                        dismiss();
                    }
                });
                // The page's position indexes the list directly, with no looping or offset.
                Glide.with(container.getContext()).load(images.get(position)).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are keyed by their own view, which instantiateItem returns and destroyItem
                // removes.
                return view == object;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                counter.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, images.size()));
            }
        });
        // Set directly because the page listener fires only when the selected page changes, and at
        // position 0 it never does.
        counter.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, images.size()));
        // Without animation, so the dialog opens already on the chosen picture.
        pager.setCurrentItem(position, false);
    }
}
