/*
 * Drives the header of a shop detail page for books, magazines, newspapers and audio: cover,
 * metadata, prices, ratings, badges and the sample, buy, read, library, subscribe and wishlist
 * buttons. newInstance stores the model and ownership, onCreate builds the share helper, button
 * manager and analytics, and onViewCreated binds views, paints them and starts the cross-sale and
 * free-offer requests. Their callbacks update shared state such as owned, libraryInfo,
 * permissionLevel and relatedCode, then refresh buttonManager and redraw buttons.
 * checkPurchaseAccess gates every open action, and a chain of account calls asks for a consent
 * before buffet content opens.
 */
package melnevex.libv3.ui.v4.detail.ui.common.header;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.jetbrains.annotations.NotNull;

import melnevex.lib.ookbeeme.service.ApiError;
import apimodel.IssueListResult;
import apimodel.IssueResult;

import app.purchase.PriceOptionModel;

import com.arasthel.asyncjob.AsyncJob;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.JsonObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import config.AppConfig;

import app.user.model.UserData;
import userservice.ConsentUpdate;
import userservice.UserResult;

import detail.DetailButtonManager;

import request.IssueMethod;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import logging.Logger;

import app.shop.detail.DetailData;

import callback.ApiCallback;

import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.data.UserWishListInfo;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.new_service.ConsentApi;
import melnevex.lib.ookbeeme.new_service.RetrofitClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.catalogapi.CrossSaleCore;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.ExternalResponse;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.runtime.permission.RuntimePermissionRequest;
import melnevex.lib.service.ApiManager;
import melnevex.lib.service.ServiceResult;
import melnevex.lib.service.ServiceUrls;
import melnevex.lib.service.UserDataStore;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.lib.utils.SecurePreferences;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.ui.custom.AutoResizeTextView;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.R;
import melnevex.libv3.analytics.ItemActionAnalytics;
import melnevex.libv3.analytics.ShopDetailTracker;
import melnevex.libv3.buffet.custom.PressLayout;
import melnevex.libv3.buffet.fragment.new_purchase_options.PurchaseOptionsDialog;
import melnevex.libv3.buffet.fragment.new_purchase_options.PurchaseOptionsHolder;
import melnevex.libv3.buffet.player.BuffetAudioPlaybackLauncher;
import melnevex.libv3.buffet.player.BuffetLibraryRemover;
import melnevex.libv3.buffet.services.purchase.BuyFreeIssueHandler;
import melnevex.libv3.interfaceclass.LifecycleListener;
import melnevex.libv3.interfaceclass.ReadyListener;
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions;
import melnevex.libv3.service.account.FollowManager;
import melnevex.libv3.service.account.SubscribeRequest;
import melnevex.libv3.service.play.billing.BillingHelper;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.ItemRatingInfo;
import melnevex.libv3.service.shop.MagazineIssueRequestResult;
import melnevex.libv3.service.shop.ObIsUerWishRequestResult;
import melnevex.libv3.service.shop.ObMeFreeRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfo;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailParentBook;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfo;
import melnevex.libv3.servicev4.shop.detail.rating.model.DetailRatingJson;
import melnevex.libv3.test.LibraryDownloadManager;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.base.dialog.IssueOpenDialog;
import melnevex.libv3.ui.base.dialog.UsageDialog;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.v4.detail.ContentDetailPresenter;
import melnevex.libv3.ui.v4.sortpage.ContentTypeListFragment;
import melnevex.libv3.ui.v4.viewpricedialog.ViewPriceManager;
import melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo.BookDetailPriceDialogInfo;
import melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo.PriceDialogItem;
import melnevex.libv3.utilities.FreemiumBookLauncher;
import melnevex.lib.ookbeeme.service.userapi.SubscriptionStatus;
import melnevex.libv3.analytics.freemium_event_analytic.FreemiumEventAnalytic;
import melnevex.libv3.interfaceclass.BooleanCallback;
import melnevex.libv3.service.freemium.FreemiumManager;
import melnevex.libv3.ui.dialog.freemium_dialog.FreemiumHaveNoPackageDialogFragment;
import melnevex.libv3.ui.dialog.freemium_dialog.FreemiumHavePackageDialogFragment;
import melnevex.libv3.ui.dialog.freemium_dialog.FreemiumTimeExtendedSuccessDialog;
import melnevex.libv3.ui.dialog.freemium_dialog.FreemiumTimeExtendingDialogFragment;
import melnevex.libv3.utilities.LibraryUtils;
import melnevex.libv3.utilities.AudioPlayerManager;
import melnevex.libv3.utilities.ShareHelper;
import melnevex.libv3.utilities.ContentActionHandler;

import org.json.JSONException;
import org.json.JSONObject;

import wishstatus.WishStatusResult;
import result.BuffetStatusResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import subscription.SubscribeResult;

/**
 * The fragment passes itself to the DetailButtonManager built in onCreate, and calls
 * buttonManager.refresh() after each change to ownership, buffet availability or the free-offer
 * result. setDetailData must run before onCreate, because onCreate and every later step read
 * detailModel and contentType.
 */
public class HeaderDetailFragment extends AnalyticsFragment implements DetailButtonManager.Listener {

    /**
     * Whether the signed-in user has bought this issue. setDetailData and refreshOwnership compute
     * it through LibraryUtils.isPurchased, and onResume may force it to true. It drives the
     * sample, buy, wishlist and ads decisions.
     */
    private boolean owned;

    protected TextView subtitleText;

    private View headerView;
    private TextView titleText;
    protected TextView narratorLabel;

    private ImageView badgeIconOne;
    private ImageView badgeIconTwo;
    private ImageView badgeIconThree;

    private TextView secondaryCategoryText;
    private TextView primaryCategoryText;

    private TextView authorText;
    private TextView ratingCountText;
    protected TextView narratorText;
    private TextView publisherText;
    private TextView sizeText;
    private TextView coverPriceText;
    private TextView priceText;
    private ImageView coverImage;

    private ImageView crossSaleIcon;
    private TextView crossSaleTitle;
    private TextView crossSaleSubtitle;
    private PurchaseOptionsHolder purchaseOptions;

    protected TextView ageBadgeText;

    private PressLayout subscribeLayout;
    private ImageView subscribeIcon;
    private TextView subscribeText;

    private PressLayout libraryLayout;
    private ImageView libraryIcon;
    private TextView libraryText;

    private RelativeLayout mainActionLayout;
    private AutoResizeTextView actionText;
    private ImageView actionIcon;

    private RatingBar ratingBar;
    private TextView priceDiscountText;
    private TextView wishListText;

    private LinearLayout wishListContainer;
    private ImageView wishListIcon;
    private LinearLayout saveBadge;

    private LinearLayout secondaryCategoryContainer;
    private LinearLayout primaryCategoryContainer;

    private LinearLayout badgeContainer;

    protected RelativeLayout tooltipAnchor;

    protected ImageView adsIcon;
    protected ImageView buffetIcon;

    /**
     * Formatted single-issue price. onCreate sets it to "", and onSingleIssuePrice fills it for
     * paid items. onSubscriptionPrice acts only while it is still "", so once a single-issue price
     * has arrived it stays in the price label.
     */
    private String singleIssuePrice;

    private ImageView shareIcon;
    private ImageView iconFirst, iconSecond, iconThird, iconFourth;

    protected LinearLayout buffetContainer;
    protected LinearLayout actionContainer;

    protected ContentType contentType;
    /**
     * Starts as "" and is set to the issue code when the free-offer response arrives.
     * showShareDialog shares it, and the buffet container is shown only when it is non-empty.
     */
    private String relatedCode = "";
    /**
     * Id of the linked item of the other type (a book for an audio page, an audio for the others),
     * stored by the cross-sale responses and opened by handleOpenDetail.
     */
    private String crossSaleCode;
    private View rootView;

    protected DetailData detailModel;

    /**
     * Permission level of the content. It stays 3 until the free-offer response replaces it. It is
     * compared with the user's level in showViewPriceButton, passed to LibraryUtils.canAccessIssue
     * and used to build the library record.
     */
    private int permissionLevel = 3;

    private boolean firstLoad = false;
    /**
     * Set from the buffet availability response, and set to true when the item is owned or
     * onBuffetJumped is called.
     */
    private boolean buffetJumped = false;

    private LinearLayout playButtonContainer;
    private ImageView audioTooltipButton;
    /**
     * Receives the parent book's code when the user taps the "Bundled" price label set by
     * showParentBook.
     */
    private AsyncJob.AsyncResultAction<String> resultCallback;

    protected DetailButtonManager buttonManager;
    private ItemActionAnalytics analytics;

    /**
     * Library record of this item, filled lazily by isContentAccessible, checkPurchaseAccess and
     * isDisney, and replaced by refreshOwnership. It comes from the local database if the item is
     * there, otherwise it is built from the detail payload.
     */
    private UserLibraryInfo libraryInfo;
    /**
     * Becomes true once onSubscriptionPrice has shown a subscription price. showViewPriceButton
     * then lets a non-free, inaccessible item or a paid periodical enable the buy button.
     */
    private boolean subscriptionAvailable = false;
    private RelativeLayout readNowLayout;
    private LinearLayout purchaseContainer;
    private Button actionButton;

    /**
     * The one progress dialog that add, remove, subscribe and purchase flows share.
     * dismissProgressDialog, update() and onDetach close it.
     */
    private TimedMessageDialog progressDialog;
    private UsageDialog usageDialog;

    protected float discountRate;
    protected boolean dataReady;

    protected boolean buffetLoaded = false;
    /**
     * Set just before a wishlist add or remove request, so that wishListCallback can tell which
     * action it is answering and which label to show.
     */
    private boolean inWishList;

    /**
     * showViewPriceButton calls setupBilling each time it runs, and setupBilling replaces this
     * helper with a new one.
     */
    BillingHelper billingClient;

    /**
     * Built in onCreate from the issue code, head code and type. The share dialog's Facebook,
     * Twitter, Line and Other items call it.
     */
    private ShareHelper contentTracker;
    /**
     * Set through setListener from newInstance. scheduleRefreshHeader calls its onReady 800 ms
     * after it is posted.
     */
    public ReadyListener headerListener;
    protected SimpleTooltip adsTooltip;
    protected SimpleTooltip buffetTooltip;

    private final String logTag = Logger.tag(HeaderDetailFragment.class);
    private AudioController audioController = new AudioController();
    private boolean pendingPurchase = false;
    private boolean adsShown;
    /**
     * Counts onResume calls for this instance. onResume uses the count of 2 together with
     * AppConfig.isPause.
     */
    private int resumeCount = 0;
    /**
     * Refresh token read from secure preferences by loadRefreshToken. Each consent request builds
     * a RetrofitClient with it first.
     */
    public String refreshToken = "";

    /**
     * Shared result handler for the non-audio wishlist requests. inWishList, set by the caller
     * before the request, picks both the label and the button state. For example, an add sets
     * inWishList to true, so a successful reply shows "Add Wishlist Success" and the added icon.
     */
    private UserDataStore.ResultCallback<UserWishListInfo> wishListCallback = new UserDataStore.ResultCallback<UserWishListInfo>() {
        @Override
        public void onResult(ServiceResult<UserWishListInfo> result) {
            if (result.isSuccess()) {

                String action;
                if (inWishList) {

                    // The button flips as soon as the request succeeds, before the server message
                    // is checked, so a non-"Success" message still leaves the new state drawn.
                    updateWishListButton(true);
                    action = "Add Wishlist ";
                } else {

                    updateWishListButton(false);
                    action = "Remove Wishlist ";
                }

                // Only the exact message "Success" counts. Any other message is shown to the user
                // as it is, and the follow info is not fetched again.
                if (result.getData().getMessage().equals("Success")) {

                    if (AppConfig.getInstance().getActivity() != null) {
                        DialogUtils.showToast(AppConfig.getInstance().getActivity(), action + "Success", Toast.LENGTH_SHORT);
                    }
                    // Fetches follow info again after a confirmed change, so other screens that
                    // read FollowManager see the new wishlist.
                    FollowManager.getInstance().fetchFollowInfo();
                } else {
                    DialogUtils.showToast(AppConfig.getInstance().getActivity(), result.getData().getMessage(), Toast.LENGTH_SHORT);
                }
            } else {
                // A failed request only shows a generic toast. inWishList keeps the value the
                // caller set, but the button is not redrawn.
                DialogUtils.showToast(AppConfig.getInstance().getActivity(), "Connect to service not success.", Toast.LENGTH_SHORT);
            }
        }
    };


    /**
     * Opens the price list dialog for this item. Its info is built from the detail model, the type
     * and the isDisney() flag. When a purchase made in that dialog finishes, refreshOwnership
     * redraws the buttons.
     */
    private void showPriceDialog() {

        analytics.buyPurchaseOption(getActivity());

        final PriceDialogItem priceDialogInfo = new BookDetailPriceDialogInfo(detailModel, contentType, isDisney());
        final ViewPriceManager viewPriceDialog = new ViewPriceManager(priceDialogInfo, AppConfig.getInstance().getActivity()) {
            @Override
            public void onPurchaseFinished() {
                refreshOwnership();
            }
        };
        viewPriceDialog.showPriceDialog(getChildFragmentManager());

    }

    /**
     * Only one purchase-options dialog exists at a time: an open one is dismissed and dropped
     * before a new holder is built from the current library record. Each listener outcome closes
     * the dialog first, then refreshes ownership or goes on to the price dialog.
     */
    private void showPurchaseOptions() {
        if (purchaseOptions != null) {
            purchaseOptions.dismissDialog();
            purchaseOptions = null;
        }

        purchaseOptions = new PurchaseOptionsHolder(resolveLibraryInfo());
        purchaseOptions.setListener(new PurchaseOptionsDialog.Listener() {
            @Override
            public void onPurchased() {

                purchaseOptions.dismissDialog();
                refreshOwnership();
                // After a purchase the processing dialog stays up until something calls
                // dismissProgressDialog, for example update() on a LIBRARY_UPDATED event or
                // onDetach.
                showProcessingDialog();
            }

            @Override
            public void onOwned() {

                purchaseOptions.dismissDialog();
                refreshOwnership();
            }

            @Override
            public void onViewPrice() {

                purchaseOptions.dismissDialog();
                showPriceDialog();
            }
        });
        purchaseOptions.showWithManager(getFragmentManager(), "NEW_PURCHASE_OPTION");
    }

