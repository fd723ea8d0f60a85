/*
 * Request returning an ActionResult that stores an access key, secret key and device id, and
 * contains a two-round SHA-256 signature helper.
 */
package melnevex.lib.ookbeeme.service.userapi;

import java.security.MessageDigest;

import logging.Logger;
import melnevex.lib.CryptoUtils;
import melnevex.lib.ookbeeme.service.BaseRestApi;
import melnevex.lib.ookbeeme.service.ActionResult;

public class CredentialHashedRequest extends BaseRestApi<ActionResult> {

    private String accessKey;

    private String secretKey;

    private String deviceId;

    /**
     * Hashes the UTF-8 bytes and hex-encodes them with CryptoUtils; any failure is logged and
     * yields an empty string.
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
     * Hashes key|lowercase app id, then hashes uppercase app id|that hash|REST key. For app id
     * "Ab", key k and REST key r, the inner hash h is sha256Hex("k|ab") and the result is
     * sha256Hex("AB|h|r").
     */
    private static String buildSignature(String AppId, String AppKey, String RESTAPIKey) {
        String hashAppKey = sha256Hex(AppKey + "|" + AppId.toLowerCase());
        return sha256Hex(AppId.toUpperCase() + "|" + hashAppKey + "|" + RESTAPIKey);
    }

    public CredentialHashedRequest(String restApiKey, String accessKey, String secretKey, String deviceId) {

        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.deviceId = deviceId;

    }

}
