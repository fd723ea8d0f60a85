/*
 * Request typed to AuthResponse that carries credentials, timestamp, device id, signature, session
 * id and app code, and draws its own random nonce. It contains a two-round SHA-256 helper whose
 * hashing, unlike the logging variants, stays silent on error.
 */
package melnevex.lib.ookbeeme.service.userapi;

import java.security.MessageDigest;
import java.security.SecureRandom;

import melnevex.lib.CryptoUtils;
import melnevex.lib.ookbeeme.service.BaseRestApi;

public class SignedNonceRequest extends BaseRestApi<AuthResponse> {

    private String accessKey;

    private String secretKey;

    private int nonce;

    private String timestamp;

    private String deviceId;

    private String signature;

    private String sessionId;

    private String appCode;

    /**
     * Returns an empty string on any failure and logs nothing, so an empty result is the only sign
     * that the hash failed.
     */
    private static String sha256Hex(String value) {
        String out = "";

        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] result = digest.digest(value.getBytes("UTF-8"));
            byte[] data = result;
            out = CryptoUtils.toHexString(data);
        } catch (Exception e) {
        }
        return out;
    }

    /**
     * The inner hash covers the key, "|" and the lowercase app id. The outer hash covers the
     * uppercase app id, the inner hash and the REST key, joined by "|".
     */
    private static String buildSignature(String AppId, String AppKey, String RESTAPIKey) {
        String hashAppKey = sha256Hex(AppKey + "|" + AppId.toLowerCase());
        return sha256Hex(AppId.toUpperCase() + "|" + hashAppKey + "|" + RESTAPIKey);
    }

    public SignedNonceRequest(String restApiKey,
                              String accessKey,
                              String secretKey,
                              String timestamp,
                              String deviceId,
                              String signature,
                              String sessionId,
                              String appCode) {

        this.accessKey = accessKey;
        this.secretKey = secretKey;

        SecureRandom random = new SecureRandom();
        // Math.abs leaves Integer.MIN_VALUE negative, so the nonce is non-negative in every other
        // case.
        this.nonce = Math.abs(random.nextInt());

        this.timestamp = timestamp;
        this.deviceId = deviceId;
        this.signature = signature;
        this.sessionId = sessionId;
        this.appCode = appCode;

    }

}
