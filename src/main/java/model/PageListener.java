package model;

import melnevex.lib.data.PageInfo;

/**
 * Told how an issue's download goes: its progress in percent, each page made ready with the
 * number ready so far, and the end of the download.
 */
public interface PageListener {

    void onProgress(double progress);

    void onPageCached(PageInfo page, int cachedCount);

    void onDownloadComplete();
}
