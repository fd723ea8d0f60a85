/*
 * Holds flags for whether PDF, EPUB and Ixvavel content is supported. The flags are filled by Gson
 * or from a JSONObject and written back out by parseToJson. Each flag defaults to false.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads JSON keys named supportsPdf and related via SerializedName, but parseToJson and the JSONObject
 * constructor use the supportPDF-style keys, so the two formats do not interchange.
 */
public class ContentFormats {
    private static final String SUPPORT_PDF = "supportPDF";
    private static final String SUPPORT_EPUB = "supportEpub";
    private static final String SUPPORT_IXVAVEL = "supportIxvavel";
    private int ID;
    @SerializedName("supportsPdf")
    private boolean supportPdf = false;
    @SerializedName("supportsEpub")
    private boolean supportEpub = false;
    @SerializedName("supportsIxvavel")
    private boolean supportIxvavel = false;

    public ContentFormats() {
    }

    /**
     * Writes all three flags under the supportPDF-style keys, so the output can be read back by
     * the JSONObject constructor.
     */
    public JSONObject parseToJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(SUPPORT_PDF, supportPdf);
            jsonObj.put(SUPPORT_EPUB, supportEpub);
            jsonObj.put(SUPPORT_IXVAVEL, supportIxvavel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * Reads the flags in the order PDF, EPUB, Ixvavel, and the first missing or non-boolean key
     * stops the reading. For example, a missing supportEpub leaves both supportEpub and
     * supportIxvavel false, even when supportIxvavel is present. A null argument throws a
     * NullPointerException, which the catch does not handle.
     */
    public ContentFormats(JSONObject jsonObject) {
        try {
            supportPdf = jsonObject.getBoolean(SUPPORT_PDF);
            supportEpub = jsonObject.getBoolean(SUPPORT_EPUB);
            supportIxvavel = jsonObject.getBoolean(SUPPORT_IXVAVEL);
        } catch (JSONException e) {
        }
    }

    public boolean isSupportEpub() {
        return supportEpub;
    }

    public boolean isSupportIxvavel() {
        return supportIxvavel;
    }

    public boolean isSupportPDF() {
        return supportPdf;
    }
}
