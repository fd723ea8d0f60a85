/*
 * Test screen that lists six SKUs and buys the tapped one through BillingHelper. onCreate creates
 * the helper, starts binding, and fills a ListView with name and SKU pairs. A tap reads the widget
 * id from the launching intent and starts the purchase flow with REQUEST_CODE_BUY; its result
 * returns to onActivityResult, which logs the bought product. onDestroy disposes the helper, and
 * static accessors expose the helper, SKU and widget id.
 */
package melnevex.libv3.service.play.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import melnevex.libv3.AppResources;

import org.json.JSONException;
import org.json.JSONObject;

public class SampleBuyActivity extends Activity {
	public static final String EXTRA_BUY_SKU = "buy_sku";
	public static final String EXTRA_BUY_WIDGET_ID = "buy_widget_id";
	/**
	 * Passed to launchPurchaseFlow and matched again in onActivityResult.
	 */
	public static final int REQUEST_CODE_BUY = 1001;

	private BillingHelper helper;
	private String widgetId;
	private String sku;
	private int apiVersion;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_BUY){
			// Defaults to 0 when the extra is missing; data is assumed non-null.
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			// This is the inherited Activity.RESULT_OK (-1), not BillingHelper's RESULT_OK (0).
			if (resultCode == RESULT_OK) {
				try {
					// A purchase JSON without a readable productId is logged as not bought.
					JSONObject jo = new JSONObject(purchaseData);
					String sku = jo.getString("productId");
					Logger.log("Audio.Billing.Buy", "You have bought the " + sku + ". Excellent!");
				}
				catch (JSONException e) {
					Logger.log("Audio.Billing.Buy", "You haven't bought it. Sorry, for some reasons!");
					e.printStackTrace();
				}
			}
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutIds.activity_sample_buy);
		this.helper = new BillingHelper(this, this.apiVersion);
		// Binding has only started, so taps before setup finishes hit launchPurchaseFlow's guard
		// and show a toast.
		this.helper.startSetup();

		List<HashMap<String, String>> listData = new ArrayList<>();
		String[] skus = { BillingHelper.TEST_SKU_BOOK, BillingHelper.TEST_SKU_BOOK_ALT,
				BillingHelper.TEST_SKU_PURCHASED, BillingHelper.TEST_SKU_CANCELED,  BillingHelper.TEST_SKU_REFUNDED,
				BillingHelper.TEST_SKU_UNAVAILABLE };
		String[] names = { "simple 1", "simple 2", "purchase", "cancel", "refund", "unavailable" };
		// keys and ids are parallel: "head" fills the sample_buy_head view and "tail" fills
		// sample_buy_tail.
		String[] keys = { "head", "tail" };
		int[] ids = { AppResources.ViewIds.sample_buy_head, AppResources.ViewIds.sample_buy_tail };
		// Row i shows names[i] as head and skus[i] as tail, so all three arrays must stay in the
		// same order.
		for (int i = 0; i < names.length; i++) {
			HashMap<String, String> data = new HashMap<>();
			data.put("head", names[i]);
			data.put("tail", skus[i]);
			listData.add(data);
		}

		Logger.log("Audio.Billing", "show view ");
		final ListView lv = (ListView) findViewById(AppResources.ViewIds.sample_buy_list);
		lv.setAdapter(new SkuListAdapter(this, AppResources.LayoutIds.item_sample_buy, listData, keys, ids));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					Intent data = getIntent();
					// The list position maps straight to skus because rows were built in that
					// order.
					sku = skus[position];
					// If the launching intent has no extras this throws, and the catch finishes
					// the activity.
					widgetId = data.getExtras().getString(EXTRA_BUY_WIDGET_ID);
					Logger.log("Audio.Billing", "sku:"+sku+", widget_id:"+widgetId);
					helper.launchPurchaseFlow(sku, REQUEST_CODE_BUY, SampleBuyActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.helper.dispose();
	}

	/**
	 * The superclass is given no items, so getCount is overridden to use items, and getView binds
	 * each keys[i] value to viewIds[i].
	 */
	class SkuListAdapter extends ArrayAdapter<List<HashMap<String, String>>> {
		private Context context;
		private int layoutResId;
		private List<HashMap<String, String>> items;
		private String[] keys;
		private int[] viewIds;

		public SkuListAdapter(Context context, int layoutResId, List<HashMap<String, String>> item, String[] keys,
				int[] vid) {
			super(context, layoutResId);
			Logger.log("Audio", "show list");
			this.context = context;
			this.layoutResId = layoutResId;
			items = item;
			this.keys = keys;
			viewIds = vid;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Logger.log("Audio", "show" + position);
			View view = convertView;
			// Reuses the recycled row view when there is one and inflates a new one only
			// otherwise.
			if(view == null){
				LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
				view = inflater.inflate(this.layoutResId, parent, false);
			}
			HashMap<String,String> item = items.get(position);
			for(int i = 0; i<viewIds.length;i++){
				TextView tv = (TextView) view.findViewById(viewIds[i]);
				tv.setText(item.get(keys[i]));
			}
			return view;
		}
		
		@Override
		public int getCount() {
			return items.size();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Package-level static access to the helper and the last tapped SKU and widget id.
	 */
	static BillingHelper getHelper(SampleBuyActivity a) {
		return a.helper;
	}

	static String getSku(SampleBuyActivity a) {
		return a.sku;
	}

	static String getWidgetId(SampleBuyActivity a) {
		return a.widgetId;
	}

	static void setSku(SampleBuyActivity a, String sku) {
		a.sku = sku;
	}

	static void setWidgetId(SampleBuyActivity a, String widgetId) {
		a.widgetId = widgetId;
	}
}
