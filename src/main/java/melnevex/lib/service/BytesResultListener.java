/*
 * Callback that receives a byte payload together with a success flag.
 */
package melnevex.lib.service;

public interface BytesResultListener {
	void onResult(byte[] payload, boolean success);
}
