/*
 * Supplies list rows for the sections of a ContentDocument, each with a thumbnail, an optional
 * caption, a lock icon, a selected icon and a download progress bar. getView recycles rows through
 * ViewHolder, first detaching the old row's download listener. bindView then resets every property
 * that earlier bindings or image callbacks may have changed. Thumbnails load asynchronously
 * through Picasso, and ImageLoadCallback moves or shrinks the caption once the image size is
 * known. Download state reaches a row through a LaneStateListener registered for its section,
 * whose callbacks ProgressHandler forwards to the main thread.
 */
package com.ixvavel.gapp.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.gapp.AppResources;
import com.ixvavel.gapp.managers.LaneDownloadManager;
import com.ixvavel.gapp.managers.LaneDownloader;
import com.ixvavel.gapp.models.ContentDocument;
import com.ixvavel.gapp.models.LaneInfo;
import com.ixvavel.gapp.models.Section;
import com.ixvavel.gapp.utils.AppUtils;
import logging.Logger;
import com.ixvavel.gapp.utils.ResizeTransform;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ArticleAdapter extends BaseAdapter {

	private static final String TAG = Logger.makeTag(ArticleAdapter.class);
    private Context context;
    private ArrayList<Section> items;
    private LayoutInflater inflater;
    private int thumbWidth;
    private int maxImageHeight;
    private Typeface regularFont;
    private Typeface lightFont;
    private int itemGutter;
    /**
     * Set by every startDownload call and read by cancelPendingDownload. It is null until the
     * first bind and keeps its previous value when the session's isbn is null.
     */
    private LaneDownloader downloadManager;
    /**
     * Supplies the permission level, selected position, local folder (path) and remote base (url)
     * used for every row.
     */
    private LaneInfo session;

    public ArticleAdapter(Context context, LaneInfo session, ContentDocument article) {
        this.context = context;
        this.session = session;

        // A missing document or section list gives an empty adapter instead of a null list, so
        // getCount returns 0.
        if (article != null && article.sections != null) {
            this.items = article.sections;
        } else {
            this.items = new ArrayList<>();
        }

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        thumbWidth = context.getResources().getDimensionPixelSize(AppResources.Dimen.thumb_width);
        maxImageHeight = context.getResources().getDimensionPixelSize(AppResources.Dimen.max_image_height);
        itemGutter = context.getResources().getDimensionPixelSize(AppResources.Dimen.item_gutter);
        regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/GuardianEgyp.ttf");
        lightFont = Typeface.createFromAsset(context.getAssets(), "fonts/GuardianEgyp-Light.ttf");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setItems.
        return position;
    }

    /**
     * Nothing here calls notifyDataSetChanged, so the list only redraws with the new sections once
     * the caller notifies it.
     */
    public void setItems(ArrayList<Section> list) {
        items = list;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        // A recycled view without a ViewHolder tag is treated like a missing one and reinflated.
        ViewHolder holder = view == null ? null : (ViewHolder) view.getTag();

        // The recycled row may still be registered for another section's download state. Removing
        // its listener first stops stale messages from toggling this row's progress bar.
        cancelPendingDownload(holder);

        if (view == null || holder == null) {
            holder = new ViewHolder();
            view = createViewHolder(viewGroup, holder);
        }

        Section item = items.get(index);

        // Hero sections with a non-blank cover and the last row get no right padding, and every
        // other row gets itemGutter on the right. For example, with four plain sections rows 0 to
        // 2 get the gutter and row 3 gets none.
        if (item.layout != null && item.layout.equalsIgnoreCase("hero") && item.cover != null && item.cover.trim().length() > 0) {
            view.setPadding(0, 0, 0, 0);
        } else if (index == items.size() - 1) {
            view.setPadding(0, 0, 0, 0);
        } else {
            view.setPadding(0, 0, itemGutter, 0);
        }

        bindView(holder, index);

        return view;
    }

    /**
     * Does nothing before the first startDownload has set downloadManager, or when the holder has
     * no live listener.
     */
    private void cancelPendingDownload(ViewHolder holder) {
        if (downloadManager == null || holder == null) {
            return;
        }

        if (holder.downloadListener == null || holder.downloadListener.get() == null) {
            return;
        }

        downloadManager.removeAllSectionListeners(holder.downloadListener.get());
        holder.progressBar.get().setVisibility(View.GONE);
    }

    /**
     * Children are held only through WeakReferences, but the row view keeps the holder as its tag,
     * so they stay reachable as long as the row's hierarchy does.
     */
    private View createViewHolder(ViewGroup viewGroup, ViewHolder holder) {
        View view;
        view = inflater.inflate(AppResources.Layout.article_list_item, viewGroup, false);

        holder.thumbnail = new WeakReference<>((ImageView) view.findViewById(AppResources.Id.thumbnail));
        holder.captionLayout = new WeakReference<>((LinearLayout) view.findViewById(AppResources.Id.caption_layout));

        holder.titleView = new WeakReference<>((TextView) view.findViewById(AppResources.Id.title));
        holder.titleView.get().setTypeface(regularFont);

        holder.descriptionView = new WeakReference<>((TextView) view.findViewById(AppResources.Id.description));
        holder.descriptionView.get().setTypeface(lightFont);

        holder.lockIcon = new WeakReference<>((ImageView) view.findViewById(AppResources.Id.lock_icon));
        holder.selectedIcon = new WeakReference<>((ImageView) view.findViewById(AppResources.Id.selected_icon));
        holder.progressBar = new WeakReference<>((ProgressBar) view.findViewById(AppResources.Id.progress_bar));
        view.setTag(holder);
        return view;
    }

    private void bindView(ViewHolder holder, int index) {
        final Section item = items.get(index);

        // The lock is hidden when the permission level is above zero or the type is exactly
        // "public" (case-sensitive). Any other section shows it.
        if (session.resolvePermission() > 0 || item.type.equals("public")) {
            holder.lockIcon.get().setVisibility(View.GONE);
        } else {
            holder.lockIcon.get().setVisibility(View.VISIBLE);
        }

        // Only the row whose index equals session.currentPosition shows the selected icon.
        if (session.currentPosition != index) {
            holder.selectedIcon.get().setVisibility(View.GONE);
        } else {
            holder.selectedIcon.get().setVisibility(View.VISIBLE);
        }

        startDownload(holder, item);

        ImageView thumbnail = holder.thumbnail.get();

        // An earlier ImageLoadCallback may have switched a recycled row to FIT_CENTER or
        // CENTER_INSIDE. Scale type, bitmap and height are therefore reset before the new image
        // loads.
        thumbnail.setScaleType(ImageView.ScaleType.FIT_START);
        thumbnail.setImageBitmap(null);

        RelativeLayout.LayoutParams thumbLayoutParams = (RelativeLayout.LayoutParams) thumbnail.getLayoutParams();
        thumbLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        thumbnail.setLayoutParams(thumbLayoutParams);

        LinearLayout captionLayout = holder.captionLayout.get();

        // The caption is hidden when the title is blank or the section shows a hero image.
        // Otherwise its rules and margins are cleared (addRule with 0 removes a rule), because
        // onSuccess or positionCaption may have set ALIGN_PARENT_BOTTOM or margins during a
        // previous binding.
        if (item.title == null || item.title.trim().length() == 0 || item.showsHeroImage()) {
            captionLayout.setVisibility(View.GONE);
        } else {
            captionLayout.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams captionLayoutParams = (RelativeLayout.LayoutParams) captionLayout.getLayoutParams();

            captionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            captionLayoutParams.addRule(RelativeLayout.BELOW, 0);
            captionLayoutParams.topMargin = 0;
            captionLayoutParams.bottomMargin = 0;
            captionLayout.setLayoutParams(captionLayoutParams);

            TextView titleView = holder.titleView.get();
            titleView.setText(item.title);
            // Restores the 10dp top padding that the compact layout in onSuccess reduces to 5dp.
            titleView.setPadding(
                    titleView.getPaddingLeft(),
                    AppUtils.dpToPx(10.0f),
                    titleView.getPaddingRight(),
                    titleView.getPaddingBottom());

            TextView descriptionView = holder.descriptionView.get();
            descriptionView.setText(item.subtitle);
            descriptionView.setVisibility(View.VISIBLE);
        }

        // The local path inserts a slash after session.path, while the remote URL appends the
        // cover to session.url with no separator added.
        String fileWithPath = session.path + "/" + item.cover;
        String imageUrl = session.url + item.cover;

        thumbnail.setBackgroundResource(AppResources.Drawable2.thumbnail_background);

        // An existing local file always wins. Otherwise a non-blank cover is fetched from the
        // remote URL, and a blank cover falls back to the local file URI. Every branch resizes
        // with ResizeTransform(thumbWidth) and reports to a new callback for this holder.
        if (!new File(fileWithPath).isFile()) {
            if (item.cover == null || item.cover.trim().length() == 0) {
                Picasso.with(context).load("file://" + fileWithPath)
                        .transform(new ResizeTransform(thumbWidth))
                        .into(thumbnail, new ImageLoadCallback(holder));
            } else {
                Picasso.with(context).load(imageUrl)
                        .transform(new ResizeTransform(thumbWidth))
                        .into(thumbnail, new ImageLoadCallback(holder));
            }
        } else {
            Picasso.with(context).load("file://" + fileWithPath)
                    .transform(new ResizeTransform(thumbWidth))
                    .into(thumbnail, new ImageLoadCallback(holder));
        }
    }


    /**
     * Runs when Picasso succeeds and fits the caption around the new thumbnail, using the loaded
     * drawable's intrinsic size.
     */
    public class ImageLoadCallback implements Callback {
        private ViewHolder holder;

        public ImageLoadCallback(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onSuccess() {
            // Measure the caption box, then position it at the correct bottom/top of the image view.
            LinearLayout captionBox = holder.captionLayout.get();

            // Measures at exactly thumbWidth wide with unconstrained height, so the caption's
            // needed height is known before the next layout pass.
            captionBox.measure(
                    View.MeasureSpec.makeMeasureSpec(thumbWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            int captionBoxHeight = captionBox.getMeasuredHeight();

            ImageView pictureImage = holder.thumbnail.get();
            TextView titleView = holder.titleView.get();
            TextView descriptionView = holder.descriptionView.get();
            int scaledPictureHeight = pictureImage.getDrawable().getIntrinsicHeight();
            int scaledPictureWidth = pictureImage.getDrawable().getIntrinsicWidth();

            // A visible caption whose description fits is placed by positionCaption. Everything
            // else, including a hidden caption, falls through to the compact layout below.
            if (
                !isOverflowing(pictureImage, titleView, descriptionView) &&
                captionBox.getVisibility() == View.VISIBLE) {
                positionCaption(captionBox, scaledPictureHeight, captionBoxHeight);
                return;
            }

            // Landscape means width over height strictly above 1.3. For example, 400x300 gives
            // 1.33 and counts, while 390x300 gives exactly 1.3 and does not.
            boolean shouldShowAsLandscape = (double) scaledPictureWidth * 1.0 / ((double) scaledPictureHeight * 1.0) > 1.3;

            // Short landscape pictures are fitted on the landscape background, and all others use
            // CENTER_INSIDE on the plain thumbnail background.
            if (scaledPictureHeight < maxImageHeight && shouldShowAsLandscape) {
                pictureImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                pictureImage.setBackgroundResource(AppResources.Drawable2.landscape_background);
            } else {
                pictureImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                pictureImage.setBackgroundResource(AppResources.Drawable2.thumbnail_background);
            }

            // Compact layout: the title gets 5dp top padding, the description is hidden and the
            // caption is pinned to the bottom with a 10dp margin.
            titleView.setPadding(titleView.getPaddingLeft(), AppUtils.dpToPx(5.0f), titleView.getPaddingRight(), titleView.getPaddingBottom());
            descriptionView.setVisibility(View.GONE);

            RelativeLayout.LayoutParams captionLayoutParams = (RelativeLayout.LayoutParams) captionBox.getLayoutParams();

            captionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            captionLayoutParams.bottomMargin = AppUtils.dpToPx(10.0f);
            captionBox.setLayoutParams(captionLayoutParams);
        }

        /**
         * A failed load leaves the cleared bitmap and the thumbnail background set in bindView.
         */
        @Override
        public void onError() { }

        /**
         * Places the caption directly under the picture when picture, caption and 10dp fit within
         * maxImageHeight, and otherwise pins it to the bottom with 5dp. With maxImageHeight 600
         * and dpToPx(10) = 30, picture 400 plus caption 120 totals 550, so topMargin becomes 400.
         * A caption of 200 totals 630 and is bottom-aligned.
         */
        private void positionCaption(LinearLayout captionBox, int scaledPictureHeight, int captionBoxHeight) {
            RelativeLayout.LayoutParams captionLayoutParams = (RelativeLayout.LayoutParams) captionBox.getLayoutParams();

            int totalCaptionRuleHeight = scaledPictureHeight + captionBoxHeight + AppUtils.dpToPx(10.0f);

            if (totalCaptionRuleHeight < maxImageHeight) {
                captionLayoutParams.topMargin = scaledPictureHeight;
            } else {
                captionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                captionLayoutParams.bottomMargin = AppUtils.dpToPx(5.0f);
            }

            captionBox.setLayoutParams(captionLayoutParams);
        }

        /**
         * An empty description always counts as overflowing, which sends the row to the compact
         * layout. Otherwise the row overflows when image height, the title's measured height (from
         * onSuccess's measure call), one description line and 10dp together exceed maxImageHeight.
         */
        private boolean isOverflowing(ImageView pictureImage, TextView titleView, TextView descriptionView) {
            if (descriptionView.getText().length() == 0) {
                return true;
            }

            return (pictureImage.getDrawable().getIntrinsicHeight() +
                    titleView.getMeasuredHeight() +
                    descriptionView.getLineHeight() +
                    AppUtils.dpToPx(10.0f)
            ) > maxImageHeight;
        }
    }

    /**
     * Per-row cache stored as the row view's tag. startDownload fills downloadListener and
     * cancelPendingDownload unregisters it.
     */
    public static class ViewHolder {
        public WeakReference<ImageView> thumbnail;
        public WeakReference<LinearLayout> captionLayout;
        public WeakReference<TextView> titleView;
        public WeakReference<TextView> descriptionView;
        public WeakReference<ImageView> lockIcon;

        public WeakReference<ImageView> selectedIcon;
        public WeakReference<ProgressBar> progressBar;
        public WeakReference<LaneDownloader.LaneStateListener> downloadListener;
    }

    /**
     * Bound to the main looper so that state callbacks change the progress bar on the UI thread,
     * whichever thread delivers them. A new instance is made per message and carries its row.
     */
    class ProgressHandler extends Handler {
        private Section item;
        private ViewHolder holder;
        public static final int MSG_PROGRESS = 1;

        public ProgressHandler(ViewHolder holder, Section item) {
            super(Looper.getMainLooper());
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_PROGRESS: {
                    // obj is the state value passed to onStateChanged, boxed as an Integer.
                    int progress = (Integer) message.obj;
                    setProgressVisible(holder, progress);
                    break;
                }

                default:
                    super.handleMessage(message);
            }
        }
    }

    /**
     * Returns quietly when the holder or its weakly held progress bar is gone.
     */
    private void setProgressVisible(ViewHolder holder, int progress) {
        if (holder == null) {
            return;
        }

        if (holder.progressBar == null || holder.progressBar.get() == null) {
            return;
        }

        // State 1 means the section is being downloaded
        if (progress == 1) {
            holder.progressBar.get().setVisibility(View.VISIBLE);
        } else {
            holder.progressBar.get().setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the downloader for the session's isbn on every bind. Without a downloader the bar
     * is hidden and no listener is registered.
     */
    private void startDownload(final ViewHolder holder, final Section item) {
        if (session.isbn != null){
            downloadManager = LaneDownloadManager.getInstance().getDownloader(session.isbn);
        }

        if (downloadManager == null) {
            holder.progressBar.get().setVisibility(View.GONE);
            return;
        }

        // Applies the current state at once, so the bar is right before any callback arrives.
        setProgressVisible(holder, downloadManager.getSectionState(item.name));

        // Only state changes matter here, and they are posted as MSG_PROGRESS. Percentages are
        // ignored, and onStart and onStop only write log lines.
        holder.downloadListener = new WeakReference<>(new LaneDownloader.LaneStateListener() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onStateChanged(int message) {
                new ProgressHandler(holder, item).obtainMessage(ProgressHandler.MSG_PROGRESS, message).sendToTarget();
            }

            @Override
            public void onStart() {
                Logger.log(TAG, "Read permission not allowed");
            }

            @Override
            public void onStop() {
                Logger.log(TAG, "Reach limited memebership items exception");
            }
        });

        // Registered under the section name, and removed by cancelPendingDownload when the row is
        // reused.
        downloadManager.addSectionListener(holder.downloadListener.get(), item.name);
    }
}
