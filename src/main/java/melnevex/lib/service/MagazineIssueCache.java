/*
 * Keeps magazine issues in memory, keyed by issue code, and saves them per user as an encrypted
 * JSON file, booksample.ob, in a folder named by the user code. loadIssues reads and merges that
 * file only while the current request is not yet marked loaded, then returns the live map. add,
 * remove and saveIssues all work on that same map, and saveIssues writes the whole map back as a
 * JSON array under "d". Read and write errors are logged and swallowed, so callers see an
 * unchanged map or an unsaved file rather than an exception.
 */
package melnevex.lib.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.v3.data.MagazineIssueInfo;
import melnevex.lib.property.StorageUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MagazineIssueCache {
    /**
     * Keyed by issue code, so the map holds at most one issue per code.
     */
    private Map<String, MagazineIssueInfo> issues = new HashMap<String, MagazineIssueInfo>();

    /**
     * A later item with the same code overwrites an earlier one, including an entry already in the
     * map.
     */
    private void putAll(List<MagazineIssueInfo> values) {
        for (MagazineIssueInfo item : values) {
            issues.put(item.getIssueCode(), item);
        }
    }

    /**
     * Writes into the current user's folder, creating it with mkdir (which makes only the last
     * level) if absent; returns false on any failure.
     */
    private boolean saveFile(byte[] data, String file_name) {
        File path = new File(StorageUtil.getPrimaryDir(),
                ApiManager.getInstance().getCurrentRequest().getUserCode());

        if (!(path.isDirectory() && path.exists())) {
            path.mkdir();
        }

        Logger.debug("obsampleuser",
                ApiManager.getInstance().getCurrentRequest().getUserCode());
        File file = new File(path, file_name);

        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Data is encrypted with the flag true, and loadIssues decrypts with the same flag, so
            // the two must change together.
            fos.write(CacheFileUtils.encryptBytes(data, true));
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Keeps the first issue stored for a code, so a later add with that code is ignored, unlike
     * the overwrite in putAll.
     */
    public void add(MagazineIssueInfo issue) {
        if (!issues.containsKey(issue.getIssueCode())) {
            issues.put(issue.getIssueCode(), issue);
        }
    }

    // / ------------ Book Sample ----------------
    public Map<String, MagazineIssueInfo> loadIssues() {

        // The loaded flag lives on the current request object, so the file is read at most once
        // per request and later calls just return the map.
        if (!ApiManager.getInstance().getCurrentRequest().isLoaded()) {
            File file = new File(StorageUtil.getPrimaryDir(),
                    ApiManager.getInstance().getCurrentRequest().getUserCode()
                            + "/booksample.ob");
            List<MagazineIssueInfo> tempList = new ArrayList<MagazineIssueInfo>();
            // A missing file is not an error: nothing is merged, but the request is still marked
            // loaded.
            if (file.exists()) {

                try {
                    FileInputStream fis = new FileInputStream(file);
                    byte[] data = CacheFileUtils.readAllBytes(fis);
                    fis.close();
                    data = CacheFileUtils.decryptBytes(data, true);
                    String content = new String(data, "UTF-8");
                    // Parsed issues are merged over entries already added, replacing any with the
                    // same code.
                    putAll(new MagazineIssueParser().listConverter()
                            .parse(content));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JsonConvertException e) {
                    Logger.error("JsonConvertException", "convert json error");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Marked loaded even after a read or parse error, so a bad file is not retried for
            // this request.
            ApiManager.getInstance().getCurrentRequest().markLoaded();
        }

        // Returns the internal map itself, so callers' changes affect what saveIssues writes.
        return issues;
    }

    

    public void saveIssues() {
        JSONObject json = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (MagazineIssueInfo item : issues.values()) {
            jsonArray.put(item.parseToJson());
        }
        try {
            json.put("d", jsonArray);
            // The array is wrapped under key "d" and encoded as UTF-8, the charset loadIssues uses
            // to read it back.
            saveFile(json.toString().getBytes("UTF-8"), "booksample.ob");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ConcurrentModificationException e) {
            // Thrown if the map changes while it is being iterated above; the save is then
            // skipped.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes by code, so the stored issue with that code goes even if it is a different object.
     */
    public void remove(MagazineIssueInfo issue) {
        issues.remove(issue.getIssueCode());
    }

}