    /**
     * Puts the issue in the user's server library. The library click handler has already marked
     * the layout pressed and disabled it, so every callback enables it again. Success keeps it
     * pressed, refreshes the tabs and saves the local record flagged as buffet. Failure shows a
     * toast and unpresses it.
     */
    private void addToLibraryItem(final String issueCode) {

        analytics.addToLibrary(getActivity());

        AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession().getToken();
        // BOOK, DISNEYBOOK and AUDIO use the single-issue endpoint, which answers with an
        // IssueResult. Every other type, such as magazines and newspapers, uses the list endpoint
        // with an IssueListResult.
        if (contentType.getIntValue() == ContentType.BOOK.getIntValue() || contentType.getIntValue() == ContentType.DISNEYBOOK.getIntValue() || contentType.getIntValue() == ContentType.AUDIO.getIntValue()) {
            ApiClient.Instance.getInstance().userService().requestIssue(authorInfo, IssueMethod.PUT, issueCode, contentType.getIntValue(), new ApiCallback<IssueResult>() {
                @Override
                public void onCachingBody(IssueResult value) {

                    libraryLayout.setEnabled(true);
                    libraryLayout.setPress(true);
                    SettingHolder.getInstance().getTabHost().refreshAll();
                    final UserLibraryInfo buffetLibraryInfo = resolveLibraryInfo();
                    // The record is flagged as buffet before it is saved, so isBuffetIssue and
                    // later resolveLibraryInfo calls see it as a buffet item and the library
                    // button opens pressed next time.
                    buffetLibraryInfo.setIsBuffet(true);
                    LibraryDownloadManager.saveUserLibraryInfo(AppConfig.getInstance().getActivity(), buffetLibraryInfo, UserSession2.getInstance().getMeKey());

                    dismissProgressDialog();

                }

                @Override
                public void onComplete(IssueResult value) {

                    libraryLayout.setEnabled(true);
                    libraryLayout.setPress(true);
                    SettingHolder.getInstance().getTabHost().refreshAll();
                    final UserLibraryInfo buffetLibraryInfo = resolveLibraryInfo();
                    buffetLibraryInfo.setIsBuffet(true);
                    LibraryDownloadManager.saveUserLibraryInfo(AppConfig.getInstance().getActivity(), buffetLibraryInfo, UserSession2.getInstance().getMeKey());

                    dismissProgressDialog();

                }

                @Override
                public void onError(ApiError e) {
                    // On failure the press state goes back to false, because the click handler had
                    // already set it to true.
                    Toast.makeText(AppConfig.getInstance().getContext(), "Add to library fail", Toast.LENGTH_SHORT).show();
                    libraryLayout.setEnabled(true);
                    libraryLayout.setPress(false);
                    dismissProgressDialog();

                }

                @Override
                public void onTokenExpired(String message) {

                }
            });
        } else {
            // The list endpoint takes the same arguments; only the result type differs.
            ApiClient.Instance.getInstance().userService().requestIssues(authorInfo, IssueMethod.PUT, issueCode, contentType.getIntValue(), new ApiCallback<IssueListResult>() {
                @Override
                public void onCachingBody(IssueListResult value) {
                    libraryLayout.setEnabled(true);
                    libraryLayout.setPress(true);
                    SettingHolder.getInstance().getTabHost().refreshAll();
                    final UserLibraryInfo buffetLibraryInfo = resolveLibraryInfo();
                    buffetLibraryInfo.setIsBuffet(true);
                    LibraryDownloadManager.saveUserLibraryInfo(AppConfig.getInstance().getActivity(), buffetLibraryInfo, UserSession2.getInstance().getMeKey());

                    dismissProgressDialog();

                }

                @Override
                public void onComplete(IssueListResult value) {

                    libraryLayout.setEnabled(true);
                    libraryLayout.setPress(true);
                    SettingHolder.getInstance().getTabHost().refreshAll();
                    final UserLibraryInfo buffetLibraryInfo = resolveLibraryInfo();
                    buffetLibraryInfo.setIsBuffet(true);
                    LibraryDownloadManager.saveUserLibraryInfo(AppConfig.getInstance().getActivity(), buffetLibraryInfo, UserSession2.getInstance().getMeKey());

                    dismissProgressDialog();

                }

                @Override
                public void onError(ApiError e) {
                    Toast.makeText(AppConfig.getInstance().getContext(), "Add to library fail", Toast.LENGTH_SHORT).show();
                    libraryLayout.setEnabled(true);
                    libraryLayout.setPress(false);

                    dismissProgressDialog();
                }

                @Override
                public void onTokenExpired(String message) {

                }
            });
        }
    }

    /**
     * The click handler flips the press state before calling this. If the content can't be
     * accessed (a user who isn't signed in, who also gets the login prompt, or a failed permission
     * check), the press is flipped back and the layout enabled, so the button returns to how it
     * was and no request is sent.
     */
    private boolean validatePressLayout(PressLayout pressLayout) {

        if (!isContentAccessible(true, true)) {

            pressLayout.setEnabled(true);
            pressLayout.setPress(!pressLayout.isPress());
            return false;
        }

        return true;
    }

    /**
     * Mirror of addToLibraryItem with DELETE. Success leaves the layout unpressed and removes the
     * local library record; failure presses it again, since the click had already unpressed it.
     */
    private void removeFromLibrary(final String issueCode) {

        analytics.removeFromLibrary(getActivity());

        AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession().getToken();
        if (contentType.getIntValue() == ContentType.BOOK.getIntValue() || contentType.getIntValue() == ContentType.DISNEYBOOK.getIntValue() || contentType.getIntValue() == ContentType.AUDIO.getIntValue()) {

            ApiClient.Instance.getInstance().userService().requestIssue(authorInfo, IssueMethod.DELETE, issueCode, contentType.getIntValue(), new ApiCallback<IssueResult>() {
                @Override
                public void onCachingBody(IssueResult value) {

                    libraryLayout.setEnabled(true);
                    libraryLayout.setPress(false);
                    SettingHolder.getInstance().getTabHost().refreshAll();
                    final UserLibraryInfo buffetLibraryInfo = resolveLibraryInfo();
                    // The record removed is whatever resolveLibraryInfo finds for the issue code,
                    // so the local database entry saved by an earlier add is the one dropped.
                    LibraryDownloadManager.removeUserLibraryInfo(AppConfig.getInstance().getActivity(), buffetLibraryInfo, UserSession2.getInstance().getMeKey());

                    dismissProgressDialog();
                }

                @Override
                public void onComplete(IssueResult value) {

                    libraryLayout.setEnabled(true);
                    libraryLayout.setPress(false);
                    SettingHolder.getInstance().getTabHost().refreshAll();
                    final UserLibraryInfo buffetLibraryInfo = resolveLibraryInfo();
                    LibraryDownloadManager.removeUserLibraryInfo(AppConfig.getInstance().getActivity(), buffetLibraryInfo, UserSession2.getInstance().getMeKey());

                    dismissProgressDialog();
                }

                @Override
                public void onError(ApiError e) {
                    Toast.makeText(AppConfig.getInstance().getContext(), "Remove from library fail", Toast.LENGTH_SHORT).show();
                    libraryLayout.setEnabled(true);
                    libraryLayout.setPress(true);
                    dismissProgressDialog();
                }

                @Override
                public void onTokenExpired(String message) {

                }
            });
        } else {

            ApiClient.Instance.getInstance().userService().requestIssues(authorInfo, IssueMethod.DELETE, issueCode, contentType.getIntValue(), new ApiCallback<IssueListResult>() {
                @Override
                public void onCachingBody(IssueListResult value) {

                    libraryLayout.setEnabled(true);
                    libraryLayout.setPress(false);
                    SettingHolder.getInstance().getTabHost().refreshAll();
                    final UserLibraryInfo buffetLibraryInfo = resolveLibraryInfo();
                    LibraryDownloadManager.removeUserLibraryInfo(AppConfig.getInstance().getActivity(), buffetLibraryInfo, UserSession2.getInstance().getMeKey());

                    dismissProgressDialog();
                }

                @Override
                public void onComplete(IssueListResult value) {

                    libraryLayout.setEnabled(true);
                    libraryLayout.setPress(false);
                    SettingHolder.getInstance().getTabHost().refreshAll();
                    final UserLibraryInfo buffetLibraryInfo = resolveLibraryInfo();
                    LibraryDownloadManager.removeUserLibraryInfo(AppConfig.getInstance().getActivity(), buffetLibraryInfo, UserSession2.getInstance().getMeKey());

                    dismissProgressDialog();
                }

                @Override
                public void onError(ApiError e) {
                    Toast.makeText(AppConfig.getInstance().getContext(), "Remove from library fail", Toast.LENGTH_SHORT).show();
                    libraryLayout.setEnabled(true);
                    libraryLayout.setPress(true);
                    dismissProgressDialog();
                }

                @Override
                public void onTokenExpired(String message) {

                }
            });
        }
    }

    /**
     * Claims a free item through BuyFreeIssueHandler behind a loading dialog. When the claim
     * succeeds, or the item is already owned, ownership is refreshed and readNow opens the item at
     * once. A missing price shows a toast, and an unauthorized reply sends the user to login.
     */
    private void startPurchase() {
        showLoadingDialog();

        final BuyFreeIssueHandler buyFreeHandler = new BuyFreeIssueHandler(getActivity(), new BuyFreeIssueHandler.PurchaseCallback() {
            @Override
            public void onPurchaseReady() {
                //success

                dismissProgressDialog();
                refreshOwnership();
                readNow();
            }

            @Override
            public void onPurchaseError(BuyFreeIssueHandler.PurchaseError error) {
                //failed

                dismissProgressDialog();

                switch (error) {
                    case NO_PRICE:
                        DialogUtils.showToast(getActivity(), "There's no price for this book", Toast.LENGTH_LONG);
                        break;
                    case UNAUTHORIZED:
                        requestLogin();
                        break;
                    case ALREADY_PURCHASE:
                        refreshOwnership();
                        readNow();
                        break;
                    default:
                        break;
                }
            }
        });

        // The handler gets the same price info the price dialog uses, built from the model, the
        // type and the isDisney() flag.
        final PriceDialogItem priceDialogInfo = new BookDetailPriceDialogInfo(detailModel, contentType, isDisney());
        buyFreeHandler.buyFreeIssue(priceDialogInfo, contentType);
    }

    /**
     * Subscribes to the title by its head code, not the issue code, so every issue of that
     * magazine or newspaper is covered. Success keeps the layout pressed and asks SubscribeRequest
     * to reload the subscription list; failure unpresses it and shows a toast.
     */
    private void subscribeMagazine(final String headCode) {

        analytics.subscribe(getActivity());

        AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession().getToken();
        ApiClient.Instance.getInstance().getLibraryService().subscribe(authorInfo, headCode, true, new ApiCallback<SubscribeResult>() {
            @Override
            public void onCachingBody(SubscribeResult value) {

                subscribeLayout.setEnabled(true);
                subscribeLayout.setPress(true);
                reloadSubscriptions();
                dismissProgressDialog();
            }

            @Override
            public void onComplete(SubscribeResult value) {

                subscribeLayout.setEnabled(true);
                subscribeLayout.setPress(true);
                reloadSubscriptions();
                dismissProgressDialog();

            }

            @Override
            public void onError(ApiError e) {
                Toast.makeText(AppConfig.getInstance().getContext(), "Subscribe fail", Toast.LENGTH_SHORT).show();
                subscribeLayout.setEnabled(true);
                subscribeLayout.setPress(false);
                dismissProgressDialog();
            }

            @Override
            public void onTokenExpired(String message) {

            }
        });
    }

    /**
     * Cancels the title subscription by head code. Success also removes the head code from
     * SubscribeRequest's list instead of reloading it; failure presses the layout again.
     */
    private void unsubscribeMagazine(final String headCode) {

        analytics.unsubscribe(getActivity());

        AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession().getToken();

        ApiClient.Instance.getInstance().getLibraryService().unsubscribe(authorInfo, headCode, new ApiCallback<Boolean>() {
            @Override
            public void onCachingBody(Boolean value) {

                subscribeLayout.setEnabled(true);
                subscribeLayout.setPress(false);
                SubscribeRequest.newInstance().removeSubscription(headCode);
                dismissProgressDialog();
            }

            @Override
            public void onComplete(Boolean value) {
                subscribeLayout.setEnabled(true);
                subscribeLayout.setPress(false);
                SubscribeRequest.newInstance().removeSubscription(headCode);

                dismissProgressDialog();
            }

            @Override
            public void onError(ApiError e) {
                Toast.makeText(AppConfig.getInstance().getContext(), "UnSubscribe fail", Toast.LENGTH_SHORT).show();
                subscribeLayout.setEnabled(true);
                subscribeLayout.setPress(true);

                dismissProgressDialog();
            }

            @Override
            public void onTokenExpired(String message) {

            }
        });
    }

    /**
     * Reads ownership first, then rebuilds libraryInfo, so that the buffet and access checks that
     * buttonManager.refresh and setButtonVisibility make use fresh data. setButtonVisibility also
     * starts a new buffet availability request.
     */
    private void refreshOwnership() {
        owned = LibraryUtils.getInstance2().isPurchased(AppConfig.getInstance().getContext(), contentType.getIntValue(), detailModel.getIssueCode());
        libraryInfo = resolveLibraryInfo();
        buttonManager.refresh();
        setButtonVisibility();
    }

    /**
     * Builds a library record from the detail payload according to its runtime type, passing the
     * current permissionLevel. A record built before the free-offer response uses the default
     * level 3. Any other payload type gives null, so callers that dereference the result need one
     * of these three types.
     */
    private UserLibraryInfo buildLibraryInfo() {
        if (detailModel.getData() instanceof MagazineDetailInfo) {
            return ((MagazineDetailInfo) detailModel.getData()).getLibraryIssueInfo(contentType, permissionLevel);
        } else if (detailModel.getData() instanceof BookDetailInfo) {
            return ((BookDetailInfo) detailModel.getData()).getLibraryIssueInfo(contentType, permissionLevel);
        } else if (detailModel.getData() instanceof AudioDetailJson.AudioDetailInfo) {
            return ((AudioDetailJson.AudioDetailInfo) detailModel.getData()).getUserLibraryIssueInfo(contentType, permissionLevel);
        }
        return null;
    }

    /**
     * Sends each category or publisher id and name pair only when the tracker accepts its id, so
     * pages without a secondary category or publisher send only the pairs they have.
     */
    private void sendCategoryAnalytics(DetailData info) {

        final ShopDetailTracker tracker = new ShopDetailTracker();

        if (tracker.isValidId(info.getPrimaryCategoryId())) {
            tracker.trackCategoryId(info.getPrimaryCategoryId(), getActivity());
            tracker.trackCategoryName(info.getPrimaryCategoryName(), getActivity());
        }
        if (tracker.isValidId(info.getSecondaryCategoryId())) {
            tracker.trackSecondaryCategoryId(info.getSecondaryCategoryId(), getActivity());
            tracker.trackSecondaryCategoryName(info.getSecondaryCategoryName(), getActivity());
        }
        if (tracker.isValidId(info.getPublisherId())) {
            tracker.trackPublisherId(info.getPublisherId(), getActivity());
            tracker.trackPublisherName(info.getPublisher(), getActivity());
        }

    }

    /**
     * Draws the library button as added or not added. Only the icon, the text and the colour
     * change; the press state is set by the callers.
     */
    private void setLibraryButtonState(boolean inLibrary) {
        if (inLibrary) {
            libraryIcon.setImageResource(R.drawable.ic_library_added);
            libraryText.setTextColor(getResources().getColor(R.color.text_selected));
            libraryText.setText(getResources().getString(R.string.in_library));

        } else {
            libraryIcon.setImageResource(R.drawable.ic_library_add);
            libraryText.setTextColor(getResources().getColor(R.color.text_unselected));
            libraryText.setText(getResources().getString(R.string.add_to_library));
        }
    }

    /**
     * Asks the freemium service whether this item is in the buffet. A result with data stores the
     * flag in buffetJumped and buttonManager. A failure marks the item as not available. A null
     * result or null data changes nothing.
     */
    private void loadBuffetStatus() {

        ApiClient.Instance.getInstance().getFreemiumService().checkAvailability(contentType, detailModel.getIssueCode(), new ApiCallback<BuffetStatusResult>() {
            @Override
            public void onCachingBody(BuffetStatusResult result) {

                if (result != null && result.getData() != null) {

                    buffetJumped = result.getData().isAvailable();
                    buttonManager.setAvailableInBuffet(buffetJumped);
                    buttonManager.refresh();
                }
            }

            @Override
            public void onComplete(BuffetStatusResult result) {

                if (result != null && result.getData() != null) {
                    buffetJumped = result.getData().isAvailable();
                    buttonManager.setAvailableInBuffet(buffetJumped);
                    buttonManager.refresh();
                }
            }

            @Override
            public void onError(@NotNull ApiError error) {

                Log.i(logTag, "onRequestFail: " + error.getMessage());
                buttonManager.setAvailableInBuffet(false);
                buttonManager.refresh();
            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }
        });
    }

    /**
     * With permit true the button shows the added or the add look, depending on inWishList. With
     * permit false it shows the disabled look but stays as visible as it was. Its enabled state
     * follows permit either way.
     */
    private void setWishListButtonState(boolean permit) {

        if (permit) {
            if (inWishList) {

                showWishListAdded();

            } else {
                Log.i("pzd26", "not aadd wish list button but enable");
                wishListContainer.setVisibility(View.VISIBLE);
                wishListText.setVisibility(View.VISIBLE);
                wishListIcon.setImageResource(R.drawable.ic_wishlist_add);
                wishListText.setTextColor(ContextCompat.getColor(AppConfig.getInstance().getContext(), melnevex.lib.R.color.primary));
            }
        } else {
            Log.i("pzd26", "wishlist fault");
            wishListIcon.setImageResource(R.drawable.ic_wishlist_disabled);
            wishListText.setTextColor(ContextCompat.getColor(AppConfig.getInstance().getContext(), R.color.text_disabled));
        }
        wishListContainer.setEnabled(permit);
    }

