package res;

import com.example.readerapp.R;

/**
 * Resource ids looked up under ImageOptions, grouped by kind.
 */
public final class ImageOptions {

    private ImageOptions() {
    }

    public static final class Anim {
        private Anim() {
        }

        /** The cover fade-in of the item views, half the length of the usual fade. */
        public static final int fast_fade_in = R.anim.fast_fade_in;
    }
}
