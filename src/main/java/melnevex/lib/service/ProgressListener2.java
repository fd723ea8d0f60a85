package melnevex.lib.service;

/**
 * percent is passed through as given. FileDownloadRequest passes its total count here.
 */
public interface ProgressListener2 {

	void onProgress(int percent);

}
