/*
 * Caches a user's LibraryIssueInfo rows in an ORMLite table, through one static instance that
 * getInstance rebuilds whenever the signed-in user's id differs from the stored key. saveIssues
 * and saveIssue merge server data into the table: they create rows, or update them after
 * resolveActiveFormat carries the format choice over from the stored row. updateDownloadStatus,
 * getDownloadQueue and clearDownloadQueue use the download-queue columns of those same rows, where
 * status None means not queued. SQL errors are only printed, which leaves empty lists, null or
 * skipped writes.
 */
package library.download;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import config.AppConfig;
import app.model2.BookFormat;
import app.model2.ContentItem;
import app.magazine2.IssueInfo;
import logging.Logger;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ScreenUtils;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.libraryapi.model.DownloadQueueStatus;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryIssueInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

public class LibraryIssueCache {

    private DatabaseHelper helper;
    /**
     * Static so that getInstance can compare it with the signed-in user's id across calls. The
     * constructor reads it when it opens the database.
     */
    private static String userKey = "";
    private static LibraryIssueCache instance;


    /**
     * Opens the DatabaseHelper for whatever userKey holds at that moment, so the key must be set
     * before construction.
     */
    public LibraryIssueCache(Context context) {
        helper = new DatabaseHelper(context, userKey);
    }

    public static LibraryIssueCache getInstance(Context context) {
        String curUserKey = "" + UserSession2.getInstance().getSession().getSession().getToken().getUserId();
        boolean changeUserDB = !userKey.equals(curUserKey);
        // A new instance with its own helper replaces the old one when none exists yet or the user
        // has changed, for example stored key "42" and current key "57". Otherwise the same
        // instance is returned.
        if (instance == null || changeUserDB) {
            // A null context falls back to the application context held by AppConfig.
            Context appContext = (context != null) ? context : AppConfig.getInstance().getContext();
            // The key is stored before construction because the constructor passes it to
            // DatabaseHelper.
            userKey = curUserKey;
            instance = new LibraryIssueCache(appContext);
        }
        return instance;
    }

    private DatabaseHelper getDatabaseHelper() {
        return helper;
    }


    /**
     * Sets the active format on the incoming issue only while it is still NONE. It uses the
     * incoming issue's flags, collected in the order PDF, Epub, Ixvavel, and falls back to the
     * stored row where those flags don't settle it.
     */
    private void resolveActiveFormat(LibraryIssueInfo oldIssue,LibraryIssueInfo originalIssue) {
        List<BookFormat> formatEnabled = new ArrayList<>();

        if (originalIssue != null) {
            if (originalIssue.isPDFFormat()) {
                formatEnabled.add(BookFormat.PDF);
            }
            if (originalIssue.isEpubFormat()) {
                formatEnabled.add(BookFormat.Epub);
            }
            if (originalIssue.isIxvavelFormat()) {
                formatEnabled.add(BookFormat.IXVAVEL);
            }
        }

        if (originalIssue.getActiveFormat() == BookFormat.NONE) {
            // With no format flags on the new data, the stored row's flags decide, in the order
            // PDF, Epub, Ixvavel, then audio content.
            if (formatEnabled.isEmpty()) {
                if (oldIssue.isPDFFormat()){
                    originalIssue.setActiveFormat(BookFormat.PDF);
                }else if (oldIssue.isEpubFormat()){
                    originalIssue.setActiveFormat(BookFormat.Epub);
                }else if (oldIssue.isIxvavelFormat()){
                    originalIssue.setActiveFormat(BookFormat.IXVAVEL);
                }
                else if (oldIssue.getContentType().equals(ContentType.AUDIO)){
                    originalIssue.setActiveFormat(BookFormat.Audio);
                }
                else {
                    originalIssue.setActiveFormat(BookFormat.NONE);
                }
            } else {
                // Exactly one flag picks that format, so only Epub set gives Epub. With two or
                // more flags the stored row's active format is kept.
                if (formatEnabled.size() == 1) {
                    originalIssue.setActiveFormat(formatEnabled.get(0));
                }else {
                    originalIssue.setActiveFormat(oldIssue.getActiveFormat());
                }
            }
        }
    }

