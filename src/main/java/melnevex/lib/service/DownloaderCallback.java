package melnevex.lib.service;

/**
 * Told when a UrlDownloader's download moves on.
 */
public interface DownloaderCallback {

	void onUpdate(UrlDownloader downloader);
}
