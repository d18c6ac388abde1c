/*
 * Singleton front for Picasso that loads a URL into an ImageView, optionally using one drawable as
 * both the placeholder and the error image.
 */
package app.walk.core.util;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadImage(ImageView view, String url) {
        Picasso.with(view.getContext()).load(url).into(view);
    }

    public void load(ImageView view, String url, int placeholderRes) {
        Picasso.with(view.getContext()).load(url).placeholder(placeholderRes).error(placeholderRes).into(view);
    }
}
