package model;

/**
 * A list entry of the library screens: the item, and what its row shows while the item is being
 * fetched or opened (a progress value, a loading state, a status icon, a header).
 */
public class ProgressItem<T> {

    private final T item;
    private String name;
    private boolean showing;
    private boolean loading;
    private int progress;
    private int total;
    private int icon = -1;
    private String header;

    public ProgressItem(T item) {
        this.item = item;
    }

    public T getItem() {
        return item;
    }

    /** The name the list's delegate gives the item, used by the row and the search filter. */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    /** Drawable shown over the cover, or -1 for none. */
    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean hasIcon() {
        return icon != -1;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
