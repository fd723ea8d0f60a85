/*
 * Holds the metadata of one app version. The name and platform flag are fixed at construction, and
 * the remaining fields are filled through setters. Cover and thumbnail URLs are always set
 * together by one method.
 */
package app.version;

public class AppVersionInfo {

    private String versionName;
    /**
     * Until their setters are called, the numeric fields read 0 and the string fields read null.
     */
    private int pageCount;
    private int fileSize;
    private String downloadUrl;

    private String publisher;
    private String coverUrl;
    private String thumbnailUrl;
    private String title;
    private String description;
    private String releaseDate;
    private int versionCode;
    /**
     * Only the constructor sets this, and there is no setter, so it reflects the name given at
     * construction.
     */
    private boolean android;

    /**
     * versionName must be non-null, since contains is called on it. Every "_android" occurrence is
     * removed and the flag is set, so "beta_android" becomes "beta" with isAndroid true, while
     * "beta" stays unchanged with isAndroid false.
     */
    public AppVersionInfo(String versionName) {
        this.versionName = versionName;
        if(versionName.contains("_android")) {
            this.versionName = this.versionName.replace("_android","");
            android = true;
        }
    }

    /**
     * Both URLs are replaced on each call, so passing null for one clears it.
     */
    public void setCoverAndThumbnail(String coverUrl, String thumbnailUrl) {
        this.coverUrl = coverUrl;
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isAndroid() {
        return android;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
