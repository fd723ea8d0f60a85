/*
 * Shows a horizontally swiping banner of audio book entries that auto-advances every five seconds,
 * with a row of dot indicators under it. An ArrayAdapter repeats the item list many times so
 * swiping seems endless, and maps each position back to a real item by modulo. Selection changes
 * highlight the matching dot, and taps open the item's link. One Handler runnable drives the
 * auto-scroll, and a shared paused flag lets a touch skip the next advance. setInfo supplies the
 * items, and setPullToRefresh must be called before the first touch, because the touch listener
 * turns the surrounding pull-to-refresh off while the user drags the gallery.
 */
package melnevex.libv3.ui.audio.ItemView;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import app.feed.model.AudioBookInfo;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.LibResources;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.custom.SwipeRefreshHelper;
import melnevex.libv3.AppResources;
import melnevex.libv3.utilities.DeepLinkHandler;

public class FeatureGalleryAudioBanner extends LinearLayout {

    private ItemActionListener itemSelectListener;
    private final Context context;
    /**
     * Created in the constructor, so it posts to the looper of the thread that built the view; it
     * carries only the auto-scroll runnable.
     */
    private Handler handler;
    private LinearLayout dotContainer;
    private Gallery gallery;
    private ArrayAdapter<AudioBookInfo> adapter;
    // the adapter repeats the items this many times so the gallery appears endless
    private int loopMultiplier = 1000;

    /**
     * One dot per item, in item order, so the index of a dot equals the gallery position modulo
     * the item count.
     */
    private List<ImageView> dotViews = new ArrayList<>();
    /**
     * Index of the dot currently selected; highlightDot clears this dot before it selects the new
     * one.
     */
    private int currentDot = 0;
    /**
     * Replaced as a whole by setInfo; the adapter reads it on every call, so after
     * notifyDataSetChanged the count and the items follow the latest list.
     */
    private List<AudioBookInfo> items = new ArrayList<>();
    /**
     * Set by attaching to the window or by any touch on the gallery; the next tick skips its
     * advance and then clears the flag.
     */
    private boolean paused;
    private SwipeRefreshHelper refreshLayout;
    /**
     * Runs every 5000 ms. It moves one position right with a simulated D-pad key press, or jumps
     * back to position 0 from the last position. It reposts itself, so it keeps running until
     * onDetachedFromWindow removes it.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!paused) {
                // With 4 items there are 4000 positions, so at position 3999 the selection wraps
                // back to 0.
                if (gallery.getSelectedItemPosition() == gallery.getCount() - 1) {
                    gallery.setSelection(0);
                } else {
                    gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                }
            }
            // Cleared on every tick, so one touch holds back only a single advance, about 5 s.
            paused = false;
            handler.postDelayed(this, 5000);
        }
    };

    public FeatureGalleryAudioBanner(final Context context) {
        super(context);
        this.context = context;
        // With attachToRoot set to true, inflate returns this layout itself, so the lookups below
        // search this view's new children.
        LinearLayout view = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(AppResources.LayoutIds.feature_gallery_audio_banner, this, true);
        handler = new Handler();

        dotContainer = view.findViewById(AppResources.ViewIds.dot_container);
        gallery = view.findViewById(AppResources.ViewIds.gallery);
        // The resource id is 0 because getView is overridden and builds its own item views.
        adapter = new ArrayAdapter<AudioBookInfo>(context, 0) {

            @Override
            public int getCount() {
                if (items.isEmpty())
                    return 0;
                // With 5 items the gallery reports 5000 positions, which makes the end practically
                // unreachable by swiping.
                return items.size() * loopMultiplier;
            }

            @Override
            public AudioBookInfo getItem(int position) {
                if (items.isEmpty())
                    return null;
                // Folds a repeated position back onto the list: with 5 items, position 2007 gives
                // item 2.
                return items.get(position % items.size());
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FeatureBookAudioItemViewBanner v;
                if (convertView == null) {
                    v = new FeatureBookAudioItemViewBanner(getContext());
                } else {
                    // Only one kind of item view is ever produced, so a recycled view is always a
                    // FeatureBookAudioItemViewBanner.
                    v = (FeatureBookAudioItemViewBanner) convertView;
                }
                v.setInfo(getItem(position));
                return v;
            }
        };
        gallery.setSpacing(1);
        gallery.setAdapter(adapter);
        // Aims at the middle of the repeated range so the user can swipe either way; at this point
        // items is still the initial empty list, so this selects position 0.
        gallery.setSelection(items.size() * loopMultiplier / 2);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The same modulo as getItem turns the gallery position into a dot index.
                highlightDot(position % items.size());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AudioBookInfo item = adapter.getItem(position);
                // The link is opened only when the tapped view lives in a FragmentActivity;
                // otherwise the tap does nothing.
                if (view.getContext() instanceof FragmentActivity)
                    DeepLinkHandler.openErrorLink(item.getLinkUrl(), null, 0, (FragmentActivity) getContext(), ContentType.AUDIO.getIntValue(), false);
            }
        });
        gallery.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Every touch event turns pull-to-refresh off, so a horizontal drag on the gallery
                // is not taken as a pull-down; refreshLayout must already be set.
                refreshLayout.getRefreshLayout().setEnabled(false);
                switch (action) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // re-enable pull-to-refresh once the gesture ends
                        refreshLayout.getRefreshLayout().setEnabled(true);
                }
                if (v.getId() == AppResources.ViewIds.gallery)
                    paused = true;
                // Returning false leaves the event to the gallery's own swipe and click handling.
                return false;
            }
        });
    }

    /**
     * Clears the dot row and builds one unclickable dot per current item, each padded by the
     * dot_padding dimension.
     */
    private void rebuildDots() {
        dotContainer.removeAllViews();
        dotViews.clear();
        int count = items.size();
        for (int i = 0; i < count; i++) {
            ImageView iv = new ImageView(getContext());

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iv.setLayoutParams(lp);

            int size = (int) getResources().getDimension(AppResources.DimenIds.dot_padding);
            iv.setPadding(size, size, size, size);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setImageResource(LibResources.Drawables.dot_indicator);
            iv.setClickable(false);
            dotContainer.addView(iv);
            dotViews.add(iv);
        }
        // Raises the dot row above its siblings so it is drawn over the gallery.
        dotContainer.bringToFront();
    }

    private void highlightDot(int dot) {
        // Indexes at or past the number of built dots are ignored, which can happen when the item
        // count grows after the dots were built.
        if (dotViews != null && dot < dotViews.size()) {
            dotViews.get(currentDot).setSelected(false);
            dotViews.get(dot).setSelected(true);
            currentDot = dot;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Starting paused makes the immediate first run only schedule the next tick, so the first
        // advance comes 5 s after attach.
        paused = true;
        handler.post(autoScrollRunnable);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the repost chain; without this the runnable would keep ticking after the view is
        // removed.
        handler.removeCallbacks(autoScrollRunnable);
    }

    /**
     * Keeps the caller's list itself; dots are built only while none exist, so a later list of a
     * different size keeps the first set of dots.
     */
    public void setInfo(List<AudioBookInfo> audioBookInfo) {
        this.items = audioBookInfo;
        adapter.notifyDataSetChanged();
        if (dotViews != null && dotViews.size() <= 0)
            rebuildDots();
    }

    public void setItemSelectListener(ItemActionListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public void setPullToRefresh(SwipeRefreshHelper refreshLayout) {
        this.refreshLayout = refreshLayout;
    }
}
