/*
 * A carousel built from an inflated layout holding a ViewPager and a row of dots.
 * setImageResources makes one dot per address and an adapter that creates each page on demand,
 * asking the listener to load its picture and reporting taps with the page position. The page
 * change listener moves the focused dot. A self-reposting runnable, started by startImageCycle,
 * advances the pager every three seconds and wraps back to the first page.
 */
package com.wt.peidu.wiget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wt.peidu.R;

import java.util.ArrayList;

/**
 * A carousel: one picture at a time, turning every few seconds, with a dot for each. The listener
 * shows each picture and hears taps.
 */
public class ImageCycleView extends LinearLayout {

    public interface ImageCycleViewListener {
        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(int position, View imageView);
    }

    /**
     * Milliseconds between turns.
     */
    private static final long CYCLE_DELAY = 3000;

    private final ViewPager mPager;
    private final LinearLayout mDots;
    private ArrayList<String> mUrls = new ArrayList<String>();

    private final Runnable mCycle = new Runnable() {
        @Override
        public void run() {
            // With zero or one picture nothing turns, but the runnable still reposts itself, so
            // the cycle keeps ticking once started. For example, three pictures on page 2 go to (2
            // + 1) % 3 = 0.
            if (mUrls.size() > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mUrls.size());
            }
            postDelayed(this, CYCLE_DELAY);
        }
    };

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cycle_view, this);
        mPager = (ViewPager) findViewById(R.id.adv_pager);
        mDots = (LinearLayout) findViewById(R.id.circles);
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    /**
     * Marks only the dot at position as focused; a position beyond the dot count leaves every dot
     * normal.
     */
    private void showDot(int position) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            ((ImageView) mDots.getChildAt(i)).setImageResource(i == position ? R.mipmap.dot_focus : R.mipmap.dot_normal);
        }
    }

    public void setImageResources(ArrayList<String> urls, final ImageCycleViewListener listener) {
        // The adapter reads this field rather than the argument, so its count and addresses follow
        // mUrls.
        mUrls = urls;
        mDots.removeAllViews();
        for (int i = 0; i < urls.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(4, 4, 4, 4);
            mDots.addView(dot);
        }
        // Each page's view is itself the object handed back to the pager. That is why
        // isViewFromObject compares identity and destroyItem removes the object directly.
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // listener is used in every page's callbacks, so it must not be null.
                        listener.onImageClick(position, v);
                    }
                });
                listener.displayImage(mUrls.get(position), image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The pager shows page 0 after a new adapter, so the first dot is marked directly.
        showDot(0);
    }

    public void startImageCycle() {
        // Removing the pending run first keeps repeated calls from stacking several cycles that
        // would each advance the pager.
        removeCallbacks(mCycle);
        postDelayed(mCycle, CYCLE_DELAY);
    }
}
