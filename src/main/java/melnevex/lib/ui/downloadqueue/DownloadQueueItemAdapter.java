/*
 * Binds a download queue to an expandable RecyclerView through the advrecyclerview library: groups
 * show only a key, children show a cover, title, author, progress, state text and two buttons. A
 * public deleteMode flag switches children between normal use, where the action button pauses or
 * resumes and the delete button asks before removing from DownloadQueue, and an editing state,
 * where the buttons do nothing and a visible drag handle is shown. Children are dragged by that
 * handle and may be dropped anywhere; the move is written into the source and all rows are
 * redrawn. Groups never drag, and swiping is wired with reaction type 0 for every row.
 */
package melnevex.lib.ui.downloadqueue;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemState;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableSwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionDefault;
import com.nostra13.universalimageloader.core.ImageLoader;

import config.AppConfig;
import app.magazine2.IssueInfo;
import app.model2.BookFormat;
import app.model2.ContentItem;
import melnevex.lib.AppResources;
import melnevex.lib.AudioControllerBase;
import melnevex.lib.DownloadQueue;
import melnevex.lib.ui.dialog.DialogHelper;
import progress.DownloadProgress;
import progress.ProgressTracker;

/**
 * Expandable list adapter over a DownloadQueueSource. Groups and children are read from the source
 * on every call and never cached here, so the source must already reflect any change before the
 * list is notified.
 */
public class DownloadQueueItemAdapter extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter<DownloadQueueItemAdapter.GroupViewHolder, DownloadQueueItemAdapter.ChildViewHolder> implements com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableDraggableItemAdapter<DownloadQueueItemAdapter.GroupViewHolder, DownloadQueueItemAdapter.ChildViewHolder>, ExpandableSwipeableItemAdapter<DownloadQueueItemAdapter.GroupViewHolder, DownloadQueueItemAdapter.ChildViewHolder> {

    /**
     * Used in binding for string lookups, the confirmation dialog and the button state.
     */
    private Context context;
    private final RecyclerViewExpandableItemManager expandableManager;
    private DownloadQueueSource dataSource;
    private Handler uiHandler = new Handler();
    /**
     * Read only while binding, so a change takes effect on rows once they are rebound, for example
     * after notifyDataSetChanged.
     */
    public boolean deleteMode = false;

    public DownloadQueueItemAdapter(Context context, RecyclerViewExpandableItemManager expandableItemManager, DownloadQueueSource dataSource) {
        this.context = context;
        this.expandableManager = expandableItemManager;
        this.dataSource = dataSource;
        // With stable ids RecyclerView matches rows by getGroupId and getChildId across changes,
        // which is why both must come from the entries rather than from positions.
        setHasStableIds(true); // stable ids
    }

    @Override
    public int getGroupCount() {
        return dataSource.getGroupCount();
    }

