/*
 * Runs checkout for a cart or a single item on behalf of an Activity. purchase stores the cart,
 * total, done-callback and a request code in fields, then branches by channel. It shows the
 * airtime dialog, claims with a stored access token, or requests a payment reference and opens
 * BuyWebMainView with startActivityForResult. The dialog answers through airtimeListener, whose
 * handlers read those fields later, so purchase must run before them. Every network path opens a
 * modal ProgressDialog through showProgress and closes it in its callbacks through
 * dismissProgress, which share the progressDialog field. Single-item checkout and adding to the
 * library report through a PurchaseResultListener's onOpen or onClose.
 */
package melnevex.libv3.older;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import callback.ApiCallback;

import melnevex.lib.ookbeeme.service.ApiError;

import org.jetbrains.annotations.NotNull;

import melnevex.lib.ookbeeme.service.ActionResult;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.LibResources;
import melnevex.lib.data.PayItemInfo;
import melnevex.lib.data.PaysbuyRequestInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.service.ApiManager;
import melnevex.lib.service.AsyncRequest;
import melnevex.lib.service.ResultListener;
import melnevex.lib.service.ServiceResult;
import melnevex.lib.service.ServiceUrls;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.lib.ui.listener.PurchaseResultListener;
import melnevex.libv3.AppResources;
import melnevex.libv3.interfaceclass.IntCallback;
import melnevex.libv3.interfaceclass.VoidCallback;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.service.shop.payment.PaymentResultCore;
import melnevex.libv3.service.shop.payment.SmartClaimCore;
import melnevex.libv3.service.shop.payment.SmartPaymentTransactionCore;
import melnevex.libv3.service.shop.payment.dialog.SMARTAirtimeDialog;
import melnevex.libv3.ui.base.BuyWebMainView;
import melnevex.libv3.ui.base.FragmentTabs;
import app.purchase.PriceOptionModel;
import config.AppConfig;

/**
 * Holds the state of one checkout at a time. A second purchase call overwrites items, amount,
 * callback and requestCode, and callbacks still pending from the first call read the new values
 * when they run.
 */
public class PurchaseFlow {

    public static final String finishCallbackUrl = AppConfig.getInstance().getScheme() + "://on_purchase/finish";
    public static final String finishUrlWallet = AppConfig.getInstance().getScheme() + "://on_purchase/finish/" + PurchaseFlow.mpayWalletResultUrl;
    public static final String finishUrlStation = AppConfig.getInstance().getScheme() + "://on_purchase/finish/" + PurchaseFlow.mpayStationResultUrl;
    public static final String finishUrlAtm = AppConfig.getInstance().getScheme() + "://on_purchase/finish/" + PurchaseFlow.mpayAtmResultUrl;
    public static final String finishUrlMpay = AppConfig.getInstance().getScheme() + "://on_purchase/finish/" + PurchaseFlow.mpayResultUrl;
    public static final String finishUrl123Payment = AppConfig.getInstance().getScheme() + "://on_purchase/finish/" + PurchaseFlow.pay123CallbackUrl;
    public static final String finishUrlCredit = AppConfig.getInstance().getScheme() + "://on_purchase/finish/" + PurchaseFlow.mpayCreditResultUrl;
    public static final String finishUrlAll = AppConfig.getInstance().getScheme() + "://on_purchase/finish/" + PurchaseFlow.mpayAllResultUrl;


