/*
 * Loads an issue's page list from a local encrypted cache and wraps it in a PageLoader. getLoader
 * reads pagelist.ob from the current user's PDF book directory for the issue, reads all its bytes,
 * decrypts them and parses the UTF-8 JSON with PageParser. A missing source, a missing file, a
 * failed read or a parse error each give an empty list rather than an exception. convert passes
 * the result and the issue to a PageLoader marked for reload.
 */
package melnevex.libv3.buffet.reader;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.model2.BookFormat;
import app.magazine2.IssueInfo;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.PageInfo;
import melnevex.lib.service.ApiManager;
import melnevex.lib.service.JsonConvertException;
import melnevex.lib.service.ListenableLoader;
import melnevex.lib.service.PageListLoader;
import melnevex.lib.service.PageParser;
import melnevex.lib.service.ValueHolder;
import melnevex.lib.v3.utils.FileUtils2;
import melnevex.lib.ookbeeme.service.UserSession2;

public class CachedPageListLoader extends PageListLoader {

    /**
     * The issue given at construction, passed to the PageLoader in convert.
     */
    private IssueInfo issue;

    public CachedPageListLoader(IssueInfo record, PListSource helper) {
        super(helper);
        this.issue = record;
    }

    @Override
    public ListenableLoader<List<PageInfo>> convert(ValueHolder<List<PageInfo>> value) {
        PageLoader loader = new PageLoader(value, issue, issueSource);
        loader.markNeedsReload();
        return loader;
    }

    @Override
    public ValueHolder<List<PageInfo>> getLoader() {

        // With no source there is no issue code for the path, so the result is an empty list.
        if (issueSource == null) {
            return new ValueHolder<>(new ArrayList<PageInfo>());
        }
        // The return value is discarded.
        issueSource.getMode();

        File dir = FileUtils2.getOrCreateBookDir(BookFormat.PDF
                , issueSource.getIssue()
                .getIssueCode()
                , UserSession2.getInstance().getMeKey());
        // File(dir, child) still places this child inside dir despite the leading slash.
        String localFn = "/pagelist.ob";

        final File cloudFile = new File(dir, localFn);
        List<PageInfo> pList = new ArrayList<>();
        if (cloudFile.exists()) {
            try {

                FileInputStream fis = new FileInputStream(cloudFile);
                byte[] rawContent = CacheFileUtils.readAllBytes(fis);
                // A null read returns early with the empty list.
                if (rawContent == null) {
                    System.out.println(" cannot read cache");
                    return new ValueHolder<>(pList);
                }
                fis.close();

                // Decryption comes before decoding because the cache holds encrypted bytes.
                rawContent = CacheFileUtils.decryptBytes(rawContent, true);

                String json = new String(rawContent, "UTF-8");
                PageParser parser = new PageParser();
                // Any exception from reading, decrypting or parsing is caught below, and pList
                // stays the empty list.
                pList = parser.listConverter().parse(json);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JsonConvertException e) {
                Log.e("JsonConvertException", "convert json error");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            pList = new ArrayList<>();

        }

        return new ValueHolder<>(pList);
    }

}
