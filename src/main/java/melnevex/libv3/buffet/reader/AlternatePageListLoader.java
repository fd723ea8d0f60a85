/*
 * Supplies a locally cached page list to a SampleReader. getLoader reads the encrypted pagelist.ob
 * file from the current user's PDF book directory for the issue, decrypts it and parses the UTF-8
 * JSON into PageInfo items. A missing source, a missing file or any failure while reading or
 * parsing yields an empty list rather than an exception. convert wraps that value, with the issue,
 * in a SampleReader marked for reload.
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
import melnevex.lib.service.PageParser;
import melnevex.lib.service.ValueHolder;
import melnevex.lib.v3.utils.FileUtils2;
import melnevex.lib.ookbeeme.service.UserSession2;

public class AlternatePageListLoader extends CachedPageListLoader {


    /**
     * Kept here so that convert can pass the issue to the SampleReader it builds.
     */
    private IssueInfo issue;

    public AlternatePageListLoader(IssueInfo record, PListSource helper) {
        super(record, helper);
        this.issue = record;
    }

    @Override
    public ListenableLoader<List<PageInfo>> convert(ValueHolder<List<PageInfo>> value) {
        PageLoader loader = new SampleReader(value, issue, issueSource);
        // Every converted loader is marked this way, including one built from an empty list.
        loader.markNeedsReload();
        return loader;
    }

    @Override
    public ValueHolder<List<PageInfo>> getLoader() {

        // Without a source there is no issue code to build the directory from, so an empty list is
        // returned.
        if (issueSource == null) {
            return new ValueHolder<>(new ArrayList<PageInfo>());
        }


        // The directory is keyed by the issue code and the current user's key, so each user reads
        // their own cache.
        File dir = FileUtils2.getOrCreateBookDir(BookFormat.PDF
                , issueSource.getIssue()
                .getIssueCode()
                , UserSession2.getInstance().getMeKey());

        String localFn = "/pagelist.ob";

        final File cloudFile = new File(dir, localFn);
        List<PageInfo> pList = new ArrayList<>();
        if (cloudFile.exists()) {
            try {

                FileInputStream fis = new FileInputStream(cloudFile);
                byte[] rawContent = CacheFileUtils.readAllBytes(fis);
                // A null read returns the empty list made above.
                if (rawContent == null) {
                    System.out.println(" cannot read cache");
                    return new ValueHolder<>(pList);
                }
                fis.close();

                // The file is stored encrypted and must be decrypted before it is decoded as
                // UTF-8.
                rawContent = CacheFileUtils.decryptBytes(rawContent, true);


                String json = new String(rawContent, "UTF-8");
                PageParser parser = new PageParser();
                // A parse failure is caught below and leaves pList as the empty list made above.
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
