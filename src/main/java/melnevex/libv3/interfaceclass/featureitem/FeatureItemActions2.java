/*
 * Turns user actions on feature items (share, read, download, wishlist, widget taps, popup menus)
 * into navigation, dialogs and service calls. FeatureItemActions2.builder returns a
 * FeatureItemHandler, the FeatureItemListener implementation that does the work against the
 * FragmentActivity it was given. Most handlers choose a path from the item's ContentType and link
 * URL. Magazines without an issue code, and all newspapers, first resolve their latest issue code
 * through fetchLatestIssueCode. Wishlist and library work goes to a FeatureItemActions created per
 * call, and the results come back through two shared callbacks whose toast text depends on the
 * wishlistAdding flag, set just before each request.
 */
package melnevex.libv3.interfaceclass.featureitem;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.arasthel.asyncjob.AsyncJob;
import com.google.android.gms.common.util.CollectionUtils;

import config.AppConfig;
import wishstatus.WishStatusResult;
import app.feed.model.AudioBookInfo;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import org.jetbrains.annotations.NotNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import melnevex.lib.data.UserWishListInfo;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.service.ApiManager;
import melnevex.lib.service.ServiceResult;
import melnevex.lib.service.UserDataStore;
import melnevex.lib.ui.custom.popupmenu.PopupMenu;
import melnevex.lib.ui.listener.PurchaseResultListener;
import melnevex.lib.v3.audio.AudioBookManager;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.reader.BuffetLauncher;
import melnevex.libv3.buffet.utils.ServerUrls;
import melnevex.libv3.older.PurchaseFlow;
import melnevex.libv3.service.account.FollowManager;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.MagazineIssueRequestResult;
import melnevex.libv3.service.shop.MagazineRequestResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.skillane.model.DetailSkillLaneRequestResultServiceV4;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.test.LibraryDownloadManager;
import melnevex.libv3.ui.base.dialog.IssueOpenDialog;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.feature.FeatureItem;
import melnevex.libv3.ui.v4.viewpricedialog.ViewPriceManager;
import melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo.FeaturePriceDialogInfo;
import melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo.SkillLanePriceDialogInfo;
import melnevex.libv3.utilities.ContentActionHandler;
import melnevex.libv3.utilities.ContentLinkUtils;
import melnevex.libv3.utilities.DeepLinkHandler;
import melnevex.libv3.utilities.DeepLinkRouter;
import melnevex.libv3.utilities.LibraryUtils;
import melnevex.libv3.utilities.ShareHelper;

/**
 * Outer holder for the action constants, the marker annotation and the builder entry point;
 * callers get their listener from builder(), not from this class's private constructor.
 */
public class FeatureItemActions2 {
    public static final int ACTION_PRIMARY = 1;
    public static final int ACTION_SECONDARY = 2;

    private Activity activity;

    private FeatureItem feature;

    /**
     * Copies only the activity out of the handler, so the feature field stays null.
     */
    private FeatureItemActions2(FeatureItemHandler builder) {
        activity = builder.activity;
    }

    /**
     * Returns a new handler bound to the given activity on each call, so handlers never share
     * wishlist state.
     */
    public static FeatureItemHandler builder(FragmentActivity activity) {
        return new FeatureItemHandler(activity);
    }

    /**
     * SOURCE retention means the compiler discards this annotation, so it is not visible at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FeatureItemMarker {
    }

    /**
     * Listener that carries out every feature-item action for one FragmentActivity; all toasts,
     * dialogs and presenters it creates use that activity.
     */
    public static class FeatureItemHandler implements FeatureItemListener {
        private FragmentActivity activity;

