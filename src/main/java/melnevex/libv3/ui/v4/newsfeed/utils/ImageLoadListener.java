/*
 * A Glide request listener for news feed images that writes a warning with the failed URL and
 * leaves all other handling to Glide.
 */
package melnevex.libv3.ui.v4.newsfeed.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import logging.Logger;

/**
 * Logs a news feed image that could not be loaded; Glide then shows the view's error image.
 */
public class ImageLoadListener implements RequestListener<String, Bitmap> {

    private static final String TAG = "NewsFeed";

    public ImageLoadListener(Context context) {
    }

    @Override
    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
        // The exception may be absent, in which case only the model is logged.
        Logger.warn(TAG, "image not loaded: " + model + (e != null ? " (" + e.getMessage() + ")" : ""));
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        // Returning false lets Glide put the bitmap into the target itself.
        return false;
    }
}
