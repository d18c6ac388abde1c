/*
 * Connects AutoBannerLayout's image-loading hook to the shared Picasso-based ImageLoader, with no
 * placeholder.
 */
package com.zallatro.walk.common.model;

import android.widget.ImageView;

import app.walk.core.util.ImageLoader;

import com.zallatro.walk.common.view.AutoBannerLayout;

public class BannerImageLoader implements AutoBannerLayout.ImageLoaderInterface {

    @Override
    public void displayImage(ImageView imageView, String url) {
        ImageLoader.getInstance().loadImage(imageView, url);
    }
}
