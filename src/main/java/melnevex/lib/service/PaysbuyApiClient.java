/*
 * Builds payment and free-checkout requests for one endpoint URL, and can set up a shared pooled
 * HTTP connection manager. Each request method packs its arguments and an items array into a JSON
 * object. It then returns an unstarted JsonHttpRequest that names the remote method and parses the
 * reply with PaysbuyRequestParser, so the caller must set a listener and call start. configureHttp
 * fills httpParams and connManager, and both stay null until it runs. The cookie store is only
 * held here for callers that set and read it.
 */
package melnevex.lib.service;

import java.net.URL;
import java.util.List;

import melnevex.lib.data.PayItemInfo;
import melnevex.lib.data.PaysbuyRequestInfo;
import melnevex.lib.property.StorageUtil;

import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaysbuyApiClient {

	private static final String PAY_WITH_PAYSBUY = "PayWithPaysbuy";
	private static final String PAY_WITH_PAYSBUY_EX = "PayWithPaysbuyEx";
	private static final String CHECK_OUT_FREE_BOOKS = "CheckOutFreeBooks";
	private static final String CHECK_OUT_FREE_BOOKS_EX = "CheckOutFreeBooksEx";
	private static final String CHECK_PHONE_NUMBER = "checkphoneNumber";
	private static final String REQUEST_PASSKEY_BY_SMS = "reqyestpasskeybySMS";
	private static final String CONFIRM_GET_PASSKEY = "confirmgetpasskey";
	private static final String CHARGING = "chargeing";
	private ThreadSafeClientConnManager connManager;
	private CookieStore cookieStore;
	private HttpParams httpParams;
	private String sessionId;
	private URL endpointUrl;

	public PaysbuyApiClient(URL url) {
		this.endpointUrl = url;

	}

	/**
	 * Builds one object per item with Code, IssueCount and ProductType. A JSONException on put
	 * still appends the object, possibly without the later keys. The list must be non-null, since
	 * size() is called on it.
	 */
	private JSONArray buildItemsArray(List<PayItemInfo> items) {
		JSONArray itemArray = new JSONArray();
		int count = items.size();
		for (int i = 0; i < count; i++) {
			JSONObject itemObj = new JSONObject();
			try {
				itemObj.put("Code", items.get(i).getPurchaseCode());
				itemObj.put("IssueCount", items.get(i).getIssueCount());
				itemObj.put("ProductType", items.get(i).getProductType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			itemArray.put(itemObj);
		}
		return itemArray;
	}

	/**
	 * itemCode is sent under the accountName key; a failed put leaves the remaining keys out, and
	 * the request is still built.
	 */
	public AsyncRequest<PaysbuyRequestInfo> checkOutFreeBooks(String itemCode,
			List<PayItemInfo> codeAndIssue) {
		JSONObject params = new JSONObject();

		try {
			params.put("accountName", itemCode);
			params.put("items", buildItemsArray(codeAndIssue));
			params.put("appCode", StorageUtil.folderName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JsonHttpRequest<PaysbuyRequestInfo>(endpointUrl,
				CHECK_OUT_FREE_BOOKS_EX, params, new PaysbuyRequestParser(),
				null);
	}

	/**
	 * totalPrice goes as the string amount and accountType as method, alongside the same items
	 * array and app code.
	 */
	public AsyncRequest<PaysbuyRequestInfo> payWithPaysbuy(String accountName,
			String totalPrice, List<PayItemInfo> codeAndIssue,
			String accountType) {
		JSONObject params = new JSONObject();

		try {
			params.put("accountName", accountName);
			params.put("amount", totalPrice);
			JSONArray itemArray = buildItemsArray(codeAndIssue);
			params.put("items", itemArray);
			params.put("method", accountType);
			params.put("appCode", StorageUtil.folderName);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return new JsonHttpRequest<PaysbuyRequestInfo>(endpointUrl,
				PAY_WITH_PAYSBUY_EX, params, new PaysbuyRequestParser(), null);
	}

	@SuppressWarnings("deprecation")
	void configureHttp() {
		httpParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, "utf-8");
		httpParams.setBooleanParameter("http.protocol.expect-continue", false);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry
				.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));
		SSLSocketFactory ssl = SSLSocketFactory.getSocketFactory();
		ssl.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		schemeRegistry.register(new Scheme("https", ssl, 443));
		connManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
	}

	public AsyncRequest<ResultWithCode> checkPhoneNumber() {
		JSONObject json = new JSONObject();

		return null;
	}

	public AsyncRequest<ResultWithCode> requestPasskeyBySms() {
		return null;
	}

	public AsyncRequest<ResultWithCode> confirmPasskey() {
		return null;
	}

	public AsyncRequest<ResultWithCode> charge() {
		return null;
	}

	public ThreadSafeClientConnManager getConnManager() {
		return connManager;
	}

	public CookieStore getCookieStore() {
		return cookieStore;
	}

	public void setCookieStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
	}

	public HttpParams getHttpParams() {
		return httpParams;
	}
}
