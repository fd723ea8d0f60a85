/*
 * Loads the page list of a PDF issue, hands it to listeners, and downloads any missing page files
 * and interactive widget assets in the background. loadPages takes the pages either from the held
 * value or from the plist metabook and delivers them as an Add change. filterMissingPages then
 * counts the pages already on disk and queues widget downloads, and requestMissingPages adds page
 * range requests and runs every queued task through a FileRequestQueue. Progress lives in the
 * shared counters loadedProgress and totalPages, which are mirrored into ProgressTracker and
 * reported as a percentage. When the queue finishes or the load is cancelled, the page list is
 * written to pagelist.ob.
 */
package melnevex.libv3.buffet.reader;

import android.app.AlertDialog;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import storage.ContentFileLocator;
import progress.ProgressTracker;
import listeners.CoverSizeListener;
import app.magazine2.IssueInfo;
import app.model2.BookFormat;
import app.model2.ContentItem;
import config.AppConfig;

import melnevex.lib.AppResources;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.DownloadQueue;
import melnevex.lib.data.PListInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.data.FileInfo;
import melnevex.lib.data.ui.AudioPlayer;
import melnevex.lib.data.ui.EmbeddedVideo;
import melnevex.lib.data.ui.ImageScrollWidget;
import melnevex.lib.data.ui.ImageView360;
import melnevex.lib.data.ui.ImageWidget;
import melnevex.lib.data.ui.PopupVideoButton;
import melnevex.lib.data.ui.SlideshowButton;
import melnevex.lib.data.ui.WidgetInfo;
import melnevex.lib.v3.reader.pdf.data.WidgetType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.newmodel.IssueItemsResponse;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.service.ApiManager;
import melnevex.lib.service.FileDownloadRequest;
import melnevex.lib.service.FinishCallback;
import melnevex.lib.service.ListChange;
import melnevex.lib.service.ListenableLoader;
import melnevex.lib.service.PListStore;
import melnevex.lib.service.ResultListener;
import melnevex.lib.service.ServiceResult;
import melnevex.lib.service.ValueHolder;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.interactive.OnFileSelectedListener;
import melnevex.lib.ui.listener.ViewerListener;
import melnevex.lib.v3.utils.FileUtils2;
import melnevex.libv3.buffet.utils.ServerUrls;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onStart starts the whole load. Results go out in two ways: page list changes through
 * deliverResult, and one final ServiceResult through postResult.
 */
public class PageLoader extends ListenableLoader<List<PageInfo>>
{
  /**
   * Tag for the range task that fetches only source page 0.
   */
  protected static final int PAGE_REQUEST_CODE = 8898;
  /**
   * Tag for the range task that fetches every page from firstMissingPage to the end.
   */
  protected static final int INTERACTIVE_REQUEST_CODE = 8899;
  private static final String INTERACTIVE_TAG = "INTERACTIVE";
  private static final String DEFAULT_TAG = "DEFUALT";
  protected IssueInfo issue;
  private PListStore plistSource;
  /**
   * Collects the JSON of each page for pagelist.ob. pagesSaved makes sure it is filled only once.
   */
  private JSONArray pageJson = new JSONArray();
  /**
   * Set by the constructor and by markNeedsReload. While true, filterMissingPages queues widget
   * downloads for every page it checks.
   */
  protected boolean needsReload;
  /**
   * The page list being loaded. It is passed to listeners and then changed in place as file paths
   * are set.
   */
  protected List<PageInfo> pages;
  /**
   * Session token, read at the start of loadPages. It must be set before createRequest or
   * createRangeRequest builds a task, because both pass it to the service.
   */
  protected AuthorInfo apiClient;
  private ValueHolder<List<PageInfo>> pageSource;
  /**
   * Key for this issue's entry in ProgressTracker, made from the issue code and the PDF format.
   */
  private ContentItem progressTracker;
  private CoverSizeListener issueInfo;
  /**
   * Shared task list. Widget tasks are appended as pages are checked, and the range tasks are
   * later inserted at the front, so page data is queued ahead of widget assets.
   */
  private List<FileDownloadTask> requests = new ArrayList<>();
  /**
   * Units finished so far. It counts pages found on disk, pages delivered, and completed widget
   * requests.
   */
  private double loadedProgress;
  /**
   * Starts as the page count, then grows by one for each page during whose check the shared task
   * list holds at least one task.
   */
  private double totalPages;
  /**
   * Guards savePageList, so the page list is written once even if both the finish callback and a
   * cancel reach it.
   */
  private boolean pagesSaved;
  /**
   * Read by the handler task before it builds the queue. A cancel that arrives first leads to a
   * failure result instead of a download.
   */
  private boolean cancelled;
  private FileRequestQueue currentRequest;
  private String errorMessage;

