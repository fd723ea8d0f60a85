/*
 * Obtains a session token for the shared MelnevexApiService and coordinates through its session
 * state. From Empty it moves to Starting. If user.txt exists, it refreshes the token saved in
 * token.txt; otherwise it posts the sign-in JSON on a new thread. From Starting it registers as
 * pending, and from Active it posts the current token at once. Success stores the token in the
 * file and the manager, marks the session Active and calls cancelPending(true). Failure resets the
 * state to Empty, posts an error-code result and calls cancelPending(false).
 */
package melnevex.lib.service;

import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import melnevex.lib.CacheFileUtils;
import melnevex.lib.property.StorageUtil;

public class SessionLogin extends ListenableLoader<String> {
	/**
	 * These codes are appended to the message as "error code : N", and the results carrying them
	 * are still built with success true.
	 */
	private static final int ERROR_RETRY_SIGNIN = 301;
	private static final int ERROR_SIGNIN_FAILED = 302;
	private static final int ERROR_RESTORE_FAILED = 303;
	private URL baseUrl;
	private String path;
	private String body;
	private String sessionToken;

	private MelnevexApiService sessionManager;
	public SessionLogin(URL endpoint, String methodPath, String signinJson,MelnevexApiService manager) {
		baseUrl = endpoint;
		path = methodPath;
		body = signinJson;
		sessionManager = manager;
	}
	private HttpPost buildJsonPost(String rawString){
		// The URL is the endpoint's string with the method path appended directly, so any
		// separator must be in one of the two.
		HttpPost post = new HttpPost(baseUrl.toString()+path);
		StringEntity sent = null;
		try {
			sent = new StringEntity(rawString, "UTF-8");
			sent.setContentType("application/json; charset=UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		post.setEntity(sent);
		return post;
	}

	private void saveToken(byte[] payload){
		// Overwrites token.txt in the primary storage directory. Write errors are printed and
		// otherwise ignored.
		File outFile = new File(StorageUtil.getPrimaryDir(),"token.txt");
		FileOutputStream writer = null;
		try {
			writer= new FileOutputStream(outFile);
			writer.write(payload);
			writer.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private void deleteToken(){
		new File(StorageUtil.getPrimaryDir(),"token.txt").delete();
	}
	private boolean hasSavedUser(){
		return new File(StorageUtil.getPrimaryDir(),"user.txt").exists();
	}
	/**
	 * Reads the named .txt file in full as UTF-8. Returns null if the file is missing or
	 * unreadable.
	 */
	private String readSavedValue(String filename){
			File file = new File(StorageUtil.getPrimaryDir(),filename + ".txt");
			FileInputStream streamGetSaveToken =null;
			try {
				streamGetSaveToken = new FileInputStream(file);
				byte[] tokenBytes = CacheFileUtils.readAllBytes(streamGetSaveToken);
				streamGetSaveToken.close();
				return new String(tokenBytes,"UTF-8");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		return null;
	}
	private void signIn(boolean retry){
		try{
			// Built on the manager's connection manager and parameters. On success, this client's
			// cookie store is handed back to the manager.
			DefaultHttpClient client = new DefaultHttpClient(sessionManager.getConnManager(),sessionManager.getHttpParams());
			HttpResponse response= null;
			HttpPost requestSignin = buildJsonPost(body);
			response = client.execute(requestSignin);
			HttpEntity entity = response.getEntity();
			int statusCode = response.getStatusLine().getStatusCode();
			if(statusCode == 200){
				InputStream stream = entity.getContent();
				byte [] buffer = CacheFileUtils.readAllBytes(stream);
				stream.close();
				String rawString = new String(buffer,"UTF-8");
				try {
					JSONObject obj = new JSONObject(rawString);
					// Only a JSON reply with a d field counts as signed in, and its string value
					// becomes the session token.
					if(obj.has("d")){
						sessionManager.setCookieStore(client.getCookieStore());
						String sessionId = obj.getString("d");
						saveToken(sessionId.getBytes("UTF-8"));
						sessionManager.setState(MelnevexApiService.SessionState.Active);
						sessionManager.setSessionToken(sessionId);
						if(retry){
							// On the retry path, a Toast asks the user to sign out and sign in
							// again.
							Toast.makeText(context,"Please signout and signin again",Toast.LENGTH_SHORT).show();
						}
						postResult(ServiceResult.success(sessionId,"session"));
						// Resolves loaders that registered while the state was Starting. This runs
						// after this loader's own result is posted.
						sessionManager.cancelPending(true);
						return;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				client.clearResponseInterceptors();
				client.clearRequestInterceptors();
			}
		}catch(Exception exc){
			exc.printStackTrace();
		}
		// Reached on any failure: a non-200 status, no d field, bad JSON or an exception. The
		// state returns to Empty, so a later start tries again.
		sessionManager.setState(MelnevexApiService.SessionState.Empty);
		if(retry)
			postResult(new ServiceResult<String>(null,"error code : " + ERROR_RETRY_SIGNIN,true));
		else
			postResult(new ServiceResult<String>(null,"error code : " + ERROR_SIGNIN_FAILED,true));
		sessionManager.cancelPending(false);
	}
	private void restoreSession(){
		final String token = readSavedValue("token");
		System.out.println("old sessionID " + token);
		if(token != null){
			AsyncRequest<String> request = ApiManager.getInstance().getApi().refreshToken(token);
			request.setListener(new ResultListener<String>() {
				@Override
				public void onResult(ServiceResult<String> result) {
					if(result.isSuccess()){
						try {
							JSONObject json = new JSONObject(result.getData());
							String sessionId = json.getString("d");
							// When d is the literal text null, the saved token is deleted and a
							// full sign-in runs with retry set.
							if(sessionId.equals("null")){
								deleteToken();
								signIn(true);
							}else{
								//do restore
								StorageUtil.setSdCardReady(true);
								saveToken(sessionId.getBytes("UTF-8"));
								sessionManager.setSessionToken(sessionId);
								sessionManager.setState(MelnevexApiService.SessionState.Active);
								System.out.println("Restore Success");
								postResult(ServiceResult.success(sessionManager.getSessionToken(),"session"));
								sessionManager.cancelPending(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							sessionManager.setState(MelnevexApiService.SessionState.Empty);
							postResult(new ServiceResult<String>(null,"error code : " + ERROR_RESTORE_FAILED,true));
							sessionManager.cancelPending(false);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}else{
						// A failed refresh request also deletes the token and falls back to a
						// fresh sign-in.
						deleteToken();
						signIn(true);
					}
				}

				@Override
				public void onCancelled() {
				}
			});
			request.start(context);
		}else{
			// With no readable token, signIn(true) runs on the calling thread, unlike the
			// first-time path, which uses a new thread.
			signIn(true);
		}
	}
	@Override
	protected void onStart() {
		if(sessionManager.getState() == MelnevexApiService.SessionState.Empty){
			sessionManager.setState(MelnevexApiService.SessionState.Starting);
			if(hasSavedUser()){
				// The restore runs only while the static StorageUtil.strictMode is false, and it
				// sets the flag. If the flag is already true, nothing more happens and the state
				// stays Starting.
				if(!StorageUtil.strictMode){
					StorageUtil.strictMode = true;
					restoreSession();				/* Can Restore Session */
				}
			}else{
				Thread signIn = new Thread(new Runnable() {
					@Override
					public void run() {
						signIn(false);				/* Normal signin */
					}
				});
				signIn.start();

			}
		}else if(sessionManager.getState() == MelnevexApiService.SessionState.Starting){
			registerLogin();						  /* wait for the sign-in already in progress */
		}else if(sessionManager.getState() == MelnevexApiService.SessionState.Active){
			postResult(ServiceResult.success(sessionManager.getSessionToken(),"session"));
		}
	}

	public void deliverSession(boolean success){
		// Posts the manager's current token with the given success flag and the message "session".
		postResult(new ServiceResult<String>(sessionManager.getSessionToken(),"session",success));
	}
	/**
	 * Adds this loader to the manager's pending list, which the sign-in and restore paths settle
	 * through cancelPending.
	 */
	private void registerLogin() {
		sessionManager.addPending(this);
	}

	@Override
	protected void onCancelRequest() {

	}
}
