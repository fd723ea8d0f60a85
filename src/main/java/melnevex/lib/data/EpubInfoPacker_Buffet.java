package melnevex.lib.data;

import storage.ContentFileLocator;

import java.io.File;

import app.magazine2.IssueInfo;

/**
 * Places the issue directory in the issue's EPUB folder under books_buffet, where the storage scan and delete look.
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