  /**
   * Attached to every widget download task. Each result counts as one finished unit, whether or
   * not it succeeded.
   */
  private ResultListener<List<FileInfo>> fileRequestListener = new ResultListener<List<FileInfo>>()
  {
    @Override
    public void onResult(ServiceResult<List<FileInfo>> result)
    {
      loadedProgress++;
      ProgressTracker.getInstance().get(progressTracker).setProgress(loadedProgress);
      updateProgress(computeProgress());
    }

    @Override
    public void onCancelled()
    {

    }
  };
  private int totalWidgets;

  private FileDownloadRequest.CompletionListener networkListener;
  private int widgetCount;
  private int loadedWidgets;
  private int firstMissingPage = -1;
  /**
   * Progress listener for the page range tasks. It is called once for each delivered page file.
   */
  private OnFileSelectedListener interactiveListener = new OnFileSelectedListener()
  {
    @Override
    public void onFileSelected(FileInfo file)
    {
      loadedProgress++;
      ProgressTracker.getInstance().get(progressTracker).setProgress(loadedProgress);

      String fileId = file.getFileId();

      List<PageInfo> affectedPage = new ArrayList<>();
      for (PageInfo page : pages)
      {
        // The file id is matched against the decimal text of the source page index, so id "5"
        // updates the page whose source index is 5. Only the first match is taken.
        if (fileId.equals(Integer.toString(page.getSourcePageIndex())))
        {
          page.setFilePath(file.getFilePath());
          affectedPage.add(page);
          break;
        }
      }
      // An Update change is sent even when no page matched, in which case the list is empty.
      deliverResult(affectedPage, ListChange.ChangeType.Update);

      updateProgress(computeProgress());
    }
  };

  private FileDownloadRequest.CompletionListener networkRequestListener = new FileDownloadRequest.CompletionListener()
  {
    @Override
    public void onStarted()
    {
      // Only the start event is forwarded to the outside listener. Completion is counted here
      // instead.
      if (networkListener != null)
      {
        networkListener.onStarted();
      }
    }

    @Override
    public void onComplete(boolean success)
    {
      // Counts every finished widget request, successful or not, into the total reported by
      // getLoadedWidgetCount.
      loadedWidgets++;

    }
  };
  /**
   * Listener for the page range tasks. A successful result only refreshes the percentage; the
   * counters are moved by interactiveListener.
   */
  private ResultListener<List<FileInfo>> pageRequestListener = new ResultListener<List<FileInfo>>()
  {
    @Override
    public void onResult(ServiceResult<List<FileInfo>> result)
    {
      if (result.isSuccess())
        updateProgress(computeProgress());
    }

    @Override
    public void onCancelled()
    {

    }
  };
  private int requestCounter;

  public PageLoader(ValueHolder<List<PageInfo>> source, IssueInfo issue, PListStore plistSource)
  {
    this.issue = issue;
    this.plistSource = plistSource;
    this.pageSource = source;
    // Starting as true makes the first load also queue widget assets.
    this.needsReload = true;
    this.progressTracker = new ContentItem(issue.getIssueCode(), BookFormat.PDF);

  }

  @Deprecated
  public void setListener(ViewerListener listener)
  {
  }

  private void appendPageJson(List<PageInfo> pageList)
  {
    int numPages = pageList.size();
    for (int i = 0; i < numPages; ++i)
    {
      PageInfo page = pageList.get(i);
      pageJson.put(toJson(page));
    }
  }

