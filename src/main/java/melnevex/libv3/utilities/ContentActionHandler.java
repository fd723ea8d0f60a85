/*
 * Carries out one menu action on a shop item (a book, a magazine issue or an audio title) after
 * fetching the item's details, and the action code given at construction decides what happens. The
 * load methods call the shop or audio API, hide the shared progress dialog, and pass the result to
 * a dispatcher. The dispatcher maps the code to opening a reader, showing a price or purchase
 * dialog, changing the wish list or shelf, or sharing through another app. Magazine loading has
 * two stages: the issue request fills bookList and, unless a MagazineRequestResult is already
 * cached, fetches the magazine by the first issue's head code, with the loading flag choosing the
 * dispatcher. Separate entry points update a PopupMenu with the item's current wish state and
 * report wish-list changes through toasts and the WishListCallback.
 */
package melnevex.libv3.utilities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.arasthel.asyncjob.AsyncJob;
import com.google.android.gms.common.util.CollectionUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ApiError;
import config.AppConfig;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.v3.data.MagazineIssueInfo;
import melnevex.lib.data.UserWishListInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.audioapi.AudioBookInfo2;
import melnevex.lib.ookbeeme.service.audioapi.AudioResponse;
import melnevex.lib.ookbeeme.service.audioapi.ShareInfoResponse;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.service.ApiManager;
import melnevex.lib.service.ServiceResult;
import melnevex.lib.service.UserDataStore;
import melnevex.lib.ui.custom.popupmenu.PopupMenu;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.libv3.R;
import melnevex.libv3.buffet.reader.BuffetLauncher;
import melnevex.libv3.interfaceclass.ShopFeatureListener;
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions;
import melnevex.libv3.service.account.FollowManager;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.BookRequestResult;
import melnevex.libv3.service.shop.MagazineIssueRequestResult;
import melnevex.libv3.service.shop.MagazineRequestResult;
import melnevex.libv3.service.shop.ObIsUerWishRequestResult;
import melnevex.libv3.service.shop.ObServiceContext;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.test.LibraryDownloadManager;
import melnevex.libv3.ui.base.dialog.IssueOpenDialog;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.base.dialog.ShoppingCartDialog;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.v4.viewpricedialog.ViewPriceManager;
import melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo.BookPriceDialogInfo;
import melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo.PriceDialogItem;
import wishremoval.RemoveWishResponse;
import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.lib.ookbeeme.service.ActionResult;
import wishstatus.WishStatusResult;

/**
 * Each instance is bound to one activity, content type and action code, and its fields are read
 * and written from asynchronous API callbacks, so the magazine fields describe whichever request
 * last touched them.
 */
public class ContentActionHandler {

    /**
     * Notified after a successful wish-list change: onWishRemoved only when actionType is 4,
     * onWishAdded only when actionType is 3, as checked in the callbacks that call it.
     */
    public interface WishListCallback {
        void onWishRemoved();

        void onWishAdded();
    }

