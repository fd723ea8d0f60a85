/*
 * Describes one page of a presentation: its index in the presentation and in the source, its size,
 * file path, revision and name, plus in-memory bitmaps for the rendered page and a sample
 * thumbnail. The two JSON constructors read different key spellings. One reads the capitalized
 * constants; the other reads only the lower-camel index keys that parsePageInfoToJson writes. Gson
 * can map the annotated fields by their serialized names.
 */
package melnevex.lib.data;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class PageInfo {
    private static final String KEY_REVISION = "Revision";

    private static final String KEY_FILEPATH = "FilePath";

    private static final String KEY_FILENAME = "FileName";

    private static final String KEY_WIDTH = "Width";

    private static final String KEY_PAGENAME = "PageName";

    private static final String KEY_HEIGHT = "Height";

    private static final String KEY_PRESENTSTATIONINDEX = "PresentationPageIndex";
    private static final String KEY_SOURCEPAGEINDEX = "SourcePageIndex";
    @SerializedName("presentationPageIndex")
    private int presentationPageIndex;
    @SerializedName("sourcePageIndex")
    private int sourcePageIndex;
    public int _res;
    private int _width;
    private int _height;
    private int _revision;
    private String _thumbnailFile;
    /**
     * The bitmaps are set only through setters and are never written to JSON.
     */
    private Bitmap _bm, _sampleThumbnail = null;
    private String _pathFile;
    @SerializedName("pageName")
    private String mPageName;

    public PageInfo() {
    }

    public JSONObject parsePageInfoToJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            // The index keys use the lower-camel spelling, not the capitalized constants, so this
            // output pairs with the two-argument constructor, which does not read back FilePath or
            // Revision.
            jsonObject.put("presentationPageIndex", presentationPageIndex);
            jsonObject.put("sourcePageIndex", sourcePageIndex);
            jsonObject.put(KEY_FILEPATH, _pathFile);
            jsonObject.put(KEY_REVISION, _revision);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public PageInfo(JSONObject jsonObject, boolean isV2) {
        // optInt gives 0 for a missing or non-numeric index, so this never throws; every other
        // field keeps its default.
        presentationPageIndex = jsonObject.optInt("presentationPageIndex");
        sourcePageIndex = jsonObject.optInt("sourcePageIndex");
    }

    public PageInfo(JSONObject jsonObject) {

        // A null object leaves the page entirely at its defaults.
        if (jsonObject == null) {
            return;
        }

        try {
            // Both indexes are required. A missing one throws, the catch prints it, and every
            // later field keeps its default, so mPageName stays null.
            presentationPageIndex = jsonObject.getInt(KEY_PRESENTSTATIONINDEX);

            sourcePageIndex = jsonObject.getInt(KEY_SOURCEPAGEINDEX);

            if (jsonObject.has(KEY_FILENAME)) {
            }

            // Width, Height, FilePath and Revision are each optional, but a present key of the
            // wrong type throws and stops the remaining reads.
            if (jsonObject.has(KEY_WIDTH)) {
                _width = jsonObject.getInt(KEY_WIDTH);
            }

            if (jsonObject.has(KEY_HEIGHT)) {
                _height = jsonObject.getInt(KEY_HEIGHT);
            }

            if (jsonObject.has(KEY_FILEPATH)) {
                _pathFile = jsonObject.getString(KEY_FILEPATH);
            }

            if (jsonObject.has(KEY_REVISION)) {
                _revision = jsonObject.getInt(KEY_REVISION);
            }

            // optString gives an empty string rather than null when PageName is absent.
            mPageName = jsonObject.optString(KEY_PAGENAME);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public Bitmap getBitmap() {
        return _bm;
    }

    public String getFilePath() {
        return _pathFile;
    }

    public int getHeight() {
        return _height;
    }

    public String getPageName() {
        return mPageName;
    }

    public int getPresentationPageIndex() {
        return presentationPageIndex;
    }

    public int getRevision() {
        return _revision;
    }

    public Bitmap getSample() {
        return _sampleThumbnail;
    }

    public int getSourcePageIndex() {
        return sourcePageIndex;
    }

    public String getThumbnailFile() {
        return _thumbnailFile;
    }

    public int getWidth() {
        return _width;
    }

    public void setBitmap(final Bitmap bm) {
        _bm = bm;
    }

    public void setFilePath(String s) {
        _pathFile = s;
    }

    public void setSample(Bitmap sample) {
        _sampleThumbnail = sample;
    }

    public void setSourcePageIndex(int sourcePageIndex) {
        this.sourcePageIndex = sourcePageIndex;
    }

    public void setThumbnailFile(String thumbnailFile) {
        _thumbnailFile = thumbnailFile;
    }

}
