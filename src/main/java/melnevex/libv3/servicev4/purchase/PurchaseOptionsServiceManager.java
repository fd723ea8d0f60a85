/*
 * Builds the list of price rows shown in a price dialog for one content item and hands it to a
 * single result listener. requestPurchaseOptions either adds an already-bought row at once, or
 * asks the purchase-options API for single-issue options; the reply's callback sorts them into
 * rows through classifySingleIssuePriceItem. For magazines and newspapers a second request for
 * subscription options follows, and its callback appends subscription rows before reporting. Every
 * callback appends to the shared mListPriceItemInfo, so rows appear in the order replies are
 * handled, with ProductTypeItem header rows opening each section. Instances come from the Builder,
 * and requestPurchaseOptions is the manager's only public method.
 */
package melnevex.libv3.servicev4.purchase;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import purchase.item.ProductTypeItem;

import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;
import melnevex.lib.data.services4.purchase.model.taxIncludeInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.property.StorageUtil;
import melnevex.libv3.AppResources;
import melnevex.libv3.adapter.PriceOptionAdapter.ProductType;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.purchase.model.FreePurchaseInfo;
import melnevex.libv3.servicev4.purchase.model.GooglePurchaseInfo;
import melnevex.libv3.servicev4.purchase.model.OthersPurchaseInfo;
import melnevex.libv3.servicev4.purchase.model.PurchaseOptionsCore;
import melnevex.libv3.servicev4.purchase.model.PurchaseOptionsInfo;
import melnevex.libv3.servicev4.purchase.model.PurchaseSubscriptionOptionsCore;
import melnevex.libv3.servicev4.purchase.model.PurchaseSubscriptionOptionsInfo;
import melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo.PriceDialogItem;
import melnevex.libv3.utilities.LibraryUtils;
import config.AppConfig;

import app.purchase.FreePurchase;
import app.purchase.GooglePurchase;
import app.purchase.OthersPurchase;
import app.purchase.PriceOptionModel;
import app.purchase.SandboxPurchase;
import app.purchase.PriceOptionModel.PriceItemType;

public class PurchaseOptionsServiceManager {
    /**
     * Source of the author, content type, isDisney flag and codes copied into every row, and of
     * the codes sent with each request.
     */
    private final PriceDialogItem priceDialogInfo;
    private final Context context;
    /**
     * Parent code when it is non-empty, otherwise the issue code; for example parent "P1" with
     * issue "I7" gives "P1", and an empty parent gives "I7". It goes into every purchase row and
     * every single-issue request.
     */
    private final String issueCodeToRequestPrice;
    /**
     * Computed once in the constructor; when true, requestPurchaseOptions skips the single-issue
     * request and shows an already-bought row instead.
     */
    private final boolean ableToOpen;

    /**
     * Accumulator shared by all callbacks. Rows are only ever added, never removed, and the same
     * list object is passed to the listener on every report.
     */
    private List<PriceOptionModel> mListPriceItemInfo = new ArrayList<>();
    /**
     * Set only by requestPurchaseOptions, before any request is started, so callbacks see the
     * listener of the latest call.
     */
    private com.arasthel.asyncjob.AsyncJob.AsyncResultAction<List<PriceOptionModel>> jobFinishListener;

