/*
 * Shows a swipeable intro of three pages, each an image and a text taken from the parallel arrays
 * IMAGES and TEXTS, with one button that either advances or closes. The pager adapter inflates a
 * page on demand and removes it when the pager discards it. A page-change listener switches the
 * button label to the done text on the last page, and the button's click handler uses the same
 * last-index test to choose between moving on and finishing. SKIP finishes at once.
 */
package com.privobex.prankcallapp.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.privobex.prankcallapp.R;

/**
 * The intro shown on the first run: a few pages, NEXT / DONE and SKIP.
 */
public class AppIntroActivity extends BaseActivity {
    /**
     * IMAGES and TEXTS are read at the same index and the page count comes from IMAGES alone, so
     * both arrays must keep the same length.
     */
    private static final int[] IMAGES = {R.drawable.avatar_big, R.drawable.send_feed_ic, R.drawable.ic_credit_hand};
    private static final int[] TEXTS = {R.string.app_intro_page_1, R.string.app_intro_page_2, R.string.app_intro_page_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_intro);

        final ViewPager pager = findViewById(R.id.intro_pager);
        final TextView next = findViewById(R.id.intro_next);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return IMAGES.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page is its own key: instantiateItem returns the inflated view itself, so
                // the view and the key object are compared by identity.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = LayoutInflater.from(AppIntroActivity.this).inflate(R.layout.app_intro_page, container, false);
                ((ImageView) page.findViewById(R.id.intro_image)).setImageResource(IMAGES[position]);
                ((TextView) page.findViewById(R.id.intro_text)).setText(TEXTS[position]);
                // The page is added to the container here, and destroyItem removes the same view,
                // so each page is attached only while the pager keeps it.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages, the label reads done only at position 2. The first page's
                // label is whatever the layout sets until the page changes.
                next.setText(position == IMAGES.length - 1 ? R.string.app_intro_done : R.string.app_intro_next);
            }
        });

        next.setOnClickListener(v -> {
            // Same last-index test as the label. On pages 0 and 1 the button moves one page
            // forward; on page 2 it closes the intro.
            if (pager.getCurrentItem() < IMAGES.length - 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            } else {
                finish();
            }
        });
        findViewById(R.id.intro_skip).setOnClickListener(v -> finish());
    }
}
