/*
 * Claims a free issue for the signed-in user: it fetches the issue's purchase options, picks a
 * free option and runs the add-to-cart check. Outcomes are reported through PurchaseCallback, as
 * onPurchaseReady when the purchase completes or onPurchaseError with one of the PurchaseError
 * reasons.
 */
package melnevex.libv3.buffet.services.purchase;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.libv3.servicev4.purchase.PurchaseOptionsServiceManager;
import melnevex.libv3.ui.v4.viewpricedialog.AddToCartChecker;
import melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo.PriceDialogItem;
import app.purchase.FreePurchase;
import app.purchase.PriceOptionModel;

public class BuyFreeIssueHandler {

    private FragmentActivity activity;
    private PurchaseCallback callback;

    public BuyFreeIssueHandler(FragmentActivity activity, PurchaseCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Each AddToCartChecker outcome is mapped onto the callback: already purchased becomes
     * ALREADY_PURCHASE, a purchase error becomes CANNOT_PURCHASE, a required login becomes
     * UNAUTHORIZED, and completion calls onPurchaseReady.
     */
    private void showPriceDialog(PriceDialogItem priceDialogInfo, PriceOptionModel priceOptionModel, ContentType contentType) {
        AddToCartChecker addToCartChecker = new AddToCartChecker(activity, contentType.getIntValue(), priceDialogInfo) {
            @Override
            public void onAlreadyPurchased() {
                callback.onPurchaseError(PurchaseError.ALREADY_PURCHASE);
            }

            @Override
            public void onPurchaseComplete() {
                callback.onPurchaseReady();
            }

            @Override
            public void onPurchaseError() {
                callback.onPurchaseError(PurchaseError.CANNOT_PURCHASE);
            }

            @Override
            public void onLoginRequired() {
                callback.onPurchaseError(PurchaseError.UNAUTHORIZED);
            }
        };
        addToCartChecker.checkAddToCart(priceOptionModel, true);
    }

    /**
     * The first FreePurchase that is not a subscription-issues option wins. The list order
     * therefore decides the choice, and null means none qualifies.
     */
    private PriceOptionModel findPurchasableOption(List<PriceOptionModel> priceOptionModels) {
        for (PriceOptionModel priceOption : priceOptionModels) {

            if ((priceOption instanceof FreePurchase) && !priceOption.isSubscriptionIssues()) {
                return priceOption;
            }
        }
        return null;
    }

    /**
     * A null options list and a list with no qualifying free option both end in NO_PRICE, so the
     * dialog is only shown with a chosen option.
     */
    private void handlePriceOptions(PriceDialogItem priceDialogInfo, List<PriceOptionModel> priceOptions, ContentType contentType) {
        if (priceOptions != null) {
            PriceOptionModel priceOptionModel = findPurchasableOption(priceOptions);
            if (priceOptionModel != null) {
                showPriceDialog(priceDialogInfo, priceOptionModel, contentType);
            } else {
                callback.onPurchaseError(PurchaseError.NO_PRICE);
            }
        } else {
            callback.onPurchaseError(PurchaseError.NO_PRICE);
        }
    }

    public void buyFreeIssue(PriceDialogItem priceDialogInfo, ContentType contentType) {
        Log.d("20210514", "BuyFreeIssueAutomatically buyFreeIssue contentType: " + contentType);
        Log.d("20210514", "BuyFreeIssueAutomatically buyFreeIssue ContentType.SKILLLANE: " + ContentType.SKILLLANE);
        // Options are requested asynchronously; registration is checked only when the result
        // arrives, so an unregistered user gets UNAUTHORIZED after the request instead of a price
        // error.
        new PurchaseOptionsServiceManager.Builder(activity, priceDialogInfo)
                .build()
                .requestPurchaseOptions(new com.arasthel.asyncjob.AsyncJob.AsyncResultAction<List<PriceOptionModel>>() {
                    @Override
                    public void onResult(List<PriceOptionModel> result) {
                        if (UserSession2.getInstance().getSession().isRegistered()) {
                            handlePriceOptions(priceDialogInfo, result, contentType);
                        } else {
                            callback.onPurchaseError(PurchaseError.UNAUTHORIZED);
                        }
                    }
                });
    }

    /**
     * UNAUTHORIZED comes both from an unregistered session and from the checker's login
     * requirement.
     */
    public enum PurchaseError {
        UNAUTHORIZED,
        NO_PRICE,
        ALREADY_PURCHASE,
        CANNOT_PURCHASE
    }

    public interface PurchaseCallback {
        void onPurchaseReady();

        void onPurchaseError(PurchaseError purchaseError);
    }
}
