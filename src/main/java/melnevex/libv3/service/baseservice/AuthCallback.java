package melnevex.libv3.service.baseservice;

/**
 * A call that met an expired token: TokenRefresher queues it and runs it again once the token is
 * refreshed.
 */
public abstract class AuthCallback {

    public abstract void onAuthorized();
}