    /**
     * Handles the single-issue reply. With data it adds a SINGLE_ISSUE header and the sorted rows.
     * Magazines and newspapers then chain to the subscription request, whose callback does the
     * reporting; other types report at once.
     */
    private final ApiCallback<PurchaseOptionsCore> mSingleIssueRequestListener =
        new ApiCallback<PurchaseOptionsCore>() {
            @Override
            public void onComplete(PurchaseOptionsCore core) {
                if (core != null && core.getData() != null) {
                    PurchaseOptionsInfo itemInfo = core.getData();
                    // The header is added before classification, so a reply whose data holds no
                    // options still leaves a lone SINGLE_ISSUE header in the list.
                    mListPriceItemInfo.add(new ProductTypeItem(ProductType.SINGLE_ISSUE));
                    Log.d("20210514", "PurchaseOptionsServiceManager mSingleIssueRequestListener onComplete: " + itemInfo.toString());
                    classifySingleIssuePriceItem(itemInfo);
                    // Reporting is deferred here, because the subscription callback reports the
                    // list once its rows are appended.
                    if (isMagazine() || isNewsPaper()) {
                        requestSubscriptionIssues();
                    } else {
                        if (jobFinishListener != null)
                            jobFinishListener.onResult(mListPriceItemInfo);
                    }
                } else {
                    // Without data, magazines and newspapers still ask for subscriptions, but the
                    // list is reported here as well. The listener can therefore fire twice: once
                    // now and once when the subscription reply arrives. Other content types are
                    // reported here straight away.
                    if (isMagazine() || isNewsPaper()) {
                        requestSubscriptionIssues();
                        if (jobFinishListener != null)
                            jobFinishListener.onResult(mListPriceItemInfo);
                    } else {
                        if (jobFinishListener != null)
                            jobFinishListener.onResult(mListPriceItemInfo);
                    }
                }
            }

            // Handles a cached reply body. It behaves like onComplete when data is present.
            // Without data only magazines and newspapers act, and they report twice as onComplete
            // does; other content types report nothing from here.
            @Override
            public void onCachingBody(PurchaseOptionsCore core) {
                if (core != null && core.getData() != null) {
                    PurchaseOptionsInfo itemInfo = core.getData();
                    mListPriceItemInfo.add(new ProductTypeItem(ProductType.SINGLE_ISSUE));
                    classifySingleIssuePriceItem(itemInfo);
                    if (isMagazine() || isNewsPaper()) {
                        requestSubscriptionIssues();
                    } else {
                        if (jobFinishListener != null)
                            jobFinishListener.onResult(mListPriceItemInfo);
                    }
                } else {
                    if (isMagazine() || isNewsPaper()) {
                        requestSubscriptionIssues();
                        if (jobFinishListener != null)
                            jobFinishListener.onResult(mListPriceItemInfo);
                    }
                }
            }

            // The list is left unchanged on error. Magazines and newspapers still request
            // subscriptions and report from that callback, while other types report the rows
            // gathered so far, which may be none.
            @Override
            public void onError(@NotNull ApiError error) {
                boolean currentIsActivityContext = context instanceof Activity;
                if (isMagazine() || isNewsPaper()) {
                    requestSubscriptionIssues();
                } else {
                    if (jobFinishListener != null)
                        jobFinishListener.onResult(mListPriceItemInfo);
                }
            }

            // Does nothing, so no report reaches the listener through this path.
            @Override
            public void onTokenExpired(@NotNull String reCallApi) {

            }
        };

    /**
     * priceDialogInfo is dereferenced at once, so it must not be null; the context comes from the
     * builder.
     */
    private PurchaseOptionsServiceManager(Builder builder, PriceDialogItem priceDialogInfo) {
        this.priceDialogInfo = priceDialogInfo;
        this.context = builder.context;
        if (!TextUtils.isEmpty(priceDialogInfo.getParentCode())) {
            this.issueCodeToRequestPrice = priceDialogInfo.getParentCode();
        } else {
            this.issueCodeToRequestPrice = priceDialogInfo.getIssueCode();
        }
        // The purchase check uses the item's own issue code rather than issueCodeToRequestPrice,
        // so ownership is judged per issue even when prices are requested by parent code.
        this.ableToOpen = LibraryUtils.getInstance2().isPurchasedALaCarte(context, priceDialogInfo.getContentType().getIntValue(), priceDialogInfo.getIssueCode());
    }

