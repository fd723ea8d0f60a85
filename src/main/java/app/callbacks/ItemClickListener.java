/*
 * Generic callback that receives a clicked item together with its position.
 */
package app.callbacks;

public interface ItemClickListener<T> {
    void onItemClick(T item, int position);
}
