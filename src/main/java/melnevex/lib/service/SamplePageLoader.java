/*
 * Page-list loader for the sample pages of an issue. newLoader reads a cached, encrypted JSON list
 * from samplepagelist.ob into a ValueHolder, and convert wraps a holder in a PageDownloader that
 * later calls return again. setPageOrder and releaseLoader forward to that downloader once it
 * exists.
 */
package melnevex.lib.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.model2.BookFormat;
import logging.Logger;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.PageInfo;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.v3.utils.FileUtils2;

public class SamplePageLoader extends PageListLoader {
    public SamplePageLoader(PListStore store) {
        super(store);
    }

    @Override
    public ListenableLoader<List<PageInfo>> convert(ValueHolder<List<PageInfo>> store) {
        MelnevexApiService api = ApiManager.getInstance().getApi();
        // Once created, the same downloader is returned even if a different store is passed in.
        if (loader != null) return loader;
        loader = new PageDownloader(store, issueSource, api);
        loader.setup("Sample", "PAGE", 0, 0);
        return loader;
    }

    @Override
    protected ValueHolder<List<PageInfo>> newLoader() {
        File file = new File(FileUtils2.getOrCreateBookDir(BookFormat.PDF, issueSource.getIssue().getIssueCode(),
                UserSession2.getInstance().getMeKey()), "samplepagelist.ob");

        List<PageInfo> list = new ArrayList<>();
        // Any read, decrypt or parse failure is logged and leaves the empty list, so a missing or
        // damaged cache gives an empty holder instead of an exception.
        if (file.exists()) try {
            FileInputStream inputStream = new FileInputStream(file);
            byte[] data = CacheFileUtils.readAllBytes(inputStream);
            inputStream.close();
            data = CacheFileUtils.decryptBytes(data, true);
            String json = new String(data, "UTF-8");
            PageParser parser = new PageParser();
            list = parser.listConverter().parse(json);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JsonConvertException e) {
            Logger.error("JsonConvertException", "convert json error");
        } catch (Exception e) {
            e.printStackTrace();
        }
        else list = new ArrayList<>();
        return new ValueHolder<>(list);
    }

    private PageDownloader loader;

    @Override
    public void setPageOrder(List<Integer> order) {
        if (loader != null) loader.prioritize(order);
    }

    @Override
    public void releaseLoader() {
        // The reference is kept after cancel, so convert goes on returning this same instance.
        if (loader != null) loader.cancel();
    }
}
