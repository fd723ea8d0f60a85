package discover;

/**
 * What a sign-in asked for by a link reports back: it failed, succeeded, completed, or the user
 * cancelled it.
 */
public interface LoginRequest {

    void onError();

    void onSuccess();

    void onComplete();

    void cancel();
}
