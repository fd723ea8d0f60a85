package melnevex.libv3.service.baseservice;

/**
 * Holds no state or methods; it is only queued by TokenRefresher.
 */
public class AuthCallback {
}
