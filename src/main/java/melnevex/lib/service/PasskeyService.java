/*
 * Requests a passkey over SOAP. On start, a background thread posts a generatePasskey envelope to
 * endpointUrl with a time-based transaction ID. It reads the response body as UTF-8 and passes the
 * text to the ContentFetcher for parsing. A non-null parsed object is posted as a success. A
 * failed request, a non-200 status, a read error or a null parse each post the same network
 * failure result. Cancelling does nothing.
 */
package melnevex.lib.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import melnevex.lib.CacheFileUtils;

public class PasskeyService <E> extends ListenableLoader<E> {
	String baseUrl = "http://ws1-carrierbill.ais.co.th/";
	String operationName = "generatePasskey";
	String passkey = "";
	ContentFetcher<E> parser;
	String endpointUrl = "http://ws1-carrierbill.ais.co.th/directcharging/gssoweb";
	public PasskeyService(ContentFetcher<E>p) {
		parser =p;
	}
	private void fetchPasskey(){
		DefaultHttpClient client = new DefaultHttpClient();
		Date now = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = sdf.format(now);
		// The transaction ID is the 14-digit yyyyMMddHHmmss time followed by four zeros, 18 digits
		// in all.
		date += "0000";
		String envelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ws=\"http://ws.sso.gsso/\">";
		envelope += "<soapenv:Header/>";
		envelope += "<soapenv:Body>";
		envelope += "<ws:generatePasskey>";
		envelope += "<msisdn></msisdn>";
		envelope += "<transactionID>"+date+"</transactionID>";
		envelope += "<service>DirectCharging</service>";
		envelope += "<orderName></orderName>";
		envelope += "<orderRef></orderRef>";
		envelope += "</ws:generatePasskey>";
		envelope += "</soapenv:Body>";
		envelope += "</soapenv:Envelope>";
		byte[] payload = null;
		payload = envelope.getBytes();
		HttpPost post = buildSoapRequest(envelope);
		HttpResponse res = null;
		try {
			res = client.execute(post);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A null response, left after a caught exception, falls through to the failure result, as
		// does any status other than 200.
		if(res != null && res.getStatusLine().getStatusCode() == 200){
			HttpEntity entity = res.getEntity();
			try {
				InputStream stream = entity.getContent();
				byte[] buffer = CacheFileUtils.readAllBytes(stream);
				stream.close();
				String data = new String(buffer,"UTF-8");
				E obj = parser.parseText(data);
				if(obj!= null){
					postResult(new ServiceResult<E>(obj,"Success.",true));
					// Returning here keeps the failure post below from following a success.
					return;
				}
			} catch (IOException e) {
			}
		}
		postResult(new ServiceResult<E>(null,"Please check you network.",false));
	}
	private HttpPost buildSoapRequest(String source){
		HttpPost post = new HttpPost(endpointUrl);
		// Sends an empty SOAPAction header with a UTF-8 text/xml body.
		post.setHeader("SOAPAction","");
		StringEntity sent = null;
		try {
			sent = new StringEntity(source, "UTF-8");
			sent.setContentEncoding("UTF-8");
			sent.setContentType("text/xml; charset=utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		post.setEntity(sent);
		return post;
	}

	@Override
	protected void onStart() {
		Thread t2;
        // Runs the blocking HTTP call off the caller's thread, so postResult is called from this
        // worker thread.
        t2 = new Thread(){
			@Override
			public void run() {
					fetchPasskey();
			}
		};
		t2.start();
	}

	@Override
	protected void onCancelRequest() {
	}
}
