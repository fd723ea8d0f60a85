/*
 * Loads cached EPUB metadata for an issue and hands it to an EpubDownloader. newLoader returns the
 * EpubInfo parsed from epInfo.ob in the user's EPUB book directory only when both that file and
 * base/book.ob under the issue's EPUB content directory exist. Otherwise it returns null. convert
 * wraps whatever value it receives in an EpubDownloader for the same issue.
 */
package melnevex.libv3.buffet.reader;

import java.io.File;

import storage.ContentFileLocator;
import app.model2.BookFormat;
import app.magazine2.IssueInfo;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.EpubInfo;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.service.ListenableLoader;
import melnevex.lib.service.ValueHolder;
import melnevex.lib.v3.utils.FileUtils2;

public class EpubInfoLoader extends melnevex.lib.service.EpubInfoLoader {

    private IssueInfo issue;

    public EpubInfoLoader(IssueInfo record) {

        super(record);
        this.issue = record;
    }


    @Override
    protected ValueHolder<EpubInfo> newLoader() {
        File dir = FileUtils2.getOrCreateBookDir(
                BookFormat.Epub,
                issue.getIssueCode(),
                UserSession2.getInstance().getMeKey());
        File epInfoFile = new File(dir, "epInfo.ob");

        if (epInfoFile.exists()) {
            // Metadata alone is not enough: if the book file is absent, null is returned just as
            // if nothing were cached.
            File bookDir = new File(ContentFileLocator.getEpubDir(issue.getIssueCode(), false), "base/book.ob");
            if (!bookDir.exists()) {
                return null;
            }
            byte[] bytes = CacheFileUtils.readFileBytes(epInfoFile, false);
            // Decoded with the platform default charset, unlike the page lists, which are read as
            // UTF-8.
            String json = new String(bytes);
            EpubInfo info = new EpubInfo(json);
            return new ValueHolder<>(info);
        }

        return null;
    }

    @Override
    public ListenableLoader<EpubInfo> convert(ValueHolder<EpubInfo> value) {
        return new EpubDownloader(value, issue);
    }
}
