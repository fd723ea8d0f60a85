/*
 * Shows a full-screen dialog that lists a book's bookmarks sorted by date. From it the user can
 * jump to a bookmark's page, delete a bookmark after confirming, save one into a shared map, or
 * put one row at a time into edit mode. The constructor builds the Dialog once. Each show() call
 * stores the caller's list and map, applies brightness and a bitmap background, re-inflates the
 * layout, sorts the list and binds a fresh adapter. Rows report button presses through
 * itemClickListener and edit requests through bookmarkListener, and both act on the same list, map
 * and adapter fields. show() does not display the window; that happens when the Dialog from
 * getDialog is shown.
 */
package melnevex.lib.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import aurelienribon.tweenengine.TweenManager;
import logging.Logger;
import melnevex.lib.AppResources;
import melnevex.lib.AppResources.IdRes;
import melnevex.lib.AppResources.Layout;
import melnevex.lib.AppResources.LibStringIds;
import melnevex.lib.ScreenUtils;
import melnevex.lib.data.BookMarksInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.listener.ItemClickListener;

public class BeforeSyncBookmarkDialog {

    /**
     * Prefix for the Logger tags written by bookmarkListener, followed by " edit" or " disable".
     */
    private String tag = "BookmarkDialog";

    private List<PageInfo> pages;
    private Dialog dialog;
    private ScrollPager scrollPager;
    private Context context;
    /**
     * The caller's list, held by reference: show() sorts it in place, a confirmed delete removes
     * from it, and the adapter reads straight from it.
     */
    private ArrayList<BookMarksInfo> bookmarks;
    ArrayAdapter<BookMarksInfo> adapter;
    private ListView listView;
    private RelativeLayout topLayout,bottomLayout;
    private AlphaAnimation fadeInAnimation,fadeOutAnimation;
    /**
     * The same map object the caller passes to show(), keyed by each bookmark's source page index,
     * so deletes and saves made here change the caller's map directly.
     */
    private Map<Integer,BookMarksInfo> bookmarkMap;
    /**
     * Set by show() when the first row should animate in. The show listener consumes it once and
     * resets it, so showing the window again replays the animation only if show() is called again
     * with true.
     */
    private boolean showPending = false;
    private Drawable background;

    /**
     * The row view most recently bound at position 0; getView overwrites it whenever the first row
     * is rebound.
     */
    BookMarkItemViewNew_BeforeSyncBookmark firstItemView;
    private TweenManager tweenManager;
    /**
     * The row picked for deletion, kept in a field because the confirmation callback runs later,
     * after the click handler has returned.
     */
    private BookMarksInfo selectedBookmark;
    /**
     * Together with currentBookmark, tracks which row is in edit mode so that bookmarkListener can
     * move the edit flag from the previous row to the new one.
     */
    private BookMarksInfo lastEdited;
    private BookMarksInfo currentBookmark;

