/*
 * Folds each indexed piece of data into an accumulator, starting from createEmpty().
 */
package melnevex.lib.ui.listener;

public interface ResultCombiner<V, D> {
	V combine(V accumulator, D newData, int index);

	V createEmpty();
}
