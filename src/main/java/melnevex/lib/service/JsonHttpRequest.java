/*
 * Sends a JSON body by POST on a shared worker pool and reports the outcome as a ServiceResult
 * through postResult. onStart chooses the path. With no session, the request goes through
 * HttpURLConnection. With a session, it goes through an Apache DefaultHttpClient that uses the
 * session's cookie store. In cookie mode it posts at once; otherwise it first runs a session-id
 * request and posts only from that request's success callback. The Future of the submitted task is
 * kept in a field, so onCancelRequest can cancel it and onFinished drops it.
 */
package melnevex.lib.service;

import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import melnevex.lib.CacheFileUtils;
import melnevex.lib.property.StorageUtil;

public class JsonHttpRequest<E> extends AsyncRequest<E> {
	

	private static final int HTTP_INTERNAL_ERROR = 500;
	private static final int HTTP_NOT_FOUND = 404;
	final private static int HTTP_MULTIPLE_CHOICES = 300;
	final private static int HTTP_MOVED_PERMANENTLY = 301;

	private boolean started = false;	
	private Future<?> task;
	private URL baseUrl;
	private String path;
	private boolean cookieMode = false;
	private HttpPost post;
	private JSONObject body;
	
	/**
	 * Static, so all instances share these four threads and at most four requests run at the same
	 * time.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(4);
	private static DefaultHttpClient sharedClient;
	private JsonConverter<E> parser;
	private MelnevexApiService session;

	public JsonHttpRequest(URL baseUrl, String path, JSONObject body, JsonConverter<E> parser,
			MelnevexApiService session) {
		this.baseUrl = baseUrl;
		this.path = path;
		this.body = body;
		this.parser = parser;
		this.session = session;
	}

	/**
	 * True only when the entity declares a Content-Encoding of exactly "gzip" (case-sensitive); a
	 * missing header or value counts as uncompressed.
	 */
	private boolean isGzipEncoded(HttpEntity entity) {
		Header header = entity.getContentEncoding();
		if (header == null) {
			return false;
		} else {
			String value = header.getValue();
			if (value == null) {
				return false;
			} else {
				return value.equals("gzip");
			}
		}
	}

