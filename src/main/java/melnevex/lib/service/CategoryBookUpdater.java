/*
 * Syncs one category's issues with the server in groups of issue codes. The inherited metadata
 * request is answered by a listener installed in onStart. It compares the remote metadata with the
 * issues already in the output holder and splits the changed codes into groups of 24. It then
 * fetches one group at a time. Each group's details are merged into the shared issuesByCode map,
 * given hash and sort index from metaByCode, and delivered as an update. The issues are then
 * written as an encrypted JSON cache, and only after the group's cover downloads finish is the
 * next group requested. Cancelling stops downloads and requests, and saves the cache if a download
 * queue was created.
 */
package melnevex.lib.service;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import melnevex.lib.CacheFileUtils;
import melnevex.lib.v3.data.MagazineIssueInfo;
import melnevex.lib.data.MetaMagazineIssueInfo;
import melnevex.lib.property.StorageUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryBookUpdater extends MagazineIssueSyncer {

    /**
     * Cover download queue of the group in progress; once any group has needed covers it is
     * non-null, which is what makes cancelling write the cache.
     */
    private UrlDownloadQueue downloadBatch;
    /**
     * Pending groups of issue codes; the head is the group being requested and each finished group
     * is removed before the next is started.
     */
    private List<List<String>> batches = new ArrayList<List<String>>();
    private String categoryName;
    /**
     * Part of the cache file name, with every ':' replaced by 'u'.
     */
    private String dateTime;
    private int categoryId = 0;
    private int tabIndex;
    /**
     * Detail request of the current group, kept so a cancel can stop it.
     */
    private AsyncRequest<List<MagazineIssueInfo>> task;

    public CategoryBookUpdater(String ownerId, ValueHolder<List<MagazineIssueInfo>> outputHolder, AsyncRequest<List<MetaMagazineIssueInfo>> metaRequest, MelnevexApiService api, String categoryName, String dateTime, int categoryId, int tabIndex) {
        super(ownerId, outputHolder, metaRequest, api);
        this.categoryName = categoryName;
        this.dateTime = dateTime;
        // Sets the inherited storage type to 1; categoryId and tabIndex that follow also take part
        // in the cache file name.
        storageType = 1;
        this.categoryId = categoryId;
        this.tabIndex = tabIndex;
    }

    @Override
    protected void onStart() {
        // The listener must be set before the parent's onStart runs so the metadata response
        // reaches it. A failed request passes its message on, empty metadata posts "no Data", and
        // no changed codes posts "no bookUpdate", all as failures.
        metaRequest.setListener(new ResultListener<List<MetaMagazineIssueInfo>>() {
            public void onResult(ServiceResult<List<MetaMagazineIssueInfo>> result) {
                if (result.isSuccess()) {
                    List<MetaMagazineIssueInfo> metas = result.getData();
                    System.out.println("size = " + metas.size());
                    if (metas.size() > 0) {
                        List<String> bookUpdate = diffIssues(metas, outputHolder.getValue());
                        if (bookUpdate.size() != 0) {
                            splitIntoBatches(bookUpdate);
                            // Only the first group is requested here; every later group is chained
                            // from the completion of the one before it.
                            requestBatch(batches.get(0), metas);
                        } else {
                            ServiceResult result2 = new ServiceResult(null, "no bookUpdate", false);
                            postResult(result2);
                        }
                    } else {
                        ServiceResult result2 = new ServiceResult(null, "no Data", false);
                        postResult(result2);
                    }
                } else {
                    ServiceResult result2 = new ServiceResult(null, result.getMessage(), false);
                    postResult(result2);
                }

            }

            @Override
            public void onCancelled() {
                // do nothing.
            }
        });
        super.onStart();

    }

    @Override
    protected void applyMetadata(List<MagazineIssueInfo> issues) {

        // An issue with a code already in the map replaces the earlier one, so the list rebuilt
        // below holds one entry per code, covering every group received so far.
        for (MagazineIssueInfo bookInfo : issues) {
            issuesByCode.put(bookInfo.getIssueCode(), bookInfo);
        }
        this.issues = new ArrayList<MagazineIssueInfo>(this.issuesByCode.values());

    }

    /**
     * Copies hash and sort index from each metadata entry onto the fetched issue with the same
     * book code. Metadata without a fetched issue is skipped, and issues from earlier groups are
     * rewritten with the same values on every pass.
     */
    private void applyMetaInfo() {
        for (MetaMagazineIssueInfo metaInfo : metaByCode.values()) {
            MagazineIssueInfo issue = issuesByCode.get(metaInfo.getBookCode());
            if (issue != null) {
                issue.setHash(metaInfo.getHashCode());
                issue.setSortIndex(metaInfo.getSortIndex());
            }
        }
    }

    /**
     * Ceiling division into groups of 24: for 50 codes, 50 / 24 = 2 with remainder 2, giving 3
     * groups covering [0,24), [24,48) and [48,50). The groups are subList views of the given list,
     * so that list must not be structurally changed while groups are pending.
     */
    private void splitIntoBatches(List<String> bookUpdate) {
        int batchSize = 24;
        int codesSize = bookUpdate.size();
        boolean add = codesSize % batchSize != 0;
        int batches = codesSize / batchSize;
        if (add) {
            batches += 1;
        }
        int startIndex = 0;
        for (int i = 0; i < batches; i++) {
            int lastIndex = startIndex + batchSize;
            if (lastIndex > codesSize) {
                lastIndex = codesSize;
            }
            this.batches.add(bookUpdate.subList(startIndex, lastIndex));
            startIndex = lastIndex;
        }
    }

    /**
     * On success the group's issues are merged and the whole accumulated list is delivered and
     * re-serialized. Once covers are done, or at once if none are needed, the cache is written,
     * the group is dropped and the next one is requested, or "request Shopbook finish" is posted
     * as success. A failed result is posted as is and the remaining groups are not requested.
     */
    private void requestBatch(final List<String> batch, final List<MetaMagazineIssueInfo> metaIssues) {

        task = ApiManager.getInstance().getApi().getBookInfos(batch);
        task.setListener(new ResultListener<List<MagazineIssueInfo>>() {
            public void onResult(ServiceResult<List<MagazineIssueInfo>> result) {
                if (result.isSuccess()) {
                    List<MagazineIssueInfo> issues = result.getData();
                    applyMetadata(issues);
                    applyMetaInfo();
                    List<UrlDownloader> downloads = collectCoverDownloads(issues);
                    // A fresh array lets addIssues refill it from the full list, so the cache file
                    // always holds every issue received so far rather than only this group.
                    issuesJson = new JSONArray();
                    addIssues(CategoryBookUpdater.this.issues);
                    deliverResult(CategoryBookUpdater.this.issues, ListChange.ChangeType.UpDateResult);
                    if (downloads.size() > 0) {

                        downloadBatch = new UrlDownloadQueue(downloads);
                        downloadBatch.setListener(new TaskCallback() {

                            @Override
                            public void onComplete() {
                                // The cache is written only once this group's cover downloads have
                                // completed.
                                writeJsonCache();
                                batches.remove(batch);
                                if (!batches.isEmpty()) {
                                    requestBatch(batches.get(0), metaIssues);
                                } else {
                                    ServiceResult result = new ServiceResult(null, "request Shopbook finish", true);
                                    postResult(result);
                                }

                            }
                        });
                        downloadBatch.startTasks(context);

                    } else {
                        writeJsonCache();
                        batches.remove(batch);
                        if (!batches.isEmpty()) {
                            requestBatch(batches.get(0), metaIssues);
                        } else {
                            ServiceResult result2 = new ServiceResult(null, "request Shopbook finish", true);
                            postResult(result2);
                        }

                    }

                } else {
                    postResult(result);
                }
            }

            public void onCancelled() {
                // do nothing.

            }
        });
        task.start(context);

    }

    /**
     * Wraps the serialized issues under the key "d" and writes them as UTF-8; any exception caught
     * here is only printed, and the file is then left as it was.
     */
    private void writeJsonCache() {
        JSONObject o = new JSONObject();
        try {
            o.put("d", issuesJson);
            byte[] c = o.toString().getBytes("UTF-8");
            writeCategoryFile(c);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds primaryDir/userCode/shopbook/categories one level at a time with mkdir. The file name
     * joins categoryName, dateTime, categoryId, tabIndex and ".txt"; for example "News", "10:30",
     * 5 and 2 give "News10u3052.txt". The bytes are encrypted before writing. It returns true only
     * when the write and close succeed.
     */
    private boolean writeCategoryFile(byte[] contents) {
        File userDir = new File(StorageUtil.getPrimaryDir(), ApiManager.getInstance().getCurrentRequest().getUserCode());
        if (!userDir.isDirectory() || !userDir.exists()) {
            userDir.mkdir();
        }

        File shopbook = new File(userDir, "shopbook");

        if (!shopbook.isDirectory() || !shopbook.exists()) {
            shopbook.mkdir();
        }

        File userDirs = new File(shopbook, "categories");
        if (!userDirs.isDirectory() || !userDirs.exists()) {
            userDirs.mkdir();
        }

        String rearrangeDate = dateTime.replace(':', 'u');
        File outputDir = new File(userDirs, categoryName + rearrangeDate + categoryId + tabIndex + ".txt");

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outputDir);
            try {
                out.write(CacheFileUtils.encryptBytes(contents, true));
                out.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return false;

    }

    /**
     * Stops the cover downloads and saves what has been gathered. It also cancels the metadata
     * request if it is still running and the current detail request.
     */
    @Override
    protected void onCancelRequest() {
        if (downloadBatch != null) {
            downloadBatch.cancelAll();
            writeJsonCache();
        }
        if (metaRequest.isRequesting()) {
            metaRequest.cancel();
        }
        if (task != null) {
            task.cancel();
        }
        super.onCancelRequest();
    }

}
