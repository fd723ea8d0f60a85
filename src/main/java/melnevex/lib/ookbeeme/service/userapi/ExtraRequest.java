/*
 * Request typed to AuthResponse that holds keys, a device id, a caller-given timestamp and
 * signature, and a nonce it draws itself.
 */
package melnevex.lib.ookbeeme.service.userapi;

import java.security.SecureRandom;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class ExtraRequest extends BaseRestApi<AuthResponse> {

	private String accessKey;

	private String secretKey;

	private String deviceId;

	private int nonce;

	private String timestamp;

	private String signature;

	public ExtraRequest(String restApiKey, String accessKey, String secretKey, String deviceId, String timestamp, String signature) {

		this.accessKey = accessKey;
		this.secretKey = secretKey;
		this.deviceId = deviceId;
		SecureRandom random = new SecureRandom();
		// Math.abs keeps the nonce non-negative except for Integer.MIN_VALUE, whose absolute value
		// overflows back to itself.
		this.nonce = Math.abs(random.nextInt());
		this.timestamp = timestamp;
		this.signature = signature;

	}

}
