/*
 * Gson envelope for an account call, with apiVersion, the data status and a traceId. session holds
 * an ApiError; with no @SerializedName, Gson fills it from a "session" key. isOk is true exactly
 * when session is null.
 */
package melnevex.lib.ookbeeme.service.userapi.account;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.ApiError;

public class AccountRequestResult {

	@SerializedName("apiVersion")
	private String apiVersion;
	
	@SerializedName("data")
	private ResultStatus data;
	
	@SerializedName("traceId")
	private String traceId;
	
	private ApiError session;
	
	protected boolean isCached;
	
	public String getApiVersion() {
		return apiVersion;
	}
	
	public ResultStatus getData(){
		return data;
	}

	public ApiError getSession() {
		return session;
	}

	public String getTraceId() {
		return traceId;
	}
	
	public boolean isOk(){
		return session == null ? true : false;
	}
	
	void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public void setData(ResultStatus data) {
		this.data = data;
	}
	

}
