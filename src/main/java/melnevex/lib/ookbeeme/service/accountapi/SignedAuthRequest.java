/*
 * Auth request carrying a client id and secret, a nonce, a timestamp, a signature and scopes, with
 * AuthResponse as the reply type. The constructor stores the signature as given. The private
 * helpers derive a SHA-256 based value from the timestamp, secret and nonce.
 */
package melnevex.lib.ookbeeme.service.accountapi;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.CryptoUtils;
import melnevex.lib.ookbeeme.service.userapi.AuthResponse;
import melnevex.lib.ookbeeme.service.userapi.BaseAuthRequest;

public class SignedAuthRequest extends BaseAuthRequest<AuthResponse>{

    private String clientId;
    private String clientSecret;
    private String nonce;
    private String timestamp;
    private String signature;
    private List<String> scopes=new ArrayList<String>();
    public SignedAuthRequest(String url, String clientId, String clientSecret, String nonce,String timestamp,
    		String signature, List<String> scope) {
        super();
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.nonce=nonce;
        this.timestamp=timestamp;
        this.signature=signature;
        // The passed list replaces the empty default, so a null scope argument leaves the field
        // null.
        this.scopes=scope;
    }
    
    private static String sha256Hex(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Hashes the UTF-8 bytes and renders the digest through CryptoUtils.toHexString; any
            // exception yields an empty string instead of propagating.
            byte[] hash = digest.digest(value.getBytes("UTF-8"));
            return CryptoUtils.toHexString(hash);
        } catch (Exception error) {
            return "";
        }
    }

    // Two-step SHA-256: first over the secret and the lower-cased value, then over the upper-cased value, that hash and the nonce.
    private static String buildSignature(String timestamp, String clientSecret, String nonce) {
        String secretKey = sha256Hex(clientSecret + "|" + timestamp.toLowerCase());
        // Example: timestamp "AbC", secret "s" and nonce "n" first hash "s|abc", then hash "ABC|"
        // + that first result + "|n". A null timestamp throws NullPointerException at the first
        // toLowerCase.
        String derivedKey = sha256Hex(timestamp.toUpperCase() + "|" + secretKey + "|" + nonce);
        return derivedKey;
    }
}
