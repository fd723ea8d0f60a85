/*
 * Wraps the store's in-app billing binder service for buying, consuming and pricing one-time
 * items. startSetupWithListener binds the service. When it connects, serviceConnection stores the
 * service proxy and runs BillingClient setup; on success this sets isSetupComplete and reports the
 * response code to buyListener and the setup listener. Purchases, consumption, price lookups and
 * purchase lists call billingService directly, while inventory queries go through the
 * BillingClient. Purchases need setup to have finished first, and dispose releases the client and
 * unbinds.
 */
package melnevex.libv3.service.play.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import logging.Logger;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.libv3.service.play.billing.util.BillingClient;
import melnevex.libv3.service.play.billing.util.BillingInventory;
import melnevex.libv3.service.play.billing.util.BillingResult;
import app.purchase.PriceOptionModel;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingHelper {
	
	/* ITEM TYPE */
	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";
	
	
	/* TEST ITEM*/
	public static final String TEST_SKU_BOOK = "test.audio.book"; //book 
	public static final String TEST_SKU_BOOK_ALT = "testaudiobook"; //book 

	/**
	 * The android.test.* IDs are the billing service's reserved static test products, each
	 * returning a fixed outcome.
	 */
	public static final String TEST_SKU_PURCHASED = "android.test.purchased"; // purchased
	public static final String TEST_SKU_CANCELED = "android.test.canceled"; // cancelled
	public static final String TEST_SKU_REFUNDED = "android.test.refunded"; // refunded
	public static final String TEST_SKU_UNAVAILABLE = "android.test.item_unavailable"; // unavailable
	
	/* RESULT IAP(IN APP BILLING) */
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;  //User pressed back or canceled a dialog
	public static final int RESULT_BILLING_UNAVAILABLE = 3; //Billing API version is not supported for the type requested
	public static final int RESULT_ITEM_UNAVAILABLE = 4; //Requested product is not available for purchase
	public static final int RESULT_DEVELOPER_ERROR = 5; //Invalid arguments provided to the API. This error can also indicate that the application was not correctly signed or properly set up for in-app billing in Google Play, or does not have the necessary permissions in its manifest
	public static final int RESULT_ERROR = 6; //Fatal error during the API action
	public static final int RESULT_ITEM_ALREADY_OWNED = 7; //Failure to purchase since item is already owned
	public static final int RESULT_ITEM_NOT_OWNED = 8; //Failure to consume since item is not owned

	private Context context;
	/**
	 * Runs setup and inventory queries; dispose sets it to null.
	 */
	private BillingClient iabHelper;
	private Handler handler;
	private Bundle skuRequestBundle;
	private int apiVersion;
	private String packageName = "";
	/**
	 * Starts as a no-op so the setup callback and purchase errors can call it without a null
	 * check; setBuyListener replaces it.
	 */
	private BillingListener buyListener = new BillingListener() {
		@Override
		public void onStart(int code) {
		}

		@Override
		public void onError() {
		}

		@Override
		public void onResult(int resultId) {
		}

		@Override
		public void onComplete() {
		}
	};
    private String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	/**
	 * Overwritten in startBuy with "melnevex/" plus the user's numeric id before each buy intent
	 * request.
	 */
	private String developerPayload = "ThisIsApayloaad1";
	/**
	 * Set true only in the successful setup callback; launchPurchaseFlow and startBuy both check
	 * it.
	 */
	private boolean isSetupComplete = false;
	/**
	 * Set as soon as bindService is requested and cleared only when dispose unbinds.
	 */
	private boolean isBound =false;
	/**
	 * Null until onServiceConnected and again after onServiceDisconnected; every direct service
	 * call goes through it.
	 */
	private IInAppBillingService billingService;
	private ArrayList<String> skuIdList = new ArrayList<>();
	/**
	 * Replaced by startSetupWithListener and may be null, hence the check before it is called.
	 */
	private BillingListener setupListener = new BillingListener() {
		@Override
		public void onStart(int code) {
		}

		@Override
		public void onError() {
		}

		@Override
		public void onResult(int resultId) {
		}

		@Override
		public void onComplete() {
		}
	};

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			billingService = IInAppBillingService.Stub.asInterface(service);
			if (iabHelper != null){
				// Setup starts only once the service has bound, so isSetupComplete becoming true
				// implies billingService was set at that moment.
				iabHelper.startSetup(new BillingClient.SetupFinishedListener() {
					@Override
					public void onSetupFinished(BillingResult result) {
						if (!result.isSuccess()) {
							// Oh noes, there was a problem.
							Logger.log("Audio.Billing.Init", "Problem setting up In-app Billing: " + result);
							// On failure only buyListener gets the code; setupListener is not
							// called and isSetupComplete stays false, so purchase attempts keep
							// being refused.
							buyListener.onResult(result.getResponse());
							return;
						}
						// Hooray, IAB is fully set up.
						Logger.log("Audio.Billing.Init", "OK setting up In-app Billing: " + result);
						isSetupComplete = true;
						buyListener.onResult(result.getResponse());
						if (setupListener != null) {
							setupListener.onResult(result.getResponse());
						}
					}
				});				
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// After a disconnect, the direct service calls hit a null reference; startBuy,
			// getPurchases and getSkuDetails2 catch the resulting exception.
			billingService = null;
		}
	};

	private BillingClient.QueryInventoryListener queryListener = new BillingClient.QueryInventoryListener() {

		@Override
		public void onQueryInventoryFinished(BillingResult result, BillingInventory inventory) {

			// A failed query is dropped silently.
			if(result.isFailure() == true){
				return;
			}else {
				//getPrice() responds with the price in String format.
				String price = inventory.getSkuDetails(TEST_SKU_BOOK).getPrice();
				String price2 = inventory.getSkuDetails(TEST_SKU_BOOK_ALT).getPrice();
				Logger.log("Audio.Billing.Sameple", "Sameple price : "+price);
				Logger.log("Audio.Billing.Sameple", "Sameple price 2 : "+price2);
			}
		}
	};

	/**
	 * Constructor
	 * 
	 * @param base
	 *            Application Context object
	 * @param api_version
	 *            Billing API version
	 */
	public BillingHelper(Context base, int api_version) {
		super();
		this.context = base;
		this.apiVersion = api_version;
		this.iabHelper = new BillingClient(base, publicKey);
		// Cached because every service call needs the caller's package name.
		packageName = context.getPackageName();
	}

	/** Binds to the billing service without a setup listener. */
	public void startSetup() {
		this.startSetupWithListener(null);
	}

	/**
	 * Binding is asynchronous: this returns before the connection exists, and the setup result
	 * arrives later through the listeners.
	 */
	public void startSetupWithListener(final BillingListener listener) {
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		isBound = true;

		
		this.setupListener = listener;
	}

	public void dispose() {

		if (iabHelper != null)
			iabHelper.dispose();
		iabHelper = null;
		
		// Unbinds only while connected and still bound, so a repeated dispose does not unbind
		// twice; isSetupComplete is left as it was.
		if (billingService != null & isBound == true) {
			context.unbindService(serviceConnection);
			isBound = false;
		}
	}

	public BillingListener getBuyListener() {
		return this.buyListener;
	}

	/**
	 * Results go to queryListener, which only logs sample prices; queryInventoryAsync lets the
	 * caller supply its own listener.
	 */
	public void queryInventory(List<String> sku) {
		iabHelper.queryInventoryAsync(true, sku, queryListener);
	}

	public void queryInventoryAsync(List<String> sku, BillingClient.QueryInventoryListener listener) {
		iabHelper.queryInventoryAsync(true, sku, listener);
	}

	public boolean isBound() { return this.isBound; }

	public boolean isSetupDone() {
		return this.isSetupComplete;
	}

	public void setBuyListener(BillingListener l) {
		this.buyListener = l;
	}

	public void launchPurchaseFlow(
			final String sku, final int requestCode, 
			final Activity activity) {
		this.launchPurchaseFlow(sku , requestCode, activity, null);
	}

	public void launchPurchaseFlow(
			final String sku, 
			final int requestCode, 
			final Activity activity, 
			final BillingListener l) {
		// Without finished setup, no purchase thread starts; both listeners get onError after a
		// toast.
		if (!isSetupComplete) {
			DialogUtils.showToast(activity, "!mSetup inApp", (int)1);
			buyListener.onError();
			if (l != null)
				l.onError();
		} else {
			startBuy(sku, requestCode, activity, l);
		}
	}

	private void startBuy(final String sku, final int requestCode, 
			final Activity activity, final BillingListener l) {

		// getBuyIntent is a blocking binder call, so it runs off the calling thread.
		Thread purchasePrepare = new Thread(new Runnable() {
			@Override
			public void run() {

				// If the flag is false here, the IllegalStateException is thrown on this worker
				// thread and nothing catches it.
				if (isSetupComplete) {
					try {
						Logger.log("Audio.Billing", "trying to buy!");

						// Any null along this session chain throws, and the outer catch turns that
						// into onError calls.
						int key = UserSession2.getInstance().getSession().getSession().getToken().getMelnevexNumericId();

						JSONObject payload = new JSONObject();
						try {
							payload.put("melnevexNumericId", key);

						} catch (JSONException e) {
							e.printStackTrace();
						}


						// For a numeric id of 42 the payload becomes "melnevex/42".
						developerPayload = "melnevex/" + key;

						// Uses billing API version 3 and the one-time item type for the given SKU.
						Bundle b = billingService.getBuyIntent(3, packageName, sku, ITEM_TYPE_INAPP, developerPayload);
						PendingIntent pendingIntent = b.getParcelable("BUY_INTENT");

						// A BUY_INTENT starts the purchase UI, whose outcome reaches the
						// activity's onActivityResult with requestCode. Otherwise the bundle's
						// RESPONSE_CODE is shown, for example 7 for an item already owned.
						if (pendingIntent != null) {
							activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
									requestCode, new Intent(), 0, 0, 0);
						} else {
							final int response = b.getInt("RESPONSE_CODE");
							// The toast and listeners are posted to the UI thread here, whereas
							// the catch block below calls the listeners on the worker thread.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DialogUtils.showToast(activity, "Buy fail, response code " + response, (int)1);
									buyListener.onError();
									if (l != null)
										l.onError();
								}
							});
						}
						Logger.log("Audio.Billing.Try", "BUY GAME");

					} catch (Exception e) {
						Logger.log("Audio.Buy", "ERROR");
						e.printStackTrace();
						buyListener.onError();
						if (l != null)
							l.onError();
					}
				} else
					throw new IllegalStateException();
			}
		});

		purchasePrepare.start();
	}

	/*
	 * Consumes the owned item with the given SKU; returns the response code or -1.
	 */
	public int consumePurchase(String psku, String type) {
		// Finds the first owned item whose SKU equals psku and consumes it with the purchaseToken
		// from the matching purchase JSON. It returns the service response, or -1 if the purchase
		// list fails, the SKU isn't owned, or the call or parse fails.
		String purchaseToken;
		Bundle ownedItems = this.getPurchases(type);
		if (ownedItems == null)
			return -1;
		ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
		ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		int rValue = -1;
		int index = -1;

		// The item and data lists are parallel: if owned SKUs are ["a", "b"] and psku is "b",
		// index 1 selects purchaseDataList.get(1).
		for (int i = 0; i < ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").size(); i++) {
			if (ownedSkus != null) {
				String sku = ownedSkus.get(i);
				if (sku.equals(psku)) {
					index = i;
					break;
				}
			}
		}

		if (index < 0)
			return rValue;

		if (purchaseDataList != null)
			purchaseToken = purchaseDataList.get(index);
		else
			purchaseToken = null;

		// get token
		JSONObject jo;
		try {
			jo = new JSONObject(purchaseToken);
			String token = jo.getString("purchaseToken");
			rValue = billingService.consumePurchase(3, packageName, token);

		} catch (RemoteException e) {
			e.printStackTrace();
			return -1;

		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
		return rValue;
	}



	/**
	 * Runs on a new thread and only logs the details of skuIdList; nothing is returned or stored,
	 * and skuIdList starts empty.
	 */
	public void queryPrice() {
		skuRequestBundle = new Bundle();
		skuRequestBundle.putStringArrayList("ITEM_ID_LIST", skuIdList);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Logger.log("Audio.Billing.Price", "Trying to get price!");

					Bundle bundle = billingService.getSkuDetails(3, packageName, ITEM_TYPE_INAPP, skuRequestBundle);
					Logger.log("Audio.Billing.Price", "Got bundle :D, bundle has " + bundle.size());
					Logger.log("Audio.Billing.Price", "______________________________________________");
					ArrayList<String> extractedList = bundle.getStringArrayList("DETAILS_LIST");

					if (extractedList != null) {
						// stops after the first entry that parses
						for (String s : extractedList) {
							try {
								JSONObject jsonObject = new JSONObject(s);
								String sku = jsonObject.getString("productId");
								String title = jsonObject.getString("title");
								String price = jsonObject.getString("price");
								Logger.log("Audio.Billing.Price", title + "(" + sku + ") :" + price);
								return;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

				}

				catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * onResult receives billing response codes such as RESULT_OK from setup, and onError reports
	 * failed purchase attempts.
	 */
	public interface BillingListener {
		public void onComplete();

		public void onStart(int i);

		public void onResult(int resultId);

		public void onError();
	}

	public interface SkuDetailsCallback {
		void onSkuDetailsReceived(Bundle skuDetails);
	}

	/**
	 * Blocks on the calling thread and always asks for the one-time item type with packageId as
	 * the only SKU. The callback runs only when the call does not throw.
	 */
	public void getSkuDetails2(PriceOptionModel.PriceItemType priceType, String packageId, SkuDetailsCallback callback) {
		Log.d("20210514", "InAppHelperAlacart getSkuDetails run sku : " + packageId);
		PriceOptionModel.PriceItemType finalType = PriceOptionModel.PriceItemType.INAPP_ONEPRICE;
		boolean multiTier = packageId.contains(".tier");
		ArrayList<String> skuList = new ArrayList();
		skuList.add(packageId);
		skuRequestBundle = new Bundle();
		skuRequestBundle.putStringArrayList("ITEM_ID_LIST", skuList);
		try {
			Log.d("20210514", "InAppHelperAlacart getSkuDetails run querySkus : " + skuRequestBundle + ", finalType: inapp");
			Bundle skuDetails = billingService.getSkuDetails(3, packageName, ITEM_TYPE_INAPP, skuRequestBundle);
			Log.d("20210514", "InAppHelperAlacart getSkuDetails run skuDetails : " + skuDetails);
			callback.onSkuDetailsReceived(skuDetails);
		} catch (Exception e) {
			Log.d("20210514", "InAppHelperAlacart getSkuDetails RemoteException: " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Returns the bundle only when its RESPONSE_CODE is RESULT_OK; any other code or exception
	 * gives null. A null continuation token asks for the first page of results.
	 */
	public Bundle getPurchases(String product) {
		String itemType = product;
		Bundle purchases = null;
		try {
			purchases = billingService.getPurchases(3, packageName, itemType, null);
			if (purchases.getInt("RESPONSE_CODE") == RESULT_OK) {
				return purchases;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}



}
