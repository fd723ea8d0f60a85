package melnevex.lib.ui.interactive;

import melnevex.lib.data.FileInfo;

/*
 * Listener notified when a file is selected
 */
public interface OnFileSelectedListener {
	void onFileSelected(FileInfo file);
}