    /**
     * Android treats a negative request code in startActivityForResult like a plain startActivity,
     * so no result comes back.
     */
    public static final int noRequestCode = -1;
    /**
     * The int constants serve as activity request codes and as inputs to paymentTypeName, while
     * the two-letter strings are plain codes. Some codes share text: codeCashShopA and
     * codeCashShopB are both "CS", and codePayPlus and codePayPlusAlt are both "PP", so an
     * equality check cannot tell them apart.
     */
    public static final int paymentTypeRegular = 50;
    public static final String codeCreditCard = "CC";
    public static final String codeCashShopA = "CS";
    public static final int paymentTypeSmartAirtime = 100;
    public static final String codeCashShopB = "CS";
    public static final int paymentTypeCard = 101;
    public static final String codeOmise = "OM";
    public static final int paymentTypeWallet = 102;
    public static final String codePayPlus = "PP";
    public static final int paymentTypeBank = 103;
    public static final String codeSmartMoney = "SM";
    public static final int paymentTypeCashCard = 104;
    public static final String codeSmartCash = "SC";
    public static final int paymentTypeTrueMoney = 105;
    public static final String codeTrueNetwork = "TN";
    public static final int paymentTypeOneTimeClick = 106;
    public static final String codeOmiseBank = "OB";
    public static final int paymentTypeMobileWallet = 107;
    public static final String codeMobileWallet = "MW";
    public static final int paymentTypeMsPay = 151;
    public static final String codeMsPay = "MS";
    public static final int paymentTypeMaPay = 152;
    public static final String codeMaPay = "MA";
    public static final int paymentTypeMcPay = 153;
    public static final String codeMcPay = "MC";
    public static final int paymentTypeMpPay = 154;
    public static final String codeMpPay = "MP";
    public static final int paymentTypeApPay = 155;
    public static final String codeApPay = "AP";
    public static final int paymentTypeExtraA = 200;
    public static final String codePayPlusAlt = "PP";
    public static final int paymentTypeExtraB = 201;
    public static final String codeMbPay = "MB";
    public static final int paymentTypeExtraC = 202;
    public static final String codeAoPay = "AO";
    /**
     * purchase maps channel "smart" to 203, "sun" to 204 and "talkntext" to 205; paymentTypeName
     * turns exactly these three values back into their channel strings.
     */
    public static final int paymentTypeSmartBanking = 203;
    public static final String codeRoPay = "RO";
    public static final int paymentTypeSunTelco = 204;
    public static final String codeHlPay = "HL";
    public static final int paymentTypeTalkNText = 205;
    public static final int paymentTypeExtraD = 206;
    /**
     * purchaseRegular sends 207 as the "type" extra to BuyWebMainView, and purchaseOneTimeClick
     * sends paymentTypeExtraF (208).
     */
    public static final int paymentTypeExtraE = 207;
    public static final int paymentTypeExtraF = 208;
    public static final int resultCodeSuccess = 300;
    /**
     * purchaseVietnam uses 301 as its activity request code, whatever requestCode holds.
     */
    public static final int resultCodeRetry = 301;
    public static final int resultCodeExtraA = 400;
    public static final int resultCodeExtraB = 401;
    public static final int resultCodeExtraC = 402;
    public static final int resultCodeExtraD = 403;
    /**
     * In each path that uses one of these marker URLs, the same constant goes both into the
     * backend request and into BuyWebMainView's "key_callback_url" extra.
     */
    public static final String firstNewsCallbackUrl = "http://firstnews.result/info.aspx";
    public static final String omiseCallbackUrl = "http://omise.result/info.aspx";
    public static final String pay123CallbackUrl = "http://123payment.result/info.aspx";
    public static final String payPlusCallbackUrl = "http://payplus.result/info.aspx";
    public static final String mpayResultUrl = "http://mpay.result/info.aspx";
    public static final String mpayCreditResultUrl = "http://mpay.result/info.aspx/credit";
    public static final String mpayWalletResultUrl = "http://mpay.result/info.aspx/wallet";
    public static final String mpayStationResultUrl = "http://mpay.result/info.aspx/station";
    public static final String mpayAtmResultUrl = "http://mpay.result/info.aspx/atm";
    public static final String mpayAllResultUrl = "http://mpay.result/info.aspx/all";
    public static final String subscribeType = "Subscribe";
    public static final String bookType = "Book";
    public static final String audioType = "Audio";
    public static final String skilllaneType = "Skilllane";
    public static final String buqoCallbackUrl = "http://buqo.result/info.aspx";
    public static final String malaysiaIpayCallbackUrl = "http://malaysia_ipay.result/info.aspx";
    public static final String counterServiceCallbackUrl = "http://counterservice_711.result/info.aspx";
    public static final String airpayScheme = "melnevex://airpay.result";
    /**
     * Every showProgress call in this class passes stepWaitingResult (4), so each one shows the
     * generic please_wait message.
     */
    private static final int stepIdle = 0;
    private static final int stepSending = 1;
    private static final int stepChecking = 2;
    private static final int stepPurchasing = 3;
    private static final int stepWaitingResult = 4;
    private static final int stepClaiming = 5;
    private static final int stepAddingLibrary = 6;
    private static final int stepExtraA = 7;
    private static final int stepExtraB = 8;
    private static final int stepExtraC = 9;
    private static final int stepExtraD = 10;
    public static int statusIdle = stepIdle;
    public static int statusBusy = stepSending;
    private static final String checkingTransactionMessage = "Checking transaction please wait...";
    private static final String purchasingMessage = "Purchaseing...";
    private static final int requestCodeSmartAirtime = 11;
    private static final int requestCodeWallet = 12;
    private static final int requestCodeStation = 13;
    private static final int requestCodeAtm = 14;
    private final String purchasePrefix = "Purchase ";
    /**
     * Refers to the dialog from the latest showProgress call; dismissProgress resets it to null,
     * so a repeated dismiss does nothing.
     */
    private ProgressDialog progressDialog;
    private Activity activity;
    /**
     * Starts empty, so the reordering loops simply produce an empty list if they run before
     * purchase; purchase then replaces it with the caller's list reference.
     */
    private List<PayItemInfo> items = new ArrayList<>();
    /**
     * Sent as Float.toString in the reservation, Vietnam and claim calls, so 99.5f becomes "99.5"
     * and 150f becomes "150.0"; the regular and one-time calls take the float as is.
     */
    private float amount = 0.0f;
    /**
     * Set only by purchase. paysbuyListener uses it as the activity request code; purchaseRegular
     * and purchaseOneTimeClick read it through PurchaseFlow.this to pick the payment type name.
     */
    private int requestCode;
    /**
     * May be null; every use checks it first, and it fires only after a payment page has been
     * launched.
     */
    private VoidCallback callback;

