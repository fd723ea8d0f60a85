package model;

/**
 * A list entry of the library screens: the item, and what its row shows while the item is being
 * fetched or opened (a progress value, a loading state, a status icon, a header).
 */
public class ProgressItem<T> {

    private final T item;
    private boolean showing;
    private boolean loading;
    private int progress;
    private int statusIcon = -1;
    private String header;

    public ProgressItem(T item) {
        this.item = item;
    }

    public T getItem() {
        return item;
    }

    public T getData() {
        return item;
    }

    public T getEntry() {
        return item;
    }

    /** Whether the row shows its progress. */
    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** Progress in percent. */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    /** Drawable shown over the cover, or -1 for none. */
    public void setStatusIcon(int statusIcon) {
        this.statusIcon = statusIcon;
    }

    public boolean hasIcon() {
        return statusIcon != -1;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
