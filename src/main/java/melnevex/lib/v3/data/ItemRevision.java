package melnevex.lib.v3.data;

/**
 * The revision of an item's content as the server lists it: the item code, its revision number,
 * its place in the list and the hash of its content.
 */
public class ItemRevision {

    private final String code;
    private final int revision;
    private final int sortIndex;
    private final String hash;

    public ItemRevision(String code, int revision, int sortIndex, String hash) {
        this.code = code;
        this.revision = revision;
        this.sortIndex = sortIndex;
        this.hash = hash;
    }
}
