/*
 * Loads a PDF issue's page list through a cached page-list source and a sample reader, builds
 * thumbnail entries for the pages and opens the viewer once pages exist. start() must run once; it
 * captures runtime handlers and calls loadPages, which wires pageLoadCallback into the download
 * task. Added page batches are cached and turned into thumbnails on a background thread, and
 * updated pages are downloaded. The final result either notifies completion or removes the issue
 * from the download queue.
 */
package melnevex.libv3.buffet.reader;

import android.content.Context;

import java.io.File;
import java.util.List;

import widget.gallery.DelayedCallback;
import app.magazine2.IssueData;
import melnevex.lib.AppRuntime;
import melnevex.lib.AudioControllerBase;
import melnevex.lib.DownloadQueue;
import melnevex.lib.PdfIssueViewer;
import melnevex.lib.data.PListInfo;
import melnevex.lib.data.PageFullInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.data.ui.ThumbnailInfo;
import melnevex.lib.service.ApiManager;
import melnevex.lib.service.ListChange;
import melnevex.lib.service.ProgressListener;
import melnevex.lib.service.ServiceResult;
import melnevex.lib.ui.listener.ViewerListener;
import melnevex.lib.v3.utils.FileUtils2;
import app.model2.BookFormat;
import app.model2.ContentItem;

public class PdfReader extends PdfBuffetReader {

  private AlternatePageListLoader alternateLoader;

  public PdfReader(Context context, IssueData issueData, ViewerListener readerListener, boolean isContentPortal) {
    super(context, issueData, readerListener, true);
  }

  @Override
  protected void createThumbnails(List<PageInfo> items) {
    // Each page gets a thumbnail entry under sampleDir/thumbnail/page_N.ob, so page 3 maps to
    // .../thumbnail/page_3.ob. Without list info the name stays empty; with it, a missing page
    // name falls back to the index in brackets, such as "(3)".
    File samplePath = FileUtils2.getSampleDir(context, getPager().getIssueCode());
    for (final PageInfo item : items) {
      final int pageNumber = item.getSourcePageIndex();
      String pageName = "";
      if (getListInfo() != null) {
        PageFullInfo fullInfo = getListInfo().getPage(pageNumber);
        pageName = null;
        if (fullInfo != null) {
          pageName = fullInfo.getPageName();
        }
        if (pageName == null) {
          pageName = "(" + pageNumber + ")";
        }
      }
      ThumbnailInfo thumbnailInfo = new ThumbnailInfo(pageNumber, samplePath.getPath() + "/" + "thumbnail/" + "page_" + pageNumber + ".ob", item, pageName);
      thumbnails.add(thumbnailInfo);
      // Pages with no file path are listed but are neither downloaded nor counted as loaded.
      if (item.getFilePath() != null) {
        File file = new File(item.getFilePath());
        file = getThumbnailFile(file);
        if (!file.exists()) {
          downloadPage(item);
        } else {
          // Only page 0 counts as the cover; finding its thumbnail already on disk marks the cover
          // downloaded and fires onStart.
          if (pageNumber == 0) {
            isCoverDownloaded = true;
            getPager().setIsDownloadedCover(true);
            if (readerListener != null) {
              readerListener.onStart();
            }
          }
          loadedCount++;
        }
      }
      // Set inside the loop, so it becomes true only when at least one page was given;
      // pageLoadCallback reads it to decide whether to open the viewer at once.
      hasPages = true;
    }
  }

  @Override
  protected boolean shouldForceRtl() {
    if (downloadTask == null) {
      return false;
    }
    SampleReader reader = (SampleReader) downloadTask;
    return reader.isAllowed();
  }

  @Override
  protected void loadPages(boolean isFreeAll) {
    if (isPaused()) {
      return;
    }
    setState(AudioControllerBase.ViewerState.LoadPage);
    // The current request's user code goes to the cached page-list source, and the loader converts
    // that source into the SampleReader that downloads; all listeners are attached before
    // start(context) is called.
    final String bestUrl = ApiManager.getInstance().getCurrentRequest().getUserCode();
    dataSource = new CachedPListSource(getPager(), getPager().getMagazineIssueType(), bestUrl);
    alternateLoader = new AlternatePageListLoader(getPager(), dataSource);
    downloadTask = (SampleReader) alternateLoader.convert(null);
    downloadTask.setListener(readerListener);
    downloadTask.setProgressListener(pageLoadCallback);
    downloadTask.setNetworkListener(networkListener);
    downloadTask.setIssueInfo(this);
    downloadTask.start(context);
  }

