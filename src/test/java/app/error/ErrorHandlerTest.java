/*
 * Checks how ErrorHandler routes failures to an ApiCallback. A 401 goes to onTokenExpired as a
 * JSON string carrying the server's message and the code. Other HTTP codes and plain exceptions go
 * to onError with the message taken from the body's error.message, or the raw body, or the
 * exception's text. A non-HTTP failure gets code 0. A handler reports only its first failure.
 */
package app.error;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ErrorHandlerTest {

    /**
     * This callback records only the two failure paths. The success callbacks are ignored because
     * no test sends a response.
     */
    private static class Recorder implements ApiCallback<String> {
        final List<ApiError> errors = new ArrayList<>();
        final List<String> expired = new ArrayList<>();
        @Override public void onComplete(String response) { }
        @Override public void onCachingBody(String response) { }
        @Override public void onError(ApiError error) { errors.add(error); }
        @Override public void onTokenExpired(String message) { expired.add(message); }
    }

    /**
     * This builds a Retrofit HttpException whose response has the given status and a JSON-typed
     * body.
     */
    private static HttpException http(int code, String body) {
        return new HttpException(Response.error(code, ResponseBody.create(MediaType.get("application/json"), body)));
    }

    @Test
    public void anExpiredTokenPassesTheServersMessageOnAsJson() throws Exception {
        Recorder recorder = new Recorder();
        ErrorHandler<String> handler = new ErrorHandler<>(recorder);

        handler.accept(http(401, "{\"error\":{\"message\":\"Token expired\"}}"));

        // The message handed on is a JSON object, not the server's bare text: error.message comes
        // from the body and error.code is added as 401.
        JSONObject error = new JSONObject(recorder.expired.get(0)).getJSONObject("error");
        assertEquals("Token expired", error.getString("message"));
        assertEquals(401, error.getInt("code"));
        // A 401 goes only to onTokenExpired, never also to onError.
        assertEquals(0, recorder.errors.size());
    }

    @Test
    public void otherFailuresReachOnErrorOnceAndLaterOnesAreDropped() throws Exception {
        Recorder recorder = new Recorder();
        ErrorHandler<String> handler = new ErrorHandler<>(recorder);

        handler.accept(http(500, "server down"));
        handler.accept(new IOException("no network"));

        // The IOException accepted after the first failure is dropped, so one handler reports at
        // most one error.
        assertEquals(1, recorder.errors.size());
        // A body that is not JSON becomes the message as it stands.
        assertEquals("server down", recorder.errors.get(0).getMessage());
        assertEquals(500, recorder.errors.get(0).getCode());
    }

    @Test
    public void aGoneResourceReachesOnErrorWithTheServersMessage() throws Exception {
        Recorder recorder = new Recorder();

        new ErrorHandler<String>(recorder).accept(http(410, "{\"error\":{\"message\":\"Issue withdrawn\"}}"));

        assertEquals(1, recorder.errors.size());
        assertEquals("Issue withdrawn", recorder.errors.get(0).getMessage());
        // For an HTTP status other than 401, error.message in the body becomes the message and the
        // status becomes the code.
        assertEquals(410, recorder.errors.get(0).getCode());
    }

    @Test
    public void aFailureWithoutHttpStatusHasCodeZero() throws Exception {
        Recorder recorder = new Recorder();

        new ErrorHandler<String>(recorder).accept(new IOException("no network"));

        assertEquals("no network", recorder.errors.get(0).getMessage());
        // Without an HTTP response the code is 0 and the message is the exception's own text.
        assertEquals(0, recorder.errors.get(0).getCode());
    }
}
