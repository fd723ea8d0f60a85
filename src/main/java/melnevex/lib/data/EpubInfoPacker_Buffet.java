package melnevex.lib.data;

import storage.ContentFileLocator;

import java.io.File;

import app.magazine2.IssueInfo;

/**
 * Places the issue directory by issue code rather than the cache location.
 */
public class EpubInfoPacker_Buffet extends EpubInfoPacker {

    @Override
    public File getDir() {
        if (this._dir == null) {
            this._dir = ContentFileLocator.getEpubDir(_issueInfo.getIssueCode(), true);
        }
        return this._dir;
    }

    public EpubInfoPacker_Buffet(IssueInfo issueInfo) {
        super(issueInfo);

    }
}
