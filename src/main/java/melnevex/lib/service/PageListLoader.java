/*
 * Supplies the page list of one issue: newLoader reads a cached list from disk, and convert
 * creates the loader that fetches pages from the server. The PageDownloader is created once and
 * reused by convert, reordered by setPageOrder, and cancelled and dropped by releaseLoader, after
 * which convert builds a new one.
 */
package melnevex.lib.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import app.model2.BookFormat;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.PageInfo;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.v3.utils.FileUtils2;

public class PageListLoader extends AbstractDataLoader<List<PageInfo>> {

    public PListStore issueSource;
    private PageDownloader pageLoader;

    public PageListLoader(PListStore issueSource) {
        super();
        this.issueSource = issueSource;
    }

    @Override
    public ListenableLoader<List<PageInfo>> convert(ValueHolder<List<PageInfo>> data) {
        MelnevexApiService api = ApiManager.getInstance().getApi();
        ListenableLoader<List<PageInfo>> loader = pageLoader;
        if (loader != null) {
            return loader;
        }

        // With no issue source and no earlier loader, this returns null.
        if (issueSource != null) {
            this.pageLoader = new PageDownloader(data, this.issueSource, api);

            this.pageLoader.setup("Libraries", "PAGE", 0, 0);
            return this.pageLoader;

        } else {
            return loader;
        }
    }

    @Override
    protected ValueHolder<List<PageInfo>> newLoader() {
        if (issueSource == null) {
            return new ValueHolder<List<PageInfo>>(new ArrayList<PageInfo>());
        }

        // file path.
        File file = new File(FileUtils2.getOrCreateBookDir(BookFormat.PDF, this.issueSource.getIssue().getIssueCode(),
                UserSession2.getInstance().getMeKey()), "pagelist.ob");

        List<PageInfo> items = new ArrayList<PageInfo>();

        // The cached list lives encrypted in pagelist.ob in the PDF book folder for this issue and
        // the signed-in user; it is decrypted, read as UTF-8 JSON and parsed as a page list. Any
        // read or parse error is printed or logged and leaves the list empty.
        if (file.exists()) {
            try {
                FileInputStream stream = new FileInputStream(file);
                byte[] data = CacheFileUtils.readAllBytes(stream);
                // When no bytes could be read, an empty list is returned right away.
                if (data == null) {
                    System.out.println(" cannot read cache");
                    return new ValueHolder<List<PageInfo>>(items);
                }
                stream.close();

                data = CacheFileUtils.decryptBytes(data, true);
                String json = new String(data, "UTF-8");
                JsonConverter<List<PageInfo>> jsConverter = new PageParser().listConverter();
                items = jsConverter.parse(json);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JsonConvertException d) {
                Logger.warn("JsonConvertException", "convert json error");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            items = new ArrayList<PageInfo>();
        }
        return new ValueHolder<List<PageInfo>>(items);

    }

    public void setPageOrder(List<Integer> order) {
        if (this.pageLoader != null) {
            this.pageLoader.prioritize(order);
        }
    }

    /**
     * Clearing the field lets the next convert create a fresh loader.
     */
    public void releaseLoader() {
        if (this.pageLoader != null) {
            this.pageLoader.cancel();
            this.pageLoader = null;
        }
    }

    /**
     * Needs a non-null issue source.
     */
    public String getIssueCode() {
        return this.issueSource.getIssue().getIssueCode();
    }
}
