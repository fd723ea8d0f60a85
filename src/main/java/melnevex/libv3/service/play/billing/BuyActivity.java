/*
 * Runs one in-app purchase for the sku passed in the intent, then asks the server to redeem it and
 * shows the result. onCreate reads the extras and sets up a BillingHelper; once setup reports
 * back, an owned copy found by checkProductAlreadyBought is redeemed, or else the purchase flow
 * starts with REQUEST_CODE_BUY. The store's answer comes to onActivityResult. Its success path
 * parses the purchase data, logs and tracks it, and hands it to updateItemToLibrary, which picks a
 * vendor code and product prefix and sends a verify request. createRedeemCallback then logs the
 * outcome, consumes the purchase on success and shows a thank-you dialog whose button finishes the
 * activity.
 */
package melnevex.libv3.service.play.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import logging.Logger;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import app.purchase.PriceOptionModel;
import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import com.appconfig.AppConfig;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.AppResources;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.SettingsResponse;
import melnevex.lib.service.ApiManager;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.R;
import melnevex.libv3.servicev4.purchase.model.UserPurchaseLogInfo;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo.PriceDialogItem;

import org.json.JSONObject;

public class BuyActivity extends Activity implements Serializable {

    public static final String EXTRA_SKU            = "buy_sku";
    public static final String EXTRA_WIDGET_ID      = "buy_widget_id";
    public static final String EXTRA_BUY_TYPE       = "buy_type";
    public static final String EXTRA_PRICE_INFO    	= "key_extra_priceinfo";
    public static final String EXTRA_PRICE_ITEM_INFO= "key_extra_priceiteminfo";

    /**
     * Passed to launchPurchaseFlow and matched in onActivityResult; other request codes are
     * ignored there.
     */
    public static final int    REQUEST_CODE_BUY     = 1001;

    private String              sku;
    private String              widgetId;
    private int                 buyType;
    private BillingHelper       billingHelper;
    /**
     * Can be null, for example for a buffet package; every use of it is guarded by a null check,
     * and without it no purchase log is sent.
     */
    private PriceDialogItem    priceInfo;
    /**
     * Used without null checks in onActivityResult, updateItemToLibrary and the thank-you dialog,
     * so the intent must carry it.
     */
    private PriceOptionModel    priceItemInfo;


