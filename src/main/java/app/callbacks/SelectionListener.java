/*
 * Generic callback that receives the single item that was selected.
 */
package app.callbacks;

public interface SelectionListener<T> {
    void onSelect(T item);
}
