/*
 * Keeps the salt, access token, secret code and login type of a social login and derives a
 * signature from them. getFullDetail joins the secret code, access token and salt with "|".
 * computeHash takes the SHA-256 digest of that text's UTF-8 bytes, and CryptoUtils.bytesToString
 * turns the digest into a string.
 */
package melnevex.lib.data;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import melnevex.lib.CryptoUtils;
import melnevex.lib.service.MelnevexApiService;

public class SocialAuthenInfo {
	private String _accessToken;
	private String _secretCode;
	private String _salt;
	private MelnevexApiService.LoginType _loginType;

	public SocialAuthenInfo(String pSalt, String pAccessToken, String pSecretCode, MelnevexApiService.LoginType pLoginType) {
		this._salt = pSalt;
		this._accessToken = pAccessToken;
		this._secretCode = pSecretCode;
		this._loginType = pLoginType;
	}

	/*
	 * Encode string follow SHA-256 Stander
	 */
	private String computeHash(String input) {
		// If SHA-256 or UTF-8 is unavailable, the error is printed and an empty string is returned
		// instead of an exception.
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] hash = digest.digest(input.getBytes("UTF-8"));
			return CryptoUtils.bytesToString(hash);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	/*
	 * Format as requirement for encode SHA(AppSecretCode|AccessToken|Salt)
	 */
	private String getFullDetail() {
		// String.format writes a null field as the text "null", so a missing token still yields a
		// hash, for example of "secret|null|salt".
		return String.format("%s|%s|%s", _secretCode, _accessToken, _salt);
	}

	public String getAccessToken() {
		return _accessToken;
	}

	public String getSecretCode() {
		return _secretCode;
	}

	/*
	 * String In format as requirement SHA(AppSecretCode|AccessToken|Salt)
	 */
	public String getSignature() {
		return computeHash(getFullDetail());
	}

}