    /**
     * The airtime dialog reports back through these handlers. A selection starts a regular payment
     * with the code the dialog supplies, and a dismissal starts a one-time click payment. In both,
     * the int argument becomes the activity request code, while the type name still comes from the
     * requestCode field.
     */
    private IntCallback airtimeListener = new IntCallback() {
        @Override
        public void onSelected(int code) {
            purchaseRegular(code);
        }

        @Override
        public void onDismissed(int requestCode) {
            purchaseOneTimeClick(requestCode);
        }
    };

    /**
     * Opens the checkout page with the returned reference and the current requestCode field.
     * getData() is read without checking isSuccess first, unlike purchaseSingleItem.
     */
    private ResultListener<PaysbuyRequestInfo> paysbuyListener = new ResultListener<PaysbuyRequestInfo>() {
        // Runs after the reservation started in purchase's else branch, where requestCode was
        // already set to paymentTypeCard (101).
        @Override
        public void onResult(ServiceResult<PaysbuyRequestInfo> serviceResult) {
            // Dismisses first, so the modal dialog closes on both the success and failure
            // branches.
            dismissProgress();
            // A null payload goes to the failure branch instead of throwing.
            if (serviceResult.getData() != null && serviceResult.getData().isIssucess()) {
                // With a reference of "R1" the URL is checkout +
                // "?refid=R1&callback=http%3A%2F%2Fcounterservice_711.result%2Finfo.aspx", because
                // Uri.encode escapes ':' and '/'.
                String payUrl = ServiceUrls.getCheckoutUrl() + "?refid=" + serviceResult.getData().getRefString()
                        + "&callback=" + Uri.encode(counterServiceCallbackUrl);
                Intent intent = new Intent(activity, BuyWebMainView.class);
                intent.putExtra("url", payUrl);
                intent.putExtra("key_callback_url", counterServiceCallbackUrl);
                activity.startActivityForResult(intent, requestCode);
                // Notified only after the page is launched, never on failure.
                if (callback != null) {
                    callback.onDone();
                }
            } else {
                Log.d("20210514", "Purchase ObRequestListener<PaysbuyRequestInfo> onError");
                // Uses the payload's own error text when a payload exists, otherwise the transport
                // message.
                Toast.makeText(activity, serviceResult.getData() != null ? serviceResult.getData().getErrorMessage() : serviceResult.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancelled() {
        }
    };

    /**
     * The Activity shows every dialog and toast and launches the payment pages, so its
     * onActivityResult is where their results arrive.
     */
    public PurchaseFlow(Activity activity) {
        this.activity = activity;
    }

    /**
     * Pays the cart through the chosen channel: a SMART airtime channel ("smart", "talkntext",
     * "sun") through the airtime dialog, any other through a Paysbuy reservation whose checkout
     * page the payment page opens.
     */
    public void purchase(List<PayItemInfo> cartItems, float total, String method, String channelCode, VoidCallback doneCallback) {
        // Stored before branching because the dialog handlers and async callbacks read these
        // fields later, not the arguments.
        items = cartItems;
        amount = total;
        callback = doneCallback;
        // Comparing with the literal first means a null channelCode does not throw and falls
        // through to the else branch.
        if ("smart".equals(channelCode)) {
            requestCode = paymentTypeSmartBanking;
            showAirtimeDialog(requestCode);
        } else if ("talkntext".equals(channelCode)) {
            requestCode = paymentTypeTalkNText;
            showAirtimeDialog(requestCode);
        } else if ("sun".equals(channelCode)) {
            requestCode = paymentTypeSunTelco;
            showAirtimeDialog(requestCode);
        } else {
            requestCode = paymentTypeCard;
            // Shown before the request; paysbuyListener dismisses it when the result arrives.
            showProgress(stepWaitingResult);
            // The user id comes from the session token and is passed as text; the items and method
            // are sent unchanged.
            AsyncRequest<PaysbuyRequestInfo> asyncRequest = ApiManager.getInstance().getClient().payWithPaysbuy(
                    String.valueOf(UserSession2.getInstance().getSession().getSession().getToken().getUserId()),
                    Float.toString(amount), items, method);
            // The listener is attached before start so the result cannot be missed.
            asyncRequest.setListener(paysbuyListener);
            asyncRequest.start(activity);
        }
    }

    /**
     * The parameter shadows the field, but purchase always passes the value it has just stored
     * there.
     */
    private void showAirtimeDialog(int requestCode) {
        // Without a SMART access token the user picks the payment method in the airtime dialog
        String token = FragmentTabs.smartAccessToken;
        if (token == null) {
            // The dialog receives the request code and airtimeListener, which later starts the
            // regular or one-time payment.
            SMARTAirtimeDialog dialog = new SMARTAirtimeDialog(activity, airtimeListener, requestCode);
            // The dialog cannot be closed by touching outside it, so the user must choose or
            // dismiss it explicitly.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        else
        {
            // With a stored token, no dialog appears and the claim is sent straight away with the
            // current cart.
            requestClaimWithAccessToken(token, String.valueOf(UserSession2.getInstance().getSession().getSession().getToken().getUserId()));
        }

    }

    /**
     * Sends one item through checkOutFreeBooks. It relies on the caller to have shown the progress
     * dialog, which the result handler dismisses.
     */
    private void purchaseSingleItem(PayItemInfo payItemInfo, final PurchaseResultListener listener) {
        List<PayItemInfo> items = new ArrayList<>();
        items.add(payItemInfo);

        AsyncRequest<PaysbuyRequestInfo> asyncRequest = ApiManager.getInstance().getClient().checkOutFreeBooks(String.valueOf(UserSession2.getInstance().getSession().getSession().getToken().getUserId()), items);
        asyncRequest.setListener(new ResultListener<PaysbuyRequestInfo>() {
            @Override
            public void onResult(ServiceResult<PaysbuyRequestInfo> serviceResult) {
                dismissProgress();
                // Checks two levels in turn: transport success, then the payload's own isIssucess
                // flag. Only when both pass does the listener get onOpen; every other outcome gets
                // onClose after a toast.
                if (serviceResult.isSuccess()) {
                    if (serviceResult.getData().isIssucess()) {
                        listener.onOpen();
                    } else {
                        DialogUtils.showToast(activity, "false : " + serviceResult.getData().getErrorMessage(), Toast.LENGTH_LONG);
                        listener.onClose();
                    }
                } else {
                    // The server message is appended with no separator after the fixed text.
                    DialogUtils.showToast(activity, "Buy fail Please try again later" + serviceResult.getMessage(), Toast.LENGTH_LONG);
                    listener.onClose();
                }
            }

            @Override
            public void onCancelled() {

            }
        });
        asyncRequest.start(activity);
    }

    //One-time click payment

    private void purchaseOneTimeClick(final int requestCode) {
        // The modal progress dialog stays up until one of the callbacks below dismisses it.
        showProgress(stepWaitingResult);
        final String userId = String.valueOf(UserSession2.getInstance().getSession().getSession().getToken().getUserId());
        // Items with a single issue go to the front of the list
        List<PayItemInfo> finalItems = new ArrayList<>(items.size());

        // Front insertion reverses the order of the single-issue items, and the others keep their
        // order. For A(3 issues), B(1), C(1), the list goes [A], then [B, A], then [C, B, A].
        for (PayItemInfo item : items) {
            if (item.getIssueCount() == 1) {
                finalItems.add(0, item);
            } else {
                finalItems.add(item);
            }
        }
        // The type name comes from the requestCode field ("smart", "talkntext" or "sun" after an
        // airtime purchase), while the activity request code is the parameter the dialog supplied.
        NewObService.Companion.getInstance().getObServicePaymentAPI().requestPaymentOneTimeClickShoppingCart(paymentTypeName(PurchaseFlow.this.requestCode), userId, amount,
                buqoCallbackUrl,
                finalItems,
                new ApiCallback<SmartPaymentTransactionCore>() {
                    @Override
                    public void onCachingBody(SmartPaymentTransactionCore response) {
                        Log.d("20210514", "Purchase callOneTimeClick onCachingBody");
                        dismissProgress();
                        if (response.getResult().isSuccess()) {
                            String buyUrl = response.getResult().getUri();
                            Intent intent = new Intent(activity, BuyWebMainView.class);
                            intent.putExtra("key_callback_url", buqoCallbackUrl);
                            intent.putExtra("url", buyUrl);
                            // The "type" extra is 208 here; unlike purchaseRegular, this path does
                            // not notify the done-callback.
                            intent.putExtra("type", paymentTypeExtraF);
                            activity.startActivityForResult(intent, requestCode);
                        } else {
                            String message = response.getResult().getMessage();
                            // The alert shows the server message with only an OK button and no
                            // title.
                            DialogHelper.showAlertDialog(activity, false, "", message, activity.getResources().getString(LibResources.LibStringIds.button_ok), "", false, true, null, null);
                        }
                    }

                    @Override
                    public void onComplete(SmartPaymentTransactionCore response) {
                        Log.d("20210514", "Purchase callOneTimeClick onComplete");
                        dismissProgress();
                        if (response.getResult().isSuccess()) {
                            String buyUrl = response.getResult().getUri();
                            Intent intent = new Intent(activity, BuyWebMainView.class);
                            intent.putExtra("key_callback_url", buqoCallbackUrl);
                            intent.putExtra("url", buyUrl);
                            intent.putExtra("type", paymentTypeExtraF);
                            activity.startActivityForResult(intent, requestCode);
                        } else {
                            String message = response.getResult().getMessage();
                            DialogHelper.showAlertDialog(activity, false, "", message, activity.getResources().getString(LibResources.LibStringIds.button_ok), "", false, true, null, null);
                        }
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        Log.d("20210514", "Purchase callOneTimeClick onError");
                        dismissProgress();
                        Toast.makeText(activity, "OneTimeClick Connection fail.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onTokenExpired(@NotNull String message) {
                    }
                });
    }

    /**
     * Same shape as purchaseOneTimeClick, except that the "type" extra is 207 and the
     * done-callback fires after the page is launched.
     */
    private void purchaseRegular(final int requestCode) {
        showProgress(stepWaitingResult);
        final String userId = String.valueOf(UserSession2.getInstance().getSession().getSession().getToken().getUserId());
        // Items with a single issue go to the front of the list
        List<PayItemInfo> finalItems = new ArrayList<>(items.size());

        // Same reordering as the one-time path: single-issue items move to the front in reverse
        // order.
        for (PayItemInfo item : items) {
            if (item.getIssueCount() == 1) {
                finalItems.add(0, item);
            } else {
                finalItems.add(item);
            }
        }
        // The literal callback URL here has the same text as buqoCallbackUrl, which is the value
        // passed to BuyWebMainView below.
        NewObService.Companion.getInstance().getObServicePaymentAPI().requestPaymentRegularShoppingCart(paymentTypeName(PurchaseFlow.this.requestCode), userId, amount, "http://buqo.result/info.aspx",
                finalItems,
                new ApiCallback<SmartPaymentTransactionCore>() {
                    @Override
                    public void onCachingBody(SmartPaymentTransactionCore response) {
                        Log.d("20210514", "Purchase callRegularPayment onCachingBody");
                        dismissProgress();
                        if (response.getResult().isSuccess()) {
                            String buyUrl = response.getResult().getUri();
                            Intent intent = new Intent(activity, BuyWebMainView.class);
                            intent.putExtra("key_callback_url", buqoCallbackUrl);
                            intent.putExtra("url", buyUrl);
                            intent.putExtra("type", paymentTypeExtraE);
                            activity.startActivityForResult(intent, requestCode);

                            // Fires right after the page is launched, before the payment itself
                            // completes.
                            if (callback != null) {
                                callback.onDone();
                            }
                        } else {
                            String message = response.getResult().getMessage();
                            DialogHelper.showAlertDialog(activity, false, "", message, activity.getResources().getString(LibResources.LibStringIds.button_ok), "", false, true, null, null);


                        }
                    }

                    @Override
                    public void onComplete(SmartPaymentTransactionCore response) {
                        Log.d("20210514", "Purchase callRegularPayment onComplete");
                        // Both onCachingBody and onComplete launch the page and fire the callback
                        // on success.
                        dismissProgress();
                        if (response.getResult().isSuccess()) {
                            String buyUrl = response.getResult().getUri();
                            Intent intent = new Intent(activity, BuyWebMainView.class);
                            intent.putExtra("key_callback_url", buqoCallbackUrl);
                            intent.putExtra("url", buyUrl);
                            intent.putExtra("type", paymentTypeExtraE);
                            activity.startActivityForResult(intent, requestCode);

                            if (callback != null) {
                                callback.onDone();
                            }
                        } else {
                            String message = response.getResult().getMessage();
                            DialogHelper.showAlertDialog(activity, false, "", message, activity.getResources().getString(LibResources.LibStringIds.button_ok), "", false, true, null, null);

                        }
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        Log.d("20210514", "Purchase callRegularPayment onError");
                        dismissProgress();
                        Toast.makeText(activity, "Regular Connection fail.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onTokenExpired(@NotNull String message) {
                    }
                });
    }


    /**
     * A null item aborts the whole purchase before any request is sent; the partly built list is
     * discarded and the dialog is closed.
     */
    private void purchaseVietnam(String channelCode, String url) {
        showProgress(stepWaitingResult);
        List<PayItemInfo> finalItems = new ArrayList<>();

        for (PayItemInfo item : items) {
            if (item == null) {
                Toast.makeText(activity, "No price list", Toast.LENGTH_LONG).show();
                dismissProgress();
                return;
            }

            if (item.getIssueCount() == 1) {
                finalItems.add(0, item);
            } else {
                finalItems.add(item);
            }
        }

        // The target is the service's primary URL, and the url argument is passed as a separate
        // value; the amount goes as text and channelCode is forwarded unchanged.
        NewObService.Companion.getInstance().getObServicePaymentAPI().requestPaymentShoppingCart(NewObService.Companion.getInstance().getObServicePaymentAPI().getPrimaryUrlNganLuong(),
                String.valueOf(UserSession2.getInstance().getSession().getSession().getToken().getUserId()),
                url,
                Float.toString(amount),
                firstNewsCallbackUrl,
                finalItems,
                channelCode,
                new ApiCallback<PaymentResultCore>() {
                    @Override
                    public void onCachingBody(PaymentResultCore response) {
                        Log.d("20210514", "Purchase purchaseVietnam onCachingBody");
                        dismissProgress();
                        if (response.getResult().isSuccess()) {
                            String buyUrl = response.getResult().getUrl();
                            Intent intent = new Intent(activity, BuyWebMainView.class);
                            intent.putExtra("key_callback_url", firstNewsCallbackUrl);
                            intent.putExtra("url", buyUrl);
                            // The request code is always resultCodeRetry (301), so the activity
                            // cannot tell this page's result apart by requestCode.
                            activity.startActivityForResult(intent, resultCodeRetry);


                            if (callback != null) {
                                callback.onDone();
                            }
                        } else {
                            // Failures show the server message as a toast rather than an alert.
                            Toast.makeText(activity, response.getResult().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onComplete(PaymentResultCore response) {
                        Log.d("20210514", "Purchase purchaseVietnam onComplete");
                        dismissProgress();
                        if (response.getResult().isSuccess()) {
                            String buyUrl = response.getResult().getUrl();
                            Intent intent = new Intent(activity, BuyWebMainView.class);
                            intent.putExtra("key_callback_url", firstNewsCallbackUrl);
                            intent.putExtra("url", buyUrl);
                            activity.startActivityForResult(intent, resultCodeRetry);


                            if (callback != null) {
                                callback.onDone();
                            }
                        } else {
                            Toast.makeText(activity, response.getResult().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        // Only the dialog is closed; the user sees no message for a connection
                        // failure on this path.
                        Log.d("20210514", "Purchase purchaseVietnam onError");
                        dismissProgress();
                    }

                    @Override
                    public void onTokenExpired(@NotNull String message) {
                    }
                });
    }

    /**
     * Reached from showAirtimeDialog when FragmentTabs holds an access token; the claim also sends
     * FragmentTabs.smartClaimCode and the amount as text.
     */
    private void requestClaimWithAccessToken(String clientToken, String userId) {
        showProgress(stepWaitingResult);
        List<PayItemInfo> finalItems = new ArrayList<>(items.size());

        // Same front-insertion ordering: single-issue items end up first, in reverse order.
        for (PayItemInfo payItemInfo : items) {
            if (payItemInfo.getIssueCount() == 1) {
                finalItems.add(0, payItemInfo);
            } else {
                finalItems.add(payItemInfo);
            }
        }

        NewObService.Companion.getInstance().getObServicePaymentAPI().requestSmartClaimWithAccessToken(userId, clientToken, FragmentTabs.smartClaimCode, Float.toString(amount), finalItems, new ApiCallback<SmartClaimCore>() {
            @Override
            public void onCachingBody(SmartClaimCore response) {
                dismissProgress();
                // On success only the dialog closes: no page opens and the done-callback is not
                // called. Only failures show the server message.
                if (!response.getResult().isSuccess()) {
                    Log.d("20210514", "Purchase requestClaimWithAccessToken onCachingBody");
                    Toast.makeText(activity, response.getResult().getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onComplete(SmartClaimCore response) {
                dismissProgress();
                if (!response.getResult().isSuccess()) {
                    Log.d("20210514", "Purchase requestClaimWithAccessToken onComplete");
                    Toast.makeText(activity, response.getResult().getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(@NotNull ApiError error) {
                dismissProgress();
                Toast.makeText(activity, "RequestClaimWithAccessToken Fail.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onTokenExpired(@NotNull String message) {
            }
        });
    }


    /**
     * Picks the message by status: stepExtraA (7) shows the SMS text, stepExtraC (9) the checking
     * text, and 12 the purchasing text; any other value shows please_wait. The three-argument
     * ProgressDialog.show overload makes a dialog the user cannot cancel, so only dismissProgress
     * removes it.
     */
    private void showProgress(int status) {
        Resources res = activity.getResources();
        if (status == stepExtraA) {
            progressDialog = ProgressDialog.show(activity, res.getString(AppResources.StringIds.progress_title), "Sending Sms...");
        } else if (status == stepExtraC) {
            progressDialog = ProgressDialog.show(activity, res.getString(AppResources.StringIds.progress_title), checkingTransactionMessage);
        } else if (status == 12) {
            progressDialog = ProgressDialog.show(activity, res.getString(AppResources.StringIds.progress_title), purchasingMessage);
        } else {
            progressDialog = ProgressDialog.show(activity, res.getString(AppResources.StringIds.progress_title), activity.getString(AppResources.StringIds.please_wait));
        }
    }

    /**
     * Public so the host can close the dialog itself, for example when it is leaving the screen.
     */
    public void dismissProgress() {
        // Dismissing a dialog on a finishing Activity can fail, so this returns early; the field
        // then keeps its reference.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void addToLibrary(final String contentId, final PurchaseResultListener listener) {

        showProgress(stepWaitingResult);

        // Reads the user key from the session; the request below authenticates with the session
        // token instead.
        final String userId = UserSession2.getInstance().getMeKey();
        // Sends the session token, the content id and the fixed value 2.
        ApiClient.Instance.getInstance().getLibraryService().addToLibrary(UserSession2.getInstance().getSession().getSession().getToken(), contentId, 2, new ApiCallback<ActionResult>() {
            @Override
            public void onComplete(ActionResult response) {
                dismissProgress();
                // Success is read from the response's data flag; only then does the listener get
                // onOpen.
                if (response.getData().isSuccess()) {

                    listener.onOpen();
                } else {
                    Toast.makeText(activity, "Fail to add library", Toast.LENGTH_LONG).show();
                    listener.onClose();
                }
            }

            @Override
            public void onCachingBody(ActionResult response) {

            }

            @Override
            public void onError(@NotNull ApiError error) {
                // Only the dialog closes and a toast appears; the listener gets neither onOpen nor
                // onClose here.
                dismissProgress();
                Toast.makeText(activity, "Fail to add library", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onTokenExpired(@NotNull String message) {
            }
        });
    }

    public void purchaseContent(final PriceOptionModel priceOption, final int smartVersion, final PurchaseResultListener defaultListener) {

        // Shown here and dismissed by purchaseSingleItem's result handler.
        showProgress(stepWaitingResult);
        String categoryType = "";
        // The subscription check comes first, so a subscription option for Skilllane content is
        // still sent as "Subscribe"; any option that is neither is sent as "Book".
        if (priceOption.isSubscriptionIssues()) {
            categoryType = subscribeType;
        } else if (priceOption.getContentType() == ContentType.SKILLLANE) {
            categoryType = skilllaneType;
        } else {
            categoryType = bookType;
        }

        // smartVersion is passed straight into the item, next to the option's purchase code,
        // price, title and issue code.
        PayItemInfo payItemInfo = new PayItemInfo(priceOption.getPurchaseCode(), smartVersion, categoryType, priceOption.getPrice(), priceOption.getTitle(), priceOption.getIssueCode());
        purchaseSingleItem(payItemInfo, defaultListener);
    }

    /**
     * Maps only 203, 204 and 205 to "smart", "sun" and "talkntext"; any other value, such as
     * paymentTypeCard (101), yields an empty string.
     */
    private String paymentTypeName(int paymentType) {
        if (paymentType == paymentTypeSmartBanking) {
            return "smart";
        } else if (paymentType == paymentTypeTalkNText) {
            return "talkntext";
        } else if (paymentType == paymentTypeSunTelco) {
            return "sun";
        }
        return "";
    }

}