    /**
     * Builds a CUSTOM_ALREADYBUY row with price 0, an issue count of 1, empty purchase method,
     * currency and code, and no tax info. Its author, content type, issue code and isDisney flag
     * are read live from priceDialogInfo.
     */
    private PriceOptionModel getAlreadyBuyPriceItem() {
        PriceOptionModel priceItem = new PriceOptionModel() {

            @Override
            public List<Integer> getImageResources() {
                return Collections.emptyList();
            }

            @Override
            public PriceItemType getPriceItemType() {
                return PriceItemType.CUSTOM_ALREADYBUY;
            }

            @Override
            public int getIssueCount() {
                return 1;
            }

            @Override
            public String getPriceText() {
                // The text is read through the application-wide context from AppConfig, not the
                // manager's own context.
                return AppConfig.getInstance().getContext().getString(AppResources.StringIds.V2);
            }

            @Override
            public String getPurchaseMethod() {
                return "";
            }

            @Override
            public String getCurrencyString() {
                return "";
            }

            @Override
            public String getPurchaseCode() {
                return "";
            }

            @Override
            public String getImageUrl() {
                return null;
            }

            @Override
            public boolean isSubscriptionIssues() {
                return false;
            }

            @Override
            public String getTextPromotion() {
                // For an issue named "Vol 3" this gives "Single Issue(Vol 3)".
                return "Single Issue(" + priceDialogInfo.getIssueName() + ")";
            }

            @Override
            public String getIssueCode() {
                return priceDialogInfo.getIssueCode();
            }

            @Override
            public String getTitle() {
                return "";
            }

            @Override
            public taxIncludeInfo gettaxIncludeInfo() {
                return null;
            }

            @Override
            public List<OthersLocalPaymentChannelInfo> getLocalPaymentInfos() {
                // Returns a new empty list on every call.
                return new ArrayList<>();
            }

            @Override
            public String getAuthor() {
                return priceDialogInfo.getAuthor();
            }


            @Override
            public float getPrice() {
                return 0;
            }

            @Override
            public ContentType getContentType() {
                return priceDialogInfo.getContentType();
            }

            @Override
            public boolean isDisney() {
                return priceDialogInfo.isDisney();
            }
        };

        return priceItem;
    }

