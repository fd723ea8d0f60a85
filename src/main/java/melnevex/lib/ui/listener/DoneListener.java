/*
 * Single callback, onDone, with no arguments, signalling completion.
 */
package melnevex.lib.ui.listener;

public interface DoneListener {
	void onDone();
}
