/*
 * Login request holding an activity, the API service and a token; it can build a signature string
 * from a user id and a token.
 */
package melnevex.lib.service;

import android.app.Activity;

import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.AuthenUserInfo;

public class FacebookLoginRequest extends AsyncRequest<AuthenUserInfo> {
	
	private String token;
	private Activity activity;
	private MelnevexApiService callback;
	private AsyncRequest<AuthenUserInfo> delegate;
	
	public FacebookLoginRequest(Activity context, MelnevexApiService service) {
		activity = context;
		callback = service;
	}
	
	/**
	 * Joins the salt, the user id and the token with '|' separators and passes the joined string
	 * to CacheFileUtils.sha256Hex.
	 */
	private String buildSignature(String userId, String token) {
		String shaString = "YOUR_SIGNATURE_SALT|" + userId + "|" + token;
		return CacheFileUtils.sha256Hex(shaString);
	}

	@Override
	protected void onStart() {
		
		
	}

	@Override
	protected void onCancelRequest() {
		
		
	}


	public String getToken() {
		return token;
	}

}
