package melnevex.lib.ookbeeme.service;

/**
 * Receives the outcome of a service request: its result, or the error that stopped it.
 */
public interface ServiceListener<T> {

    void onSuccess(T result);

    void onError(ServiceError error);
}
