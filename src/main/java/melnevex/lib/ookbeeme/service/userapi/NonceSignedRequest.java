/*
 * Request typed to AuthResponse that holds keys, a device id, a session id, a given timestamp and
 * signature, and its own random nonce.
 */
package melnevex.lib.ookbeeme.service.userapi;

import java.security.SecureRandom;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class NonceSignedRequest extends BaseRestApi<AuthResponse> {

    private String accessKey;

    private String secretKey;

    private int nonce;

    private String timestamp;

    private String deviceId;

    private String signature;

    private String sessionId;

    public NonceSignedRequest(String restApiKey, String accessKey, String secretKey, String deviceId, String timestamp, String sessionId, String signature) {

        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.deviceId = deviceId;
        this.sessionId = sessionId;
        SecureRandom random = new SecureRandom();
        // The nonce is non-negative except when nextInt returns Integer.MIN_VALUE, which Math.abs
        // cannot negate.
        this.nonce = Math.abs(random.nextInt());
        this.timestamp = timestamp;
        this.signature = signature;

    }

}
