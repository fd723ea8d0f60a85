package callback;

/**
 * Told by a reader's return of a borrowed item that the return went through, so the reader may
 * close.
 */
public interface ReturnBookCallback {
    void onResult(boolean success);
}
