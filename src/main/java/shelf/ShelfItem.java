package shelf;

/**
 * One entry of the library's shelves: the owned item it shows (a UserLibraryInfo) and the kind of
 * shelf it belongs on, which picks the shelf, the icon and the title shown for it.
 */
public class ShelfItem<D> {

    public enum Kind {
        BOOK, MAGAZINE, NEWSPAPER, AUDIO, WRITER, DISNEY, SKILLLANE, NONE
    }

    private final D data;
    private final Kind kind;

    public ShelfItem(D data, Kind kind) {
        this.data = data;
        this.kind = kind;
    }

    public D getData() {
        return data;
    }

    public Kind getKind() {
        return kind;
    }
}
