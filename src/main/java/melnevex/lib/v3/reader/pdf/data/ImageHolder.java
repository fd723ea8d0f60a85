/*
 * Pairs an ImageView with a visibility flag set at construction; both are read through getters
 * only.
 */
package melnevex.lib.v3.reader.pdf.data;

import android.widget.ImageView;

public class ImageHolder {
    private ImageView image;
    private boolean visible;

    public ImageHolder(ImageView image, boolean visible) {
        this.image = image;
        this.visible = visible;
    }

    public ImageView getImage() {
        return image;
    }

    public boolean getVisible() {
        return visible;
    }
}
