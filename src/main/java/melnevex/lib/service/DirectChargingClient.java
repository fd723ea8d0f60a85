/*
 * Builds JSON requests for a direct-charging web service and returns each as an
 * AsyncRequest<StringResult>: checking a number, sending an OTP, getting a passkey, reserving and
 * purchasing. Every request method rewrites the msisdn the same way, adds the app code from
 * StorageUtil.folderName, and pairs the body with an action name, the shared baseUrl and a fresh
 * MessageKeyParser. initConnection separately builds HTTP parameters and a thread-safe connection
 * manager. Those, and a cookie store set from outside, are exposed through getters that return
 * null until they are set.
 */
package melnevex.lib.service;

import java.net.URL;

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

public class DirectChargingClient {
    /**
     * Action names go to JsonHttpRequest as its second argument, together with baseUrl; each
     * public request method uses exactly one of them.
     */
    private static final String CHECK_NUMBER_ACTION = "CheckNumber";
    private static final String GET_PASSKEY_ACTION = "GetPasskey";
    private static final String PURCHASE_ITEM_ACTION = "PurchaseItem";
    private static final String SEND_OTP_ACTION = "SendOTP";
    private static final String RESERVE_PURCHASE_ACTION = "ReservePurchase";

    private CookieStore cookieStore;
    private HttpParams params;
    private ThreadSafeClientConnManager connManager;
    private URL baseUrl;

    public DirectChargingClient(URL baseUrl)
    {
        this.baseUrl = baseUrl;
    }

    /**
     * Copies the ids in array order into a new JSONArray; an empty array gives an empty JSON
     * array, and a null array throws NullPointerException.
     */
    private JSONArray toJsonArray(String[] ids) {
        JSONArray jsonArray = new JSONArray();
        for (String id : ids) jsonArray.put(id);
        return jsonArray;
    }

    public AsyncRequest<StringResult> checkNumber(String msisdn) {
        // Drops the first character and prefixes "66", so "0812345678" becomes "66812345678"; the
        // same rewrite is repeated in every request method below. A null or empty msisdn throws
        // here, before any request is built.
        msisdn = "66"+String.valueOf(msisdn.substring(1));

        //params:: {"msisdn":"","appCode":""}

        JSONObject input = new JSONObject();
        // A JSONException is discarded, so the request is still built from whatever keys were put
        // before it.
        try {
            input.put("msisdn", msisdn);
            input.put("appCode", StorageUtil.folderName);
        }
        catch (JSONException ee){}

        MessageKeyParser parser = new MessageKeyParser();

        JsonHttpRequest<StringResult> httpRequest = new JsonHttpRequest<>(baseUrl,
                CHECK_NUMBER_ACTION, input,
                parser,
                null);
        return httpRequest;
    }

    public AsyncRequest<StringResult> purchaseItem(String msisdn,String passkey,String contentId) {
        JSONObject input = new JSONObject();
        try {
            // The purchase body sends the contentId argument under the "transactionId" key.
            input.put("msisdn",  "66"+String.valueOf(msisdn.substring(1)));
            input.put("passkey", passkey);
            input.put("transactionId", contentId);
            input.put("appCode",StorageUtil.folderName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MessageKeyParser parser = new MessageKeyParser();
        return new JsonHttpRequest<>(baseUrl,
                PURCHASE_ITEM_ACTION,
                input,
                parser,
                null);
    }

    public AsyncRequest<StringResult> getPasskey(String msisdn, String transactionId,String otp) {
        JSONObject input = new JSONObject();
        try {
            input.put("msisdn",  "66"+String.valueOf(msisdn.substring(1)));
            input.put("transactionId", transactionId);
            input.put("oneTimePass", otp);
            input.put("appcode",StorageUtil.folderName);
        } catch (JSONException e) {}
        MessageKeyParser parser = new MessageKeyParser();
        return new JsonHttpRequest<>(baseUrl,
                GET_PASSKEY_ACTION,
                input,
                parser,
                null);
    }

    public AsyncRequest<StringResult> sendOtp(String msisdn) {
        JSONObject input = new JSONObject();
        try {
            input.put("msisdn",  "66"+String.valueOf(msisdn.substring(1)));
            // The OTP delivery method is fixed to "sms"; callers cannot choose another.
            input.put("method","sms");
            input.put("appCode",StorageUtil.folderName);
        } catch (JSONException e) {}
        MessageKeyParser parser = new MessageKeyParser();
        return new JsonHttpRequest<>(baseUrl,
                SEND_OTP_ACTION,
                input,
                parser,
                null);
    }

    public AsyncRequest<StringResult> reservePurchase(String msisdn, String passKey,String contentCode) {
        JSONObject input = new JSONObject();
        try {
            input.put("msisdn",  "66"+String.valueOf(msisdn.substring(1)));
            input.put("passkey",passKey);
            input.put("contentId",contentCode);
            input.put("appCode",StorageUtil.folderName);
        } catch (JSONException e) {}
        MessageKeyParser parser = new MessageKeyParser();
        return new JsonHttpRequest<>(baseUrl,
                RESERVE_PURCHASE_ACTION,
                input,
                parser,
                null);
    }

    /**
     * Must run before onCancelRequest or getListener return anything but null. The connection
     * speaks HTTP/1.1 with a UTF-8 content charset and has expect-continue turned off, so a
     * request body is sent without first waiting for a 100 Continue reply. Plain http is
     * registered on port 80 and https on port 443, using the browser-compatible hostname verifier.
     */
    void initConnection() {
        params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "utf-8");
        params.setBooleanParameter("http.protocol.expect-continue", false);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        final SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
        sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
        connManager = new ThreadSafeClientConnManager(params, schemeRegistry);
    }

    /**
     * Despite their names, this getter and the next two only return the stored manager, cookie
     * store and parameters; nothing else happens in them.
     */
    public ThreadSafeClientConnManager onCancelRequest() {
        return connManager;
    }

    public CookieStore onFinished() {
        return cookieStore;
    }

    public HttpParams getListener() {
        return params;
    }

    public void setCookieStore(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }
}
