/*
 * Shows a full-screen dialog that lists a book's bookmarks over a supplied background bitmap and
 * lets the reader jump to, select or delete one. show() puts the list into a field that an
 * anonymous ArrayAdapter reads directly, so in-place removals and notifyDataSetChanged() keep the
 * rows current. Each row is a BookMarkItemViewNew that reports button taps to itemClickListener
 * and edit or delete actions to bookmarkListener. Navigation goes to the ScrollPager, and outcomes
 * go to the BookmarkCallback. show() only configures the dialog and does not call dialog.show()
 * itself.
 */
package melnevex.lib.ui;

import android.app.Activity;
import android.app.Dialog;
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
import java.util.List;

import aurelienribon.tweenengine.TweenManager;
import config.AppConfig;
import logging.Logger;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.AppResources;
import melnevex.lib.ScreenUtils;
import melnevex.lib.data.PListInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncBookMarkInfo;
import melnevex.lib.ui.custom.BookMarkItemViewNew;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.listener.ItemClickListener;

public class BookmarkDialog {


	private ScrollPager pager;
	private Drawable background;
	private Activity activity;
	private Dialog dialog;
	/**
	 * The adapter reads this list through its getCount() and getItem(), not ArrayAdapter's own
	 * storage. show() swaps in the caller's list, and deletions remove from that same list.
	 */
	private ArrayList<UserSyncBookMarkInfo> bookmarks = new ArrayList<UserSyncBookMarkInfo>();
	private ArrayList<UserSyncBookMarkInfo> savedBookmarks;
	private ListView bookmarkList;
	private RelativeLayout headerLayout;
	private RelativeLayout footerLayout;
	private AlphaAnimation fadeInAnimation;
	private AlphaAnimation fadeOutAnimation;
	private List<PageInfo> pages;
	private TweenManager tweenManager;
	private PListInfo bookInfo;
	private ObViewerMainView.BookmarkCallback callback;
	private String TAG = "BookmarkDialog";
	private String bookName;
	private String bookId;
	private boolean scrollOnShow = false;
	/**
	 * Together with pendingBookmark, this tracks which row is in edit mode, so that only one row
	 * has isedit set at a time.
	 */
	private UserSyncBookMarkInfo selectedBookmark;
	private UserSyncBookMarkInfo pendingBookmark;
	private UserSyncBookMarkInfo clickedBookmark;
	public BookmarkListener bookmarkListener = new BookmarkListener() {

		@Override
		public void onEdit(UserSyncBookMarkInfo bookmark) {
			// On the first call both fields point to the same bookmark, so nothing is toggled. For
			// example, edit A sets pending and selected to A; then edit B clears A's flag, sets
			// B's flag, refreshes the rows and makes B the selection.
			if(pendingBookmark == null){
				pendingBookmark = bookmark;
				selectedBookmark = pendingBookmark;
			}else{
				pendingBookmark = bookmark;
			}
			
			if(pendingBookmark != selectedBookmark){
				selectedBookmark.setIsedit(false);
				pendingBookmark.setIsedit(true);
				adapter.notifyDataSetChanged();
				selectedBookmark = pendingBookmark;
			}
			if(bookmark != null)
				Logger.e(TAG+" edit", bookmark.toString());
		}

		@Override
		public void onDisable(UserSyncBookMarkInfo bookmark) {
			if(bookmark != null)
				Logger.e(TAG+" disable", bookmark.toString());
			// The row's delete: the bookmark leaves the list, and the reader deletes it.
			if(callback != null) {
				callback.onPageSelected(bookmark.getPageindex());
			}
			// The removal works on the shared list, so the adapter's next getCount() already
			// excludes it.
			bookmarks.remove(bookmark);
			adapter.notifyDataSetChanged();
		}
	};

