/*
 * Runs a phone-billed purchase against a direct-charging service and the API, reporting steps to a
 * PaymentFlowListener and failures as long toasts. checkMsisdn detects the phone number, then
 * startPayment requests a charge and keeps the transaction id that cancelPayment later sends back.
 * fetchStatus and verifyPin request a code and then a passkey token for productCode. productCode,
 * busy, verifiedToken and lastVerifyTime are static, so every instance shares them. Before a
 * redeem or cancel request, a transaction file is saved under the user's folder; it is deleted
 * only on success, and redeemFiles redeems such files later.
 */
package melnevex.lib.service;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import melnevex.lib.AppResources;
import melnevex.lib.data.MobileDetectClientInfo;
import melnevex.lib.data.RedeemInfo;
import melnevex.lib.data.TransactionStorage;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.payment.ais.AisChargeRequest;
import melnevex.lib.ookbeeme.service.payment.ais.AisChargeResult;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.ui.listener.PurchaseResultListener;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import org.jetbrains.annotations.NotNull;

public class PaymentFlow {

    public interface PaymentFlowListener {

        void onStart();
        void onCancel();
        void onRedeemed();
        void onFinished();
    }

    public static final int STATE_UNKNOWN = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;

    private PaymentFlowListener listener;
    /**
     * Transaction id from the charge response; null until startPayment's callback runs.
     * cancelPayment sends it and uses it in the saved file name.
     */
    private String reference;
    /**
     * Message returned by sendOtp in fetchStatus; verifyPin passes it to getPasskey.
     */
    private String code;
    private static int currentState = STATE_UNKNOWN;

    /**
     * Shared across instances. startPayment sets it to the detected number, and later requests and
     * transaction file names use it.
     */
    private static String productCode;
    private static String accessToken;
    /**
     * Set true by checkMsisdn before its request starts, and cleared only by finish.
     */
    private static boolean busy;
    public static int operatorCode = 0;
    public static int defaultPeriod = 1;
    private Context context;
    private static long lastVerifyTime;
    /**
     * With lastVerifyTime, forms the session that isSessionValid checks.
     */
    private static String verifiedToken;

    public PaymentFlow(Context context) {
        this.context = context;
    }

