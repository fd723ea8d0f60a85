package melnevex.lib.ui.interactive;

import melnevex.lib.data.newmodel.FileInfo;

/*
 * Listener notified when a file is selected
 */
public interface OnFileSelectedListener {
	void onFileSelected(FileInfo file);
}
