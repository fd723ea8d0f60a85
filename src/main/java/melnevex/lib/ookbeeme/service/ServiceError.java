package melnevex.lib.ookbeeme.service;

/**
 * The error a service request ends with: the server's message and code, or a code of its own
 * (-1 when there is no signed-in user).
 */
public class ServiceError extends ApiError {

    public ServiceError(String message, int code) {
        super(message, code);
    }
}
