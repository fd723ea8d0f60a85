/*
 * Renders one bookmark row: the bookmarked page's label, an editable name, a hint with the book
 * name and sync date, and thumbnails of the two-page spread containing the page. The row switches
 * between a read mode and an edit mode that shows save, delete and clear controls. bindViews runs
 * in the constructor, so setInfo must come after construction; setInfo then picks the mode from
 * the bookmark's edit flag. The edit flag is written back into the bookmark on each switch. The
 * edit and delete actions report to BookmarkListener, while thumbnail, share and save clicks go to
 * ItemClickListener.
 */
package melnevex.lib.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

import melnevex.lib.AppResources;
import melnevex.lib.AppResources.IdRes;
import melnevex.lib.ImageCacheManager;
import melnevex.lib.PdfIssueViewer;
import melnevex.lib.ScreenUtils;
import melnevex.lib.data.PListInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncBookMarkInfo;
import melnevex.lib.ui.BookmarkDialog.BookmarkListener;
import melnevex.lib.ui.listener.ItemClickListener;

public class BookMarkItemViewNew extends LinearLayout {
	private Button mNameEdit;
	private Button mDeleteButton;
	private TextView mDateText;
	private ImageView mLeftThumbnail;
	private ImageView mRightThumbnail;
	private ItemClickListener mButtonListener;

	private UserSyncBookMarkInfo mBookMark;

	private List<PageInfo> mPages;
	private ImageLoader mImageLoader;
	private ImageView mShareIcon;
	private ImageView mEditIcon;
	private EditText mNameField;
	private ImageView mClearIcon;

	private InputMethodManager mInputMethodManager;
	private String mDefaultName;
	private boolean mShowDate = false;
	private TextView mEditHint;
	private String mBookName;

	private AlphaAnimation mFadeOut;
	private AlphaAnimation mFadeIn;
	private aurelienribon.tweenengine.TweenManager mTweenManager;
	public BookmarkListener mBookmarkListener;