    private FragmentActivity activity;
    /**
     * Integer value of a ContentType; it picks the book or magazine wish result in checkWishStatus
     * and the magazine type when a sample is opened, and it is passed to ShareHelper and the price
     * dialog.
     */
    private int contentType;
    // menu action code chosen by the caller, decides what the loaded content is used for
    private int actionType;
    private WidgetInfo widgetInfo;
    /**
     * When non-null, loadMagazineIssue skips its follow-up magazine request and dispatches with
     * this cached value; it is set through setMagazineResult or by the price-dialog branch of the
     * magazine dispatchers.
     */
    private MagazineRequestResult magazineResult = null;
    private String pendingCode;
    /**
     * Issues from the last loadMagazineIssue response; dispatchMagazineList reads its first entry
     * for every code except 6, so that load must have run first.
     */
    private List<BookInfo> bookList;
    /**
     * Set by loadMagazineIssue and cleared by the first callback that checks it. While it is set,
     * magazine results go to dispatchMagazineList and resolveMagazineCode takes the magazine's own
     * code; otherwise they go to dispatchMagazineLatest and the latest issue's code is used.
     */
    private boolean loading;
    /**
     * Last code passed to loadMagazineInfo.
     */
    private String magazineCode;
    /**
     * Shared loading dialog created once by ensureDialog; the load methods show it unless the
     * action is 3 or 4, and their result callbacks hide it.
     */
    private TimedMessageDialog progressDialog;
    private WishListCallback wishListener;
    /**
     * Internal ShopFeatureListener whose only non-empty handler is onShowMenu; showPriceDialog
     * calls its onDismiss when a purchase finishes, and that handler does nothing here.
     */
    private ShopFeatureListener actionListener = new ShopFeatureListener() {
        @Override
        public void onClearCache() {

        }

        @Override
        public void onShowDetail() {

        }

        @Override
        public void onAddToShelf(View v, String magazine, String issue, int magazineType) {

        }

        @Override
        public void onSectionSelected(String viewStyle, String links, int position) {

        }

        @Override
        public void onBookCover(View v, String code, String name, int magazineType) {

        }

        @Override
        public void onBookSelected(BookInfo book, int position) {

        }

        @Override
        public void onBookPreview(View v, String code, String name, int magazineType) {

        }

        @Override
        public void onBookClick(View v, String code, String name, int magazineType) {

        }

        @Override
        public void onBuy(View v, String code, String name, int magazineType) {

        }

        @Override
        public void onShare(View v, String code, String name, int magazineType) {

        }

        @Override
        public void onLoaded() {

        }

        @Override
        public void onLoadMore() {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onError() {

        }

        @Override
        public void onRefreshShelf() {

        }

        @Override
        public void onEmptyState() {

        }

        @Override
        public void onDismiss() {

        }

        @Override
        public void onShowMenu() {
            // Shows the shopping cart dialog through the activity's fragment manager with an empty
            // tag.
            ShoppingCartDialog dialog = ShoppingCartDialog.getInstance();
            dialog.show(activity.getSupportFragmentManager(), "");
        }

        @Override
        public void onHideMenu() {

        }

        @Override
        public void onOpenHistory() {

        }

        @Override
        public void onOpenWallet() {

        }

        @Override
        public void onOpenGift() {

        }

        @Override
        public void onOpenCart() {

        }

        @Override
        public void onWidgetItem(WidgetInfo widget, int position) {

        }

        @Override
        public void onFilterChanged(String id, boolean show) {

        }

        @Override
        public void onTabSelected(int position) {

        }

        @Override
        public void onTabReselected() {

        }

        @Override
        public void onRetry() {

        }

        @Override
        public void onRangeChanged(int start, int end) {

        }

        @Override
        public void onItemCardClick(View v, String cardId, String title, int position) {

        }

        @Override
        public void onLongPress(View v, String bookCode, String bookName, int position) {

        }

        @Override
        public void onScrollTop() {

        }

        @Override
        public void onSearchText(String text) {

        }

        @Override
        public void onClosePage() {

        }

        @Override
        public void onOpenPage() {

        }
    };
    /**
     * Shared result handler for the ApiManager shelf and wish-list requests made by
     * addBookToShelf, removeBookFromShelf, addBookToLibrary and addMagazineToLibrary.
     */
    private UserDataStore.ResultCallback<UserWishListInfo> wishListCallback = new UserDataStore.ResultCallback<UserWishListInfo>() {
        @Override
        public void onResult(ServiceResult<UserWishListInfo> serviceResult) {
            if (serviceResult.isSuccess()) {
                // On success, follow tracking is stopped before the listener is notified and the
                // toast is shown.
                FollowManager.getInstance().trackFollowStop();

                // Only a remove action (code 4) reports onWishRemoved; add actions on this path
                // never call onWishAdded.
                if (wishListener != null && actionType == 4)
                    wishListener.onWishRemoved();

                String title = "";

                // The toast prefix comes from the action code; any other code leaves it empty.
                if (actionType == 3)
                    title = "Add Wishlist ";
                else if (actionType == 4)
                    title = "Remove Wishlist ";

                // A message equal to "Success" becomes, for code 3, "Add Wishlist Success"; any
                // other server message is shown unchanged, and a failed call shows a generic
                // connection toast.
                if (serviceResult.getData().getMessage().equals("Success"))
                    Toast.makeText(activity, title + "Success", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(activity, serviceResult.getData().getMessage(), Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(activity, "Connect to service not success.", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Binds the handler to the activity, content type and action code; the dialog is created
     * eagerly so the load methods can show and hide it without null checks.
     */
    public ContentActionHandler(FragmentActivity activity, int contentType, int actionType) {
        this.activity = activity;
        this.contentType = contentType;
        this.actionType = actionType;
        ensureDialog();
    }

    /**
     * Leaves actionType at 0, so book results open the first book while the magazine and audio
     * dispatchers do nothing and the wish toasts get no prefix.
     */
    public ContentActionHandler(FragmentActivity activity, int contentType) {
        this.activity = activity;
        this.contentType = contentType;
        ensureDialog();
    }

    /**
     * Takes the segment after the last "/" as the audio code and requests its share info. For
     * example "audio/123" gives "123", a code without "/" is used whole, and a trailing "/" is
     * ignored because split drops trailing empty strings. Every callback is empty, so the response
     * is discarded.
     */
    public void prefetchAudio(String code) {
        String[] array = code.split("/");
        int length = array.length;
        String audioCode = code.split("/")[length - 1];

        ApiClient.Instance.getInstance().getShareService().getShareInfo(audioCode, StorageUtil.folderName, new callback.ApiCallback<ShareInfoResponse>() {
            @Override
            public void onCachingBody(ShareInfoResponse shareInfoResponse) {

            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ApiError apiError) {

            }

            @Override
            public void onComplete(ShareInfoResponse shareInfoResponse) {

            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String s) {

            }
        });
    }

    public void setWishListener(WishListCallback callback) {
        wishListener = callback;
    }

    /**
     * Creates the shared dialog only once, so repeated calls keep the same instance.
     */
    private void ensureDialog() {
        if (progressDialog == null)
            progressDialog = new TimedMessageDialog(activity);
    }

    /**
     * Sends a "Book" analytics event through the host activity's tracker. The cast and the call
     * are wrapped, so a host that is not an ObAppCompatActivity, or any tracker failure, just
     * skips tracking.
     */
    private void trackBookView(BookInfo book) {
        try {
            ObAppCompatActivity host = (ObAppCompatActivity) activity;
            host.getTracker().trackEvent(book.getMagazineName(), book.getIssueName(), book.getHeadCode(), "Book", book.getIssueCode());
        } catch (Exception er) {
        }
    }

    /**
     * Opens the book through BuffetLauncher using the context held by ObServiceContext rather than
     * this handler's activity, so that context has to be a FragmentActivity for the cast to hold.
     */
    private void openBookReader(BookInfo book) {
        BuffetLauncher launcher = new BuffetLauncher();
        launcher.openBook((FragmentActivity) ObServiceContext.getInstance().getContext(), book.getIssueCode(), book, ContentType.BOOK.getIntValue());
    }

    /**
     * Passes the result list to requestSample, which uses only its first book.
     */
    private void showSampleFromResult(BookRequestResult result) {
        requestSample(result.getResult());
    }

    /**
     * Opens only the first book; a null or empty list does nothing.
     */
    private void openFirstBook(BookRequestResult result) {
        if (result.getResult() != null && result.getResult().size() > 0)
            openBookReader(result.getResult().get(0));
    }

    /**
     * Builds a sample-flagged MagazineIssueInfo from a book so it can be saved to the library; the
     * magazine type starts at 1 and requestSample may overwrite it when the issue is opened.
     */
    private MagazineIssueInfo toMagazineIssueInfo(BookInfo book) {
        MagazineIssueInfo issue = new MagazineIssueInfo();
        issue.setCoverUrl(book.getCoverUrl());
        issue.setAuthor(book.getAuthor());
        issue.setMagazineIssueCode(book.getCode());
        issue.setMagazineName(book.getMagazineName());
        issue.setMagazineType(1);
        issue.setIssueName(book.getIssueName());
        issue.setHeadCode(book.getHeadCode());
        issue.setIsEpubFormat(book.isEpubFormat());
        issue.setSample(true);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        try {
            // Any parse failure is swallowed, so the conversion still returns the issue.
            issue.setIssueDate(sdf.parse(""));
        } catch (Exception er) {

        }
        return issue;
    }

    /**
     * Handles the first magazine result after loadMagazineIssue. Code 6 opens the latest issue of
     * the magazine in result, and the other codes act on the first entry of bookList, so both must
     * hold at least one entry for the chosen code.
     */
    private void dispatchMagazineList(MagazineRequestResult result) {
        if (actionType == 6) {
            // The issue opens with the latest issue's own content type, not this handler's
            // contentType.
            openIssueReader(result.getResult().get(0).getLatestIssueInfo(), result.getResult().get(0).getLatestIssueInfo().getContentType());
        } else if (actionType == 3) {
            // Code 3 goes through addMagazineToLibrary and code 4 through addBookToShelf; both
            // report their outcome through wishListCallback.
            addMagazineToLibrary(bookList.get(0).getCode());
        } else if (actionType == 4) {
            addBookToShelf(bookList.get(0).getCode());
        } else if (actionType == 5) {
            // Caches result in magazineResult and opens the price dialog for the first book.
            setMagazineAndPrice(result, bookList);
        } else if (actionType == 7) {
            openRental(bookList.get(0));
        } else if (actionType == 8) {
            openBookDetail(bookList.get(0));
        } else if (actionType == 9) {
            openIssueView(bookList.get(0));
        } else if (actionType == 10) {
            openPurchase(bookList.get(0));
        } else if (actionType == 15) {
            openSubscription(bookList.get(0));
        }
    }

    /**
     * Uses the same code mapping as dispatchMagazineList, but every branch uses the latest issue
     * of the first magazine in result, so bookList is not needed; result must hold at least one
     * magazine with a latest issue.
     */
    private void dispatchMagazineLatest(MagazineRequestResult result) {
        if (actionType == 6) {
            openIssueReader(result.getResult().get(0).getLatestIssueInfo(), result.getResult().get(0).getLatestIssueInfo().getContentType());
        } else if (actionType == 3) {
            addMagazineToLibrary(result.getResult().get(0).getLatestIssueInfo().getCode());
        } else if (actionType == 4) {
            addBookToShelf(result.getResult().get(0).getLatestIssueInfo().getCode());
        } else if (actionType == 5) {
            // Wraps the single latest issue in a list so that setMagazineAndPrice can take its
            // first entry.
            List<BookInfo> list = new ArrayList<>();
            list.add(result.getResult().get(0).getLatestIssueInfo());
            setMagazineAndPrice(result, list);
        } else if (actionType == 7) {
            openRental(result.getResult().get(0).getLatestIssueInfo());
        } else if (actionType == 8) {
            openBookDetail(result.getResult().get(0).getLatestIssueInfo());
        } else if (actionType == 9) {
            openIssueView(result.getResult().get(0).getLatestIssueInfo());
        } else if (actionType == 10) {
            openPurchase(result.getResult().get(0).getLatestIssueInfo());
        } else if (actionType == 15) {
            openSubscription(result.getResult().get(0).getLatestIssueInfo());
        }
    }

    /**
     * Storing result here means a later loadMagazineIssue on this instance reuses it instead of
     * requesting the magazine again.
     */
    private void setMagazineAndPrice(MagazineRequestResult result, List<BookInfo> list) {
        magazineResult = result;
        showPriceDialog(list.get(0));
    }

    /**
     * Builds price-dialog data for the book with this handler's content type; the manager's
     * purchase-finished hook forwards to actionListener.onDismiss.
     */
    private void showPriceDialog(BookInfo book) {
        PriceDialogItem info = new BookPriceDialogInfo(book, ContentType.parseType(contentType));
        ViewPriceManager manager = new ViewPriceManager(info, activity) {
            @Override
            public void onPurchaseFinished() {
                actionListener.onDismiss();
            }
        };
        manager.showPriceDialog(activity.getSupportFragmentManager());
    }

    /**
     * Action 9 lands here and hands the book's issue and head codes to ShareHelper.shareEmail.
     */
    private void openIssueView(BookInfo book) {
        ShareHelper launcher = new ShareHelper(activity, book.getIssueCode(), book.getHeadCode(), contentType);
        launcher.shareEmail();
    }

    /**
     * Action 7 lands here and hands the book's issue and head codes to ShareHelper.shareFacebook.
     */
    private void openRental(BookInfo book) {
        ShareHelper launcher = new ShareHelper(activity, book.getIssueCode(), book.getHeadCode(), contentType);
        launcher.shareFacebook();
    }

    /**
     * Action 15 lands here and hands the book's issue and head codes to ShareHelper.shareLine.
     */
    private void openSubscription(BookInfo book) {
        ShareHelper launcher = new ShareHelper(activity, book.getIssueCode(), book.getHeadCode(), contentType);
        launcher.shareLine();
    }

    /**
     * Action 10 lands here and hands the book's issue and head codes to ShareHelper.shareSms.
     */
    private void openPurchase(BookInfo book) {
        ShareHelper launcher = new ShareHelper(activity, book.getIssueCode(), book.getHeadCode(), contentType);
        launcher.shareSms();
    }

    /**
     * Action 8 lands here and hands the book's issue and head codes to ShareHelper.shareTwitter.
     */
    private void openBookDetail(BookInfo book) {
        ShareHelper launcher = new ShareHelper(activity, book.getIssueCode(), book.getHeadCode(), contentType);
        launcher.shareTwitter();
    }

    /**
     * Asks the shop API whether the item is on the user's wish list and updates menu with the
     * answer; a null menu skips the request entirely. Both the cached body and the final response
     * update the menu, so it may change twice.
     */
    public void checkWishStatus(String code, final PopupMenu menu) {
        if (menu == null)
            return;

        NewObService.Companion.getInstance().getObShopAPI().requestGetIsUserWishInfo(this.contentType, code, new callback.ApiCallback<ObIsUerWishRequestResult>() {
            @Override
            public void onCachingBody(ObIsUerWishRequestResult result) {
                // Book and novel types read the book result, and every other content type reads
                // the magazine result.
                if (contentType == ContentType.BOOK.getIntValue() || contentType == ContentType.NOVEL.getIntValue())
                    menu.update(result.getResultBook());
                else
                    menu.update(result.getResultMagazine());
            }

            @Override
            public void onComplete(ObIsUerWishRequestResult result) {
                if (contentType == ContentType.BOOK.getIntValue() || contentType == ContentType.NOVEL.getIntValue())
                    menu.update(result.getResultBook());
                else
                    menu.update(result.getResultMagazine());
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ApiError error) {

            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String message) {

            }
        });
    }

    /**
     * Looks up a magazine, then runs checkWishStatus on a code taken from the response; which code
     * is taken depends on the loading flag. A null menu skips the request.
     */
    private void resolveMagazineCode(String magazineCode, final PopupMenu menu) {
        if (menu == null)
            return;

        NewObService.Companion.getInstance().getObShopAPI().requestMagazineInfo(magazineCode, new callback.ApiCallback<MagazineRequestResult>() {
            @Override
            public void onCachingBody(MagazineRequestResult result) {
                progressDialog.hide();
                String code = null;

                // While loading is set (after loadMagazineIssue), the magazine's own code is used
                // and the flag is cleared, so a second callback for the same request falls to the
                // latest-issue branch. Otherwise the latest issue's code is used.
                if (loading) {
                    loading = false;

                    if (result != null && result.getResult() != null && result.getResult().size() != 0) {
                        if (result.getResult().get(0).getCode() != null)
                            code = result.getResult().get(0).getCode();
                    }

                } else {
                    // Each level is null-checked, so a missing magazine, latest issue or code
                    // leaves code null.
                    if (result != null && result.getResult() != null && result.getResult().size() != 0) {
                        if (result.getResult().get(0).getLatestIssueInfo() != null) {
                            if (result.getResult().get(0).getLatestIssueInfo().getCode() != null)
                                code = result.getResult().get(0).getLatestIssueInfo().getCode();
                        }
                    }
                }

                // No wish check runs when no code was found.
                if (code != null)
                    checkWishStatus(code, menu);
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ApiError error) {

            }

            @Override
            public void onComplete(MagazineRequestResult result) {
                progressDialog.hide();
                String code = null;

                // Same choice as in onCachingBody; whichever callback runs first uses up the
                // loading flag.
                if (loading) {
                    loading = false;

                    if (result != null && result.getResult() != null && result.getResult().size() != 0) {
                        if (result.getResult().get(0).getCode() != null)
                            code = result.getResult().get(0).getCode();
                    }

                } else {
                    if (result != null && result.getResult() != null && result.getResult().size() != 0) {
                        if (result.getResult().get(0).getLatestIssueInfo() != null) {
                            if (result.getResult().get(0).getLatestIssueInfo().getCode() != null)
                                code = result.getResult().get(0).getLatestIssueInfo().getCode();
                        }
                    }
                }

                if (code != null)
                    checkWishStatus(code, menu);
            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String message) {

            }
        });
    }

    /**
     * Alias of checkWishStatus, used by handleUrl.
     */
    public void checkWishList(String code, PopupMenu menu) {
        checkWishStatus(code, menu);
    }

    public void setPendingCode(String code) {
        pendingCode = code;
    }

    /**
     * Seeding this makes loadMagazineIssue dispatch at once with the given magazine instead of
     * requesting it by head code.
     */
    public void setMagazineResult(MagazineRequestResult result) {
        magazineResult = result;
    }

    /**
     * Routes a link to a wish-status check. Links containing "magazine?id=" but not "issue?id="
     * resolve the magazine first through resolveMagazineCode; issue links and anything else are
     * checked directly, with the trimmed string as the code.
     */
    public void handleUrl(String url, PopupMenu menu) {
        boolean issue = false;
        boolean magazine = false;

        if (url.contains("issue?id="))
            issue = true;

        if (url.contains("magazine?id="))
            magazine = true;

        if (url.contains(""))
            url = url.substring(url.indexOf("") + 4, url.length());

        if (issue) {
            checkWishList(url, menu);
        } else if (magazine) {
            resolveMagazineCode(url, menu);
        } else
            checkWishList(url, menu);
    }

    /**
     * Saves a sample of the first book to the library and, if saving succeeds, offers a dialog to
     * open it; the list must be non-empty.
     */
    public void requestSample(List<BookInfo> list) {
        Resources resources = AppConfig.getInstance().getContext().getResources();
        final BookInfo book = list.get(0);
        final MagazineIssueInfo issue = toMagazineIssueInfo(book);
        trackBookView(book);

        // Marker books offer a jump to the shelf instead of reading the sample.
        String buttonMessage = book.isMarker() ? resources.getString(R.string.go_to_shelf) : resources.getString(R.string.read_sample);

        // The dialog appears only when LibraryDownloadManager reports the sample as saved;
        // otherwise a long toast says no sample is available.
        boolean addShelf = LibraryDownloadManager.saveSampleIssue(AppConfig.getInstance().getContext(), issue);

        if (addShelf)
            DialogHelper.showAlertDialog(
                    activity, true, resources.getString(R.string.sample_title),
                    book.getMagazineName() + "" + resources.getString(R.string.sample_added),
                    buttonMessage, resources.getString(R.string.close),
                    true, true, new DialogHelper.OnPositiveListener() {
                        @Override
                        public void onClick() {
                            if (book.isMarker()) {
                                // Switches the tab host to the all-library tab.
                                SettingHolder.getInstance().getTabHost().openPage(resources.getString(R.string.tab_all_library), "");
                            } else {
                                IssueOpenDialog issueOpenDialog = new IssueOpenDialog(activity);
                                issueOpenDialog.setCanceledOnTouchOutside(false);
                                // Overrides the type set in toMagazineIssueInfo: 1 for BOOK
                                // content and 0 for every other type, novels included.
                                if (contentType == ContentType.BOOK.getIntValue())
                                    issue.setMagazineType(1);
                                else
                                    issue.setMagazineType(0);
                                // The click can arrive after the original activity has gone, so
                                // the field is replaced by the app-wide current activity, and the
                                // replacement stays in place for later calls on this handler.
                                if (activity == null || activity.isFinishing()) {
                                    activity = AppConfig.getInstance().getActivity();
                                }
                                issueOpenDialog.openIssue(activity, issue, book.isMatureContent());
                            }
                        }
                    }, null);
        else
            DialogUtils.showToast(activity, "Get sample not available for this book", Toast.LENGTH_LONG);
    }

    /**
     * Removes an item from the wish list through the library service, using the access token and
     * user id read from the current UserSession2 session.
     */
    public void removeFromWishList(int contentId) {
        String versionCode = UserSession2.getInstance().getSession().getSession().getToken().getAccessToken();
        final int userId = UserSession2.getInstance().getSession().getSession().getToken().getUserId();

        ApiClient.Instance.getInstance().getLibraryService().removeWish(versionCode, 2, userId, StorageUtil.folderName, contentId, new callback.ApiCallback<RemoveWishResponse>() {
            @Override
            public void onComplete(RemoveWishResponse response) {
                String message = response.getData().getUserMessage();

                // Follow tracking and the listener run only on success, but the server's user
                // message is toasted either way; errors and token expiry show nothing.
                if (response.getData().isSuccess()) {
                    FollowManager.getInstance().trackFollowStop();

                    // Only code 4 notifies, which matches the remove action.
                    if (wishListener != null && actionType == 4)
                        wishListener.onWishRemoved();
                }
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCachingBody(RemoveWishResponse response) {

            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ApiError error) {

            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String answer) {

            }
        });
    }

    /**
     * Loads full issue info for the book's issue code under its own loading dialog, then lets
     * FeatureItemActions show the mature-content step for the first issue returned. A book with an
     * empty code returns at once without showing the dialog.
     */
    public void openIssueReader(BookInfo book, ContentType type) {
        if (TextUtils.isEmpty(book.getCode()))
            return;
        final TimedMessageDialog dialog = new TimedMessageDialog(activity);
        dialog.show(true, activity.getString(R.string.loading));
        FeatureItemActions requester = FeatureItemActions.create(activity, type);
        final ContentType finalType = type;
        requester.loadMagazineIssueInfo(book.getIssueCode(), new AsyncJob.AsyncResultAction<MagazineIssueRequestResult>() {
            @Override
            public void onResult(MagazineIssueRequestResult requestResult) {
                // The dialog is hidden before the result is checked, so a null or empty response
                // just ends silently.
                dialog.hide();
                if (requestResult != null && !CollectionUtils.isEmpty(requestResult.getResult())) {
                    BookInfo issueResult = requestResult.getResult().get(0);
                    // A fresh FeatureItemActions for the same type handles the open step.
                    FeatureItemActions openReader = FeatureItemActions.create(activity, finalType);
                    openReader.showMatureContentDialog(issueResult);
                }
            }
        });
    }

    /**
     * Parses the last "/" segment as the numeric content id, so "x/y/57" gives 57; a non-numeric
     * segment makes Integer.parseInt throw NumberFormatException.
     */
    public void removeFromWishListByUrl(String code) {
        String[] array = code.split("/");
        int length = array.length;
        String itemCode = code.split("/")[length - 1];
        removeFromWishList(Integer.parseInt(itemCode));
    }

    /**
     * Sends code through ApiManager's loadWishListItems; the outcome arrives in wishListCallback,
     * which treats code 4 as a removal.
     */
    public void removeBookFromShelf(String code) {
        ApiManager.getInstance().getCurrentRequest().loadWishListItems(activity, wishListCallback, code);
    }

    /**
     * Same request and callback as addBookToLibrary.
     */
    public void addBookToShelf(String code) {
        ApiManager.getInstance().getCurrentRequest().loadWishListSummary(activity, wishListCallback, code);
    }

    /**
     * Mirror of removeFromWishList using addWish: on success only code 3 notifies onWishAdded, and
     * the server message is toasted whether or not the add succeeded.
     */
    public void addToWishList(int contentId) {
        String versionCode = UserSession2.getInstance().getSession().getSession().getToken().getAccessToken();
        final int userId = UserSession2.getInstance().getSession().getSession().getToken().getUserId();

        ApiClient.Instance.getInstance().getLibraryService().addWish(versionCode, 2, userId, StorageUtil.folderName, contentId, new callback.ApiCallback<ActionResult>() {
            @Override
            public void onComplete(ActionResult addWishResponse) {
                String message = addWishResponse.getData().getUserMessage();

                if (addWishResponse.getData().isSuccess()) {
                    FollowManager.getInstance().trackFollowStop();

                    if (wishListener != null && actionType == 3)
                        wishListener.onWishAdded();
                }
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCachingBody(ActionResult addWishResponse) {

            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ApiError error) {

            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String answer) {

            }
        });
    }

    /**
     * Updates menu from the library service's wish-list check rather than the shop API that
     * checkWishStatus uses; a null menu skips the request.
     */
    public void fetchPopupMenuItems(String code, PopupMenu menu) {
        if (menu == null)
            return;

        String versionCode = UserSession2.getInstance().getSession().getSession().getToken().getAccessToken();
        final int userId = UserSession2.getInstance().getSession().getSession().getToken().getUserId();

        ApiClient.Instance.getInstance().getLibraryService().checkWishList(versionCode, 2, userId, StorageUtil.folderName, code, new callback.ApiCallback<WishStatusResult>() {
            @Override
            public void onCachingBody(WishStatusResult response) {
                menu.update(response.getData().isWished());
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ApiError error) {

            }

            @Override
            public void onComplete(WishStatusResult response) {
                menu.update(response.getData().isWished());
            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String answer) {

            }
        });
    }

    /**
     * Same splitting as removeFromWishListByUrl; an audio id of 42 from handleAudioWidget becomes
     * "42", then 42 again.
     */
    public void addToWishListByUrl(String code) {
        String[] array = code.split("/");
        int length = array.length;
        String itemCode = code.split("/")[length - 1];
        addToWishList(Integer.parseInt(itemCode));
    }

    public void addBookToLibrary(String bookCode) {
        ApiManager.getInstance().getCurrentRequest().loadWishListSummary(activity, wishListCallback, bookCode);
    }

    /**
     * Uses loadWishListStatus rather than loadWishListSummary, and the result is handled by
     * wishListCallback.
     */
    public void addMagazineToLibrary(String magazine) {
        ApiManager.getInstance().getCurrentRequest().loadWishListStatus(activity, wishListCallback, magazine);
    }

    /**
     * Runs one of the four ShareHelper paths for codes 7 to 10 directly on a book the caller
     * already holds; other codes do nothing.
     */
    public void openByMode(BookInfo book) {
        if (actionType == 7) {
            openRental(book);
        } else if (actionType == 8) {
            openBookDetail(book);
        } else if (actionType == 9) {
            openIssueView(book);
        } else if (actionType == 10) {
            openPurchase(book);
        }
    }

    /**
     * Every branch except 0 reads the first entry without a check, so the result must be non-null
     * and non-empty. loadBookInfos ensures this, and loadBookInfosNoCheck leaves it to the caller.
     */
    private void handleBookResult(BookRequestResult result) {
        // Handle book request result with selected action
        if (actionType == 0) {
            openFirstBook(result);
        } else if (actionType == 3) {
            addBookToLibrary(result.getResult().get(0).getCode());
        } else if (actionType == 4) {
            removeBookFromShelf(result.getResult().get(0).getCode());
        } else if (actionType == 5) {
            showBookPrice(result);
        } else if (actionType == 7) {
            openRental(result.getResult().get(0));
        } else if (actionType == 8) {
            openBookDetail(result.getResult().get(0));
        } else if (actionType == 9) {
            openIssueView(result.getResult().get(0));
        } else if (actionType == 10) {
            openPurchase(result.getResult().get(0));
        } else if (actionType == 15) {
            openSubscription(result.getResult().get(0));
        } else if (actionType == 13) {
            showPurchaseDialog(result.getResult().get(0));
        }
    }

    /**
     * Marks the book as magazine type 1 and as coming from an action point, which changes the
     * caller's object, then opens it through IssueOpenDialog with its mature-content flag.
     */
    private void showPurchaseDialog(BookInfo book) {
        IssueOpenDialog dialog = new IssueOpenDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        book.setMagazineType(1);
        book.setIsFromActionPoint(true);
        dialog.openIssue(activity, book, book.isMatureContent());
    }

    private void showBookPrice(BookRequestResult result) {
        showPriceDialog(result.getResult().get(0));
    }

    /**
     * Fetches book details for bookCode and hands non-empty results to handleBookResult.
     */
    public void loadBookInfos(String bookCode) {
        // Codes 3 and 4 run without the loading dialog; every other code shows it with the loading
        // text.
        if (actionType == 3)
            ;
        else if (actionType == 4)
            ;
        else
            progressDialog.show(false, activity.getString(R.string.loading));

        NewObService.Companion.getInstance().getObShopAPI().requestBookInfos(bookCode, new callback.ApiCallback<BookRequestResult>() {
            @Override
            public void onCachingBody(BookRequestResult result) {
                progressDialog.hide();
                // A null or empty response only hides the dialog, so no action runs.
                if (result != null && !CollectionUtils.isEmpty(result.getResult()))
                    handleBookResult(result);
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ApiError error) {

            }

            @Override
            public void onComplete(BookRequestResult result) {
                progressDialog.hide();
                if (result != null && !CollectionUtils.isEmpty(result.getResult()))
                    handleBookResult(result);
            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String message) {

            }
        });
    }

    /**
     * Same as loadBookInfos, but every response goes straight to handleBookResult, so the response
     * must be non-null and, for every code except 0, hold at least one book.
     */
    public void loadBookInfosNoCheck(String bookCode) {
        if (actionType == 3)
            ;
        else if (actionType == 4)
            ;
        else
            progressDialog.show(false, activity.getString(R.string.loading));

        NewObService.Companion.getInstance().getObShopAPI().requestBookInfos(bookCode, new callback.ApiCallback<BookRequestResult>() {
            @Override
            public void onCachingBody(BookRequestResult result) {
                progressDialog.hide();
                handleBookResult(result);
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ApiError error) {

            }

            @Override
            public void onComplete(BookRequestResult result) {
                progressDialog.hide();
                handleBookResult(result);
            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String message) {

            }
        });
    }

    /**
     * First stage of the magazine flow: fetches the issues for magazineCode, stores them in
     * bookList and sets loading so the eventual dispatch goes to dispatchMagazineList.
     */
    public void loadMagazineIssue(String magazineCode) {
        loading = true;

        if (actionType == 3)
            ;
        else if (actionType == 4)
            ;
        else
            progressDialog.show(false, activity.getString(R.string.loading));

        NewObService.Companion.getInstance().getObShopAPI().requestMagazineIssueInfo(magazineCode, new callback.ApiCallback<MagazineIssueRequestResult>() {
            @Override
            public void onCachingBody(MagazineIssueRequestResult result) {
                bookList = result.getResult();
                // With no cached magazine, the second stage loads the magazine by the first
                // issue's head code and dispatches from there. With a cached magazine, or no
                // issues, the dialog is hidden and the dispatch happens now.
                if (magazineResult == null && result.getResult() != null && result.getResult().size() > 0) {
                    loadMagazineInfo(result.getResult().get(0).getHeadCode());
                } else {
                    progressDialog.hide();
                    // The first callback to get here clears loading and uses dispatchMagazineList;
                    // a later one goes to dispatchMagazineLatest.
                    if (loading) {
                        loading = false;
                        dispatchMagazineList(magazineResult);
                    } else
                        dispatchMagazineLatest(magazineResult);
                }
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ApiError error) {

            }

            @Override
            public void onComplete(MagazineIssueRequestResult result) {
                bookList = result.getResult();
                if (magazineResult == null && result.getResult() != null && result.getResult().size() > 0) {
                    loadMagazineInfo(result.getResult().get(0).getHeadCode());
                } else {
                    progressDialog.hide();
                    if (loading) {
                        loading = false;
                        dispatchMagazineList(magazineResult);
                    } else
                        dispatchMagazineLatest(magazineResult);
                }
            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String s) {

            }
        });
    }

    /**
     * Second stage, also callable directly: fetches the magazine and dispatches. When it is called
     * alone, loading is unset, so the latest-issue dispatcher runs and bookList is not needed.
     */
    public void loadMagazineInfo(String magazine) {
        magazineCode = magazine;

        if (actionType == 3)
            ;
        else if (actionType == 4)
            ;
        else
            progressDialog.show(false, activity.getString(R.string.loading));

        NewObService.Companion.getInstance().getObShopAPI().requestMagazineInfo(magazine, new callback.ApiCallback<MagazineRequestResult>() {
            @Override
            public void onCachingBody(MagazineRequestResult result) {
                progressDialog.hide();

                // A set flag means loadMagazineIssue started this, so bookList holds the issues
                // and the list dispatcher runs only once.
                if (loading) {
                    loading = false;
                    dispatchMagazineList(result);
                } else
                    dispatchMagazineLatest(result);
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ApiError error) {

            }

            @Override
            public void onComplete(MagazineRequestResult result) {
                progressDialog.hide();

                if (loading) {
                    loading = false;
                    dispatchMagazineList(result);
                } else
                    dispatchMagazineLatest(result);
            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String s) {

            }
        });
    }

    /**
     * Fetches audio widget detail by id and runs the configured action on it, hiding the shared
     * dialog when a result arrives.
     */
    public void loadAudioWidget(String id) {
        NewObService.Companion.getInstance().getObAudioAPI().requestAudioWidgetDetail(id, new callback.ApiCallback<AudioResponse>() {
            @Override
            public void onCachingBody(AudioResponse response) {
                progressDialog.hide();
                handleAudioWidget(response);
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ApiError error) {

            }

            @Override
            public void onComplete(AudioResponse response) {
                progressDialog.hide();
                handleAudioWidget(response);
            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String s) {

            }
        });
    }

    /**
     * Audio mapping: codes 3 and 4 change the wish list by audio id; codes 7, 8, 9, 10 and 15
     * share through Facebook, Twitter, a plain text share, a generic share and LINE; other codes
     * do nothing.
     */
    private void handleAudioWidget(AudioResponse response) {
        if (actionType == 3) {
            // The id becomes a string only so the ByUrl helper can split it and parse it back.
            addToWishListByUrl(response.getData().getAudioId() + "");
        } else if (actionType == 4) {
            removeFromWishListByUrl(response.getData().getAudioId() + "");
        } else if (actionType == 7) {
            shareToFacebook(response.getData());
        } else if (actionType == 8) {
            shareViaTwitter(response.getData());
        } else if (actionType == 9) {
            shareText(response.getData());
        } else if (actionType == 10) {
            shareOther(response.getData());
        } else if (actionType == 15) {
            shareViaLine(response.getData());
        }
    }

    /**
     * Shows a private loading dialog, fetches share info for the audio id and passes the response
     * to callback; only onComplete hides the dialog and calls back.
     */
    private void loadAudioDetail(final AudioBookInfo2 audioInfo, final AudioLoadCallback callback) {
        final TimedMessageDialog progressDialog = new TimedMessageDialog(activity);
        progressDialog.show(false, "Loading Please wait...");
        String code = audioInfo.getAudioId() + "";

        ApiClient.Instance.getInstance().getShareService().getShareInfo(code, StorageUtil.folderName, new callback.ApiCallback<ShareInfoResponse>() {
            @Override
            public void onCachingBody(ShareInfoResponse shareInfoResponse) {

            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ApiError apiError) {

            }

            @Override
            public void onComplete(ShareInfoResponse shareInfoResponse) {
                progressDialog.hide();
                callback.onAudioLoaded(shareInfoResponse);
            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String s) {

            }
        });
    }

    /**
     * Fetches share info and starts a plain-text ACTION_SEND with the title and link, with no
     * chooser and no target package.
     */
    private void shareText(AudioBookInfo2 data) {
        String shareCode = data.getAudioId() + "";

        ApiClient.Instance.getInstance().getShareService().getShareInfo(shareCode, StorageUtil.folderName, new callback.ApiCallback<ShareInfoResponse>() {
            @Override
            public void onCachingBody(ShareInfoResponse response) {

            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ApiError error) {

            }

            @Override
            public void onComplete(ShareInfoResponse response) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                shareIntent.putExtra(Intent.EXTRA_TITLE, response.getData().getTitle());
                shareIntent.putExtra(Intent.EXTRA_TEXT, response.getData().getLinkUrl());

                activity.startActivity(shareIntent);
            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String s) {

            }
        });
    }

    /**
     * Builds the same intent as shareText.
     */
    private void shareOther(AudioBookInfo2 data) {
        String shareCode = data.getAudioId() + "";

        ApiClient.Instance.getInstance().getShareService().getShareInfo(shareCode, StorageUtil.folderName, new callback.ApiCallback<ShareInfoResponse>() {
            @Override
            public void onCachingBody(ShareInfoResponse response) {

            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ApiError error) {

            }

            @Override
            public void onComplete(ShareInfoResponse response) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                shareIntent.putExtra(Intent.EXTRA_TITLE, response.getData().getTitle());
                shareIntent.putExtra(Intent.EXTRA_TEXT, response.getData().getLinkUrl());

                activity.startActivity(shareIntent);
            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String s) {

            }
        });
    }

    /**
     * Targets the Facebook app's package with the share link. If that app is missing,
     * startActivity throws ActivityNotFoundException and the link is opened in the web sharer
     * instead, appended without URL encoding.
     */
    public void shareToFacebook(AudioBookInfo2 data) {
        String code = data.getAudioId() + "";

        ApiClient.Instance.getInstance().getShareService().getShareInfo(code, StorageUtil.folderName, new callback.ApiCallback<ShareInfoResponse>() {
            @Override
            public void onCachingBody(ShareInfoResponse shareInfoResponse) {

            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ApiError apiError) {

            }

            @Override
            public void onComplete(ShareInfoResponse shareInfoResponse) {
                String text = shareInfoResponse.getData().getLinkUrl();

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, text);
                intent.setType("text/plain");
                intent.setPackage("com.facebook.katana");

                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/sharer.php?u=" + text));
                    activity.startActivity(webIntent);
                }
            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String s) {

            }
        });
    }

    /**
     * Targets the LINE app with the title and link; if the app is not installed, the store page
     * for its package opens instead.
     */
    private void shareViaLine(AudioBookInfo2 data) {
        String code = data.getAudioId() + "";

        ApiClient.Instance.getInstance().getShareService().getShareInfo(code, StorageUtil.folderName, new callback.ApiCallback<ShareInfoResponse>() {
            @Override
            public void onCachingBody(ShareInfoResponse shareInfoResponse) {

            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ApiError apiError) {

            }

            @Override
            public void onComplete(ShareInfoResponse shareInfoResponse) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                String urlToShare = shareInfoResponse.getData().getLinkUrl();

                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TITLE, shareInfoResponse.getData().getTitle());
                shareIntent.putExtra(Intent.EXTRA_TEXT, urlToShare);
                shareIntent.setPackage("jp.naver.line.android");

                try {
                    activity.startActivity(shareIntent);
                } catch (ActivityNotFoundException ex) {
                    openPlayStore(activity, "jp.naver.line.android");
                }
            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String s) {

            }
        });
    }

    /**
     * Tries the market: scheme first and falls back to the web store page when no app handles it;
     * a failure of the fallback is not caught.
     */
    public static void openPlayStore(Context context, String packName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packName)));
        }
    }

    /**
     * Uses the share link as both title and text, aimed at the Twitter app, with a web fallback
     * when the app is missing.
     */
    private void shareViaTwitter(AudioBookInfo2 data) {
        String code = data.getAudioId() + "";

        ApiClient.Instance.getInstance().getShareService().getShareInfo(code, StorageUtil.folderName, new callback.ApiCallback<ShareInfoResponse>() {
            @Override
            public void onCachingBody(ShareInfoResponse shareInfoResponse) {

            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ApiError apiError) {

            }

            @Override
            public void onComplete(ShareInfoResponse shareInfoResponse) {
                String text = "" + shareInfoResponse.getData().getLinkUrl();
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TITLE, text);
                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                sendIntent.setType("text/plain");
                sendIntent.setPackage("com.twitter.android");

                try {
                    activity.startActivity(sendIntent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Intent webIntent = null;
                    try {
                        // The fallback encodes the text as UTF-8 for the query string, so a space
                        // becomes "+" and "/" becomes "%2F".
                        webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + URLEncoder.encode(text, "UTF-8") + "" + URLEncoder.encode(String.valueOf(text), "UTF-8")));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    activity.startActivity(webIntent);
                }
            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String s) {

            }
        });
    }

    /**
     * Receives the share info once the request in loadAudioDetail completes.
     */
    public interface AudioLoadCallback {
        void onAudioLoaded(ShareInfoResponse response);
    }
}
