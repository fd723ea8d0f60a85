/*
 * Loads one page of a category's issues in two steps. A metadata request, built in the constructor
 * for up to 24 entries, yields issue codes, and a details request then fetches those issues.
 * Before the details are posted, each issue whose cover is already on disk gets its local path and
 * a null cover URL. The other covers are downloaded, encrypted and saved, and the result is posted
 * only when that queue completes. A failed request or metadata with no codes posts a failure, and
 * cancelling does nothing here.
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

public class MagazineIssueLoader extends AsyncRequest<List<MagazineIssueInfo>> {
    
    private MelnevexApiService api;
    private AsyncRequest<List<MetaMagazineIssueInfo>> metaRequest;
	private UrlDownloadQueue downloadBatch;
    private String categoryId;
	
	public MagazineIssueLoader(MelnevexApiService api, String categoryId, String appId, int order) {
		this.api = api;
        this.categoryId = categoryId;
		// The metadata request is created here but only started in onStart, after its listener is
		// attached.
		metaRequest = api.getMetaBookInfos(categoryId, appId, order, 24);
	}

    @Override
    protected void onStart() {
    	metaRequest.setListener(new ResultListener<List<MetaMagazineIssueInfo>>() {
			public void onResult(ServiceResult<List<MetaMagazineIssueInfo>> result) {
				if (result.isSuccess()) {
					List<MetaMagazineIssueInfo> metas = result.getData();
                    List<String> codes = new ArrayList<String>();
                    for (MetaMagazineIssueInfo meta : metas) {
                        codes.add(meta.getBookCode());
                    }
                    // Metadata with no entries posts "no data" as a failure instead of requesting
                    // zero codes.
                    if (codes.size() > 0) {
                        fetchIssues(codes);
                    } else {
                        ServiceResult result2 = new ServiceResult(null, "no data", false);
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
        metaRequest.start(context);
    }
    
    @Override
    protected void onCancelRequest() {
    }

    private void fetchIssues(List<String> issueCodes) {
        // Details are requested through ApiManager's shared API object.
        AsyncRequest<List<MagazineIssueInfo>> task = ApiManager.getInstance().getApi().getBookInfos(issueCodes);
        task.setListener(new ResultListener<List<MagazineIssueInfo>>() {
            public void onResult(final ServiceResult<List<MagazineIssueInfo>> result) {
                // A failed request is passed on as a failure before its data is used.
                if (!result.isSuccess()) {
                    ServiceResult result2 = new ServiceResult(null, result.getMessage(), false);
                    postResult(result2);
                    return;
                }
                List<MagazineIssueInfo> infos = result.getData();
                // Besides collecting downloads for missing covers, this call updates cached issues
                // in place, so the posted result already carries their local paths.
                List<UrlDownloader> downloads = collectMissingCovers(infos);
                if (downloads.size() > 0) {
                    downloadBatch = new UrlDownloadQueue(downloads);
                    downloadBatch.setListener(new TaskCallback() {

                        @Override
                        public void onComplete() {
                            // When covers need downloading, the fetched issues are posted here
                            // once the downloads have finished.
                            postResult(result);

                        }
                    });
                    downloadBatch.startTasks(context);
                } else {
                    // With nothing to download, the same result object is posted at once.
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
     * An issue whose cover file exists gets that path and a null cover URL; any other issue gets a
     * download built from its current cover URL.
     */
    private List<UrlDownloader> collectMissingCovers(List<MagazineIssueInfo> infos) {
    	List<UrlDownloader> downloads = new ArrayList<UrlDownloader>();
        for (final MagazineIssueInfo issue : infos) {
            File imageUrl = coverFile(issue);
            if (imageUrl.exists()) {
                issue.setCoverPath(imageUrl.getPath());
                issue.setCoverUrl(null);

            } else {
                downloads.add(createCoverDownload(issue, ListChange.ChangeType.Update));
            }
        }
        return downloads;
    }

    /**
     * The one cover location used for the existence check, the recorded path and the saved file
     * alike.
     */
    public File coverFile(MagazineIssueInfo issue) {
        return CacheFileUtils.getCoverFile(issue, 1);
    }

    private UrlDownloader createCoverDownload(final MagazineIssueInfo issue, ListChange.ChangeType changeType) {
        UrlDownloader download = new UrlDownloader(issue.getCoverUrl(), true);
        download.setListener(new ResultListener<byte[]>() {
            public void onResult(ServiceResult<byte[]> result) {
                // The cover path is recorded whether or not the download succeeded; the bytes are
                // written only on success.
                issue.setCoverPath(coverFile(issue).getPath());
                if (result.isSuccess()) {
                    saveCover(issue, result.getData());
                }
            }
            public void onCancelled() {
                // do nothing.
            }
        });
        return download;
    }

    /**
     * Creates the parent directories when the file is not writable, which includes a file that
     * does not yet exist. It writes the bytes through a Bouncy Castle cipher stream and returns
     * true only if the write and both closes succeed.
     */
    public boolean saveCover(MagazineIssueInfo magazineInfo, byte[] content) {
        File coverFile = coverFile(magazineInfo);
        if (!coverFile.canWrite()) {
            coverFile.getParentFile().mkdirs();
        }
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(coverFile);
            org.bouncycastle.crypto.io.CipherOutputStream cos;
            cos = new org.bouncycastle.crypto.io.CipherOutputStream(fos, CacheFileUtils.createEncryptCipher(false));
            try {
                cos.write(content);
                // The cipher stream is closed before the file stream, so its final output is
                // written first.
                cos.close();
                fos.close();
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
}
