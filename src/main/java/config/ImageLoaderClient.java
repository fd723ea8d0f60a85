package config;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * How the screens load covers and pictures with the image loader: the display options (kept in
 * memory and on disk) and a way to drop the loaded pictures so the next display reloads them.
 */
public class ImageLoaderClient {

    private DisplayImageOptions displayOptions;

    /** Options for a picture shown with the placeholder drawable while it loads. */
    public DisplayImageOptions getImageOptions(int placeholder) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageOnFail(placeholder)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    /** Options for covers and pictures without a placeholder. */
    public synchronized DisplayImageOptions getDisplayOptions() {
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
        }
        return displayOptions;
    }

    public DisplayImageOptions getDisplayImageOptions() {
        return getDisplayOptions();
    }

    /** Drops the pictures held in memory, so the lists show freshly loaded ones. */
    public void refresh() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }
}
