/*
 * Two routes put the same five keys into a JSON body. fetchProfile sends it through OkHttp, using
 * headers from the inherited addOkHttpHeaderTemplete and gzip detection from the inherited
 * isResponseGzip, then turns the reply's data object into an ActionResult. writePatchBody writes
 * the body onto a caller-supplied HttpURLConnection and sets its own authorization, version and
 * locale headers from the UserSession2 and AppConfig singletons.
 */
package melnevex.lib.ookbeeme.service.accountapi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

import config.AppConfig;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.ookbeeme.service.ActionResult;
import melnevex.lib.ookbeeme.service.JsonResponseStatus;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.BaseAuthRequest;

import org.json.JSONObject;

/**
 * Sends the five profile fields as JSON to the profile url (PATCH).
 */
public class ProfileUpdater extends BaseAuthRequest<ActionResult>{
	String firstName;
	String lastName;
	String gender;
	String dateOfBirth;
	String mobilePhoneNumber;
	private String url;
	private static final String FIRST_NAME_KEY="firstName";
	private static final String LAST_NAME_KEY="lastName";
	private static final String GENDER_KEY="gender";
	private static final String DATE_OF_BIRTH_KEY="dateOfBirth";
	private static final String MOBILE_PHONE_KEY="mobilePhoneNumber";



	public ProfileUpdater(String url,String firstName,String lastName,String gender,String dateOfBirth,String mobilePhoneNumber) {
		this.url = url;
		this.firstName = firstName;
		this.lastName = lastName;
		this.gender = gender;
		this.dateOfBirth = dateOfBirth;
		this.mobilePhoneNumber=mobilePhoneNumber;
	}

	private void writePatchBody( HttpURLConnection connection) throws IOException {
		connection.setRequestMethod("PATCH");
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setRequestProperty("Accept-Encoding", "gzip");
		// The token comes from the shared UserSession2 singleton rather than from this object, so
		// a session must already exist; a null at any step of the chain throws
		// NullPointerException.
		connection.addRequestProperty("Authorization", "Token token=\""+UserSession2.getInstance()
				.getSession().getSession().getToken().getAccessToken() + "\"");
		connection.addRequestProperty("Melnevex-Me-App-Version", AppConfig.getInstance().getVersionName());
		// The locale header is added only when AppConfig has a locale.
		if (AppConfig.getInstance().getLocale()!=null) {
			connection.addRequestProperty("Melnevex-Me-Rest-API-Key", AppConfig.getInstance().getLocale());
		}
		JSONObject body = new JSONObject();
		// org.json removes a key when put receives null, so a null field is left out of the body
		// rather than sent as null; the empty catch keeps whatever keys were added before a
		// failure.
		try {
			body.put(FIRST_NAME_KEY, firstName);
			body.put(LAST_NAME_KEY, lastName);
			body.put(GENDER_KEY, gender);
			body.put(DATE_OF_BIRTH_KEY, dateOfBirth);
			body.put(MOBILE_PHONE_KEY,mobilePhoneNumber);
		} catch (Exception e) {
		}
		// getBytes() encodes with the platform default charset, and Content-Length is taken from
		// that byte count rather than the character count, so non-ASCII names still match the
		// header.
		byte[]data=body.toString().getBytes();
		connection.setRequestProperty("Content-Length", Integer.toString(data.length));
		// Output must be enabled before getOutputStream is called to open the request body.
		connection.setDoOutput(true);
		OutputStream stream = connection.getOutputStream();
		stream.write(data);
	}
	/**
	 * Despite its name, this sends the profile fields and returns the parsed status; every failure
	 * path ends in a bare Exception.
	 */
	public ActionResult fetchProfile() throws Exception {		
		try {
			JSONObject body = new JSONObject();
			try {
				body.put(FIRST_NAME_KEY, firstName);
				body.put(LAST_NAME_KEY, lastName);
				body.put(GENDER_KEY, gender);
				body.put(DATE_OF_BIRTH_KEY, dateOfBirth);
				body.put(MOBILE_PHONE_KEY,mobilePhoneNumber);
			} catch (Exception e) {
			}
			// A new client is built on every call, so no connection pool or settings carry over
			// between updates.
			com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();
			com.squareup.okhttp.MediaType JSON = com.squareup.okhttp.MediaType.parse("application/json; charset=utf-8");
			com.squareup.okhttp.RequestBody requestBody = com.squareup.okhttp.RequestBody.create(JSON, body.toString());
			com.squareup.okhttp.Request request = addOkHttpHeaderTemplete(new com.squareup.okhttp.Request.Builder()
					.url(url)
					.patch(requestBody));
			com.squareup.okhttp.Response response = client.newCall(request).execute();
			// Any non-2xx status lands here, is caught below, and ends in the bare Exception.
			if (!response.isSuccessful())
				throw new IOException("Unexpected code " + response);
			
			InputStream inputStream =  response.body().byteStream();
			// When the inherited isResponseGzip reports gzip, the stream is unwrapped before the
			// bytes are read.
			if (isResponseGzip(response.headers())) {
		        inputStream = new GZIPInputStream(inputStream);
		    }
			byte[] bytes = CacheFileUtils.readAllBytes(inputStream);
			inputStream.close();
			
            String responseString = new String(bytes,"UTF-8");
			JSONObject jsonObject = new JSONObject(responseString);
			// Only a reply with a top-level data key yields a result: {"data":{...}} is wrapped in
			// JsonResponseStatus, while a reply without data falls through to the throw.
			if(jsonObject.has("data")) {
				ActionResult result = new ActionResult();
				result.setData(new JsonResponseStatus(jsonObject.getJSONObject("data")));				
				return result;
				
			}
		}
		catch(Exception e) {
			// The cause is only printed; the Exception thrown afterwards has no message and no
			// cause.
			e.printStackTrace();
			
		}
		throw new Exception();
	}
}
