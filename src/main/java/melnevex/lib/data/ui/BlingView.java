package melnevex.lib.data.ui;

import android.widget.ImageView;

/**
 * The marker image shown over a page widget. When bling is set the image blinks with the
 * panel's shared animation; otherwise it is shown still.
 */
public class BlingView {

    private final ImageView imageView;
    private final boolean bling;

    public BlingView(ImageView imageView, boolean bling) {
        this.imageView = imageView;
        this.bling = bling;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public boolean isBling() {
        return bling;
    }
}
