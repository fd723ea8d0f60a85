package melnevex.lib.ui.listener;

/**
 * Reader event listener that also receives submitted text.
 */
public interface TextSubmitListener extends ReaderEventListener {
	void onTextSubmitted(String string);
}
