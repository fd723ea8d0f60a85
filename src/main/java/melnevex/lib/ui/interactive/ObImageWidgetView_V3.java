/*
 * Displays a page's image widget by adding an ImageView sized from the widget frame and loading
 * the image file asynchronously through Universal Image Loader. The constructor builds the display
 * options and then calls initWidget. initWidget resolves the file next to the page file and starts
 * the load, reporting progress to the supplied listener.
 */
package melnevex.lib.ui.interactive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

import app.listeners.ViewHost;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.R;
import melnevex.lib.data.PageInfo;
import melnevex.lib.data.ui.ImageWidget;
import melnevex.lib.data.ui.WidgetInfo;

public class ObImageWidgetView_V3 extends ObBaseWidget implements ViewHost
{
    private ImageWidget imageWidget;
    private DisplayImageOptions displayOptions;
    private ImageLoadingListener loadingListener;
    private float offsetX;
    private float offsetY;
    private PageInfo pageInfo;

    public ObImageWidgetView_V3(Context context, PageInfo pageInfo, WidgetInfo widgetInfo, float scale, float offsetX, float offsetY, int borderSize,
                                ImageLoadingListener loadingListener, ColorMatrixColorFilter cmFilter)
    {
        super(context, widgetInfo, scale, borderSize, cmFilter);

        this.loadingListener = loadingListener;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.pageInfo = pageInfo;

        imageWidget = ((ImageWidget) widgetInfo);

        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

        // The options reset the view before each load and keep decoded images in memory but not on
        // disk. Images are decoded as RGB_565 without scaling, the error image is shown on
        // failure, and callbacks are posted through a Handler on the constructing thread.
        DisplayImageOptions.Builder imageOptionsBuilder = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .decodingOptions(decodeOptions);

        displayOptions = imageOptionsBuilder.showImageOnFail(R.drawable.error_image).bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.error_image)
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisc(false)
                .handler(new Handler())
                .build();

        initWidget();
    }

    @Override
    protected void initWidget()
    {
        File dir = new File(pageInfo.getFilePath()).getParentFile();

        float scale = getScale();
        ImageView image = new ImageView(getContext());
        // Width scales the fractional frame width, but height truncates the frame height to int
        // before scaling. A 100.6 by 100.6 frame at scale 2 gives 201 by 200.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (imageWidget.getFrame().width() * scale),
                (int) ((int) imageWidget.getFrame().height() * scale));
        // Position uses only the offsets, not the frame's left and top.
        params.topMargin = (int)offsetY;
        params.leftMargin = (int)offsetX;
        image.setLayoutParams(params);
        addView(image);

        File imageFile = CacheFileUtils.getIssueFile(dir, imageWidget.getImageFileName(), pageInfo.getSourcePageIndex());
        ImageLoader.getInstance().displayImage("enfile://" + imageFile.getPath(), image, displayOptions, loadingListener);

    }

    @Override
    public boolean isEnabled()
    {
        // The widget always reports itself as disabled.
        return false;
    }

    @Override
    public void onStart()
    {
        //do nothing
    }

    @Override
    public void onStop()
    {
        // do nothing
    }

}
