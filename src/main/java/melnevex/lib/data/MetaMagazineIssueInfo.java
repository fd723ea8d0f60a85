/*
 * Holds a book's code, revision, sort index and hash, all set once in a constructor and read only
 * through getters.
 */
package melnevex.lib.data;

public class MetaMagazineIssueInfo {
    private String _bookCode;
    private int _revision;
    private int _sortIndex;
    private String _hashCode;

    /**
     * Delegates with an empty-string hash, so an instance built here returns "" from getHashCode
     * rather than null.
     */
    public MetaMagazineIssueInfo(String bookCode, int revission, int sortindex) {
        this(bookCode, revission, sortindex, "");
    }

    public MetaMagazineIssueInfo(String bookCode, int revision, int sortindex, String hash) {
        this._bookCode = bookCode;
        this._sortIndex = sortindex;
        this._revision = revision;
        this._hashCode = hash;
    }

    public String getBookCode() {
        return _bookCode;
    }

    public String getHashCode() {
        return _hashCode;
    }

    public int getRevision() {
        return _revision;
    }

    public int getSortIndex() {
        return _sortIndex;
    }
}
