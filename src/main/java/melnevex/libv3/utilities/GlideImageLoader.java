/*
 * Supplies Matisse with an ImageEngine that loads every image through Glide into the given
 * ImageView. Full images and GIFs load with Glide's defaults and don't use the width and height
 * passed in. Thumbnails are centre-cropped, and their resize and placeholder arguments are not
 * used. Animated GIF support is reported as true.
 */
package melnevex.libv3.utilities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideImageLoader implements ImageEngine {

    @Override
    public void loadImage(Context context, int width, int height, ImageView imageView, Uri uri) {
        com.bumptech.glide.Glide.with(context)
                .load(uri)
                .into(imageView);
    }

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        com.bumptech.glide.Glide.with(context)
                .load(uri)
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int width, int height, ImageView imageView, Uri uri) {
        com.bumptech.glide.Glide.with(context)
                .load(uri)
                .into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        com.bumptech.glide.Glide.with(context)
                .load(uri)
                .centerCrop()
                .into(imageView);
    }

    @Override
    public boolean supportsAnimatedGif() {
        return true;
    }
}
