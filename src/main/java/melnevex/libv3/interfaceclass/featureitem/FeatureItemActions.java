/*
 * Carries out the user actions behind a feature item shown in a FragmentActivity: opening purchase
 * and sample dialogs, changing and querying wish-list state, and loading book, magazine and issue
 * details from the shop API. Instances come from create, which fixes the activity and the
 * ContentType that later calls use. The content type decides which wish-list request runs, which
 * wish-result field feeds the popup menu, and which magazine type an opened sample gets. The
 * network loaders pass results to an AsyncJob callback and report errors as a null result plus an
 * optional toast.
 */
package melnevex.libv3.interfaceclass.featureitem;

import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.arasthel.asyncjob.AsyncJob;

import java.text.SimpleDateFormat;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import org.jetbrains.annotations.NotNull;
import config.AppConfig;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.v3.data.MagazineIssueInfo;
import melnevex.lib.data.UserWishListInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.service.ApiManager;
import melnevex.lib.service.UserDataStore;
import melnevex.lib.ui.custom.popupmenu.PopupMenu;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.lib.v3.utils.ApplicationSettings;
import melnevex.libv3.R;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.BookRequestResult;
import melnevex.libv3.service.shop.MagazineIssueRequestResult;
import melnevex.libv3.service.shop.MagazineRequestResult;
import melnevex.libv3.service.shop.ObIsUerWishRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.test.LibraryDownloadManager;
import melnevex.libv3.ui.base.dialog.BookPurchaseDialog;
import melnevex.libv3.ui.base.dialog.IssueOpenDialog;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.utilities.ContentActionHandler;

public class FeatureItemActions {
    /**
     * Replaced by the application's current activity in showSampleDialog when it is null or
     * finishing, so later calls on this instance use that activity.
     */
    private FragmentActivity activity;
    /**
     * Fixed at creation. It selects the wish-result field in loadWishState, the purchase dialog's
     * type and the sample's magazine type.
     */
    private ContentType contentType;

    private FeatureItemActions(FragmentActivity activity, ContentType contentType) {
        this.activity = activity;
        this.contentType = contentType;
    }

    /**
     * Builds a sample MagazineIssueInfo from BookInfo fields. The magazine type is set to 1 here,
     * but showSampleDialog overwrites it from contentType before opening the issue (1 for BOOK, 0
     * otherwise).
     */
    private MagazineIssueInfo toMagazineIssueInfo(final BookInfo info) {
        MagazineIssueInfo magazineIssueInfo = new MagazineIssueInfo();
        magazineIssueInfo.setCoverUrl(info.getCoverUrl());
        magazineIssueInfo.setAuthor(info.getAuthor());
        magazineIssueInfo.setMagazineIssueCode(info.getCode());
        magazineIssueInfo.setMagazineName(info.getMagazineName());
        magazineIssueInfo.setMagazineType(1);
        magazineIssueInfo.setIssueName(info.getIssueName());
        magazineIssueInfo.setHeadCode(info.getHeadCode());
        magazineIssueInfo.setIsEpubFormat(info.isEpubFormat());
        magazineIssueInfo.setSample(true);
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        // parsing the empty string fails, so the issue date stays unset
        try {
            magazineIssueInfo.setIssueDate(formatter.parse(""));
        } catch (Exception e) {
        }
        return magazineIssueInfo;
    }

    /**
     * Sends a tracking event with the label Book. Any exception is swallowed, including a
     * ClassCastException when the activity is not an ObAppCompatActivity, so tracking never stops
     * the calling action.
     */
    private void trackBookEvent(final String bookSeries, final String bookTitle, final String headline, final String bookCode) {
        try {
            ObAppCompatActivity trackedActivity = (ObAppCompatActivity) this.activity;
            trackedActivity.getTracker().trackEvent(bookSeries, bookTitle, headline, "Book", bookCode);
        } catch (Exception ignore) {
        }
    }

    /**
     * Adds audioId to the wish list through a ContentActionHandler built for audio content, then
     * attaches callback to that handler after the request is issued.
     */
    public void showAudioDownload(int audioId, final ContentActionHandler.WishListCallback callback) {
        final ContentActionHandler contentActionHandler = new ContentActionHandler(activity, ContentType.AUDIO.getIntValue(), 3);

        //Add audio to wish list
        contentActionHandler.addToWishList(audioId);
        contentActionHandler.setWishListener(callback);
    }

    /**
     * Opens BookPurchaseDialog for the book. Non-mature content opens it at once. Mature content
     * with the content-warning setting on opens it only from the mobile-data confirmation's result
     * callback, which does not look at the Boolean it receives.
     */
    public void showMatureContentDialog(final BookInfo info) {
        if (info.isMatureContent()) {
            if (ApplicationSettings.isShowContentWarning(activity)) {
                DialogHelper.getInstance().confirmMobileData(activity, new AsyncJob.AsyncResultAction<Boolean>() {
                    @Override
                    public void onResult(Boolean data) {
                        BookPurchaseDialog bookPurchaseDialog = new BookPurchaseDialog(activity, info, activity.getSupportFragmentManager(), contentType.getIntValue());
                        bookPurchaseDialog.show(activity.getSupportFragmentManager(), "");
                    }
                });
            }
        } else {
            BookPurchaseDialog bookPurchaseDialog = new BookPurchaseDialog(activity, info, activity.getSupportFragmentManager(), contentType.getIntValue());
            bookPurchaseDialog.show(activity.getSupportFragmentManager(), "");
        }
    }