	public BookMarkItemViewNew(Context context, String defaultName, String bookName, aurelienribon.tweenengine.TweenManager tweenManager, List<PageInfo> pageInfoList) {

		super(context);
		mPages = pageInfoList;

		mFadeOut = new AlphaAnimation(1f, 0f); // Change alpha from fully
														// visible to invisible
		mFadeOut.setDuration(100);

		mFadeIn = new AlphaAnimation(0f, 1f); // Change alpha from invisible to visible
		mFadeIn.setDuration(4000);
		
		// The date hint is shown only in portrait with width over 400 and height over 800. For
		// example, a 720x1280 portrait screen shows it, and any landscape screen does not.
		int width = ScreenUtils.getScreenWidth(context);

		if (width > 400 && !ScreenUtils.isLandscape(context)) {
			if (ScreenUtils.getScreenHeight(context) > 800) {
				mShowDate = true;
			}
		} else {
			mShowDate = false;
		}

		mTweenManager = tweenManager;
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDefaultName = defaultName;
		mBookName = bookName;

		// The layout is inflated into this view, so bindViews can then find its children by id.
		View itemView = layoutInflater.inflate(AppResources.Layout.bookmark_item_view, this, true);
		bindViews();
		mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	public void setBookmarkListener(BookmarkListener listener) {
		mBookmarkListener = listener;
	}

	public void onAttachedToWindowHook() {

	}

	/**
	 * Sets the bookmark's edit flag, fades in the save, delete and clear controls, and hides the
	 * page label and the edit and share icons. It then enables the name field with its text
	 * selected and gives it a darker tint.
	 */
	private void enterEditMode() {
		mBookMark.setIsedit(true);

		setViewVisible(mNameEdit, true);
		setViewVisible(mDeleteButton, true);
		setViewVisible(mClearIcon, true);
		setViewVisible(mDateText, false);
		setViewVisible(mEditIcon, false);
		setViewVisible(mShareIcon, false);
		mNameField.setEnabled(true);
		mNameField.selectAll();
		mNameField.requestFocus();
		if (mShowDate) {
			mEditHint.setVisibility(View.VISIBLE);
		}
		mNameField.setBackgroundColor(Color.parseColor("#55505050"));

	}

	/**
	 * Only showing is animated with a fade-in; hiding sets GONE at once.
	 */
	private void setViewVisible(View v, boolean b) {

		if (b) {
			v.startAnimation(AnimationUtils.loadAnimation(v.getContext(), android.R.anim.fade_in));
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * Does the same as enterEditMode without the fades, and also adds a focus listener that shows
	 * the keyboard when the name field gains focus and hides it when focus is lost.
	 */
	private void showEditControls() {
		mNameEdit.setVisibility(VISIBLE);
		mDeleteButton.setVisibility(VISIBLE);
		mNameField.setEnabled(true);
		mNameField.requestFocus();
		mNameField.selectAll();
		mNameField.setBackgroundColor(Color.parseColor("#55505050"));
		mClearIcon.setVisibility(VISIBLE);
		mBookMark.setIsedit(true);
		mNameField.setOnFocusChangeListener(new OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					mInputMethodManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
				} else {
					mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				mInputMethodManager.toggleSoftInput(0, 0);
			}
		});

	}

	private void bindViews() {

		mNameField = (EditText) findViewById(IdRes.bookmark_name_field);
		mEditHint = (TextView) findViewById(IdRes.bookmark_edit_hint);
		// The name field stays disabled until edit mode enables it.
		mNameField.setEnabled(false);
		mClearIcon = (ImageView) findViewById(IdRes.bookmark_clear_icon);

		mClearIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Clearing changes only the field; the bookmark keeps its name until save copies
				// the field text.
				mNameField.setText("");
			}
		});
		mDateText = (TextView) findViewById(IdRes.bookmark_page_text);
		mLeftThumbnail = (ImageView) findViewById(IdRes.bookmark_thumbnail_left);
		mRightThumbnail = (ImageView) findViewById(IdRes.bookmark_thumbnail_right);
		mEditIcon = (ImageView) findViewById(IdRes.bookmark_edit_icon);
		mShareIcon = (ImageView) findViewById(IdRes.bookmark_share_icon);

		// Thumbnails, the share icon and the save button share mClickListener, so their clicks are
		// forwarded to mButtonListener.
		mLeftThumbnail.setOnClickListener(mClickListener);
		mRightThumbnail.setOnClickListener(mClickListener);
		mShareIcon.setOnClickListener(mClickListener);
		mEditIcon.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				enterEditMode();

				if (mBookmarkListener != null) {
					mBookmarkListener.onEdit(mBookMark);
				}
			}
		});

		mNameEdit = ((Button) findViewById(IdRes.bookmark_save_button));
		mNameEdit.setOnClickListener(mClickListener);

		mDeleteButton = ((Button) findViewById(IdRes.bookmark_delete_button));
		mDeleteButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Delete leaves edit mode and reports onDisable; the row itself stays in place.
				exitEditMode();

				if (mBookmarkListener != null) {
					mBookmarkListener.onDisable(mBookMark);
				}
			}

		});
	}

	public void setOnButtonListener(ItemClickListener buttonListener) {

		mButtonListener = buttonListener;
	}

	/**
	 * Reloads the name field from the bookmark, which discards unsaved text; an empty stored name
	 * shows the default name. The edit hint is made visible in this mode too when mShowDate is
	 * set.
	 */
	public void exitEditMode() {

		mNameField.setEnabled(false);
		setViewVisible(mNameEdit, false);
		setViewVisible(mDeleteButton, false);
		setViewVisible(mClearIcon, false);
		setViewVisible(mDateText, true);
		setViewVisible(mEditIcon, true);
		setViewVisible(mShareIcon, true);
		if (mShowDate) {
			mEditHint.setVisibility(View.VISIBLE);
		}
		if ("".equals(mBookMark.getMarkName())) {
			mNameField.setText(mDefaultName);
		} else {
			mNameField.setText(mBookMark.getMarkName());
		}
		mNameField.setBackgroundColor(Color.parseColor("#22505050"));
		mBookMark.setIsedit(false);
	}

	/**
	 * Binds a bookmark. The page label uses the plist page name and falls back to the 1-based page
	 * number when that name is empty. Any exception is swallowed, so a failure part way leaves the
	 * row partly bound.
	 */
	public void setInfo(UserSyncBookMarkInfo bookMark, PListInfo plistInfo) {
		
		try {
			this.mBookMark = bookMark;

			int pageNum = bookMark.getPageindex() + 1;
			String pageName = plistInfo.getPage(bookMark.getPageindex()).getPageName();

			if (pageName.isEmpty()) {
				pageName = pageNum + "";
			}

			mDateText.setText(pageName);

			if ("".equals(mBookMark.getMarkName())) {
				mNameField.setText(mDefaultName);
			} else {
				mNameField.setText(mBookMark.getMarkName());
			}

			mEditHint.setText(mBookName + "\n" + ScreenUtils.formatDate(bookMark.getDateOfSyncLastDate(), "MMM dd,yyyy"));

			int pageIndex = bookMark.getPageindex();
			// Rounds half the index up to find the spread, then right = spread * 2 and left =
			// right - 1. For example, index 3 or 4 gives spread 2, right 4 and left 3; index 0
			// gives right 0 and left -1.
			int doublePageNum = pageIndex / 2 + pageIndex % 2;

			int rightIndex = doublePageNum * 2;
			int leftIndex = rightIndex - 1;

			File file = null;
			// The left-page check requires leftIndex >= 1, so page index 0 is never shown as a
			// left thumbnail. Only the right page is checked for a null file path.
			if (leftIndex - 1 >= 0 && leftIndex < mPages.size()) {
				file = new File(mPages.get(leftIndex).getFilePath());
				ImageLoader.getInstance().displayImage("enfile://" + PdfIssueViewer.getThumbnailFile(file), mLeftThumbnail, ImageCacheManager.getInstance().getExactOptions());
			}

			File rightFile;

			if (rightIndex >= 0 && rightIndex < mPages.size() && mPages.get(rightIndex).getFilePath() != null) {
				rightFile = new File(mPages.get(rightIndex).getFilePath());
				ImageLoader.getInstance().displayImage("enfile://" + PdfIssueViewer.getThumbnailFile(rightFile), mRightThumbnail, ImageCacheManager.getInstance().getExactOptions());
			}

			// Restores the mode stored in the bookmark.
			if (bookMark.isEdit()) {
				enterEditMode();
			} else {

				exitEditMode();
			}

		} catch (Exception e) {
			// binding errors are ignored
		}

	}

	public UserSyncBookMarkInfo getBookMark() {
		return mBookMark;
	}

	private OnClickListener mClickListener = new OnClickListener() {

		public void onClick(View v) {

			// The field text is copied into the bookmark before exitEditMode, which reloads the
			// field from the bookmark and would otherwise drop the edit.
			if (v.getId() == IdRes.bookmark_save_button) {
				String fname = mNameField.getText().toString();
				mBookMark.setMarkName(fname);
				mNameField.setText(fname);
				mNameField.setEnabled(false);
				exitEditMode();
			}

			// Every click, including save, is then forwarded to the item listener.
			if (mButtonListener != null) {
				mButtonListener.onItemClick(v, BookMarkItemViewNew.this);
			}
		}
	};

	public void setIsShouldShowDate(boolean isShould) {

	}

}
