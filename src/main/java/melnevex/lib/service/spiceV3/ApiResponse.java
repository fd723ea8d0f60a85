/*
 * Generic response envelope that Gson fills from JSON, with the payload bound to the key "data".
 * Success is judged only by whether an error object is present, not by the _success flag.
 */
package melnevex.lib.service.spiceV3;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.ApiError;

public abstract class ApiResponse<T> {

    protected boolean _success;

    private String apiVersion;

    @SerializedName("data")
    private T data;

    private ApiError errorData;

    public String getApiVersion() {
        return apiVersion;
    }

    public T getData() {
        return data;
    }

    public ApiError getError() {
        return errorData;
    }

    /**
     * check success by error null
     */
    public boolean isSuccess() {
        return errorData == null;
    }

    void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setData(T data) {
        this.data = data;
    }

}
