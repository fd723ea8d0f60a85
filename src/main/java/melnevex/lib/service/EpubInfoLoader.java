/*
 * Loads the cached EpubInfo for one issue from disk. newLoader returns it only when both epInfo.ob
 * in the user's book folder and base/book.ob in the issue's epub cache exist, and returns null
 * otherwise. convert wraps a cached value in an EpubLoader that uses the current API. isSameIssue
 * compares issue codes.
 */
package melnevex.lib.service;

import java.io.File;

import app.model2.BookFormat;
import app.magazine2.IssueInfo;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.EpubInfo;
import melnevex.lib.v3.utils.FileUtils2;

public class EpubInfoLoader extends AbstractDataLoader<EpubInfo> {

    private IssueInfo issue;

    public EpubInfoLoader(IssueInfo issue) {
        this.issue = issue;
    }

    @Override
    public ListenableLoader<EpubInfo> convert(ValueHolder<EpubInfo> localVal) {
        return new EpubLoader(localVal, issue, ApiManager.getInstance().getApi());
    }

    @Override
    protected ValueHolder<EpubInfo> newLoader() {
        File bookDir = FileUtils2.getOrCreateBookDir(BookFormat.Epub, issue.getIssueCode(), ApiManager.getInstance().getCurrentRequest().getUserCode());
        File cortexInfoFile = new File(bookDir,"epInfo.ob");
        if(cortexInfoFile.exists()){
            File bookFile = new File(CacheFileUtils.getEpubDir(issue),"base/book.ob");
            if(!bookFile.exists()){
                return null;
            }
            // The bytes are decoded with the platform default charset before EpubInfo parses them.
            byte[] dat = CacheFileUtils.readFileBytes(cortexInfoFile,false);
            String value = new String(dat);
            EpubInfo info = new EpubInfo(value);
            return new ValueHolder<EpubInfo>(info);
        }

        return null;
    }

    public boolean isSameIssue(IssueInfo issue) {
        return issue.getIssueCode().equals(this.issue.getIssueCode());
    }
}
