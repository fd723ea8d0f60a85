package melnevex.lib.ui.listener;

/**
 * Told when a reader settings popup closes.
 */
public interface PopupDismissListener {
	void onDismiss();
}
