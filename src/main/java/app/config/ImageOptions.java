/*
 * Builds Universal Image Loader display options that differ in placeholder image, bitmap config,
 * scale type, displayer and caching flags. Every builder except cropOptions caches its result
 * lazily in a static field, so the first call from any instance fixes that variant for the whole
 * process, arguments included. cropOptions builds anew on every call. Every builder also creates a
 * Handler with the no-argument constructor, which binds to the calling thread's Looper and throws
 * if that thread has none, so the first build of each variant must run on a thread with a Looper.
 */
package app.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.decode.ObCircleCropImageDisplayer;
import com.nostra13.universalimageloader.core.decode.ObCircleImageDIsplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import melnevex.lib.LibResources;

public class ImageOptions {

    private Context context;
    private int stubId;
    /**
     * These static fields are shared by every ImageOptions instance, so an instance method called
     * on one object returns what another object built.
     */
    private static DisplayImageOptions stubImageOptions;

    private static DisplayImageOptions cropImageOptions;
    private static DisplayImageOptions circleImageOptions;
    private static DisplayImageOptions defaultImageOptions;
    private static DisplayImageOptions roundedImageOptions;
    private static DisplayImageOptions circleNoCacheImageOptions;
    private static DisplayImageOptions emptyImageOptions;
    private static DisplayImageOptions simpleImageOptions;

    public ImageOptions() {
    }

    /**
     * imageId takes effect only on the call that builds the cached options: createStubOptions(a)
     * followed by createStubOptions(b) returns options showing a both times.
     */
    public DisplayImageOptions createStubOptions(int imageId) {
        if (stubImageOptions != null)
            return stubImageOptions;
        // Apart from the stub image these settings match defaultOptions, but the two are cached in
        // separate fields.
        stubImageOptions = new DisplayImageOptions.Builder()
                .showStubImage(imageId)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisc(true)
                .handler(new Handler())
                .build();
        return stubImageOptions;
    }

    public DisplayImageOptions circleOptions() {
        if (circleImageOptions != null)
            return circleImageOptions;
        // ARGB_8888 stores four bytes per pixel against two for RGB_565 and keeps an alpha
        // channel, and IN_SAMPLE_POWER_OF_2 decodes at a power-of-two subsample instead of scaling
        // to the exact target size.
        circleImageOptions = new DisplayImageOptions.Builder()
                .showStubImage(LibResources.DrawableRes.placeholder)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new ObCircleImageDIsplayer())
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .cacheOnDisc(true)
                .handler(new Handler())
                .build();
        return circleImageOptions;
    }

    // cached separately from circleOptions()
    public DisplayImageOptions circleNoCacheOptions() {
        if (circleNoCacheImageOptions != null)
            return circleNoCacheImageOptions;
        // cacheInMemory and cacheOnDisc are never called here, so both keep the builder's
        // defaults, while every other setting matches circleOptions.
        circleNoCacheImageOptions = new DisplayImageOptions.Builder()
                .showStubImage(LibResources.DrawableRes.placeholder)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new ObCircleImageDIsplayer())
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .handler(new Handler())
                .build();
        return circleNoCacheImageOptions;
    }

    /**
     * The flags apply on each call: the field is overwritten every time and never read back, so
     * two calls return distinct instances and an earlier caller keeps its own.
     */
    public DisplayImageOptions cropOptions(boolean cacheInMemory, boolean cacheInDevice) {
        cropImageOptions = new DisplayImageOptions.Builder()
                .showStubImage(LibResources.DrawableRes.cropPlaceholder)
                .resetViewBeforeLoading(true)
                .cacheInMemory(cacheInMemory)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new ObCircleCropImageDisplayer())
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .cacheOnDisc(cacheInDevice)
                .handler(new Handler())
                .build();
        return cropImageOptions;
    }

    /**
     * This builder is static, unlike most builders here, so it can be reached without an instance,
     * and it follows the same lazy cache rule.
     */
    public static DisplayImageOptions defaultOptions() {
        if (defaultImageOptions != null)
            return defaultImageOptions;
        defaultImageOptions = new DisplayImageOptions.Builder()
                .showStubImage(LibResources.DrawableRes.placeholder)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisc(true)
                .handler(new Handler())
                .build();
        return defaultImageOptions;
    }

    // cached separately from defaultOptions()
    public DisplayImageOptions emptyOptions() {
        if (emptyImageOptions != null)
            return emptyImageOptions;
        // Differs from defaultOptions only in the stub image.
        emptyImageOptions = new DisplayImageOptions.Builder()
                .showStubImage(LibResources.DrawableRes.emptyPlaceholder)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisc(true)
                .handler(new Handler())
                .build();
        return emptyImageOptions;
    }


    /**
     * pixels is the corner radius passed to RoundedBitmapDisplayer and stubId the image shown while
     * loading. Both apply only on the call that builds the cached instance, and later calls return
     * that instance whatever they pass.
     */
    public static DisplayImageOptions roundedOptions(int pixels, int stubId) {
        if (roundedImageOptions != null)
            return roundedImageOptions;
        roundedImageOptions = new DisplayImageOptions.Builder()
                .showStubImage(stubId)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .cacheOnDisc(true)
                .handler(new Handler())
                .displayer(new RoundedBitmapDisplayer(pixels)) // round corner
                .build();
        return roundedImageOptions;
    }

    /**
     * Neither constructor sets stubId, so it stays at 0 until setStubId is called.
     */
    public ImageOptions(Context context) {
        super();
        this.context = context;
    }

    // cached separately from defaultOptions()
    public DisplayImageOptions simpleOptions() {
        if (simpleImageOptions != null)
            return simpleImageOptions;
        // One placeholder serves as the stub, empty-URI and failure image.
        // resetViewBeforeLoading(false) leaves the view's previous image in place while loading,
        // where every other builder here passes true.
        simpleImageOptions = new DisplayImageOptions.Builder()
                .showStubImage(LibResources.DrawableRes.simplePlaceholder)
                .showImageForEmptyUri(LibResources.DrawableRes.simplePlaceholder)
                .showImageOnFail(LibResources.DrawableRes.simplePlaceholder)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisc(true)
                .handler(new Handler())
                .build();
        return simpleImageOptions;
    }

    /**
     * The option builders take their stub ids as arguments and do not read this field.
     */
    public int getStubId() {
        return stubId;
    }

    public void setStubId(int stubId) {
        this.stubId = stubId;
    }
}
