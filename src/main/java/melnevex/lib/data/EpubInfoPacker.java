/*
 * Links an issue to its folders on disk, its EpubInfo and a seeing flag that callers set. getDir
 * resolves the issue folder once and caches it. getBaseDir and getSourceDir build their subfolders
 * from getDir, so a subclass that overrides getDir moves them too.
 */
package melnevex.lib.data;

import java.io.File;

import melnevex.lib.CacheFileUtils;

import app.magazine2.IssueInfo;

public class EpubInfoPacker {
    protected IssueInfo _issueInfo;

    private boolean _isSeeing;

    protected File _dir;

    protected File _sourceDir;

    protected File _baseDir;

    private EpubInfo _eInfo;

    public EpubInfoPacker(IssueInfo issueInfo) {
        this._issueInfo = issueInfo;
    }

    /**
     * Creates the base subfolder on the first call and caches the File. mkdir makes only this last
     * level, so the issue folder must already exist, and the File is returned even if mkdir fails.
     */
    public File getBaseDir() {
        if (this._baseDir == null) {
            this._baseDir = new File(this.getDir(), "base");
            if (!_baseDir.exists()) {
                this._baseDir.mkdir();
            }
        }
        return _baseDir;
    }

    public File getDir() {
        if (_dir == null) {
            _dir = CacheFileUtils.getEpubDir(this._issueInfo);
        }
        return _dir;
    }

    public File getSourceDir() {
        if (this._sourceDir == null) {
            this._sourceDir = new File(this.getDir(), "source");
            if (!_sourceDir.exists()) {
                this._sourceDir.mkdir();
            }
        }
        return _sourceDir;
    }

    public EpubInfo getEpubInfo() {
        return this._eInfo;
    }

    public IssueInfo getMagazineIssueInfo() {
        return this._issueInfo;
    }

    public boolean isSeeing() {
        return _isSeeing;
    }

    public void setEpubInfo(EpubInfo epubInfo) {
        this._eInfo = epubInfo;
    }

    public void setSeeing(boolean isSeeing) {
        this._isSeeing = isSeeing;
    }
}
