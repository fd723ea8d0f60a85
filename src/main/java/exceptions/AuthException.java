package exceptions;

/**
 * A request for private content was refused because the user is not signed in or the session is
 * no longer valid.
 */
public class AuthException extends Exception {

    public AuthException(String message) {
        super(message);
    }
}