  /**
   * Takes the folder of the first page's file as the source. If that folder is not the issue
   * folder, it copies the whole folder there and points each page at the same file name in the
   * issue folder. For example, /x/page_3.ob becomes <issueDir>/page_3.ob. pages must hold at least
   * one entry, because get(0) is called. The first page with a null path ends the relinking, so
   * later pages keep their old paths.
   */
  private void copyIssueFiles()
  {
    String src = pages.get(0).getFilePath();
    if (src == null)
    {
      return;
    }
    src = new File(src).getParentFile().getPath();
    File srcDir = new File(src);

    // check if the issue folder has file in it already
    if (srcDir.getPath().equals(getIssueDir().getPath()))
    {
      return; // already in the issue folder
    }
    File dstDir = getIssueDir();
    try
    {
      // If copyDirectory throws, no page path is changed.
      FileUtils.copyDirectory(srcDir, dstDir);
      // update only if copy done succesfully
      for (PageInfo page: pages)
      {
        src = page.getFilePath();
        if (src == null)
        {
          return;
        }
        src = (new File(src)).getName();
        File dstFile = new File(dstDir, src);
        page.setFilePath(dstFile.getPath());
      }

    } catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Returns false and records errorMessage when the plist is absent or the page lookup throws a
   * NullPointerException. Otherwise it adds the page's widget count to widgetCount, appends the
   * widget tasks to the shared list, and adds one progress unit to the total if that list is
   * non-empty afterwards.
   */
  private boolean loadWidgets(List<FileDownloadTask> reqWidgetList, File issueDir, int sourcePageIndex)
  {
    PListInfo plist = plistSource.getPlistInfo();
    if (plist == null) {
      errorMessage = "plist is null";
      return false;
    }

    List<WidgetInfo>  widgets;
    try {
      widgets = plist.getPage(sourcePageIndex).getListWidget();
    }catch (NullPointerException e)
    {
      errorMessage = "error page " + sourcePageIndex;
      return  false;
    }
    if (widgets.size() > 0)
    {
      widgetCount += widgets.size();
      collectWidgetTasks(reqWidgetList,  issueDir, sourcePageIndex, widgets);
      // This checks the size of the shared list passed in, which may already hold tasks from
      // earlier pages, not only this page's new tasks.
      if (reqWidgetList.size() > 0)
      {
        totalPages += 1.0;
        ProgressTracker.getInstance().get(progressTracker).setTotal(totalPages);
        ProgressTracker.getInstance().get(progressTracker).setProgress(loadedProgress);
      }
    }
    return  true;
  }
  /**
   * Returns false at the first missing asset of the widget. It looks in the parent of outputDir,
   * while collectWidgetTasks looks in issueDir itself. ImageScrollWidget is checked through its
   * own verifyWidget and isReady. Any other widget type counts as complete.
   */
  private boolean checkWidgetFiles (WidgetInfo widget,  PageInfo page,File outputDir)
  {

    int filePageIndex = page.getSourcePageIndex();

    WidgetType type = widget.getWidgetType();
    switch (type){

      case PopupVideoButton: {
        String id = ((PopupVideoButton) widget).getVideoFileName();

        if (!CacheFileUtils.interactiveFileExists(outputDir.getParentFile(), id)){
          return  false;
        }
        break;
      }
      case EmbeddedVideo: {
        String id = ((EmbeddedVideo) widget).getID();

        if (!CacheFileUtils.interactiveFileExists(outputDir.getParentFile(), id)){
          return  false;
        }
        break;
      }
      case SlideshowButton: {
        List<String> fileNameList = ((SlideshowButton) widget).getImageFileNames();
        for (String entrie: fileNameList) {

          if (!CacheFileUtils.interactiveFileExists(outputDir.getParentFile(), entrie)) {
            return false;
          }
        }
        break;
      }
      case AudioPlayer: {

        String id = ((AudioPlayer) widget).getAudioFileName();

        if (!CacheFileUtils.interactiveFileExists(outputDir.getParentFile(), id) ) {
          return  false;
        }
        break;
      }
      case ImageWidget: {
        String id = ((ImageWidget) widget).getImageFileName();

        if (!CacheFileUtils.interactiveFileExists(outputDir.getParentFile(), id)){
          return  false;
        }
        break;
      }
      case ImageScrollWidget:{
        ImageScrollWidget container = (ImageScrollWidget)widget;

        container.verifyWidget(page);
        if (!container.isReady())
          return  false;

        break;
      }
      case ImageView360:
      {
        List<String> fileNameList = ((ImageView360) widget).getListName();
        if (fileNameList.size() >0)
        {
          for (String entrie: fileNameList)
          {
            if (!CacheFileUtils.interactiveFileExists(outputDir.getParentFile(), entrie) ){
              return  false;
            }
          }
        }
        break;
      }
      default:
        return  true; // ignore files for those widget
    }
    return true;
  }
  /**
   * For each widget, adds every asset file it names to totalWidgets and counts the files already
   * on disk into loadedWidgets. Single-file widgets get one request each. Multi-image widgets
   * split their missing images into at most two batched requests, PNG and non-PNG. Example: a
   * slideshow with a.png, b.jpg and c.png where b.jpg exists adds 3 to totalWidgets, 1 to
   * loadedWidgets, and one request for [a.png, c.png].
   */
  private void collectWidgetTasks(List<FileDownloadTask> reqWidgetList, File issueDir, int sourcePageIndex, List<WidgetInfo> widgets)
  {
    for (WidgetInfo entrie:widgets) {

      WidgetType type = entrie.getWidgetType();

      try {
      switch (type){

        case PopupVideoButton: {
          String id = ((PopupVideoButton) entrie).getVideoFileName();
          totalWidgets++;
          List<String> filenameList = new ArrayList<>();
          if (!CacheFileUtils.interactiveFileExists(issueDir, id))
          {
            int dotPosition = id.lastIndexOf('.');
            String extension =id.substring(dotPosition+1).toUpperCase();
            String baseName = id.substring(0, dotPosition);
            // One request for the single missing file.
            filenameList.add(id);
            FileDownloadTask request = createRequest(sourcePageIndex, issueDir, filenameList);
            reqWidgetList.add(request);
          }
          else
          {
            loadedWidgets++;
          }
          break;
        }
        case EmbeddedVideo: {
          String id = ((EmbeddedVideo) entrie).getID();
          totalWidgets++;
          List<String> filenameList = new ArrayList<>();
          if (!CacheFileUtils.interactiveFileExists(issueDir, id))
          {
            int dotPosition = id.lastIndexOf('.');
            String extension =id.substring(dotPosition+1).toUpperCase();
            filenameList.add(id);
            FileDownloadTask request = createRequest(sourcePageIndex, issueDir, filenameList);
            reqWidgetList.add(request);
          }
          else
          {
            loadedWidgets++;
          }
          break;
        }
        case SlideshowButton: {
          List<String> fileNameList = ((SlideshowButton) entrie).getImageFileNames();
          List<String> filenameListPng = new ArrayList<>();
          List<String> filenameListJpg = new ArrayList<>();
          totalWidgets +=fileNameList.size();
          for (String fileName: fileNameList) {

            if (!CacheFileUtils.interactiveFileExists(issueDir, fileName)) {

              int dotPosition = fileName.lastIndexOf('.');
              String extension =fileName.substring(dotPosition+1).toUpperCase();

              // The extension check ignores case. Anything other than PNG, such as "jpeg", or a
              // name with no dot, goes into the second group. A name like "cover" has lastIndexOf
              // -1, so substring(0) yields "COVER".
              if (extension.equals("PNG"))
                filenameListPng.add(fileName);
              else filenameListJpg.add(fileName);
            }
            else
            {
              loadedWidgets++;
            }
          }
          if (filenameListPng.size() >0)
          {
            reqWidgetList.add(createRequest(sourcePageIndex, issueDir, filenameListPng));
          }
          if (filenameListJpg.size() >0)
          {
            reqWidgetList.add(createRequest(sourcePageIndex, issueDir, filenameListJpg));
          }
          break;
        }
        case AudioPlayer: {
          String id = ((AudioPlayer) entrie).getAudioFileName();
          totalWidgets++;
          List<String> filenameList = new ArrayList<>();
          if (!CacheFileUtils.interactiveFileExists(issueDir, id))
          {
            int dotPosition = id.lastIndexOf('.');
            String extension =id.substring(dotPosition+1).toUpperCase();

            filenameList.add(id);
            FileDownloadTask createRequest = createRequest(sourcePageIndex, issueDir, filenameList);
            reqWidgetList.add(createRequest);
          }
          else
          {
            loadedWidgets++;
          }
          break;
        }
        case ImageWidget: {
          String id = ((ImageWidget) entrie).getImageFileName();
          totalWidgets++;
          List<String> filenameList = new ArrayList<>();
          if (!CacheFileUtils.interactiveFileExists(issueDir, id))
          {
            int dotPosition = id.lastIndexOf('.');
            String extension =id.substring(dotPosition+1).toUpperCase();

            filenameList.add(id);
            FileDownloadTask createRequest = createRequest(sourcePageIndex, issueDir, filenameList);
            reqWidgetList.add(createRequest);
          }
          else
          {
            loadedWidgets++;
          }
          break;
        }
        case ImageScrollWidget:{
          //collect all task in here
          ImageScrollWidget container = (ImageScrollWidget)entrie;
          List<String> filenameListPng = new ArrayList<>();
          List<String> filenameListJpg = new ArrayList<>();


          List<ImageWidget> imageList = container.getListImageWidget();


          for (ImageWidget objectEntrie: imageList)
          {
            String filename = objectEntrie.getImageFileName();
            int dotPosition = filename.lastIndexOf('.');
            String extension =filename.substring(dotPosition+1).toUpperCase();
            totalWidgets++;
            if (!CacheFileUtils.interactiveFileExists(issueDir, filename)) {

              if (extension.equals("PNG"))
                filenameListPng.add(filename);
              else filenameListJpg.add(filename);
            }
            else
            {
              loadedWidgets++;
            }

            // Each image's own sub-widgets are walked recursively, so their tasks come before this
            // container's batched image requests.
            collectWidgetTasks(reqWidgetList, issueDir, sourcePageIndex, objectEntrie.getSubWidget());
          }

          // One request per image type, for all the missing images of the widget.
          if (filenameListPng.size() >0)
          {
            reqWidgetList.add(createRequest(sourcePageIndex, issueDir, filenameListPng));
          }
          if (filenameListJpg.size() >0)
          {
            reqWidgetList.add(createRequest(sourcePageIndex, issueDir, filenameListJpg));
          }

          // The container's own sub-widgets are handled after its images.
          collectWidgetTasks(reqWidgetList, issueDir, sourcePageIndex, container.getSubWidget());
          break;
        }
        case ImageView360:
        {
          List<String> fileNameList = ((ImageView360) entrie).getListName();
          List<String> filenameListPng = new ArrayList<>();
          List<String> filenameListJpg = new ArrayList<>();
          totalWidgets += fileNameList.size();

          if (fileNameList.size() >0)
          {
            for (String fileName: fileNameList) {

              if (!CacheFileUtils.interactiveFileExists(issueDir, fileName)) {

                int dotPosition = fileName.lastIndexOf('.');
                String extension =fileName.substring(dotPosition+1).toUpperCase();

                if (extension.equals("PNG"))
                  filenameListPng.add(fileName);
                else filenameListJpg.add(fileName);
              }
              else
              {
                loadedWidgets++;
              }
            }
          }
          if (filenameListPng.size() >0)
          {
            reqWidgetList.add(createRequest(sourcePageIndex, issueDir, filenameListPng));
          }
          if (filenameListJpg.size() >0)
          {
            reqWidgetList.add(createRequest(sourcePageIndex, issueDir, filenameListJpg));
          }
          break;
        }

      }
      }
      catch (Exception ex) {

        // An exception from one widget only adds to the error text. The loop goes on with the next
        // widget.
        errorMessage += "source " + sourcePageIndex + " error interactive " + entrie.getWidgetType().name();
      }
      finally {
        // This runs after every widget. Once errorMessage holds text, an alert with that text is
        // built on the loader's context after each later widget as well.
        if (errorMessage != null) {

          new AlertDialog.Builder(context)
            .setTitle("error Plist ")
            .setMessage(errorMessage)
            .create().show();
        }
      }
    }
  }

  /**
   * Writes four keys for one page. A JSONException is only printed, so a partly filled object can
   * be returned.
   */
  private JSONObject toJson(PageInfo page)
  {
    JSONObject json = new JSONObject();
    try
    {
      json.put("PresentationPageIndex", page.getPresentationPageIndex());
      json.put("SourcePageIndex", page.getSourcePageIndex());
      json.put("FilePath", page.getFilePath());
      json.put("Revision", page.getRevision());
    } catch (JSONException e)
    {
      e.printStackTrace();
    }
    return json;
  }

  /**
   * Writes into the book folder for the current request's user code and this issue. The bytes are
   * passed through CacheFileUtils.encryptBytes first. Any exception is printed and gives false.
   */
  private boolean writeFile(byte[] data, String filepath)
  {
    String userDir = ApiManager.getInstance().getCurrentRequest().getUserCode();
    File pagelist = new File(FileUtils2.getOrCreateBookDir(BookFormat.PDF, plistSource.getIssue().getIssueCode(), userDir), filepath);
    try
    {
      FileOutputStream ostream = new FileOutputStream(pagelist);
      ostream.write(CacheFileUtils.encryptBytes(data, true));
      ostream.close();
    } catch (FileNotFoundException e)
    {
      e.printStackTrace();
      return false;
    } catch (IOException e)
    {
      e.printStackTrace();
      return false;
    } catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  protected File getIssueDir()
  {
    return ContentFileLocator.getPdfDir(plistSource.getIssue().getIssueCode(), true);
  }

  /**
   * Percent of finished units. For example, 3 loaded of 12 total gives 25.0. With a total of 0 the
   * double division gives NaN or Infinity, not an exception.
   */
  private double computeProgress()
  {
    double progress = (loadedProgress / totalPages) * 100;
    return progress;
  }

  /**
   * A page counts as missing when its path is null, its file does not exist, or the plist has no
   * page at the same list position. A page can therefore be added twice. Pages found on disk add
   * one finished unit each. If the plist is absent, an empty list is returned and nothing is
   * counted or queued.
   */
  protected List<PageInfo> filterMissingPages(List<PageInfo> filterPages)
  {
    int size = filterPages.size();
    List<PageInfo> requestPages = new ArrayList<>();
    PListInfo plist = plistSource.getPlistInfo();
    if (plist == null)	return new ArrayList<>();
    File outputDir;

    outputDir = getIssueDir();

    for (int i = 0; i < size; ++i)
    {

        PageInfo currentPage = filterPages.get(i);
        String filePath = currentPage.getFilePath();
        if (filePath == null)
        {
          requestPages.add(filterPages.get(i));
        }
        else if (!new File(filePath).exists())
        {
          requestPages.add(filterPages.get(i));
        }
        else
        {
          loadedProgress++;
        }
        // The plist is looked up by loop position i, while widget loading below uses the page's
        // source index.
        plist.getPage(i);
        if (plist.getPage(i) == null)
        {
          requestPages.add(filterPages.get(i));

        }

      if (needsReload)
        loadWidgets(requests, outputDir, currentPage.getSourcePageIndex());
    }

    return requestPages;
  }

  /**
   * Walks the missing pages in order. A page whose page_N.ob already exists in the issue folder is
   * adopted and counted. If source page 0 is absent, it gets its own 0..0 range task and
   * firstMissingPage becomes 1. The first other absent page sets firstMissingPage and stops the
   * walk. Example: missing sources 0, 1, 2 with no files give a 0..0 task, then a break at page 1,
   * then a range task from 1 to pages.size().
   */
  protected void requestMissingPages(List<PageInfo> pages, List<PageInfo> missingPages)
  {
    File outputDir;


    outputDir = getIssueDir();


    int missingCount = missingPages.size();
    FileDownloadTask xFirstTask = null;
    for (int i = 0; i < missingCount; ++i)
    {
      PageInfo page = missingPages.get(i);
      File output = new File(outputDir, "page_" + page.getSourcePageIndex() + ".ob");
      if (output.exists())
      {
        loadedProgress++;
        ProgressTracker.getInstance().get(progressTracker).setProgress(loadedProgress);
        page.setFilePath(output.getPath());
      } else
      {
        if (page.getSourcePageIndex() != 0)
        {
          // the remaining pages are fetched by one range request below
          firstMissingPage = page.getSourcePageIndex();
          break;
        }
        else
        {
          firstMissingPage = (page.getSourcePageIndex()) + 1;

          FileDownloadTask currentTask = createRangeRequest(PAGE_REQUEST_CODE, outputDir, 0, 0);
          if (currentTask != null)
          {
            currentTask.setPageMode();
            currentTask.setProgressListener(interactiveListener);
            currentTask.setListener(pageRequestListener);
            currentTask.setReader(issueInfo);
            currentTask.setCancelled();
            xFirstTask = currentTask;
          }

        }
      }

    }

    // -1 means every missing page was found on disk or was only page 0. In that case no range task
    // is added.
    if (firstMissingPage != -1)
    {

      FileDownloadTask currentTask = createRangeRequest(INTERACTIVE_REQUEST_CODE, outputDir, firstMissingPage, pages.size());
      Logger.log("filerequest", "startrequest "+ firstMissingPage );
      currentTask.setPageMode();
      currentTask.setProgressListener(interactiveListener);
      currentTask.setListener(pageRequestListener);
      requests.add(0, currentTask);
    }

    ProgressTracker.getInstance().get(progressTracker).setProgress(loadedProgress);

    updateProgress(computeProgress());
    if (xFirstTask != null)
    {
      // Inserted at index 0 after the range task, so the final order is the page 0 task, then the
      // range task, then the widget tasks.
      requests.add(0, xFirstTask);
    }

    if (requests.size() > 0)
    {

      // The queue is built and started on the handler, so a cancel that happens before this runs
      // is seen through the cancelled flag.
      runOnHandler(new Runnable()
      {
        @Override
        public void run()
        {
          if (cancelled)
          {
            ServiceResult<List<PageInfo>> cancelResult = new ServiceResult<>(null, "requestPage Cacncelled", false);
            postResult(cancelResult);
            return;
          }
          currentRequest = new FileRequestQueue(requests);
          currentRequest.setListener(new FinishCallback()
          {
            @Override
            public void onFinish()
            {
              // The page list is saved before the result is posted. onDownloadComplete fires only
              // when the queue reports it is ready.
              savePageList();
              ServiceResult<List<PageInfo>> pageResult = new ServiceResult<>(null, "requestPage finish", currentRequest.isReady());
              postResult(pageResult);
              if (!currentRequest.isReady())
                return;
              if (completionListener != null)
                completionListener.onDownloadComplete();
            }
          });
          currentRequest.start(AppConfig.getInstance().getContext());
        }
      });
    } else
    {
      // Nothing to download: the list is saved and success is reported at once.
      savePageList();
      ServiceResult<List<PageInfo>> pageResult = new ServiceResult<>(null, "requestPage finish", true);
      postResult(pageResult);
      if (completionListener != null)
        completionListener.onDownloadComplete();
    }

  }

  /**
   * Builds a task that fetches the named files by id. The CDN and API base URLs depend on whether
   * the issue is a buffet issue, and the same URLs are also stored on the task as its tag and
   * subject. The shared listeners for progress and network events are attached here.
   */
  protected FileDownloadTask createRequest(int pageNo, File outputDir, List<String> filenameRequest)
  {

    Observable<IssueItemsResponse> apiObservable = ApiClient.Instance
      .getInstance().getFreemiumService().observeItemsByIds(ServerUrls.getCdnUrl(issue.isBeBuffet()), ServerUrls.getApiBaseUrl(issue.isBeBuffet()),
              issue.
                      getIssueCode(), filenameRequest, apiClient);

    FileDownloadTask request = new FileDownloadTask(apiObservable, outputDir, pageNo);
    request.setTag(ServerUrls.getCdnUrl(issue.isBeBuffet()));
    request.setSubject(ServerUrls.getApiBaseUrl(issue.isBeBuffet()));
    request.setListener(fileRequestListener);
    request.setIssue(issue);
    request.setFileIds(filenameRequest);
    request.setApiClient(apiClient);
    request.setRequest(networkRequestListener);
    return request;
  }

  /**
   * Builds a task for the source page range from start to end, such as 1 to 20. For buffet issues,
   * the device id and the encoded secret are sent in place of the package and the locale.
   */
  protected FileDownloadTask createRangeRequest(int tag, File outputDir, int startSourcePage, int endSourcePage)
  {
    String package_guid = AppConfig.getInstance().getCurrentPackage();
    String locale = AppConfig.getInstance().getLocale();
    if (issue.isBeBuffet())
    {
      package_guid = AppConfig.getInstance().getDeviceId();
      locale = AppConfig.getInstance().getEncodedSecret();
    }

    Observable<IssueItemsResponse> apiObservable = ApiClient.Instance
      .getInstance().getFreemiumService().observeIssueRange(package_guid, locale, apiClient, issue.getIssueCode(), startSourcePage, endSourcePage);
    return new FileDownloadTask(apiObservable, outputDir, tag);
  }

  /**
   * Chooses between a fresh load from the plist metabook, used when the held page list is empty,
   * and a resume of the held list, which first moves the files into the issue folder.
   */
  protected void loadPages()
  {
    apiClient = UserSession2.getInstance().getSession().getSession().getToken();
    if (pageSource.getValue().size() == 0)
    {
      if (plistSource.getMetabook() == null)
      {
        // Without a metabook, an alert is shown and the method returns without posting any result.
        DialogHelper.showAlertDialog(context, false, context.getResources().getString(AppResources.LibStringIds.alert_title), "Sorry, There is an error while open content. Please try to delete this issue and download again if still have this problem contact Contoso support team, Thank you.", context.getResources().getString(AppResources.LibStringIds.positive_button), "", true, false, null, null);
        return;
      }

      pages = plistSource.getMetabook().getListBookpPage();

      totalPages = pages.size();

      ProgressTracker.getInstance().get(progressTracker).setTotal(totalPages);
      deliverResult(pages, ListChange.ChangeType.Add);
      List<PageInfo> requestPages = filterMissingPages(pages);
      requestMissingPages(pages, requestPages);

    } else
    {

      pages = pageSource.getValue();
      // The copy runs before the missing-page check, so existence checks see the paths in the
      // issue folder.
      copyIssueFiles();
      totalPages = pages.size();

      ProgressTracker.getInstance().get(progressTracker).setTotal(totalPages);

      deliverResult(pages, ListChange.ChangeType.Add);

      // Offline, the pages are still delivered, but a failed "work offline" result is posted and
      // nothing is downloaded.
      if (StorageUtil.isNetworkAvailable(context, false))
      {
        List<PageInfo> requestPages = filterMissingPages(pages);
        ProgressTracker.getInstance().get(progressTracker).setProgress(loadedProgress);

        // Continues when only widget tasks were queued, even if every page file is present.
        if (requestPages.size() > 0 || !requests.isEmpty())
        {
          requestMissingPages(pages, requestPages);
        } else
        {
          ServiceResult<List<PageInfo>> pageResult = new ServiceResult<>(null, "requestPage finish", true);
          postResult(pageResult);
          if (completionListener != null)
            completionListener.onDownloadComplete();

        }
      } else
      {
        ServiceResult<List<PageInfo>> workOffline = new ServiceResult<>(null, "work offline", false);
        postResult(workOffline);
      }
    }
  }

  public void markNeedsReload()
  {
    needsReload = true;
  }

  public int getTotalWidgets()
  {
    return totalWidgets;
  }

  public int getLoadedWidgetCount()
  {
    return loadedWidgets;
  }

  public void setIssueInfo(CoverSizeListener issueInfo)
  {
    this.issueInfo = issueInfo;
  }


  public void setNetworkListener(FileDownloadRequest.CompletionListener listener)
  {
    networkListener = listener;
  }

  private DownloadQueue.QueueEventListener completionListener;

  public void setCompletionListener(DownloadQueue.QueueEventListener completionListener)
  {
    this.completionListener = completionListener;
  }

  /**
   * Sets the flag that stops a handler task that has not run yet, stops a running queue, and saves
   * the page list gathered so far.
   */
  @Override
  protected void onCancelRequest()
  {
    super.onCancelRequest();
    cancelled = true;
    if (currentRequest != null)
    {
      currentRequest.stop();
    }
    savePageList();
  }

  /**
   * Wraps the page array under the key "d", encodes it as UTF-8, and writes it once per loader.
   */
  protected void savePageList()
  {
    if (pages != null && !pagesSaved)
    {
      pagesSaved = true;
      appendPageJson(pages);

      JSONObject json = new JSONObject();
      try
      {
        json.put("d", pageJson);
        byte[] data = json.toString().getBytes("UTF-8");
        writeFile(data, "pagelist.ob");
      } catch (JSONException e)
      {
        e.printStackTrace();
      } catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
      }
    }
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    loadPages();
  }

}