    @Override
    public int getChildCount(int groupPosition) {
        return dataSource.getChildCount(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // This method needs to return a stable (i.e. unique & unchanged) value.
        return dataSource.getGroup(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // This method needs to return a stable (i.e. unique & unchanged) value.
        return dataSource.getChild(groupPosition, childPosition).getId();
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, int groupPosition, int childPosition, int viewType) {
        // A null entry returns early, so a recycled holder keeps whatever the previous bind left
        // in it.
        final DownloadQueueSource.QueueEntry entry = dataSource.getChild(groupPosition, childPosition);
        if (entry == null) {
            return;
        }
        final ContentItem item = entry.getItem();

        // This is an identity comparison, so only the exact instance held by the queue counts as
        // active, not an equal copy.
        final boolean active = item == DownloadQueue.getInstance().getActiveInfo();

        // Items with no source issue info are skipped entirely, which leaves the holder's views
        // unchanged.
        if (item != null && item.getSource().getPager() != null) {
            // touch target
            if (deleteMode) {
                // The handle is the only place a child drag can start, as onCheckChildCanStartDrag
                // hit-tests this view.
                holder.touchTarget.setVisibility(View.VISIBLE);
                // In delete mode the handle swallows every touch and only toggles the pressed
                // background. The background returns to normal on UP or CANCEL.
                holder.touchTarget.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        event.getAction();
                        // ACTION_DOWN or MOVE shows the pressed drawable; UP or CANCEL restores
                        // the list colour, so lifting the finger always ends the pressed look.
                        int resId = event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP ?
                                AppResources.ColorRes.list_item_background : AppResources.DrawableRes.list_item_pressed;
                        holder.itemContainer.setBackgroundResource(resId);
                        return true;
                    }
                });

                // Clearing both click listeners makes the buttons inert in delete mode.
                ChildViewHolder.getDeleteButton(holder).setOnClickListener(null);
                ChildViewHolder.getActionButton(holder).setOnClickListener(null);
            } else {
                // Outside delete mode the handle is hidden and the two buttons get live listeners.
                holder.touchTarget.setVisibility(View.GONE);
                holder.itemContainer.setOnTouchListener(null);
                // Shows a confirmation dialog; the item is removed from the queue only in the
                // negative listener, and the positive one does nothing. The list is not touched
                // here, so the rows change only once the source reflects the removal and the list
                // is notified.
                ChildViewHolder.getDeleteButton(holder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.showAlertDialog(context, true, context.getString(AppResources.LibStringIds.remove_download_title), context.getString(AppResources.LibStringIds.remove_download_message), context.getString(AppResources.LibStringIds.remove_download_cancel),
                                context.getString(AppResources.LibStringIds.remove_download_confirm), true, false, new DialogHelper.OnPositiveListener() {
                                    @Override
                                    public void onClick() {

                                    }
                                }, new DialogHelper.OnNegativeListener() {
                                    @Override
                                    public void onClick() {
                                        // remove item from queue
                                        DownloadQueue.getInstance().removeFromQueue(item);
                                    }
                                });
                    }
                });
                // Toggles between pausing and resuming by reading the button's current content
                // description.
                ChildViewHolder.getActionButton(holder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The format is taken at click time, so both branches queue the item's
                        // current format.
                        BookFormat bookFormat = item.getFormat();
                        // Playback state is inferred from the button's content description, so
                        // showPaused and showDownloading must stay the only places that set it.
                        if (ChildViewHolder.getActionButton(holder).getContentDescription().toString().equals(context.getString(AppResources.LibStringIds.pause_download))) {
                            // currently downloading -> pause
                            DownloadQueue.getInstance().addQueue(new ContentItem(item.getSource().getPager().getIssueCode(), item.getContentType(), item.getSource(), bookFormat), false);
                            // The button switches to the paused look at once; the next bind
                            // recomputes it from the queue state.
                            holder.showPaused(context);
                        } else {
                            // currently paused -> resume
                            item.getSource().refresh();
                            // Resuming first refreshes the source, then queues a new ContentItem
                            // built from the same issue code, type, source and format with true,
                            // and switches the button to the downloading look without waiting for
                            // the queue.
                            DownloadQueue.getInstance().addToQueue(new ContentItem(item.getSource().getPager().getIssueCode(), item.getContentType(), item.getSource(), bookFormat), true);
                            holder.showDownloading(context);
                        }
                    }
                });
            }

            // cover image
            ChildViewHolder.getCoverImage(holder).setImageBitmap(null);

            IssueInfo issue = item.getSource().getPager();
            // The bitmap was cleared just before, so a recycled row does not show the previous
            // cover while this one loads.
            ImageLoader.getInstance().displayImage(issue.getCoverUrl(), ChildViewHolder.getCoverImage(holder), AppConfig.getInstance().getApiClient().getDisplayImageOptions());

            // title, author
            if (issue.getMagazineIssueType() == 0 || issue.getMagazineIssueType() == 2) {
                // Issue types 0 and 2 show the magazine name with the format label in parentheses
                // and the issue name below; all other types show title and author instead.
                ChildViewHolder.getTitleText(holder).setText(issue.getMagazineName() + " (" + item.getFormat().getLabel() + ")");
                ChildViewHolder.getAuthorText(holder).setText(issue.getName());
            } else {
                ChildViewHolder.getTitleText(holder).setText(issue.getTitle() + " (" + item.getFormat().getLabel() + ")");
                ChildViewHolder.getAuthorText(holder).setText(issue.getAuthor());
            }
            // The badge shows only for issue type 3 and is hidden otherwise, so recycled rows
            // never keep it by mistake.
            if (issue.getMagazineIssueType() == 3) {
                ChildViewHolder.getTypeBadge(holder).setVisibility(View.VISIBLE);
            } else {
                ChildViewHolder.getTypeBadge(holder).setVisibility(View.GONE);
            }
            // progress text, bar
            DownloadProgress info = ProgressTracker.getInstance().get(item);
            // Text and percent both come from the tracker's entry for this item at bind time; they
            // refresh only when the row is rebound.
            ChildViewHolder.getProgressText(holder).setText(info.getText());
            // The percent is truncated to an int, so 57.9 shows as 57 out of 100.
            ChildViewHolder.getProgressBar(holder).setMax(100);
            ChildViewHolder.getProgressBar(holder).setProgress((int) info.getPercent());

            // play / pause button
            if (active) {
                // The active item and any item in the waiting queue both show the pause icon;
                // everything else shows the start icon, which is what the click handler reads
                // back.
                holder.showDownloading(context);
            } else if (DownloadQueue.getInstance().getWaitingQueue().contains(item)) {
                holder.showDownloading(context);
            } else {
                holder.showPaused(context);
            }

            // detail text
            String downloadType = item.getSource().getState().toString();
            if (item.getSource().getState() == AudioControllerBase.ViewerState.LoadInteractive) {
                // No separator is added. A source with 3 of 10 loaded shows "LoadInteractive3/10".
                downloadType += item.getSource().getPageCount() + "/" + item.getSource().getTotalCount();
            }
            // The state name is shown as is, with counts appended only in the LoadInteractive
            // case.
            ChildViewHolder.getDetailText(holder).setText(downloadType);

            // set background resource (target view ID: container)
            final int dragState = holder.getDragStateFlags();

            // flags: 0x80000000 updated, 2 active, 1 dragging
            if ((dragState & 0x80000000) != 0) {
                int bgResId;
                // Of the three cases only the active state gets the pressed drawable; dragging and
                // the plain case both get the normal colour.
                if ((dragState & 2) != 0) {
                    bgResId = AppResources.DrawableRes.list_item_pressed;
                } else if ((dragState & 1) != 0) {
                    bgResId = AppResources.ColorRes.list_item_background;
                } else {
                    bgResId = AppResources.ColorRes.list_item_background;
                }

                // Set only when the updated bit is on; otherwise the row keeps whatever background
                // it already had.
                holder.itemContainer.setBackgroundResource(bgResId);
            }
        }
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, int groupPosition, int viewType) {
        // The group row shows only the entry's key.
        final DownloadQueueSource.QueueEntry item = dataSource.getGroup(groupPosition);
        holder.groupTitle.setText(item.getKey());
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(GroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        final DownloadQueueSource.QueueEntry group = dataSource.getGroup(groupPosition);
        // An active group cannot be expanded or collapsed at all.
        if (group.isActive()) {
            return false;
        }

        // A disabled or non-clickable group row refuses the toggle before any hit test.
        if (!holder.itemView.isEnabled() || !holder.itemView.isClickable()) {
            return false;
        }

        View itemView = holder.itemContainer;
        View dragHandleView = holder.touchTarget;
        // With no handle in the layout nothing can be tested, so the toggle is refused.
        if (dragHandleView == null) {
            return false;
        }

        // translate the touch position into dragHandleView's coordinate system
        int offsetX = (int) (ViewCompat.getTranslationX(itemView) + 0.5f) + itemView.getLeft();
        // Translation is rounded to the nearest pixel by adding 0.5 and truncating: a container at
        // top 120 with translation 3.6 gives offsetY 124.
        int offsetY = (int) (ViewCompat.getTranslationY(itemView) + 0.5f) + itemView.getTop();
        // After this shift the touch is in the container's coordinates, as hitTest needs; the
        // toggle is allowed only when the touch misses the handle, so a press on the handle is
        // left for dragging.
        x -= offsetX;
        y -= offsetY;

        // hit check
        return !hitTest(dragHandleView, x, y);
    }

    @Override
    public boolean onCheckChildCanStartDrag(ChildViewHolder holder, int groupPosition, int childPosition, int x, int y) {
        // check is the drag target
        final View containerView = holder.itemContainer;
        final View dragTargetView = holder.touchTarget;
        // Same offset rule as for groups: left 0 with translation 0 gives offsetX 0, so with a
        // handle spanning x 10 to 50 a touch at x 30 starts a drag and x 60 does not.
        final int offsetX = containerView.getLeft() + (int) (ViewCompat.getTranslationX(containerView) + 0.5f);
        final int offsetY = containerView.getTop() + (int) (ViewCompat.getTranslationY(containerView) + 0.5f);

        return hitTest(dragTargetView, x - offsetX, y - offsetY);
    }

    @Override
    public void onSetChildItemSwipeBackground(ChildViewHolder holder, int groupPosition, int childPosition, int result) {

    }

    @Override
    public void onSetGroupItemSwipeBackground(GroupViewHolder holder, int groupPosition, int result) {

    }

    @Override
    public int onGetChildItemSwipeReactionType(ChildViewHolder holder, int groupPosition, int childPosition, int x, int y) {
        // Every child returns reaction type 0.
        return 0;
    }

    @Override
    public int onGetGroupItemSwipeReactionType(GroupViewHolder holder, int groupPosition, int x, int y) {
        // Every group returns reaction type 0 as well.
        return 0;
    }

    @Override
    public SwipeResultAction onSwipeGroupItem(GroupViewHolder holder, int groupPosition, int result) {
        // The default result action is returned, with no handling of its own.
        return new SwipeResultActionDefault();
    }

    @Override
    public SwipeResultAction onSwipeChildItem(ChildViewHolder holder, int groupPosition, int childPosition, int swipeRequestResult) {
        return new SwipeResultActionDefault();
    }

    /**
     * x and y must be in the same coordinates as the child's parent. Every edge is inclusive, so
     * with left 10 and right 50 both x=10 and x=50 count as hits.
     */
    private boolean hitTest(View child, int x, int y) {
        // Adding 0.5 then casting rounds positive values to the nearest pixel, 2.6 to 3, but
        // truncates toward zero for negatives, so -2.6 becomes -2.
        final int tx = (int) (ViewCompat.getTranslationX(child) + 0.5f);
        final int ty = (int) (ViewCompat.getTranslationY(child) + 0.5f);
        final int l = child.getLeft() + tx;
        final int r = child.getRight() + tx;
        final int t = child.getTop() + ty;
        final int b = child.getBottom() + ty;
        return x >= l && x <= r && y >= t && y <= b;
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // adds the view itself.
        final View v = inflater.inflate(AppResources.Layout.download_queue_child_item, parent, false);

        return new ChildViewHolder(v);
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        final View v = inflater.inflate(AppResources.Layout.download_queue_group_item, parent, false);

        return new GroupViewHolder(v);
    }

    @Override
    public ItemDraggableRange onGetGroupItemDraggableRange(GroupViewHolder holder, int groupPosition) {
        // No range is given for groups; they never drag anyway.
        return null;
    }

    @Override
    public ItemDraggableRange onGetChildItemDraggableRange(ChildViewHolder holder, int groupPosition, int childPosition) {
        // No range for children either, matching onCheckChildCanDrop, which accepts every drop.
        return null;
    }

    @Override
    public void onMoveChildItem(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition) {
        // The source is changed here, during the drag, because binding reads positions straight
        // from it.
        dataSource.moveItem(fromGroupPosition, fromChildPosition, toGroupPosition, toChildPosition);
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean onCheckGroupCanStartDrag(GroupViewHolder holder, int groupPosition, int x, int y) {
        // Groups never start a drag, whatever the touch position.
        return false;
    }

    @Override
    public void onSwipeGroupItemStarted(GroupViewHolder holder, int groupPosition) {
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        return 0;
    }

    @Override
    public void onMoveGroupItem(int fromGroupPosition, int toGroupPosition) {
    }

    /**
     * Groups are never dragged (onCheckGroupCanStartDrag), so none is dropped.
     */
    @Override
    public boolean onCheckGroupCanDrop(int draggingGroupPosition, int dropGroupPosition) {
        return false;
    }

    /**
     * A child may be dropped anywhere; no draggable range is set.
     */
    @Override
    public boolean onCheckChildCanDrop(int draggingGroupPosition, int draggingChildPosition, int dropGroupPosition, int dropChildPosition) {
        return true;
    }

    @Override
    public void onGroupDragStarted(int groupPosition) {
    }

    @Override
    public void onChildDragStarted(int groupPosition, int childPosition) {
    }

    @Override
    public void onGroupDragFinished(int fromGroupPosition, int toGroupPosition, boolean result) {
    }

    /**
     * The move itself is made in onMoveChildItem; the rows are redrawn for the new order.
     */
    @Override
    public void onChildDragFinished(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition, boolean result) {
        // Redraws every row once the drag ends; stable ids let RecyclerView keep rows matched to
        // their entries.
        notifyDataSetChanged();
    }

    @Override
    public void onSwipeChildItemStarted(ChildViewHolder holder, int groupPosition, int childPosition) {
    }

    /**
     * Holds only the title view besides the container and handle found by the base class.
     */
    public static class GroupViewHolder extends BaseViewHolder {
        public TextView groupTitle;

        public GroupViewHolder(View v) {
            super(v);
            groupTitle = (TextView) v.findViewById(AppResources.IdRes.group_title);
        }
    }

    /**
     * Views are looked up once here; missing ids leave the matching field null.
     */
    public static class ChildViewHolder extends BaseViewHolder {
        private ImageView typeBadge;
        private ImageView coverImage;
        private TextView titleText, authorText, progressText;
        private ProgressBar progressBar;
        private ImageButton actionButton, deleteButton;
        private TextView detailText;

        public ChildViewHolder(View v) {
            super(v);
            coverImage = (ImageView) v.findViewById(AppResources.IdRes.cover_image);
            typeBadge = (ImageView) v.findViewById(AppResources.IdRes.type_badge);
            titleText = (TextView) v.findViewById(AppResources.IdRes.title_text);
            authorText = (TextView) v.findViewById(AppResources.IdRes.author_text);
            progressText = (TextView) v.findViewById(AppResources.IdRes.progress_text);
            progressBar = (ProgressBar) v.findViewById(AppResources.IdRes.progress_bar);
            actionButton = (ImageButton) v.findViewById(AppResources.IdRes.action_button);
            deleteButton = (ImageButton) v.findViewById(AppResources.IdRes.delete_button);
            detailText = (TextView) v.findViewById(AppResources.IdRes.detail_text);
        }

        /**
         * Sets the start icon and the start_download description; the click handler treats
         * anything but pause_download as paused.
         */
        public void showPaused(Context context) {
            actionButton.setImageResource(AppResources.DrawableRes.ic_download_start);
            actionButton.setContentDescription(context.getString(AppResources.LibStringIds.start_download));
        }

        /**
         * Sets the pause icon and the pause_download description, the exact string the click
         * handler compares against to decide on pausing.
         */
        public void showDownloading(Context context) {
            actionButton.setImageResource(AppResources.DrawableRes.ic_download_pause);
            actionButton.setContentDescription(context.getString(AppResources.LibStringIds.pause_download));
        }

        static ImageView getTypeBadge(ChildViewHolder holder) {
            return holder.typeBadge;
        }

        static ImageView getCoverImage(ChildViewHolder holder) {
            return holder.coverImage;
        }

        static TextView getTitleText(ChildViewHolder holder) {
            return holder.titleText;
        }

        static TextView getAuthorText(ChildViewHolder holder) {
            return holder.authorText;
        }

        static TextView getProgressText(ChildViewHolder holder) {
            return holder.progressText;
        }

        static ProgressBar getProgressBar(ChildViewHolder holder) {
            return holder.progressBar;
        }

        static ImageButton getActionButton(ChildViewHolder holder) {
            return holder.actionButton;
        }

        static ImageButton getDeleteButton(ChildViewHolder holder) {
            return holder.deleteButton;
        }

        static TextView getDetailText(ChildViewHolder holder) {
            return holder.detailText;
        }
    }

    /**
     * Both row layouts must contain the container and drag_handle ids. If either is missing, that
     * field is left null.
     */
    public static abstract class BaseViewHolder extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableSwipeableItemViewHolder implements ExpandableItemViewHolder {
        /**
         * Public so the adapter's bind and hit-test code can reach them directly; both come from
         * the row layout.
         */
        public ViewGroup itemContainer;
        public View touchTarget;
        private int flatPosition;
        private final ExpandableItemState expandState = new ExpandableItemState();

        public BaseViewHolder(View v) {
            super(v);
            itemContainer = (ViewGroup) v.findViewById(AppResources.IdRes.container);
            touchTarget = v.findViewById(AppResources.IdRes.drag_handle);
        }

        @Override
        public void setExpandStateFlags(int flatPosition) {
            // The expand flags are kept in a field named flatPosition and returned unchanged by
            // getExpandStateFlags.
            this.flatPosition = flatPosition;
        }

        @Override
        public int getExpandStateFlags() {
            return flatPosition;
        }

        @Override
        public ExpandableItemState getExpandState() {
            // One state object per holder is reused, with its flags refreshed from the stored
            // value on every call.
            expandState.setFlags(flatPosition);
            return expandState;
        }

        @Override
        public View getSwipeableContainerView() {
            // The container is the view the library moves when a row is swiped.
            return itemContainer;
        }
    }
}
