/*
 * Picks the preferred of two items and gives a priority and a string key.
 */
package melnevex.lib.ui.mylibrary;

public interface SortOption<T> {
	T pickPreferred(T a, T b);
	int getPriority();
	String getKey();
}
