/*
 * Tracks one downloaded EPUB issue. It holds the file path, the pp and ps strings, flags for
 * extracted and complete, and flags for EPUB 3, media overlays and pre-paginated layout.
 * parseToJson saves it as JSON, and the String constructor rebuilds it from that text. Apart from
 * setIsEpub3, the setters only ever set flags to true.
 */
package melnevex.lib.data;

import org.json.JSONException;
import org.json.JSONObject;

public class EpubInfo {
    // Json Keys
    private static final String COMPLETE = "complete";
    /**
     * Changing any of these key strings makes records saved earlier read that field as missing.
     */
    private static final String FILEZIP = "fileZip";
    private static final String PS = "ps";
    private static final String PP = "pp";
    private static final String EXTRACT = "extracted";
    private static final String ISEPUB3 = "isepub3";
    private static final String MEDIA_OVERLAY = "media_overlay";
    private static final String PAGEGINATE = "pre-paginated";


    private String _fileZip;
    private String _pp;
    private String _ps;
    private boolean _extracted;
    private boolean _complete;

    private boolean isEpub3;
    private boolean mMediaOverlay;
    private boolean isPaginate;

    /**
     * Every flag starts false until the setters mark progress and format.
     */
    public EpubInfo(String fileZip, String pp, String ps) {
        _fileZip = fileZip;
        _pp = pp;
        _ps = ps;
    }

    /**
     * A JSONException is dropped silently, and the object built so far is returned.
     */
    public JSONObject parseToJson() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put(FILEZIP, _fileZip);
            jobj.put(PP, _pp);
            jobj.put(PS, _ps);
            jobj.put(EXTRACT, _extracted);
            jobj.put(COMPLETE, _complete);
            jobj.put(ISEPUB3, isEpub3);
            jobj.put(MEDIA_OVERLAY, mMediaOverlay);
            jobj.put(PAGEGINATE, isPaginate);
        } catch (JSONException e) {
        }
        return jobj;
    }

    /**
     * The first five keys are required. A missing one, or text that is not JSON, stops reading
     * there and leaves that field and later ones null or false, including the three format flags.
     * Those three use opt reads, so an absent key on its own just reads as false.
     */
    public EpubInfo(String json) {
        try {
            JSONObject jobj = new JSONObject(json);
            _fileZip = jobj.getString(FILEZIP);
            _pp = jobj.getString(PP);
            _ps = jobj.getString(PS);
            _extracted = jobj.getBoolean(EXTRACT);
            _complete = jobj.getBoolean(COMPLETE);
            isEpub3 = jobj.optBoolean(ISEPUB3);
            mMediaOverlay = jobj.optBoolean(MEDIA_OVERLAY, false);
            isPaginate = jobj.optBoolean(PAGEGINATE, false);
        } catch (JSONException e) {
        }
    }

    public void complete() {
        this._complete = true;
    }

    public void extracted() {
        this._extracted = true;
    }

    public String getFilePath() {
        return _fileZip;
    }

    public String getPP() {
        return _pp;
    }

    public String getPS() {
        return _ps;
    }

    public boolean isComplete() {
        return _complete;
    }

    public boolean isEpub3() {
        return isEpub3;
    }

    public boolean isExtracted() {
        return _extracted;
    }

    public boolean isMediaOverLay() {
        return mMediaOverlay;
    }

    public boolean isPaginate() {
        return isPaginate;
    }

    public void setIsEpub3(boolean isEpub3) {
        this.isEpub3 = isEpub3;
    }

    public void setMediaOverlay() {
        mMediaOverlay = true;
    }

    public void setPageginate() {
        isPaginate = true;
    }
}
