package melnevex.lib.ui.listener;

/**
 * Follows a read of the storage the app uses: the screen gets ready, then the size in bytes
 * arrives.
 */
public interface StorageReadListener {
	void onPrepareUI();
	void onFinishReadData(long size);
}
