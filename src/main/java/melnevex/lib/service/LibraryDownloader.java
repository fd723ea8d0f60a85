/*
 * Refreshes the user's library. After the metadata request returns, it diffs the result against
 * the holder's list, delivers the differ's issues as a Delete change, fetches full records for the
 * new codes in one request, downloads their covers and writes the records to library.ob under the
 * user's directory. splitIntoBatches sets the page count and resets the index that requestLibrary
 * advances for progress reports. A success result carrying the inherited issues list is posted
 * once the covers are done.
 */
package melnevex.lib.service;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.CacheFileUtils;
import melnevex.lib.v3.data.MagazineIssueInfo;
import melnevex.lib.data.MetaMagazineIssueInfo;
import melnevex.lib.property.StorageUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class LibraryDownloader extends MagazineIssueSyncer {

    /**
     * Filled by splitIntoBatches and cleared on cancel.
     */
    private List<List<String>> batches = new ArrayList<List<String>>();

    private AsyncRequest<List<MagazineIssueInfo>> request;
    /**
     * Number of 24-code pages, used as the divisor for the progress percentage.
     */
    private int pageCount;
    /**
     * 1-based once requestLibrary has run, because it is pre-incremented there.
     */
    private int pageIndex;
    private UrlDownloadQueue currentTask;

    public LibraryDownloader(String userId, ValueHolder<List<MagazineIssueInfo>> outputHolder,
                             AsyncRequest<List<MetaMagazineIssueInfo>> metaRequest, MelnevexApiService apiClient) {
        super(userId, outputHolder, metaRequest, apiClient);
        storageType = 0;
    }

    /**
     * Sets pageCount to the ceiling of the code count divided by 24 and resets pageIndex. For
     * example, 30 codes give one full batch plus one for the remainder of 6, so pageCount is 2.
     */
    private void splitIntoBatches(List<String> codes) {
        int n = codes.size();
        boolean hasRemain = false;
        if (n % 24 != 0) {
            hasRemain = true;
        }
        int batchCount = n / 24;
        if (hasRemain) {
            batchCount++;
        }
        pageCount = batchCount;
        pageIndex = 0;
        int fromIndex = 0;
        int toIndex = 0;
        for (int i = 0; i < batchCount; i++) {
            toIndex = fromIndex + 24;
            if (toIndex > n) {
                toIndex = n;
            }
            List<String> items = codes.subList(fromIndex, toIndex);
            batches.add(items);
            fromIndex = toIndex;
        }


    }

    private void requestLibrary(final List<String> codes) {
        // Pre-incrementing makes the first call report page 1; with pageCount 2 that is 50
        // percent.
        updateProgress(++pageIndex);
        request = ApiManager.getInstance().getApi().getMagazineIssueInfos(codes);
        request.setListener(new ResultListener<List<MagazineIssueInfo>>() {
            @Override
            public void onResult(ServiceResult<List<MagazineIssueInfo>> result) {
                if (result.isSuccess()) {
                    final List<MagazineIssueInfo> list = result.getData();
                    applyMetadata(list);
                    // Cover tasks are collected for this response's list only.
                    List<UrlDownloader> coverTasks = collectCoverDownloads(list);
                    deliverResult(list, ListChange.ChangeType.UpDateResult);
                    if (coverTasks.size() > 0) {
                        currentTask = new UrlDownloadQueue(coverTasks);
                        currentTask.setListener(new TaskCallback() {
                            @Override
                            public void onComplete() {
                                // Only this response's records are written, replacing the previous
                                // contents of library.ob, while the posted result carries the
                                // inherited issues list.
                                saveLibrary(list);
                                ServiceResult<List<MagazineIssueInfo>> result = new ServiceResult<List<MagazineIssueInfo>>
                                        (issues, "library request finished", true);
                                postResult(result);
                            }
                        });
                        currentTask.startTasks(context);
                    } else {
                        saveLibrary(list);
                        ServiceResult<List<MagazineIssueInfo>> rs = new ServiceResult<List<MagazineIssueInfo>>
                                (issues, "library request finished", true);
                        postResult(rs);

                    }
                } else {
                    postResult(result);
                }
            }

            @Override
            public void onCancelled() {

            }
        });
        // The listener is set before start so a fast response is not missed.
        request.start(context);
    }

    /**
     * Writes the records as encrypted JSON to <primary dir>/<user code>/library.ob; exceptions are
     * printed, not thrown.
     */
    private void saveLibrary(List<MagazineIssueInfo> issues) {
        File trg = new File(StorageUtil.getPrimaryDir(), ApiManager.getInstance().getCurrentRequest().getUserCode());
        if (!trg.isDirectory() || !trg.exists()) {
            trg.mkdir();
        }

        File trgFile = new File(trg, "library.ob");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(trgFile);
            // Saved as {"d": [...]} in UTF-8, the shape the other issue caches write.
            JSONArray issuesArray = new JSONArray();
            for (MagazineIssueInfo issue : issues) {
                issuesArray.put(issue.parseToJson());
            }
            JSONObject json = new JSONObject();
            json.put("d", issuesArray);
            byte[] bytes = CacheFileUtils.encryptBytes(json.toString().getBytes("UTF-8"), true);
            out.write(bytes);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the page both as a range and as a percentage. For example, page 1 of 3 gives 1 * 100
     * / 3 = 33 by integer division. pageCount must be non-zero, which holds after splitIntoBatches
     * has run on a non-empty list.
     */
    private void updateProgress(int page) {
        updateRange(page,pageCount);
        super.updateProgress(page * 100 / pageCount);

    }


    @Override
    protected void onCancelRequest() {
        // Clears the pending batches and stops cover downloads. The metadata request is cancelled
        // only while it is still running, and the issue request is cancelled and dropped before
        // the base class handles the cancel.
        batches.clear();
        if (currentTask != null) {
            currentTask.cancelAll();
        }
        if (metaRequest.isRequesting()) {
            metaRequest.cancel();
        }
        if (request != null) {
            request.cancel();
            request = null;
        }
        super.onCancelRequest();
    }

    @Override
    protected void onStart() {
        metaRequest.setListener(new ResultListener<List<MetaMagazineIssueInfo>>() {
            @Override
            public void onResult(ServiceResult<List<MetaMagazineIssueInfo>> result) {
                if (result.isSuccess()) {
                    List<MetaMagazineIssueInfo> metas = result.getData();
                    System.out.println("metasize = " + metas.size());

                    if (metas.size() > 0) {
                        List<String> codes = diffIssues(metas, outputHolder.getValue());
                        // The differ's issues are delivered as a Delete change before any fetch,
                        // even when there turn out to be no new codes.
                        deliverResult(differ.getIssues(), ListChange.ChangeType.Delete);
                        if (codes.size() != 0) {
                            splitIntoBatches(codes);
                            requestLibrary(codes);
                        } else {
                            // Posts a non-success result with a message and null data, the same as
                            // for an empty metadata list.
                            ServiceResult<List<MagazineIssueInfo>> rs =  new ServiceResult<List<MagazineIssueInfo>>
                                    (null, "no update", false);
                            postResult(rs);
                        }
                    } else {
                        ServiceResult<List<MagazineIssueInfo>> rs =  new ServiceResult<List<MagazineIssueInfo>>
                                (null, "no meta", false);
                        postResult(rs);
                    }

                } else {
                    // A failed metadata request is reposted with its message and null data.
                    ServiceResult<List<MagazineIssueInfo>> rs =  new ServiceResult<List<MagazineIssueInfo>>
                            (null, result.getMessage(), false);
                    postResult(rs);
                }
            }

            @Override
            public void onCancelled() {

            }
        });
        super.onStart();
    }

    @Override
    protected void onFinished() {
        // Clearing the reference keeps a later onCancelRequest from cancelling a request that has
        // already finished.
        request = null;
        super.onFinished();
    }
}