    /**
     * Saves a sample issue and, when that succeeds, asks the user to open it; when saving returns
     * false, a long toast is shown instead. Example: with isMarker true, the dialog shows the
     * marker button text and confirming switches to the library tab; with isMarker false, it shows
     * the read button and confirming opens the issue directly.
     */
    public void showSampleDialog(final MagazineIssueInfo info, final boolean isMarker, final boolean isMatureContent) {
        final android.content.res.Resources r = AppConfig.getInstance().getContext().getResources();
        // With the sample_switch_tab flag set, the library tab opens before the dialog appears.
        if (r.getBoolean(R.bool.sample_switch_tab)) {
            SettingHolder.getInstance().getTabHost().openPage(r.getString(R.string.tab_all_library), "");
        }
        final Resources resources = AppConfig.getInstance().getContext().getResources();

        // Event fields map to magazine name, issue name, head code and issue code, in that order.
        trackBookEvent(info.getMagazineName(), info.getIssueName(), info.getHeadCode(), info.getIssueCode());
        final String buttonText = isMarker ? resources.getString(R.string.sample_dialog_marker_button) : resources.getString(R.string.sample_dialog_read_button);
        // The dialog is shown only when saveSampleIssue reports success.
        if (LibraryDownloadManager.saveSampleIssue(AppConfig.getInstance().getContext(), info)) {
            DialogHelper.showAlertDialog(activity, false, resources.getString(R.string.sample_dialog_title), info.getMagazineName() + "" + resources.getString(R.string.sample_dialog_message), buttonText, resources.getString(R.string.sample_dialog_cancel_button), true, true, new DialogHelper.OnPositiveListener() {
                @Override
                public void onClick() {
                    if (isMarker) {
                        SettingHolder.getInstance().getTabHost().openPage(resources.getString(R.string.tab_all_library), "");
                    } else {
                        final IssueOpenDialog issueOpenDialog = new IssueOpenDialog(activity);
                        issueOpenDialog.setCanceledOnTouchOutside(false);
                        // Overrides the type set in toMagazineIssueInfo, so a sample reached
                        // through showSample opens as type 0 unless contentType is BOOK.
                        if (contentType == ContentType.BOOK) {
                            info.setMagazineType(1);
                        } else
                            info.setMagazineType(0);
                        // The dialog can be confirmed after the activity has gone. Falling back to
                        // AppConfig's activity avoids passing a null or finishing one to
                        // openIssue, and the field keeps the replacement.
                        if (activity == null || activity.isFinishing()) {
                            activity = AppConfig.getInstance().getActivity();
                        }
                        issueOpenDialog.openIssue(activity, info, isMatureContent);
                    }
                }
            }, null);
        } else
            DialogUtils.showToast(activity, "Get sample not available for this book", Toast.LENGTH_LONG);

    }

    public void showAudioPlaylist(int audioId, final ContentActionHandler.WishListCallback callback) {
        final ContentActionHandler contentActionHandler = new ContentActionHandler(activity, ContentType.AUDIO.getIntValue(), 4);

        contentActionHandler.removeFromWishList(audioId);
        contentActionHandler.setWishListener(callback);
    }

    /**
     * Dispatches by content type: magazines and newspapers go to loadWishListCodes, while books,
     * novels and cartoons go to loadWishListItems. code identifies the item, and resultCallback
     * receives the outcome.
     */
    public void addToWishList(String code, ContentType contentType, UserDataStore.ResultCallback<UserWishListInfo> resultCallback) {
        if ((contentType == ContentType.MAGAZINE) || (contentType == ContentType.NEWSPAPER)) {
            ApiManager.getInstance().getCurrentRequest().loadWishListCodes(activity, resultCallback, code);
        } else if ((contentType == ContentType.BOOK) || (contentType == ContentType.NOVEL) || (contentType == ContentType.CARTOON)) {
            ApiManager.getInstance().getCurrentRequest().loadWishListItems(activity, resultCallback, code);
        } else if (contentType == ContentType.AUDIO) {

        }
    }