    /**
     * Searches the owned in-app purchases for one whose sku matches. If one is found, it is
     * redeemed at once through updateItemToLibrary rather than bought again, and true is returned.
     */
    private boolean checkProductAlreadyBought(){
        Bundle _ownedItems = null;
        _ownedItems = billingHelper.getPurchases("inapp");

        ArrayList<String> _ownedSkus = null;
        ArrayList<String> _purchaseDataList = null;
        ArrayList<String> _signatureList = null;
        ArrayList<String> _continuationList = null;
        // If getPurchases returned null, these calls throw and the exception is swallowed, leaving
        // the lists null, so the loop is skipped and false is returned.
        try {
            _ownedSkus = _ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            _purchaseDataList = _ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            _signatureList = _ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            _continuationList = _ownedItems.getStringArrayList("INAPP_CONTINUATION_TOKEN");
        } catch (Exception e) { }

        String _purchaseData = null;
        String _dataSignature = null;
        String _continuationToken = "";
        if(_ownedItems != null && _ownedSkus != null && _purchaseDataList != null && _signatureList != null){
            // Index i pairs the lists: entry i of each belongs to the same owned purchase.
            for(int i = 0 ; i < _ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").size() ; i++){
                if(_ownedSkus.get(i).equals(sku)){
                    Log.d("20210514", "BuyActivity checkProductAlreadyBuy purchaseDataList.get("+i+"): " + _purchaseDataList.get(i));
                    Log.d("20210514", "BuyActivity checkProductAlreadyBuy signatureList.get("+i+"): " + _signatureList.get(i));
                    // Quotes are stripped from the data; on the one-price path,
                    // requestOnePriceVerify rebuilds quoted JSON from this unquoted form.
                    _purchaseData = _purchaseDataList.get(i).replace("\"", "");
                    // A missing signature becomes "-". The continuation list may be absent or
                    // shorter than the sku list, so reading it is wrapped in its own try and falls
                    // back to "-".
                    _dataSignature = (_signatureList.get(i) != null ? _signatureList.get(i) : "-");

                    try {
                        _continuationToken = (_continuationList.get(i) != null ? _continuationList.get(i) : "-");
                    } catch (Exception e) {
                        _continuationToken = "-";
                    }
                    break;
                }
            }
        }

        if(_purchaseData != null) {
            Log.d("20210514", "BuyActivity checkProductAlreadyBuy mSku: " + sku);
            Log.d("20210514", "BuyActivity checkProductAlreadyBuy purchaseData: " + _purchaseData);
            Log.d("20210514", "BuyActivity checkProductAlreadyBuy dataSignature: " + _dataSignature);
            Log.d("20210514", "BuyActivity checkProductAlreadyBuy continuationToken: " + _continuationToken);

            // Redeems the owned purchase through the same path as a fresh one, so the server
            // credits it without a second charge.
            updateItemToLibrary(_purchaseData, _dataSignature);
            Toast.makeText(this,"Wait for reload Item." , Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds and shows the message that closes the purchase flow. A subscription issue also clears
     * the current request's subscriptions and gets a different message wording.
     */
    private void showThankYouDialog(PriceOptionModel mPriceItemInfo){
        boolean _isShowMyShelf = config.AppConfig.getInstance().getApplication().getResources().getBoolean(R.bool.b_show_myshelf);
        Log.d("20210514", "BuyActivity dialogThankyouSuccess isShowMyShelf: " + _isShowMyShelf);
        // The resource flag decides whether the shelf tab opens now as well as when the dialog is
        // dismissed.
        if(_isShowMyShelf) {
            // show tab my shelf when buy success to see new item.
            SettingHolder.getInstance().getTabHost().openPage(getString(R.string.tab_all_library), "");
        }

        Resources resources = config.AppConfig.getInstance().getApplication().getResources();
        String _dismissBtn = resources.getString(R.string.txt_thankyou_dismiss);
        String _thankyouMsg;
        if (mPriceItemInfo.isSubscriptionIssues()) {
            ApiManager.getInstance().getCurrentRequest().clearSubscriptions();
            _thankyouMsg = resources.getString(R.string.txt_thankyou) + "\n" + resources.getString(R.string.txt_thankyou_sub_title) + "\"" + mPriceItemInfo.getTitle() + "\"." + resources.getString(R.string.txt_thankyou_sub_title1);
        } else {
            _thankyouMsg = resources.getString(R.string.txt_thankyou) + "\n\"" + mPriceItemInfo.getTitle() + "\" " + resources.getString(R.string.txt_thankyou_msg);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is not cancelable, so the dismiss button is the only way out. That button
        // marks the return from this activity, shows the shelf with the new item, and
        // finishes.
        builder.setTitle(resources.getString(R.string.txt_thankyou_title))
                .setMessage(_thankyouMsg)
                .setCancelable(false)
                .setNegativeButton(_dismissBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferenceUtils.getInstance(getApplicationContext()).setBackFromBuyActivity(true);
                        // show tab my shelf when buy success to see new item.
                        SettingHolder.getInstance().getTabHost().openPage(getString(R.string.tab_all_library), "");
                        finish();
                    }
                });
        builder.show();
    }

    private void requestOnePriceVerify(AuthorInfo authorInfo, String purchaseData, String dataSignature, String VENDOR_CODE, String queryStringType, String issueCode){
        Log.d("20210514", "BuyActivity onCallRequestGooglePlayOnePrice");

        // Nothing is sent when the token's numeric id is 0, so no callback runs and the activity
        // stays open.
        if (authorInfo.getMelnevexNumericId() == 0) return;

        // turn unquoted key:value data into JSON unless it is already quoted
        String _purchaseData = purchaseData.replace("{", "{\"").replace(",", "\",\"").replace(":", "\":\"").replace("}", "\"}");
        // The rewrite quotes every key and value; for example {orderId:A1,productId:x} becomes
        // {"orderId":"A1","productId":"x"}. Data already holding ":" pairs is kept unchanged, so
        // JSON that is already quoted is not quoted twice.
        if(purchaseData.contains("\":\"")) _purchaseData = purchaseData;

        Log.d("20210514", "BuyActivity onCallRequestGooglePlayOnePrice purchaseData: " + _purchaseData);
        Log.d("20210514", "BuyActivity onCallRequestGooglePlayOnePrice dataSignature: " + dataSignature);
        Log.d("20210514", "BuyActivity onCallRequestGooglePlayOnePrice productCode: " + queryStringType + issueCode);
        Log.d("20210514", "BuyActivity onCallRequestGooglePlayOnePrice VENDOR_CODE: ob");
        Log.d("20210514", "BuyActivity onCallRequestGooglePlayOnePrice queryStringType: queryStringType");
        Log.d("20210514", "BuyActivity onCallRequestGooglePlayOnePrice issueCode: issueCode");

        ApiClient.Instance.getInstance().getSettingService().requestGooglePlayOnePrice(authorInfo, VENDOR_CODE, queryStringType, issueCode, _purchaseData, dataSignature, createRedeemCallback(dataSignature));
    }

    /**
     * Sends the purchase to the V3 verify call with the data unchanged, unlike the one-price path.
     */
    private void requestV3Verify(AuthorInfo authorInfo, String purchaseData, String dataSignature, String VENDOR_CODE, String queryStringType, String issueCode){
        Log.d("20210514", "BuyActivity onCallRequestGooglePlayV3");

        // As in the one-price path, a numeric id of 0 sends nothing.
        if (authorInfo.getMelnevexNumericId() == 0) return;

        ApiClient.Instance.getInstance().getSettingService().requestGooglePlayV3(authorInfo, VENDOR_CODE, queryStringType, issueCode, purchaseData, dataSignature, createRedeemCallback(dataSignature));
    }

    private void saveHelpShiftLog(UserPurchaseLogInfo userPurchaseLogInfo){
        Log.d("20210514", "BuyActivity saveLogForHelpShift");
        // Stores the log locally, keyed by the signed-in user's id, so a session token must exist.
        SharedPreferenceUtils.savePurchaseSuccess(this, String.valueOf(UserSession2.getInstance().getSession().getSession().getToken().getUserId()), "purchaseGooglePlayAlacartSuccess", userPurchaseLogInfo);
    }

    /**
     * Parses the purchase JSON returned by the store, logs a successful response when price dialog
     * info exists, tracks the purchase for analytics and passes it on for redemption. Malformed
     * data or a missing productId or orderId throws inside the try, is caught, and is logged as a
     * failed response instead.
     */
    private void handlePurchaseResult(int requestCode, int resultCode, Intent data) {
        Log.d("20210514", "BuyActivity updateItem");

        // The response code defaults to 0 and is only logged; success depends on resultCode and on
        // the data parsing.
        int _responseCode = data.getIntExtra("RESPONSE_CODE", 0);
        String _purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String _dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

        Log.d("20210514", "BuyActivity updateItem responseCode: " + _responseCode);
        Log.d("20210514", "BuyActivity updateItem purchaseData: " + _purchaseData);
        Logger.log("Audio.Response", "RequestCode : " + requestCode + ", PerchaseData : " + _purchaseData + ", DataSignature : " + _dataSignature);
        try {
            JSONObject jo = new JSONObject(_purchaseData);
            String productId = jo.getString("productId");
            String _orderId = jo.getString("orderId");

            Logger.log("Audio.Billing.Buy", "You have bought the " + productId + ". Excellent!");

            Log.d("20210514", "BuyActivity updateItem sku: " + productId);
            Log.d("20210514", "BuyActivity updateItem orderId: " + _orderId);
            Log.d("20210514", "BuyActivity updateItem (null != mPriceDialogInfo): " + (null != priceInfo ? true : false));
            Log.d("20210514", "BuyActivity updateItem mPriceDialogInfo: " + priceInfo);
            Log.d("20210514", "BuyActivity updateItem (null != mPriceItemInfo): " + (null != priceItemInfo ? true : false));
            Log.d("20210514", "BuyActivity updateItem mPriceItemInfo: " + priceItemInfo.toString());
            if(null != priceInfo) {
                UserPurchaseLogInfo userPurchaseLogInfo = UserPurchaseLogInfo.with(priceInfo, sku, UserPurchaseLogInfo.ActionCode.RESPONSE_FROM_PLAYSTORE).setReceipt(_dataSignature);
                userPurchaseLogInfo.logResponseToServer(HttpURLConnection.HTTP_OK, true);
                saveHelpShiftLog(userPurchaseLogInfo);
            }

            // A buffet package comes without price dialog info, so it has no content type.
            String contentType = null != priceInfo ? CacheFileUtils.contentTypeNameFromEnum(priceInfo.getContentType()) : null;
            Log.d("20210514", "BuyActivity updateItem contentType: " + contentType);

            ((AnalyticsApplication) config.AppConfig.getInstance().getApplication()).trackPurchase(_orderId, priceItemInfo.getTitle(), productId, contentType, priceItemInfo.getPrice(), priceItemInfo.getPrice(), 1, "in-app", priceItemInfo.getCurrencyString(), "");

            // Reached only after parsing and tracking succeed, so any exception before it also
            // skips redemption.
            updateItemToLibrary(_purchaseData, _dataSignature);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("20210514", "BuyActivity updateItem Exception: " + e.toString());

            if(null != priceInfo) {
                UserPurchaseLogInfo userPurchaseLogInfo = UserPurchaseLogInfo.with(priceInfo, sku, UserPurchaseLogInfo.ActionCode.RESPONSE_FROM_PLAYSTORE).setReceipt(_dataSignature);
                userPurchaseLogInfo.logResponseToServer(HttpURLConnection.HTTP_OK, false);
                saveHelpShiftLog(userPurchaseLogInfo);
            }
            Logger.log("Audio.Billing.Buy", "You haven't bought it. Sorry, for some reasons!");
            e.printStackTrace();
        }
    }

    /**
     * Chooses the vendor code and product prefix from buyType and sends the purchase to the
     * matching verify call. A type outside the listed ones keeps "ob" and "book.".
     */
    private void updateItemToLibrary(String purchaseData, String dataSignature){
        Log.d("20210514", "BuyActivity updateItemToLibrary purchaseData: " + purchaseData);
        Log.d("20210514", "BuyActivity updateItemToLibrary dataSignature: " + dataSignature);
        Log.d("20210514", "BuyActivity updateItemToLibrary mType: " + buyType);
        if(null != priceInfo) {
            // Logged before the verify request so the server log shows the redeem attempt even if
            // the request fails.
            UserPurchaseLogInfo.with(priceInfo, sku, UserPurchaseLogInfo.ActionCode.BEFORE_USER_REDEEM).setReceipt(dataSignature).logToServer();
        }
        String VENDOR_CODE = "ob";
        String queryStringType = "book.";
        if(buyType == ContentType.BOOK.getIntValue() || buyType == ContentType.MAGAZINE.getIntValue()) {
            queryStringType = "book.";
        } else if(buyType == ContentType.AUDIO.getIntValue()) {
            // Audio is the only type with a different vendor code; for example, an audio buyType
            // sends "au" with prefix "audio-".
            VENDOR_CODE = "au";
            queryStringType = "audio-";
        } else if(buyType == ContentType.SKILLLANE.getIntValue()) {
            queryStringType = "skilllane.skilllane-playstore.";
        }

        AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession().getToken();
        // INAPP items use the V3 call with the fixed prefix "ob-android.", so queryStringType only
        // matters for INAPP_ONEPRICE. Any other price item type sends no request, and no dialog
        // appears.
        if(priceItemInfo.getPriceItemType() == PriceOptionModel.PriceItemType.INAPP) {
            requestV3Verify(authorInfo, purchaseData, dataSignature, VENDOR_CODE, "ob-android.", (priceInfo != null ? priceInfo.getIssueCode() : null));
        } else if(priceItemInfo.getPriceItemType() == PriceOptionModel.PriceItemType.INAPP_ONEPRICE) {
            requestOnePriceVerify(authorInfo, purchaseData, dataSignature, VENDOR_CODE, queryStringType, (priceInfo != null ? priceInfo.getIssueCode() : null));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only REQUEST_CODE_BUY is handled; any other request code does nothing.
        switch (requestCode) {
            case REQUEST_CODE_BUY:
                Log.d("20210514", "BuyActivity onActivityResult resultCode == RESULT_OK: " + (resultCode == RESULT_OK ? true : false));
                Log.d("20210514", "BuyActivity onActivityResult mProductItemType: " + priceItemInfo.getContentType());
                Log.d("20210514", "BuyActivity onActivityResult mProductId: " + priceItemInfo.getIssueCode());
                Log.d("20210514", "BuyActivity onActivityResult mPrice: " + priceItemInfo.getPrice());
                Log.d("20210514", "BuyActivity onActivityResult mCurencyPrice: " + priceItemInfo.getCurrencyString());
                Log.d("20210514", "BuyActivity onActivityResult mContentType " + priceItemInfo.getContentType());

                // RESULT_OK hands the result intent to handlePurchaseResult, which reads purchase
                // data and signature from its extras.
                if(resultCode == RESULT_OK) {
                    Log.d("20210514", "BuyActivity onActivityResult AppsFlyerLib Purchase");

                    handlePurchaseResult(requestCode, resultCode, data);
                } else {
                    // Any other result, including the RESULT_CANCELED that the listener's onError
                    // sends, is logged as an internal server error response. The data intent is
                    // not read here, so a null intent is accepted. The shelf tab then opens and
                    // the activity closes.
                    if(null != priceInfo) {
                        UserPurchaseLogInfo.with(priceInfo, sku, UserPurchaseLogInfo.ActionCode.RESPONSE_FROM_PLAYSTORE).logResponseToServer(HttpURLConnection.HTTP_INTERNAL_ERROR, false);
                    }
                    Logger.log("Audio.Billing", "result code : " + resultCode);
                    SettingHolder.getInstance().getTabHost().openPage(getString(R.string.tab_all_library), "");
                    finish();
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.d("20210514", "BuyActivity onCreate");
        setContentView(AppResources.Layout.activity_buy);

        // Get sku, widget id & buy_type from the intent
        Intent receivedIntent = getIntent();
        Math.random();
        // Extras must be present: getExtras() is dereferenced directly, and a missing buy type
        // reads as 0.
        sku = getIntent().getExtras().getString(EXTRA_SKU);
        widgetId = receivedIntent.getExtras().getString(EXTRA_WIDGET_ID);
        buyType = receivedIntent.getExtras().getInt(EXTRA_BUY_TYPE);
        // Both price objects arrive as Serializable extras; priceInfo may be absent and stay null.
        priceInfo = (PriceDialogItem) receivedIntent.getSerializableExtra(EXTRA_PRICE_INFO);
        priceItemInfo = (PriceOptionModel) receivedIntent.getSerializableExtra(EXTRA_PRICE_ITEM_INFO);
        Logger.log("Audio.Billing", "sku : " + sku + ", widget_id : " + widgetId);

        // Initialize the billing helper and set purchase response listener
        billingHelper = new BillingHelper(this, buyType);
        // The listener drives the flow: setup results lead to the ownership check, a completed
        // step relaunches the purchase, a start closes the activity on the shelf tab, and an error
        // goes through the cancel path.
        billingHelper.setBuyListener(new BillingHelper.BillingListener() {

            @Override
            public void onStart(int requesCode) {
                Log.d("20210514", "BuyActivity setInAppListener onBuy");
                // show My shelf
                SettingHolder.getInstance().getTabHost().openPage(getString(R.string.tab_all_library), "");
                finish();
            }

            @Override
            public void onResult(int response) {
                Log.d("20210514", "BuyActivity setInAppListener onSetup !checkProductAlreadyBuy(): " + !checkProductAlreadyBought());
                Logger.log("Audio.Billing", "on setup");

                // Launches the purchase flow only when no owned copy of the sku was found; an
                // owned copy has already been sent for redemption.
                if(!checkProductAlreadyBought()){
                    billingHelper.launchPurchaseFlow(sku, REQUEST_CODE_BUY, BuyActivity.this);
                }
            }

            @Override
            public void onComplete() {
                Log.d("20210514", "BuyActivity setInAppListener onConsumed");
                // Launches the purchase again directly, without the ownership check.
                billingHelper.launchPurchaseFlow(sku, REQUEST_CODE_BUY, BuyActivity.this);
            }

            @Override
            public void onError() {
                Log.d("20210514", "BuyActivity setInAppListener onBuyFail");
                // Reuses the non-OK branch of onActivityResult with null data, which logs the
                // failure and finishes.
                onActivityResult(REQUEST_CODE_BUY, RESULT_CANCELED, null);
            }

        });

        // Called after setBuyListener, so the listener is already set when setup reports.
        billingHelper.startSetup();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper along with the activity.
        billingHelper.dispose();
    }

    /**
     * Builds the callback shared by both verify calls and keeps the signature as the receipt for
     * logs. onCachingBody and onComplete react the same way. On success they log, consume the sku
     * and set the refresh flag; on failure they log and show a toast. Both then show the thank-you
     * dialog. onError only logs and shows a toast, leaving the activity open.
     */
    private ApiCallback<SettingsResponse> createRedeemCallback(String receipt) {
        return new ApiCallback<SettingsResponse>() {

            @Override
            public void onCachingBody(SettingsResponse settingsResponse) {
                Log.d("20210514", "BuyActivity requestCallback onCachingBody result.isSuccess(): " + settingsResponse.isSuccess());
                if (settingsResponse.isSuccess()) {
                    if(null != priceInfo) {
                        UserPurchaseLogInfo.with(priceInfo, sku, UserPurchaseLogInfo.ActionCode.RESPONSE_REDEEM).setReceipt(receipt).logResponseToServer(HttpURLConnection.HTTP_OK, true);
                    }
                    Toast.makeText(BuyActivity.this, "Success.", Toast.LENGTH_SHORT).show();
                    Logger.log("Audio.Billing.Buy", "Buy Success");
                    // A return of 0 is treated as a successful consume, which lets the same sku be
                    // bought again; any other value only shows a failure toast.
                    int versionPlay = billingHelper.consumePurchase(sku, "inapp");
                    if (versionPlay == 0) {
                        DialogUtils.showToast(BuyActivity.this, "Set Consumable success.", Toast.LENGTH_SHORT);
                    } else {
                        DialogUtils.showToast(BuyActivity.this, "Set Consumable fail.", Toast.LENGTH_SHORT);
                    }
                    // Signals through the shared config that content needs reloading after the
                    // redeem.
                    AppConfig.needsRefresh = true;
                } else {
                    if(null != priceInfo) {
                        UserPurchaseLogInfo.with(priceInfo, sku, UserPurchaseLogInfo.ActionCode.RESPONSE_REDEEM).logResponseToServer(HttpURLConnection.HTTP_OK, false);
                    }
                    Toast.makeText(BuyActivity.this, "RequestSuccess / Buy Failed", Toast.LENGTH_SHORT).show();
                    Logger.log("Audio.Billing.Buy", "onRequestSuccess Failed, we will retry it shortly.");
                }
                // Shown whether or not the redeem succeeded; its button is the only way this path
                // finishes the activity.
                showThankYouDialog(priceItemInfo);
            }

            @Override
            public void onComplete(SettingsResponse settingsResponse) {
                Log.d("20210514", "BuyActivity requestCallback onComplete result.isSuccess(): " + settingsResponse.isSuccess());
                if (settingsResponse.isSuccess()) {
                    if(null != priceInfo) {
                        UserPurchaseLogInfo.with(priceInfo, sku, UserPurchaseLogInfo.ActionCode.RESPONSE_REDEEM).setReceipt(receipt).logResponseToServer(HttpURLConnection.HTTP_OK, true);
                    }
                    Toast.makeText(BuyActivity.this, "Success.", Toast.LENGTH_SHORT).show();
                    Logger.log("Audio.Billing.Buy", "Buy Success");
                    // Same consume step as in onCachingBody, so a response handled by both may
                    // consume twice.
                    int versionPlay = billingHelper.consumePurchase(sku, "inapp");
                    if (versionPlay == 0) {
                        DialogUtils.showToast(BuyActivity.this, "Set Consumable success.", Toast.LENGTH_SHORT);
                    } else {
                        DialogUtils.showToast(BuyActivity.this, "Set Consumable fail.", Toast.LENGTH_SHORT);
                    }
                    AppConfig.needsRefresh = true;
                } else {
                    if(null != priceInfo) {
                        UserPurchaseLogInfo.with(priceInfo, sku, UserPurchaseLogInfo.ActionCode.RESPONSE_REDEEM).logResponseToServer(HttpURLConnection.HTTP_OK, false);
                    }
                    Toast.makeText(BuyActivity.this, "RequestSuccess / Buy Failed", Toast.LENGTH_SHORT).show();
                    Logger.log("Audio.Billing.Buy", "onRequestSuccess Failed, we will retry it shortly.");
                }
                // As in onCachingBody, the dialog follows both success and failure.
                showThankYouDialog(priceItemInfo);
            }

            @Override
            public void onTokenExpired(String oldToken) {

            }

            @Override
            public void onError(ApiError e) {
                Log.d("20210514", "BuyActivity requestCallback onError: " + e.getMessage());
                if(null != priceInfo) {
                    // The error's own code is logged as the response status, unlike the HTTP_OK
                    // used for server-side failures.
                    UserPurchaseLogInfo.with(priceInfo, sku, UserPurchaseLogInfo.ActionCode.RESPONSE_REDEEM).setReceipt(receipt).logResponseToServer(e.getCode(), false);
                }
                Toast.makeText(BuyActivity.this, "RequestFailure " + e.getMessage(), Toast.LENGTH_SHORT).show();
                Logger.log("Audio.Billing.Buy", "onRequestFailure, we will retry it shortly.");
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
