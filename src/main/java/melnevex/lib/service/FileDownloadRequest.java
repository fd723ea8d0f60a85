/*
 * Fetches a file list through another request, then downloads every listed file and moves each one
 * into place. onStart attaches a listener to the list request and starts that request on this
 * request's handler. On success, each FileInfo becomes an EpubDownloadTask run through a
 * DownloadQueue; when the queue completes, the list is posted as this request's result and the
 * slot's finish listener is then told. The completion listener hears once at start and once per
 * downloaded file, and canResume and ready record how the last run ended.
 */
package melnevex.lib.service;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import listeners.CoverSizeListener;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.FileInfo;
import melnevex.lib.ui.interactive.OnFileSelectedListener;

public class FileDownloadRequest extends AsyncRequest<List<FileInfo>> {
	
	public interface CompletionListener {
		
		void onComplete(boolean isComplete);

		void onStarted();
	}

	/**
	 * When set, targetFile is a directory that receives page_<id>.ob files; otherwise targetFile
	 * is the final file and its parent holds the downloads.
	 */
	private boolean pageMode;
	private int pageIndex;
	private File targetFile;


	/**
	 * Passed back to finishListener.onFinish so the caller can tell which slot ended.
	 */
	private int slotIndex;

	public void setFileCache(CoverSizeListener pc) {
		fileCache = pc;
	}

	private boolean aborted;

	public void setCompletionListener(CompletionListener completionListener) {
		this.completionListener = completionListener;
	}

	private CoverSizeListener fileCache;

	private AsyncRequest<List<FileInfo>> sourceRequest;
	private boolean ready = true;
	private SlotFinishListener finishListener;

	private OnFileSelectedListener pageListener;

	private DownloadQueue downloadBatch;
	private CompletionListener completionListener;
	private boolean downloaded;

	private boolean canResume = true;
	
	public boolean isPageIndex(int index) {
		return pageIndex == index;
	}

	public FileDownloadRequest(AsyncRequest<List<FileInfo>> fileListRequest,
			File targetFile1, String tag, int id) {
		sourceRequest = fileListRequest;
		targetFile = targetFile1;
		pageIndex = id;
	}


	/**
	 * True when the id has no '.' anywhere, e.g. "1234" but not "a.pdf".
	 */
	private boolean hasNoExtension(FileInfo f) {
		String fileId = f.getFileId();
		int pos = fileId.indexOf('.');
		return pos <= -1;
	}
	
	private EpubDownloadTask createChildDownload(final FileInfo fileInfo) {
		EpubDownloadTask c;
		File targetDirectory = !pageMode ? targetFile .getParentFile() : targetFile;

		c = new EpubDownloadTask(fileInfo.getPrimaryUrl(), targetDirectory,
				fileInfo.getFileId(), fileCache, hasNoExtension(fileInfo));
		c.setListener(new ResultListener<File>() {

			@Override
			public void onResult(ServiceResult<File> result) {
				if (result.isSuccess()) {
					moveDownloadedFile(fileInfo, result.getData());
				}
				if (completionListener != null) {
					completionListener.onComplete(result.isSuccess());
				}

			}

			@Override
			public void onCancelled() {

			}
		});

		return c;
	}

	/**
	 * In normal mode, a fileId of "cover.jpg" is renamed into CacheFileUtils.getIssueFile(parent,
	 * fileId, pageIndex) without recording a path, while a fileId of "1234" replaces targetFile
	 * and records its path. In page mode, pageListener must be set, since it is called after a
	 * successful rename.
	 */
	private void moveDownloadedFile(FileInfo fileInfo, File extractTo) {
		String fileId = fileInfo.getFileId();
		if (pageMode) {
			File img = new File(targetFile, "page_" + fileId + ".ob");
			if (extractTo.renameTo(img)) {
				fileInfo.setFilePath(img.getPath());
				pageListener.onFileSelected(fileInfo);
			}
		} else {
			if (fileId.indexOf('.') > -1) {
				File dest = CacheFileUtils.getIssueFile(
						targetFile.getParentFile(), fileId, pageIndex);
				extractTo.renameTo(dest);
			} else if (extractTo.renameTo(targetFile)) {
				fileInfo.setFilePath(targetFile.getPath());
			}
		}
	}

	public void pauseDownload() {
		if (downloadBatch != null) {
			downloadBatch.resume();
		}
	}

	public void setFinishListener(SlotFinishListener listener, int slot) {
		slotIndex = slot;
		finishListener = listener;
	}

	@Override
	protected void onCancelRequest() {
		if (downloadBatch != null) {

			downloadBatch.stop();
		}

		// Clearing the reference makes pauseDownload do nothing after a cancel.
		downloadBatch = null;

	}

	@Override
	protected void onStart() {
		if (completionListener != null) {
			completionListener.onStarted();
		}

		sourceRequest.setListener(new ResultListener<List<FileInfo>>() {

			@Override
			public void onResult(ServiceResult<List<FileInfo>> result) {
				// A list result that arrives after a cancel or a finish is ignored.
				boolean running = isRequesting();
				if (!running) {
					return;
				}

				if (result.isSuccess()) {
					downloaded = true;
					final List<FileInfo> files = result.getData();
					int fileCount = files.size();

					final List<EpubDownloadTask> childRequest = new ArrayList<EpubDownloadTask>();
					final List<File> downloadedList = new ArrayList<File>();
					for (int i = 0; i < fileCount; i++) {
						FileInfo f = files.get(i);

						EpubDownloadTask c = createChildDownload(files.get(i));
						childRequest.add(c);

					}
					if (childRequest.size() > 0) {
						downloadBatch = new DownloadQueue(childRequest);
						downloadBatch.setStatusListener(new TaskCallback() {

							@Override
							public void onComplete() {
								ready = true;
								canResume = downloadBatch.isSucceeded();

								// wait until the handler has delivered the result
								CountDownLatch latch = new CountDownLatch(1);
								postResult(new LatchedResult<List<FileInfo>>(
										files, "", true, latch));
								try {
									latch.await();
								} catch (InterruptedException e) {
								}
								// Runs only after the latch wait, so the slot is reported finished
								// after this request's own listener has had the list.
								if (finishListener != null) {
									finishListener.onFinish(slotIndex);
									
								}

							}
						});
						downloadBatch.start(context);
					} else {
						// An empty list finishes at once with success, without any queue.
						postResult(ServiceResult.success(files, ""));
						if (finishListener != null) {
							finishListener.onFinish(slotIndex);
						}

					}
				} else {
					// A failure posts null data and marks the run as not resumable.
					canResume = false;
					ready = true;
					ServiceResult<List<FileInfo>> r = new ServiceResult<List<FileInfo>>(
							null, "", false);
					postResult(r);
					if (finishListener != null) {
						finishListener.onFinish(slotIndex);
					}

				}

			}

			@Override
			public void onCancelled() {

			}
		});
		// Posted rather than called directly, so the list request starts after onStart returns and
		// makes its handler on this request's handler thread.
		runOnHandler(new Runnable() {

			@Override
			public void run() {
				sourceRequest.start(context);
			}
		});
	}

	public void abort() {
		aborted = true;
	}

	public void setPageListener(OnFileSelectedListener pageImageFolderListener) {
		pageListener = pageImageFolderListener;

	}

	public void enablePageMode() {
		pageMode = true;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public boolean isReady() {
		return ready;
	}

	public boolean isResumable() {
		return canResume ;
	}
}
