/*
 * Holds one shared set of Universal Image Loader display options and small helpers over the
 * loader's disk and memory caches. The options are built once, in the field initializer and
 * constructor, and the getters return those same objects. Each set decodes to RGB_565 and delivers
 * results through a Handler bound to the constructing thread. The cache helpers check the disk
 * cache for an existing file before loading or evicting an image.
 */
package melnevex.lib;

import android.graphics.Bitmap;
import android.os.Handler;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.decode.ObImageSepiaDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import config.AppConfig;

import java.io.File;

public class ImageCacheManager {

    private static ImageCacheManager instance = new ImageCacheManager();
    /**
     * Downsamples by powers of two and fades each image in over 250 ms. Unlike the sets below, it
     * does not set cacheOnDisk.
     */
    private DisplayImageOptions fadeOptions = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(false).cacheInMemory(true)
            .displayer(new FadeInBitmapDisplayer(250))
            .bitmapConfig(Bitmap.Config.RGB_565).handler(new Handler())
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

    private DisplayImageOptions exactOptions;
    private DisplayImageOptions sepiaOptions;
    private DisplayImageOptions plainOptions;

    protected ImageCacheManager() {
        // The decoding options are changed after build() to mark bitmaps purgeable; the sepia set
        // gets no such flag.
        fadeOptions.getDecodingOptions().inPurgeable = true;

        // Scales down to the exact target size and disables disk caching.
        exactOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565).handler(new Handler())
                .imageScaleType(ImageScaleType.EXACTLY).build();

        exactOptions.getDecodingOptions().inPurgeable = true;

        // Shows the placeholder while loading and draws through the sepia displayer.
        sepiaOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(Constants.PLACEHOLDER_IMAGE)
                .displayer(new ObImageSepiaDisplayer())
                .resetViewBeforeLoading(false).cacheInMemory(true)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565).handler(new Handler())
                .imageScaleType(ImageScaleType.EXACTLY).build();

        plainOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(Constants.PLACEHOLDER_IMAGE).resetViewBeforeLoading(false)
                .cacheInMemory(true).cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565).handler(new Handler())
                .imageScaleType(ImageScaleType.EXACTLY).build();

        plainOptions.getDecodingOptions().inPurgeable = true;
    }

    // Loads the image only when it is not yet in the disk cache
    public void loadImageIfNotCached(String imageUrl, ImageLoadingListener listener) {
        if (isCached(imageUrl)) {
            return;
        }

        ImageLoader.getInstance().loadImage(imageUrl,
                AppConfig.getInstance().getApiClient().getDisplayOptions(),
                listener);
    }

    /**
     * A null path counts as not cached; otherwise the disk cache must map the path to a file that
     * exists.
     */
    public boolean isCached(String path) {
        if (path == null) {
            return false;
        }
        File file = ImageLoader.getInstance().getDiscCache().get(path);
        return (file != null && file.exists());
    }

    /**
     * Eviction runs only when a disk file exists, so an image held only in memory stays there.
     */
    public void removeFromCache(String path) {
        if (isCached(path)) {
            DiskCacheUtils.removeFromCache(path, ImageLoader.getInstance()
                    .getDiskCache());
            MemoryCacheUtils.removeFromCache(path, ImageLoader.getInstance()
                    .getMemoryCache());
        }
    }

    public static ImageCacheManager getInstance() {
        return instance;
    }

    public DisplayImageOptions getFadeOptions() {
        return fadeOptions;
    }

    public DisplayImageOptions getExactOptions() {
        return exactOptions;
    }

    public DisplayImageOptions getPlainOptions() {
        return plainOptions;
    }

}
