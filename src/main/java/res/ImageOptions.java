package res;

import com.example.readerapp.R;

/**
 * Resource ids looked up under ImageOptions, grouped by kind.
 */
public final class ImageOptions {

    private ImageOptions() {
    }

    public static final class Style {
        private Style() {
        }

        /** The theme of the confirm dialogs (a light dialog with the dialog accent). */
        public static final int j4 = R.style.DIALOG_THEME;
    }

    public static final class DimenRes {
        private DimenRes() {
        }

        /** The padding around a section header of the select lists. */
        public static final int header_padding = R.dimen.header_padding;
    }

    public static final class Anim {
        private Anim() {
        }

        /** The cover fade-in of the item views, half the length of the usual fade. */
        public static final int fast_fade_in = R.anim.fast_fade_in;
    }
}
