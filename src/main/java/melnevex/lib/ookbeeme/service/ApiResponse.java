/*
 * Abstract Gson-mapped envelope holding an API version, a typed data payload, a trace id and an
 * optional error; subclasses fix the payload type.
 */
package melnevex.lib.ookbeeme.service;

/**
 * ApiResponse
 */
public abstract class ApiResponse<T> {
    protected boolean _success;
    @com.google.gson.annotations.SerializedName("apiVersion")
    private String apiVersion;
    @com.google.gson.annotations.SerializedName("data")
    private T data;
    private ApiError errorData;
    @com.google.gson.annotations.SerializedName("traceId")
    private String traceId;


    /**
     * get API Version
     */
    public String getApiVersion() {
        return apiVersion;
    }

    /**
     * @return data object
     */
    public T getData() {
        return data;
    }

    /**
     * nullable error
     */
    public ApiError getError() {
        return errorData;
    }

    public String getTraceId() {
        return traceId;
    }

    /**
     * check if success data with error or not
     */
    public boolean isSuccess() {
        // Success means only that no ApiError is held; data can still be null.
        return this.errorData == null;
    }

    void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
