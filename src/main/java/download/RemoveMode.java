package download;

/**
 * What removing an item from the library also takes away: NONE leaves its downloaded files.
 */
public enum RemoveMode {
    NONE
}