    /**
     * Adds the free item if there is one. Only when there is no free item, and the session is in
     * sandbox or test store, does it add the sandbox item. Google items are then added no matter
     * what came before, and last one row per other (web or carrier) payment method.
     */
    private void classifySingleIssuePriceItem(PurchaseOptionsInfo optionInfo) {
        // A free row suppresses only the sandbox row; Google and other rows are still added below.
        if (optionInfo.getFreePurchaseInfo() != null) {
            FreePurchase freeItemInfo = new FreePurchase(priceDialogInfo.getAuthor(),
                optionInfo.getFreePurchaseInfo(),
                issueCodeToRequestPrice,
                false, priceDialogInfo.getContentType(), priceDialogInfo.isDisney());
            mListPriceItemInfo.add(freeItemInfo);
        } else if (UserSession2.getInstance().getSession().getSession().isSandbox()
            || UserSession2.getInstance().getSession().getSession().getPurchaseConfig().isTestStore()
        ) {
            // Reached only when there is no free info and the session is in sandbox or test store;
            // even then, a row is added only when the reply carries sandbox info.
            if (optionInfo.getSandboxPurchaseInfo() != null) {
                SandboxPurchase sandboxItemInfo = new SandboxPurchase(priceDialogInfo.getAuthor(),
                    optionInfo.getSandboxPurchaseInfo(),
                    issueCodeToRequestPrice,
                    false, priceDialogInfo.getContentType(), priceDialogInfo.isDisney());
                mListPriceItemInfo.add(sandboxItemInfo);
            }
        }

        // Each flag records only whether the matching reply field is non-null.
        boolean hasInApp = false;
        boolean hasInAppOnePrice = false;

        if (optionInfo.getGoogleOnePrice() != null) {
            hasInAppOnePrice = true;
        }

        if (optionInfo.getGooglePurchaseInfo() != null) {
            hasInApp = true;
        }

        Log.d("20210514", "PurchaseOptionsServiceManager classifySingleIssuePriceItem hasInAppOnePrice: " + hasInAppOnePrice);
        Log.d("20210514", "PurchaseOptionsServiceManager classifySingleIssuePriceItem optionInfo.getGoogleOnePrice(): " + optionInfo.getGoogleOnePrice());

        Log.d("20210514", "PurchaseOptionsServiceManager classifySingleIssuePriceItem hasInApp: " + hasInApp);
        Log.d("20210514", "PurchaseOptionsServiceManager classifySingleIssuePriceItem optionInfo.getGooglePurchaseInfo(): " + optionInfo.getGooglePurchaseInfo());
        // In live or test store both Google rows can appear, the one-price row first. The fifth
        // constructor argument is true only for the one-price row.
        if (UserSession2.getInstance().getSession().getSession().getPurchaseConfig().isLiveStore() ||
            UserSession2.getInstance().getSession().getSession().getPurchaseConfig().isTestStore()) {
            if (hasInAppOnePrice) {
                GooglePurchaseInfo googlePurchaseInfo = optionInfo.getGoogleOnePrice();
                GooglePurchase googleItemInfo = new GooglePurchase(priceDialogInfo.getAuthor(),
                    googlePurchaseInfo,
                    issueCodeToRequestPrice,
                    false, true, priceDialogInfo.getContentType(), priceDialogInfo.isDisney());
                mListPriceItemInfo.add(googleItemInfo);
            }
            if (hasInApp) {
                GooglePurchaseInfo googlePurchaseInfo = optionInfo.getGooglePurchaseInfo();
                GooglePurchase googleItemInfo = new GooglePurchase(priceDialogInfo.getAuthor(),
                    googlePurchaseInfo,
                    issueCodeToRequestPrice,
                    false, false, priceDialogInfo.getContentType(), priceDialogInfo.isDisney());
                mListPriceItemInfo.add(googleItemInfo);
            }

        } else {
            // In any other store at most one Google row is added, and the one-price entry wins.
            // For example, a reply holding both adds only the one-price row, while a reply holding
            // only regular info adds the regular row.
            if (hasInAppOnePrice) {
                GooglePurchaseInfo googlePurchaseInfo = optionInfo.getGoogleOnePrice();
                GooglePurchase googleItemInfo = new GooglePurchase(priceDialogInfo.getAuthor(),
                    googlePurchaseInfo,
                    issueCodeToRequestPrice,
                    false, true, priceDialogInfo.getContentType(), priceDialogInfo.isDisney());
                mListPriceItemInfo.add(googleItemInfo);
            } else if (hasInApp) {
                GooglePurchaseInfo googlePurchaseInfo = optionInfo.getGooglePurchaseInfo();
                GooglePurchase googleItemInfo = new GooglePurchase(priceDialogInfo.getAuthor(),
                    googlePurchaseInfo,
                    issueCodeToRequestPrice,
                    false, false, priceDialogInfo.getContentType(), priceDialogInfo.isDisney());
                mListPriceItemInfo.add(googleItemInfo);
            }
        }

        // The others list is iterated directly, so it must be non-null. Rows follow the reply's
        // order, with the subscription flag false.
        for (OthersPurchaseInfo othersInfo : optionInfo.getListOthersPurchaseInfos()) {
            mListPriceItemInfo.add(new OthersPurchase(priceDialogInfo.getAuthor(), othersInfo,
                issueCodeToRequestPrice, false, priceDialogInfo.getContentType(), priceDialogInfo.isDisney()));
        }
    }

