package melnevex.lib;

/**
 * Values the library's image presets share.
 */
public final class Constants {

    private Constants() {
    }

    /** The image an image view shows while its picture loads. */
    public static final int PLACEHOLDER_IMAGE = R.drawable.placeholder_image;
}
