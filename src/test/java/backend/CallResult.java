package backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;

/**
 * Test side of one API call: records which callback method the client reached and with what, and
 * lets the test wait for it while running the main looper the clients report on.
 */
public final class CallResult<T> implements ApiCallback<T> {

    public T body;
    public ApiError error;
    public String expiredMessage;
    private volatile boolean done;

    @Override
    public void onComplete(T response) {
        body = response;
        done = true;
    }

    @Override
    public void onCachingBody(T response) {
        body = response;
        done = true;
    }

    @Override
    public void onError(ApiError apiError) {
        error = apiError;
        done = true;
    }

    @Override
    public void onTokenExpired(String message) {
        expiredMessage = message;
        done = true;
    }

    /** Runs the main looper until the call has reported (10 s at most). */
    public CallResult<T> await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("the call did not report back", done);
        return this;
    }
}