    /**
     * Uses the same dispatch as addToWishList, but through loadWishListStatus for magazines and
     * newspapers and loadWishListSummary for books, novels and cartoons.
     */
    public void removeFromWishList(String code, ContentType contentType, UserDataStore.ResultCallback<UserWishListInfo> resultCallback) {
        if ((contentType == ContentType.MAGAZINE) || (contentType == ContentType.NEWSPAPER)) {
            ApiManager.getInstance().getCurrentRequest().loadWishListStatus(activity, resultCallback, code);
        } else if ((contentType == ContentType.BOOK) || (contentType == ContentType.NOVEL) || (contentType == ContentType.CARTOON)) {
            ApiManager.getInstance().getCurrentRequest().loadWishListSummary(activity, resultCallback, code);
        } else if (contentType == ContentType.AUDIO) {

        }
    }

    /**
     * The only way to get an instance, since the constructor is private. activity and contentType
     * stay fixed for the life of the object, apart from the activity fallback in showSampleDialog.
     */
    public static FeatureItemActions create(final FragmentActivity activity, final ContentType contentType) {
        return new FeatureItemActions(activity, contentType);
    }

    /**
     * Requests book info by code. callback is invoked from both onCachingBody and onComplete, so a
     * caller can see a cached result followed by the final one. On error it gets null, and a toast
     * shows any non-empty message. Token expiry calls nothing, so the callback stays silent in
     * that case.
     */
    public void loadBookInfo(String code, final AsyncJob.AsyncResultAction<BookRequestResult> callback) {
        NewObService.Companion.getInstance().getObShopAPI().requestBookInfos(code, new ApiCallback<BookRequestResult>() {
            @Override
            public void onCachingBody(BookRequestResult result) {
                callback.onResult(result);
            }

            @Override
            public void onComplete(BookRequestResult result) {
                callback.onResult(result);
            }

            @Override
            public void onError(@NotNull ApiError error) {
                callback.onResult(null);
                if (!TextUtils.isEmpty(error.getErrorMessage())) {
                    Toast.makeText(activity, error.getErrorMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onTokenExpired(@NotNull String s) {

            }
        });
    }

    /**
     * Same flow as loadBookInfo, for a magazine issue: cached and final results both go to
     * callback, and errors yield null plus an optional toast.
     */
    public void loadMagazineIssueInfo(String code, final AsyncJob.AsyncResultAction<MagazineIssueRequestResult> callback) {
        NewObService.Companion.getInstance().getObShopAPI().requestMagazineIssueInfo(code, new ApiCallback<MagazineIssueRequestResult>() {
            @Override
            public void onCachingBody(MagazineIssueRequestResult result) {
                callback.onResult(result);
            }

            @Override
            public void onComplete(MagazineIssueRequestResult result) {
                callback.onResult(result);
            }

            @Override
            public void onError(@NotNull ApiError error) {
                callback.onResult(null);
                if (!TextUtils.isEmpty(error.getErrorMessage())) {
                    Toast.makeText(activity, error.getErrorMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onTokenExpired(@NotNull String s) {

            }
        });
    }

    /**
     * Same flow as loadBookInfo, for magazine details.
     */
    public void loadMagazineInfo(String code, final AsyncJob.AsyncResultAction<MagazineRequestResult> callback) {
        NewObService.Companion.getInstance().getObShopAPI().requestMagazineInfo(code, new ApiCallback<MagazineRequestResult>() {
            @Override
            public void onCachingBody(MagazineRequestResult result) {
                callback.onResult(result);
            }

            @Override
            public void onComplete(MagazineRequestResult result) {
                callback.onResult(result);
            }

            @Override
            public void onError(@NotNull ApiError error) {
                callback.onResult(null);
                if (!TextUtils.isEmpty(error.getErrorMessage())) {
                    Toast.makeText(activity, error.getErrorMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onTokenExpired(@NotNull String s) {

            }
        });
    }

    /**
     * Converts the book to a sample issue and carries its marker and mature-content flags into
     * showSampleDialog.
     */
    public void showSample(BookInfo info) {
        showSampleDialog(toMagazineIssueInfo(info), info.isMarker(), info.isMatureContent());
    }

    /**
     * Fetches whether code is on the user's wish list for this instance's content type and feeds
     * the result to popupMenu, from both cached and final responses. A null menu skips the
     * request, and errors leave the menu as it was.
     */
    public void loadWishState(String code, final PopupMenu popupMenu) {
        if (popupMenu == null) return;

        NewObService.Companion.getInstance().getObShopAPI().requestGetIsUserWishInfo(contentType.getIntValue(), code, new ApiCallback<ObIsUerWishRequestResult>() {
            @Override
            public void onCachingBody(ObIsUerWishRequestResult result) {
                // Magazines and newspapers read getResultMagazine; every other type reads
                // getResultBook.
                if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
                    popupMenu.update(result.getResultMagazine());
                } else {
                    popupMenu.update(result.getResultBook());
                }
            }

            @Override
            public void onComplete(ObIsUerWishRequestResult result) {
                if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
                    popupMenu.update(result.getResultMagazine());
                } else {
                    popupMenu.update(result.getResultBook());
                }
            }

            @Override
            public void onError(@NotNull ApiError error) {
            }

            @Override
            public void onTokenExpired(@NotNull String s) {

            }
        });
    }
}
