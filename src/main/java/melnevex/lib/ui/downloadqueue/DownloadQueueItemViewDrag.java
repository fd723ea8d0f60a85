/*
 * Shows one ContentItem of the download queue as a row, like the plain queue row but inflating
 * download_queue_item_drag. The constructor inflates that layout into this view and binds the
 * children and both click handlers. setInfo stores the item and fills the cover, titles, percent,
 * progress bar, action button and state text from the item's source and its IssueInfo. The
 * handlers use the stored item, so setInfo must run first. The action button's content description
 * records its mode, and the click handler compares that string to choose between cancelling and
 * re-queueing.
 */
package melnevex.lib.ui.downloadqueue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import config.AppConfig;
import app.magazine2.IssueInfo;
import app.model2.ContentItem;
import melnevex.lib.AppResources;
import melnevex.lib.AudioControllerBase.ViewerState;
import melnevex.lib.DownloadQueue;
import melnevex.lib.ui.dialog.DialogHelper;

/**
 * Downloading queue item view.
 */
public class DownloadQueueItemViewDrag extends LinearLayout {
    
    public DownloadQueueItemViewDrag(Context context) {
        super(context);        
        LayoutInflater.from(getContext()).inflate(AppResources.Layout.download_queue_item_drag, this, true);
        bindViews();
    }

    private ImageView coverView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView percentView;
    private ProgressBar progressBar;
    private ImageButton actionButton;
    private ImageButton deleteButton;
    private TextView  statusView;
    
    /**
     * Assigned only in setInfo and used by both click handlers; it is null until setInfo runs.
     */
    private ContentItem item;

    private void bindViews() {
        coverView = (ImageView) findViewById(AppResources.IdRes.cover_image);
        titleView = (TextView) findViewById(AppResources.IdRes.title_text);
        subtitleView = (TextView) findViewById(AppResources.IdRes.subtitle_text);
        percentView = (TextView) findViewById(AppResources.IdRes.percent_text);
        progressBar = (ProgressBar) findViewById(AppResources.IdRes.download_progress);
        actionButton = (ImageButton) findViewById(AppResources.IdRes.action_button);
        deleteButton = (ImageButton) findViewById(AppResources.IdRes.delete_button);
        statusView = (TextView)findViewById(AppResources.IdRes.status_text);
        
        /*Delete item from download queue. */
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first; the queue removal sits in the negative-button
                // listener, while the positive listener is empty.
                DialogHelper.showAlertDialog(getContext(), true, getContext().getString(AppResources.LibStringIds.remove_download_title),
                        getContext().getString(AppResources.LibStringIds.remove_download_message), getContext().getString(AppResources.LibStringIds.remove_download_positive),
                        getContext().getString(AppResources.LibStringIds.remove_download_negative), true, false, new DialogHelper.OnPositiveListener() {

                            @Override
                            public void onClick() {
                                // Nothing!
                            }

                        }, new DialogHelper.OnNegativeListener() {

                            @Override
                            public void onClick() {
                                DownloadQueue.getInstance().removeFromQueue(item);
                            }
                        });
            }

        });
        
        /* Add item to download queue. */
        actionButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                /* Cancel download request ? */
                if (actionButton.getContentDescription().toString().equals(getContext().getString(AppResources.LibStringIds.cancel_download))) {
                    // Taken when the description matches the cancel_download string, meaning
                    // showCancelButton was last applied; addQueue receives the item with false and
                    // the button returns to download.
                    DownloadQueue.getInstance().addQueue(item, false);
                    showDownloadButton();
                    
                }
                /* Re add to queue */
                else {
                    // The source state is reset before the item is re-added with true, and the
                    // button switches to cancel.
                    item.getSource().resetState();
                    DownloadQueue.getInstance().addToQueue(item, true);
                    showCancelButton();
                }
            }

        });
    }
    
    /**
     * The image and the description are set together, because the click handler reads the
     * description to tell the modes apart.
     */
    private void showDownloadButton() {
        actionButton.setImageResource(AppResources.DrawableRes.ic_download);
        actionButton.setContentDescription(getContext().getString(AppResources.LibStringIds.start_download));
    }
    
    private void showCancelButton() {
        actionButton.setImageResource(AppResources.DrawableRes.ic_cancel_download);
        actionButton.setContentDescription(getContext().getString(AppResources.LibStringIds.cancel_download));
    }
    
    /**
     * Set view info from ContentItem.
     */
    public void setInfo(final ContentItem newItem, final boolean isPaused) {
        item = newItem;
        
        // The previous bitmap is cleared so a recycled row shows no stale cover while ImageLoader
        // fetches the new one.
        coverView.setImageBitmap(null);
        
        IssueInfo issue = item.getSource().getPager();
        ImageLoader.getInstance().displayImage(issue.getCoverUrl(), coverView, AppConfig.getInstance().getApiClient().getDisplayImageOptions());
        
        // Type 1 uses title and author; every other type uses the magazine name and the issue
        // name.
        if( issue.getMagazineIssueType() == 1 ){
        	titleView.setText(issue.getTitle());
        	subtitleView.setText(issue.getAuthor());	
        }
        else{
        	titleView.setText(issue.getMagazineName());
        	subtitleView.setText(issue.getName());
        }
        
        // The same percent drives the text and the bar with a maximum of 100; for example, 75
        // shows "75%" and fills 75 of 100.
        percentView.setText(issue.getCurrentContentPercent() + "%");
        progressBar.setMax(100);
        progressBar.setProgress(issue.getCurrentContentPercent());

        // Paused always shows download; otherwise cancel is shown only when the waiting queue
        // contains the item.
        if (isPaused) {
            showDownloadButton();
        } else {
            if (DownloadQueue.getInstance().getWaitingQueue().contains(item)) {
                showCancelButton();
            } else {
                showDownloadButton();
            }
        }
        
        //set downloading type
        String statusType = item.getSource().getState().toString();
        // In LoadInteractive, pageCount/totalCount is appended directly after the state text, so a
        // state text S at 4 of 12 becomes "S4/12".
        if(item.getSource().getState() == ViewerState.LoadInteractive){
        	statusType = (statusType + (item.getSource().getPageCount() + "/" + item.getSource().getTotalCount()));
        }
        statusView.setText(statusType);
    }

    /**
     * Returns the item from the latest setInfo call, or null if none has been made.
     */
    public ContentItem getItem() {
        return item;
    }

}
