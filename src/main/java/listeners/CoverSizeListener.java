package listeners;

/**
 * Told how far the cover of an item has downloaded: its full size, then the size so far.
 */
public interface CoverSizeListener {

    void onMaxCoverSize(int size);

    void onCoverSize(int size);
}
