/*
 * Decides how the signed-in user gets one price option chosen in a price dialog. The option can
 * become a Google Play in-app purchase through BuyActivity, a free add to the library, a purchase
 * confirmed by mobile number and OTP, or an entry in the shared shopping cart. checkAddToCart is
 * the entry point: it branches on the constructor's content type and on the option's price item
 * type and purchase method, and most branches ask a server whether the item can be bought before
 * acting. Outcomes reach a subclass through four abstract hooks, while one ProgressDialog, the
 * purchase code and the OTP code live in fields between asynchronous callbacks. The cart itself is
 * ShoppingCartDialog.CartState, which this class reads to avoid duplicates and writes to when
 * adding.
 */
package melnevex.libv3.ui.v4.viewpricedialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.arasthel.asyncjob.AsyncJob;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import melnevex.lib.ookbeeme.service.ApiError;
import app.model2.BookFormat;
import callback.ApiCallback;
import config.AppConfig;
import app.purchase.PriceOptionModel;
import melnevex.lib.ookbeeme.service.audioapi.AudioCanPurchaseResponse;
import melnevex.lib.AppResources;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.data.PayItemInfo;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;
import melnevex.lib.data.services4.purchase.model.taxIncludeInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.ActionResult;
import melnevex.lib.ookbeeme.service.MelnevexMeService;
import melnevex.lib.ookbeeme.service.SessionHolder;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore;
import melnevex.lib.ookbeeme.service.payment.ais.AisPurchaseResult;
import melnevex.lib.ookbeeme.service.payment.ais.AisPurchaseStatus;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.runtime.permission.RuntimePermissionRequest;
import melnevex.lib.service.ApiManager;
import melnevex.lib.service.PaymentFlow;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.lib.ui.ObSmsReciever;
import melnevex.lib.ui.listener.AisStatusListener;
import melnevex.lib.ui.listener.LinkClickListener;
import melnevex.lib.ui.listener.PurchaseResultListener;
import melnevex.lib.v3.audio.AudioBook;
import melnevex.lib.v3.audio.AudioController;
import melnevex.lib.v3.audio.AudioStateListener;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.utils.AppHelper;
import melnevex.libv3.buffet.activity.WebViewPageActivity;
import melnevex.libv3.older.PurchaseFlow;
import melnevex.libv3.service.baseservice.PermissionRequester;
import melnevex.libv3.service.play.billing.BuyActivity;
import melnevex.libv3.service.shop.CanPurchaseProductGooglePlayRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.service.shop.payment.PaymentResultCore;
import melnevex.libv3.service.shop.payment.PaymentResultInfo;
import melnevex.libv3.servicev4.purchase.model.UserPurchaseLogInfo;
import melnevex.libv3.test.LibraryDownloadManager;
import melnevex.libv3.ui.base.dialog.IssueOpenDialog;
import melnevex.libv3.ui.base.dialog.ShoppingCartDialog;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo.PriceDialogItem;
import melnevex.libv3.utilities.AppUtilities;
import melnevex.libv3.utilities.PlaybackLauncher;
import melnevex.libv3.utilities.LibraryUtils;

/**
 * Subclasses supply the four outcome hooks; priceDialogInfo and contentType are fixed at
 * construction, while the other fields change as a purchase proceeds through its callbacks, so one
 * instance is meant to serve one price dialog.
 */
public abstract class AddToCartChecker implements Serializable {

    /**
     * Describes the title being sold (issue code, head code, name, author, cover). Many paths use
     * its issue code rather than the option's: the can-purchase checks for audio and courses, the
     * Google Play branch, the cart entry and the open action.
     */
    private PriceDialogItem priceDialogInfo;

    /**
     * Drives the mobile-number payment. startLoginFlow replaces its listener on each call, and its
     * busy flag, session validity, state and product code are read by the dialogs further down.
     */
    private PaymentFlow purchaseService;
    /**
     * Purchase code of the option in the mobile-number flow. It is set only after the server
     * allows the purchase in startLoginFlow, and it is read afterwards by showAisLoginOrPhone,
     * requestAisPurchase and the send-OTP button, so those steps must come after that check.
     */
    private String purchaseCode;
    /**
     * Text of the OTP field, stored when the OTP dialog's confirm button is pressed and handed to
     * purchaseService by the confirmation dialog's Buy button.
     */
    private String otpCode;
    /**
     * The one progress dialog shared by every flow. showProgress creates it lazily and
     * dismissProgressDialog hides it; nothing sets it back to null.
     */
    private ProgressDialog progressDialog;
    /**
     * Terms checkbox of the number-entry dialog. It is kept as a field because the number field's
     * text watcher is attached before the checkbox is looked up, and it reads the field only when
     * the text later changes.
     */
    private CheckBox termsCheckBox;
    /**
     * Integer content type passed by the caller and compared with ContentType int values. It can
     * differ from the option's own content type, which some branches test instead.
     */
    private int contentType;
    /**
     * Host activity for dialogs, toasts, intents and the fragment manager; startAction falls back
     * to the app config's activity when this one is finishing.
     */
    private FragmentActivity activity;
    private SessionHolder<MelnevexMeService> session;
    /**
     * Whether the free-purchase paths show the thank-you dialog once the library has reloaded;
     * overwritten on every checkAddToCart call.
     */
    private boolean showThankYouDialog;

    /**
     * Called when a flow ends, whether or not anything was bought. That includes after a cart add,
     * right after BuyActivity is launched, and after some refusals or errors that the listener
     * closes. So it does not by itself mean the purchase succeeded.
     */
    public abstract void onPurchaseComplete();

    /**
     * Called in place of any network work when the current session is not registered.
     */
    public abstract void onLoginRequired();

    /**
     * Called when a can-purchase request itself fails with an API error, just before the waiting
     * listener's onClose.
     */
    public abstract void onPurchaseError();

    /**
     * Called when the server reports the item is already owned, and also after a free item has
     * been added and the library reloaded, so the caller can refresh its ownership state.
     */
    public abstract void onAlreadyPurchased();

    /**
     * @param mActivity       : Launching Activity
     * @param iType           : Content Type
     * @param priceDialogInfo : Price dialog info
     */

    public AddToCartChecker(FragmentActivity mActivity, int iType, PriceDialogItem priceDialogInfo) {
        activity = mActivity;
        contentType = iType;
        // Each checker gets its own PaymentFlow bound to the launching activity; nothing listens
        // to it until startLoginFlow installs a listener.
        purchaseService = new PaymentFlow(mActivity);
        this.priceDialogInfo = priceDialogInfo;
    }

