package melnevex.lib.ookbeeme.service;

import org.json.JSONObject;

/**
 * API error data
 */
public class ApiError {
    /**
     * This shares the value -1 with CONNECTION_ERROR_CODE, so an unknown code cannot be told apart
     * from a connection error by its code.
     */
    public static final int UNKNOWN_CODE = -1;
    public static final String KEY_REASON = "reason";
    public static final String KEY_ERROR = "error";
    public static final String KEY_CODE = "code";
    public static final String KEY_MESSAGE = "message";
    public static final String MAXIMUM_DEVICE_LIMIT_REACHED = "MaximumDeviceLimitReached";
    public static final int MAX_DEVICE_LIMIT_CODE = 991;
    private static final int SERVICE_UNAVAILABLE_CODE = 503;
    private static final int CANCELLED_CODE = -2;
    private static final int CONNECTION_ERROR_CODE = -1;
    /**
     * These are shared singletons; every caller gets the same instance.
     */
    private static ApiError CANCELLED_ERROR = new ApiError("connection has cancelled", CANCELLED_CODE);
    private static ApiError CONNECTION_ERROR = new ApiError("Connection error has occured"
            , CONNECTION_ERROR_CODE);
    private static ApiError SERVICE_UNAVAILABLE_ERROR = new ApiError("Service unavailable."
            , SERVICE_UNAVAILABLE_CODE);
    private int code;
    private String message, reason;

    public ApiError(JSONObject json) {
        this(json, UNKNOWN_CODE);
    }

    public ApiError(JSONObject json, int defaultCode) {
        // The JSON must contain an error object, otherwise this throws a NullPointerException.
        JSONObject error = json.optJSONObject(KEY_ERROR);
        message = error.optString(KEY_MESSAGE, "error connection");
        code = error.optInt(KEY_CODE, defaultCode);
        reason = error.optString(KEY_REASON, "");
    }

    /**
     * reason stays null on this path, unlike the JSON path, which defaults it to an empty string.
     */
    public ApiError(String message, int code) {
        this.message = message;
        this.code = code;
    }

    /**
     * Get cancelled error
     */
    public static ApiError getCancelledError() {
        return CANCELLED_ERROR;
    }

    /**
     * Get connection error
     */
    public static ApiError getConnectionError() {
        return CONNECTION_ERROR;
    }

    /**
     * Get service unavailable error
     */
    public static ApiError getServiceUnavailableError() {
        return SERVICE_UNAVAILABLE_ERROR;
    }

    /**
     * get default connection error
     */
    public ApiError getDefaultConnectionError() {
        return CONNECTION_ERROR;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getReason() {
        return reason;
    }

    public boolean isCancelled() {
        return code == CANCELLED_CODE;
    }

    /**
     * An empty error that the caller fills with {@link #setMessage(String)} and
     * {@link #setCode(int)}.
     */
    public ApiError() {
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /** The message to show the user; same as {@link #getMessage()}. */
    public String getErrorMessage() {
        return message;
    }

    public String getErrorDescription() {
        return message;
    }

    /** The HTTP or service status code; same as {@link #getCode()}. */
    public int getStatusCode() {
        return code;
    }

    /**
     * The error in the shape the JSON constructor reads:
     * {@code {"error": {"message": ..., "code": ..., "reason": ...}}}.
     */
    public JSONObject toJson() {
        JSONObject error = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            error.put(KEY_MESSAGE, message);
            error.put(KEY_CODE, code);
            error.put(KEY_REASON, reason);
            json.put(KEY_ERROR, error);
        } catch (org.json.JSONException e) {
            // put only fails for non-finite numbers, which these values cannot be
        }
        return json;
    }
}
