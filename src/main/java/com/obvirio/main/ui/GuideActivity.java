/*
 * Shows three full-screen guide images in a ViewPager and reveals the enter button only on the
 * last page. Tapping the button calls GuideUtils.setGuideShown(false), opens MainActivity and
 * finishes this screen. The images are looked up by resource name at runtime.
 */
package com.obvirio.main.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvirio.common.base.view.BaseActivity;
import com.obvirio.common.util.GuideUtils;
import com.obvirio.main.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    private ViewPager viewPager;

    /**
     * Builds pages from main_bg_guide_1 to main_bg_guide_3. A name that resolves to 0 leaves a
     * blank ImageView, but the page is still added, so there are always three pages and index 2 is
     * always the last.
     */
    private List<View> createGuideViews() {
        List<View> pageViews = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int imageResId = getImageResId("main_bg_guide_" + (i + 1));
            if (imageResId != 0) {
                imageView.setImageResource(imageResId);
            }
            pageViews.add(imageView);
        }
        return pageViews;
    }

    /**
     * Looks up a drawable by name in this app's package and returns 0 when none exists.
     */
    public int getImageResId(String imageName) {
        return this.getResources().getIdentifier(imageName, "drawable", this.getBaseContext()
                .getPackageName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so both window calls come
        // ahead of super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        viewPager = findViewById(R.id.vp_guide);
        final TextView enterButton = findViewById(R.id.tv_guide_enter);
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideUtils.setGuideShown(false);
                MainActivity.launch();
                GuideActivity.this.finish();
            }
        });
        List<View> pageViews = createGuideViews();
        viewPager.setAdapter(new GuidePagerAdapter(pageViews));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The hard-coded 2 matches the three pages built above. onPageSelected does not
                // fire for the initial page, so the button's starting visibility comes from the
                // layout.
                if (position == 2) {
                    enterButton.setVisibility(View.VISIBLE);
                } else {
                    enterButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Serves the prebuilt views. instantiateItem returns the view itself, which is why
     * isViewFromObject only compares identity.
     */
    class GuidePagerAdapter extends PagerAdapter {
        private List<View> pages;

        public GuidePagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the container; instantiateItem adds the same instance back
            // when the page returns.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return (arg0 == arg1);
        }
    }
}
