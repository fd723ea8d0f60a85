/*
 * Holds a file's URL, name and size, each set through its own setter without checks; each reads
 * null or 0 until its setter runs.
 */
package melnevex.lib.data;

public class InteractiveFileInfo {
    private String _fileURL;
    private String _fileName;
    private int _fileSize;

    public String getFileName() {
        return _fileName;
    }

    public int getFileSize() {
        return _fileSize;
    }

    public String getFileURL() {
        return _fileURL;
    }

    public void setFileName(String fileName) {
        this._fileName = fileName;
    }

    public void setFileSize(int fileSize) {
        this._fileSize = fileSize;
    }

    public void setFileURL(String fileURL) {
        this._fileURL = fileURL;
    }


}
