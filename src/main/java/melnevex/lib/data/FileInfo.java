/*
 * Describes one downloadable file: its id, a primary and a second URL, local path, size, pixel
 * width and height, request id, issue code, and the pp and ps strings. It can be filled from a
 * ContentItem or a FileInfo2, or started empty or with only an id and completed through setters.
 * Jackson binds the id and primary URL fields to the JSON names contentId and contentUrl, and
 * getFileId and getPrimaryUrl read those same fields.
 */
package melnevex.lib.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import melnevex.lib.ookbeeme.service.userapi.ContentItem;
import melnevex.lib.ookbeeme.service.userapi.newmodel.FileInfo2;

public class FileInfo {
    @JsonProperty("contentId")
    private String contentId;

    @JsonProperty("contentUrl")
    private String contentUrl;

    private String _filePath;
    private int _fileSize;
    private String _magazineIssueCode;
    private String _secondUrl;
    private String _requestId;
    private String _pp;
    private String _ps;
    private int _width;
    private int _height;

    public FileInfo() {

    }

    /**
     * pp and ps have no separate setters, so this is the only way to change them after
     * construction.
     */
    public void setPPPS(String pp, String ps) {
        _pp = pp;
        _ps = ps;
    }

    /**
     * Only the id is set; every other field stays null or 0.
     */
    public FileInfo(String contentId) {
        this.contentId = contentId;
    }

    /**
     * The id comes from the item's format value and the request id is fixed at "0". pp and ps come
     * from the preview URL and the preview size. The second URL, path, width and height stay null
     * or 0.
     */
    public FileInfo(ContentItem contentItem) {
        this.contentId = contentItem.getFormat();
        this.contentUrl = contentItem.getFileUrl();
        this._fileSize = contentItem.getSize();
        this._magazineIssueCode = contentItem.getMagazineIssueCode();
        this._requestId = "0";
        this._pp = contentItem.getPreviewUrl();
        this._ps = contentItem.getPreviewSize();
    }

    /**
     * The file of an issue as the user API describes it, for downloading it.
     */
    public FileInfo(FileInfo2 info) {
        // Unlike the ContentItem form, this copies every field, including the second URL, path,
        // size and dimensions.
        this.contentId = info.getFileId();
        this.contentUrl = info.getPrimaryUrl();
        this._secondUrl = info.getSecondUrl();
        this._filePath = info.getFilePath();
        this._fileSize = info.getFileSize();
        this._width = info.getWidth();
        this._height = info.getHeight();
        this._requestId = info.getRequestId();
        this._magazineIssueCode = info.getMagazineIssueCode();
        this._pp = info.getPrimaryParam();
        this._ps = info.getSecondParam();
    }

    public String getFileId() {
        return this.contentId;
    }

    public String getFilePath() {
        return _filePath;
    }

    public int getFileSize() {
        return this._fileSize;
    }

    public int getHeight() {
        return _height;
    }

    public String getMagazineIssueCode() {
        return _magazineIssueCode;
    }

    public String getPP() {
        return this._pp;
    }

    public String getPS() {
        return this._ps;
    }

    public String getPrimaryUrl() {
        return this.contentUrl;
    }

    public String getRequestId() {
        return _requestId;
    }

    public String getSecondUrl() {
        return _secondUrl;
    }

    public int getWidth() {
        return _width;
    }

    public void setFilePath(String filePath) {
        this._filePath = filePath;
    }

    public void setFileSize(int fileSize) {
        this._fileSize = fileSize;

    }

    public void setHeight(int height) {
        this._height = height;
    }

    public void setMagazineIssueCode(String magazineIssueCode) {
        this._magazineIssueCode = magazineIssueCode;
    }

    public void setPrimaryUrl(String primaryUrl) {
        this.contentUrl = primaryUrl;
    }

    public void setRequestId(String requestId) {
        this._requestId = requestId;
    }

    public void setSecondUrl(String secondUrl) {
        this._secondUrl = secondUrl;
    }

    public void setWidth(int width) {
        this._width = width;
    }
}