    /**
     * Every free entry, every Google entry and every other (web or carrier) entry in the reply
     * becomes a row with the subscription flag set to true. Unlike the single-issue path,
     * one-price entries are passed false for the fifth argument. Both store branches add the same
     * rows.
     */
    private void classifySubscriptionPriceItem(PurchaseSubscriptionOptionsInfo optionInfo) {
        // Only the free list is null-checked; the Google and others lists below are read directly
        // and must be non-null.
        if (optionInfo.getListFreePurchaseInfos() != null && !optionInfo.getListFreePurchaseInfos().isEmpty()) {
            for (FreePurchaseInfo info : optionInfo.getListFreePurchaseInfos()) {
                FreePurchase freeItemInfo = new FreePurchase(priceDialogInfo.getAuthor(),
                    info,
                    issueCodeToRequestPrice,
                    true, priceDialogInfo.getContentType(), priceDialogInfo.isDisney());
                mListPriceItemInfo.add(freeItemInfo);
            }
        }

        boolean hasInApp = false;
        boolean hasInAppOnePrice = false;

        // Both flags come from list emptiness. An empty list skips its loop, which would add
        // nothing anyway.
        if (!optionInfo.getListGoogleOnePrice().isEmpty())
            hasInAppOnePrice = true;
        if (!optionInfo.getListGooglePurchaseInfos().isEmpty())
            hasInApp = true;

        Log.d("20210514", "1 PurchaseOptionsServiceManager hasInAppOnePrice: " + hasInAppOnePrice);
        Log.d("20210514", "2 PurchaseOptionsServiceManager hasInApp: " + hasInApp);

        if (UserSession2.getInstance().getSession().getSession().getPurchaseConfig().isLiveStore() ||
            UserSession2.getInstance().getSession().getSession().getPurchaseConfig().isTestStore()
        ) {
            // One-price rows are added before regular Google rows.
            if (hasInAppOnePrice) {
                Log.d("20210514", "3 PurchaseOptionsServiceManager hasInAppOnePrice isTest");

                for (GooglePurchaseInfo googlePurchaseInfo : optionInfo.getListGoogleOnePrice()) {
                    GooglePurchase googleItemInfo = new GooglePurchase(priceDialogInfo.getAuthor(),
                        googlePurchaseInfo,
                        issueCodeToRequestPrice,
                        true, false, priceDialogInfo.getContentType(), priceDialogInfo.isDisney());
                    mListPriceItemInfo.add(googleItemInfo);

                    Log.d("20210514", "4 PurchaseOptionsServiceManager hasInAppOnePrice isTest mListPriceItemInfo.add(googleItemInfo)");
                }
            }

            if (hasInApp) {
                Log.d("20210514", "5 PurchaseOptionsServiceManager hasInApp isTest");

                for (GooglePurchaseInfo googlePurchaseInfo : optionInfo.getListGooglePurchaseInfos()) {
                    GooglePurchase googleItemInfo = new GooglePurchase(priceDialogInfo.getAuthor(),
                        googlePurchaseInfo,
                        issueCodeToRequestPrice,
                        true, false, priceDialogInfo.getContentType(), priceDialogInfo.isDisney());
                    mListPriceItemInfo.add(googleItemInfo);

                    Log.d("20210514", "6 PurchaseOptionsServiceManager hasInAppOnePrice isTest mListPriceItemInfo.add(googleItemInfo)");
                }
            }
        } else {
            if (hasInAppOnePrice) {
                for (GooglePurchaseInfo googlePurchaseInfo : optionInfo.getListGoogleOnePrice()) {
                    GooglePurchase googleItemInfo = new GooglePurchase(priceDialogInfo.getAuthor(),
                        googlePurchaseInfo,
                        issueCodeToRequestPrice,
                        true, false, priceDialogInfo.getContentType(), priceDialogInfo.isDisney());
                    mListPriceItemInfo.add(googleItemInfo);

                    Log.d("20210514", "7 PurchaseOptionsServiceManager hasInAppOnePrice mListPriceItemInfo.add(googleItemInfo)");
                }
            }

            if (hasInApp) {
                Log.d("20210514", "8 PurchaseOptionsServiceManager hasInApp");

                for (GooglePurchaseInfo googlePurchaseInfo : optionInfo.getListGooglePurchaseInfos()) {
                    GooglePurchase googleItemInfo = new GooglePurchase(priceDialogInfo.getAuthor(),
                        googlePurchaseInfo,
                        issueCodeToRequestPrice,
                        true, false, priceDialogInfo.getContentType(), priceDialogInfo.isDisney());
                    mListPriceItemInfo.add(googleItemInfo);

                    Log.d("20210514", "9 PurchaseOptionsServiceManager hasInApp mListPriceItemInfo.add(googleItemInfo)");
                }
            }
        }

        // Other rows come last, one per entry in reply order, with the subscription flag true.
        for (OthersPurchaseInfo othersInfo : optionInfo.getListOthersPurchaseInfos()) {
            mListPriceItemInfo.add(new OthersPurchase(priceDialogInfo.getAuthor(), othersInfo,
                issueCodeToRequestPrice, true, priceDialogInfo.getContentType(), priceDialogInfo.isDisney()));
        }


    }

