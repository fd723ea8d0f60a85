package exceptions;

/**
 * A request for private content was refused because the signed-in user has no right to read it.
 */
public class PermissionException extends Exception {

    public PermissionException(String message) {
        super(message);
    }
}
