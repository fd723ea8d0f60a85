/*
 * Checks whether the latest magazine issue has a newer revision and, if so, fetches its details,
 * downloads its cover, puts it at the head of the held issue list and writes an encrypted JSON
 * copy to a per-user file. Control starts in onStart, which listens on the inherited meta request
 * and compares the first meta entry's revision with the first held issue. A newer revision leads
 * to fetchIssues for that one book code. The fetched issue's cover then runs through a one-task
 * download queue; the cover listener calls addIssues, and the queue's completion writes the file.
 * Every other outcome posts a failure result through postResult.
 */
package melnevex.lib.service;

import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.CacheFileUtils;
import melnevex.lib.v3.data.MagazineIssueInfo;
import melnevex.lib.data.MetaMagazineIssueInfo;
import melnevex.lib.property.StorageUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MagazineUpdater extends MagazineIssueSyncer {
    /**
     * Base name of the output file; saveToFile appends ".txt".
     */
    private String fileName;
    public MagazineUpdater(String uniqueID,
                           String saveFile,
                           ValueHolder<List<MagazineIssueInfo>> holder,
                           AsyncRequest<List<MetaMagazineIssueInfo>> request,
                           MelnevexApiService api2) {
        super(uniqueID, holder, request, api2);
        this.fileName = saveFile;
    }

    /**
     * True when nothing is held yet or when the meta revision is strictly greater than the first
     * held issue's revision. For example, meta 5 against saved 4 gives true, and 5 against 5 gives
     * false.
     */
    private boolean isNewerRevision(MetaMagazineIssueInfo issueMeta) {
        if ( outputHolder.getValue().size() > 0 ) {
            MagazineIssueInfo savedBook = outputHolder.getValue().get(0);
            if ( issueMeta.getRevision() > savedBook.getRevision() ) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Builds the cover downloader but does not start it; fetchIssues queues it and starts the
     * queue.
     */
    private UrlDownloader downloadCover(final MagazineIssueInfo bookCode) {
        final UrlDownloader downloader = new UrlDownloader( bookCode.getCoverUrl(), true );
        downloader.setListener(new ResultListener<byte[]>() {
            public void onResult(ServiceResult<byte[]> result) {
                // The cover bytes are saved only on success, but the issue is still added below
                // when the download fails.
                if ( result.isSuccess() ) {
                    saveCover(bookCode, result.getData());
                }

                // addIssues reads only the first element, so the single issue is wrapped in a
                // one-element list.
                List<MagazineIssueInfo> list = new ArrayList<MagazineIssueInfo>();
                list.add(bookCode);
                addIssues(list);
                Message msg = new Message();
                msg.obj = ServiceResult.<List<MagazineIssueInfo>>success(list, "newData");
            }

            public void onCancelled() {

            }
        } );
        return downloader;
    }

    private void fetchIssues(List<String> codes) {
        // onStart passes a list holding exactly one book code.
        AsyncRequest<List<MagazineIssueInfo>> request = apiClient.getMagazineIssueInfos(codes);
        request.setListener (
                new ResultListener<List<MagazineIssueInfo>>() {
                    public void onResult(ServiceResult<List<MagazineIssueInfo>> result) {
                        if ( result.isSuccess() ) {
                            List<MagazineIssueInfo> list = result.getData();
                            // Only the first returned issue is used, and its cover download is the
                            // queue's only task.
                            if ( list.size() > 0 ) {
                                List<UrlDownloader> downloaders = new ArrayList<UrlDownloader>();
                                downloaders.add( downloadCover(list.get(0)) );

                                UrlDownloadQueue coverQueue = new UrlDownloadQueue(downloaders);
                                coverQueue.setListener(new TaskCallback() {
                                    @Override
                                    public void onComplete() {
                                        // save to file
                                        JSONObject json = new JSONObject();
                                        // Wraps issuesJson under "d", the field that
                                        // JsonConverter.listConverter reads back, and writes it as
                                        // UTF-8. On a JSON or encoding error the stack trace is
                                        // printed and no file is written.
                                        try {
                                            json.put("d", issuesJson);
                                            String str = json.toString();
                                            byte[] encoded = str.getBytes("UTF-8");
                                            saveToFile(encoded);

                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                                // The return skips the failure post below, so on this path this
                                // listener posts no result of its own.
                                coverQueue.startTasks(context);
                                return;
                            }
                        }
                        // Reached on failure or on an empty result list; unlike the message in
                        // downloadCover, a failure result is posted here.
                        Message msg = new Message();
                        msg.obj = ServiceResult.<List<MagazineIssueInfo>>failure("Update Data Fail!!");
                        postResult(ServiceResult.<List<MagazineIssueInfo>>failure("Update Data Fail!!"));
                    }
                    public void onCancelled() {

                    }
                }
        );
        request.start(context);
    }

    /**
     * Writes to <primary dir>/<user code>/shop/<fileName>.txt; for example, user u1 with fileName
     * latest gives .../u1/shop/latest.txt. Returns true only when the write and close both
     * succeed; every caught exception is printed and gives false.
     */
    private boolean saveToFile(byte[] encoded) {
        File fileShopDir = new File(StorageUtil.getPrimaryDir(), ApiManager.getInstance().getCurrentRequest().getUserCode());
        // mkdir creates a single level, so the user directory has to exist before its shop
        // subdirectory is made.
        if (!fileShopDir.isDirectory() || !fileShopDir.exists()) {
            fileShopDir.mkdir();
        }

        fileShopDir = new File(fileShopDir, "shop");
        if (!fileShopDir.isDirectory() || !fileShopDir.exists()) {
            fileShopDir.mkdir();
        }

        File file = new File(fileShopDir, fileName + ".txt");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Bytes pass through CacheFileUtils.encryptBytes with flag true;
                // SubscriptionLoader reads its files back with decryptBytes and the same flag.
                byte[] decrypt = CacheFileUtils.encryptBytes(encoded, true);
                out.write(decrypt);
                out.close();

                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onStart() {
        // Only the first meta entry is examined. Each branch that does not fetch posts null data
        // with false status and a message: the request's own message on failure, "no meta " on an
        // empty list, or "no update id:" plus the book code when the revision is not newer.
        metaRequest.setListener(new ResultListener<List<MetaMagazineIssueInfo>>() {
            public void onResult(ServiceResult<List<MetaMagazineIssueInfo>> result) {
                if ( result.isSuccess() ) {
                    List<MetaMagazineIssueInfo> list = result.getData();
                    if ( list.size() > 0 ) {
                        MetaMagazineIssueInfo latestIssueMeta = list.get(0);

                        if ( isNewerRevision(latestIssueMeta) ) {
                            List<String> codes = new ArrayList<String>();
                            codes.add(latestIssueMeta.getBookCode());
                            fetchIssues(codes);
                        } else {
                            ServiceResult<List<MagazineIssueInfo>> result2 = new ServiceResult<List<MagazineIssueInfo>>(null, "no update id:"+latestIssueMeta.getBookCode(), false);
                            postResult(result2);
                        }
                    } else {
                        ServiceResult<List<MagazineIssueInfo>> result2 = new ServiceResult<List<MagazineIssueInfo>>(null, "no meta ", false);
                        postResult(result2);
                    }
                } else {
                    ServiceResult<List<MagazineIssueInfo>> result2 = new ServiceResult<List<MagazineIssueInfo>>(null, result.getMessage(), false);
                    postResult(result2);
                }
            }

            public void onCancelled() {

            }
        });
        // The listener is attached before the superclass start runs, so it is already in place for
        // the meta request's result.
        super.onStart();
    }

    @Override
    public void addIssues(List<MagazineIssueInfo> input) {
        // Merges only input.get(0) into the held list in place. An issue with the same code at the
        // head is replaced; otherwise the new issue is inserted at index 0. For example, [A rev1]
        // plus A rev2 gives [A rev2], and plus B gives [B, A]. An empty input throws
        // IndexOutOfBoundsException.
        List<MagazineIssueInfo> existing = outputHolder.getValue();
        MagazineIssueInfo newIssue = input.get(0);
        if ( existing.size() > 0 ) {
            if ( existing.get(0).getIssueCode().equals(newIssue.getIssueCode()) ) {
                existing.set(0, newIssue);
            } else {
                existing.add(0, newIssue);
            }
        } else {
            existing.add(newIssue);
        }
        // The whole merged list is passed to the superclass, not just the input.
        super.addIssues(existing);
    }
}
