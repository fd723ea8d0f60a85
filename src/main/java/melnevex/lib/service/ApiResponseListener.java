package melnevex.lib.service;

/**
 * A callback that receives the raw ApiResponse instead of a typed ServiceResult.
 */
public interface ApiResponseListener {

	// Will be trigger on response come
	public abstract void onResult(ApiResponse result);

}
