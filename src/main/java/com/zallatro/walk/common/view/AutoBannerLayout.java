/*
 * Banner view holding a ViewPager whose pages are built from image URLs, with optional timed
 * paging and click callbacks that report the page index. setImages rebuilds the pages and the
 * adapter and decides whether to start the timer, so the image loader, and autoplay if wanted,
 * must be set before calling it. The timer is a Runnable posted on this view and is removed when
 * the view is detached.
 */
package com.zallatro.walk.common.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的 banner
 */
public class AutoBannerLayout extends FrameLayout {

    /**
     * Milliseconds between automatic page moves.
     */
    private static final long PLAY_DELAY = 3000;

    public final ViewPager viewPager;
    /**
     * One ImageView per URL; the adapter uses each one directly as its page.
     */
    private final List<ImageView> imageViews = new ArrayList<>();
    private ImageLoaderInterface imageLoader;
    private OnBannerClickListener bannerClickListener;
    private boolean autoPlay;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            // Wraps around to the start: with 3 images, page 2 moves to (2 + 1) % 3 = 0.
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
            // Reschedules itself, so paging continues until removeCallbacks stops it.
            postDelayed(this, PLAY_DELAY);
        }
    };

    public interface ImageLoaderInterface {
        void displayImage(ImageView imageView, String url);
    }

    public interface OnBannerClickListener {
        void onBannerClick(View view, int position);
    }

    public AutoBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns this so setup calls can be chained.
     */
    public AutoBannerLayout setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public AutoBannerLayout setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public void setOnBannerClickListener(OnBannerClickListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }

    /**
     * Needs existing layout params, so call it only after the view has been added to a parent or
     * inflated.
     */
    public void setBannerSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    public void setImages(List<String> images) {
        // Stops any running timer first, so repeated calls never run two loops at once.
        removeCallbacks(playTask);
        imageViews.clear();
        for (int i = 0; i < images.size(); i++) {
            // Final copy, so each click listener reports its own index.
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerClickListener != null) {
                        bannerClickListener.onBannerClick(v, position);
                    }
                }
            });
            // imageLoader must already be set; a null loader throws here.
            imageLoader.displayImage(imageView, images.get(i));
            imageViews.add(imageView);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are the ImageViews themselves, so an identity check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(imageViews.get(position));
                return imageViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The timer starts only with at least two images; with zero or one there is no other page
        // to move to.
        if (autoPlay && imageViews.size() > 1) {
            postDelayed(playTask, PLAY_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-rescheduling task once the view leaves the window.
        removeCallbacks(playTask);
    }
}
