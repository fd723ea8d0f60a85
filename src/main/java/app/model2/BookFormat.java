package app.model2;

/**
 * The file formats an item can be read in. The code is what the library records and download
 * queue store; the label is what the screens show.
 */
public enum BookFormat {
    NONE(0, ""),
    PDF(1, "PDF"),
    Epub(2, "EPUB"),
    IXVAVEL(3, "Ixvavel"),
    Audio(4, "Audio");

    private final int code;
    private final String label;

    BookFormat(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    /** The format stored under the code; NONE for a code no format has. */
    public static BookFormat fromCode(int code) {
        for (BookFormat format : values()) {
            if (format.code == code) {
                return format;
            }
        }
        return NONE;
    }
}
