/*
 * Supplies a cached page of issues for a category and query, and creates the updater that
 * refreshes that page. newLoader reads the page from an encrypted cache file keyed by category id,
 * query, page index and page size, falling back to an empty list. convert builds one
 * CategoryBookUpdater around a metadata request for the same key and reuses it on later calls.
 * isSameKey compares the same four values, and cancelLoad cancels the updater only if convert has
 * created it.
 */
package melnevex.lib.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.v3.data.MagazineIssueInfo;
import melnevex.lib.data.MetaMagazineIssueInfo;
import melnevex.lib.property.StorageUtil;

public class CategoryLoader extends AbstractDataLoader<List<MagazineIssueInfo>> {

    private String categoryId;
    private String query;
    private int pageIndex;
    private int pageSize;
    private ListenableLoader<List<MagazineIssueInfo>> loader;

    public CategoryLoader(String categoryId, String query, int pageIndex, int pageSize) {
        this.categoryId = categoryId;
        this.query = query;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    /**
     * The updater is built on the first call only; later calls return it even when a different
     * holder is passed.
     */
    @Override
    public ListenableLoader<List<MagazineIssueInfo>> convert(ValueHolder<List<MagazineIssueInfo>> holder) {
        if (loader != null) {
            return loader;
        }
        MelnevexApiService apiClient = ApiManager.getInstance().getApi();
        AsyncRequest<List<MetaMagazineIssueInfo>> metaRequest = apiClient.getMetaBookInfos(categoryId, query, pageIndex, pageSize);
        loader = new CategoryBookUpdater(ApiManager.getInstance().getCurrentRequest().getUserCode(), holder, metaRequest, apiClient, categoryId, query, pageIndex, pageSize);
        return loader;
    }

    /**
     * Reads <primary dir>/<user code>/shopbook/categories/<key>.txt; any read, decrypt or parse
     * error leaves the empty list instead of failing.
     */
    @Override
    protected ValueHolder<List<MagazineIssueInfo>> newLoader() {
        List<MagazineIssueInfo> list = null;
        File trg = new File(StorageUtil.getPrimaryDir(), ApiManager.getInstance().getCurrentRequest().getUserCode() +
                "/shopbook/categories");
        if (!trg.exists() && !trg.isDirectory()) {
            trg.mkdir();
        }
        // Colons become 'u' and the four parts are joined with no separator. For example, category
        // "7", query "a:b", page 0 and size 20 give "7aub020.txt".
        String key = query.replace(':', 'u');
        File trgFile = new File(trg, categoryId+key+pageIndex+pageSize + ".txt");
        list = new ArrayList<MagazineIssueInfo>();
        if (trgFile.exists()) {
            FileInputStream in;
            try {
                in = new FileInputStream(trgFile);
                byte[] old = CacheFileUtils.readAllBytes(in);
                in.close();
                byte[] output = CacheFileUtils.decryptBytes(old, true);
                // The decrypted bytes are decoded with the platform default charset.
                String json = new String(output);
                MagazineIssueParser parser = new MagazineIssueParser();
                JsonConverter<List<MagazineIssueInfo>> converter = parser.listConverter();
                list = converter.parse(json);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JsonConvertException e) {
                Logger.log("JsonConvertException", "convert json error");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new ValueHolder<List<MagazineIssueInfo>>(list);

    }

    /**
     * All four key parts must match; categoryId and query must be non-null on this side, since
     * equals is called on them.
     */
    public boolean isSameKey(CategoryLoader other) {
        return categoryId.equals(other.categoryId) && query.equals(other.query)
                && pageIndex == other.pageIndex && pageSize == other.pageSize;
    }

    public void cancelLoad() {
        if (loader != null) {
            loader.cancel();
        }
    }

    public String getCategoryId() {
        return categoryId;
    }


}