  private ProgressListener<List<PageInfo>> pageLoadCallback = new ProgressListener<List<PageInfo>>() {
    @Override
    public void onProgress(int downloaded, int total) {

    }

    @Override
    public void onResult(List<PageInfo> items, ListChange.ChangeType changeType) {
      if (changeType == ListChange.ChangeType.Add) {
        cachePages(items);
        // With thumbnails already built the viewer opens now; otherwise opening waits in
        // onLoadedCallback, which the background task calls after createThumbnails.
        if (hasPages) {
          openViewer();
        } else {
          onLoadedCallback = new PdfIssueViewer.Callback() {
            @Override
            public void onFinished() {
              openViewer();
            }
          };
        }
        // Only the first Add batch starts the thumbnail thread; later batches find coverTask set
        // and just clear its isCallBack flag.
        if (coverTask != null) {
          coverTask.isCallBack = false;
        } else {
          coverTask = new DelayedCallback() {
            @Override
            public void run() {
              createThumbnails(items);
              if (onLoadedCallback != null) {
                onLoadedCallback.onFinished();
              }
            }
          };
          new Thread(coverTask).start();
        }

      } else if (changeType == ListChange.ChangeType.Update) {
        if (items.size() > 0) {
          for (PageInfo item : items) {
            downloadPage(item);
          }
        }
      }
    }

    @Override
    public void onResult(ServiceResult<List<PageInfo>> value) {
      // Finished is set before the pause check, so a paused reader still leaves the loading state
      // but skips the completion and failure handling.
      setState(AudioControllerBase.ViewerState.Finished);
      if (isPaused()) {
        return;
      }
      if (value.isSuccess()) {
        if (progressListener != null) {
          progressListener.onDownloadComplete();
        }
        notifyCompleted();

      } else {
        setState(AudioControllerBase.ViewerState.Failed);
        // The queue entry is matched through a ContentItem built from the issue code, content
        // type, this reader and the PDF format.
        DownloadQueue.getInstance().removeFromQueue(
            new ContentItem(getPager().getIssueCode(),
                getPager().getContentType(),
                PdfReader.this,
                BookFormat.PDF));
      }
    }

    @Override
    public void onPercentage(double pageWithOrder) {
      // LoadInteractive is kept while progress arrives; any other state goes back to LoadPage. The
      // pager gets a truncated value, so 42.7 is stored as 42 while listeners still get 42.7.
      if (getState() != AudioControllerBase.ViewerState.LoadInteractive) {
        setState(AudioControllerBase.ViewerState.LoadPage);
      }
      getPager().setCurrentContentSize((int) pageWithOrder);
      if (progressListener != null) {
        progressListener.onProgress(pageWithOrder);
      }
    }

    @Override
    public void onCancelled() {

    }
  };

  @Override
  public void release() {
    // The loader exists only after loadPages ran, and it is released before the superclass
    // release.
    if (alternateLoader != null) {
      alternateLoader.releaseLoader();
    }
    super.release();
  }

  @Override
  public void start() {
    // A second call throws, so the reader can be started only once.
    if (started) {
      throw new IllegalStateException("Don't start this object many time time");
    }
    started = true;
    handler = AppRuntime.getInstance().getListenerHandler();
    activity = AppRuntime.getInstance().getActivity();
    backgroundHandler = AppRuntime.getInstance().getBackgroundHandler();
    loadPages(false);
  }

  @Override
  public BookFormat getDownloadInfo() {
    return BookFormat.PDF;
  }

  public void onPrepared() {

  }

  @Override
  public PListInfo getListInfo() {
    return dataSource.getPlistInfo();
  }

  public void onDestroyed() {

  }
}