    /**
     * Splits the name on dots; the first two parts fill a "1.0;first;second" token, so "P1.123"
     * gives "1.0;P1;123". A name without a dot throws ArrayIndexOutOfBoundsException. The file is
     * deleted whenever the request succeeds, even if the redeem itself reports failure.
     */
    private static void redeemFile(final File f, final Context mcontext) {
        String [] chunk = f.getName().split("\\.");
        String token = "1.0" + ";" + chunk[0] + ";" + chunk[1];
        AsyncRequest<RedeemInfo> loader = ApiManager.getInstance().getApi().redeemProduct(
                token, "", "AIS_Direct");
        loader.setListener(new ResultListener<RedeemInfo>() {
            @Override
            public void onCancelled() {

            }

            @Override
            public void onResult(ServiceResult<RedeemInfo> result) {
                if (result.isSuccess()) {
                    f.delete();
                    RedeemInfo info = result.getData();
                    if (info.isSuccess()) {
                        Toast.makeText(mcontext, info.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        loader.start(mcontext);
    }

    private void confirmOtp(String otp) {
        AsyncRequest<StringResult> loader = DirectChargingService.getInstance().getClient().purchaseItem(productCode, verifiedToken, otp);
        loader.setListener(new ResultListener<StringResult>() {
            @Override
            public void onCancelled() {

            }

            @Override
            public void onResult(ServiceResult<StringResult> result) {
                if (result.isSuccess()) {
                    StringResult status = result.getData();
                    if (status.isSuccess()) {
                        purchase(accessToken);
                    } else {
                        showToast(result.getMessage());
                    }
                } else {
                    showToast(result.getMessage());
                }
                // finish runs after every result, including just after purchase has started its
                // request, so busy is cleared before that redeem completes.
                finish();
            }
        });
        loader.start(context);
    }

    /**
     * Each file gets its own request; they run independently, in no set order.
     */
    public static void redeemFiles(Context context, List<File> files) {
        for (final File f : files) {
            redeemFile(f, context);
        }
    }

    /**
     * The transaction file is written before the redeem request and deleted only once the request
     * succeeds, so a failed or unfinished redeem leaves it on disk. The token has the form
     * "1.0;productCode;otp".
     */
    private void purchase(String otp) {
        File folder = new File(StorageUtil.getPrimaryDir(), ApiManager.getInstance().getCurrentRequest().getUserCode());
        final File tran = TransactionStorage.getIntant().save(folder, productCode + "." + otp);

        String token = "1.0" + ";" + productCode + ";" + otp;
        AsyncRequest<RedeemInfo> loader = ApiManager.getInstance().getApi().redeemProduct(
                token, "", "AIS_Direct");
        loader.setListener(new ResultListener<RedeemInfo>() {
            @Override
            public void onResult(ServiceResult<RedeemInfo> result) {
                if (result.isSuccess()) {
                    tran.delete();
                    RedeemInfo info = result.getData();

                    if (info.isSuccess()) {
                        Toast.makeText(context, info.getMessage(), Toast.LENGTH_LONG).show();
                        // After a successful redeem the listener gets onCancel, then finish calls
                        // onStart.
                        listener.onCancel();
                    } else {
                        Toast.makeText(context, info.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
                }
                finish();
            }

            @Override
            public void onCancelled() {

            }
        });
        loader.start(context);
    }

    /**
     * listener must be set before any flow finishes, since it is called here without a null check.
     */
    private void finish() {
        busy = false;
        listener.onStart();
    }

    private void fetchToken() {
        AsyncRequest<String> loader = new PasskeyService(new PassKeyParser());
        loader.setListener(new ResultListener<String>() {
            @Override
            public void onCancelled() {

            }

            @Override
            public void onResult(ServiceResult<String> result) {
                if (result.isSuccess()) {
                    verifiedToken = result.getData();
                    lastVerifyTime = System.currentTimeMillis();
                    listener.onFinished();
                } else {
                    showToast(result.getMessage());
                    finish();
                }
            }
        });
        loader.start(context);
    }


    /**
     * operator is not read. Both success callbacks store the transaction id, call onRedeemed and
     * then finish. onError and onTokenExpired only show a toast and do not call finish.
     */
    public void startPayment(String msisdn, int operator, String sharedLink) {
        productCode = msisdn;
        int userId = UserSession2.getInstance().getSession().getSession().getToken().getUserId();
        ApiClient.Instance.getInstance().getPaymentService().requestPurchaseByPhone(sharedLink, userId, productCode, new ApiCallback<AisChargeRequest>() {
            @Override
            public void onComplete(@NotNull AisChargeRequest response) {
                reference = response.getData().getTransactionId();
                if (listener != null) {
                    listener.onRedeemed();
                }

                finish();
            }

            @Override
            public void onCachingBody(@NotNull AisChargeRequest response) {
                reference = response.getData().getTransactionId();
                if (listener != null) {
                    listener.onRedeemed();
                }

                finish();
            }

            @Override
            public void onError(@NotNull ApiError error) {
                showToast(error.getMessage());
            }

            @Override
            public void onTokenExpired(@NotNull String msg) {
                showToast(msg);
            }
        });
    }



    /**
     * busy is set before the request starts. An empty number calls callback.onClose and finish;
     * any other number calls onOpen and startPayment. getMSISDN must not return null, since equals
     * is called on it.
     */
    public void checkMsisdn(String sharedLink, final PurchaseResultListener callback) {
        AsyncRequest<MobileDetectClientInfo> loader = ApiManager.getInstance().getApi().mobileDetectClientInfo();
        loader.setListener(new ResultListener<MobileDetectClientInfo>() {
            @Override
            public void onResult(ServiceResult<MobileDetectClientInfo> result) {
                if (result.isSuccess()) {
                    final MobileDetectClientInfo info = result.getData();
                    String msisdn = info.getMSISDN();
                    if (msisdn.equals("")) {
                        callback.onClose();
                        finish();
                    } else {
                        callback.onOpen();
                        startPayment(msisdn, operatorCode, sharedLink);
                    }
                } else {
                    showToast("Verified operation fail : " + result.getMessage());
                    finish();
                }
            }

            @Override
            public void onCancelled() {

            }
        });
        busy = true;
        loader.start(context);
    }

    /**
     * The token stays valid while fewer than 20 whole minutes have passed. For example, 1,199,999
     * ms gives 1199 s and then 19 minutes, which is still valid; 1,200,000 ms gives 20, so the
     * token is cleared and false is returned.
     */
    public boolean isSessionValid() {
        if (verifiedToken != null) {
            long diff = System.currentTimeMillis() - lastVerifyTime;
            int delta = (int) (diff / 1000 / 60);
            if (delta < 20) {
                return true;
            } else {
                verifiedToken = null;
            }
        }
        return false;
    }

    /**
     * Needs productCode from startPayment and code from fetchStatus. On success it stores the
     * returned message as the token, records the time, and calls onFinished before finish.
     */
    public void verifyPin(String pin) {
        AsyncRequest<StringResult> loader = DirectChargingService.getInstance().getClient().getPasskey(productCode, code, pin);
        loader.setListener(new ResultListener<StringResult>() {
            @Override
            public void onResult(ServiceResult<StringResult> result) {
                if (result.isSuccess()) {
                    StringResult status = result.getData();
                    if (status.isSuccess()) {
                        verifiedToken = status.getMessage();
                        lastVerifyTime = System.currentTimeMillis();
                        listener.onFinished();
                        finish();
                    } else {
                        showToast(status.getMessage());
                        finish();
                    }
                } else {
                    showToast(result.getMessage());
                    finish();
                }
            }

            @Override
            public void onCancelled() {

            }
        });
        loader.start(context);
    }

    /**
     * Asks the service to send a code for productCode; a successful status stores its message in
     * code. Every result ends with finish.
     */
    public void fetchStatus() {
        AsyncRequest<StringResult> loader = DirectChargingService.getInstance().getClient().sendOtp(productCode);
        loader.setListener(new ResultListener<StringResult>() {
            @Override
            public void onResult(ServiceResult<StringResult> result) {
                if (result.isSuccess()) {
                    StringResult status = result.getData();
                    if (status.isSuccess()) {
                        code = status.getMessage();
                        if (listener != null) {
                            listener.onRedeemed();
                        }
                    } else {
                        showToast(context.getResources().getString(AppResources.LibStringIds.status_check_failed));
                    }
                } else {
                    showToast(result.getMessage());
                }
                finish();
            }

            @Override
            public void onCancelled() {

            }
        });
        loader.start(context);
    }


    /**
     * Saves a transaction named productCode.reference before the request and deletes it only on a
     * successful result. On success the listener gets onCancel and finish is not called; on
     * failure finish runs. onError and onTokenExpired only show a toast.
     */
    public void cancelPayment(String reason) {
       File folder = new File(StorageUtil.getPrimaryDir(), ApiManager.getInstance().getCurrentRequest().getUserCode());
       final File tran = TransactionStorage.getIntant().save(folder, productCode + "." + reference);
        ApiClient.Instance.getInstance().getPaymentService().confirmOtp(reference, reason, new ApiCallback<AisChargeRequest>() {
            @Override
            public void onComplete(@NotNull AisChargeRequest response) {
                AisChargeResult data = response.getData();
                if (data.isSuccessful()) {
                    tran.delete();
                    showToast(data.getMessage());
                    listener.onCancel();
                } else {
                    showToast(data.getMessage());
                    finish();
                }
            }

            // Handled the same way as onComplete.
            @Override
            public void onCachingBody(@NotNull AisChargeRequest response) {
                AisChargeResult data = response.getData();
                if (data.isSuccessful()) {
                    tran.delete();
                    showToast(data.getMessage());
                    listener.onCancel();
                } else {
                    showToast(data.getMessage());
                    finish();
                }
            }

            @Override
            public void onError(@NotNull ApiError error) {
                showToast(error.getMessage());
            }

            @Override
            public void onTokenExpired(@NotNull String msg) {
                showToast(msg);
            }
        });
    }

    public void setListener(PaymentFlowListener listener) {
        this.listener = listener;
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public String getProductCode() {

        return productCode;
    }

    /**
     * currentState is private and never reassigned in this class, so this returns STATE_UNKNOWN.
     */
    public int getState() {
        return currentState;
    }

    public boolean isBusy() {
        return busy;
    }
}
