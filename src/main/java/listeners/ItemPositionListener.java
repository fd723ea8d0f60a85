package listeners;

/**
 * Told which item the user picked, with its position in the list.
 */
public interface ItemPositionListener<T> {
    void onItemSelected(T item, int position);
}
