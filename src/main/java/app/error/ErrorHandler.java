/*
 * Turns an error from an RxJava stream into a call on an ApiCallback, and accept lets it serve as
 * the stream's error Consumer. For HTTP 401 and 410, the error body is parsed for a nested
 * message. A 401 goes to onTokenExpired as JSON text, and a 410 goes to onError. Other HTTP codes
 * forward the raw error body, and non-HTTP throwables forward their message with code 0. The
 * handled flag makes the first of these other errors the last one this instance reports.
 */
package app.error;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

import io.reactivex.functions.Consumer;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;

public class ErrorHandler<T> implements Consumer<Throwable> {
    private ApiCallback<T> callback;
    /**
     * State kept across calls on this instance; once true, handleError returns at once without
     * reaching the callback.
     */
    private boolean handled = false;

    public ErrorHandler(ApiCallback<T> callback) {
        this.callback = callback;
    }

    public void handleError(Throwable e) {
        if (handled == false) {
            if (e instanceof HttpException) {
                HttpException throwable = (HttpException) e;
                String errorBody = "";
                int errorCode = throwable.code();
                // 401 and 410 do not mark the handler as handled
                if (errorCode == 401) {
                    ApiError apiError = new ApiError();
                    String message = "";
                    try {
                        // A read failure is only printed, which leaves message empty so the branch
                        // below falls back to the exception's own message.
                        message = ((HttpException) e).response().errorBody().string();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(message)) {
                        try {
                            // Parsing has two levels: the "error" value is taken as text and
                            // parsed again as its own object, whose "message" becomes the ApiError
                            // message. A failure at either level falls back to the HttpException
                            // message.
                            JSONObject messageObj = new JSONObject(message);
                            try {
                                JSONObject error = new JSONObject(messageObj.getString("error"));
                                errorBody = error.getString("message");
                                apiError.setMessage(errorBody);
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                                apiError.setMessage(((HttpException) e).getMessage());
                            }
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                            apiError.setMessage(((HttpException) e).getMessage());
                        }
                    } else {
                        apiError.setMessage(((HttpException) e).getMessage());
                    }
                    // The code comes from the response status, not the body, so it is always 401
                    // in this branch.
                    apiError.setCode(((HttpException) e).code());
                    apiError.toJson();
                    // The callback receives the ApiError serialized by toJson; the "" +
                    // concatenation turns the result into a String.
                    callback.onTokenExpired("" + apiError.toJson());
                } else if (errorCode == 410) {
                    // Parses the body the same way as the 401 branch, but the ApiError, with code
                    // 410, goes to onError.
                    ApiError apiError = new ApiError();
                    String message = "";
                    try {
                        message = ((HttpException) e).response().errorBody().string();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(message)) {
                        try {
                            JSONObject messageObj = new JSONObject(message);
                            try {
                                JSONObject error = new JSONObject(messageObj.getString("error"));
                                errorBody = error.getString("message");
                                apiError.setMessage(errorBody);
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                                apiError.setMessage(((HttpException) e).getMessage());
                            }
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                            apiError.setMessage(((HttpException) e).getMessage());
                        }
                    } else {
                        apiError.setMessage(((HttpException) e).getMessage());
                    }
                    apiError.setCode(((HttpException) e).code());
                    callback.onError(apiError);
                } else {
                    try {
                        // Unlike 401 and 410, the whole body text is passed on unparsed; when
                        // there is no body, the exception's message is used instead.
                        ResponseBody body = throwable.response().errorBody();
                        if (body != null)
                            errorBody = body.string();
                        else
                            errorBody = e.getMessage();
                        ApiError errorInfo = new ApiError(errorBody, errorCode);
                        callback.onError(errorInfo);
                    } catch (IOException | NullPointerException | IllegalStateException e1) {
                        // a missing or unreadable error body falls back to the exception message
                        callback.onError(new ApiError(e.getMessage(), errorCode));
                    }
                    // Later errors are dropped.
                    handled = true;
                }
            } else {
                // A null throwable also reaches this else branch, because instanceof is false for
                // null; it is reported with an empty message and code 0.
                if (e != null) {
                    Log.d("20210514", "RxThrowable errorInfo e.getMessage(): " + e.getMessage());
                    Log.d("20210514", "RxThrowable errorInfo e.getMessage().toString(): " + String.valueOf(e.getMessage()));
                    // Non-HTTP failures carry no status, so they get code 0.
                    ApiError errorInfo = new ApiError(e.getMessage(), 0);
                    callback.onError(errorInfo);
                } else {
                    Log.d("20210514", "RxThrowable errorInfo e.toString(): " + String.valueOf(e));
                    callback.onError(new ApiError("", 0));
                }
                handled = true;
            }
        }
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        handleError(throwable);
    }

}