    /**
     * There is no where clause, so every row is reset to progress 0, status None and one fixed
     * timestamp. The rows stay in the table, and getDownloadQueue then returns an empty list.
     */
    public void clearDownloadQueue() {
        Logger.log("LYu.DB.clear", "clearallDownloadQueue");
        Dao<LibraryIssueInfo, String> dao = getDatabaseHelper().getLibraryIssueDao();
        try {
            UpdateBuilder<LibraryIssueInfo, String> updateBuilder = dao.updateBuilder();
            updateBuilder.updateColumnValue("downloadQueueProgress", 0);
            updateBuilder.updateColumnValue("downloadQueueStatus", DownloadQueueStatus.None.getValue());
            updateBuilder.updateColumnValue("downloadQueueTimeStamp", "2010-03-01T00:00:00Z");
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each deleteIssue call catches its own SQL error, so one failed delete doesn't stop the rest.
     * The returned flags are ignored.
     */
    public void deleteIssues(List<LibraryIssueInfo> libraryIssues) {
        for (LibraryIssueInfo libraryIssue : libraryIssues) {
            deleteIssue(libraryIssue);
        }
    }

    /**
     * Returns true if a row was deleted.
     */
    public boolean deleteIssue(LibraryIssueInfo libraryIssue) {
        Logger.log("LYu.DB.delete", "delete" + libraryIssue.isPDFFormat());

        try {
            // Deletes by issue code as the primary key. A count of 0 means no stored row had that
            // id, and the method falls through to return false.
            if (helper.getLibraryIssueDao().deleteById(libraryIssue.getIssueCode()) > 0) {
                Logger.log("ice.db.delete", " true");
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        Logger.log("ice.db.delete", " false");
        return false;
    }

    /**
     * Does the same delete by issue code as deleteIssue, but takes a UserLibraryInfo.
     */
    public boolean deleteLibraryInfo(UserLibraryInfo libraryIssue) {
        Logger.log("LYu.DB.delete", "delete" + libraryIssue.isPDFFormat());
        try {
            if (helper.getLibraryIssueDao().deleteById(libraryIssue.getIssueCode()) > 0) {
                Logger.log("ice.db.delete", " true");
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        Logger.log("ice.db.delete", " false");
        return false;
    }

    /**
     * @return All Issues of this user
     */
    public List<LibraryIssueInfo> getAllIssues() {
        List<LibraryIssueInfo> issueInfos = new ArrayList<>();
        try {
            issueInfos = helper.getLibraryIssueDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return issueInfos;
    }

    /**
     * @return Download Queue of this user
     */
    public List<LibraryIssueInfo> getDownloadQueue() {
        Logger.log("LYu.DB.get.cache", "getCacheDownload");
        Dao<LibraryIssueInfo, String> dao = getDatabaseHelper().getLibraryIssueDao();
        List<LibraryIssueInfo> cacheInfo = new ArrayList<LibraryIssueInfo>();
        try {
            // Ascending timestamp order gives the queue order set by updateDownloadStatus. Rows
            // with status None are left out, which is how clearDownloadQueue empties the queue.
            cacheInfo.addAll(getDatabaseHelper().getLibraryIssueDao().queryBuilder()
                    .orderBy("downloadQueueTimeStamp", true)
                    .where()
                    .not().eq("downloadQueueStatus", DownloadQueueStatus.None.getValue())
                    .query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cacheInfo;
    }

    /**
     * Returns the issues whose targetCol equals value, or also extraValue unless it is -1.
     */
    public List<LibraryIssueInfo> queryIssuesByColumn(int value, int extraValue, String targetCol) {
        Logger.log("LYu.DB.get", "getALlLibrary" + value + "extra " + extraValue + " targetCol" + targetCol);

        List<LibraryIssueInfo> issueInfos = new ArrayList<>();
        try {
            // Value 2 with extraValue -1 returns rows whose column is 2. Value 2 with extraValue 3
            // returns rows whose column is 2 or 3.
            if (extraValue == (-1)) {
                issueInfos.addAll(helper.getLibraryIssueDao().queryBuilder()
                        .where()
                        .eq(targetCol, value).query());
            } else {
                issueInfos.addAll(helper.getLibraryIssueDao().queryBuilder()
                        .where()
                        .eq(targetCol, value)
                        .or()
                        .eq(targetCol, extraValue).query());
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return issueInfos;
    }

    public List<LibraryIssueInfo> getIssuesByCodes(Collection<? extends String> issueCodes) {
        List<LibraryIssueInfo> libraryIssueInfos = new ArrayList<>();
        try {
            Dao<LibraryIssueInfo, String> libraryIssueInfoDao = getDatabaseHelper().getLibraryIssueDao();
            // Runs one lookup per code and skips codes with no row, so the result follows the
            // input order and may be shorter. After an SQL error, the rows found before it are
            // still returned.
            for (String id : issueCodes) {
                LibraryIssueInfo info = libraryIssueInfoDao.queryForId(id);
                if (info != null) {
                    libraryIssueInfos.add(info);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return libraryIssueInfos;

    }

    /**
     * @return Issue for this issueId
     */
    public LibraryIssueInfo getIssue(String issueId) {
        LibraryIssueInfo issueInfo = null;
        try {
            // Stays null both when no row has this id and when the query fails.
            issueInfo = helper.getLibraryIssueDao().queryForId(issueId);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return issueInfo;
    }

    /**
     * call for DownloadProgress Download Queue operation
     */
    public void updateDownloadStatus(List<ContentItem> items, DownloadQueueStatus status) {
        Logger.log("LYu.DB.save", "saveCacheDownload");
        if (items.size() == 0) return;
        List<ContentItem> listItems = new ArrayList<>(items);

        Dao<LibraryIssueInfo, String> dao = getDatabaseHelper().getLibraryIssueDao();
        // Only existing rows change: an item whose issue code has no stored row updates nothing.
        for (int j = 0; j < listItems.size(); j++) {
            ContentItem item = listItems.get(j);
            IssueInfo issueInfo = item.getSource().getPager();
            // Skipped items still use up their index, so each timestamp value depends on list
            // position; j = 2 passes 2000.
            if (issueInfo != null && issueInfo.getIssueCode() != null) {
                try {
                    UpdateBuilder<LibraryIssueInfo, String> updateBuilder = dao.updateBuilder();
                    // only the row of this issue is updated
                    updateBuilder.where().eq("code", issueInfo.getIssueCode());
                    // set the actual value to be updated in the respective field
                    updateBuilder.updateColumnValue("downloadQueueProgress", issueInfo.getCurrentContentPercent());
                    updateBuilder.updateColumnValue("downloadQueueStatus", status.getValue());
                    // timestamps one second apart keep the queue order
                    updateBuilder.updateColumnValue("downloadQueueTimeStamp", ScreenUtils.formatTimestamp(j * 1000));
                    updateBuilder.update();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * call FORCE UPDATE LibraryIssueInfo to Cache For this User
     */
    synchronized public void saveIssue(LibraryIssueInfo libraryIssueServer) {
        Logger.log("LYu.DB.update", "update" + libraryIssueServer.isPDFFormat());

        try {
            // UPDATE
            String issueCodeServ = libraryIssueServer.getCode();

            Dao<LibraryIssueInfo, String> userDao = helper.getLibraryIssueDao();
            LibraryIssueInfo libraryIssueDB = userDao.queryForId(issueCodeServ);

            // setupFormat runs only for issues shown in the library, and it runs before the write
            // so that the stored row includes its result.
            if (libraryIssueServer.isShowInLibrary()) {
                libraryIssueServer.setupFormat();
            }

            boolean isCreate = (libraryIssueDB == null);

            // A new row is written as received. An existing row first has its active format merged
            // by resolveActiveFormat, and then the server object's fields are written over it.
            if (isCreate) {
                Logger.log("ice.DB.update", "isCreate issueCodeServ = " + libraryIssueServer.getCode());
                helper.getLibraryIssueDao().create(libraryIssueServer);
            } else {
                Logger.log("ice.DB.update", "update issueCodeServ = " + libraryIssueServer.getCode() + " issueCodeDb = " + libraryIssueDB.getCode());
                resolveActiveFormat(libraryIssueDB,libraryIssueServer);
                helper.getLibraryIssueDao().update(libraryIssueServer);

            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * call FORCE UPDATE LibraryIssueInfo to Cache For this User
     */
    public void saveIssues(List<LibraryIssueInfo> libraryIssues) {
        // A null list is a no-op.
        if (libraryIssues != null) {
            for (LibraryIssueInfo li :
                    libraryIssues) {
                Logger.log("database", "Epub " + li.isEpubFormat() + "\nPDF " + li.isPDFFormat() + "\nIxvavel " + li.isIxvavelFormat());

                // Audio items take their audio id as their code, so they are stored and looked up
                // under that id.
                if (li.getContentType().equals(ContentType.AUDIO)) {
                    li.setCode(String.valueOf(li.getAudioId()));
                }

                // Items still without a code are skipped, because saveIssue reads and writes by
                // that code.
                if (li.getCode() == null) {
                    continue;
                }

                saveIssue(li);
            }
        }
    }

    public String getUserKey() {
        return userKey;
    }

    /**
     * Writes the shared static key. The open helper keeps its database, and the next getInstance
     * compares the signed-in id with this new value.
     */
    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }
}
