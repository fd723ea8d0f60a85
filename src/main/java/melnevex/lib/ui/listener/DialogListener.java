package melnevex.lib.ui.listener;

import app.model2.BookFormat;

/**
 * Drives the dialog shown while an issue opens: it is shown for a format, reports progress,
 * becomes ready, hides or is dismissed; isBlocking and keepOpen say how it behaves.
 */
public interface DialogListener {
	void onReady();
	void onProgress();
	void onShow(BookFormat activeFormat);
	void onHide();
	void onDismiss();
	boolean isBlocking();
	boolean keepOpen();
}