    /**
     * Routes one option. Unregistered users go to onLoginRequired before any request. Audio sends
     * INAPP and INAPP_ONEPRICE to checkInappPurchase and everything else through the FREE, cart
     * and can-purchase tests. Other content sends both in-app types to checkCanPurchaseGooglePlay
     * and the rest through the cart test, then the purchase method. For example, a book option
     * with method "FREE" that is not in the cart goes to purchaseFree, and one with an empty
     * method starts the mobile-number flow.
     */
    public void checkAddToCart(PriceOptionModel itemInfo, boolean showThankYouDialog) {
        this.showThankYouDialog = showThankYouDialog;
        if (!UserSession2.getInstance().getSession().isRegistered()) {
            onLoginRequired();
            return;
        }
        // Audio is tested first, so an audio option never reaches the Google Play branch below,
        // even when its item type is in-app.
        if (isAudioContent()) {
            if (itemInfo.getPriceItemType() == PriceOptionModel.PriceItemType.INAPP || itemInfo.getPriceItemType() == PriceOptionModel.PriceItemType.INAPP_ONEPRICE) {
                checkInappPurchase(itemInfo);
            } else {
                Log.d("", "AddToCartChecker checkAddToCart itemInfo.getPurchaseMethod(): " + itemInfo.getPurchaseMethod());
                Log.d("", "AddToCartChecker checkAddToCart Configurations.PRICEMETHOD_FREE: FREE");
                // For audio the FREE test comes before the cart test, so a free audio option is
                // never reported as already in the cart. The comparison ignores case, so "free"
                // also matches.
                if (itemInfo.getPurchaseMethod().equalsIgnoreCase("FREE")) {
                    purchaseFree(itemInfo);
                } else if (isInCart(itemInfo)) {
                    showMagazineInCartDialog();
                } else {
                    checkCanPurchaseAndBuy(itemInfo);
                }
            }
        } else if (itemInfo.getPriceItemType() == PriceOptionModel.PriceItemType.INAPP || itemInfo.getPriceItemType() == PriceOptionModel.PriceItemType.INAPP_ONEPRICE) {
            // The title's issue code goes with the option here because the one-price branch sends
            // it to the server and both branches pass it to BuyActivity as the widget id.
            checkCanPurchaseGooglePlay(priceDialogInfo.getIssueCode(), itemInfo);
        } else {
            if (isInCart(itemInfo)) {
                showMagazineInCartDialog();
            } else {
                // A null purchase method is treated as bad data and shows the support error
                // dialog. An empty string, compared ignoring case, selects the mobile-number login
                // flow, and "FREE" selects the free path.
                if (itemInfo.getPurchaseMethod() != null) {
                    if (itemInfo.getPurchaseMethod().equalsIgnoreCase("")) {
                        startLoginFlow(itemInfo);
                    } else if (itemInfo.getPurchaseMethod().equalsIgnoreCase("FREE")) {
                        purchaseFree(itemInfo);
                    } else {
                        checkCanPurchaseAndBuy(itemInfo);
                    }
                } else {
                    final Dialog dialog = DialogHelper.createCancelableDialog(AppConfig.getInstance().getActivity(), false,
                            "Error!", "There was an error. Contact support for more information",
                            AppConfig.getInstance().getContext().getString(AppResources.LibStringIds.ok),
                            null, true, true, null, null, null);
                    // Touching outside does not close this dialog, so the user has to press the
                    // button to acknowledge the error.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        }
    }

    /**
     * Uses the constructor's content type, not the option's, so the caller's type decides the
     * audio branches.
     */
    private boolean isAudioContent() {
        return contentType == ContentType.AUDIO.getIntValue();
    }

    /**
     * Installs the PaymentFlow listener first, then stops if a payment is already busy. Otherwise
     * it runs the generic can-purchase check, and on success it records purchaseCode. It then asks
     * for confirmation when the payment session is still valid, or asks for the mobile number when
     * it is not. Because the listener is set before the busy test, the flow's later callbacks
     * reach this option even when this call returns early.
     */
    private void startLoginFlow(final PriceOptionModel itemInfo) {
        purchaseService.setListener(new PaymentFlow.PaymentFlowListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCancel() {
                // A cancelled payment only refreshes every tab; no outcome hook is called.
                SettingHolder.getInstance().getTabHost().refreshAll();
            }

            @Override
            public void onRedeemed() {
                // A redeemed payment continues with the purchase status query, which always ends
                // in the OTP dialog.
                checkPaymentStatus(itemInfo);
            }

            @Override
            public void onFinished() {
                // A finished payment step leads back to the confirmation dialog for the same
                // option.
                showConfirmPurchaseDialog(itemInfo);
            }
        });
        if (purchaseService.isBusy()) {
            return;
        }
        requestCanPurchaseProduct2(itemInfo.getPurchaseCode(), new PurchaseResultListener() {
            @Override
            public void onOpen() {
                // Stored here, after the server has allowed the purchase, because the number
                // check, the payment request and the send-OTP button all read this field.
                purchaseCode = itemInfo.getPurchaseCode();
                if (purchaseService.isSessionValid()) {
                    dismissProgressDialog();
                    showConfirmPurchaseDialog(itemInfo);
                } else {
                    showAisLoginOrPhone();
                }
            }

            @Override
            public void onClose() {
            }
        });
    }

    /**
     * Free items take one of three paths: audio asks the audio service, course options (the
     * option's type is SKILLLANE) ask getCourseStatus, and everything else uses the generic
     * can-purchase check. Each path moves on to adding the item to the library only on a positive
     * answer. Refusals are reported by the check itself.
     */
    private void purchaseFree(final PriceOptionModel itemInfo) {
        if (isAudioContent()) {
            checkAlreadyOwned(priceDialogInfo.getIssueCode(), new PurchaseResultListener() {
                @Override
                public void onClose() {
                }

                @Override
                public void onOpen() {
                    purchaseAudioFreeProduct(itemInfo);
                }
            });
        } else if (itemInfo.getContentType() == ContentType.SKILLLANE) {
            // The shared progress dialog covers the course status request and is dismissed in both
            // its completion and error callbacks.
            showProgress(AppConfig.getInstance().getContext().getString(melnevex.libv3.AppResources.StringIds.loading));
            ApiClient.Instance.getInstance().getLibraryService().getCourseStatus(
                    UserSession2.getInstance().getSession().getSession().getToken().getUserId(),
                    StorageUtil.folderName,
                    priceDialogInfo.getIssueCode(),
                    new ApiCallback<ValueBooleanCore>() {
                        @Override
                        public void onComplete(ValueBooleanCore core) {
                            dismissProgressDialog();
                            // A true status continues to the free purchase; false is shown as
                            // already purchased and reported through onAlreadyPurchased.
                            if (core.getData().getValue()) {
                                purchaseFreeProduct(itemInfo);
                            } else {
                                DialogUtils.showToast(activity, "already purchase", Toast.LENGTH_LONG);
                                onAlreadyPurchased();
                            }
                        }

                        @Override
                        public void onCachingBody(ValueBooleanCore core) {
                        }

                        @Override
                        public void onError(@NotNull ApiError core) {
                            // An error only dismisses the progress; no hook is called, so the
                            // caller receives no outcome for this attempt.
                            dismissProgressDialog();
                        }

                        @Override
                        public void onTokenExpired(@NotNull String s) {

                        }
                    });
        } else {
            requestCanPurchaseProduct2(itemInfo.getPurchaseCode(), new PurchaseResultListener() {
                @Override
                public void onClose() {
                }

                @Override
                public void onOpen() {
                    purchaseFreeProduct(itemInfo);
                }
            });
        }
    }

    /**
     * Logs the attempt, shows a wait dialog, then asks whether the option may be bought through
     * Google Play. INAPP uses the per-product check of the book API, INAPP_ONEPRICE uses the
     * one-price prepare call, and any other type only hides the dialog. A positive answer launches
     * BuyActivity. Completed and cached responses are logged with code 200 and a success flag, and
     * errors log their own code.
     */
    private void checkCanPurchaseGooglePlay(final String issueCode, final PriceOptionModel itemInfo) {
        UserPurchaseLogInfo.with(priceDialogInfo, itemInfo.getPurchaseCode(),
                UserPurchaseLogInfo.ActionCode.BEFORE_CANPURCHASE).logToServer();
        final TimedMessageDialog cancelDialog = new TimedMessageDialog(activity);
        cancelDialog.show(false, AppUtilities.getString(activity, melnevex.libv3.AppResources.StringIds.please_wait));
        if (itemInfo.getPriceItemType() == PriceOptionModel.PriceItemType.INAPP) {
            NewObService.Companion.getInstance().getObBookAPI().requestCanPurchaseProductGooglePlay(itemInfo.getPurchaseCode(),
                    new ApiCallback<CanPurchaseProductGooglePlayRequestResult>() {
                        @Override
                        public void onComplete(CanPurchaseProductGooglePlayRequestResult core) {
                            Log.d("", "AddToCartChecker checkBookCanPurchaseGooglePlay onComplete");
                            final UserPurchaseLogInfo info = UserPurchaseLogInfo.with(priceDialogInfo, itemInfo.getPurchaseCode(), UserPurchaseLogInfo.ActionCode.RESPONSE_CANPURCHASE);
                            // The wait dialog is hidden before the response is inspected, so it
                            // closes on every completed response, positive or not.
                            cancelDialog.hide();
                            if (core != null) {
                                Log.d("", "AddToCartChecker checkBookCanPurchaseGooglePlay onComplete core.getData(): " + core.getData());
                                if (core.getData() != null) {
                                    Log.d("", "AddToCartChecker checkBookCanPurchaseGooglePlay onComplete core.getData().isSuccess(): " + core.getData().isSuccess());
                                    if (core.getData().isSuccess()) {
                                        info.logResponseToServer(200, true);
                                        startBuyActivity(issueCode, itemInfo.getPurchaseCode(), itemInfo);
                                        // Returning here means the failure log below runs only for
                                        // negative or empty responses, never after a launch.
                                        return;
                                    }
                                    if (core.getData().getMessage() != null) {
                                        // A refusal's server message is shown when present; an
                                        // empty body shows nothing and is only logged as
                                        // unsuccessful.
                                        Toast.makeText(activity, core.getData().getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            info.logResponseToServer(200, false);
                        }

                        @Override
                        public void onError(@NotNull ApiError error) {
                            Log.d("", "AddToCartChecker checkBookCanPurchaseGooglePlay onError: " + error.getMessage());
                            cancelDialog.hide();
                            UserPurchaseLogInfo.with(priceDialogInfo, itemInfo.getPurchaseCode(),
                                    UserPurchaseLogInfo.ActionCode.RESPONSE_CANPURCHASE).logResponseToServer(error.getCode(), false);
                            DialogUtils.showToast(activity, error.getMessage(), Toast.LENGTH_LONG);
                        }

                        @Override
                        public void onCachingBody(CanPurchaseProductGooglePlayRequestResult core) {
                            // A cached body is handled like a fresh one, so a cached positive
                            // answer also logs success and launches BuyActivity.
                            final UserPurchaseLogInfo info = UserPurchaseLogInfo.with(priceDialogInfo, itemInfo.getPurchaseCode(),
                                    UserPurchaseLogInfo.ActionCode.RESPONSE_CANPURCHASE);
                            cancelDialog.hide();
                            if (core != null && core.getData() != null && core.getData().isSuccess()) {
                                info.logResponseToServer(200, true);
                                startBuyActivity(issueCode, itemInfo.getPurchaseCode(), itemInfo);
                            } else {
                                if (core != null && core.getData() != null) {
                                    if (core.getData().getMessage() != null) {
                                        Toast.makeText(activity, core.getData().getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                                info.logResponseToServer(200, false);
                            }
                        }

                        @Override
                        public void onTokenExpired(@NotNull String s) {

                        }
                    });
        } else if (itemInfo.getPriceItemType() == PriceOptionModel.PriceItemType.INAPP_ONEPRICE) {
            // Concatenating with the empty string turns a null member key into the text "null"
            // rather than throwing.
            String meKey = "" + UserSession2.getInstance().getMeKey();
            String purchaseCode = itemInfo.getPurchaseCode();
            Log.d("", "AddToCartChecker checkBookCanPurchaseGooglePlay itemInfo.getPriceItemType(): " + itemInfo.getPriceItemType());
            Log.d("", "AddToCartChecker checkBookCanPurchaseGooglePlay PriceDialogItemInfo.PriceItemType.INAPP_ONEPRICE: " + PriceOptionModel.PriceItemType.INAPP_ONEPRICE);

            Log.d("", "AddToCartChecker checkBookCanPurchaseGooglePlay itemInfo.getContentType(): " + itemInfo.getContentType());
            Log.d("", "AddToCartChecker checkBookCanPurchaseGooglePlay ContentType.SKILLLANE: " + ContentType.SKILLLANE);
            if (itemInfo.getContentType() == ContentType.SKILLLANE) {
                // Course options address a sub-path of the member key; for example, key 12345
                // becomes "12345/skilllane".
                meKey += "/skilllane";
            }

            NewObService.Companion.getInstance().getObUserLibraryAPI().requestPreparePurchaseOnePriceGooglePlay(meKey,
                    purchaseCode,
                    issueCode,
                    new ApiCallback<ValueBooleanCore>() {
                        @Override
                        public void onComplete(ValueBooleanCore valueBooleanCoreResultCore) {
                            cancelDialog.hide();
                            final UserPurchaseLogInfo info = UserPurchaseLogInfo.with(priceDialogInfo, itemInfo.getPurchaseCode(),
                                    UserPurchaseLogInfo.ActionCode.RESPONSE_CANPURCHASE);

                            // Only a data value of true counts as permission. An error object
                            // shows its message, and every negative case is logged as unsuccessful
                            // with code 200.
                            if (valueBooleanCoreResultCore != null
                                    && valueBooleanCoreResultCore.getData() != null
                                    && valueBooleanCoreResultCore.getData().getValue()) {
                                info.logResponseToServer(200, true);
                                startBuyActivity(issueCode, itemInfo.getPurchaseCode(), itemInfo);
                            } else if (valueBooleanCoreResultCore != null && valueBooleanCoreResultCore.getError() != null) {
                                DialogUtils.showToast(activity, valueBooleanCoreResultCore.getError().getMessage(), Toast.LENGTH_LONG);
                                info.logResponseToServer(200, false);
                            } else {
                                info.logResponseToServer(200, false);
                            }
                        }

                        @Override
                        public void onCachingBody(ValueBooleanCore valueBooleanCoreResultCore) {
                            // Cached bodies repeat the completion logic exactly, including
                            // launching BuyActivity on a true value.
                            cancelDialog.hide();
                            final UserPurchaseLogInfo info = UserPurchaseLogInfo.with(priceDialogInfo, itemInfo.getPurchaseCode(),
                                    UserPurchaseLogInfo.ActionCode.RESPONSE_CANPURCHASE);

                            if (valueBooleanCoreResultCore != null
                                    && valueBooleanCoreResultCore.getData() != null
                                    && valueBooleanCoreResultCore.getData().getValue()) {
                                info.logResponseToServer(200, true);
                                startBuyActivity(issueCode, itemInfo.getPurchaseCode(), itemInfo);
                            } else if (valueBooleanCoreResultCore != null && valueBooleanCoreResultCore.getError() != null) {
                                DialogUtils.showToast(activity, valueBooleanCoreResultCore.getError().getMessage(), Toast.LENGTH_LONG);
                                info.logResponseToServer(200, false);
                            } else {
                                info.logResponseToServer(200, false);
                            }
                        }

                        @Override
                        public void onError(@NotNull ApiError core) {
                            cancelDialog.hide();
                            if (core != null) {
                                // The error's own code is logged, not 200, so server logs can tell
                                // a failed call from a refusal.
                                UserPurchaseLogInfo.with(priceDialogInfo, itemInfo.getPurchaseCode(),
                                        UserPurchaseLogInfo.ActionCode.RESPONSE_CANPURCHASE).logResponseToServer(core.getCode(), false);
                                DialogUtils.showToast(activity, core.getMessage(), Toast.LENGTH_LONG);
                            }
                        }

                        @Override
                        public void onTokenExpired(@NotNull String s) {

                        }
                    });
        } else {
            // checkAddToCart calls this only for the two in-app types, so this branch is reached
            // only from other callers; it still hides the dialog shown above.
            cancelDialog.hide();
        }
    }

    /**
     * Audio in-app path: asks the audio service's canPurchase with the title's issue code, logs
     * the answer, and launches BuyActivity with the option's purchase code when purchase is
     * allowed. A refusal shows a fixed already-in-library toast and calls no hook.
     */
    private void checkInappPurchase(final PriceOptionModel itemInfo) {
        final String sHeadCode = priceDialogInfo.getIssueCode();
        final String purchaseCode = itemInfo.getPurchaseCode();
        final TimedMessageDialog cancelDialog = new TimedMessageDialog(activity);
        cancelDialog.show(false, AppUtilities.getString(activity, melnevex.libv3.AppResources.StringIds.please_wait));
        ApiClient.Instance.getInstance().getAudioService().canPurchase(
                UserSession2.getInstance().getSession().getSession().getToken(),
                sHeadCode, new ApiCallback<AudioCanPurchaseResponse>() {
                    @Override
                    public void onComplete(AudioCanPurchaseResponse core) {
                        final UserPurchaseLogInfo info = UserPurchaseLogInfo.with(priceDialogInfo, purchaseCode,
                                UserPurchaseLogInfo.ActionCode.RESPONSE_CANPURCHASE);
                        cancelDialog.hide();
                        if (core.getData().canPurchase()) {
                            info.logResponseToServer(200, true);
                            startBuyActivity(sHeadCode, purchaseCode, itemInfo);
                        } else {
                            info.logResponseToServer(200, false);
                            Toast.makeText(activity, "You already have this item on your library.",
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(@NotNull ApiError core) {
                        if (core != null) {
                            UserPurchaseLogInfo.with(priceDialogInfo, purchaseCode,
                                    UserPurchaseLogInfo.ActionCode.RESPONSE_CANPURCHASE).logResponseToServer(core.getCode(), false);
                            DialogUtils.showToast(activity, core.getMessage(), Toast.LENGTH_LONG);
                        }
                        // The wait dialog is hidden after the error toast. Cached bodies are
                        // ignored, so only a live response can start a purchase.
                        cancelDialog.hide();
                    }

                    @Override
                    public void onCachingBody(AudioCanPurchaseResponse core) {

                    }

                    @Override
                    public void onTokenExpired(@NotNull String s) {

                    }
                });
    }

    /**
     * Paid options that are not in-app end up in the shopping cart rather than being bought here.
     * Once the relevant can-purchase check passes, the cart is tested again at the time the answer
     * arrives. If the item is not there yet, it is added, the added dialog is shown and
     * onPurchaseComplete is called. Audio uses the audio service, course content the course
     * status, and other content the generic check.
     */
    private void checkCanPurchaseAndBuy(final PriceOptionModel itemInfo) {
        if (isAudioContent()) {
            checkAlreadyOwned(priceDialogInfo.getIssueCode(), new PurchaseResultListener() {
                @Override
                public void onOpen() {

                    if (isInCart(itemInfo)) {
                        showMagazineInCartDialog();
                    } else {
                        addToCartPayment(itemInfo);
                        showAddedToCartDialog(itemInfo);
                        onPurchaseComplete();
                    }

                }

                @Override
                public void onClose() {
                    // A refusal or error still ends with onPurchaseComplete, after
                    // checkAlreadyOwned has already shown the reason and called its own hook.
                    onPurchaseComplete();
                }
            });
        } else if (contentType == ContentType.SKILLLANE.getIntValue()) {
            showProgress(AppConfig.getInstance().getContext().getString(melnevex.libv3.AppResources.StringIds.loading));
            ApiClient.Instance.getInstance().getLibraryService().getCourseStatus(
                    UserSession2.getInstance().getSession().getSession().getToken().getUserId(),
                    StorageUtil.folderName,
                    priceDialogInfo.getIssueCode(),
                    new ApiCallback<ValueBooleanCore>() {

                        @Override
                        public void onComplete(ValueBooleanCore core) {
                            dismissProgressDialog();
                            if (core.getData().getValue()) {

                                if (isInCart(itemInfo)) {
                                    showMagazineInCartDialog();
                                } else {
                                    addToCartPayment(itemInfo);
                                    showAddedToCartDialog(itemInfo);
                                    onPurchaseComplete();
                                }
                            } else {
                                // A false status only shows a toast with the raw value; no hook is
                                // called and the progress is already gone.
                                Toast.makeText(activity, "canPurchase is " + core.getData().getValue(), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onCachingBody(ValueBooleanCore core) {
                        }

                        @Override
                        public void onError(@NotNull ApiError core) {
                            // An error only dismisses the progress, so neither the cart nor any
                            // hook is touched.
                            dismissProgressDialog();
                        }

                        @Override
                        public void onTokenExpired(@NotNull String s) {

                        }
                    }
            );
        } else {
            requestCanPurchaseProduct2(itemInfo.getPurchaseCode(), new PurchaseResultListener() {
                @Override
                public void onOpen() {

                    if (isInCart(itemInfo)) {
                        showMagazineInCartDialog();
                    } else {
                        addToCartPayment(itemInfo);
                        showAddedToCartDialog(itemInfo);
                        onPurchaseComplete();
                    }

                }

                @Override
                public void onClose() {
                    onPurchaseComplete();
                }
            });
        }
    }

    /**
     * Logs the Play Store request and packs the SKU, widget id, content type and both price
     * objects into the intent extras for BuyActivity, then starts it. It calls onPurchaseComplete
     * right away, so completion here means the buy screen was launched or failed to launch, not
     * that payment finished.
     */
    private void startBuyActivity(String headCode, String purchaseCode, PriceOptionModel priceItemInfo) {
        final Intent mIntent = new Intent(activity, BuyActivity.class);
        Log.d("", "AddToCartChecker actionBuy mPriceDialogInfo.getIssueCode(): " + priceDialogInfo.getIssueCode());
        final UserPurchaseLogInfo info = UserPurchaseLogInfo.with(priceDialogInfo, purchaseCode,
                UserPurchaseLogInfo.ActionCode.BEFORE_REQUEST_PURCHASE_PLAYSTORE);
        info.logToServer();
        mIntent.putExtra("buy_sku", purchaseCode);
        mIntent.putExtra("buy_widget_id", headCode);
        mIntent.putExtra("buy_type", contentType);
        // Both price objects go through putExtra, which accepts only Serializable or Parcelable
        // objects, so PriceDialogItem and PriceOptionModel must implement one of them.
        mIntent.putExtra("key_extra_priceinfo", priceDialogInfo);
        mIntent.putExtra("key_extra_priceiteminfo", priceItemInfo);
        Log.d("", "AddToCartChecker actionBuy 111");
        Log.d("", "AddToCartChecker actionBuy mActivity: " + (activity != null));
        // A launch failure is only logged; onPurchaseComplete below still runs.
        try {
            activity.startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("", "AddToCartChecker actionBuy Exception: " + e.toString());
            Log.d("", "AddToCartChecker actionBuy printStackTrace: " + e.getMessage());
        }
        Log.d("", "AddToCartChecker actionBuy 222");
        onPurchaseComplete();
    }

    /**
     * Generic server check. It shows progress when an activity exists, then sends the purchase
     * code, member key, storage folder name as market, and access token. Success calls onOpen. A
     * refusal shows its message and calls onClose. A request error shows a fallback text when the
     * message is empty, then calls onPurchaseError and onClose. Every callback dismisses the
     * progress first.
     */
    private void requestCanPurchaseProduct2(String purchase_code, final PurchaseResultListener listener) {
        if (activity != null) {
            showProgress(activity.getResources().getString(melnevex.libv3.AppResources.StringIds.loading));
        }
        String meKey = UserSession2.getInstance().getMeKey();
        String market = StorageUtil.folderName;
        String token = UserSession2.getInstance().getSession().getSession().getToken().getAccessToken();
        NewObService.Companion.getInstance().getObUserLibraryAPI().requestCanPurchaseProduct(purchase_code, meKey, market, token, new ApiCallback<PaymentResultCore>() {
            @Override
            public void onComplete(PaymentResultCore core) {
                dismissProgressDialog();
                PaymentResultInfo resultInfo = core.getResult();
                if (resultInfo.isSuccess()) {
                    listener.onOpen();
                } else {

                    // A refusal whose message contains "already purchase" also calls
                    // onAlreadyPurchased and shows an extra toast before the general toast and
                    // onClose. For example, "already purchased item" matches, so the user sees two
                    // toasts.
                    if (resultInfo.getMessage().contains("already purchase")) {
                        DialogUtils.showToast(activity, "already purchase", Toast.LENGTH_LONG);
                        onAlreadyPurchased();
                    }
                    DialogUtils.showToast(activity, resultInfo.getMessage(), Toast.LENGTH_LONG);
                    listener.onClose();
                }
            }

            @Override
            public void onCachingBody(PaymentResultCore core) {
                dismissProgressDialog();
                PaymentResultInfo resultInfo = core.getResult();
                // Cached results follow the same success and refusal handling as completed ones,
                // so either can open the listener.
                if (resultInfo.isSuccess()) {
                    listener.onOpen();
                } else {
                    if (resultInfo.getMessage().contains("already purchase")) {
                        DialogUtils.showToast(activity, "already purchase", Toast.LENGTH_LONG);
                        onAlreadyPurchased();
                    }
                    DialogUtils.showToast(activity, resultInfo.getMessage(), Toast.LENGTH_LONG);
                    listener.onClose();
                }
            }

            @Override
            public void onError(@NotNull ApiError core) {
                dismissProgressDialog();
                String error = core.getMessage();
                // A null or empty error message falls back to a generic connection text.
                if (error == null || error.isEmpty()) {
                    DialogUtils.showToast(activity, "Connection problems, Please try again.", Toast.LENGTH_LONG);
                } else {
                    DialogUtils.showToast(activity, error, Toast.LENGTH_LONG);
                }
                onPurchaseError();
                listener.onClose();
            }

            @Override
            public void onTokenExpired(@NotNull String s) {
                // Token expiry only dismisses the progress; the listener is not told, so the flow
                // that was waiting on it stops without an outcome.
                dismissProgressDialog();
            }
        });
    }

    /**
     * Builds a message from the option title, a quote mark and the localized added-to-cart text,
     * records a purchase event, and offers a view-cart button that opens the cart.
     */
    private void showAddedToCartDialog(final PriceOptionModel itemInfo) {
        dismissProgressDialog();

        Resources res = AppUtilities.getResources(activity);
        String textMessage = "" + itemInfo.getTitle()
                + "\""
                + res.getString(melnevex.libv3.AppResources.StringIds.added_to_cart);

        // Track purchase event
        trackPurchaseEvent(priceDialogInfo);

        DialogHelper.showAlertDialog(activity, true,
                res.getString(melnevex.libv3.AppResources.StringIds.shopping_cart),
                textMessage,
                res.getString(melnevex.libv3.AppResources.StringIds.view_cart),
                res.getString(melnevex.libv3.AppResources.StringIds.close), true,
                true,
                new DialogHelper.OnPositiveListener() {
                    @Override
                    public void onClick() {
                        showShoppingCart();
                    }
                }, null);

    }

    /**
     * Uses the title's name from priceDialogInfo rather than the option title, and records no
     * event, since nothing new was added.
     */
    private void showMagazineInCartDialog() {
        dismissProgressDialog();

        Resources res = AppUtilities.getResources(activity);
        String textMessage = "" + priceDialogInfo.getMagazineName()
                + "\""
                + res.getString(melnevex.libv3.AppResources.StringIds.already_in_cart);
        DialogHelper.showAlertDialog(activity, true,
                res.getString(melnevex.libv3.AppResources.StringIds.shopping_cart),
                textMessage,
                res.getString(melnevex.libv3.AppResources.StringIds.view_cart),
                res.getString(melnevex.libv3.AppResources.StringIds.close), true,
                true,
                new DialogHelper.OnPositiveListener() {
                    @Override
                    public void onClick() {
                        showShoppingCart();
                    }
                }, null);

    }

    /**
     * Shown after a free item has been added and the library reloaded. It optionally refreshes
     * every tab, then picks the open button label: go-to-library by default, or listen now, start
     * learning or read now when the title is not a marker and isLatestIssueOwned holds.
     * Subscriptions mark the current ApiManager request dirty and get the subscription text. Other
     * items are tracked as purchases and get the added-to-library text.
     */
    private void showThankYouDialog(final PriceOptionModel itemInfo) {
        Log.d("", "AddToCartChecker dialogThankyouSuccess");

        // A boolean resource decides whether all tabs refresh as soon as the dialog is built.
        if (AppConfig.getInstance().getContext().getResources().getBoolean(melnevex.libv3.AppResources.BoolIds.refresh_after_purchase)) {
            SettingHolder.getInstance().getTabHost().refreshAll();
        }

        Resources res = AppConfig.getInstance().getContext().getResources();
        dismissProgressDialog();

        String btnLeftLabelStr = res.getString(melnevex.libv3.AppResources.StringIds.go_to_library);

        // Check button label
        if (!priceDialogInfo.isMarker() && isLatestIssueOwned(itemInfo)) {
            if (isAudioContent()) {
                btnLeftLabelStr = res.getString(melnevex.libv3.AppResources.StringIds.listen_now);
            } else {
                if (contentType == ContentType.SKILLLANE.getIntValue()) {
                    btnLeftLabelStr = res.getString(AppResources.LibStringIds.start_learning);
                } else {
                    btnLeftLabelStr = res.getString(melnevex.libv3.AppResources.StringIds.read_now);
                }
            }
        }

        String textMessage = "";
        if (itemInfo.isSubscriptionIssues()) {
            trackSubscriptionShown();
            ApiManager.getInstance().getCurrentRequest().markDirty();
            textMessage = res.getString(melnevex.libv3.AppResources.StringIds.thank_you)
                    + "\n"
                    + res.getString(melnevex.libv3.AppResources.StringIds.subscription_started)
                    + "\""
                    + itemInfo.getTitle()
                    + "\"."
                    + res.getString(melnevex.libv3.AppResources.StringIds.subscription_note);
        } else {
            // Track purchase event
            trackPurchaseEvent(priceDialogInfo);

            textMessage = res.getString(melnevex.libv3.AppResources.StringIds.thank_you)
                    + "\n"
                    + "\""
                    + itemInfo.getTitle()
                    + "\" "
                    + res.getString(melnevex.libv3.AppResources.StringIds.added_to_library);
        }

        // The close label goes with the positive listener, which only reports completion; the
        // action label goes with the negative listener, which opens the item.
        DialogHelper.showAlertDialog(activity, true, res.getString(melnevex.libv3.AppResources.StringIds.purchase_success),
                textMessage, res.getString(melnevex.libv3.AppResources.StringIds.close), btnLeftLabelStr, false, true,
                new DialogHelper.OnPositiveListener() {
                    @Override
                    public void onClick() {
                        onPurchaseComplete();
                    }
                },
                new DialogHelper.OnNegativeListener() {
                    @Override
                    public void onClick() {
                        // This is the same test that chose the label, so the button opens the item
                        // exactly when its label says listen, learn or read; otherwise it only
                        // refreshes the tabs.
                        if (!priceDialogInfo.isMarker() && isLatestIssueOwned(itemInfo)) {
                            new PermissionRequester()
                                    .setContext(activity)
                                    .setPermissions(RuntimePermissionRequest.STORAGE_PERMISSIONS)
                                    .setDescription(activity.getString(AppResources.LibStringIds.storage_permission_message))
                                    .setCallback(new PermissionRequester.PermissionCallback() {
                                        @Override
                                        public void onResult(boolean granted) {
                                            // The item opens when storage access is granted and
                                            // also after a permanent denial; a plain denial does
                                            // nothing.
                                            if (granted) {
                                                startAction();
                                            }
                                        }

                                        @Override
                                        public void onPermanentlyDenied(String[] permissions) {
                                            startAction();
                                        }

                                        @Override
                                        public void onDenied(String[] permissions) {
                                        }
                                    })
                                    .build()
                                    .start();
                        } else {
                            SettingHolder.getInstance().getTabHost().refreshAll();
                        }
                        // Runs right after the permission request starts, without waiting for its
                        // answer, so the caller may react before the item opens.
                        onPurchaseComplete();
                    }
                });
    }

    /**
     * Does nothing when no dialog has been created or it is already hidden, so every callback can
     * call it without checking first.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * With a connection, asks purchaseService to check the number for purchaseCode and shows the
     * number dialog only when that check closes; its open result does nothing here. Without a
     * connection it goes straight to the number dialog.
     */
    private void showAisLoginOrPhone() {
        if (CacheFileUtils.isConnectionAvailable(activity)) {
            purchaseService.checkMsisdn(purchaseCode, new PurchaseResultListener() {
                @Override
                public void onOpen() {
                }

                @Override
                public void onClose() {
                    showAisMobileDialog();
                }
            });
        } else {
            showAisMobileDialog();
        }
    }

    /**
     * An empty cart gets a short toast instead of an empty dialog; otherwise the shared cart
     * dialog is shown on the activity's fragment manager.
     */
    private void showShoppingCart() {
        if (ShoppingCartDialog.CartState.getItems().isEmpty()) {
            Toast.makeText(activity, "Your Shopping Cart is empty.", Toast.LENGTH_SHORT).show();
        } else {
            ShoppingCartDialog dialog = ShoppingCartDialog.getInstance();
            dialog.show(activity.getSupportFragmentManager(), "");
        }
    }

    /**
     * A cart entry matches on an equal purchase code, or on an equal issue code with the same
     * issue count. For example, an entry with issue code A1 and count 12 matches an option A1 with
     * count 12 even if the purchase codes differ, but not A1 with count 1.
     */
    private boolean isInCart(PriceOptionModel item) {
        if (ShoppingCartDialog.CartState.getItems().isEmpty()) return false;

        final String purchaseCode = item.getPurchaseCode();
        final String issueCode = item.getIssueCode();

        for (ShoppingCartDialog.CartItem ce : ShoppingCartDialog.CartState.getItems())
            if (ce.getPurchaseCode().equals(purchaseCode) ||
                    (ce.getIssueCode().equals(issueCode) && ce.getIssueCount() == item.getIssueCount()))
                return true;

        return false;
    }

    private boolean isLatestIssueOwned(final PriceOptionModel item) {
        if (item.isSubscriptionIssues()) {
            // Reads the local library for the title's head code under the current member key, so
            // the answer depends on what has been synced to the device.
            List<UserLibraryInfo> userLibraryInfoList =
                    OrmUserLibraryDatabaseManager.getInstance(activity, UserSession2.getInstance().getMeKey())
                            .getMagazineByHeadCode(priceDialogInfo.getHeadCode());

            // Check latest issue owned
            if (userLibraryInfoList.size() > 0) {
                // The last list entry is taken as the latest issue, so the result depends on the
                // order getMagazineByHeadCode returns; with three entries, index 2 is compared
                // with the title's issue code.
                int index = userLibraryInfoList.size() - 1;
                if (userLibraryInfoList.get(index).getIssueCode().equals(priceDialogInfo.getIssueCode())) {
                    return true;
                }
            }

            return false;
        }

        // Options that are not subscriptions always count as owned.
        return true;
    }

    /**
     * Queries the purchase status with the stored purchaseCode and always ends in the OTP dialog.
     * The flag passed on is true only when the returned status equals 2; it stays false for any
     * other status, a failure or token expiry.
     */
    private void checkPaymentStatus(final PriceOptionModel item) {
        final String message = AppConfig.getInstance().getContext().getString(melnevex.libv3.AppResources.StringIds.loading);
        showProgress(message);
        requestAisPurchase(new AisStatusListener() {
            boolean resultFlag = false;

            @Override
            public void onStatus(AisPurchaseStatus result) {
                dismissProgressDialog();
                if (result.getStatus() != null) {
                    resultFlag = result.getStatus() == 2;
                }
                showMobileOtpDialog(item, resultFlag);
            }

            @Override
            public void onFailure() {
                dismissProgressDialog();
                showMobileOtpDialog(item, resultFlag);
            }

            @Override
            public void onTokenExpired() {
                dismissProgressDialog();
                showMobileOtpDialog(item, resultFlag);
            }
        });
    }

    /**
     * Looks up the local library entry by issue id and shows an error toast when it is missing.
     * Otherwise it shows the open dialog and starts an AudioController. onLoaded marks the book
     * current and starts playback; onFinished clears the library busy flag, opens the issue in
     * audio format and refreshes tabs; onPrepared refreshes tabs.
     */
    private void openAudioLibrary(int issueId, IssueOpenDialog mOpenDialog) {
        final Context context = AppConfig.getInstance().getContext();
        final UserLibraryInfo info = OrmUserLibraryDatabaseManager.getInstance(context,
                UserSession2.getInstance().getMeKey()).getUserLibraryInfo(String.valueOf(issueId));
        if (info == null) {
            Toast.makeText(activity, "error", Toast.LENGTH_LONG).show();
            return;
        }

        mOpenDialog.show();
        new AudioController(context, info, new AudioStateListener() {
            @Override
            public void onLoaded(AudioBook book) {
                book.setCurrent();
                final Intent intent = PlaybackLauncher.createPlaybackIntent(activity, info);
                activity.startActivity(intent);
            }

            @Override
            public void onFinished(AudioBook book) {
                LibraryUtils.getInstance2().setBusy(false);

                LibraryUtils.getInstance2().openIssueByCode(book.getIssueCode(), BookFormat.Audio, true);
                SettingHolder.getInstance().getTabHost().refreshAll();
            }

            @Override
            public void onContentSizeChanged(int size) {
            }

            @Override
            public boolean isReady() {
                // Always reports not ready to the controller.
                return false;
            }

            @Override
            public void onPrepared(AudioBook book) {
                SettingHolder.getInstance().getTabHost().refreshAll();
            }
        }).start();
    }


    /**
     * Opens the payment conditions page in WebViewPageActivity, which reads the url and title
     * extras set here.
     */
    private void openPaymentCondition() {
        String title = activity.getResources().getString(AppResources.LibStringIds.payment_condition);
        String url = "https://www.bookshop.example/mpaycondition";

        Intent intent = new Intent(activity, WebViewPageActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /**
     * Adds the free audio title to the library by its issue code. On success it reloads the
     * library from the server, then calls onAlreadyPurchased, shows the thank-you dialog if
     * requested, and dismisses progress. On failure it dismisses progress and calls
     * onPurchaseComplete.
     */
    private void purchaseAudioFreeProduct(final PriceOptionModel itemInfo) {
        Log.d("", "AddToCartChecker purchaseAudioFreeProduct");
        Log.d("", "AddToCartChecker purchaseAudioFreeProduct isShowThankYouDialog: " + showThankYouDialog);
        final PurchaseFlow purchaseFlow = new PurchaseFlow(activity);
        final String progressMsg = AppConfig.getInstance().getContext().getString(melnevex.libv3.AppResources.StringIds.loading);
        showProgress(progressMsg);
        purchaseFlow.addToLibrary(priceDialogInfo.getIssueCode(), new PurchaseResultListener() {
            @Override
            public void onOpen() {
                // showProgress builds a dialog only while the field is null, and the first call
                // above has already set it, so this call leaves the existing dialog and message as
                // they are.
                showProgress(AppConfig.getInstance().getContext().getString(melnevex.libv3.AppResources.StringIds.updating_library));
                LibraryDownloadManager.loadLibraryFromServer(activity, new AsyncJob.AsyncResultAction<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        onAlreadyPurchased();
                        if (showThankYouDialog) {
                            showThankYouDialog(itemInfo);
                        }
                        // The progress is dismissed after the thank-you dialog, which itself
                        // dismisses it first, so either order leaves it hidden.
                        dismissProgressDialog();
                    }
                });
            }

            @Override
            public void onClose() {
                dismissProgressDialog();
                onPurchaseComplete();
            }
        });

    }

    /**
     * Options that are not course content go through PurchaseFlow.purchaseContent. Course options
     * call getCourse with the option's issue code. Both reload the library on success, then call
     * onAlreadyPurchased and show the thank-you dialog if requested. A failure calls
     * onPurchaseComplete.
     */
    private void purchaseFreeProduct(final PriceOptionModel itemInfo) {
        Log.d("", "AddToCartChecker purchaseFreeProduct");
        Log.d("", "AddToCartChecker purchaseFreeProduct itemInfo.getContentType(): " + itemInfo.getContentType());
        Log.d("", "AddToCartChecker purchaseFreeProduct ContentType.SKILLLANE: " + ContentType.SKILLLANE);
        Log.d("", "AddToCartChecker purchaseFreeProduct isShowThankYouDialog: " + showThankYouDialog);
        if (itemInfo.getContentType() != ContentType.SKILLLANE) {
            new PurchaseFlow(activity).purchaseContent(itemInfo, 1, new PurchaseResultListener() {
                @Override
                public void onOpen() {
                    Log.d("", "AddToCartChecker purchaseFreeProduct onTrue");
                    showProgress(AppConfig.getInstance().getContext().getString(melnevex.libv3.AppResources.StringIds.updating_library));
                    LibraryDownloadManager.loadLibraryFromServer(activity, new AsyncJob.AsyncResultAction<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            Log.d("", "AddToCartChecker purchaseFreeProduct onTrue onResult");
                            onAlreadyPurchased();
                            if (showThankYouDialog) {
                                showThankYouDialog(itemInfo);
                            }
                            dismissProgressDialog();
                        }
                    });
                }

                @Override
                public void onClose() {
                    onPurchaseComplete();
                }
            });
        } else {
            ApiClient.Instance.getInstance().getLibraryService().getCourse(
                    UserSession2.getInstance().getSession().getSession().getToken().getUserId(),
                    StorageUtil.folderName,
                    itemInfo.getIssueCode(),
                    new ApiCallback<ActionResult>() {
                        @Override
                        public void onComplete(ActionResult core) {
                            // The getCourse result is not inspected: any completed response
                            // reloads the library and is treated as owned.
                            showProgress(AppConfig.getInstance().getContext().getString(melnevex.libv3.AppResources.StringIds.updating_library));
                            LibraryDownloadManager.loadLibraryFromServer(activity, new AsyncJob.AsyncResultAction<Boolean>() {
                                @Override
                                public void onResult(Boolean result) {
                                    onAlreadyPurchased();
                                    if (showThankYouDialog) {
                                        showThankYouDialog(itemInfo);
                                    }
                                    dismissProgressDialog();
                                }
                            });
                        }

                        @Override
                        public void onError(@NotNull ApiError core) {
                            onPurchaseComplete();
                        }

                        @Override
                        public void onCachingBody(ActionResult core) {
                        }

                        @Override
                        public void onTokenExpired(@NotNull String s) {

                        }
                    });
        }
    }

    /**
     * Asks the audio service whether the title can still be bought. Yes calls onOpen. No shows an
     * already-purchased toast, calls onAlreadyPurchased, then onClose. An error shows its message,
     * calls onPurchaseError, then onClose. Cached bodies and token expiry are ignored, leaving the
     * progress dialog up in that last case.
     */
    private void checkAlreadyOwned(final String issueCode, final PurchaseResultListener listener) {
        final String message = AppConfig.getInstance().getContext().getString(melnevex.libv3.AppResources.StringIds.loading);
        showProgress(message);
        ApiClient.Instance.getInstance().getAudioService().canPurchase(
                UserSession2.getInstance().getSession().getSession().getToken(),
                issueCode,
                new ApiCallback<AudioCanPurchaseResponse>() {
                    @Override
                    public void onComplete(AudioCanPurchaseResponse core) {
                        dismissProgressDialog();
                        if (core.getData().canPurchase()) {
                            listener.onOpen();
                        } else {
                            DialogUtils.showToast(activity, "already purchase", Toast.LENGTH_LONG);
                            onAlreadyPurchased();
                            listener.onClose();
                        }
                    }

                    @Override
                    public void onError(@NotNull ApiError core) {
                        dismissProgressDialog();
                        // The error message is shown with a "!!" suffix; a null message appears as
                        // "null!!".
                        Toast.makeText(activity, core.getMessage() + "!!",
                                Toast.LENGTH_LONG).show();
                        onPurchaseError();
                        listener.onClose();
                    }

                    @Override
                    public void onCachingBody(AudioCanPurchaseResponse core) {

                    }

                    @Override
                    public void onTokenExpired(@NotNull String s) {

                    }
                });
    }

    /**
     * Builds a payment record (purchase code, count, variant label, price, title, issue code) and
     * a CartItem view over the option and the title, then adds both to CartState. Only
     * subscriptions use the option's issue count; every other item counts as 1.
     */
    private void addToCartPayment(final PriceOptionModel itemInfo) {
        PayItemInfo payItemInfo;
        if (itemInfo.isSubscriptionIssues()) {
            payItemInfo = new PayItemInfo(itemInfo.getPurchaseCode(), itemInfo.getIssueCount(), "Subscribe",
                    itemInfo.getPrice(), itemInfo.getTitle(), itemInfo.getIssueCode());
        } else if (itemInfo.getContentType() == ContentType.SKILLLANE) {
            payItemInfo = new PayItemInfo(itemInfo.getPurchaseCode(), 1, "Skilllane",
                    itemInfo.getPrice(), itemInfo.getTitle(), itemInfo.getIssueCode());
        } else {
            payItemInfo = new PayItemInfo(itemInfo.getPurchaseCode(), 1, "Book",
                    itemInfo.getPrice(), itemInfo.getTitle(), itemInfo.getIssueCode());
        }

        // Each CartItem getter reads itemInfo or priceDialogInfo when called instead of copying
        // values, so the entry reflects those objects' current state.
        ShoppingCartDialog.CartState.addItem(new ShoppingCartDialog.CartItem() {
            @Override
            public String getProductCode() {
                return itemInfo.getImageUrl();
            }

            @Override
            public String getIssueCode() {
                return priceDialogInfo.getIssueCode();
            }

            @Override
            public String getHeadCode() {
                return priceDialogInfo.getHeadCode();
            }

            @Override
            public int getMagazineIssueType() {
                return priceDialogInfo.getContentType().getIntValue();
            }

            @Override
            public String getMagazineName() {
                return priceDialogInfo.getMagazineName();
            }

            @Override
            public String getCartKey() {
                return itemInfo.getTitle();
            }

            @Override
            public String getAuthor() {
                return priceDialogInfo.getAuthor();
            }

            @Override
            public String getPurchaseCode() {
                return itemInfo.getPurchaseCode();
            }

            @Override
            public int getIssueCount() {
                return itemInfo.getIssueCount();
            }

            @Override
            public float getPrice() {
                return itemInfo.getPrice();
            }

            @Override
            public String getCurrencyString() {
                return itemInfo.getCurrencyString();
            }

            @Override
            public String getPurchaseMethod() {
                return itemInfo.getPurchaseMethod();
            }

            @Override
            public List<OthersLocalPaymentChannelInfo> getLocalPaymentChannels() {
                return itemInfo.getLocalPaymentInfos();
            }

            @Override
            public taxIncludeInfo gettaxIncludeInfo() {
                return itemInfo.gettaxIncludeInfo();
            }

            @Override
            public String getCoverUrl() {
                return priceDialogInfo.getCoverUrl();
            }

            @Override
            public String getVariantCode() {
                // Subscription is tested before content type, so a subscribed audio option reports
                // Subscribe. The payment record above has no audio label, so audio options are
                // labelled Book there while this variant says Audio.
                if (itemInfo.isSubscriptionIssues()) {
                    return "Subscribe";
                } else if (itemInfo.getContentType() == ContentType.SKILLLANE) {
                    return "Skilllane";
                } else if (itemInfo.getContentType() == ContentType.AUDIO) {
                    return "Audio";
                } else {
                    return "Book";
                }
            }

            @Override
            public String getTextDescription() {
                return itemInfo.getTextPromotion();
            }

            @Override
            public String getPurchaseLogo() {
                return itemInfo.getImageUrl();
            }

            @Override
            public String getPayProductType() {
                // Returns the same value as the variant code.
                return getVariantCode();
            }

        }, payItemInfo);
    }

    /**
     * Sends a purchase event through the activity's tracker. Magazines and newspapers report the
     * issue name, and other types report the title name. Any failure, including an activity that
     * is not an ObAppCompatActivity, is caught and ignored, so tracking cannot interrupt the
     * dialog that called it.
     */
    private void trackPurchaseEvent(PriceDialogItem priceDialogInfo) {
        try {
            final ObAppCompatActivity mActivity = (ObAppCompatActivity) activity;
            final String headCode = priceDialogInfo.getMagazineName();
            final String headName = priceDialogInfo.getHeadCode();
            final String headCat = priceDialogInfo.getIssueCode();
            final String typeName = AppHelper.getTypeName(contentType);
            String issueName = priceDialogInfo.getMagazineName();
            if (contentType == ContentType.MAGAZINE.getIntValue() || contentType == ContentType.NEWSPAPER.getIntValue()) {
                issueName = priceDialogInfo.getIssueName();
            }
            mActivity.getTracker().trackPurchase(headCode, issueName, headName, typeName, headCat);
        } catch (Exception ignored) {
        }
    }

    /**
     * Same pattern as the purchase event: the cast and tracker call are wrapped so any exception
     * is dropped.
     */
    private void trackSubscriptionShown() {
        try {
            ((ObAppCompatActivity) activity).getTracker().trackSubscription(
                    priceDialogInfo.getMagazineName(), priceDialogInfo.getIssueCode());
        } catch (Exception e) {
        }
    }

    /**
     * Builds the confirmation text from the option title and adds a billing note chosen by
     * purchaseService.getState(): 0 gives the statement note, 1 the balance note, and other states
     * no note. The dialog cannot be cancelled by back or outside touch. Cancel closes it, and Buy
     * hands the stored OTP code to purchaseService.
     */
    private void showConfirmPurchaseDialog(final PriceOptionModel item) {
        AlertDialog.Builder mDialog = new AlertDialog.Builder(
                activity);
        String strMsg =  ""
                + item.getTitle()
                + "(excluded VAT)";

        int state = purchaseService.getState();
        if (state == 0) {
            strMsg += "\n\n"
                    + "**The content fee will be charged on your statement.";
        } else if (state == 1) {
            strMsg += "\n\n"
                    + "**The content fee will be deducted from your account balance.";
        }
        mDialog.setMessage(strMsg).setCancelable(false)
                .setPositiveButton("Buy",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                purchaseService.cancelPayment(otpCode);
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }
                        });
        mDialog.setTitle("Confirm Your Purchase");
        mDialog.create().show();
    }

    /**
     * Asks for a mobile number next to a terms checkbox. The send button is enabled only while the
     * field holds exactly 10 characters and the box is checked. Each of the two listeners
     * re-checks that rule when its own input changes. For example, typing the tenth digit with the
     * box already checked enables the button, and unchecking then disables it.
     */
    private void showAisMobileDialog() {
        dismissProgressDialog();
        AlertDialog.Builder mDialog = new AlertDialog.Builder(
                activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(
                melnevex.libv3.AppResources.LayoutIds.dialog_ais_mobile_number, null);
        final Button btSendOtp = (Button) dialogView.findViewById(melnevex.libv3.AppResources.ViewIds.send_otp_button);
        final TextView tvTitle = (TextView) dialogView.findViewById(melnevex.libv3.AppResources.ViewIds.title_text);
        tvTitle.setText("Please enter your AIS mobile number");
        final EditText inputMobileNumber = (EditText) dialogView.findViewById(melnevex.libv3.AppResources.ViewIds.mobile_number_input);
        // The length filter caps input at 10 characters, the exact length the enable rule
        // requires.
        inputMobileNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        inputMobileNumber.setHint("");
        inputMobileNumber.setInputType(InputType.TYPE_CLASS_PHONE);

        inputMobileNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Reads the termsCheckBox field, which is assigned below before the dialog is
                // shown, so it is set by the time the user types.
                if ((inputMobileNumber.length() == 10) && termsCheckBox.isChecked()) {
                    btSendOtp.setAlpha(1);
                    btSendOtp.setEnabled(true);
                    btSendOtp.setClickable(true);
                    btSendOtp.setLongClickable(true);
                    btSendOtp.setFocusable(true);
                } else {
                    btSendOtp.setAlpha((float) 0.3);
                    btSendOtp.setEnabled(false);
                    btSendOtp.setClickable(false);
                    btSendOtp.setLongClickable(false);
                    btSendOtp.setFocusable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        termsCheckBox = (CheckBox) dialogView
                .findViewById(melnevex.libv3.AppResources.ViewIds.terms_checkbox);
        // LinkMovementMethod makes links in the checkbox label clickable instead of only toggling
        // the box.
        termsCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        termsCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if ((inputMobileNumber.length() == 10)
                                && isChecked) {
                            btSendOtp.setAlpha(1);
                            btSendOtp.setEnabled(true);
                            btSendOtp.setClickable(true);
                            btSendOtp.setLongClickable(true);
                            btSendOtp.setFocusable(true);
                        } else {
                            btSendOtp.setAlpha((float) 0.3);
                            btSendOtp.setEnabled(false);
                            btSendOtp.setClickable(false);
                            btSendOtp.setLongClickable(false);
                            btSendOtp.setFocusable(false);
                        }
                    }
                });

        mDialog.setView(dialogView);
        final AlertDialog showDialog = mDialog.create();
        // The click listener is attached after create so it can dismiss this exact dialog
        // instance.
        btSendOtp.setOnClickListener(createSendOtpClickListener(inputMobileNumber, showDialog));
        showDialog.show();
    }

    /**
     * Full-screen OTP dialog, prefilled with the number from purchaseService.getProductCode(). An
     * SMS listener copies the first standalone four-digit number into the OTP field. Confirm is
     * enabled only when the number has exactly 10 characters and the OTP exactly 4. Pressing it
     * checks that the number starts with zero, stores the OTP, and moves to the confirmation
     * dialog.
     */
    private void showMobileOtpDialog(final PriceOptionModel itemInfo, final boolean hasCheckTermBox) {
        final Dialog d = new Dialog(activity, AppResources.AnimationStyles.dialog_fullscreen);
        d.setContentView(melnevex.libv3.AppResources.LayoutIds.dialog_ais_otp);
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        final LinearLayout checkBoxLayout = (LinearLayout) d.findViewById(melnevex.libv3.AppResources.ViewIds.consent_layout);
        final AppCompatTextView clickToReadTerm = (AppCompatTextView) d.findViewById(melnevex.libv3.AppResources.ViewIds.read_terms_text);

        CheckBox termsCheckBox = d.findViewById(melnevex.libv3.AppResources.ViewIds.consent_checkbox);
        final EditText mobileNumberInput = (EditText) d
                .findViewById(melnevex.libv3.AppResources.ViewIds.mobile_number_edit);
        // The prefill runs before the text watchers are attached, so it does not re-evaluate the
        // confirm button by itself.
        mobileNumberInput.setText(purchaseService
                .getProductCode());
        final EditText otpInput = (EditText) d
                .findViewById(melnevex.libv3.AppResources.ViewIds.otp_edit);
        final TextView titleText = (TextView) d
                .findViewById(melnevex.libv3.AppResources.ViewIds.otp_title);
        titleText.setText("Enter OTP Code");
        // The operator's SMS carries the OTP: it fills the code in as it arrives.
        ObSmsReciever.setListener(new LinkClickListener() {
            @Override
            public void onLinkClick(String message) {
                // Word boundaries on both sides keep the match to a standalone four-digit run: in
                // "code 4821 valid" it finds 4821, while "123456" gives no match and the field
                // stays unchanged.
                java.util.regex.Matcher otp = java.util.regex.Pattern.compile("\\b\\d{4}\\b").matcher(message);
                if (otp.find()) {
                    otpInput.setText(otp.group());
                }
            }
        });
        final View switchMobileNumberHint = d
                .findViewById(melnevex.libv3.AppResources.ViewIds.switch_number_hint);
        switchMobileNumberHint.setVisibility(View.GONE);

        final Button confirmBtn = (Button) d
                .findViewById(melnevex.libv3.AppResources.ViewIds.confirm_button);
        Button cancelBtn = (Button) d
                .findViewById(melnevex.libv3.AppResources.ViewIds.cancel_button);

        if (hasCheckTermBox) {
            checkBoxLayout.setVisibility(View.VISIBLE);
            // Checking the consent box enables confirm directly, without the length rule used by
            // the text watchers.
            termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    confirmBtn.setEnabled(isChecked);
                }
            });
        } else {
            checkBoxLayout.setVisibility(View.GONE);
            confirmBtn.setEnabled(true);
        }

        // The consent checkbox is always hidden
        checkBoxLayout.setVisibility(View.GONE);

        mobileNumberInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Both watchers apply the same rule, so the button follows whichever field changed
                // last; for example, a 10-character number with OTP 4821 enables it, and deleting
                // one OTP digit disables it again.
                if ((mobileNumberInput.length() == 10)
                        && (otpInput.length() == 4)) {
                    confirmBtn.setAlpha(1);
                    confirmBtn.setEnabled(true);
                    confirmBtn.setClickable(true);
                    confirmBtn.setLongClickable(true);
                    confirmBtn.setFocusable(true);
                } else {
                    confirmBtn.setAlpha((float) 0.3);
                    confirmBtn.setEnabled(false);
                    confirmBtn.setClickable(false);
                    confirmBtn.setLongClickable(false);
                    confirmBtn.setFocusable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        otpInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if ((mobileNumberInput.length() == 10)
                        && (otpInput.length() == 4)) {
                    confirmBtn.setAlpha(1);
                    confirmBtn.setEnabled(true);
                    confirmBtn.setClickable(true);
                    confirmBtn.setLongClickable(true);
                    confirmBtn.setFocusable(true);
                } else {
                    confirmBtn.setAlpha((float) 0.3);
                    confirmBtn.setEnabled(false);
                    confirmBtn.setClickable(false);
                    confirmBtn.setLongClickable(false);
                    confirmBtn.setFocusable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The terms text opens the payment conditions page in a web view.
        clickToReadTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPaymentCondition();
            }
        });

        // Confirm starts disabled whatever the branch above set, since the prefilled number alone
        // cannot satisfy the four-character OTP length.
        confirmBtn.setAlpha((float) 0.3);
        confirmBtn.setEnabled(false);
        confirmBtn.setClickable(false);
        confirmBtn.setLongClickable(false);
        confirmBtn.setFocusable(false);
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                boolean isCheck = isConsentChecked(hasCheckTermBox, termsCheckBox);
                final String prCode = mobileNumberInput
                        .getText().toString();
                // Stored in the field so the confirmation dialog's Buy button can pass it on after
                // this dialog is gone.
                otpCode = otpInput.getText().toString();
                if (!CacheFileUtils.startsWithZero(prCode)) {
                    Toast.makeText(activity,
                            "Invalid mobile number.", Toast.LENGTH_SHORT).show();
                } else if (otpCode == null) {
                    Toast.makeText(activity, "invalide code",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // This dialog is dismissed only for a number that passes the zero test; on an
                    // invalid number it stays open for correction.
                    showConfirmPurchaseDialog(itemInfo);
                    d.dismiss();
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        // The dialog is shown only after every listener is attached and the confirm button is set
        // to disabled.
        d.show();
    }


    /**
     * Creates and shows the dialog only while the field is null and an activity exists. The field
     * is never reset, so later calls keep the first message and do not show the dialog again once
     * it has been dismissed.
     */
    private void showProgress(String msg) {
        if (progressDialog == null && activity != null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle(activity.getResources().getString(melnevex.libv3.AppResources.StringIds.please_wait));
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
    }

    /**
     * Opens the purchased item, using the app config's activity when ours is null or finishing.
     * Audio opens through openAudioLibrary with the issue code as an integer. Other content opens
     * its local library entry through IssueOpenDialog, course content with no local entry opens
     * through LibraryUtils, and anything else only refreshes the tabs.
     */
    private void startAction() {

        Log.d("", "AddToCartChecker startAction mPriceDialogInfo.getIssueCode(): " + priceDialogInfo.getIssueCode());
        Log.d("", "AddToCartChecker startAction mPriceDialogInfo.getContentType(): " + priceDialogInfo.getContentType());
        FragmentActivity mActivity = activity;
        if (activity == null || activity.isFinishing()) {
            mActivity = AppConfig.getInstance().getActivity();
        }

        if (priceDialogInfo != null) {
            if (priceDialogInfo.getContentType() == ContentType.AUDIO) {
                IssueOpenDialog mOpenDialog = new IssueOpenDialog(mActivity);
                // Audio issue codes must be numeric here; Integer.parseInt throws
                // NumberFormatException otherwise.
                openAudioLibrary(Integer.parseInt(priceDialogInfo.getIssueCode()), mOpenDialog);
            } else {
                final UserLibraryInfo userLibraryInfo = OrmUserLibraryDatabaseManager.getInstance(mActivity,
                                UserSession2.getInstance().getMeKey())
                        .getUserLibraryInfo(priceDialogInfo.getIssueCode());

                if (userLibraryInfo != null) {
                    //Check screen size
                    if (!AppConfig.getInstance().initScreenSize(AppConfig.getInstance().getActivity(), -1)) {
                        return;
                    }
                    IssueOpenDialog mOpenDialog = new IssueOpenDialog(mActivity);
                    mOpenDialog.setCanceledOnTouchOutside(false);
                    userLibraryInfo.setIsFromActionPoint(true);
                    mOpenDialog.openIssue(mActivity, userLibraryInfo, userLibraryInfo.isMatureContent());
                } else if (priceDialogInfo.getContentType() == ContentType.SKILLLANE
                        && !TextUtils.isEmpty(priceDialogInfo.getIssueCode())) {
                    LibraryUtils.getInstance2().openSkillLaneFromLibrary(priceDialogInfo.getIssueCode(),
                            priceDialogInfo.getMagazineName(), mActivity, new AsyncJob.AsyncResultAction<Boolean>() {
                                @Override
                                public void onResult(Boolean result) {

                                }
                            });
                } else {
                    SettingHolder.getInstance().getTabHost().refreshAll();
                }
            }
        }
    }

    /**
     * Maps the payment service's answer to the listener. It calls onFailure only when the call is
     * unsuccessful and has no data, so an unsuccessful call that carries data still reaches
     * onStatus. Errors become onFailure and token expiry becomes onTokenExpired. Cached bodies are
     * handled like live ones.
     */
    private void requestAisPurchase(final AisStatusListener listener) {
        ApiClient.Instance.getInstance().getPaymentService().requestPurchase(
                purchaseCode,
                new ApiCallback<AisPurchaseResult>() {
                    @Override
                    public void onComplete(AisPurchaseResult core) {
                        if (!core.isSuccess() && core.getData() == null) {
                            listener.onFailure();
                        } else {
                            listener.onStatus(core.getData());
                        }
                    }

                    @Override
                    public void onError(@NotNull ApiError core) {
                        listener.onFailure();
                    }

                    @Override
                    public void onCachingBody(AisPurchaseResult core) {
                        if (!core.isSuccess() && core.getData() == null) {
                            listener.onFailure();
                        } else {
                            listener.onStatus(core.getData());
                        }
                    }

                    @Override
                    public void onTokenExpired(@NotNull String s) {
                        listener.onTokenExpired();
                    }
                });
    }

    /**
     * Without a consent box the consent counts as given; with one, the box's checked state
     * decides.
     */
    private boolean isConsentChecked(boolean hasCheckTermBox, CheckBox termsCheckBox) {
        if (hasCheckTermBox) {
            return termsCheckBox.isChecked();
        }

        return true;
    }


    /**
     * Checks the typed number with startsWithZero. A passing number starts the payment with the
     * default period and the stored purchaseCode. The entry dialog is dismissed in both cases, so
     * an invalid number ends the flow after its toast and the user has to start again.
     */
    private View.OnClickListener createSendOtpClickListener(final EditText inputMobileNumber, final AlertDialog showDialog) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String prCode = inputMobileNumber.getText().toString();
                if (!CacheFileUtils.startsWithZero(prCode)) {
                    Toast.makeText(activity, "invalid mobile number.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "Please wait a moment.", Toast.LENGTH_SHORT).show();
                    purchaseService.startPayment(prCode,
                            PaymentFlow.defaultPeriod, purchaseCode);
                }
                showDialog.dismiss();
            }
        };
    }
}
