/*
 * Loads the page list of an issue and downloads preview images for pages whose file is missing,
 * reporting each found file and the progress. onStart either asks the API for the list or reuses
 * the pages in dataSource, delivers them as an Add change, then makes one FileDownloadRequest per
 * missing page and runs them through a FileDownloadQueue built on the main looper. Each downloaded
 * file sets the matching PageInfo's path and is delivered as an Update. When the queue finishes,
 * or nothing needs downloading, the list is saved as encrypted JSON in previewlist.txt and a
 * success result with null data is posted. setParams supplies the token and image size these
 * requests use.
 */
package melnevex.lib.service;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import app.model2.BookFormat;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.PageInfo;
import melnevex.lib.data.FileInfo;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.v3.utils.FileUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviewPageLoader extends ListenableLoader<List<PageInfo>> {

    /**
     * Format sent in every file request.
     */
    private static final String FORMAT_JPG = "JPG";
    private FileDownloadQueue queue;
    private MelnevexApiService api;
    private String issueCode, bookCode;
    private ValueHolder<List<PageInfo>> dataSource;
    private int totalPages;
    private String quality, token;
    private int height, width;

    private AsyncRequest<List<PageInfo>> pageRequest;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<PageInfo> pages;
    private int productType;

    public PreviewPageLoader(ValueHolder<List<PageInfo>> dataSource, String issueCode, String bookCode,
                             MelnevexApiService api, int productType) {

        this.issueCode = issueCode;
        this.api = api;
        this.bookCode = bookCode;
        this.dataSource = dataSource;
        this.productType = productType;
    }

    public void setParams(String token, String quality, int width, int height) {
        this.token = token;
        this.quality = quality;
        this.width = width;
        this.height = height;
    }

    /**
     * Never cleared, so each savePreviewList call appends the full page list again after what
     * earlier calls added.
     */
    private JSONArray pageJson = new JSONArray();

    private void appendPagesJson(List<PageInfo> pageInfo) {
        int count = pageInfo.size();
        for (int i = 0; i < count; ++i) {
            PageInfo info = pageInfo.get(i);
            pageJson.put(pageToJson(info));
        }
    }

    @Override
    protected void onCancelRequest() {
        // Only when a download queue exists: it is stopped and the page list saved, so paths found
        // so far are written out.
        if (queue != null) {
            queue.stop();
            savePreviewList();
        }
        // Cancels the page-list request if one was made in onStart.
        if (pageRequest != null) pageRequest.cancel();
        super.onCancelRequest();
    }

    /**
     * Builds root/obmagazines or obbooks/bookCode/issueCode/preview, using obmagazines when
     * productType is 0 or 2 and obbooks for any other value. Each missing level is created with
     * mkdir; the result of mkdir is not checked and the File is returned regardless.
     */
    private File getPreviewDir() {
        File previewDir;
        if (productType == 0 || productType == 2)
            previewDir = new File(StorageUtil.getPrimaryRoot(), "obmagazines");
        else
            previewDir = new File(StorageUtil.getPrimaryRoot(), "obbooks");

        if (!previewDir.exists()) {
            previewDir.mkdir();
        }

        previewDir = new File(previewDir, bookCode);

        if (!previewDir.exists()) {
            previewDir.mkdir();
        }

        previewDir = new File(previewDir, issueCode);
        if (!previewDir.exists()) {
            previewDir.mkdir();
        }

        // check and create preview directory
        previewDir = new File(previewDir, "preview");

        if (!(previewDir.isDirectory() && previewDir.exists())) {
            previewDir.mkdir();
        }
        return previewDir;
    }

    /**
     * A page counts as missing when it has no file path or its path no longer exists on disk; the
     * result keeps the input order, and an empty input gives an empty list.
     */
    private List<PageInfo> filterMissingPages(List<PageInfo> pages) {
        int count = pages.size();
        List<PageInfo> missing = new ArrayList<PageInfo>();
        for (int i = 0; i < count; ++i) {
            String filePath = pages.get(i).getFilePath();
            if (filePath == null) missing.add(pages.get(i));
            else if (!new File(filePath).exists()) {
                missing.add(pages.get(i));
            }
        }
        return missing;
    }

    /**
     * A JSONException stops the puts that follow, leaving only the keys added before it.
     */
    private JSONObject pageToJson(PageInfo info) {
        JSONObject data = new JSONObject();
        try {
            data.put("PresentationPageIndex", info.getPresentationPageIndex());
            data.put("SourcePageIndex", info.getSourcePageIndex());
            data.put("FilePath", info.getFilePath());
            data.put("Revision", info.getRevision());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * For each missing page, an existing page_<sourceIndex>.ob in the preview directory just sets
     * the page's path and makes no request; otherwise one asset request for that single page id is
     * wrapped in a FileDownloadRequest that writes to that file.
     */
    private void downloadMissingPages(List<PageInfo> pages, List<PageInfo> missingPages) {
        final List<PageInfo> missing = missingPages;
        final List<FileDownloadRequest> requests = new ArrayList<FileDownloadRequest>();
        File previewDir = getPreviewDir();
        int mCount = missing.size();
        for (int i = 0; i < mCount; ++i) {
            List<String> pageIds = new ArrayList<String>();
            PageInfo info = missing.get(i);
            pageIds.add(Integer.toString(info.getSourcePageIndex()));
            File previewFile = new File(previewDir, "page_" + info.getSourcePageIndex() + ".ob");
            if (previewFile.exists()) {
                info.setFilePath(previewFile.getPath());
                continue;
            }
            List<JSONObject> json = new ArrayList<JSONObject>();
            // i is the position within the missing list, and the same value is passed to the file
            // request and to FileDownloadRequest.
            json.add(api.buildFileRequest(pageIds, FORMAT_JPG, quality, width, height, i));
            AsyncRequest<List<FileInfo>> pureApiRequest = api.getAssetFiles(issueCode, json);
            FileDownloadRequest request = new FileDownloadRequest(pureApiRequest,
                    previewFile, quality, i);
            request.setListener(new ResultListener<List<FileInfo>>() {
                @Override
                public void onResult(ServiceResult<List<FileInfo>> result) {
                    // Failed results are ignored; only a successful one sets paths and reports
                    // progress.
                    if (result.isSuccess()) {
                        List<FileInfo> fileInfo = result.getData();
                        List<PageInfo> deliver = new ArrayList<PageInfo>();
                        int fileCount = fileInfo.size();
                        for (int f = 0; f < fileCount; ++f) {
                            // Each returned file id is compared with the source page index as a
                            // decimal string across the loader's full page list, not only the
                            // missing pages; the first match gets the file path.
                            int pageCount = PreviewPageLoader.this.pages.size();
                            FileInfo info = fileInfo.get(f);
                            String pageId = info.getFileId();
                            for (int p = 0; p < pageCount; ++p) {
                                PageInfo page = PreviewPageLoader.this.pages.get(p);
                                if (pageId.equals(Integer.toString(page.getSourcePageIndex()))) {
                                    page.setFilePath(info.getFilePath());
                                    deliver.add(page);
                                    break;
                                }
                            }
                            // Called once per returned file with all pages matched so far, so a
                            // page matched earlier is included again in later deliveries.
                            deliverResult(deliver, ListChange.ChangeType.Update);
                            updateProgress(computeProgress());
                        }
                    }
                }

                @Override
                public void onCancelled() {
                }
            });
            requests.add(request);
        }
        // An empty request list means every missing page already had its file on disk and got its
        // path above, so the list is saved and success posted at once.
        if (requests.size() > 0){
            // The queue is built and started on the main looper because FileDownloadQueue creates its
            // own Handler.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    queue = new FileDownloadQueue(requests);
                    queue.setFinishCallback(new FinishCallback() {
                        @Override
                        public void onFinish() {
                            savePreviewList();
                            // The data is null because the pages themselves were already delivered
                            // through deliverResult.
                            ServiceResult<List<PageInfo>> res = new ServiceResult<List<PageInfo>>(null, "requestPage finish", true);
                            postResult(res);
                        }
                    });
                    queue.start(context);
                }
            });
        } else {
            savePreviewList();
            ServiceResult<List<PageInfo>> res = new ServiceResult<List<PageInfo>>(null, "requestPage finish", true);

            postResult(res);
        }
    }

    /**
     * Wraps the accumulated page array as {"d": [...]}, encodes it as UTF-8 and hands the bytes to
     * writeFile, which encrypts them.
     */
    private void savePreviewList() {
        appendPagesJson(pages);
        JSONObject listObject = new JSONObject();
        byte[] listBytes;
        try {
            listObject.put("d", pageJson);
            listBytes = listObject.toString().getBytes("UTF-8");
            writeFile(listBytes, "previewlist.txt");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes to the PDF book directory for this issue and the current user's key, not to the
     * directory from getPreviewDir; any exception is printed and false returned.
     */
    private boolean writeFile(byte[] listBytes, String fileName) {
        File previewDir;
        previewDir = FileUtils2.getOrCreateBookDir(BookFormat.PDF, issueCode,
                UserSession2.getInstance().getMeKey());

        File previewFile = new File(previewDir, fileName);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(previewFile);
            fos.write(CacheFileUtils.encryptBytes(listBytes, true));
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // An empty dataSource means there is no cached list, so it is fetched from the API with
        // the token; a failed fetch is posted as the result unchanged.
        if (dataSource.getValue().size() == 0) {
            pageRequest = api.getBookPages(issueCode, token);
            pageRequest.setListener(new ResultListener<List<PageInfo>>() {
                @Override
                public void onResult(ServiceResult<List<PageInfo>> result) {
                    if (result.isSuccess()) {
                        pages = result.getData();
                        totalPages = pages.size();
                        deliverResult(pages, ListChange.ChangeType.Add);
                        List<PageInfo> missing = filterMissingPages(pages);
                        downloadMissingPages(pages, missing);
                    } else {
                        postResult(result);
                    }
                }

                @Override
                public void onCancelled() {
                }
            });
            pageRequest.start(context);
        } else {
            pages = dataSource.getValue();
            totalPages = pages.size();
            deliverResult(pages, ListChange.ChangeType.Add);
            // With cached pages, missing files are downloaded only when the network is available;
            // offline, the cached list is delivered and success is posted with "work offline".
            if (StorageUtil.isNetworkAvailable(context, false)) {
                List<PageInfo> missing = filterMissingPages(pages);
                int mCount = missing.size();
                if (mCount > 0) {
                    for (int i = 0; i < mCount; ++i)
                        System.out.print(missing.get(i).getSourcePageIndex() + " ");
                    downloadMissingPages(pages, missing);
                } else {
                    ServiceResult<List<PageInfo>> res = new ServiceResult<List<PageInfo>>(null, "requestPage finish", true);

                    postResult(res);
                }
            } else {
                ServiceResult<List<PageInfo>> res = new ServiceResult<List<PageInfo>>(null, "work offline", true);

                postResult(res);
            }
        }
    }

    /**
     * Percentage of all pages whose requests are no longer pending, with integer division.
     * Example: totalPages 20 and 5 pending give 15 * 100 / 20 = 75; 7 pending give 13 * 100 / 20 =
     * 65. totalPages also counts pages already on disk, so progress starts above zero when some
     * files were cached.
     */
    private int computeProgress() {
        int pendingRequest = queue.getPendingCount();
        int current = totalPages - pendingRequest;
        return current * 100 / totalPages;
    }
}
