package melnevex.lib.ookbeeme.service.userapi.account;

import k5.c_2;

import melnevex.lib.ookbeeme.service.ApiError;

public class AccountRequestResult {

	@c_2("apiVersion")
	private String apiVersion;
	
	@c_2("data")
	private ResultStatus data;
	
	@c_2("traceId")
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
	
	/**
	 * True exactly when session holds no ApiError. No setter in this class assigns session.
	 */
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
