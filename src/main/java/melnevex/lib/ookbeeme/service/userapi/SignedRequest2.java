/*
 * Request typed to StatusResponse that holds an access key, a secret key, a device id, and a
 * caller-given timestamp and signature, with a two-round SHA-256 signing helper.
 */
package melnevex.lib.ookbeeme.service.userapi;

import java.security.MessageDigest;

import logging.Logger;
import melnevex.lib.CryptoUtils;
import melnevex.lib.ookbeeme.service.BaseRestApi;
import melnevex.lib.ookbeeme.service.StatusResponse;

public class SignedRequest2 extends BaseRestApi<StatusResponse> {

    private String accessKey;

    private String secretKey;

    private String deviceId;

    private String timestamp;

    private String signature;

    /**
     * Logs and returns an empty string when hashing fails.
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
     * The app id is lowercased inside the first hash and uppercased in the second, so "aB" and
     * "Ab" give the same signature.
     */
    private static String buildSignature(String AppId, String AppKey, String RESTAPIKey) {
        String hashAppKey = sha256Hex(AppKey + "|" + AppId.toLowerCase());
        return sha256Hex(AppId.toUpperCase() + "|" + hashAppKey + "|" + RESTAPIKey);
    }

    public SignedRequest2(String restApiKey, String accessKey, String secretKey, String deviceId, String timestamp, String signature) {

        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.deviceId = deviceId;
        this.timestamp = timestamp;
        this.signature = signature;

    }

}
