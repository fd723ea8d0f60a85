/*
 * Shows one bookmark row: its page number, editable name, book title with date, and thumbnails of
 * the two pages of its spread. The row switches between a display mode and a rename mode. The mode
 * is stored on the BookMarksInfo, so setInfo restores it when a row is bound to another bookmark.
 * Confirm, thumbnail and remove clicks go to the ItemClickListener, with confirm first saving the
 * typed name. Edit and cancel notify the BookmarkListener.
 */
package melnevex.lib.ui;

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
import melnevex.lib.ImageCacheManager;
import melnevex.lib.ScreenUtils;
import melnevex.lib.PdfIssueViewer;
import melnevex.lib.data.BookMarksInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.ui.listener.ItemClickListener;

public class BookMarkItemViewNew_BeforeSyncBookmark extends LinearLayout {

    private Button confirmButton, cancelButton;
    private EditText nameEdit;
    public BeforeSyncBookmarkDialog.BookmarkListener bookmarkListener;

    private ImageView leftImage, rightImage;
    private ImageView removeImage, editImage;
    private ImageView clearImage;
    private TextView pageNumberView;
    private TextView dateView;

    private BookMarksInfo bookmarkInfo;

    private InputMethodManager inputMethodManager;

    private ItemClickListener buttonListener;
    private AlphaAnimation fadeInAnimation, fadeOutAnimation;
    private boolean largeScreen = false;
    private List<PageInfo> pages;
    private String title;

    /**
     * Shared by confirm, both thumbnails and remove; only confirm does local work before each
     * click is passed on with this row.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == AppResources.IdRes.btnConfirm) {
                final String newName = nameEdit.getText().toString();
                // The name must be saved to the bookmark before exitEditMode, because that method
                // reloads the text from getSaveName; without this step the edit would be lost.
                bookmarkInfo.changeName(newName);
                nameEdit.setText(newName);
                nameEdit.setEnabled(false);
                exitEditMode();
            }

            if (buttonListener != null)
                buttonListener.onItemClick(v, BookMarkItemViewNew_BeforeSyncBookmark.this);
        }
    };
    private aurelienribon.tweenengine.TweenManager tweenManager;

    public void clearState() {

    }

    public void setIsShouldShowDate(boolean isShow) {

    }

    public BookMarkItemViewNew_BeforeSyncBookmark(Context context, String title,
                                                   aurelienribon.tweenengine.TweenManager twMg, List<PageInfo> pageList) {
        super(context);
        this.pages = pageList;
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(100);

        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(4000);

        // largeScreen is true only in portrait with width over 400 and height over 800, e.g.
        // 480x854. Landscape always gives false. It decides whether the date view is hidden during
        // editing.
        if (ScreenUtils.getScreenWidth(context) > 400 && !ScreenUtils.isLandscape(context)) {
            if (ScreenUtils.getScreenHeight(context) > 800) {
                largeScreen = true;
            }

        } else {
            largeScreen = false;
        }

        this.tweenManager = twMg;
        final LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.title = title;

        // Inflates into this layout; bindViews needs the inflated ids, so it must come after.
        inflater.inflate(AppResources.Layout.bookmarkItem, this, true);
        bindViews();
        inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Marks the bookmark as editing so rebinding keeps the mode, and swaps the display controls
     * for the confirm, cancel and clear controls.
     */
    private void enterEditMode() {
        bookmarkInfo.setIsedit(true);
        setVisibleAnimated(confirmButton, true);
        setVisibleAnimated(cancelButton, true);
        setVisibleAnimated(clearImage, true);
        setVisibleAnimated(pageNumberView, false);
        setVisibleAnimated(editImage, false);
        setVisibleAnimated(removeImage, false);

        nameEdit.setEnabled(true);
        nameEdit.selectAll();
        nameEdit.requestFocus();

        if (largeScreen) {
            dateView.setVisibility(View.GONE);
        }

        nameEdit.setBackgroundColor(Color.parseColor("#55505050"));
    }

    /**
     * Showing plays the platform fade-in; hiding is immediate.
     */
    private void setVisibleAnimated(View view, boolean visible) {
        if (visible) {
            view.startAnimation(AnimationUtils.loadAnimation(view.getContext(),
                    android.R.anim.fade_in));
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }

    }

