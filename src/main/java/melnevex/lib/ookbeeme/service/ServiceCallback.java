package melnevex.lib.ookbeeme.service;

/**
 * Receives the end of a service flow: its result, or the error that stopped it.
 */
public interface ServiceCallback<T> {

    void onSuccess(T result);

    void onFailure(ServiceError error);
}