        /**
         * Shared result handler for addToWishList and removeFromWishList requests. On success it
         * stops follow tracking before showing the toast, and a failed service result always gets
         * the generic connection message.
         */
        private UserDataStore.ResultCallback<UserWishListInfo> wishlistCallback =
                new UserDataStore.ResultCallback<UserWishListInfo>() {
                    @Override
                    public void onResult(ServiceResult<UserWishListInfo> result) {
                        if (result.isSuccess()) {
                            FollowManager.getInstance().trackFollowStop();
                            // Only the toast prefix depends on wishlistAdding, so the flag must be
                            // set before the request is sent; the last assignment wins if requests
                            // overlap.
                            String action = wishlistAdding ? "Add Wishlist " : "Remove Wishlist ";
                            // A server message of exactly "Success" becomes "<prefix>Success"; any
                            // other message is shown verbatim.
                            if (result.getData().getMessage().equals("Success")) {
                                Toast.makeText(activity, action + "Success", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, result.getData().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(activity, "Connect to service not success.", Toast.LENGTH_SHORT).show();
                        }
                    }
                };

        /**
         * Used by the audio paths in onClose and onPageChanged; unlike wishlistCallback, it shows
         * fixed texts and never reads wishlistAdding.
         */
        private ContentActionHandler.WishListCallback libraryCallback = new ContentActionHandler.WishListCallback() {
            @Override
            public void onWishRemoved() {
                Toast.makeText(activity, "Remove Wishlist Success", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onWishAdded() {
                Toast.makeText(activity, "Add Wishlist Success", Toast.LENGTH_SHORT).show();
            }
        };
        private boolean wishlistAdding;
        private UserSession2 service;

        private FeatureItemHandler(FragmentActivity activity) {
            this.activity = activity;
        }

        /**
         * Builds an in-app shop deep link from the content type's localized path segment. For
         * example, a BOOK with issue code "123" gives appKey + "://shop/" + bookPath +
         * "/issue?id=123". NEWSPAPER reuses the magazine path.
         */
        private String buildIssueUrl(ContentType contentType, String issueCode) {
            String type = "";
            if (contentType == ContentType.BOOK) {
                type = AppConfig.getInstance().getContext().getString(AppResources.StringIds.shopPathBook);
            } else if (contentType == ContentType.MAGAZINE) {
                type = AppConfig.getInstance().getContext().getString(AppResources.StringIds.shopPathMagazine);
            } else if (contentType == ContentType.NEWSPAPER) {
                type = AppConfig.getInstance().getContext().getString(AppResources.StringIds.shopPathMagazine);
            } else if (contentType == ContentType.DISNEYBOOK) {
                type = AppConfig.getInstance().getContext().getString(AppResources.StringIds.shopPathDisneyBook);
            }

            // Any type other than the four listed, including NONE, leaves type empty, and the
            // empty return tells onWidgetClick to do nothing.
            if (contentType == ContentType.NONE || type.isEmpty()) {
                return "";
            }

            return StorageUtil.appKey + "://" + "shop" + "/" + type + "/issue?id=" + issueCode;
        }

        // SkillLane and article items, as well as shop service links, go through the service link flow
        private boolean isServiceUrl(ContentType contentType, String linkUrl) {
            // The empty check comes first, so a SKILLLANE or ARTICLE item with no link URL is not
            // treated as a service URL.
            if (TextUtils.isEmpty(linkUrl)) {
                return false;
            }
            return contentType == ContentType.SKILLLANE || linkUrl.contains("catalog-dev.example") || linkUrl.contains("catalog-api.example") || contentType == ContentType.ARTICLE;
        }

        private boolean isNavigateUrl(String linkUrl) {
            if (TextUtils.isEmpty(linkUrl)) {
                return false;
            }

            Uri uri = Uri.parse(linkUrl);
            if (uri == null) {
                return false;
            }

            String address = uri.getHost();
            if (address == null || TextUtils.isEmpty(address)) {
                return false;
            }

            if (!TextUtils.equals(address, "navigate")) {
                return false;
            }

            return true;
        }

        /**
         * Builds a sample library entry from the feature alone, without a database lookup. The
         * buffet and à-la-carte flags are looked up by issue code, and support is fixed to PDF
         * only at permission level 3.
         */
        private UserLibraryInfo toUserLibraryInfo(FeatureItem feature) {
            UserLibraryInfo userLibraryInfo = new UserLibraryInfo();
            userLibraryInfo.setIsBuffet(LibraryDownloadManager.isBuffetIssue(feature.getIssueCode()));
            userLibraryInfo.setIsALaCarte(LibraryDownloadManager.containsLibraryCode(feature.getIssueCode()));
            userLibraryInfo.setMagazineName(feature.getTitle());
            userLibraryInfo.setIssueCode(feature.getIssueCode());
            userLibraryInfo.setMagazineCode(feature.getHeadCode());
            userLibraryInfo.setCoverUrl(feature.getImageUrl());
            userLibraryInfo.setAuthor(feature.getTitle());
            userLibraryInfo.setMagazineName(feature.getTitle());
            userLibraryInfo.setPermissionLevel(3);
            // The item type name comes from the content type's integer through toItemTypeName, so
            // unmapped values become "Magazine".
            userLibraryInfo.setItemType(toItemTypeName(feature.getContentType().getIntValue()));
            userLibraryInfo.setSupportPdf(true);
            userLibraryInfo.setSupportEpub(false);
            userLibraryInfo.setSupportIxvavel(false);
            userLibraryInfo.setSample(true);
            // The type predicates are checked in order and the first match picks the code (book 1,
            // magazine 0, newspaper 2, audio 3, Disney 5, SkillLane 8). If none match, the code
            // falls back to 1, the same as a book.
            int magazineType = userLibraryInfo.isBookType() ? 1 : userLibraryInfo.isMagazineType() ? 0 : userLibraryInfo.isNewsPaperType() ? 2 : userLibraryInfo.isAudioType() ? 3 : userLibraryInfo.isDisney() ? 5 : userLibraryInfo.isSkilllane() ? 8 : 1;
            userLibraryInfo.setMagazineIssueType(magazineType);
            return userLibraryInfo;
        }

        /**
         * Opens the reader on the sample entry built by toUserLibraryInfo.
         */
        private void openBuffetReader(FeatureItem feature) {
            BuffetLauncher buffetReader = new BuffetLauncher();
            buffetReader.startReader(activity, toUserLibraryInfo(feature));
        }

        /**
         * Looks up the magazine by head code and passes the latest issue code to callback, or ""
         * when the result is null, has no entries, or the first entry has no latest issue. Callers
         * treat "" as nothing to do.
         */
        private void fetchLatestIssueCode(final FeatureItem feature,
                                          final boolean showLoading,
                                          final AsyncJob.AsyncResultAction<String> callback) {
            final TimedMessageDialog dialog = new TimedMessageDialog(activity);
            if (showLoading) {
                dialog.show(true, activity.getString(AppResources.StringIds.loading));
            }

            getPresenter(feature).loadMagazineInfo(feature.getHeadCode(), new AsyncJob.AsyncResultAction<MagazineRequestResult>() {
                @Override
                public void onResult(MagazineRequestResult result) {
                    // The dialog is hidden only if this call showed it, because the popup-menu
                    // path passes showLoading false.
                    if (dialog.isShowing() && showLoading) {
                        dialog.hide();
                    }

                    if (result == null || CollectionUtils.isEmpty(result.getResult()) ||
                            result.getResult().get(0).getLatestIssueInfo() == null) {
                        callback.onResult("");
                        return;
                    }

                    String magazineIssueCode = result.getResult().get(0).getLatestIssueInfo()
                            .getIssueCode();
                    callback.onResult(magazineIssueCode);
                }
            });
        }

        /**
         * Loads the issue by issue code and shows the mature-content dialog for the first result.
         * It returns silently when the head code is empty, even though only the issue code is used
         * for the lookup.
         */
        public void loadIssueDetail(final FeatureItem feature, final ContentType mContentType) {
            if (TextUtils.isEmpty(feature.getHeadCode())) {
                return;
            }

            final TimedMessageDialog dialog = new TimedMessageDialog(activity);
            dialog.show(true, activity.getString(AppResources.StringIds.loading));
            FeatureItemActions.create(activity, mContentType).loadMagazineIssueInfo(feature.getIssueCode(), new AsyncJob.AsyncResultAction<MagazineIssueRequestResult>() {
                @Override
                public void onResult(MagazineIssueRequestResult result) {
                    // Hides before the result checks so the loading dialog also closes on a null
                    // or empty response.
                    dialog.hide();
                    if (result == null || CollectionUtils.isEmpty(result.getResult())) {
                        return;
                    }

                    BookInfo magazineIssueInfo = result.getResult().get(0);
                    FeatureItemActions.create(activity, mContentType).showMatureContentDialog(magazineIssueInfo);
                }
            });
        }

        /**
         * Shows the adding dialog, then starts the purchase flow only for a registered session.
         * The listener reports the outcome by toast: onOpen means added and onClose means it
         * failed.
         */
        public void addToLibrary(String issueCode) {
            final TimedMessageDialog timedMessageDialog = new TimedMessageDialog(activity);
            timedMessageDialog.show(false, activity.getString(AppResources.StringIds.addingToLibrary));

            if (UserSession2.getInstance().getSession().isRegistered()) {
                PurchaseFlow flow = new PurchaseFlow(activity);
                flow.addToLibrary(issueCode, new PurchaseResultListener() {
                    @Override
                    public void onClose() {
                        Toast.makeText(activity, "Fail to add library", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onOpen() {
                        Toast.makeText(activity, "Added to your library", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }


        @Override
        public void onShare(FeatureItem feature, String coverUrl) {
            if (isServiceUrl(feature.getContentType(), feature.getLinkUrl())) {
                DeepLinkRouter.routeWithOptionalLogin(activity, 802, feature.getLinkUrl(), coverUrl, feature.getContentType().getIntValue(), false);
            } else {
                String urlChecked = feature.getLinkUrl();
                if (!isNavigateUrl(feature.getLinkUrl())) {
                    urlChecked = "readerapp.readerapp://widget/magazine/list?id=" + feature.getIssueCode();
                }
                DeepLinkHandler.openLink(urlChecked, coverUrl, null, 0, activity, feature.getContentType().getIntValue(), false);
            }
        }

        @Override
        public void onShowPopupMenu(final FeatureItem feature, final PopupMenu popupMenu) {
            if (feature.getContentType() != ContentType.NOVEL && feature.getContentType() != ContentType.DISNEYBOOK) {
                // A magazine without an issue code, and any newspaper, is checked by its latest
                // issue code, fetched without a loading dialog. An empty code skips the update.
                if ((TextUtils.isEmpty(feature.getIssueCode()) && feature.getContentType() == ContentType.MAGAZINE) || feature.getContentType() == ContentType.NEWSPAPER) {
                    fetchLatestIssueCode(feature, false, new AsyncJob.AsyncResultAction<String>() {
                        @Override
                        public void onResult(String token) {
                            if (!TextUtils.isEmpty(token)) {
                                getPresenter(feature).loadWishState(token, popupMenu);
                            }
                        }
                    });
                } else if (feature.getContentType() == ContentType.AUDIO) {
                    // Audio wish state is queried straight from the library service with the
                    // session's access token and user id, which requires a logged-in session
                    // object.
                    String token = UserSession2.getInstance().getSession().getSession().getToken().getAccessToken();
                    int userId = UserSession2.getInstance().getSession().getSession().getToken().getUserId();
                    ApiClient.Instance.getInstance().getLibraryService().checkWishList(token, 2, userId, StorageUtil.folderName, feature.getIssueCode(), new ApiCallback<WishStatusResult>() {
                        @Override
                        public void onTokenExpired(@NotNull String error) {
                        }

                        @Override
                        public void onError(@NotNull ApiError apiError) {
                        }

                        @Override
                        public void onCachingBody(WishStatusResult t) {

                        }

                        @Override
                        public void onComplete(WishStatusResult t) {
                            // Only a completed response updates the menu; token expiry, errors and
                            // cached bodies leave it unchanged.
                            popupMenu.update(t.getData().isWished());
                        }
                    });
                } else {
                    getPresenter(feature).loadWishState(feature.getIssueCode(), popupMenu);
                }
            }
        }

        @Override
        public void onRead(final FeatureItem feature) {
            // Unregistered users get a toast and a login prompt from the tab host, and nothing is
            // priced.
            if (!UserSession2.getInstance().getSession().isRegistered()) {
                Toast.makeText(activity, activity.getString(AppResources.StringIds.loginRequired), Toast.LENGTH_SHORT).show();
                SettingHolder.getInstance().getTabHost().onLoginRequired();
                return;
            }

            if (feature.getContentType() == ContentType.SKILLLANE) {
                final TimedMessageDialog dialog = new TimedMessageDialog(activity);
                dialog.show(true, activity.getString(AppResources.StringIds.loading));
                // SkillLane pricing needs the course detail, fetched using the feature's link URL.
                // Both a cached body and a completed response hide the loading dialog and open a
                // price dialog built from the returned data.
                NewAlacarteClientService.Companion.getInstance().getShopAPI().requestSkillLaneDetail(feature.getLinkUrl(), new ApiCallback<DetailSkillLaneRequestResultServiceV4>() {
                    @Override
                    public void onCachingBody(DetailSkillLaneRequestResultServiceV4 t) {
                        dialog.hide();
                        ViewPriceManager priceManager = new ViewPriceManager(new SkillLanePriceDialogInfo(t.getData()), activity) {
                            @Override
                            public void onPurchaseFinished() {
                            }
                        };
                        priceManager.showPriceDialog(activity.getSupportFragmentManager());
                    }

                    @Override
                    public void onComplete(DetailSkillLaneRequestResultServiceV4 t) {
                        dialog.hide();
                        ViewPriceManager priceManager = new ViewPriceManager(new SkillLanePriceDialogInfo(t.getData()), activity) {
                            @Override
                            public void onPurchaseFinished() {
                            }
                        };
                        priceManager.showPriceDialog(activity.getSupportFragmentManager());
                    }

                    @Override
                    public void onTokenExpired(@NotNull String s) {

                    }

                    @Override
                    public void onError(@NotNull ApiError apiError) {
                        // An error only closes the loading dialog, and token expiry does nothing,
                        // so the user sees no price dialog in either case.
                        dialog.hide();
                    }
                });
            } else {
                // Other content types are priced directly from the feature item, without a network
                // call first.
                ViewPriceManager priceManager = new ViewPriceManager(new FeaturePriceDialogInfo(feature), activity) {
                    @Override
                    public void onPurchaseFinished() {

                    }
                };
                priceManager.showPriceDialog(activity.getSupportFragmentManager());
            }
        }

        @Override
        public void onBuy(FeatureItem feature) {
            final ShareHelper promoteManager = new ShareHelper(activity, feature.getIssueCode(), feature.getIssueCode(), feature.getContentType().getIntValue());
            promoteManager.shareEmail();
        }

        @Override
        public void onDownload(FeatureItem feature) {
            // The lookup is scoped to the signed-in user's library. Items missing from that user's
            // library get an alert instead of opening.
            OrmUserLibraryDatabaseManager databaseManager = OrmUserLibraryDatabaseManager.getInstance(activity, UserSession2.getInstance().getMeKey());
            final UserLibraryInfo userLibraryInfo = databaseManager.getUserLibraryInfoByIssueCode(feature.getIssueCode());
            if (userLibraryInfo != null) {
                // An entry that exists but fails the accessibility check is silently ignored.
                if (LibraryUtils.isUserLibraryInfoAccessible(userLibraryInfo, activity)) {
                    if (feature.getContentType() == ContentType.AUDIO) {
                        // Audio opens in the audiobook player, with CDN and API base URLs picked
                        // by the entry's buffet flag.
                        AudioBookManager.openBook(activity, ServerUrls.getCdnUrl(userLibraryInfo.isBeBuffet()), ServerUrls.getApiBaseUrl(userLibraryInfo.isBeBuffet()), userLibraryInfo, new IssueOpenDialog(activity));
                    } else {
                        IssueOpenDialog issueOpenDialog = new IssueOpenDialog(activity);
                        // Outside touches cannot cancel the open dialog, and the entry is flagged
                        // as opened from an action point before the issue opens with its
                        // mature-content setting.
                        issueOpenDialog.setCanceledOnTouchOutside(false);
                        userLibraryInfo.setIsFromActionPoint(true);
                        issueOpenDialog.openIssue(AppConfig.getInstance().getActivity(), userLibraryInfo, userLibraryInfo.isMatureContent());
                    }
                }
            } else {
                // not on Library
                SettingHolder.getInstance().getTabHost().showMessage(activity.getString(AppResources.StringIds.notInLibraryTitle), activity.getString(AppResources.StringIds.notInLibraryMessage));
            }
        }

        @Override
        public void onDelete(FeatureItem feature) {
            final ShareHelper promoteManager = new ShareHelper(activity, feature.getIssueCode(), feature.getIssueCode(), feature.getContentType().getIntValue());
            promoteManager.shareFacebook();
        }

        @Override
        public void onWidgetClick(final FeatureItem feature, String title, WidgetInfoServiceV4 widget, int position) {
            if (isServiceUrl(feature.getContentType(), feature.getLinkUrl())) {
                DeepLinkRouter.routeWithOptionalLogin(activity, 801, feature.getLinkUrl(), title, feature.getContentType().getIntValue(), feature.isMatureContent());
            } else if (feature.getContentType() == ContentType.AUDIO) {
                AudioBookInfo audioBookInfo = new AudioBookInfo();

                // Audio uses a relative app path. For example, folder "books" and issue code "42"
                // give "/app/books/audio/42".
                String linkUrl = "/app/" + StorageUtil.folderName + "/audio/" + feature.getIssueCode();
                audioBookInfo.setLinkUrl(linkUrl);

                DeepLinkHandler deepLinkHandler = new DeepLinkHandler(activity);
                deepLinkHandler.openAudioFromModel(audioBookInfo, title);
            } else if (!TextUtils.isEmpty(feature.getIssueCode())) {
                // Content types without a shop path give an empty link, and the tap is then
                // ignored.
                String linkUrl = buildIssueUrl(feature.getContentType(), feature.getIssueCode());
                if (TextUtils.isEmpty(linkUrl)) {
                    return;
                }

                WidgetInfo widgetInfo = new WidgetInfo();
                widgetInfo.setLinkUrl(linkUrl);
                widgetInfo.setIsMatureContent(feature.isMatureContent());
                DeepLinkHandler.openLink(linkUrl, title, null, position, activity, feature.getContentType().getIntValue(), feature.isMatureContent());
            }
        }

        @Override
        public void onLike(FeatureItem feature) {
            final ShareHelper promoteManager = new ShareHelper(activity, feature.getIssueCode(), feature.getIssueCode(), feature.getContentType().getIntValue());
            promoteManager.shareSms();
        }

        @Override
        public void onSubscribe(FeatureItem feature) {
            final ShareHelper promoteManager = new ShareHelper(activity, feature.getIssueCode(), feature.getIssueCode(), feature.getContentType().getIntValue());
            promoteManager.shareTwitter();
        }

        @Override
        public void onClose(final FeatureItem feature) {
            if ((TextUtils.isEmpty(feature.getIssueCode()) && feature.getContentType() == ContentType.MAGAZINE) || feature.getContentType() == ContentType.NEWSPAPER) {
                fetchLatestIssueCode(feature, true, new AsyncJob.AsyncResultAction<String>() {
                    @Override
                    public void onResult(String token) {
                        if (!TextUtils.isEmpty(token)) {
                            wishlistAdding = true;
                            getPresenter(feature).removeFromWishList(token, feature.getContentType(), wishlistCallback);
                        }
                    }
                });
            } else if (feature.getContentType() == ContentType.AUDIO) {
                // The audio branch calls showAudioDownload instead of a wishlist request.
                // Integer.parseInt throws NumberFormatException if the issue code is not a decimal
                // integer, for example an empty code.
                getPresenter(feature).showAudioDownload(Integer.parseInt(feature.getIssueCode()), libraryCallback);
            } else {
                wishlistAdding = true;
                getPresenter(feature).removeFromWishList(feature.getIssueCode(), feature.getContentType(), wishlistCallback);
            }
        }

        @Override
        public void onRefresh(FeatureItem feature) {
            final ShareHelper promoteManager = new ShareHelper(activity, feature.getIssueCode(), feature.getIssueCode(), feature.getContentType().getIntValue());
            promoteManager.shareLine();
        }

        @Override
        public void onPageChanged(final FeatureItem feature, int position) {
            if ((TextUtils.isEmpty(feature.getIssueCode()) && feature.getContentType() == ContentType.MAGAZINE) || feature.getContentType() == ContentType.NEWSPAPER) {
                fetchLatestIssueCode(feature, true, new AsyncJob.AsyncResultAction<String>() {
                    @Override
                    public void onResult(String token) {
                        if (!TextUtils.isEmpty(token)) {
                            wishlistAdding = false;
                            getPresenter(feature).addToWishList(token, feature.getContentType(), wishlistCallback);
                        }
                    }
                });
            } else if (feature.getContentType() == ContentType.AUDIO) {
                // The same parseInt rule applies here: a non-numeric issue code throws before the
                // presenter is reached.
                getPresenter(feature).showAudioPlaylist(Integer.parseInt(feature.getIssueCode()), libraryCallback);
            } else {
                wishlistAdding = false;
                getPresenter(feature).addToWishList(feature.getIssueCode(), feature.getContentType(), wishlistCallback);
            }
        }

        @Override
        public void onAddToWishList(FeatureItem feature) {
            loadIssueDetail(feature, feature.getContentType());
        }

        @Override
        public void onOpenDetail(FeatureItem feature) {
            openReader(feature);
        }


        @Override
        public void onSelectTab(FeatureItem feature, String pushId) {
            onWidgetClick(feature, pushId, null, 0);
        }

        @Override
        public void onTrackEvent(String widgetId, String pushId, String action, int position) {
            ContentLinkUtils.trackAction(action, activity);
        }

        /**
         * Maps the content type's integer to the library item type name. For example, 2 gives
         * "Newspaper", and unlisted values such as 0, 4, 6 or 7 keep the default "Magazine".
         */
        private String toItemTypeName(int intValue) {
            String itemType = "Magazine";
            switch (intValue) {
                case 1:
                    itemType = "Book";
                    break;
                case 2:
                    itemType = "Newspaper";
                    break;
                case 3:
                    itemType = "Audio";
                    break;
                case 5:
                    itemType = "Disney";
                    break;
                case 8:
                    itemType = "Skilllane";
                    break;
            }
            return itemType;
        }

        private void openReader(FeatureItem feature) {
            openBuffetReader(feature);
        }

        /**
         * Creates a fresh FeatureItemActions for the item's content type on every call, so
         * presenters are never cached between actions.
         */
        private FeatureItemActions getPresenter(FeatureItem feature) {
            return FeatureItemActions.create(activity, feature.getContentType());
        }

    }
}