    /**
     * A cover price containing "-" is replaced by ": N/A". Any other value, for example "250.00",
     * keeps its text and is struck through, because bindHeaderDetail shows it next to the selling
     * price.
     */
    private void updateCoverPriceDisplay(DetailData info) {

        Log.d("20210514", "HeaderDetailFragment checkCoverPriceContainMinus info.getCoverPrice(): " + info.getCoverPrice());

        if (info.getCoverPrice().contains("-")) {
            coverPriceText.setText(": N/A");
        } else {
            coverPriceText.setPaintFlags(coverPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * Cross-sale always points to the other kind of item: audio pages look for a book, and every
     * other type looks for an audio.
     */
    private void loadCrossSale() {
        if (contentType == ContentType.AUDIO) {
            audioController.loadAudioCrossSaleInfo();
        } else {
            loadBookCrossSale();
        }
    }

    private void loadBookCrossSale() {
        // The request is sent only when the store_key resource equals StorageUtil.folderName;
        // otherwise no cross-sale is shown.
        if (!getResources().getString(R.string.store_key).equals(StorageUtil.folderName)) {
            return;
        }

        String bookCode = detailModel.getIssueCode();
        ApiClient.Instance.getInstance().getCatalogService().getCrossSale("book", bookCode, new ApiCallback<CrossSaleCore>
                () {
            @Override
            public void onCachingBody(CrossSaleCore result) {
                // No audio cross-sale info means there is nothing to show, so the method returns
                // before touching any view.
                if (result.getData().getAudioCrossSaleInfo() == null)
                    return;

                // The numeric audio id is kept as a string because handleOpenDetail passes it to
                // contentIdLoader as a code.
                crossSaleCode = String.valueOf(result.getData().getAudioCrossSaleInfo().getAudioId());

                // tooltipAnchor is the cross_sale_layout view, so this fades the whole cross-sale
                // panel in before its icon and texts are set.
                animateCrossSale(tooltipAnchor);

                crossSaleIcon.setImageResource(R.drawable.ic_cross_sale_audio);
                crossSaleTitle.setText(getResources().getString(R.string.cross_sale_audio_title));
                crossSaleSubtitle.setText(getResources().getString(R.string.cross_sale_audio_subtitle));
                getResources().getIdentifier(getResources().getString(R.string.cross_sale_audio_icon),
                        "drawable", AppConfig.getInstance().getContext().getPackageName());

            }

            @Override
            public void onComplete(CrossSaleCore result) {
                if (result.getData().getAudioCrossSaleInfo() == null)
                    return;

                crossSaleCode = String.valueOf(result.getData().getAudioCrossSaleInfo().getAudioId());

                animateCrossSale(tooltipAnchor);

                crossSaleIcon.setImageResource(R.drawable.ic_cross_sale_audio);
                crossSaleTitle.setText(getResources().getString(R.string.cross_sale_audio_title));
                crossSaleSubtitle.setText(getResources().getString(R.string.cross_sale_audio_subtitle));
                getResources().getIdentifier(getResources().getString(R.string.cross_sale_audio_icon),
                        "drawable", AppConfig.getInstance().getContext().getPackageName());

            }

            @Override
            public void onError(@NotNull ApiError apiError) {
            }

            @Override
            public void onTokenExpired(@NotNull String s) {

            }
        });
    }

    /**
     * Maps the permission level from the free-offer response to the age badge: 0 is all ages, 1
     * and 2 both read teen but use different backgrounds, and 3 is adult or, when isDisney() is
     * true, that variant. Any other number shows "Unknown" on the general background.
     */
    private void setAgeRating(int ratingId) {
        switch (ratingId) {
            case 0:
                ageBadgeText.setText(getString(R.string.rating_all_ages));
                ageBadgeText.setBackgroundResource(R.drawable.bg_rating_general);
                break;
            case 1:
                ageBadgeText.setText(getString(R.string.rating_teen));
                ageBadgeText.setBackgroundResource(R.drawable.bg_rating_general);
                break;
            case 2:
                ageBadgeText.setText(getString(R.string.rating_teen));
                ageBadgeText.setBackgroundResource(R.drawable.bg_rating_teen);
                break;
            case 3:
                if (isDisney()) {
                    ageBadgeText.setText(getString(melnevex.lib.R.string.rating_disney));
                    ageBadgeText.setBackgroundResource(R.drawable.bg_rating_disney);
                } else {
                    ageBadgeText.setText(getString(R.string.rating_adult));
                    ageBadgeText.setBackgroundResource(R.drawable.bg_rating_adult);
                }
                break;
            default:
                ageBadgeText.setText("Unknown");
                ageBadgeText.setBackgroundResource(R.drawable.bg_rating_general);
                break;
        }
    }

    /**
     * Uses the same store gate as the book cross-sale. The buffet container is hidden first, so it
     * comes back only when createBuffetFreeCallback receives a response with a non-empty code.
     * Book-like types, audio and everything else use three different endpoints, all with the
     * client uid resource.
     */
    private void checkFreeOffer() {
        if (!getString(R.string.store_key).equals(StorageUtil.folderName)) {
            return;
        }
        showBuffetContainer(false);
        String client_uid = getResources().getString(R.string.client_uid);
        String issueCode = detailModel.getIssueCode();

        if (contentType == ContentType.BOOK || contentType == ContentType.DISNEYBOOK || contentType == ContentType.NOVEL || contentType == ContentType.CARTOON) {
            NewObService.Companion.getInstance().getObCatalogAPI().requestMelnevexMeFreeForBook(issueCode, client_uid, createBuffetFreeCallback());
        } else if (contentType == ContentType.AUDIO) {
            NewObService.Companion.getInstance().getObCatalogAPI().requestMelnevexMeFreeForAudio(issueCode, client_uid, createBuffetFreeCallback());

        } else {
            NewObService.Companion.getInstance().getObCatalogAPI().requestGetMelnevexMeFree(issueCode, client_uid, createBuffetFreeCallback());
        }

    }

    /**
     * Reads the stored token JSON and takes its "token" object's "refresh" value. If the stored
     * text doesn't parse, the JSONException is printed and refreshToken keeps its previous value.
     * The consent check runs in both cases.
     */
    private void loadRefreshToken() {
        String obToken = SecurePreferences.getInstance(getActivity(), SharedPreferenceUtils.PreferenceName.OB_TOKEN.toString()).getString("ob_token_key", "");

        try {

            JSONObject obTokenJson = new JSONObject(obToken);
            JSONObject tokenObject = obTokenJson.optJSONObject("token");
            refreshToken = tokenObject.optString("refresh");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Starts the chain: user check, then consent check, then either opening the content or
        // asking for consent.
        checkSkillLaneConsent();

    }

    /**
     * Gives the sample button the preview label and colours.
     */
    private void setPreviewButtonState() {
        actionText.setText(AppConfig.getInstance().getContext().getString(R.string.preview));
        actionText.setTextColor(ContextCompat.getColor(AppConfig.getInstance().getContext(), melnevex.lib.R.color.preview_text));
        playButtonContainer.setBackgroundResource(melnevex.lib.R.drawable.bg_preview_button);
        actionIcon.setBackgroundResource(R.drawable.bg_preview_icon);

    }

    /**
     * A user who isn't signed in gets the non-wished state. DISNEYBOOK, NOVEL and CARTOON items
     * are skipped, and so are owned items. Audio is checked through AudioController by numeric id,
     * so its issue code must parse as an int; other types use the shop API.
     */
    private void checkWishList(String issueCode) {

        Log.i("pzd26", "check wish list");

        if (!UserSession2.getInstance().getSession().isRegistered()) {

            Log.i("pzd26", "check authorize wishlist");
            updateWishListButton(false);
        } else {
            if (contentType == ContentType.DISNEYBOOK || contentType == ContentType.NOVEL || contentType == ContentType.CARTOON) {
                return;
            }

            if (!owned) {
                if (contentType == ContentType.AUDIO) {
                    int audioId = Integer.parseInt(issueCode);
                    audioController.checkAudioWishList(audioId);
                } else {

                    NewObService.Companion.getInstance().getObShopAPI().requestGetIsUserWishInfo(contentType.getIntValue(), issueCode, new ApiCallback<ObIsUerWishRequestResult>() {
                        @Override
                        public void onCachingBody(ObIsUerWishRequestResult result) {

                            // Of the four types tested here only BOOK can reach this point, since
                            // the others returned above; magazines and newspapers read the
                            // magazine field.
                            if (contentType.getIntValue() == ContentType.BOOK.getIntValue() || contentType.getIntValue() == ContentType.DISNEYBOOK.getIntValue() || contentType.getIntValue() == ContentType.NOVEL.getIntValue() || contentType.getIntValue() == ContentType.CARTOON.getIntValue()) {

                                Log.i("pzd26", "check request success book");
                                updateWishListButton(result.getResultBook());

                            } else {

                                Log.i("pzd26", "check request success mag");
                                updateWishListButton(result.getResultMagazine());

                            }

                        }

                        @Override
                        public void onComplete(ObIsUerWishRequestResult result) {


                            if (contentType.getIntValue() == ContentType.BOOK.getIntValue() || contentType.getIntValue() == ContentType.DISNEYBOOK.getIntValue() || contentType.getIntValue() == ContentType.NOVEL.getIntValue() || contentType.getIntValue() == ContentType.CARTOON.getIntValue()) {

                                Log.i("pzd26", "check request success book");
                                updateWishListButton(result.getResultBook());

                            } else {

                                Log.i("pzd26", "check request success mag");
                                updateWishListButton(result.getResultMagazine());

                            }
                        }

                        // A failed check leaves the wishlist button as updateWishListVisibility
                        // last drew it.
                        @Override
                        public void onError(@NotNull ApiError e) {

                        }

                        @Override
                        public void onTokenExpired(@NotNull String message) {

                        }
                    });
                }

            }
        }

    }

    /**
     * Wires the sample button for each type. Magazines and newspapers look up the issue and show
     * its first result as the sample; books, novels and cartoons use SampleDownloadClickListener;
     * audio uses the play listener. DISNEYBOOK gets no listener here.
     */
    private void setupActionListener() {
        if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
            setupMagazineActionText();
            playButtonContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Without a head code there is no title to look up, so the tap does nothing.
                    if (TextUtils.isEmpty(detailModel.getHeadCode())) {
                        return;
                    }

                    // No loading dialog is shown and nothing happens when LibraryUtils reports no
                    // connection.
                    if (LibraryUtils.checkInternetConnection(getActivity())) {

                        final TimedMessageDialog loadingDialog = new TimedMessageDialog(AppConfig.getInstance().getActivity());
                        loadingDialog.show(true, getString(R.string.loading));

                        FeatureItemActions.create(AppConfig.getInstance().getActivity(), contentType).loadMagazineIssueInfo(detailModel.getIssueCode(), new AsyncJob.AsyncResultAction<MagazineIssueRequestResult>() {
                            @Override
                            public void onResult(MagazineIssueRequestResult result) {
                                // The dialog is closed before the result is checked, so a null or
                                // empty result also clears it.
                                loadingDialog.dismiss();
                                if (result == null || CollectionUtils.isEmpty(result.getResult())) {
                                    return;
                                }

                                // Only the first returned issue is used as the sample.
                                BookInfo bookInfo = result.getResult().get(0);
                                FeatureItemActions.create(AppConfig.getInstance().getActivity(), contentType).showSample(bookInfo);
                                analytics.trySample(getActivity());
                            }
                        });
                    }
                }
            });

        } else if (contentType == ContentType.BOOK || contentType == ContentType.NOVEL || contentType == ContentType.CARTOON) {
            setupBookAction();
            playButtonContainer.setOnClickListener(new SampleDownloadClickListener(this));
        } else if (contentType == ContentType.AUDIO) {
            setupAudioActionText();
            // AudioController swaps this listener for its stop listener while a sample plays and
            // puts it back when playback ends.
            playButtonContainer.setOnClickListener(audioController.playClickListener);
        }
    }