    /**
     * Chooses the endpoint by content type: magazines and newspapers also send the head code,
     * audio has its own endpoint, one further type has its own, and everything else falls through
     * to the book endpoint. Each call sends the storage folder name and the session's current
     * access token.
     */
    private void requestSingleIssues(ApiCallback<PurchaseOptionsCore> singleIssueRequestListener) {
        String subscriptionKey = StorageUtil.folderName;
        // The session is expected to hold a token here; it is read before any request is made.
        String accessToken = UserSession2.getInstance().getSession().getSession().getToken().getAccessToken();

        if (isNewsPaper() || isMagazine()) {
            NewAlacarteClientService.Companion.getInstance().getPurchaseOptionsAPI().requestGetMagazinePurchaseOptions(priceDialogInfo.getHeadCode(), issueCodeToRequestPrice, subscriptionKey, accessToken, singleIssueRequestListener);
        } else if (isAudio()) {
            NewAlacarteClientService.Companion.getInstance().getPurchaseOptionsAPI().requestGetAudioBookPurchaseOptions(issueCodeToRequestPrice, subscriptionKey, accessToken, singleIssueRequestListener);
        } else if (isSkillLane()) {
            NewAlacarteClientService.Companion.getInstance().getPurchaseOptionsAPI().requestGetSkillanePurchaseOptions(issueCodeToRequestPrice, subscriptionKey, accessToken, singleIssueRequestListener);
        } else {
            NewAlacarteClientService.Companion.getInstance().getPurchaseOptionsAPI().requestGetBookPurchaseOptions(issueCodeToRequestPrice,
                subscriptionKey,
                accessToken,
                singleIssueRequestListener);
        }
    }

    /**
     * Always uses the magazine subscription endpoint, keyed by head code. Its callback reports
     * once per reply, error or cached body, but not on token expiry.
     */
    private void requestSubscriptionIssues() {
        String subscriptionKey = StorageUtil.folderName;
        String accessToken = UserSession2.getInstance().getSession().getSession().getToken().getAccessToken();

        NewAlacarteClientService.Companion.getInstance().getPurchaseOptionsAPI().requestGetMagazineSubscriptionOptions(priceDialogInfo.getHeadCode(),
            subscriptionKey,
            accessToken,
            new ApiCallback<PurchaseSubscriptionOptionsCore>() {
                @Override
                public void onComplete(PurchaseSubscriptionOptionsCore core) {
                    if (core != null && core.getData() != null) {
                        PurchaseSubscriptionOptionsInfo purchaseOptionsInfo = core.getData();

                        // The SUBSCRIBE header depends only on the free and others lists. A reply
                        // holding only Google entries therefore adds subscription rows with no
                        // header before them.
                        if (isItemNotEmptySubscribtionPurchaseOption(purchaseOptionsInfo)) {
                            mListPriceItemInfo.add(new ProductTypeItem(ProductType.SUBSCRIBE));
                        }

                        classifySubscriptionPriceItem(purchaseOptionsInfo);

                    }
                    // Reported whether or not data came back, so the single-issue rows reach the
                    // listener even when the subscription reply is empty.
                    if (jobFinishListener != null)
                        jobFinishListener.onResult(mListPriceItemInfo);
                }

                @Override
                public void onCachingBody(PurchaseSubscriptionOptionsCore core) {
                    if (core != null && core.getData() != null) {
                        PurchaseSubscriptionOptionsInfo purchaseOptionsInfo = core.getData();

                        if (isItemNotEmptySubscribtionPurchaseOption(purchaseOptionsInfo)) {
                            mListPriceItemInfo.add(new ProductTypeItem(ProductType.SUBSCRIBE));
                        }
                        classifySubscriptionPriceItem(purchaseOptionsInfo);
                    }

                    // A cached body followed by a live reply reports twice, and each one appends
                    // its own rows.
                    if (jobFinishListener != null)
                        jobFinishListener.onResult(mListPriceItemInfo);
                }

                @Override
                public void onError(@NotNull ApiError error) {
                    boolean currentIsActivityContext = context instanceof Activity;
                    // The rows gathered so far are reported unchanged.
                    if (jobFinishListener != null)
                        jobFinishListener.onResult(mListPriceItemInfo);
                }

                @Override
                public void onTokenExpired(@NotNull String reCallApi) {

                }
            });
    }

