package listeners;

/**
 * Told how far a download has come: when it starts, its full size, the size so far, and when it
 * completes.
 */
public interface CoverSizeListener {

    void onStart();

    void onMaxCoverSize(int size);

    void onCoverSize(int size);

    void onComplete();
}
