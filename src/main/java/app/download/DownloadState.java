/*
 * Holds the state of one download: the zip path, two further paths, and whether it is complete and
 * extracted. toJson and the String constructor use the same keys, so a saved object can be read
 * back. The mark methods only ever set the flags to true.
 */
package app.download;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadState {

    private final static String FILE_ZIP_KEY = "fileZip";
    private final static String PP_KEY = "pp";
    private final static String PS_KEY = "ps";
    private final static String COMPLETE_KEY = "complete";
    private final static String EXTRACTED_KEY = "extracted";

    private String zipFile;
    private String ppPath;
    private String psPath;

    private boolean complete;
    private boolean extracted;


    /**
     * Both flags start false here.
     */
    public DownloadState(String zipFile, String ppPath, String psPath) {
        this.zipFile = zipFile;
        this.ppPath = ppPath;
        this.psPath = psPath;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // A JSONException is swallowed, so the returned object may lack the keys not yet put.
        try {
            json.put(FILE_ZIP_KEY, zipFile);
            json.put(PP_KEY, ppPath);
            json.put(PS_KEY, psPath);

            json.put(EXTRACTED_KEY, extracted);
            json.put(COMPLETE_KEY, complete);
        } catch (JSONException ex) {

        }

        return json;
    }

    /**
     * Reads the fields in order. If a key is missing or the text is not JSON, the exception is
     * swallowed, and every field not yet read keeps its default of null or false.
     */
    public DownloadState(String rawJson) {
        try {
            JSONObject json = new JSONObject(rawJson);
            zipFile = json.getString(FILE_ZIP_KEY);
            ppPath = json.getString(PP_KEY);
            psPath = json.getString(PS_KEY);
            extracted = json.getBoolean(EXTRACTED_KEY);
            complete = json.getBoolean(COMPLETE_KEY);
        } catch (JSONException e) {

        }
    }

    public void markComplete() {
        this.complete = true;
    }

    public void markExtracted() {
        this.extracted = true;
    }

    public String getFileZip() {
        return zipFile;
    }

    public String getPpPath() {
        return ppPath;
    }

    public String getPsPath() {
        return psPath;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isExtracted() {
        return extracted;
    }
}