    /**
     * Each content-type check compares ContentType constants by identity.
     */
    private boolean isAudio() {
        return priceDialogInfo.getContentType() == ContentType.AUDIO;
    }

    private boolean isMagazine() {
        return priceDialogInfo.getContentType() == ContentType.MAGAZINE;
    }

    private boolean isNewsPaper() {
        return priceDialogInfo.getContentType() == ContentType.NEWSPAPER;
    }

    private boolean isSkillLane() {
        return priceDialogInfo.getContentType() == ContentType.SKILLLANE;
    }

    /**
     * True when the reply has other entries, free info, one-price Google info or sandbox info.
     * Regular Google info is not considered, so a reply holding only that returns false.
     */
    private boolean isItemNotEmptySingleIssuePurchaseOption(PurchaseOptionsInfo item) {
        boolean isItemNotEmpty = false;
        if (item.getListOthersPurchaseInfos().size() > 0
            || item.getFreePurchaseInfo() != null
            || item.getGoogleOnePrice() != null
            || item.getSandboxPurchaseInfo() != null) {
            isItemNotEmpty = true;
        }
        return isItemNotEmpty;
    }

    /**
     * True when either the free list or the others list is non-empty; both must be non-null, since
     * size() is called on each.
     */
    private boolean isItemNotEmptySubscribtionPurchaseOption(PurchaseSubscriptionOptionsInfo item) {
        boolean isItemNotEmpty = false;
        if (item.getListFreePurchaseInfos().size() > 0
            || item.getListOthersPurchaseInfos().size() > 0) {
            isItemNotEmpty = true;
        }
        return isItemNotEmpty;
    }

    /**
     * Entry point; the listener is stored first so every later callback can reach it.
     * Already-owned items get a SINGLE_ISSUE header plus the already-bought row, and magazines and
     * newspapers still fetch subscriptions. Otherwise the single-issue request starts the callback
     * chain.
     */
    public void requestPurchaseOptions(com.arasthel.asyncjob.AsyncJob.AsyncResultAction<List<PriceOptionModel>> jobFinishListener) {
        this.jobFinishListener = jobFinishListener;

        if (this.ableToOpen) {
            mListPriceItemInfo.add(new ProductTypeItem(ProductType.SINGLE_ISSUE));
            mListPriceItemInfo.add(getAlreadyBuyPriceItem());

            if (isMagazine() || isNewsPaper()) {
                requestSubscriptionIssues();
            } else {
                // Here the listener is called without the null check the callbacks use, so it must
                // be non-null on this path.
                jobFinishListener.onResult(mListPriceItemInfo);
            }
        } else {
            requestSingleIssues(mSingleIssueRequestListener);
        }
    }

    /**
     * Holds the context and dialog item and passes both to the private constructor unchecked; the
     * constructor's reads of the item happen during build().
     */
    public static class Builder {
        private final Context context;
        private final PriceDialogItem priceDialogInfo;

        public Builder(Context context, PriceDialogItem priceDialogInfo) {
            this.context = context;
            this.priceDialogInfo = priceDialogInfo;
        }

        public PurchaseOptionsServiceManager build() {
            return new PurchaseOptionsServiceManager(this, priceDialogInfo);
        }
    }
}