    /**
     * Sets the same edit state as enterEditMode but without animations. It also installs a focus
     * listener that shows or hides the soft keyboard and then calls toggleSoftInput on each focus
     * change.
     */
    @SuppressWarnings("deprecation")
    private void showEditState() {

        confirmButton.setVisibility(VISIBLE);
        cancelButton.setVisibility(VISIBLE);
        nameEdit.setEnabled(true);
        nameEdit.requestFocus();
        nameEdit.selectAll();
        nameEdit.setBackgroundColor(Color.parseColor("#55505050"));
        clearImage.setVisibility(VISIBLE);
        bookmarkInfo.setIsedit(true);

        nameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    inputMethodManager.showSoftInput(v,
                            InputMethodManager.SHOW_IMPLICIT);
                } else {
                    inputMethodManager.hideSoftInputFromWindow(
                            v.getWindowToken(), 0);
                }
                inputMethodManager.toggleSoftInput(0, 0);

            }
        });

    }

    private void bindViews() {

        nameEdit = (EditText) this.findViewById(AppResources.IdRes.editBookmarkName);
        dateView = (TextView) this.findViewById(AppResources.IdRes.textBookmarkDate);
        // The name field starts read-only; only edit mode enables it.
        nameEdit.setEnabled(false);

        clearImage = (ImageView) this.findViewById(AppResources.IdRes.imageClearName);
        clearImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nameEdit.setText("");
            }
        });

        pageNumberView = (TextView) this.findViewById(AppResources.IdRes.textPageNumber);

        leftImage = (ImageView) this.findViewById(AppResources.IdRes.imageLeftPage);
        rightImage = (ImageView) this.findViewById(AppResources.IdRes.imageRightPage);

        editImage = (ImageView) this.findViewById(AppResources.IdRes.imageEditBookmark);
        removeImage = (ImageView) this.findViewById(AppResources.IdRes.imageRemoveBookmark);

        leftImage.setOnClickListener(clickListener);
        rightImage.setOnClickListener(clickListener);
        removeImage.setOnClickListener(clickListener);

        // Enters edit mode locally first, then notifies the listener with the bookmark.
        editImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                enterEditMode();

                if (bookmarkListener != null) {
                    bookmarkListener.editBookmark(bookmarkInfo);
                }
            }
        });

        confirmButton = (Button) this.findViewById(AppResources.IdRes.btnConfirm);
        confirmButton.setOnClickListener(clickListener);

        cancelButton = (Button) this.findViewById(AppResources.IdRes.btnCancel);
        // exitEditMode resets the field to the saved name, so cancel discards the typed text.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                exitEditMode();

                if (bookmarkListener != null) {
                    bookmarkListener.disableBookmark(bookmarkInfo);
                }
            }
        });

    }

    /**
     * Requires bookmarkInfo to be set, since it reads the saved name and clears the edit flag.
     */
    public void exitEditMode() {

        nameEdit.setEnabled(false);
        setVisibleAnimated(confirmButton, false);
        setVisibleAnimated(cancelButton, false);
        setVisibleAnimated(clearImage, false);
        setVisibleAnimated(pageNumberView, true);
        setVisibleAnimated(editImage, true);
        setVisibleAnimated(removeImage, true);
        if (largeScreen) {
            dateView.setVisibility(View.VISIBLE);
        }
        nameEdit.setText(bookmarkInfo.getSaveName());
        nameEdit.setBackgroundColor(Color.parseColor("#22505050"));
        bookmarkInfo.setIsedit(false);
    }

    public void setOnButtonListener(ItemClickListener listener) {
        this.buttonListener = listener;

    }

    public void setInfo(BookMarksInfo info) {

        bookmarkInfo = info;
        int page = info.getPresentInfex();

        pageNumberView.setText(page + "");
        nameEdit.setText(info.getSaveName());

        dateView.setText(title + "\n"
                + ScreenUtils.formatDate(info.getDate(), "MMM dd,yyyy"));

        int sourceIndex = info.getSourceIndex();
        // Rounds the source index up to a sheet, then doubles it to get the right page. For
        // example, 5 gives 2 + 1 = 3 and then 6, so left is 5 and right is 6, while 4 gives left 3
        // and right 4.
        int sheetNum = sourceIndex / 2 + sourceIndex % 2;

        sheetNum *= 2;

        int leftIndex = sheetNum - 1;
        int rightIndex = sheetNum;

        // The left thumbnail loads only when leftIndex is at least 1 and inside the page list; the
        // right needs 0 to size minus 1.
        if (leftIndex - 1 < 0 || leftIndex >= pages.size()) {
            // invalid left index, do nothing
        } else {
            // get thumbnail
            File pageFile = new File(pages.get(leftIndex).getFilePath());
            // The thumbnail path is derived from the page file and loaded into the image view
            // through the shared ImageLoader with the exact-size options.
            String thumbnail = PdfIssueViewer.getThumbnailFile(pageFile).getPath();
            ImageLoader.getInstance().displayImage("enfile://" + thumbnail,
                    leftImage, ImageCacheManager.getInstance().getExactOptions());
        }

        if (rightIndex < 0 || rightIndex >= pages.size()) {
            // invalid right index, do nothing
        } else {
            // get thumbnail
            File pageFile = new File(pages.get(rightIndex).getFilePath());
            String thumbnail = PdfIssueViewer.getThumbnailFile(pageFile).getPath();
            ImageLoader.getInstance().displayImage("enfile://" + thumbnail,
                    rightImage, ImageCacheManager.getInstance().getExactOptions());
        }

        // Restores the stored mode, so a reused row does not keep the previous bookmark's edit
        // state.
        if (info.isEdit()) {
            enterEditMode();
        } else {
            exitEditMode();
        }

    }

    public BookMarksInfo getBookmarkInfo() {
        return bookmarkInfo;
    }

    public void setBookmarkListener(BeforeSyncBookmarkDialog.BookmarkListener listener) {
        bookmarkListener = listener;
    }

}
