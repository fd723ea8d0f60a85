/*
 * Stores and reads a per-user download queue as DownloadQueueCacheInfo rows, using an ORMLite DAO
 * from a DatabaseHelper built for the user key. Both the constructor and init replace the static
 * helper and user key, so every instance reads whichever user's database was opened last.
 * saveDownloadQueue writes one row per item that has an issue code, getDownloadQueue reads back
 * the rows not marked None in timestamp order, and clearAll deletes every row. SQL errors are
 * printed and otherwise ignored, which can leave an empty list or a partial write.
 */
package library.download;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.model2.ContentItem;
import app.magazine2.IssueInfo;
import melnevex.lib.ScreenUtils;
import melnevex.lib.ookbeeme.service.libraryapi.model.DownloadQueueCacheInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.DownloadQueueStatus;

public class DownloadQueueCache {

    private Context context;
    private static DatabaseHelper helper;
    private static String userKey;
    private static DownloadQueueCache instance;

    public DownloadQueueCache(Context context, String userKey) {
        this.context = context;
        this.userKey = userKey;
        helper = new DatabaseHelper(context, userKey);
    }


    public void clearAll() {
        Dao<DownloadQueueCacheInfo, String> dao = getHelper().getDownloadQueueDao();
        try {
            // Loads all rows, then deletes that collection, which leaves the table empty.
            dao.delete(dao.queryForAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<DownloadQueueCacheInfo> getDownloadQueue() {
        Dao<DownloadQueueCacheInfo, String> dao = getHelper().getDownloadQueueDao();
        List<DownloadQueueCacheInfo> cacheInfo = new ArrayList<DownloadQueueCacheInfo>();

        try {
            // Ascending timestamp order gives back the order in which the list was saved, and rows
            // with status None are left out.
            cacheInfo.addAll(dao.queryBuilder()
                    .orderBy("downloadQueueTimeStamp", true)
                    .where()
                    .not().eq("downloadQueueStatusIntValue", DownloadQueueStatus.None.getValue())
                    .query());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return cacheInfo;
    }

    public void saveDownloadQueue(List<ContentItem> items, DownloadQueueStatus status) {
        // Empty input returns before the DAO is touched, and the copy gives the loop a fixed
        // snapshot of the caller's list.
        if (items.size() == 0) return;
        List<ContentItem> listItems = new ArrayList<>(items);

        Dao<DownloadQueueCacheInfo, String> dao = getHelper().getDownloadQueueDao();
        for (int j = 0; j < listItems.size(); j++) {
            ContentItem contentItem = listItems.get(j);
            IssueInfo issueInfo = contentItem.getSource().getPager();
            // Items with no issue or no issue code are skipped, but they still use up their index
            // j.
            if (issueInfo != null && issueInfo.getIssueCode() != null) {
                DownloadQueueCacheInfo cacheInfo = new DownloadQueueCacheInfo();
                cacheInfo.setContentType(contentItem.getContentType());
                cacheInfo.setDownloadQueueProgress(issueInfo.getCurrentContentPercent());
                cacheInfo.setDownloadQueueStatus(status);
                // The value passed grows with list position: index 0 gives 0 and index 3 gives
                // 3000.
                cacheInfo.setDownloadQueueTimeStamp(ScreenUtils.formatTimestamp(j * 1000));
                cacheInfo.setFormat(contentItem.getFormat());
                cacheInfo.setIssueCode(issueInfo.getIssueCode());
                try {
                    dao.createOrUpdate(cacheInfo);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public static DownloadQueueCache init(Context context, String userKey) {
        instance = new DownloadQueueCache(context, userKey);
        return instance;
    }

    public DatabaseHelper getHelper() {
        return helper;
    }
}