    private View.OnClickListener closeClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    };

    public BeforeSyncBookmarkDialog(Context context,ScrollPager scrollPager, TweenManager tweenManager, List<PageInfo> pages) {

        this.pages = pages;
        this.tweenManager = tweenManager;
        this.context = context;
        // The Dialog and its window settings are created once here; show() replaces the content
        // view and background on this same Dialog each time.
        dialog = new Dialog(this.context, AppResources.AnimationStyles.dialog_theme);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().getAttributes().windowAnimations = AppResources.AnimationStyles.dialog_animation;
        this.scrollPager = scrollPager;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the edit flag of currentBookmark when the dialog closes, so the next
                // showing starts with that row in its normal state; lastEdited still keeps its
                // reference.
                if(currentBookmark != null){
                    currentBookmark.setIsedit(false);
                }

            }
        });

    }

    private ItemClickListener itemClickListener = new ItemClickListener() {

        @Override
        public void onItemClick(View view, View childView) {

            int parentViewId = view.getId();
            // The view id tells which button in a row was pressed, and every branch casts
            // childView to the row type to read its bookmark.
            if (parentViewId == IdRes.btn_delete) {

                selectedBookmark = ((BookMarkItemViewNew_BeforeSyncBookmark) childView).getBookmarkInfo();
                final Resources res = context.getResources();
                // Ask for confirmation before the bookmark is removed
                DialogHelper.showAlertDialog(context, true, res.getString(LibStringIds.dialog_delete_title), res.getString(LibStringIds.dialog_delete_message),
                        res.getString(LibStringIds.dialog_delete_confirm), res.getString(LibStringIds.dialog_delete_cancel), true,
                        true, new DialogHelper.OnPositiveListener() {

                            @Override
                            public void onClick() {
                                // Removes the entry by its source page key from the map and by
                                // identity from the list, so both collections drop it.
                                bookmarkMap.remove(selectedBookmark.getSourceIndex());
                                bookmarks.remove(selectedBookmark);
                                if (adapter != null) {
                                    // Makes the list re-read getCount and getItem from the
                                    // shortened bookmarks list.
                                    adapter.notifyDataSetChanged();
                                }

                            }
                        }, new DialogHelper.OnNegativeListener() {

                            @Override
                            public void onClick() {

                            }
                        });

            } else if (parentViewId == IdRes.btn_go_to_page || parentViewId == IdRes.layout_go_to_page) {

                final BookMarkItemViewNew_BeforeSyncBookmark bookmarkItemView = (BookMarkItemViewNew_BeforeSyncBookmark) childView;
                BookMarksInfo info = bookmarkItemView.getBookmarkInfo();
                int sourceIndex = info.getSourceIndex();
                // Converts the bookmark's source page to a pager item and scrolls there before
                // closing the dialog.
                scrollToPage(sourceIndex);
                dialog.dismiss();

            } else if (parentViewId == IdRes.btn_save_bookmark) {
                BookMarkItemViewNew_BeforeSyncBookmark bookmarkItemView = (BookMarkItemViewNew_BeforeSyncBookmark) childView;
                BookMarksInfo bm = bookmarkItemView.getBookmarkInfo();
                // Map.put replaces any bookmark already stored under the same source page index,
                // so each page keeps at most one saved bookmark.
                bookmarkMap.put(bm.getSourceIndex(), bm);
            }

        }
    };

    @SuppressWarnings("deprecation")
    private void setupView(String bookTitle) {

        // setContentView runs on every show(), so each showing gets fresh views, and the list,
        // title and top layout are looked up again.
        dialog.setContentView(Layout.dialog_bookmark);
        listView = (ListView) dialog.findViewById(IdRes.list_bookmark);
        TextView tv = (TextView) dialog.findViewById(IdRes.tv_book_title);
        tv.setText(bookTitle);
        ImageView closeButton = (ImageView) dialog.findViewById(IdRes.btn_close_bookmark);
        topLayout = (RelativeLayout)dialog.findViewById(IdRes.layout_bookmark_top);
        closeButton.setOnClickListener(closeClick);

        // Widens the list only on screens taller than 400dp. For example, a portrait screen 600dp
        // wide takes the first portrait branch, and the list width becomes 0.8 times dpToPx of
        // 600dp; screens that match no branch keep the layout's own width.
        if (ScreenUtils.getScreenHeightDp(context) > 400) {
            if (!ScreenUtils.isPortrait(context)) {

                if (ScreenUtils.getScreenWidthDp(context) > 800) {

                    listView.getLayoutParams().width = (int) (ScreenUtils.dpToPx(ScreenUtils.getScreenWidthDp(context), context) * 0.7);
                } else if (ScreenUtils.getScreenWidthDp(context) > 1000) {

                    listView.getLayoutParams().width = (int) (ScreenUtils.dpToPx(ScreenUtils.getScreenWidthDp(context), context) * 0.55);
                }

            } else {
                if (ScreenUtils.getScreenWidthDp(context) > 550) {

                    listView.getLayoutParams().width = (int) (ScreenUtils.dpToPx(ScreenUtils.getScreenWidthDp(context), context) * 0.8);
                } else if (ScreenUtils.getScreenWidthDp(context) > 650) {

                    listView.getLayoutParams().width = (int) (ScreenUtils.dpToPx(ScreenUtils.getScreenWidthDp(context), context) * 0.65);
                }

            }
        }
    }

    private void scrollToPage(int sourcePage) {

        // In landscape the page maps to (sourcePage / 2) + sourcePage % 2. Page 5 gives 2 + 1 = 3
        // and page 6 gives 3 + 0 = 3, so both reach item 3. In portrait the source page is used
        // directly as the item index.
        if (!ScreenUtils.isPortrait(context)) {

            // In landscape two source pages share one pager item
            int extraPage = sourcePage % 2;

            sourcePage = (sourcePage / 2) + extraPage;

            scrollPager.setCurrentItem(sourcePage);

        } else {

            scrollPager.setCurrentItem(sourcePage);
        }

    }

    /**
     * The first visible row is hidden, then it slides in from the left just before the fade-in
     * would finish, which is 100ms shy of its duration. When there are no laid-out rows,
     * getChildAt returns null and nothing is animated.
     */
    public void animateFirstItem() {
        ListView lv = listView;
        final View v = lv.getChildAt(lv.getFirstVisiblePosition());
        if (v == null) {
            return;
        }



        v.setVisibility(View.GONE);
            Animation fadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
            // The delay is the platform fade_in duration minus 100ms. That Animation is loaded
            // only to read its duration and is never started.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setVisibility(View.VISIBLE);
                    Animation animSlideLeft = AnimationUtils.loadAnimation(context,
                            android.R.anim.slide_in_left);
                    v.startAnimation(animSlideLeft);
                }
            }, fadeIn.getDuration()-100);
    }

    public void show(String bookTitle, ArrayList<BookMarksInfo> bookmarks, Bitmap bitmap, Map<Integer, BookMarksInfo> bookmarkMap,
                     int brightness, boolean shouldAnimateLastItem) {

        if (shouldAnimateLastItem) {
            showPending = shouldAnimateLastItem;

        } else {
            showPending = false;
        }

        this.bookmarks = bookmarks;
        this.bookmarkMap = bookmarkMap;
        int value = 0;
        try {
            // If the setting is missing, value stays 0, and the dialog then applies the reader's
            // brightness just as in manual mode.
            value = android.provider.Settings.System.getInt(context.getContentResolver(), "screen_brightness_mode");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Manual brightness mode: apply the reader's brightness to the dialog
        if (value == 0) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

            // Scales the 0-255 brightness to the window's 0-1 range: 128 gives about 0.502 and 255
            // gives 1.0.
            lp.screenBrightness = (float) brightness / 255;
            dialog.getWindow().setAttributes(lp);
        }
        // The caller's bitmap becomes the window background behind the list.
        background = new BitmapDrawable(context.getResources(), bitmap);
        dialog.getWindow().setBackgroundDrawable(background);

        setupView(bookTitle);
        // Sorts the caller's list in place with the largest getDate first, because the comparator
        // compares rhs to lhs.
        Collections.sort(this.bookmarks, new Comparator<BookMarksInfo>() {

            @Override
            public int compare(BookMarksInfo lhs, BookMarksInfo rhs) {

                return rhs.getDate().compareTo(lhs.getDate());
            }
        });

        // Built with no backing objects; the overrides below read the outer bookmarks field.
        // Changes to that list therefore show up after notifyDataSetChanged without calling add or
        // remove on the adapter.
        adapter = new ArrayAdapter<BookMarksInfo>(context, 0) {

            private static final int TYPE_FIRST = 0;
            private static final int TYPE_OTHER = 1;

            @Override
            public BookMarksInfo getItem(int position) {

                return BeforeSyncBookmarkDialog.this.bookmarks.get(position);
            }

            @Override
            public long getItemId(int position) {

                return position;
            }

            @Override
            public int getCount() {

                return BeforeSyncBookmarkDialog.this.bookmarks.size();
            }

            @Override
            public int getViewTypeCount() {

                // Position 0 has its own view type, so the ListView recycles the first row only
                // into position 0 and the other rows only among themselves.
                return 2;
            }



            @Override
            public int getItemViewType(int position) {

                if (position == 0) {

                    return TYPE_FIRST;
                } else {

                    return TYPE_OTHER;
                }
            }

            @Override
            public void setNotifyOnChange(boolean notifyOnChange) {

                super.setNotifyOnChange(notifyOnChange);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Reuses a recycled row when one is given. Otherwise a new row is built with the
                // title, tween manager and pages given to this dialog.
                BookMarkItemViewNew_BeforeSyncBookmark itemView = (BookMarkItemViewNew_BeforeSyncBookmark) convertView;

                if (itemView == null) {

                    itemView = new BookMarkItemViewNew_BeforeSyncBookmark(getContext(),bookTitle, tweenManager, pages);

                }

                // Listeners and data are set on every bind, not only when the row is created,
                // because a recycled row still carries the bookmark of its previous position.
                itemView.setBookmarkListener(bookmarkListener);
                itemView.setInfo(getItem(position));
                itemView.setOnButtonListener(itemClickListener);
                if (position  == 0) {

                    firstItemView = itemView;
                }

                return itemView;
            }

        };

        listView.setAdapter(adapter);


        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                // Runs after the window is shown, when rows can be laid out; animateFirstItem
                // returns without animating if no child is laid out yet.
                if (showPending) {

                    animateFirstItem();
                    showPending = false;
                }
            }
        });

    }

    public interface BookmarkListener {

        void editBookmark(BookMarksInfo info);

        void disableBookmark(BookMarksInfo info);

    }

    public BookmarkListener bookmarkListener = new BookmarkListener() {

        @Override
        public void editBookmark(BookMarksInfo info) {
            // The first edit request sets both fields to info, so nothing is toggled. A later
            // request for a different bookmark clears the previous row's edit flag, sets the new
            // one's and refreshes the list. A repeat request for the same bookmark changes
            // nothing.
            if (currentBookmark == null) {
                currentBookmark = info;
                lastEdited = currentBookmark;
            } else {
                currentBookmark = info;
            }


            // Only one bookmark can be in edit mode at a time
            if (currentBookmark != lastEdited) {
                lastEdited.setIsedit(false);
                currentBookmark.setIsedit(true);
                adapter.notifyDataSetChanged();
                lastEdited = currentBookmark;

            }
            if (info != null) {
                Logger.e(tag + " edit", info.toString());
            }
        }

        @Override
        public void disableBookmark(BookMarksInfo info) {

            // Only logs the bookmark; it changes no state.
            if (info != null) {

                Logger.e(tag + " disable", info.toString());

            }
        }
    };

    /**
     * Returns the single Dialog built in the constructor; callers show or dismiss it through this
     * reference.
     */
    public Dialog getDialog() {
        return dialog;
    }
}