    /**
     * Labels the read button "listen now" for audio and "read now" for everything else. A tap goes
     * through readNow. setButtonVisibility hides this layout.
     */
    private void setupReadNow() {
        TextView buttonText = (TextView) headerView.findViewById(R.id.read_now_text);
        if (contentType == ContentType.AUDIO) {
            buttonText.setText(getString(R.string.listen_now));
        } else {
            buttonText.setText(getString(R.string.read_now));
        }

        readNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readNow();
            }
        });
    }

    /**
     * Package-private so that other helpers in this package can apply the book sample label.
     */
    void setupBookAction() {
        actionText.setText(AppConfig.getInstance().getContext().getString(R.string.read_sample));
        actionText.setTextColor(ContextCompat.getColor(AppConfig.getInstance().getContext(), R.color.text_action));
        actionIcon.setImageResource(R.drawable.ic_read_sample);
    }

    /**
     * Closes the shared dialog only if one exists and is showing, so it can be called after any
     * request without checks.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Each badge follows its own flag. The container is hidden only when all three flags are
     * false, and this method never shows it again.
     */
    private void showBadgeVisibility(DetailData info) {
        if (info.supportsInteractiveImage()) {
            badgeIconTwo.setVisibility(View.VISIBLE);
        } else {
            badgeIconTwo.setVisibility(View.GONE);
        }

        if (info.supportsInteractiveVideo()) {
            badgeIconThree.setVisibility(View.VISIBLE);
        } else {
            badgeIconThree.setVisibility(View.GONE);
        }

        if (info.supportsInteractiveAudio()) {

            badgeIconOne.setVisibility(View.VISIBLE);
        } else {
            badgeIconOne.setVisibility(View.GONE);
        }

        if (!info.supportsInteractiveVideo() && !info.supportsInteractiveAudio() && !info.supportsInteractiveImage()) {
            badgeContainer.setVisibility(View.GONE);
        }
    }

    private void setupAudioActionText() {
        actionText.setText(AppConfig.getInstance().getContext().getString(R.string.listen_sample));
        actionText.setTextColor(ContextCompat.getColor(AppConfig.getInstance().getContext(), R.color.text_action));
        actionIcon.setImageResource(R.drawable.ic_play_sample);
    }

    private void setupMagazineActionText() {
        actionText.setText(AppConfig.getInstance().getContext().getString(R.string.read_magazine_sample));
        actionText.setTextColor(ContextCompat.getColor(AppConfig.getInstance().getContext(), R.color.text_action));
        actionIcon.setImageResource(R.drawable.ic_read_sample);
    }

    /**
     * Collects owned in-app SKUs from the billing bundle's item list. A null bundle, a missing
     * list or an empty list all give an empty list.
     */
    private List<String> collectPurchasedSkus(BillingHelper client) {
        ArrayList<String> list = new ArrayList<>();

        // Check for in-app purchases
        Bundle ownedItems = client.getPurchases("inapp");
        if (ownedItems != null && ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST") != null
                && ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").size() > 0) {
            list.addAll(ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST"));
        }

        return list;
    }

    /**
     * Prefers the local database record, which carries the buffet flag saved by addToLibraryItem,
     * and falls back to a record built from the payload.
     */
    UserLibraryInfo resolveLibraryInfo() {
        UserLibraryInfo info = queryLibraryInfo();
        return info == null ? buildLibraryInfo() : info;
    }

    /**
     * Looks up this issue in the current user's library database, keyed by the session's me key.
     * It returns null when the item has never been added.
     */
    private UserLibraryInfo queryLibraryInfo() {
        return OrmUserLibraryDatabaseManager.getInstance(AppConfig.getInstance().getContext(), UserSession2.getInstance().getMeKey())
                .getUserLibraryInfoByIssueCode(detailModel.getIssueCode());
    }

    /**
     * Every header is meant to be created here. Freemium items get the timer subclass. Others get
     * the model, the type and the callback through setDetailData, then the ready listener.
     */
    public static HeaderDetailFragment newInstance(DetailData data, ContentType contentType,
                                                   AsyncJob.AsyncResultAction<String> resultCallback, ReadyListener listener) {
        // A freemium item's page carries the header with the free reading timer.
        if (data.isFreemium()) return FreemiumTimerHeaderFragment.newInstance2(data, contentType, resultCallback, listener);

        HeaderDetailFragment fragment = new HeaderDetailFragment();
        fragment.setDetailData(data, contentType, resultCallback);
        fragment.setListener(listener);
        return fragment;
    }

    /**
     * Shares relatedCode, which stays "" until the free-offer response sets it to the issue code.
     */
    private void showShareDialog() {
        new ShareHelper(AppConfig.getInstance().getActivity(), relatedCode, AppConfig.getInstance().getActivity().getResources().getString(R.string.share_title), contentType.getIntValue()).share();
    }

    /**
     * Same rollback as validatePressLayout, for toggle buttons: when access fails the checked
     * state is flipped back and the button enabled again, and false is returned.
     */
    private boolean validateButtonToggle(@NonNull CompoundButton buttonView) {

        if (!isContentAccessible(true, true)) {

            buttonView.setEnabled(true);
            buttonView.setChecked(!buttonView.isChecked());
            return false;
        }

        return true;
    }

    /**
     * Rounds the absolute gap as a percentage of the cover price. For example, cover 200 and real
     * 150 give 50 × 100 / 200 = 25.
     */
    private int computeDiscountPercent(float coverPrice, float realPrice) {
        return Math.round((Math.abs(coverPrice - realPrice) * 100f / coverPrice));
    }

    /**
     * Gives text only when the real price is below the cover price and isn't -1; otherwise it
     * returns "" and leaves the badge as it was. currency and subDiff don't affect the result. For
     * example, cover 1000 and real 996 give 0.4, which rounds to 0, so the text reads "SAVE 0%"
     * but the badge is hidden.
     */
    private String formatSavePercent(float realPrice, float coverPrice, String currency, @Nullable String
            subDiff) {
        String savePercent = "";
        if (realPrice < coverPrice && realPrice != -1) {

            int percent = computeDiscountPercent(coverPrice, realPrice);

            savePercent = "SAVE " + String.valueOf(percent) + "%";

            if (percent < 1) {
                saveBadge.setVisibility(View.GONE);
            } else {
                saveBadge.setVisibility(View.VISIBLE);
            }
        }

        return savePercent;

    }

    /**
     * Replaces progressDialog with a new processing dialog, which later dismissProgressDialog
     * calls close.
     */
    private void showProcessingDialog() {
        progressDialog = new TimedMessageDialog(getActivity());
        progressDialog.show(false, AppConfig.getInstance().getContext().getString(R.string.processing));

    }

    /**
     * Replaces the price label with "Bundled " and the parent's name in link style, and a tap
     * hands the parent's code to resultCallback. A null parent leaves the label as it is. A later
     * single-issue price can still overwrite this text.
     */
    private void showParentBook(final BookDetailParentBook parent) {

        if (parent == null) {
            return;
        }

        setTextValue("Bundled " + parent.getName(), priceText);
        priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.parent_book_text_size));
        priceText.setTextColor(ContextCompat.getColor(AppConfig.getInstance().getContext(), melnevex.lib.R.color.link_text));

        priceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultCallback.onResult(parent.getCode());
            }
        });
    }

    /**
     * Needs a current activity, and stops when canOpenContent refuses. readNow true registers the
     * record with BuffetLibraryRemover and opens the dialog in buffet mode; false clears that
     * registration. The record's mature flag is passed on to the dialog.
     */
    protected void openBookDialog(UserLibraryInfo libraryInfo, boolean readNow) {

        if (AppConfig.getInstance().getActivity() != null) {
            IssueOpenDialog loadingDialog = new IssueOpenDialog(AppConfig.getInstance().getActivity());
            loadingDialog.setCanceledOnTouchOutside(false);

            if (!AppConfig.getInstance().canOpenContent(AppConfig.getInstance().getActivity(), -1)) {
                return;
            }

            if (readNow) {
                BuffetLibraryRemover.getInstance().setLibraryInfo(libraryInfo);
            } else {
                BuffetLibraryRemover.getInstance().setLibraryInfo(null);
            }

            loadingDialog.setBuffetMode(readNow);
            loadingDialog.openIssue(AppConfig.getInstance().getActivity(), libraryInfo, libraryInfo.isMatureContent());

        }
    }

    /**
     * The request body is a single boolean field, melnevex_consent, set to true. It is built with
     * Gson's JsonObject because that is the body type postConsent takes. The Volley-style
     * RequestBody and the org.json object built above are not sent.
     */
    public Boolean patchSkillLaneConsent() {
        // The numeric account id doubles as the user uid in the consent request path.
        final int melnevexId = UserSession2.getInstance().getSession().getSession().getToken().getMelnevexNumericId();
        String ACCOUNT_BASE_URL = ServiceUrls.getAccountServiceBaseUrl();

        final Boolean[] data = {false};
        Log.d("20210514", "HeaderDetailFragment patchSkillLaneConsent url: " + ACCOUNT_BASE_URL);

        Map<String, Object> dataJson = new ArrayMap<>();
        dataJson.put("melnevex_consent", true);
        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(dataJson).toString()
        );

        JSONObject data1 = new JSONObject();
        try {
            data1.put("melnevex_consent", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObject body = new JsonObject();
        body.addProperty("melnevex_consent", true);

        // A client is built with the current refreshToken before the static builder is called; the
        // instance itself isn't kept.
        new RetrofitClient(refreshToken);
        ConsentApi registerApi = RetrofitClient.getInterceptedRetrofitAlt(ACCOUNT_BASE_URL).create(ConsentApi.class);
        String userUid = String.valueOf(melnevexId);
        registerApi.postConsent(userUid, body).enqueue(new Callback<UserResult<ConsentUpdate>>() {
            @Override
            public void onResponse(Call<UserResult<ConsentUpdate>> call, Response<UserResult<ConsentUpdate>> response) {
                Log.d("20210514", "HeaderDetailFragment patchSkillLaneConsent melnevexNumericId: " + melnevexId);
                // A response without a body ends the callback without changing anything.
                if (response.body() == null) {
                    return;
                }
                Log.d("20210514", "HeaderDetailFragment patchSkillLaneConsent response.body().getData(): " + response.body().getData());

                ConsentUpdate dataReturn = response.body().getData();
                data[0] = dataReturn.isConsent();
            }

            @Override
            public void onFailure(Call<UserResult<ConsentUpdate>> call, Throwable t) {
                Log.d("20210514", "HeaderDetailFragment patchSkillLaneConsent onFailure: " + t.toString());
            }
        });
        return data[0];
    }

    /**
     * A record found in the library database opens normally (readNow false). Otherwise a record
     * built from the payload opens in buffet mode (readNow true). Both go through startBookOrPlay,
     * so access, login and storage checks apply to both.
     */
    public void readNow() {
        if (contentType == ContentType.AUDIO) {
            analytics.listenNow(getActivity());
        } else {
            analytics.readNow(getActivity());
        }

        UserLibraryInfo userLibraryInfo = queryLibraryInfo();


        if (userLibraryInfo != null) {
            Log.d("20210514", "HeaderDetailFragment readNow userLibraryInfo.getIssueCode(): " + userLibraryInfo.getIssueCode());
            Log.d("20210514", "HeaderDetailFragment readNow userLibraryInfo.getIssueCode(): " + userLibraryInfo.getContentType());

            startBookOrPlay(userLibraryInfo, false);

        } else {
            Log.d("20210514", "HeaderDetailFragment readNow buildUserLibraryInfo().getIssueCode(): " + buildLibraryInfo().getIssueCode());
            Log.d("20210514", "HeaderDetailFragment readNow buildUserLibraryInfo().getContentType(): " + buildLibraryInfo().getContentType());
            Log.d("20210514", "HeaderDetailFragment readNow buildUserLibraryInfo().getContentType() == ContentType.AUDIO: " + (buildLibraryInfo().getContentType() == ContentType.AUDIO));
            // buildLibraryInfo creates a new record on every call, so the record opened is a fresh
            // one, separate from those logged above.
            startBookOrPlay(buildLibraryInfo(), true);
        }
    }

    /**
     * Second step of the consent chain. When the account reports success the built record opens in
     * buffet mode, as readNow's fallback does. Otherwise the consent dialog is shown for an
     * existing user, whose confirm patches the consent.
     */
    public Boolean fetchConsentStatus() {
        final int melnevexNumericId = UserSession2.getInstance().getSession().getSession().getToken().getMelnevexNumericId();
        String ACCOUNT_BASE_URL = ServiceUrls.getAccountServiceBaseUrl();
        final Boolean[] data = {false};
        Log.d("20210514", "HeaderDetailFragment getSkillLaneConsentCheckUserConsent url: " + ACCOUNT_BASE_URL);
        new RetrofitClient(refreshToken);
        ConsentApi registerApi = RetrofitClient.getInterceptedRetrofitThird(ACCOUNT_BASE_URL).create(ConsentApi.class);
        String userUid = String.valueOf(melnevexNumericId);
        registerApi.getConsent(userUid).enqueue(new Callback<UserResult<UserData>>() {
            @Override
            public void onResponse(Call<UserResult<UserData>> call, Response<UserResult<UserData>> response) {
                Log.d("20210514", "HeaderDetailFragment getSkillLaneConsentCheckUserConsent melnevexNumericId: " + melnevexNumericId);
                if (response.body() == null) {
                    return;
                }
                Log.d("20210514", "HeaderDetailFragment getSkillLaneConsentCheckUserConsent response.body().getData(): " + response.body().getData());
                UserData dataReturn = response.body().getData();

                data[0] = dataReturn.isSuccess();
                if (!dataReturn.isSuccess()) {
                    Log.d("20210514", "HeaderDetailFragment getSkillLaneConsentCheckUserConsent 33333");

                    // false marks the user as existing, so confirming calls the patch request
                    // rather than create.
                    showSkillLaneConsentDialog(false);
                } else {
                    startBookOrPlay(buildLibraryInfo(), true);
                }
            }

            @Override
            public void onFailure(Call<UserResult<UserData>> call, Throwable t) {

            }
        });
        return data[0];
    }

    /**
     * First step of the consent chain. It fetches the account user by numeric id. If the account
     * doesn't report success, the dialog is shown for a new user, whose confirm first creates the
     * consent user; otherwise the consent state is checked next.
     */
    public Boolean checkSkillLaneConsent() {
        final int melnevexNumericId = UserSession2.getInstance().getSession().getSession().getToken().getMelnevexNumericId();
        String ACCOUNT_BASE_URL = ServiceUrls.getAccountServiceBaseUrl();
        final Boolean[] data = {false};
        Log.d("20210514", "HeaderDetailFragment getSkillLaneConsentCheckUser url: " + ACCOUNT_BASE_URL);

        new RetrofitClient(refreshToken);
        ConsentApi registerApi = RetrofitClient.getInterceptedRetrofitFourth(ACCOUNT_BASE_URL).create(ConsentApi.class);
        String userUid = String.valueOf(melnevexNumericId);
        registerApi.getUser(userUid).enqueue(new Callback<UserResult<UserData>>() {
            @Override
            public void onResponse(Call<UserResult<UserData>> call, Response<UserResult<UserData>> response) {
                Log.d("20210514", "HeaderDetailFragment getSkillLaneConsentCheckUser melnevexNumericId: " + melnevexNumericId);
                if (response.body() == null) {
                    return;
                }
                Log.d("20210514", "HeaderDetailFragment getSkillLaneConsentCheckUser response.body().getData(): " + response.body().getData());
                UserData dataReturn = response.body().getData();

                data[0] = dataReturn.isSuccess();
                Log.d("20210514", "HeaderDetailFragment getSkillLaneConsentCheckUser data.isSuccess(): " + dataReturn.isSuccess());
                if (!dataReturn.isSuccess()) {
                    Log.d("20210514", "HeaderDetailFragment getSkillLaneConsentCheckUser 11111");

                    showSkillLaneConsentDialog(true);
                } else {

                    Log.d("20210514", "HeaderDetailFragment getSkillLaneConsentCheckUser 22222");

                    // Only this path reaches fetchConsentStatus, so content opens through the
                    // chain only for users who already exist.
                    fetchConsentStatus();
                }
            }

            @Override
            public void onFailure(Call<UserResult<UserData>> call, Throwable t) {

            }
        });
        return data[0];
    }

    /**
     * inWishList is set to false before the request, so wishListCallback labels the reply as a
     * removal. Non-periodical types use this request, and magazines use
     * removeMagazineFromWishList.
     */
    public void removeFromWishList(String issueCode) {
        inWishList = false;
        ApiManager.getInstance().getCurrentRequest().loadWishListItems(AppConfig.getInstance().getActivity(), wishListCallback, issueCode);
    }

    /**
     * Same as removeFromWishList, but with the magazine and newspaper request.
     */
    public void removeMagazineFromWishList(String issueCode) {
        inWishList = false;
        ApiManager.getInstance().getCurrentRequest().loadWishListCodes(AppConfig.getInstance().getActivity(), wishListCallback, issueCode);
    }

    /**
     * Audio content opens through AudioController's buffet launcher instead of the issue dialog.
     */
    protected void startAudioPlayer(final UserLibraryInfo userLibraryInfo, final boolean readNow) {
        audioController.startBufferPlayer(userLibraryInfo, readNow);

    }

    /**
     * inWishList is set to true before the request, so a successful reply shows the added state
     * and the "Add Wishlist" toast.
     */
    public void addToWishList(String issueCode) {

        inWishList = true;
        ApiManager.getInstance().getCurrentRequest().loadWishListSummary(AppConfig.getInstance().getActivity(), wishListCallback, issueCode);

    }

    /**
     * Access is checked without the permission level. Granted access opens the content once
     * storage access is in place. Denied access falls back to the freemium launcher for free back
     * issues, otherwise to the purchase flow. A user who isn't signed in is sent to login.
     */
    protected void startBookOrPlay(final UserLibraryInfo userLibraryInfo, final boolean readNow) {

        checkPurchaseAccess(false, new LifecycleListener() {
            @Override
            public void onSuccess() {
                if (AppConfig.getInstance().getActivity() != null) {

                    RuntimePermissionRequest request = new RuntimePermissionRequest(getContext(), getString(melnevex.lib.R.string.storage_permission_message), RuntimePermissionRequest.STORAGE_PERMISSIONS);

                    // Sets the restore-purchase flag in shared preferences before any storage
                    // check, so it is set even when the content doesn't open on this call.
                    SharedPreferenceUtils.getInstance(getActivity().getApplicationContext()).setRestorePurchaseStatus(true);

                    // From Android 11 (API 30) broad storage access is checked with
                    // isExternalStorageManager. Older versions use the runtime
                    // WRITE_EXTERNAL_STORAGE permission.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            // request permission
                            requestManageStoragePermission();
                        } else {
                            startAction(userLibraryInfo, readNow);
                        }

                    } else {
                        if (request.isGranted()) {
                            startAction(userLibraryInfo, readNow);
                        } else {
                            // When the permission is missing it is requested with a fixed request
                            // code, and the content isn't opened on this call.
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123321);
                        }

                    }
                }
            }

            @Override
            public void onFailure() {
                if (detailModel.isFreeBackIssue()) {
                    downloadFreeBackIssue();
                } else {
                    handlePurchaseClick();
                }

            }

            @Override
            public void onStart() {
                requestLogin();
            }
        });
    }

    /**
     * From Android 11 on, broad storage access is granted on the all-files settings screen, so a
     * dialog leads the user there; the sample listener of this page asks through it too.
     */
    void requestManageStoragePermission() {
        showAllFilesAccessDialog();
    }

    /**
     * Package-private so that helpers in this package can report through the same analytics
     * object.
     */
    ItemActionAnalytics getAnalytics() {
        return analytics;
    }

    protected void requestLogin() {
        SettingHolder.getInstance().getTabHost().onLoginRequired();
    }

    /**
     * Answers whether the user may open this item under the buffet permission rules. The library
     * record is filled lazily first. A user who isn't signed in gets false, and a login prompt
     * when showLogin is set. Unlike checkPurchaseAccess, an à la carte record isn't treated as
     * granted here.
     */
    protected boolean isContentAccessible(final boolean showLogin, boolean checkPermissionLevel) {
        if (libraryInfo == null) {
            libraryInfo = resolveLibraryInfo();
        }

        if (!UserSession2.getInstance().getSession().isRegistered()) {
            if (showLogin) {
                SettingHolder.getInstance().getTabHost().onLoginRequired();
            }
            return false;
        }

        return LibraryUtils.canAccessIssue(AppConfig.getInstance().getActivity(), permissionLevel, libraryInfo.isDisney(), checkPermissionLevel);
    }

    /**
     * Checks run in order: not signed in (onStart, false), à la carte record (onSuccess, true),
     * buffet record (permission check decides), and otherwise buffet availability plus the
     * permission check. With a null listener it only returns the answer, which is how isAccessible
     * uses it.
     */
    protected boolean checkPurchaseAccess(final boolean checkPermissionLevel, final LifecycleListener listener) {

        if (libraryInfo == null) {
            libraryInfo = resolveLibraryInfo();
        }

        if (!UserSession2.getInstance().getSession().isRegistered()) {
            if (listener != null) {
                listener.onStart();
            }
            return false;
        }

        if (libraryInfo.isALaCarte()) {
            if (listener != null) {
                listener.onSuccess();
            }
            return true;
        } else if (libraryInfo.isBuffet()) {
            boolean access = LibraryUtils.canAccessIssue(AppConfig.getInstance().getActivity(), permissionLevel, libraryInfo.isDisney(), checkPermissionLevel);
            if (access) {
                if (listener != null) {
                    listener.onSuccess();
                }
            } else {
                if (listener != null) {
                    listener.onFailure();
                }
            }
            return access;
        }

        // For an item that is neither bought nor in the library, access needs both buttonManager's
        // buffet flag, set by loadBuffetStatus, and the permission check.
        boolean access = buttonManager.isAvailableInBuffet() && LibraryUtils.canAccessIssue(AppConfig.getInstance().getActivity(), permissionLevel, libraryInfo.isDisney(), checkPermissionLevel);
        if (access) {
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            if (listener != null) {
                listener.onFailure();
            }
        }

        return access;
    }

    /**
     * Last step of the consent chain for new users. It asks the account service to create the user
     * by numeric id, and on any response with a body it then sends the consent patch.
     */
    public Boolean createSkillLaneConsent() {

        final int melnevexNumericId = UserSession2.getInstance().getSession().getSession().getToken().getMelnevexNumericId();
        String ACCOUNT_BASE_URL = ServiceUrls.getAccountServiceBaseUrl();
        final Boolean[] data = {false};
        Log.d("20210514", "HeaderDetailFragment createSkillLaneConsentUser url: " + ACCOUNT_BASE_URL);

        new RetrofitClient(refreshToken);
        ConsentApi registerApi = RetrofitClient.buildInterceptedRetrofit(ACCOUNT_BASE_URL).create(ConsentApi.class);
        String userUid = String.valueOf(melnevexNumericId);
        registerApi.updateUser(userUid).enqueue(new Callback<UserResult<UserData>>() {
            @Override
            public void onResponse(Call<UserResult<UserData>> call, Response<UserResult<UserData>> response) {
                Log.d("20210514", "HeaderDetailFragment createSkillLaneConsentUser melnevexNumericId: " + melnevexNumericId);
                if (response.body() == null) {
                    return;
                }
                Log.d("20210514", "HeaderDetailFragment createSkillLaneConsentUser response.body.data(): " + response.body().getData().toString());
                UserData dataReturn = response.body().getData();
                data[0] = dataReturn.isSuccess();

                // after creating the consent user, patch the consent flag
                patchSkillLaneConsent();

            }

            @Override
            public void onFailure(Call<UserResult<UserData>> call, Throwable t) {
            }
        });
        return data[0];
    }

    /**
     * Reads the flag from the library record, resolving it first if needed. It needs a record,
     * from the database or from one of the three payload types.
     */
    protected boolean isDisney() {
        if (libraryInfo == null) {
            libraryInfo = resolveLibraryInfo();
        }

        return libraryInfo.isDisney();
    }

    /**
     * Must run before any other view work, since every view field is filled here. The wishlist,
     * sample and main action views start disabled until ownership, access and free-offer results
     * enable them.
     */
    private void bindViews(View view) {

        headerView = view;
        titleText = (TextView) view.findViewById(R.id.title_text);
        shareIcon = (ImageView) view.findViewById(R.id.share_icon);
        authorText = (TextView) view.findViewById(R.id.author_text);
        ratingCountText = (TextView) view.findViewById(R.id.rating_count_text);
        narratorText = (TextView) view.findViewById(R.id.narrator_text);

        narratorLabel = (TextView) view.findViewById(R.id.narrator_label);

        badgeIconOne = (ImageView) view.findViewById(R.id.badge_icon_one);
        badgeIconTwo = (ImageView) view.findViewById(R.id.badge_icon_two);
        badgeIconThree = (ImageView) view.findViewById(R.id.badge_icon_three);

        primaryCategoryText = (TextView) view.findViewById(R.id.primary_category_text);
        secondaryCategoryText = (TextView) view.findViewById(R.id.secondary_category_text);

        secondaryCategoryContainer = (LinearLayout) view.findViewById(R.id.secondary_category_container);
        primaryCategoryContainer = (LinearLayout) view.findViewById(R.id.primary_category_container);

        badgeContainer = (LinearLayout) view.findViewById(R.id.badge_container);
        publisherText = (TextView) view.findViewById(R.id.publisher_text);
        sizeText = (TextView) view.findViewById(R.id.size_text);
        coverPriceText = (TextView) view.findViewById(R.id.cover_price_text);
        priceText = (TextView) view.findViewById(R.id.price_text);

        coverImage = (ImageView) view.findViewById(R.id.cover_image);

        tooltipAnchor = (RelativeLayout) view.findViewById(R.id.cross_sale_layout);

        buffetContainer = (LinearLayout) view.findViewById(R.id.buffet_container);
        crossSaleIcon = (ImageView) view.findViewById(R.id.cross_sale_icon);
        crossSaleTitle = (TextView) view.findViewById(R.id.cross_sale_title);
        crossSaleSubtitle = (TextView) view.findViewById(R.id.cross_sale_subtitle);
        actionButton = (Button) view.findViewById(R.id.cross_sale_button);
        purchaseContainer = (LinearLayout) view.findViewById(R.id.purchase_container);
        ageBadgeText = (TextView) view.findViewById(R.id.age_badge_text);
        subtitleText = (TextView) view.findViewById(R.id.subtitle_text);
        subscribeLayout = (PressLayout) view.findViewById(R.id.subscribe_layout);
        subscribeIcon = (ImageView) view.findViewById(R.id.subscribe_icon);
        subscribeText = (TextView) view.findViewById(R.id.subscribe_text);
        libraryLayout = (PressLayout) view.findViewById(R.id.library_layout);
        libraryIcon = (ImageView) view.findViewById(R.id.library_icon);
        libraryText = (TextView) view.findViewById(R.id.library_text);
        mainActionLayout = (RelativeLayout) view.findViewById(R.id.main_action_layout);
        playButtonContainer = (LinearLayout) view.findViewById(R.id.sample_button_container);
        actionText = (AutoResizeTextView) view.findViewById(R.id.sample_text);
        actionIcon = (ImageView) view.findViewById(R.id.sample_icon);
        readNowLayout = (RelativeLayout) view.findViewById(R.id.read_now_layout);
        wishListContainer = (LinearLayout) view.findViewById(R.id.wishlist_container);

        wishListText = (TextView) view.findViewById(R.id.wishlist_text);
        wishListIcon = (ImageView) view.findViewById(R.id.wishlist_icon);
        ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
        priceDiscountText = (TextView) view.findViewById(R.id.discount_text);
        saveBadge = (LinearLayout) view.findViewById(R.id.save_badge);

        iconFirst = (ImageView) view.findViewById(R.id.icon_first);
        iconSecond = (ImageView) view.findViewById(R.id.icon_second);
        iconThird = (ImageView) view.findViewById(R.id.icon_third);
        iconFourth = (ImageView) view.findViewById(R.id.icon_fourth);
        buffetIcon = (ImageView) view.findViewById(R.id.buffet_icon);
        adsIcon = (ImageView) view.findViewById(R.id.ads_icon);

        wishListContainer.setEnabled(false);
        playButtonContainer.setEnabled(false);
        mainActionLayout.setEnabled(false);


    }

    /**
     * Decides whether the buy or view-price button is enabled. Owned items enable it only for
     * magazines and newspapers. For accessible items only paid periodicals with a subscription
     * price count, and when the item is also in the buffet, only if the user's level is below the
     * content's. The logs come first, and billing setup runs after every decision.
     */
    private void showViewPriceButton() {

        Log.d("20210514", "HeaderDetailFragment showViewPriceButton isOwnedThisBook: " + owned);
        Log.d("20210514", "HeaderDetailFragment showViewPriceButton mContentType: " + contentType);
        Log.d("20210514", "HeaderDetailFragment showViewPriceButton ContentType.MAGAZINE: " + ContentType.MAGAZINE);
        Log.d("20210514", "HeaderDetailFragment showViewPriceButton ContentType.NEWSPAPER: " + ContentType.NEWSPAPER);
        Log.d("20210514", "HeaderDetailFragment showViewPriceButton !mHeaderDetailModel.isFree(): " + !detailModel.isFree());
        Log.d("20210514", "HeaderDetailFragment showViewPriceButton isAvailableSubscriptionPrice: " + subscriptionAvailable);
        Log.d("20210514", "HeaderDetailFragment showViewPriceButton contentAccessibility(false): " + isAccessible(false));
        Log.d("20210514", "HeaderDetailFragment showViewPriceButton mDetailButtonManager.isAvailableInBuffet(): " + buttonManager.isAvailableInBuffet());
        Log.d("20210514", "HeaderDetailFragment showViewPriceButton getUserPermissionLevel(): " + getUserPermissionLevel());
        Log.d("20210514", "HeaderDetailFragment showViewPriceButton contentPermissionLevel: " + permissionLevel);
        Log.d("20210514", "HeaderDetailFragment showViewPriceButton !mHeaderDetailModel.isFree(): " + !detailModel.isFree());

        if (owned) {

            if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {

                setBuyButtonEnabled(true);
            } else {
                setBuyButtonEnabled(false);

            }
        } else {

            if (isAccessible(false)) {


                if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {

                    if ((!detailModel.isFree() && subscriptionAvailable)) {

                        if (buttonManager.isAvailableInBuffet()) {

                            // For example, a user at level 1 with content at the default level 3
                            // gets the button enabled, while a user at level 3 or above doesn't.
                            if (getUserPermissionLevel() < permissionLevel) {

                                setBuyButtonEnabled(true);

                            } else {


                                setBuyButtonEnabled(false);
                            }
                        } else {

                            setBuyButtonEnabled(true);
                        }
                    } else {

                        setBuyButtonEnabled(false);
                    }
                } else {

                    setBuyButtonEnabled(false);

                }

            } else {

                // An item the user can't access keeps the button enabled when it isn't free or
                // when a subscription price has arrived, so only a free item with no subscription
                // price turns it off.
                boolean enabled = !detailModel.isFree() || subscriptionAvailable;
                setBuyButtonEnabled(enabled);
            }
        }
        // Each call creates a new billing helper, and its setup result starts the SKU price query.
        setupBilling();

    }

    /**
     * Reads the buffet flag from the user's local library record; an issue that isn't in the
     * library gives false.
     */
    private boolean isBuffetIssue(String issueCode) {
        UserLibraryInfo userLibraryInfo = OrmUserLibraryDatabaseManager.getInstance(AppConfig.getInstance().getContext(),
                UserSession2.getInstance().getMeKey()).getUserLibraryInfoByIssueCode(issueCode);

        if (userLibraryInfo != null) {
            return userLibraryInfo.isBuffet();
        }
        return false;
    }

    /**
     * A user who isn't signed in is sent to login. A free item is claimed through startPurchase,
     * and any paid item opens the price dialog.
     */
    private void handlePurchaseClick() {
        if ((UserSession2.getInstance().getSession().isRegistered())) {
            if (detailModel.isFree()) {
                startPurchase();
            } else {
                if (buttonManager.isAvailableInBuffet()) {
                    if (isDisney() && !UserSession2.getInstance().getSession().getSession().getPermission().isHasDisneyContentAccess()) {
                        showPriceDialog();
                    } else {
                        showPriceDialog();
                    }
                } else {
                    showPriceDialog();
                }
            }
        } else {
            SettingHolder.getInstance().getTabHost().onLoginRequired();
        }
    }

    /**
     * Enabled and clickable both follow the argument.
     */
    private void setActionEnabled(boolean enabled) {
        playButtonContainer.setEnabled(enabled);
        playButtonContainer.setClickable(enabled);
    }

    /**
     * The record is marked as coming from an action point before it is handed over. Audio goes to
     * the buffet audio launcher; everything else goes to openBookDialog with the same readNow
     * flag.
     */
    private void startAction(UserLibraryInfo userLibraryInfo, boolean readNow) {

        userLibraryInfo.setIsFromActionPoint(true);
        if (contentType == ContentType.AUDIO) {
            startAudioPlayer(userLibraryInfo, readNow);

        } else {
            openBookDialog(userLibraryInfo, readNow);
        }

        Log.d("20210514", "HeaderDetailFragment startAction");

        Log.d("20210514", "HeaderDetailFragment startAction CONTENT_VIEW: " + userLibraryInfo.getContentType());
    }

    /**
     * Both requests are sent together and their responses can arrive in any order. The free-offer
     * one sets the permission level, age badge and subscribe button.
     */
    private void loadInitialData() {

        loadCrossSale();
        checkFreeOffer();

    }

    /**
     * Shows the consent text from the session's consent info in a full-screen dialog with no title
     * that can't be cancelled. Confirming creates the consent user for a new user or patches the
     * consent for an existing one, then closes the dialog. Cancel only closes it, so the content
     * isn't opened.
     */
    private void showSkillLaneConsentDialog(final boolean isNewUser) {

        UserSession2.getInstance().getSession().getSession().getConsentInfo().getTitle();
        UserSession2.getInstance().getSession().getSession().getConsentInfo().getButtonCaption();
        String CONSENT_DIALOG_CONTENT = UserSession2.getInstance().getSession().getSession().getConsentInfo().getMessage();

        final Dialog dialog_confirm = new Dialog(getActivity(), android.R.style.Theme_Light);
        dialog_confirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_confirm.setContentView(R.layout.dialog_skill_lane_consent);
        dialog_confirm.setCancelable(false);
        TextView consentContentView = (TextView) dialog_confirm.findViewById(R.id.consent_content);
        consentContentView.setText(CONSENT_DIALOG_CONTENT);
        TextView consentHeaderView = (TextView) dialog_confirm.findViewById(R.id.consent_header);
        TextView consentSubheaderView = (TextView) dialog_confirm.findViewById(R.id.consent_subheader);

        TextView consentConfirmView = (TextView) dialog_confirm.findViewById(R.id.consent_confirm);
        consentConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("20210514", "HeaderDetailFragment showSkillLaneConsentDialog isNewUser: " + isNewUser);
                if (isNewUser) {
                    createSkillLaneConsent();
                } else {
                    patchSkillLaneConsent();
                }
                dialog_confirm.dismiss();
            }
        });
        TextView consentCancelView = (TextView) dialog_confirm.findViewById(R.id.consent_cancel);
        consentCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_confirm.dismiss();
            }
        });
        dialog_confirm.show();
    }


    /**
     * Inner, non-static class, so it reads and writes the fragment's fields and views directly. It
     * holds the audio sample player state, the audio wishlist calls, the narrator text, the book
     * cross-sale lookup and the buffet audio launcher.
     */
    public class AudioController {

        /**
         * A tap plays the sample only when there is a connection and the payload is audio detail.
         * The audio id is parsed as an int, so it must be numeric.
         */
        private View.OnClickListener playClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                if (LibraryUtils.checkInternetConnection(getActivity())
                        && detailModel.getData() instanceof AudioDetailJson.AudioDetailInfo) {
                    AudioDetailJson.AudioDetailInfo audioInfo = (AudioDetailJson.AudioDetailInfo) detailModel.getData();
                    AudioPlayerManager.getInstance().play(audioInfo.getSampleFileUrl(), Integer.parseInt(audioInfo.getAudioId()), new AudioPlayerManager.PlaybackCallback() {
                        @Override
                        public void onReady() {

                            // The playback callbacks can arrive after the page has closed, so they
                            // touch views only while an activity exists and the fragment is still
                            // added.
                            if (AppConfig.getInstance().getActivity() != null && isAdded()) {
                                audioController.setStartState();
                                analytics.playSample(getActivity());
                            }
                        }

                        @Override
                        public void onEnded() {

                            if (AppConfig.getInstance().getActivity() != null && isAdded()) {
                                audioController.setStopState();
                                analytics.pauseSample(getActivity());
                            }
                        }

                        @Override
                        public void onLoading() {
                            if (AppConfig.getInstance().getActivity() != null && isAdded()) {
                                audioController.setLoadingState();
                            }
                        }
                    });
                }
            }
        };

        /**
         * Stops and clears the shared player, then puts back the play listener and label.
         */
        private View.OnClickListener stopClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.log("pzd25", "press stop state");
                AudioPlayerManager.getInstance().stopAndClear();
                AudioController.this.setStopState();
            }
        };

        /**
         * Bridges ContentActionHandler's wishlist result to updateWishListButton, which redraws
         * the button and rebinds its click.
         */
        private ContentActionHandler.WishListCallback wishListListener = new ContentActionHandler.WishListCallback() {
            @Override
            public void onWishRemoved() {
                updateWishListButton(false);
            }

            @Override
            public void onWishAdded() {
                updateWishListButton(true);
            }

        };

        /**
         * Checks the audio wishlist with the session's access token and numeric id, a fixed 2 and
         * the store folder name. Only onComplete updates the button; a cached body or an error
         * leaves it as it is.
         */
        private void checkAudioWishList(int audioId) {
            Log.i("pzd26", "audio check wish list");
            String accessToken = UserSession2.getInstance().getSession().getSession().getToken().getAccessToken();
            int userId = UserSession2.getInstance().getSession().getSession().getToken().getMelnevexNumericId();

            ApiClient.Instance.getInstance().getLibraryService().checkWishList(accessToken, 2, userId, StorageUtil.folderName, String.valueOf(audioId), new ApiCallback<WishStatusResult>() {
                @Override
                public void onCachingBody(WishStatusResult value) {

                }

                @Override
                public void onComplete(WishStatusResult value) {

                    updateWishListButton(value.getData().isWished());
                }
                @Override
                public void onError(@NotNull ApiError error) {

                }
                @Override
                public void onTokenExpired(@NotNull String message) {

                }
            });
        }

        /**
         * Relabels the contributor row as narrator and fills it from the audio payload. Other
         * payload types leave the row as bindHeaderDetail set it.
         */
        private void bindAudioNarrator() {
            if (detailModel.getData() instanceof AudioDetailJson.AudioDetailInfo) {
                AudioDetailJson.AudioDetailInfo info = (AudioDetailJson.AudioDetailInfo) detailModel.getData();
                narratorLabel.setText(getString(R.string.narrator));
                setTextValue(info.getNarrator(), narratorText);
            }
        }

        /**
         * The audio-page counterpart of loadBookCrossSale. It asks for a book cross-sale and
         * stores the book code, and it has no store gate.
         */
        private void loadAudioCrossSaleInfo() {
            String audioCode = detailModel.getIssueCode();
            ApiClient.Instance.getInstance().getCatalogService().getCrossSale("audio", audioCode, new ApiCallback<CrossSaleCore>
                    () {
                @Override
                public void onCachingBody(CrossSaleCore result) {
                    // No book cross-sale info means the panel stays hidden and crossSaleCode is
                    // left unchanged.
                    if (result.getData().getBookCrossSaleInfo() == null)
                        return;

                    crossSaleCode = result.getData().getBookCrossSaleInfo().getBookCode();
                    getResources().getIdentifier(getResources().getString(R.string.cross_sale_book_icon),
                            "drawable", AppConfig.getInstance().getActivity().getApplicationContext().getPackageName());


                    animateCrossSale(tooltipAnchor);

                    crossSaleIcon.setImageResource(R.drawable.ic_cross_sale_book);
                    crossSaleTitle.setText(getResources().getString(R.string.cross_sale_book_title));
                    crossSaleSubtitle.setText(getResources().getString(R.string.cross_sale_book_subtitle));
                }

                @Override
                public void onComplete(CrossSaleCore result) {
                    if (result.getData().getBookCrossSaleInfo() == null)
                        return;

                    crossSaleCode = result.getData().getBookCrossSaleInfo().getBookCode();
                    getResources().getIdentifier(getResources().getString(R.string.cross_sale_book_icon),
                            "drawable", AppConfig.getInstance().getActivity().getApplicationContext().getPackageName());


                    animateCrossSale(tooltipAnchor);

                    crossSaleIcon.setImageResource(R.drawable.ic_cross_sale_book);
                    crossSaleTitle.setText(getResources().getString(R.string.cross_sale_book_title));
                    crossSaleSubtitle.setText(getResources().getString(R.string.cross_sale_book_subtitle));
                }

                @Override
                public void onError(@NotNull ApiError apiError) {
                }

                @Override
                public void onTokenExpired(@NotNull String s) {

                }
            });
        }

        /**
         * INVISIBLE keeps the rating row's space in the layout while hiding the bar and the count.
         */
        private void hideAudioInfo() {
            ratingBar.setVisibility(View.INVISIBLE);
            ratingCountText.setVisibility(View.INVISIBLE);
        }

        /**
         * Adds the audio through ContentActionHandler with a fixed 3. The listener is set right
         * after the call starts, and it redraws the button when the result comes back.
         */
        public void addAudioToWishList(int id) {
            ContentActionHandler wishListHandler = new ContentActionHandler(AppConfig.getInstance().getActivity(), ContentType.AUDIO.getIntValue(), 3);
            wishListHandler.addToWishList(id);
            wishListHandler.setWishListener(wishListListener);

            analytics.addWishlist(getActivity());
        }

        /**
         * Removes the audio through ContentActionHandler with a fixed 4; otherwise the same flow
         * as adding.
         */
        public void removeAudioFromWishList(int id) {
            ContentActionHandler wishListHandler = new ContentActionHandler(AppConfig.getInstance().getActivity(), ContentType.AUDIO.getIntValue(), 4);
            wishListHandler.removeFromWishList(id);
            wishListHandler.setWishListener(wishListListener);

            analytics.removeWishlist(getActivity());
        }

        /**
         * The sample plays only for paid audio that isn't owned, the same rule updateSampleButton
         * applies. It also hides the rating row, fills the narrator and binds the play listener.
         */
        public void initAudioState() {

            if (contentType == ContentType.AUDIO) {
                Logger.log("pzd25", "init state");
                if (!detailModel.isFree() && !owned) {
                    Logger.log("pzd25", "true audio pre");
                    playButtonContainer.setEnabled(true);
                    actionText.setTextColor(ContextCompat.getColor(AppConfig.getInstance().getContext(), melnevex.lib.R.color.primary));
                    actionIcon.setImageResource(melnevex.lib.R.drawable.ic_play_sample_enabled);
                } else {
                    Logger.log("pzd25", "false audio pre");
                    playButtonContainer.setEnabled(false);
                    actionText.setTextColor(ContextCompat.getColor(AppConfig.getInstance().getContext(), R.color.text_disabled));
                    actionIcon.setImageResource(R.drawable.ic_play_sample_disabled);
                }

                hideAudioInfo();
                bindAudioNarrator();
                playButtonContainer.setOnClickListener(playClickListener);
            }
        }


        /**
         * The button is disabled while the sample loads, so taps don't start a second playback;
         * setStartState enables it again.
         */
        public void setLoadingState() {

            Logger.log("pzd25", "loading state");
            playButtonContainer.setEnabled(false);

            actionText.setText(getString(R.string.loading));
        }

        /**
         * While playing, the button becomes a stop button: its listener is swapped to
         * stopClickListener and the label and icon change to stop.
         */
        public void setStartState() {


            Logger.log("pzd25", "start state");
            playButtonContainer.setEnabled(true);
            playButtonContainer.setOnClickListener(stopClickListener);

            actionText.setTextColor(ContextCompat.getColor(AppConfig.getInstance().getContext(), melnevex.lib.R.color.primary));
            actionText.setText(getString(R.string.stop));
            actionIcon.setImageResource(R.drawable.ic_stop_sample);

        }

        /**
         * Puts back the play listener, label and icon, after playback ends or the user stops it.
         */
        public void setStopState() {

            Logger.log("pzd25", "stop state");
            playButtonContainer.setEnabled(true);
            playButtonContainer.setOnClickListener(playClickListener);

            actionText.setTextColor(ContextCompat.getColor(AppConfig.getInstance().getContext(), melnevex.lib.R.color.primary));
            actionText.setText(getString(R.string.listen_sample));
            actionIcon.setImageResource(R.drawable.ic_play_sample);
        }


        /**
         * Hands the record and readNow flag to a new BuffetAudioPlaybackLauncher, which checks and
         * opens the audiobook.
         */
        private void startBufferPlayer(UserLibraryInfo userLibraryInfo, boolean readNow) {

            BuffetAudioPlaybackLauncher player = new BuffetAudioPlaybackLauncher(AppConfig.getInstance().getActivity());
            player.checkAndOpenAudioBook(userLibraryInfo, readNow);

        }
    }

    /**
     * Enabled and disabled use different backgrounds as well as the enabled flag, so the button
     * always looks the way it acts.
     */
    private void setBuyButtonEnabled(boolean enable) {

        if (enable) {
            mainActionLayout.setBackgroundResource(melnevex.lib.R.drawable.bg_view_price_enabled);
            mainActionLayout.setEnabled(true);
        } else {
            mainActionLayout.setBackgroundResource(R.drawable.bg_view_price_disabled);
            mainActionLayout.setEnabled(false);
        }
    }

    /**
     * Wires the header's taps. Category rows without a link are hidden; publisher and author are
     * only made tappable when they have a link. It also sets the cross-sale, buy and share buttons
     * and the parent-book label, then the sample and read buttons. Audio pages then apply
     * AudioController's initial state.
     */
    private void setupLinks(final DetailData info) {
        if (!TextUtils.isEmpty(info.getSecondaryCategoryLink())) {
            secondaryCategoryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LibraryUtils.checkInternetConnection(getActivity())) {
                        openRelatedLink(info.getSecondaryCategoryLink());
                    }
                }
            });
        } else {
            secondaryCategoryContainer.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(info.getPrimaryCategoryLink())) {
            primaryCategoryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LibraryUtils.checkInternetConnection(getActivity())) {
                        openRelatedLink(info.getPrimaryCategoryLink());
                    }
                }
            });
        } else {
            primaryCategoryContainer.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(info.getPublisherLink())) {
            publisherText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LibraryUtils.checkInternetConnection(getActivity())) {
                        openRelatedLink(info.getPublisherLink());
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(info.getAuthorLink())) {
            authorText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LibraryUtils.checkInternetConnection(getActivity())) {
                        openRelatedLink(info.getAuthorLink());
                    }
                }
            });
        }


        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Every tap in this method checks for a connection first and does nothing offline.
                if (LibraryUtils.checkInternetConnection(getActivity())) {
                    handleOpenDetail();
                }
            }
        });

        mainActionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (LibraryUtils.checkInternetConnection(getActivity())) {
                    // A user who isn't signed in sees the login toast and the login screen, and
                    // the purchase flow isn't started.
                    if (!UserSession2.getInstance().getSession().isRegistered()) {
                        Toast.makeText(AppConfig.getInstance().getContext(), getResources().getString(R.string.login_required), Toast.LENGTH_SHORT).show();
                        SettingHolder.getInstance().getTabHost().onLoginRequired();
                        return;
                    }
                    handlePurchaseClick();
                }
            }
        });

        shareIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The item index picks the share target, so this order must match the index checks
                // in the handler below.
                final CharSequence[] items = {"Facebook", "Twitter", "Line", "Other..."};

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(AppConfig.getInstance().getContext().getString(R.string.share_via));
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {

                        if (item == 0) {

                            if (LibraryUtils.checkInternetConnection(getActivity())) {
                                contentTracker.shareFacebook();
                                analytics.share("Facebook", getActivity());
                            }

                        } else if (item == 1) {

                            if (LibraryUtils.checkInternetConnection(getActivity())) {
                                contentTracker.shareTwitter();
                                analytics.share("Twitter", getActivity());
                            }

                        } else if (item == 2) {

                            if (LibraryUtils.checkInternetConnection(getActivity())) {
                                contentTracker.shareLine();
                                analytics.share("Line", getActivity());
                            }
                        } else if (item == 3) {

                            if (LibraryUtils.checkInternetConnection(getActivity())) {
                                contentTracker.share();
                                analytics.share("Other", getActivity());
                            }
                        }
                    }
                });

                builder.create().show();
            }
        });

        // Only the first parent is shown. For books it comes from the book's parent list; for
        // magazines it comes from the available issue's parent list.
        if (info.getData() instanceof BookDetailInfo) {
            BookDetailInfo bookDetail = (BookDetailInfo) info.getData();
            if (!CollectionUtils.isEmpty(bookDetail.getParentBooks())) {

                showParentBook(bookDetail.getParentBooks().get(0));
            }
        } else if (info.getData() instanceof MagazineDetailInfo) {
            MagazineDetailInfo magazineDetail = (MagazineDetailInfo) info.getData();
            if (!CollectionUtils.isEmpty(magazineDetail.getAvailableIssue().getParent())) {

                showParentBook(magazineDetail.getAvailableIssue().getParent().get(0));
            }
        }


        setupActionListener();
        setupReadNow();

        // Runs after setupActionListener, so audio pages get their enabled state and play listener
        // from AudioController last.
        if (contentType == ContentType.AUDIO) {
            Logger.log("pzd25", "setToAudio");
            audioController.initAudioState();
        }


    }

    /**
     * Opens the related list for the link with this item's name, as a child fragment with an empty
     * tag.
     */
    private void openRelatedLink(String link) {
        ContentTypeListFragment.newInstance(link, detailModel.getIssueName(), contentType).show(getChildFragmentManager(), "");
    }

    /**
     * Opens the cross-sale item's detail page, which is of the other type: a book from an audio
     * page, an audio from any other page.
     */
    private void handleOpenDetail() {
        if (contentType == ContentType.AUDIO) {
            ContentDetailPresenter.create(ContentType.BOOK, AppConfig.getInstance().getActivity()).contentIdLoader(crossSaleCode).load("");
        } else {
            ContentDetailPresenter.create(ContentType.AUDIO, AppConfig.getInstance().getActivity()).contentIdLoader(crossSaleCode).load("");
        }
    }

    /**
     * Fetches the subscription list again; both callbacks are empty, so nothing on this page
     * changes.
     */
    private void reloadSubscriptions() {
        SubscribeRequest.newInstance().requestSubscribe(getActivity(), new SubscribeRequest.Callback() {
            @Override
            public void onError(ApiError error) {
            }

            @Override
            public void onSuccess(ExternalResponse result) {
            }
        });
    }

    /**
     * Draws the subscribe button as subscribed or not. The press state is set by the callers.
     */
    private void setSubscribeState(boolean subscribe) {
        if (subscribe) {
            subscribeIcon.setImageResource(R.drawable.ic_subscribed);
            subscribeText.setTextColor(getResources().getColor(R.color.text_selected));
            subscribeText.setText(getResources().getString(R.string.subscribed));

        } else {
            subscribeIcon.setImageResource(R.drawable.ic_subscribe);
            subscribeText.setTextColor(getResources().getColor(R.color.text_unselected));
            subscribeText.setText(getResources().getString(R.string.subscribe));
        }
    }

    /**
     * Runs on each free-offer response and replaces the listeners each time. Subscribe taps work
     * only for magazines and newspapers; the library tap is wired for every type. Each tap flips
     * the press state and disables the layout, then either sends the request or is rolled back by
     * the validate call.
     */
    private void setupSubscribeClick() {

        boolean enable = setupSubscriptionAvailability(contentType);

        if (enable) {
            subscribeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LibraryUtils.checkInternetConnection(getActivity())) {
                        subscribeLayout.setPress(!subscribeLayout.isPress());
                        subscribeLayout.setEnabled(false);

                        if (validatePressLayout(subscribeLayout)) {

                            if (subscribeLayout.isPress()) {
                                showLoadingDialog();
                                Logger.log("pzd25", "subscribe " + detailModel.getHeadCode());
                                subscribeMagazine(detailModel.getHeadCode());

                            } else {
                                showLoadingDialog();
                                Logger.log("pzd25", "unsubscribe " + detailModel.getHeadCode());
                                unsubscribeMagazine(detailModel.getHeadCode());
                            }
                        }
                    } else {
                        // With no network, no request is made and the press state is left as it
                        // is, so setSubscribeState below redraws the current state.
                    }

                    // The label is redrawn from the press state right away, so the new state shows
                    // before the server answers.
                    setSubscribeState(subscribeLayout.isPress());
                }
            });
        }

        libraryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Offline, the press state is left alone and the label redraw below shows the
                // current state again.
                if (LibraryUtils.checkInternetConnection(getActivity())) {

                    libraryLayout.setPress(!libraryLayout.isPress());
                    libraryLayout.setEnabled(false);

                    if (validatePressLayout(libraryLayout)) {

                        if (libraryLayout.isPress()) {

                            showLoadingDialog();
                            Logger.log("pzd25", "add " + detailModel.getIssueCode());

                            addToLibraryItem(detailModel.getIssueCode());
                        } else {

                            showLoadingDialog();
                            Logger.log("pzd25", "remove " + detailModel.getIssueCode());

                            removeFromLibrary(detailModel.getIssueCode());
                        }
                    }
                }

                setLibraryButtonState(libraryLayout.isPress());

            }
        });
    }

    /**
     * Only magazines and newspapers can subscribe. Other types get a disabled layout with the
     * disabled icon and colour.
     */
    private boolean setupSubscriptionAvailability(ContentType contentType) {
        boolean enable;
        if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
            enable = true;
        } else {
            enable = false;
        }

        subscribeLayout.setEnabled(enable);

        if (!enable) {
            subscribeIcon.setImageResource(R.drawable.ic_subscribe_disabled);
            subscribeText.setTextColor(getResources().getColor(R.color.text_disabled));
        }


        getResources().getInteger(R.integer.subscription_image_height);
        return enable;
    }

    /**
     * The user's permission level from the session. showViewPriceButton and the ads check in
     * setButtonVisibility compare it.
     */
    private int getUserPermissionLevel() {
        return UserSession2.getInstance().getSession().getSession().getPermission().getPermissionLevel();
    }

    /**
     * Posts onReady 800 ms later on the calling thread's looper. headerListener must be set, which
     * newInstance does.
     */
    private void scheduleRefreshHeader() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                headerListener.onReady();
            }
        }, 800L);
    }

    /**
     * Starts a free back issue through FreemiumBookLauncher with a built record. Loading changes
     * close the progress dialog, an extend change shows the time-up flow, and a dismissal shows a
     * loading dialog.
     */
    private void downloadFreeBackIssue() {
        new FreemiumBookLauncher(getActivity()).start(buildLibraryInfo(), new FreemiumBookLauncher.OpenCallback() {
            @Override
            public void onResult(boolean success) {
            }

            @Override
            public void onLoadingChanged(boolean success) {
                dismissProgressDialog();
            }

            @Override
            public void onExtendChanged(boolean success) {
                showFreemiumTimeUp(success);
            }

            @Override
            public void onDismissed() {
                showLoadingDialog();
            }
        });
    }

    /**
     * The free time is up as the reader reads: the extension where the config offers one (once
     * granted, the extended dialog names the new time), otherwise what the reader's package says.
     */
    private void showFreemiumTimeUp(boolean extendable) {
        if (extendable) {
            final FreemiumTimeExtendingDialogFragment.Builder builder = new FreemiumTimeExtendingDialogFragment.Builder();
            builder.setTimeText(FreemiumManager.getInstance().getConfig().getDisplayTimeExtend());
            builder.setContentType(contentType);
            builder.setDetailText(detailModel.getIssueCode());
            final FreemiumTimeExtendingDialogFragment dialog = builder.createFragment();
            builder.setExtendListener(new FreemiumEventAnalytic.ClickListener() {
                @Override
                public void onClick() {
                    FreemiumManager.getInstance().fetchTimeExtend(new BooleanCallback() {
                        @Override
                        public void onResult(boolean extended) {
                            // The extension reply can arrive after the fragment has gone, so the
                            // dialogs change only while it is still added and the extension was
                            // granted.
                            if (extended && isAdded()) {
                                dialog.dismissAllowingStateLoss();
                                FreemiumTimeExtendedSuccessDialog.Builder extendedBuilder = new FreemiumTimeExtendedSuccessDialog.Builder();
                                extendedBuilder.setTimeText(FreemiumManager.getInstance().getCurrentTime());
                                extendedBuilder.createDialog(getActivity()).show();
                            }
                        }
                    });
                }
            });
            dialog.showWithManager(getChildFragmentManager());
        } else {
            SubscriptionStatus packageInfo = UserSession2.getInstance().getSession().getSession().getPackageInfo();
            // A package type above 0 counts as having a package; a null package info counts as
            // having none.
            if (packageInfo != null && packageInfo.getPackageType() > 0) {
                new FreemiumHavePackageDialogFragment.Builder().createFragment().showWithManager(getChildFragmentManager());
            } else {
                FreemiumHaveNoPackageDialogFragment dialog = new FreemiumHaveNoPackageDialogFragment.Builder().createFragment();
                dialog.setMessage(getString(melnevex.libv3.AppResources.StringIds.freemium_time_up_title));
                dialog.showWithManager(getChildFragmentManager());
            }
        }
    }

    /**
     * A new callback is built for each free-offer request. A response stores the permission level,
     * sets relatedCode to the issue code, shows the buffet container when that code isn't empty,
     * sets the age badge and the subscribe button, and marks the free offer as loaded in
     * buttonManager. An error hides the container and marks it as not loaded.
     */
    private ApiCallback<ObMeFreeRequestResult> createBuffetFreeCallback() {
        return new ApiCallback<ObMeFreeRequestResult>() {
            @Override
            public void onCachingBody(ObMeFreeRequestResult result) {
                Logger.log("pzd30", "jump to buffet");
                // The same permission level drives both the access checks and, through
                // setAgeRating, the age badge.
                permissionLevel = result.getResult().getPermissionLevel();
                relatedCode = detailModel.getIssueCode();
                buffetLoaded = true;
                showBuffetContainer(!relatedCode.isEmpty());
                setAgeRating(result.getResult().getPermissionLevel());
                setupSubscribeClick();
                buttonManager.setFreeOfferLoaded(true);
                buttonManager.refresh();
            }

            @Override
            public void onComplete(ObMeFreeRequestResult result) {
                Logger.log("pzd30", "jump to buffet");
                permissionLevel = result.getResult().getPermissionLevel();
                relatedCode = detailModel.getIssueCode();
                buffetLoaded = true;
                showBuffetContainer(!relatedCode.isEmpty());
                setAgeRating(result.getResult().getPermissionLevel());
                setupSubscribeClick();
                buttonManager.setFreeOfferLoaded(true);
                buttonManager.refresh();
            }

            @Override
            public void onError(@NotNull ApiError error) {
                showBuffetContainer(false);
                buttonManager.setFreeOfferLoaded(false);
                buttonManager.refresh();
            }

            @Override
            public void onTokenExpired(@NotNull String message) {
            }
        };
    }

    /**
     * Builds a new billing helper with 0 and starts its setup. Only onResult continues, by
     * querying the SKU price; start, error and complete do nothing.
     */
    private void setupBilling() {
        Log.d("Update31", "HeaderDetailFragment setupMBilling getActivity(): " + getActivity());
        Log.d("Update31", "HeaderDetailFragment setupMBilling getActivity() == null: " + (getActivity() == null));
        billingClient = new BillingHelper(getActivity(), 0);
        billingClient.startSetupWithListener(new BillingHelper.BillingListener() {
            @Override
            public void onStart(int code) {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onResult(int code) {
                querySkuPrice();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The issue code is used as the in-app SKU.
     */
    private void querySkuPrice() {
        setSkuDetailsPrice(detailModel.getIssueCode(), PriceOptionModel.PriceItemType.INAPP);
    }

    /**
     * Parses the first DETAILS_LIST entry as JSON for its "price", then logs the purchased SKUs. A
     * missing or empty list skips parsing, and any exception from parsing or billing is caught and
     * logged.
     */
    private void setSkuDetailsPrice(String sku, PriceOptionModel.PriceItemType type) {
        billingClient.getSkuDetails2(type, sku, new BillingHelper.SkuDetailsCallback() {
            @Override
            public void onSkuDetailsReceived(Bundle skuDetails) {
                Log.d("20210514", "HeaderDetailFragment setSkuDetailsPrice skuDetails: " + skuDetails);
                ArrayList<String> results = skuDetails.getStringArrayList("DETAILS_LIST");
                Log.d("20210514", "HeaderDetailFragment setSkuDetailsPrice skuDetails results: " + results);
                Log.d("20210514", "HeaderDetailFragment setSkuDetailsPrice results.size(): " + (results == null ? 0 : results.size()));
                Log.d("20210514", "HeaderDetailFragment setSkuDetailsPrice (results != null && results.size() > 0): " + (results != null && results.size() > 0));
                if (results != null && results.size() > 0) {
                    String result = results.get(0);
                    Log.d("20210514", "HeaderDetailFragment setSkuDetailsPrice result: " + result);
                    try {
                        String price = new JSONObject(result).getString("price");
                        Log.d("20210514", "HeaderDetailFragment setSkuDetailsPrice result price: " + price);
                        if (collectPurchasedSkus(billingClient).size() > 0) {
                            Log.d("20210514", "HeaderDetailFragment setSkuDetailsPrice getPurchasedSku(mBilling): " + collectPurchasedSkus(billingClient));
                            Iterator<String> iterator = collectPurchasedSkus(billingClient).iterator();
                            while (iterator.hasNext()) {
                                Log.d("20210514", "HeaderDetailFragment setSkuDetailsPrice purchasedSku: " + iterator.next());
                            }
                        } else {
                            Log.d("20210514", "HeaderDetailFragment setSkuDetailsPrice 22222 price: " + price);
                        }
                    } catch (Exception e) {
                        Log.d("20210514", "HeaderDetailFragment setSkuDetailsPrice Exception1: " + e.toString());
                        e.printStackTrace();
                    }
                } else {
                    Log.d("20210514", "HeaderDetailFragment setSkuDetailsPrice info.setPriceText(\"N/A\")");
                }
            }
        });
    }


    /**
     * The read-now layout is always hidden. Owned items disable the sample and wishlist, enable
     * buying only for periodicals, mark the item as in the buffet and schedule a header refresh.
     * Otherwise users at level 0 on pages that display ads get the ads icon and, once, its
     * tooltip. It ends by setting the wishlist state and loading buffet availability.
     */
    protected void setButtonVisibility() {
        readNowLayout.setVisibility(View.GONE);
        if (owned) {
            Logger.log("pzd25", "test enable false");
            playButtonContainer.setEnabled(false);
            actionText.setTextColor(ContextCompat.getColor(AppConfig.getInstance().getContext(), R.color.text_disabled));
            actionIcon.setImageResource(R.drawable.ic_read_sample_disabled);
            setWishListButtonState(false);
            Log.d("20210514", "HeaderDetailFragment setButtonVisibility isAvailableSubscriptionPrice: " + subscriptionAvailable);
            Log.d("20210514", "HeaderDetailFragment setButtonVisibility mContentType: " + contentType);
            Log.d("20210514", "HeaderDetailFragment setButtonVisibility ContentType.MAGAZINE: " + ContentType.MAGAZINE);
            Log.d("20210514", "HeaderDetailFragment setButtonVisibility ContentType.NEWSPAPER: " + ContentType.NEWSPAPER);
            if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {

                setBuyButtonEnabled(true);
            } else {
                setBuyButtonEnabled(false);

            }
            // Owned content counts as available, so buttonManager stops relying on the
            // availability request to allow opening it.
            buffetJumped = true;
            buttonManager.setAvailableInBuffet(true);
            scheduleRefreshHeader();
        } else {

            Logger.log("pzd30", "not own this book");

            // The ads icon and tooltip apply only to users at level 0 on pages whose model says to
            // display ads.
            if (getUserPermissionLevel() == 0 && detailModel.isDisplayAds()) {
                if (!adsShown) {
                    Logger.log("pzd31", "header detail m ads");
                    adsIcon.setVisibility(View.VISIBLE);
                    adsIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final SimpleTooltip.Builder adsTooltipBuilder = new SimpleTooltip.Builder(getActivity())
                                    .anchorView(adsIcon);
                            adsTooltip = adsTooltipBuilder.backgroundColor(getContext().getResources().getColor(melnevex.lib.R.color.primary))
                                    .arrowColor(getContext().getResources().getColor(melnevex.lib.R.color.primary))
                                    .margin(getContext().getResources().getDimension(R.dimen.tooltip_margin))
                                    .text(getContext().getString(R.string.ads_tooltip))
                                    .gravity(80)
                                    .animated(true)
                                    .transparentOverlay(false)
                                    .build();
                            adsTooltip.show();
                        }

                    });
                    adsShown = false;
                }
                Logger.log("pzd31", "header detail m ads");

                if (!detailModel.isFreemium() || detailModel.isFreeBackIssue()) {
                    Logger.log("pzd31", "header detail m ads 21");

                    // The automatic tooltip shows until it is dismissed once; the dismiss listener
                    // then clears the shared preference so it stays off.
                    if (SharedPreferenceUtils.isShowTooltip(getActivity())) {

                        Logger.log("pzd31", "header detail m ads 22");

                        final SimpleTooltip.Builder adsTooltipBuilder = new SimpleTooltip.Builder(getActivity())
                                .anchorView(adsIcon);
                        adsTooltip = adsTooltipBuilder.backgroundColor(getContext().getResources().getColor(melnevex.lib.R.color.primary))
                                .arrowColor(getContext().getResources().getColor(melnevex.lib.R.color.primary))
                                .margin(getContext().getResources().getDimension(R.dimen.tooltip_margin))
                                .text(getContext().getString(R.string.ads_tooltip))
                                .gravity(80)
                                .animated(true)
                                .onDismissListener(new SimpleTooltip.OnDismissListener() {
                                    @Override
                                    public void onDismiss(SimpleTooltip tooltip) {
                                        SharedPreferenceUtils.setShowTooltip(getActivity(), false);
                                    }
                                })
                                .transparentOverlay(false)
                                .build();
                        adsTooltip.show();
                    }
                }
            }

            // A free back issue that isn't owned also schedules the delayed header refresh.
            if (detailModel.isFreeBackIssue()) {

                scheduleRefreshHeader();
            }
        }

        if (contentType == ContentType.DISNEYBOOK) {
            setWishListButtonState(false);
        } else if (contentType == ContentType.NOVEL) {
            setWishListButtonState(false);
        } else if (contentType == ContentType.CARTOON) {
            setWishListButtonState(false);
        } else {
            Log.i("pzd26", "set button visibility audio");
            setWishListButtonState(false);
        }

        // Buffet availability is requested each time this runs, so every ownership refresh checks
        // it again.
        loadBuffetStatus();
    }

    @Override
    public void updatePriceButton() {
        // Everything that redraws the price button goes through showViewPriceButton, which also
        // sets billing up again.
        showViewPriceButton();
    }

    /**
     * Reads detailModel and contentType, so setDetailData must have run first. It creates the
     * button manager and analytics that later steps use, and resets the static AppConfig.isPause
     * to false for the new page.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentTracker = new ShareHelper(AppConfig.getInstance().getActivity(), detailModel.getIssueCode(), detailModel.getHeadCode(), contentType.getIntValue());

        buttonManager = new DetailButtonManager(this);
        analytics = new ItemActionAnalytics(ItemActionAnalytics.ClickSource.SHOP_DETAIL);
        adsShown = false;
        singleIssuePrice = "";
        Log.d("20210514", "HeaderDetailFragment onCreate");

        AppConfig.isPause = false;


        ServiceUrls.getAccountServiceBaseUrl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        Log.d("20210514", "HeaderDetailFragment onCreateView");
        return inflater.inflate(R.layout.fragment_header_detail, container, false);
    }


    @Override
    public void onDestroy() {
        Log.d("20210514", "HeaderDetailFragment onDestroy");
        super.onDestroy();
    }

    /**
     * Closes a progress dialog that is still showing, so it isn't left open after the fragment
     * leaves its activity.
     */
    @Override
    public void onDetach() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDetach();
    }

    /**
     * The first matching case wins: ePub content, paid unowned audio (enabled), free audio, owned
     * audio, then accessible, isDisney() or marker items, then items without a sample, and finally
     * an enabled sample for everything else. For example, an accessible book falls into the fifth
     * case and gets a disabled sample even when it has one.
     */
    @Override
    public void updateSampleButton() {
        if (detailModel.getContentType().contains("ePub")) {

            setActionEnabled(false);
            actionText.setTextColor(ContextCompat.getColor(AppConfig.getInstance().getContext(), R.color.text_disabled));
            actionIcon.setImageResource(R.drawable.ic_read_sample_disabled);
        } else if (contentType == ContentType.AUDIO && !detailModel.isFree() && !owned) {

            setActionEnabled(true);
            actionText.setTextColor(ContextCompat.getColor(AppConfig.getInstance().getContext(), melnevex.lib.R.color.primary));
            actionIcon.setImageResource(melnevex.lib.R.drawable.ic_play_sample_enabled);
        } else if (contentType == ContentType.AUDIO && (detailModel.isFree())) {

            setActionEnabled(false);
            actionText.setTextColor(ContextCompat.getColor(AppConfig.getInstance().getContext(), R.color.text_disabled));
            actionIcon.setImageResource(R.drawable.ic_play_sample_disabled);
        } else if (contentType == ContentType.AUDIO && (owned)) {

            setActionEnabled(false);
            actionText.setTextColor(ContextCompat.getColor(AppConfig.getInstance().getContext(), R.color.text_disabled));
            actionIcon.setImageResource(R.drawable.ic_play_sample_disabled);
        } else if (isAccessible(false) || isDisney() || detailModel.isMarker()) {
            Logger.log("pzd25", "should show");
            setActionEnabled(false);
            actionText.setTextColor(ContextCompat.getColor(AppConfig.getInstance().getContext(), R.color.text_disabled));
            actionIcon.setImageResource(R.drawable.ic_read_sample_disabled);
        } else if (!detailModel.hasSample()) {

            Logger.log("pzd25", "should show");
            setActionEnabled(false);
            actionText.setTextColor(ContextCompat.getColor(AppConfig.getInstance().getContext(), R.color.text_disabled));
            actionIcon.setImageResource(R.drawable.ic_read_sample_disabled);
        } else {

            setActionEnabled(true);
            actionText.setTextColor(ContextCompat.getColor(AppConfig.getInstance().getContext(), melnevex.lib.R.color.primary));
            actionIcon.setImageResource(R.drawable.ic_read_sample);
        }
    }

    /**
     * Shows the view and fades it in.
     */
    protected void animateCrossSale(View view) {
        // Alpha is set to 0 before the view becomes visible, so it doesn't appear at full opacity
        // before the 300 ms fade starts.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(300).start();
    }

    /**
     * Fades the view out, then removes it from the layout.
     */
    private void hideAnimated(final View view) {
        // GONE is set only in the end action, so the view keeps its space until the 300 ms fade
        // finishes.
        view.animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        }).start();
    }

    /**
     * Fades the buffet container in or out. Before it is shown, the ads icon is hidden when the
     * page doesn't display ads and the user isn't signed in or doesn't own the item. An open ads
     * tooltip is also dismissed.
     */
    public void showBuffetContainer(boolean show) {
        if (show) {
            Logger.log("pzd30", "show buffet");
            boolean authorized = UserSession2.getInstance().getSession().isRegistered();
            if (!detailModel.isDisplayAds() && (!authorized || !isOwned())) {
                adsIcon.setVisibility(View.GONE);
            }
            if (adsTooltip != null && adsTooltip.isShowing()) {
                Logger.log("pzd28", "screen changed and ads show 22");
                adsTooltip.dismiss();
            }
            animateCrossSale(buffetContainer);
        } else {
            Logger.log("pzd30", "no show buffet");
            hideAnimated(buffetContainer);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.log("pzd28", "screen changed 22");
        // An ads tooltip that is still showing is dismissed on every configuration change.
        if (null != adsTooltip && adsTooltip.isShowing()) {
            Logger.log("pzd28", "screen changed and ads show 22");
            adsTooltip.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("20210514", "HeaderDetailFragment onPause MelnevexConfig.isPause 1: " + AppConfig.isPause);
        // AppConfig.isPause is static, so every screen that reads it shares it. Here it only
        // moves from false to true. onCreate of a new header instance puts it back to false.
        if (!AppConfig.isPause){
            AppConfig.isPause = true;
        }
        Log.d("20210514", "HeaderDetailFragment onPause MelnevexConfig.isPause 2: " + AppConfig.isPause);

    }

    /**
     * resumeCount goes up on each resume. The first resume gives 1. After a pause the next resume
     * gives 2, and if AppConfig.isPause is still true then, owned becomes true and the buy button
     * is disabled. Later resumes, 3 and on, don't repeat this.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("20210514", "HeaderDetailFragment onResume MelnevexConfig.isPause: " + AppConfig.isPause);
        Log.d("20210514", "HeaderDetailFragment onResume !MelnevexConfig.isRecreate: " + !AppConfig.isRecreate);

        resumeCount = resumeCount + 1;

        Log.d("20210514", "HeaderDetailFragment onResume countResume: " + resumeCount);

        if (AppConfig.isPause && resumeCount==2){
            owned = true;
            setBuyButtonEnabled(false);
        }
    }

    /**
     * Gives analytics the current library record and sends the category analytics again on each
     * start.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d("20210514", "HeaderDetailFragment onStart");

        analytics.withUserLibrary(resolveLibraryInfo());

        if (detailModel != null) {

            sendCategoryAnalytics(detailModel);
        }

    }

    @Override
    public void onStop() {
        Log.d("20210514", "HeaderDetailFragment onStop");
        // Any sample audio is stopped and cleared when the page stops, so it doesn't keep playing
        // in the background.
        AudioPlayerManager.getInstance().stopAndClear();
        super.onStop();
    }

    /**
     * Order matters: views are bound first, button states are set before the metadata is painted,
     * the network requests start next, and click listeners are wired last, once every view they
     * use is set.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        Log.d("20210514", "HeaderDetailFragment onViewCreated");

        rootView = view;
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        setButtonVisibility();
        bindHeaderDetail(detailModel);

        loadInitialData();
        setupLinks(detailModel);

    }

    @Override
    public void refreshHeaderIfNeeded() {
        // The header isn't refreshed for a marker item the user doesn't own; every other case
        // schedules the delayed refresh.
        if (detailModel != null) {
            if (!isOwned() && detailModel.isMarker()) {
            } else {

                scheduleRefreshHeader();
            }
        }
    }

    @Override
    public void onBuffetLoaded() {

        // Only records that the buffet data has loaded; no views change.
        buffetLoaded = true;
    }

    /**
     * Accessible items get a disabled wishlist button, and so do isDisney() items and novels.
     * Other items get an enabled one, and their actual wishlist state is fetched only when the
     * wishlist_enabled resource is true.
     */
    @Override
    public void updateWishListVisibility() {

        Log.i("pzd26", "should show add first");

        if (isAccessible(false)) {

            setWishListButtonState(false);
        } else {

            if (isDisney() || contentType == ContentType.NOVEL) {

                setWishListButtonState(false);
            } else {
                Log.i("pzd26", "should show add to wish list");
                setWishListButtonState(true);

                if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.wishlist_enabled)) {
                    checkWishList(detailModel.getIssueCode());
                }

            }
        }

    }

    /**
     * The count is the sum of the five per-star counts in parentheses. For example, 3, 0, 1, 2 and
     * 4 ratings show "(10)".
     */
    public void showDetailRating(DetailRatingJson.DetailRatingDataEntity result) {

        ratingBar.setRating(result.getOverallRating());
        String countStr = "(" + String.valueOf(result.getRate1() + result.getRate2() + result.getRate3() + result.getRate4() + result.getRate5()) + ")";
        ratingCountText.setText(countStr);
    }

    public void addMagazineToWishList(String issueCode) {

        inWishList = true;
        // inWishList is set to true first, so the shared callback reports an add.
        ApiManager.getInstance().getCurrentRequest().loadWishListStatus(AppConfig.getInstance().getActivity(), wishListCallback, issueCode);
    }

    /**
     * A LIBRARY_UPDATED event closes any progress dialog and refreshes ownership, which also
     * redraws the buttons. Other objects and event types are ignored.
     */
    @Override
    public void update(Observable observable, Object o) {

        if (o instanceof AnalyticEvent) {
            AnalyticEvent event = (AnalyticEvent) o;
            if (event.getType() == AnalyticEvent.LIBRARY_UPDATED) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                refreshOwnership();
            }
        }
    }

    /**
     * Same rendering as showDetailRating, for the shop service's rating model.
     */
    public void showItemRating(ItemRatingInfo result) {

        ratingBar.setRating(result.getOverallRating());
        String countStr = "(" + String.valueOf(result.getRate1() + result.getRate2() + result.getRate3() + result.getRate4() + result.getRate5()) + ")";
        ratingCountText.setText(countStr);
    }

    /**
     * Free items ignore this. For paid ones the formatted price is stored, which blocks later
     * subscription prices. The save text is computed from the numeric price and the cover price,
     * and the label shows the formatted price.
     */
    public void onSingleIssuePrice(float singleIssuePrice, float coverPriceNum, String currency, String
            singleIssuePriceF) {

        Log.d("20210514", "HeaderDetailFragment onFinishRequestSingleIssuesPrice singleIssuePrice: " + singleIssuePrice);
        Log.d("20210514", "HeaderDetailFragment onFinishRequestSingleIssuesPrice singleIssuePrice: " + coverPriceNum);
        Log.d("20210514", "HeaderDetailFragment onFinishRequestSingleIssuesPrice singleIssuePrice: " + currency);
        Log.d("20210514", "HeaderDetailFragment onFinishRequestSingleIssuesPrice singleIssuePrice: " + singleIssuePriceF);
        if (!detailModel.isFree()) {

            this.singleIssuePrice = singleIssuePriceF;
            priceDiscountText.setText(formatSavePercent(singleIssuePrice, coverPriceNum, currency, null));
            setTextValue(singleIssuePriceF, priceText);
        }
    }

    /**
     * Stores the wished flag, redraws the button, then replaces its click listener. The listener
     * captures the flag as it is now, so a tap removes when this call said the item was wished,
     * and adds otherwise. Audio taps parse the issue code as an int.
     */
    protected void updateWishListButton(boolean result) {

        Log.i("pzd26", "update wish list button ");

        if (result) {

            inWishList = true;
            showWishListAdded();
        } else {

            inWishList = false;
            Log.i("pzd26", "update wish list button is wish fault");
            setWishListButtonState(true);
        }

        final boolean hasWish = result;

        wishListContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (LibraryUtils.checkInternetConnection(getActivity())) {
                    if (!UserSession2.getInstance().getSession().isRegistered()) {
                        SettingHolder.getInstance().getTabHost().onLoginRequired();
                        return;
                    }

                    if (hasWish) {

                        if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
                            removeMagazineFromWishList(detailModel.getIssueCode());

                        } else if (contentType == ContentType.AUDIO) {

                            int audioId = (Integer.parseInt(detailModel.getIssueCode()));
                            audioController.removeAudioFromWishList(audioId);
                        } else {

                            removeFromWishList(detailModel.getIssueCode());
                        }
                    } else {

                        if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {

                            addMagazineToWishList(detailModel.getIssueCode());

                        } else if (contentType == ContentType.AUDIO) {

                            int audioId = (Integer.parseInt(detailModel.getIssueCode()));
                            audioController.addAudioToWishList(audioId);

                        } else {

                            addToWishList(detailModel.getIssueCode());
                        }
                    }
                }

            }
        });
    }

    /**
     * Shows the wishlist row with the added icon and selected colour, and makes sure it is
     * visible.
     */
    private void showWishListAdded() {

        wishListContainer.setVisibility(View.VISIBLE);
        wishListText.setVisibility(View.VISIBLE);
        wishListIcon.setImageResource(R.drawable.ic_wishlist_added);
        wishListText.setTextColor(ContextCompat.getColor(AppConfig.getInstance().getContext(), R.color.text_selected));
        wishListText.setEnabled(true);
    }

    /**
     * Acts only when no single-issue price has been shown. It fills the save text and the price,
     * shows the subscription label with " with " and the difference, marks subscriptionAvailable,
     * and redraws the price button.
     */
    public void onSubscriptionPrice(float realPrice, float coverPriceNum, String currency,
                                    String subscriptionPriceF, String subscriptionDiff) {

        Log.d("20210514", "HeaderDetailFragment onFinishRequestSubscriptionPrice singleIssuePrice: " + singleIssuePrice);
        Log.d("20210514", "HeaderDetailFragment onFinishRequestSubscriptionPrice realprice: " + realPrice);
        Log.d("20210514", "HeaderDetailFragment onFinishRequestSubscriptionPrice coverprice: " + coverPriceNum);
        Log.d("20210514", "HeaderDetailFragment onFinishRequestSubscriptionPrice currency: " + currency);
        Log.d("20210514", "HeaderDetailFragment onFinishRequestSubscriptionPrice priceText: " + subscriptionPriceF);
        Log.d("20210514", "HeaderDetailFragment onFinishRequestSubscriptionPrice subscriptionText: " + subscriptionDiff);
        if (singleIssuePrice.equals("")) {
            priceDiscountText.setText(formatSavePercent(realPrice, coverPriceNum, currency, subscriptionDiff));
            final TextView subscribePrice = (TextView) headerView.findViewById(R.id.subscription_text);
            subscribePrice.setVisibility(View.VISIBLE);
            setTextValue(subscriptionPriceF, priceText);
            setTextValue(" with " + subscriptionDiff, subscribePrice);
            subscriptionAvailable = true;
            updatePriceButton();
        }
    }


    public void setListener(ReadyListener listener) {
        this.headerListener = listener;
    }

    @Override
    public void onBuffetJumped() {

        buffetJumped = true;

    }

    /**
     * Runs the purchase-access check with no listener, so nothing is triggered and only the answer
     * comes back.
     */
    protected boolean isAccessible(boolean checkPermissionLevel) {
        return checkPurchaseAccess(checkPermissionLevel, null);
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    /**
     * All header text that may be replaced goes through this overridable method.
     */
    protected void setTextValue(String value, TextView view) {

        view.setText(value);
    }

    @Override
    protected void rebuildContent() {

    }

    protected void startAudioPlayerUnused() {
    }

    /**
     * Paints the static metadata. Texts with a link use the link colour. The price label shows
     * "free" or "-" until the price callbacks replace it, and the size row shows the content type
     * string. Periodicals draw their subscribe state from the session's entitlement for the
     * upper-cased head code, and the library button is drawn pressed when the local record is a
     * buffet item.
     */
    protected void bindHeaderDetail(DetailData info) {

        titleText.setText(info.getIssueName());

        if (!TextUtils.isEmpty(info.getAuthorLink())) {
            authorText.setTextColor(ContextCompat.getColor(AppConfig.getInstance().getContext(), R.color.text_action));
        } else {
            authorText.setTextColor(ContextCompat.getColor(AppConfig.getInstance().getContext(), R.color.text_action));
        }

        if (!TextUtils.isEmpty(info.getPublisherLink())) {
            publisherText.setTextColor(ContextCompat.getColor(AppConfig.getInstance().getContext(), melnevex.lib.R.color.link_text));
        } else {
            publisherText.setTextColor(ContextCompat.getColor(AppConfig.getInstance().getContext(), android.R.color.black));
        }

        if (!TextUtils.isEmpty(info.getPrimaryCategoryLink())) {
            primaryCategoryText.setTextColor(ContextCompat.getColor(AppConfig.getInstance().getContext(), melnevex.lib.R.color.link_text));
        } else {
            primaryCategoryText.setTextColor(ContextCompat.getColor(AppConfig.getInstance().getContext(), android.R.color.black));
        }

        if (!TextUtils.isEmpty(info.getSecondaryCategoryLink())) {
            secondaryCategoryText.setTextColor(ContextCompat.getColor(AppConfig.getInstance().getContext(), melnevex.lib.R.color.link_text));
        } else {
            secondaryCategoryText.setTextColor(ContextCompat.getColor(AppConfig.getInstance().getContext(), android.R.color.black));
        }


        authorText.setText(info.getAuthor());

        setTextValue(info.getPrimaryCategoryName(), primaryCategoryText);
        setTextValue(info.getContributor(), narratorText);

        // "-" holds the place until onSingleIssuePrice or onSubscriptionPrice supplies a real
        // price.
        if (info.isFree()) {
            setTextValue(getString(R.string.free), priceText);
        } else {
            setTextValue("-", priceText);
        }

        setTextValue(info.getCoverPrice(), coverPriceText);
        updateCoverPriceDisplay(info);
        setTextValue(info.getContentType(), sizeText);
        setTextValue(info.getSecondaryCategoryName(), secondaryCategoryText);
        setTextValue(info.getPublisher(), publisherText);
        // Glide loads the cover as a bitmap and uses the platform fade-in instead of its default
        // animation.
        Glide.with(getActivity()).load(info.getCoverImageUrl()).asBitmap().dontAnimate().animate(android.R.anim.fade_in).into(coverImage);

        showBadgeVisibility(info);

        if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
            boolean isSubscribeAlready = UserSession2.getInstance().getSession().getSession().hasEntitlement(detailModel.getHeadCode().toUpperCase());
            subscribeLayout.setPress(isSubscribeAlready);
            setSubscribeState(subscribeLayout.isPress());
        }

        libraryLayout.setPress(isBuffetIssue(detailModel.getIssueCode()));
        setLibraryButtonState(libraryLayout.isPress());
    }


    /**
     * Closes any dialog that is showing, so only one exists at a time, and shows none when the
     * fragment has no activity.
     */
    private void showLoadingDialog() {
        dismissProgressDialog();

        if (getActivity() == null) {
            return;
        }

        progressDialog = new TimedMessageDialog(getActivity());
        progressDialog.show(false, getString(R.string.processing));

    }

    protected void setActionButtonsEnabledUnused() {
    }

    /**
     * Must run before onCreate. It stores the model, type and callback, and computes ownership
     * from the purchase records for this issue code.
     */
    public void setDetailData(DetailData headerDetailModel,
                              ContentType contentType, AsyncJob.AsyncResultAction<String> callback) {

        this.detailModel = headerDetailModel;
        this.contentType = contentType;
        this.resultCallback = callback;
        owned = LibraryUtils.getInstance2().isPurchased(AppConfig.getInstance().getContext(), contentType.getIntValue(), detailModel.getIssueCode());
        Logger.log("pzd30", "Own This Book " + owned);

    }

    /**
     * Reflects the last ownership computation, or true once onResume has forced it.
     */
    public boolean isOwned() {

        return owned;
    }
}
