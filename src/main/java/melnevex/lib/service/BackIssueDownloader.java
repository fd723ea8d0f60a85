/*
 * Fetches full issue records for back issues that the metadata request reports as new, in batches
 * of 24 codes, and saves them to an encrypted per-user cache file. onStart installs the metadata
 * handler, diffs the returned metadata against the holder's current list, delivers the leftover
 * entries as a Delete change, then splits the new codes and calls requestBackIssues on the first
 * batch. Each batch response is sorted and delivered, its covers are downloaded, state is saved,
 * and the finished batch is dropped before the next is requested, so batches run one at a time. A
 * success result is posted only after the last batch.
 */
package melnevex.lib.service;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;

import melnevex.lib.CacheFileUtils;
import melnevex.lib.v3.data.MagazineIssueInfo;
import melnevex.lib.data.MetaMagazineIssueInfo;
import melnevex.lib.property.StorageUtil;
import sorting.SortComparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackIssueDownloader extends MagazineIssueSyncer {

    /**
     * Base name of the cache file written under the user's shop directory, taken from the magazine
     * name given to the constructor.
     */
    private String fileName;
    private UrlDownloadQueue currentTask;
    /**
     * Pending code batches; the head is always the batch in flight and is removed once that
     * batch's covers are done.
     */
    private List<List<String>> batches = new ArrayList<List<String>>();

    /**
     * Request for the batch in flight, kept so onCancelRequest can cancel it.
     */
    private AsyncRequest<List<MagazineIssueInfo>> loader;


    public BackIssueDownloader(String userId, ValueHolder<List<MagazineIssueInfo>> outputHolder, AsyncRequest<List<MetaMagazineIssueInfo>> metaLoader,
                               MelnevexApiService apiClient, String magazineName) {
        super(userId, outputHolder, metaLoader, apiClient);
        fileName = magazineName;
        storageType = 0;
    }

    /**
     * Splits codes into consecutive views of at most 24 codes. For example, 50 codes give 50 / 24
     * = 2 full batches plus one for the remainder of 2, so the batches hold 24, 24 and 2 codes.
     * The batches are subList views, so the codes list must not be structurally changed while they
     * are in use.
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

    /**
     * Requests one batch and, on success, chains to the next batch from inside the callbacks;
     * metas is only passed along to that next call.
     */
    private void requestBackIssues(final List<String> codes, final List<MetaMagazineIssueInfo> metas) {


        loader = ApiManager.getInstance().getApi().getMagazineIssueInfos(codes);
        loader.setListener(new ResultListener<List<MagazineIssueInfo>>() {
            @Override
            public void onResult(ServiceResult<List<MagazineIssueInfo>> result) {
                if (result.isSuccess()) {
                    List<MagazineIssueInfo> list = result.getData();
                    applyMetadata(list);
                    // The whole inherited issues list is sorted, not just this response, so issues
                    // from earlier batches are reordered together with the new ones.
                    SortComparator c = new SortComparator();
                    c.setSortType(1);
                    Collections.sort(issues, c);
                    List<UrlDownloader> covers = getCoverTasks();
                    // A fresh issuesJson is created just before addIssues runs over the full
                    // issues list; saveState later writes whatever issuesJson holds at that point.
                    issuesJson = new JSONArray();
                    addIssues(issues);
                    deliverResult(issues, ListChange.ChangeType.UpDateResult);
                    // Cover downloads finish before state is saved and the next batch starts; with
                    // no covers, the same steps run at once in the else branch.
                    if (covers.size() > 0) {
                        currentTask = new UrlDownloadQueue(covers);
                        currentTask.setListener(new TaskCallback() {
                            @Override
                            public void onComplete() {
                                saveState();
                                // List.remove uses equals, so this drops the first batch with the
                                // same codes, which is the head that was just requested.
                                batches.remove(codes);
                                if (!batches.isEmpty()) {
                                    requestBackIssues(batches.get(0), metas);
                                    return;
                                }
                                ServiceResult<List<MagazineIssueInfo>> result =
                                        new ServiceResult<List<MagazineIssueInfo>>
                                                (null, "request backissue finish", true);
                                // Success is posted with null data, because the issues were
                                // already delivered batch by batch.
                                postResult(result);
                            }
                        });
                        currentTask.startTasks(context);
                    } else {
                        saveState();
                        batches.remove(codes);
                        if (!batches.isEmpty()) {
                            requestBackIssues(batches.get(0), metas);
                            return;
                        }
                        ServiceResult<List<MagazineIssueInfo>> rs =
                                new ServiceResult<List<MagazineIssueInfo>>
                                        (null, "request backissue finish", true);
                        postResult(rs);
                    }
                } else {
                    // A failed batch posts its failure and ends the chain, leaving the later
                    // batches in the list.
                    postResult(result);
                }
            }

            @Override
            public void onCancelled() {

            }
        });
        loader.start(context);

    }

    /**
     * Wraps issuesJson as {"d": [...]}, encodes it as UTF-8 and hands it to writeFile; if an
     * exception is caught, it is printed and nothing is written.
     */
    private void saveState() {
        JSONObject json = new JSONObject();
        try {
            json.put("d", issuesJson);
            byte[] bytes;
            bytes = json.toString().getBytes("UTF-8");
            writeFile(bytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the encrypted bytes to <primary dir>/<user code>/shop/<fileName>.txt and returns
     * false on any exception. Each mkdir call creates only one level, so the primary directory
     * must already exist.
     */
    private boolean writeFile(byte[] bytes) {
        File trg = new File(StorageUtil.getPrimaryDir(), ApiManager.getInstance().getCurrentRequest().getUserCode());
        if (!trg.isDirectory() || !trg.exists()) {
            trg.mkdir();
        }

        trg = new File(trg, "shop");
        if (!trg.isDirectory() || !trg.exists()) {
            trg.mkdir();
        }

        File trgFile = new File(trg, fileName + ".txt");
        FileOutputStream out;
        try {
            // Opening the stream replaces any earlier cache file for this magazine.
            out = new FileOutputStream(trgFile);
            byte[] data = CacheFileUtils.encryptBytes(bytes, true);
            out.write(data);
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }


    }

    /**
     * If a cover queue was started, it is cancelled and the records gathered so far are saved.
     * Then the metadata and batch requests are cancelled before the base class handles the cancel.
     */
    @Override
    protected void onCancelRequest() {
        if (currentTask != null) {
            currentTask.cancelAll();
            saveState();
        }
        metaRequest.cancel();
        if (loader != null) {
            loader.cancel();
        }
        super.onCancelRequest();
    }

    @Override
    protected void onStart() {
        // The handler is installed before delegating to super.onStart.
        metaRequest.setListener(new ResultListener<List<MetaMagazineIssueInfo>>() {

            @Override
            public void onResult(ServiceResult<List<MetaMagazineIssueInfo>> result) {
                if (result.isSuccess()) {
                    List<MetaMagazineIssueInfo> metas = result.getData();
                    if (metas.size() > 0) {
                        // After diffIssues returns the codes to fetch, whatever issuesByCode still
                        // holds is copied out, passed to addIssues and delivered as a Delete
                        // change.
                        List<String> codes = diffIssues(metas, outputHolder.getValue());
                        List<MagazineIssueInfo> removed = new ArrayList<MagazineIssueInfo>(issuesByCode.values());
                        addIssues(removed);
                        deliverResult(removed, ListChange.ChangeType.Delete);
                        // No new codes, like an empty metadata list below, ends with a non-success
                        // result that carries a message and null data.
                        if (codes.size() != 0) {
                            splitIntoBatches(codes);
                            requestBackIssues(batches.get(0), metas);
                        } else {
                            ServiceResult<List<MagazineIssueInfo>> rs =  new ServiceResult<List<MagazineIssueInfo>>
                                    (null, "no backIssueUpdate", false);
                            postResult(rs);
                        }
                    } else {
                        ServiceResult<List<MagazineIssueInfo>> rs =  new ServiceResult<List<MagazineIssueInfo>>
                                (null, "no Data", false);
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
}