	/**
	 * Resolves path against baseUrl by URL(URL, String) rules, so a path starting with "/"
	 * replaces the base path; if the result is malformed it logs and returns null.
	 */
	private URL buildUrl() {
		URL finalURL = null;
		try {
			finalURL = new URL(baseUrl, path);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return finalURL;
	}

	
	private void sendPlain() {

		
		Runnable task = new Runnable() {
			
			@Override
			public void run() {

				HttpURLConnection conn = null;
				InputStream responseStream = null;
				byte[] data = null;
				String rawString = null, errorMsg = "";

				try {
					// With no base URL nothing is sent, and the failure result at the end carries
					// an empty message.
					if (baseUrl != null) {
						conn = (HttpURLConnection) buildUrl().openConnection();

						conn.setInstanceFollowRedirects(true);
						conn.setRequestProperty("Content-Type",
								"application/json");
						// Content-Length has to match the bytes actually written, so both come
						// from this one conversion, which uses the platform default charset.
						data = body.toString().getBytes();
						conn.setRequestProperty("Content-Length",
								Integer.toString(data.length));
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");

						conn.getOutputStream().write(data);
						
						// Only status 200 is read as a body; any other status falls through to the
						// shared failure result below.
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							
							responseStream = conn.getInputStream();
							//get data or result from inputstream
							data = CacheFileUtils.readAllBytes(responseStream);
							rawString = new String(data, "UTF-8");
							responseStream.close();
							conn.disconnect();
							
							//result
							ServiceResult<E> result;
							Message message = new Message();
	
							try {
								// A parse failure becomes a failure result instead of an exception
								// escaping the worker thread.
								result = ServiceResult.success(parser.parse(rawString),
										"dataUI");
							} catch (JsonConvertException e) {
								result = ServiceResult.failure("error code :"+ HTTP_MULTIPLE_CHOICES);
							}
							
							postResult(result);
							// Returning here skips the failure post at the end of run, so a
							// success is reported once.
							return;
						} else {
							errorMsg = "Internal Service Error";
							conn.disconnect();
						}
					}

				} catch (IOException e) {
					e.printStackTrace();
					errorMsg = "error Connection";
				}

				// Reached on a non-200 status, a missing base URL or an IOException, with errorMsg
				// set for each case.
				ServiceResult<E> result = new ServiceResult<E>(null, errorMsg, false);

				postResult(result);

			}
		};
		
		// Keeping the Future lets onCancelRequest cancel this work.
		this.task = executor.submit(task);

	}
	
		
	private void sendWithSession() {
		// Connectivity is checked first, and offline is reported as a failure without submitting
		// any task.
		if (StorageUtil.isNetworkAvailable(context, false)) {
			// Cookie mode posts straight away with whatever cookies the session already holds.
			if (cookieMode) {

				Runnable task = new Runnable() {

					@Override
					public void run() {
						buildUrl();
						String BodyString = body.toString();
						DefaultHttpClient client = null;
						// Built on the session's connection manager and HTTP parameters, with its
						// cookie store, so the post carries the session cookies.
						client = new DefaultHttpClient(session.getConnManager(), session.getHttpParams());
						client.setCookieStore(session.getCookieStore());
						
						// post is a field, so each run overwrites the previous request object.
						post = buildPost(BodyString);

						String errorMsg = "";
						ServiceResult<E> result;
						HttpEntity entity = null;

						try {

							HttpResponse response = client.execute(post);
							entity = response.getEntity();
							int responseCode = response.getStatusLine()
									.getStatusCode();

							String responseString;

							if (responseCode == 200) {
								InputStream is = entity.getContent();

								// buildPost sends Accept-Encoding gzip, so the body may arrive
								// compressed; it is unwrapped only when the entity says so.
								if (isGzipEncoded(entity)) {
									is = new GZIPInputStream(is);
								}

								final byte[] data = CacheFileUtils.readAllBytes(is);
								is.close();
								responseString = new String(data, "UTF-8");

								// Storing the client's cookie store back into the session keeps
								// any cookies this response set for later requests.
								session.setCookieStore(client
										.getCookieStore());

								Message message = new Message();

								if (parser != null) {
									try {
										result = ServiceResult.success(
												parser.parse(responseString),
												"dataUI");
									} catch (JsonConvertException e) {
										result = ServiceResult.failure("code :"+HTTP_MULTIPLE_CHOICES);
									}
								} else {
									// With no parser, the raw text becomes the result through an
									// unchecked cast, which only fits when E is String.
									result = ServiceResult.success(
											(E) responseString, "dataObj");
								}
								postResult(result);

								return;
							} else if (response.getStatusLine()
									.getStatusCode() == 500) {
								errorMsg = "error code : " + HTTP_INTERNAL_ERROR;
							} else {
								errorMsg = "internal server error";
							}
						} catch (IllegalStateException e) {
							errorMsg = e.getMessage();
							e.printStackTrace();
						} catch (ClientProtocolException e) {
							errorMsg = e.getMessage();
							e.printStackTrace();
						} catch (IOException e) {
							errorMsg = e.getMessage();
							e.printStackTrace();
						} finally {
							// Consuming the entity frees the pooled connection even when the body
							// was not read.
							if (entity != null) {
								try {
									entity.consumeContent();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
							}
						}

						// Reached after any non-200 status or caught exception; the message is the
						// status text or the exception's message, which may be null.
						result = new ServiceResult<E>(null, errorMsg, false);

						postResult(result);

					}
				};

				this.task = executor.submit(task);
			}else{
				// obtain a session first, then post with the session's cookies
				AsyncRequest<String> s = session.requestSessionId();
	
				// The real post is submitted only from this callback, after the session-id request
				// succeeds; a failed session request is reported as this request's failure.
				s.setListener(new ResultListener<String>() {
	
					@Override
					public void onCancelled() {
					}
	
					@Override
					public void onResult(ServiceResult<String> svcResult) {
						if (svcResult.isSuccess()) {
							Runnable task = new Runnable() {
	
								@Override
								public void run() {
	
									buildUrl();
									String BodyString = body.toString();
									DefaultHttpClient client = null;
	
									post = buildPost(BodyString);
	
									String errorMsg = "";
									ServiceResult<E> result;
	
									HttpEntity entity = null;
									try {
										// Unlike cookie mode, this client gets only the session's
										// HTTP parameters and not its connection manager, but it
										// still sends the session's cookie store.
										client = new DefaultHttpClient(session.getHttpParams());

										client.setCookieStore(session.getCookieStore());

	
										HttpResponse response = client.execute(post);
										System.out.println("response Code ="
												+ response.getStatusLine());
										entity = response.getEntity();
										int responseCode = response.getStatusLine()
												.getStatusCode();
	
										String responseString;
	
										if (responseCode == 200) {
											InputStream is = entity.getContent();
											if (isGzipEncoded(entity)) {
												is = new GZIPInputStream(is);
											}
											final byte[] data = CacheFileUtils
													.readAllBytes(is);
											is.close();
											responseString = new String(data,
													"UTF-8");
											Message message = new Message();
											
											if (parser != null) {
												try {
													result = ServiceResult.success(parser.parse(responseString),"dataUI");
												} catch (JsonConvertException e) {
													// On this path the parse-failure message names the
													// request path.
													result = ServiceResult.failure("JsonConvert Fail:"+path);
												}
											} else {
												result = ServiceResult.success((E) responseString, "dataObj");
											}
	
											postResult(result);
	
											return;
										} else {
											errorMsg = "internal server error code: "
													+ response.getStatusLine()
															.getStatusCode();
										}
	
									} catch (Exception e) {
	
										// Any exception, runtime ones included, becomes a failure
										// result carrying its message.
										errorMsg = e.getMessage();
										e.printStackTrace();
	
									} finally {
	
										if (entity != null) {
											try {
												entity.consumeContent();
											} catch (IOException e1) {
												e1.printStackTrace();
											}
										}
	
									}
	
									result = new ServiceResult<E>(null, errorMsg,
											false);
	
								
									postResult(result);
	
								}
							};
							// The assignment goes to the outer request's field, so onCancelRequest
							// can reach this task, which is submitted later.
							JsonHttpRequest.this.task = executor.submit(task);
	
						} else {
							String errorMsg = "session error :" + "msg" + svcResult.getMessage();
							ServiceResult<E> tempResult = new ServiceResult<E>(null,
									errorMsg, false);
	
							postResult(tempResult);
						}
					}
	
				});
				
				// The session request starts with the same context this request was started with.
				s.start(context);

			}

		} else {
			ServiceResult<E> result = new ServiceResult<E>(null, "offline network", false);
			postResult(result);
		}

	}
	
	//for debug mode, add token to header post
	private HttpPost buildPost(String body) {

		// Joined by plain string concatenation rather than URL resolution, so the single slash
		// between them must come from one of the two strings.
		HttpPost output = new HttpPost(baseUrl.toString() + path);
	
		output.addHeader("Accept-Encoding", "gzip");
		// In debug mode, every post carries the session token and app-code headers.
		if(ApiManager.getInstance().isDebugMode()){
			output.addHeader("Authorization", "Token token=\""
					+ ApiManager.getInstance().getApi().getSessionToken()
					+ "\"");
			output.addHeader("TokenVersion", "2");
			output.addHeader("Melnevex-AppCode",
					ApiManager.getInstance().getUserAgent());
			output.addHeader("Melnevex-Version", "2");
		}
		
		
		StringEntity s = null;
		try {
			// Java always supports UTF-8, so the catch below does not trigger in practice.
			s = new StringEntity(body, "UTF-8");
			s.setContentEncoding("UTF-8");
			s.setContentType("application/json");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		output.setEntity(s);
		return output;
	}

	@Override
	protected void onCancelRequest() {
		// Future.cancel(true) interrupts a running task, and a task still queued in the pool will
		// not run.
		if (task != null) {
			task.cancel(true);
			task = null;
		}
	}
	
	@Override
	protected void onStart() {
		// A null session selects the HttpURLConnection path, which sends no cookies and skips the
		// connectivity check.
		if(session == null){
			sendPlain();
		}else{	
			sendWithSession();	
		}
		
	}

	/**
	 * The body is turned into text inside the worker task, so it has to be set before onStart to
	 * take effect.
	 */
	public void setBody(JSONObject body) {
		this.body = body;
	}

	/**
	 * Must be set before start; true skips the session-id request and posts with the session's
	 * existing cookies.
	 */
	public void setCookieMode(boolean cookieMode) {

		this.cookieMode = cookieMode;
	}
	
	
	public void markStarted(){
		started = true;
	}

	@Override
	protected void onFinished() {
		task = null;
	}
	
}
