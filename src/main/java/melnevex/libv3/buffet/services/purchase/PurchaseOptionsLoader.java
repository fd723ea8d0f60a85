/*
 * Loads an item's purchase options and its subscription options in two requests started together,
 * choosing the endpoint by content type and sending the session's access token. Each response
 * updates shared flags and stored cores, is passed on through OptionsCallback, and calls
 * onAllLoaded whenever both sides have answered. Cached and final bodies are handled the same way,
 * so a side can be reported twice.
 */
package melnevex.libv3.buffet.services.purchase;

import org.jetbrains.annotations.NotNull;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.property.StorageUtil;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.purchase.model.PurchaseOptionsCore;
import melnevex.libv3.servicev4.purchase.model.PurchaseSubscriptionOptionsCore;

public class PurchaseOptionsLoader {

    /**
     * optionsLoaded and subscriptionLoaded mark that a side has answered, with or without success;
     * loadedCount counts only successful cached or final bodies.
     */
    private boolean optionsLoaded;
    private boolean subscriptionLoaded;
    private int loadedCount;
    private ContentType contentType;
    private PurchaseOptionsCore optionsCore;
    private PurchaseSubscriptionOptionsCore subscriptionCore;

    public PurchaseOptionsLoader(ContentType contentType) {
        this.contentType = contentType;
        this.loadedCount = 0;
        this.subscriptionLoaded = false;
        this.optionsLoaded = false;
    }

    public void loadOptions(String issueCode, String issueType, final OptionsCallback callback) {
        // Once two successful bodies have arrived, further calls return without new requests.
        // Cached and final bodies both count, so an options cached body followed by its final body
        // already reaches 2.
        if (loadedCount == 2) {
            return;
        }

        requestOptions(issueCode, issueType, new ApiCallback<PurchaseOptionsCore>() {
            @Override
            public void onCachingBody(PurchaseOptionsCore response) {
                optionsCore = response;
                optionsLoaded = true;
                loadedCount++;
                callback.onOptionsLoaded(true, optionsCore);
                // onAllLoaded runs on every response after both flags are set, so it can fire
                // several times: options cached, subscription cached, options final, subscription
                // final gives three calls.
                if (isBothLoaded()) {
                    callback.onAllLoaded(optionsCore, subscriptionCore);
                }
            }

            @Override
            public void onComplete(PurchaseOptionsCore response) {
                optionsCore = response;
                optionsLoaded = true;
                loadedCount++;
                callback.onOptionsLoaded(true, optionsCore);
                if (isBothLoaded()) {
                    callback.onAllLoaded(optionsCore, subscriptionCore);
                }
            }

            @Override
            public void onError(@NotNull ApiError apiError) {
                // An error still marks the side as answered and hands the callback an empty core,
                // but leaves loadedCount unchanged, so a later loadOptions call still sends
                // requests.
                optionsLoaded = true;
                callback.onOptionsLoaded(false, new PurchaseOptionsCore());
                if (isBothLoaded()) {
                    callback.onAllLoaded(new PurchaseOptionsCore(), subscriptionCore);
                }
            }

            @Override
            public void onTokenExpired(@NotNull String s) {

            }
        });

        requestSubscriptionOptions(issueType, new ApiCallback<PurchaseSubscriptionOptionsCore>() {
            @Override
            public void onCachingBody(PurchaseSubscriptionOptionsCore response) {
                subscriptionCore = response;
                subscriptionLoaded = true;
                loadedCount++;
                callback.onSubscriptionLoaded(true, subscriptionCore);
                if (isBothLoaded()) {
                    callback.onAllLoaded(optionsCore, subscriptionCore);
                }
            }

            @Override
            public void onComplete(PurchaseSubscriptionOptionsCore response) {
                subscriptionCore = response;
                subscriptionLoaded = true;
                loadedCount++;
                callback.onSubscriptionLoaded(true, subscriptionCore);
                if (isBothLoaded()) {
                    callback.onAllLoaded(optionsCore, subscriptionCore);
                }
            }

            @Override
            public void onError(@NotNull ApiError apiError) {
                subscriptionLoaded = true;
                callback.onSubscriptionLoaded(false, new PurchaseSubscriptionOptionsCore());
                if (isBothLoaded()) {
                    callback.onAllLoaded(new PurchaseOptionsCore(), subscriptionCore);
                }
            }

            @Override
            public void onTokenExpired(@NotNull String s) {

            }
        });
    }

    /**
     * Newspaper and magazine use the magazine endpoint, which also takes issueType; audio and
     * SKILLLANE have their own; any other type falls to the book endpoint. Every request carries
     * the storage folder and the current access token.
     */
    public void requestOptions(String issueCode, String issueType, ApiCallback<PurchaseOptionsCore> apiCallback) {
        String storageFolder = StorageUtil.folderName;
        String sessionKey = UserSession2.getInstance().getSession().getSession().getToken().getAccessToken();
        if (contentType == ContentType.NEWSPAPER || contentType == ContentType.MAGAZINE) {
            NewAlacarteClientService.Companion.getInstance().getPurchaseOptionsAPI().requestGetMagazinePurchaseOptions(issueType, issueCode, storageFolder, sessionKey, apiCallback);
        } else if (contentType == ContentType.AUDIO) {
            NewAlacarteClientService.Companion.getInstance().getPurchaseOptionsAPI().requestGetAudioBookPurchaseOptions(issueCode, storageFolder, sessionKey, apiCallback);
        } else if (contentType == ContentType.SKILLLANE) {
            NewAlacarteClientService.Companion.getInstance().getPurchaseOptionsAPI().requestGetSkillanePurchaseOptions(issueCode, storageFolder, sessionKey,apiCallback);
        } else {
            NewAlacarteClientService.Companion.getInstance().getPurchaseOptionsAPI().requestGetBookPurchaseOptions(issueCode, storageFolder, sessionKey, apiCallback);
        }
    }

    /**
     * Only newspaper and magazine send a request; for other types neither subscription callback
     * runs, so subscriptionLoaded stays false and onAllLoaded is never called.
     */
    public void requestSubscriptionOptions(String issueType, ApiCallback<PurchaseSubscriptionOptionsCore> apiCallback) {
        String storageFolder = StorageUtil.folderName;
        String sessionKey = UserSession2.getInstance().getSession().getSession().getToken().getAccessToken();
        if (contentType == ContentType.NEWSPAPER || contentType == ContentType.MAGAZINE) {
            NewAlacarteClientService.Companion.getInstance().getPurchaseOptionsAPI().requestGetMagazineSubscriptionOptions(issueType, storageFolder, sessionKey, apiCallback);
        }
    }

    public boolean isBothLoaded() {
        return optionsLoaded && subscriptionLoaded;
    }

    public interface OptionsCallback {
        void onOptionsLoaded(boolean isSuccess, PurchaseOptionsCore optionsCore);

        void onSubscriptionLoaded(boolean isSuccess, PurchaseSubscriptionOptionsCore subscriptionOptionsCore);

        void onAllLoaded(PurchaseOptionsCore optionsCore, PurchaseSubscriptionOptionsCore subscriptionOptionsCore);
    }
}
