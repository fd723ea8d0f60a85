package melnevex.lib.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import melnevex.lib.AppRuntime;
import melnevex.lib.PdfIssueViewer;
import melnevex.lib.data.PageInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncBookMarkInfo;
import melnevex.lib.ui.listener.ReaderStateProvider;

/**
 * The PDF/magazine reader screen. PdfIssueViewer and PdfBuffetReader open it (for a result,
 * 68 for a sample, 91 for a full issue) once the issue they run as the current task of AppRuntime
 * has its pages; it shows those pages, each the rendered image of its PDF page, one per screen in
 * reading order (right to left when the "isForceRTL" extra asks for it).
 * <p>
 * A tap shows or hides the page number. Back first hides the page number, then closes the reader
 * (handleBackPressed tells which).
 */
public class ObViewerMainView extends Activity {

    private static final String STATE_PAGE = "viewer_page";

    /**
     * The colour behind and under the pages (the page views erase their bitmaps with it).
     */
    public static int backgroundColor = Color.BLACK;

    private final List<PageInfo> pages = new ArrayList<>();
    private boolean rightToLeft;
    private ViewPager pager;
    private TextView pageLabel;

    /**
     * Told by the bookmark dialog of the reader: it closed, a bookmark at a page was removed, or
     * one was chosen.
     */
    public interface BookmarkCallback {

        void onDismiss();

        void onPageSelected(int pageIndex);

        void onBookmarkSelected(UserSyncBookMarkInfo bookmark);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rightToLeft = getIntent().getBooleanExtra("isForceRTL", false);

        ReaderStateProvider reader = AppRuntime.getInstance().getCurrentTask();
        if (reader != null && reader.getPages() != null) {
            pages.addAll(reader.getPages());
        }
        if (rightToLeft) {
            Collections.reverse(pages);
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(backgroundColor);
        pager = new ViewPager(this);
        pager.setAdapter(new PageAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageStateChanged(getPageIndex(position));
            }
        });
        root.addView(pager);

        pageLabel = new TextView(this);
        pageLabel.setTextColor(Color.WHITE);
        pageLabel.setBackgroundColor(0x99000000);
        pageLabel.setVisibility(View.GONE);
        FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        root.addView(pageLabel, labelParams);
        setContentView(root);

        int first = savedInstanceState != null ? savedInstanceState.getInt(STATE_PAGE, 0) : 0;
        showPage(first);
    }

    /**
     * The page now shown, counted in reading order from 0.
     */
    private int getCurrentPageIndex() {
        return getPageIndex(pager.getCurrentItem());
    }

    /**
     * Called whenever another page comes to the screen, with its index in reading order.
     */
    protected void onPageStateChanged(int position) {
        pageLabel.setText((position + 1) + " / " + pages.size());
    }

    /**
     * Whether back may close the reader now. While the page number shows, back hides it and the
     * reader stays.
     */
    protected boolean handleBackPressed() {
        if (pageLabel.getVisibility() == View.VISIBLE) {
            pageLabel.setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (handleBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * How the reading is counted in the reading statistics: a subscription or a bought issue.
     */
    public String getTrackingMode2() {
        return getIntent().getBooleanExtra("buffet", false) ? "Buffet" : "Purchase";
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_PAGE, getCurrentPageIndex());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        showPage(savedInstanceState.getInt(STATE_PAGE, 0));
    }

    private void showPage(int pageIndex) {
        if (pages.isEmpty()) {
            return;
        }
        int index = Math.max(0, Math.min(pageIndex, pages.size() - 1));
        pager.setCurrentItem(rightToLeft ? pages.size() - 1 - index : index, false);
        onPageStateChanged(index);
    }

    /**
     * The pager shows right-to-left issues with the first page at the right end.
     */
    private int getPageIndex(int position) {
        return rightToLeft ? pages.size() - 1 - position : position;
    }

    /**
     * The rendered image of a page: the bitmap the reader keeps, else the page's background image
     * file, scaled down to the screen.
     */
    private Bitmap loadPage(PageInfo page) {
        if (page.getBitmap() != null) {
            return page.getBitmap();
        }
        if (page.getFilePath() == null) {
            return null;
        }
        File image = PdfIssueViewer.getBackgroundFile(new File(page.getFilePath()));
        if (!image.exists()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getPath(), bounds);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= metrics.widthPixels
                && bounds.outHeight / (options.inSampleSize * 2) >= metrics.heightPixels) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(image.getPath(), options);
    }

    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView pageView = new ImageView(ObViewerMainView.this);
            pageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            pageView.setBackgroundColor(backgroundColor);
            pageView.setImageBitmap(loadPage(pages.get(position)));
            pageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pageLabel.setVisibility(pageLabel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
