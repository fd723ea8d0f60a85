/*
 * Reconciles a locally stored list of magazine issues with the server's issue meta list and keeps
 * a JSON array of issue records in step. diffIssues splits local issues into those the server
 * still lists and those to delete, removes the latter from the database and returns the differ's
 * comparison; applyMetadata then copies revision and hash onto issues and rebuilds the issue list.
 * Cover downloads created afterwards append or replace records in issuesJson as they finish.
 * Further helpers write encrypted text, cache and page image files under primary storage.
 */
package melnevex.lib.service;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melnevex.lib.CacheFileUtils;
import melnevex.lib.v3.data.MagazineIssueInfo;
import melnevex.lib.data.MetaMagazineIssueInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.data.database.OrmDatabaseManager;
import melnevex.lib.property.StorageUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MagazineIssueSyncer extends ListenableLoader<List<MagazineIssueInfo>> {
    public ValueHolder<List<MagazineIssueInfo>> outputHolder;
    public AsyncRequest<List<MetaMagazineIssueInfo>> metaRequest;
    public MelnevexApiService apiClient;

    protected String ownerId;
    protected List<MagazineIssueInfo> issues;
    /**
     * Server meta keyed by book code, filled by diffIssues and read by applyMetadata.
     */
    protected Map<String, MetaMagazineIssueInfo> metaByCode;
    /**
     * Local issues the server still lists, keyed by issue code; applyMetadata adds or replaces
     * entries here.
     */
    protected Map<String, MagazineIssueInfo> issuesByCode;
    public MagazineIssueDiff differ;
    /**
     * Created empty by onStart; addIssues and updateIssues need it, so they must not run before
     * onStart.
     */
    protected JSONArray issuesJson;

    protected int storageType;

    public MagazineIssueSyncer(String ownerId, ValueHolder<List<MagazineIssueInfo>> issuesHolder,
            AsyncRequest<List<MetaMagazineIssueInfo>> metaRequest, MelnevexApiService apiClient) {
        super();
        this.outputHolder = issuesHolder;
        this.metaRequest = metaRequest;
        this.apiClient = apiClient;

        this.ownerId = ownerId;
    }

    /**
     * Builds, without starting, a download of the issue's cover URL. When it ends, the cover path
     * is set whether or not it succeeded, the bytes are saved only on success, and the issue is
     * then appended to issuesJson for Add or put in place of its record for Update; a JSON error
     * during the update is printed and ignored.
     */
    private UrlDownloader downloadCover(final MagazineIssueInfo issue, final ListChange.ChangeType changeType) {
        UrlDownloader downloader = new UrlDownloader(issue.getCoverUrl(), true);
        downloader.setListener(new ResultListener<byte[]>() {
            @Override
            public void onResult(ServiceResult<byte[]> result) {
                issue.setCoverPath(getCoverFile(issue).getPath());
                if (result.isSuccess()) {
                    saveCover(issue, result.getData());
                }
                List<MagazineIssueInfo> items = new ArrayList<MagazineIssueInfo>();
                items.add(issue);
                if (changeType == ListChange.ChangeType.Add) {
                    MagazineIssueSyncer.this.addIssues(items);
                } else if (changeType == ListChange.ChangeType.Update) {
                    try {
                        MagazineIssueSyncer.this.updateIssues(items);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onCancelled() {

            }
        });
        return downloader;
    };

    // Creates a directory for each entry of the given directory that is not one yet.
    private void ensureSubDirs(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!child.exists() || !child.isDirectory()) {
                    child.mkdir();
                }
            }
        }
    }

    /**
     * Copies five page fields into a new object; a put error is printed and the partly filled
     * object is still returned.
     */
    public JSONObject pageToJson(PageInfo pageInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("PresentationPageIndex", pageInfo.getPresentationPageIndex());
            json.put("SourcePageIndex", pageInfo.getSourcePageIndex());
            json.put("FilePath", pageInfo.getFilePath());
            json.put("Width", pageInfo.getWidth());
            json.put("Height", pageInfo.getHeight());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * For each issue, replaces the first record whose Code equals its issue code with its fresh
     * JSON; an issue with no matching record is left out rather than appended. Each issue scans
     * the whole array, so n issues against m records cost up to n times m look-ups.
     */
    public void updateIssues(List<MagazineIssueInfo> reissues) throws JSONException {
        int len = reissues.size();
        for (int i = 0; i < len; i++) {
            MagazineIssueInfo item = reissues.get(i);
            int jlen = issuesJson.length();
            for (int j = 0; j < jlen; j++) {
                JSONObject ojson = issuesJson.getJSONObject(j);
                if (item.getIssueCode().equals(ojson.getString("Code"))) {
                    issuesJson.put(j, item.parseToJson());
                    break;
                }
            }

        }
    }

    public void addIssues(List<MagazineIssueInfo> issues) {
        int len = issues.size();
        for (int i = 0; i < len; i++) {
            this.issuesJson.put(issues.get(i).parseToJson());
        }
    }

    /**
     * Example: with server codes A and B and local issues A and C, C goes to deletedIssues and is
     * removed from the database, while A is kept in issuesByCode. A later meta entry with the same
     * code overwrites an earlier one. The returned strings come from MagazineIssueDiff.compare.
     */
    protected List<String> diffIssues(List<MetaMagazineIssueInfo> metaIssues, List<MagazineIssueInfo> nativeIssueInfos) {
        List<MagazineIssueInfo> deletedIssues = new ArrayList<MagazineIssueInfo>();
        metaByCode = new HashMap<String, MetaMagazineIssueInfo>();
        issuesByCode = new HashMap<String, MagazineIssueInfo>();

        for (MetaMagazineIssueInfo j : metaIssues) {
            metaByCode.put(j.getBookCode(), j);
        }
        for (MagazineIssueInfo issue : nativeIssueInfos) {
            if (metaByCode.get(issue.getIssueCode()) == null) {
                // delete
                deletedIssues.add(issue);
            } else {
                this.issuesByCode.put(issue.getIssueCode(), issue);
            }
        }

        // delete
        OrmDatabaseManager ormManager = new OrmDatabaseManager(this.context, this.ownerId);
        ormManager.deleteFromServer(deletedIssues, 0);

        this.differ = new MagazineIssueDiff(this.issuesByCode, this.metaByCode, this.storageType);
        // The removed issues are kept on the differ, so the syncers can announce them.
        differ.setIssues(deletedIssues);
        return differ.compare();
    }

    /**
     * Issues whose cover file already exists get its path and a null cover URL; for the others a
     * download is created, always in Update mode, and returned for the caller to start.
     */
    protected List<UrlDownloader> collectCoverDownloads(List<MagazineIssueInfo> data) {
        List<UrlDownloader> result = new ArrayList<UrlDownloader>();

        for (MagazineIssueInfo issue : data) {
            File coverFile = this.getCoverFile(issue);

            if (!coverFile.exists()) {
                result.add(this.downloadCover(issue, ListChange.ChangeType.Update));

            } else {
                issue.setCoverPath(coverFile.getPath());
                issue.setCoverUrl(null);
            }
        }

        return result;
    }

    /**
     * Each issue's code must be in metaByCode, as filled by diffIssues, or this throws
     * NullPointerException. The issue list is rebuilt from all of issuesByCode, so it holds the
     * kept local issues plus these, one entry per code, in the map's unspecified order.
     */
    protected void applyMetadata(List<MagazineIssueInfo> data) {
        for (MagazineIssueInfo issue : data) {
            issue.setRevision(this.metaByCode.get(issue.getIssueCode()).getRevision());
            issue.setHash(this.metaByCode.get(issue.getIssueCode()).getHashCode());
            issuesByCode.put(issue.getIssueCode(), issue);
        }

        this.issues = new ArrayList<MagazineIssueInfo>(issuesByCode.values());
    }

    /**
     * Writes the data encrypted to fileName.txt in the current user's folder under the primary
     * directory, creating that folder when needed. Returns true only when the write and close
     * succeed; every failure is printed and gives false.
     */
    public boolean saveTextFile(byte[] data, String fileName) {
        File dir = new File(StorageUtil.getPrimaryDir(),ApiManager.getInstance().getCurrentRequest().getUserCode());
        if (!dir.isDirectory() || !dir.exists()) {
            dir.mkdir();
        }
        File imgFile = new File(dir, fileName + ".txt");
        try {
            FileOutputStream fos = new FileOutputStream(imgFile);
            try {
                fos.write(CacheFileUtils.encryptBytes(data, true));
                fos.close();
                return true;
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Works like saveTextFile but under the user's cache folder and inside containerDir, which is
     * not created here, so it must already exist or opening the file fails and false is returned.
     */
    public boolean saveCacheText(String containerDir, byte[] data, String fileName) {
        File dir = new File(StorageUtil.getPrimaryDir(), ApiManager.getInstance().getCurrentRequest().getUserCode() + "/" +
                "cache");
        if (!dir.isDirectory() || !dir.exists()) {
            dir.mkdir();
        }
        File imgFile = new File(dir, containerDir + "/" + fileName + ".txt");
        try {
            FileOutputStream fos = new FileOutputStream(imgFile);
            try {
                fos.write(CacheFileUtils.encryptBytes(data, true));
                fos.close();
                return true;
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes encrypted page bytes into containerDir under the primary root; the name joins the
     * source page index with the JPEG enum name, so page 3 becomes page3.JPEG. Unlike the text
     * helpers, this passes false to encryptBytes.
     */
    public boolean savePageImage(String containerDir, PageInfo pageInfo, byte[] data) {
        File dir = new File( StorageUtil.getPrimaryRoot(),  containerDir );
        if (!dir.isDirectory() || !dir.exists()) {
            dir.mkdir();
        }
        File imgFile = new File(dir, "page" + pageInfo.getSourcePageIndex() + "." + Bitmap.CompressFormat.JPEG);
        try {
            FileOutputStream fos = new FileOutputStream(imgFile);
            try {
                fos.write(CacheFileUtils.encryptBytes(data, false));
                fos.close();
                return true;
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    protected void onStart() {
        // Reset before the base start so each run begins with an empty record array.
        this.issuesJson = new JSONArray();

        super.onStart();
        metaRequest.start(context);
    }

    public boolean saveCover(MagazineIssueInfo issue, byte[] bytes) {
        return CacheFileUtils.saveIssueCover(issue, bytes, this.storageType);
    }

    @Override
    protected void onCancelRequest() {

    }

    @Override
    protected void onFinished() {
        super.onFinished();
    }

    public File getCoverFile(MagazineIssueInfo issue) {
        return CacheFileUtils.getCoverFile(issue, this.storageType);
    }

    /**
     * Uses the list built by applyMetadata, so that must run first.
     */
    protected List<UrlDownloader> getCoverTasks() {
        return collectCoverDownloads(this.issues);
    }
}
