package shelf;

/**
 * An entry of the library shelves: the item it shows (a library item) and the kind of item it is,
 * which decides the shelf it goes on and how it opens.
 */
public class ShelfItem<T> {

    /** The kinds of item the shelves hold; NONE for an item of no known kind. */
    public enum Kind {
        BOOK,
        MAGAZINE,
        NEWSPAPER,
        AUDIO,
        WRITER,
        DISNEY,
        SKILLLANE,
        NONE
    }

    private final T data;
    private final Kind kind;

    public ShelfItem(T data, Kind kind) {
        this.data = data;
        this.kind = kind;
    }

    public T getData() {
        return data;
    }

    public Kind getKind() {
        return kind;
    }
}