	public BookmarkDialog(Activity activity, ScrollPager pager,TweenManager tweenManager,List<PageInfo> pages,PListInfo info) {
		this.pages = pages;
		this.bookInfo = info;
		this.tweenManager = tweenManager;
		this.activity = activity;
		// The dialog is built once with the bookmark theme, the full-screen flag and the window
		// animation. Later calls to show() reuse it and replace only its content.
		dialog = new Dialog(this.activity, AppResources.AnimationStyles.bookmarkDialog);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.getWindow().getAttributes().windowAnimations = AppResources.AnimationStyles.bookmarkDialogAnimation;
		this.pager = pager;
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Dismissal clears the edit flag on the last edited bookmark, so the row does not
				// reopen in edit mode next time.
				if(pendingBookmark != null){
					pendingBookmark.setIsedit(false);
				}
				if(callback != null) {
					callback.onDismiss();
				}
			}
		});
	}

	private ItemClickListener itemClickListener = new ItemClickListener() {

		@Override
		public void onItemClick(View view, View other) {
			int id = view.getId();
			if (id == AppResources.IdRes.deleteButton) {
				// The tapped row's bookmark is kept in a field because the delete happens later,
				// in the confirmation dialog's positive handler.
				clickedBookmark = ((BookMarkItemViewNew) other).getBookMark();
				Resources resources = activity.getResources();
				DialogHelper.showAlertDialog(activity, true, resources.getString(AppResources.LibStringIds.deleteBookmarkTitle), resources.getString(AppResources.LibStringIds.deleteBookmarkMessage), resources.getString(AppResources.LibStringIds.deleteButtonLabel),
						resources.getString(AppResources.LibStringIds.cancelButtonLabel), true, true, new DialogHelper.OnPositiveListener() {
							@Override
							public void onClick() {
								// The callback receives the deleted bookmark's page index before
								// the bookmark is removed from the list and the rows are
								// refreshed. Cancelling does nothing.
								if(callback != null) {
									callback.onPageSelected(clickedBookmark.getPageindex());
								}
								bookmarks.remove(clickedBookmark);
								if (adapter != null)
									adapter.notifyDataSetChanged();
							}
						}, new DialogHelper.OnNegativeListener() {
							@Override
							public void onClick() {

							}
						});
			} else if ((id == AppResources.IdRes.jumpButton)
					|| (id == AppResources.IdRes.jumpArea)) {
				// Both the jump button and the jump area record an analytics event with the book
				// name and page, move the pager, then close the dialog.
				int bookmarkPage = ((BookMarkItemViewNew) other).getBookMark()
						.getPageindex();
				((AnalyticsApplication)AppConfig.getInstance().getContext())
						.trackEventWithValue("reader-bookmark", "jump-to-page", bookName,
								bookmarkPage, activity);
				scrollToPage(bookmarkPage);
				dialog.dismiss();
			} else if (id == AppResources.IdRes.selectButton) {
				UserSyncBookMarkInfo bookmark = ((BookMarkItemViewNew) other)
						.getBookMark();
				if(callback != null) {
					callback.onBookmarkSelected(bookmark);
				}
			}
		}

	};
	BookMarkItemViewNew firstItemView;
	private void initViews(String bookName, String bookId) {
		this.bookName = bookName;
		this.bookId = bookId;
		dialog.setContentView(AppResources.Layout.bookmarkDialog);
		bookmarkList = (ListView) dialog
				.findViewById(AppResources.IdRes.bookmarkList);
		((TextView) dialog.findViewById(AppResources.IdRes.titleText))
				.setText(bookName);

		ImageView btnClose = (ImageView) dialog
				.findViewById(AppResources.IdRes.closeButton);
		headerLayout = (RelativeLayout) dialog
				.findViewById(AppResources.IdRes.headerLayout);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The list width is overridden only on screens wider than 400dp. On a phone taller than
		// 800dp it becomes 0.7 of the scaled screen height. On a tablet taller than 550dp it
		// becomes the full scaled height.
		if(ScreenUtils.getScreenWidthDp(activity) > 400 ) {
			if (!ScreenUtils.isTablet(activity)) {
				if (ScreenUtils.getScreenHeightDp(activity) > 800) {
					bookmarkList.getLayoutParams().width = (int) (ScreenUtils.getScaledValue(ScreenUtils.getScreenHeightDp(activity), activity) * 0.7);
				}else if (ScreenUtils.getScreenHeightDp(activity) > 1000) {
					bookmarkList.getLayoutParams().width = (int) (ScreenUtils.getScaledValue(ScreenUtils.getScreenHeightDp(activity), activity) * 0.55);
				}
			} else {
				if (ScreenUtils.getScreenHeightDp(activity) > 550) {
					bookmarkList.getLayoutParams().width = (int) (ScreenUtils.getScaledValue(ScreenUtils.getScreenHeightDp(activity), activity) * 1.0);
				}else if (ScreenUtils.getScreenHeightDp(activity) > 650) {
					bookmarkList.getLayoutParams().width = (int) (ScreenUtils.getScaledValue(ScreenUtils.getScreenHeightDp(activity), activity) * 1.0);
				}
			}
		}

	}
	/**
	 * Tablets show one page per pager item. Phones map pages to items as (page % 2) + page / 2:
	 * page 0 gives 0, pages 1 and 2 give 1, and pages 3 and 4 give 2.
	 */
	private void scrollToPage(int pageNumber){

		if (ScreenUtils.isTablet(activity)) {
			pager.setCurrentItem(pageNumber);
		} else {
			pager.setCurrentItem((pageNumber % 2) + (pageNumber / 2));
		}
	}
	ArrayAdapter<UserSyncBookMarkInfo> adapter;
	/**
	 * Hides the first visible row, then brings it back with a slide-in. The fade_in animation is
	 * loaded only to time the delay.
	 */
	public void animateFirstItem(){
		final ListView lv = bookmarkList;
		int mFirstVisibleItem = lv.getFirstVisiblePosition();
		final View viewA = lv.getChildAt(mFirstVisibleItem);

		if (viewA == null) {
			return;
		}
		viewA.setVisibility(View.GONE);
		Animation a = AnimationUtils.loadAnimation(activity,
				android.R.anim.fade_in);
		Runnable runner = new Runnable() {
			@Override
			public void run() {
				// slide the first item back in from the left
				viewA.setVisibility(View.VISIBLE);
				Animation slideInLeft = AnimationUtils.loadAnimation(activity,
						android.R.anim.slide_in_left);

				viewA.startAnimation(slideInLeft);
			}
		};
		// The slide starts 100ms before the fade_in duration would end. If no child view exists
		// yet, the method returned earlier and no animation runs.
		lv.postDelayed(runner, a.getDuration() - 100);

	}

	@SuppressWarnings("deprecation")
	public void show(String bookName, String bookId,
					 ArrayList<UserSyncBookMarkInfo> bookmarks,
					 Bitmap backgroundImage,
					 ArrayList<UserSyncBookMarkInfo> savedBookmarks,
					 int textBrightness,
					 boolean scrollOnShow) {
		// The flag is read by the show listener below, which resets it after one animation.
		this.scrollOnShow = scrollOnShow;

		this.bookmarks = bookmarks;
		this.savedBookmarks = savedBookmarks;
		// If the brightness-mode setting is missing, mode stays 0, which equals
		// SCREEN_BRIGHTNESS_MODE_MANUAL, so the brightness override still applies.
		int mode = 0;
        try {
            mode = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        }  catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        if(mode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
            WindowManager.LayoutParams getLp = dialog.getWindow().getAttributes();
            // The 0–255 value maps to the window's 0–1 brightness range. For example, 128 becomes
            // about 0.502. Under automatic brightness the window keeps the system value.
            getLp.screenBrightness = textBrightness/255.0f;
            dialog.getWindow().setAttributes(getLp);
        }
		background = new BitmapDrawable(activity.getResources(),
				backgroundImage);
		dialog.getWindow().setBackgroundDrawable(background);
		initViews(bookName, bookId);
		// A new adapter is created on each show(), and initViews() has already inflated a fresh
		// ListView for it.
		adapter = new ArrayAdapter<UserSyncBookMarkInfo>(activity, 0) {
			private static final int ITEM_VIEW_TYPE_FIRST = 0;
			private static final int ITEM_VIEW_TYPE_OTHER = 1;
			@Override
			public int getViewTypeCount() {
				return 2;
			}

			@Override
			public int getItemViewType(int position) {
				// Row 0 has its own view type, so the ListView recycles the first row only into
				// position 0 and never mixes it with the others.
				return position == 0 ? ITEM_VIEW_TYPE_FIRST : ITEM_VIEW_TYPE_OTHER;
			}

			@Override
			public void setNotifyOnChange(boolean notifyOnChange) {
				super.setNotifyOnChange(notifyOnChange);
			}

			@Override
			public int getCount() {
				// Because the count comes from the field, an empty list shows no rows, and
				// replacing the field changes the data the adapter serves.
				return BookmarkDialog.this.bookmarks.size();
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Any recycled view that is not a bookmark row, including the plain View returned
				// for a null item, is replaced with a new row.
				if (!(convertView instanceof BookMarkItemViewNew)) {

					convertView = new BookMarkItemViewNew(getContext(), bookName, bookId, tweenManager,pages);

				}
				// A null entry in the list produces an empty placeholder view instead of a bound
				// row.
				if (getItem(position) == null) {
					return new View(activity);
				}
				BookMarkItemViewNew itemView = (BookMarkItemViewNew) convertView;
				itemView.setBookmarkListener(bookmarkListener);
				itemView.setInfo(getItem(position), bookInfo);
				itemView.setOnButtonListener(itemClickListener);
				if(position == 0){
					firstItemView = itemView;
				}
				return itemView;
			}

			@Override
			public UserSyncBookMarkInfo getItem(int position) {
				return BookmarkDialog.this.bookmarks.get(position);
			}


		};
		bookmarkList.setAdapter(adapter);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// The listener is set on every show() call but animates only when that call asked
				// for it.
				if (BookmarkDialog.this.scrollOnShow) {

					animateFirstItem();

					BookmarkDialog.this.scrollOnShow = false;
				}
			}
		});
	}

	public interface BookmarkListener {
		public void onEdit(UserSyncBookMarkInfo bookmark);
		public void onDisable(UserSyncBookMarkInfo bookmark);
	}

	public Dialog getDialog() {
		return dialog;
	}

	public void setCallback(ObViewerMainView.BookmarkCallback callback) {
		this.callback = callback;
	}
}
