package melnevex.lib.ui.interactive;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.AppResources;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.PageInfo;
import melnevex.lib.data.ui.SlideshowButton;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.ui.custom.ExtendedViewPager;
import melnevex.lib.ui.custom.TouchImageView;

public class SlideshowDialog extends Dialog implements interaction.ModalInteraction {
    private boolean dismissed;

    private SlideshowButton button;
    private PageInfo pageInfo;
    private ImagePagerAdapter adapter;
    private ExtendedViewPager viewPager;
    private ArrayAdapter<String> listAdapter;
    private ImageView closeButton;
    private LinearLayout wrapper;
    private RelativeLayout container;
    private int pageCount;
    private ColorMatrixColorFilter colorFilter;
    private List<String> imagePaths = new ArrayList<String>();

    /**
     * The image loader options
     **/
    private static DisplayImageOptions displayOptions;

    public SlideshowDialog(Context context, SlideshowButton button, PageInfo pageInfo) {
        super(context, melnevex.lib.AppResources.AnimationStyles.slideshow_dialog);

        // Request and Make fullscreen (no status bar)
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        displayOptions = new DisplayImageOptions.Builder().showStubImage(AppResources.DrawableRes.stub_image).resetViewBeforeLoading(true).cacheInMemory(false).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE).cacheOnDisc(false).handler(new Handler()).build();
        this.button = button;
        pageCount = button.getImageFileNames().size();
        this.pageInfo = pageInfo;

        File baseFolder = new File(pageInfo.getFilePath()).getParentFile();
        for (String imagePath : button.getImageFileNames())
            imagePaths.add(CacheFileUtils.getIssueFile(baseFolder, imagePath, pageInfo.getSourcePageIndex()).getPath());

        buildLayout();
    }

    private void buildLayout() {
        container = new RelativeLayout(getContext());

        // Use a wrapping LinearLayout to center the view
        wrapper = new LinearLayout(getContext());
        wrapper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        wrapper.setBackgroundColor(Color.TRANSPARENT);

        // Depending on the style, the layout params may differ
        if (button.getPopupStyle() == 1) {
            // Fullscreen
            container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            // Square of three quarters of the smaller dimension
            int w = (StorageUtil.cacheLevel - (StorageUtil.cacheLevel / 4));
            int h = (StorageUtil.maxRetries - (StorageUtil.maxRetries / 4));
            if (w > h)
                w = h;
            container.setLayoutParams(new LinearLayout.LayoutParams(w, w));
        }
        container.setBackgroundResource(AppResources.DrawableRes.slideshow_background);

        wrapper.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        // ViewPager (FULLSCREEN)
        viewPager = new ExtendedViewPager(getContext());
        adapter = new ImagePagerAdapter(imagePaths);
        viewPager.setAdapter(adapter);
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        container.addView(viewPager);

        // Close button
        if (button.isCloseButtonVisible()) {
            RelativeLayout.LayoutParams cbp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            cbp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeButton = new ImageView(getContext());
            closeButton.setLayoutParams(cbp);
            closeButton.setImageResource(AppResources.DrawableRes.close_button);
            closeButton.setOnClickListener(dismissListener);
            container.addView(closeButton);
        }

        wrapper.addView(container);
        wrapper.setOnClickListener(dismissListener);
        setContentView(wrapper);
    }

    /** On dismiss **/
    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * image pager adapter
     *
     */
    static class ImagePagerAdapter extends PagerAdapter {
        private List<String> imagePaths = new ArrayList<String>();
        private ColorMatrixColorFilter colorFilter;

        public ImagePagerAdapter(List<String> imagePaths) {
            super();
            this.imagePaths = imagePaths;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Customize with touch image view for scaling
            ImageView image = new TouchImageView(container.getContext());
            ImageLoader.getInstance().displayImage(imagePaths.get(position), image, displayOptions);
            container.addView(image, -1, -1);

            // Also apply color filter
            image.setColorFilter(colorFilter);

            return image;
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return (v == o);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public void setColorFilter(ColorMatrixColorFilter colorFilter) {
            this.colorFilter = colorFilter;
        }
    }

    private void applyColorFilter(ColorMatrixColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        adapter.setColorFilter(colorFilter);
    }

    @Override
    public void prepare() {
    }

    @Override
    public void release() {
    }

    @Override
    public boolean canShow() {
        return button.isReady();
    }

    @Override
    public void display() {
        show();
    }
}
