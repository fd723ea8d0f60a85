package melnevex.lib.v3.data.adapter.usagestorage;

import java.util.List;

/**
 * Follows the scan of the downloaded books: the screen gets ready, then their total size in bytes
 * and the items found arrive.
 */
public interface ReadDownloadedBookListener {
    void onPrepareUI();

    void onFinishReadData(long totalSize);

    void onFinishReadDownloadUsageItem(List<UsageItemTarget> usageItems);
}
