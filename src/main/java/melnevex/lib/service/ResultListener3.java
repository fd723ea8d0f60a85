package melnevex.lib.service;

public interface ResultListener3 {
	void onResult(byte[] payload, boolean success);
}
