/*
 * Request typed to StatusResponse that keeps the credentials, session id, device id and a
 * caller-supplied timestamp, nonce and signature. It carries the same two-round SHA-256 helper as
 * the other signed requests here.
 */
package melnevex.lib.ookbeeme.service.userapi;

import java.security.MessageDigest;

import logging.Logger;
import melnevex.lib.CryptoUtils;
import melnevex.lib.ookbeeme.service.BaseRestApi;
import melnevex.lib.ookbeeme.service.StatusResponse;

public class HashedRequest extends BaseRestApi<StatusResponse> {

    private String accessKey;

    private String secretKey;

    private String deviceId;

    private String timestamp;

    private String nonce;

    private String signature;

    private boolean flag;

    private String sessionId;

    /**
     * A failure is logged and gives an empty string rather than an exception.
     */
    private static String sha256Hex(String value) {
        String out = "";
        String TAG = "MelnevexService";
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] result = digest.digest(value.getBytes("UTF-8"));
            byte[] data = result;
            out = CryptoUtils.toHexString(data);
        } catch (Exception e) {
            Logger.log(TAG, "error hash");
        }
        return out;
    }

    /**
     * For app id "Ab", key k and REST key r: first the hash of "k|ab", then the hash of "AB|" plus
     * that hash plus "|r".
     */
    private static String buildSignature(String AppId, String AppKey, String RESTAPIKey) {
        String hashAppKey = sha256Hex(AppKey + "|" + AppId.toLowerCase());
        return sha256Hex(AppId.toUpperCase() + "|" + hashAppKey + "|" + RESTAPIKey);
    }

    public HashedRequest(String restApiKey, String accessKey, String sessionId, String secretKey, String deviceId, String timestamp, String nonce, String signature, boolean deviceName) {

        // The boolean parameter named deviceName is the value stored in flag.
        this.flag = deviceName;
        this.sessionId = sessionId;
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.deviceId = deviceId;
        this.timestamp = timestamp;
        this.nonce = nonce;
        this.signature = signature;

    }

}
