/*
 * Loads one issue's EPUB from stored info or a fresh download and opens it in a reader activity.
 * start() builds a packer and checks the stored EpubInfo. If the info is missing or incomplete,
 * requestDownload runs an EpubDownloader, and its success callback posts extractEpub to the
 * background handler. extractEpub unpacks the password-protected archive, caches the book as
 * book.ob, writes every resource under the source dir, parses package.opf and the SMIL files,
 * saves the info as complete, and calls openReader. Books that are already extracted are read back
 * from book.ob instead. The fields packer, book, packageInfo and mediaOverlays are shared across
 * threads, and the cancelled flag set by stop() is checked between steps.
 */
package melnevex.libv3.buffet.reader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Xml;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.SpineReference;
import nl.siegmann.epublib.domain.TOCReference;
import nl.siegmann.epublib.epub.EpubReader;

import melnevex.lib.AppResources;
import melnevex.lib.AppRuntime;
import melnevex.lib.AudioControllerBase;
import melnevex.lib.AudioControllerBase.ViewerState;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.DownloadQueue;
import melnevex.lib.QueueEvents;
import melnevex.lib.ScreenUtils;
import melnevex.lib.data.EpubInfo;
import melnevex.lib.data.EpubInfoPacker;
import melnevex.lib.data.EpubInfoPacker_Buffet;
import melnevex.lib.data.PListInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.data.ui.ThumbnailInfo;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.service.ApiManager;
import melnevex.lib.service.ListChange;
import melnevex.lib.service.ServiceCallback;
import melnevex.lib.service.ServiceResult;
import melnevex.lib.service.ValueHolder;
import melnevex.lib.ui.DisneyActivity;
import melnevex.lib.ui.EPUBActivity;
import melnevex.lib.ui.EPUBUseListSpanActivity;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.listener.BookProvider;
import melnevex.lib.ui.listener.ViewerListener;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.utils.FileUtils2;
import melnevex.lib.v3.utils.SharedPreferenceUtils;

import config.AppConfig;
import app.model2.BookFormat;
import app.model2.ContentItem;

import app.magazine2.IssueData;
import app.magazine2.IssueInfo;
import model.PageListener;

import epubmodel.ConfigInfo;
import epubmodel.PackageInfo;
import server.ServerConfig;

import logging.Logger;
import widget.gallery.DelayedCallback;
import listeners.CoverSizeListener;
import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.apache.commons.io.FileUtils;
import org.bouncycastle.crypto.io.CipherInputStream;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Serves reader activities as a BookProvider through getBook, getPackageInfo, getMediaOverlays and
 * getSmilId; the page-based BookProvider methods return 0 or null because this loader keeps no
 * page index.
 */
public class EpubLoader extends AudioControllerBase implements Serializable, CoverSizeListener, BookProvider {
  private static final String IBOOK_DIR = "ibook";
  private static final String FIX_LAYOUT_FILE = "fix_layout.ob";
  private static final String PACKAGE_OPF_FILE = "package.opf";
  private static final String BOOK_OI_FILE = "bookoi.ob";
  /**
   * Moves from Blank to Downloading in requestDownload and to Extracting in extractEpub; stop and
   * resetState put it back to Blank, and isBlank reads it.
   */
  public LoadState state = LoadState.Blank;
  public Book book;
  protected IssueData issue;
  protected Activity activity;
  protected ViewerListener listener;
  protected String sourceUrl;
  protected boolean opened;
  /**
   * Keyed by the href of each SMIL resource; the value holds that file's par clips in document
   * order. parseSmilResource fills it, and parsing the same file again replaces the entry.
   */
  private Map<String, List<ServerConfig>> mediaOverlays = new HashMap<>();
  private ConfigInfo configInfo;
  private PackageInfo packageInfo = new PackageInfo();
  private EpubInfoPacker_Buffet packer;
  private EpubDownloader mRequester;
  /**
   * Only stop() sets this, and nothing here clears it; the queue gets a fresh loader from
   * createRetryTask instead of reusing a stopped one.
   */
  private boolean cancelled;
  private DelayedCallback downloadTask;
  /**
   * Taken from AppRuntime in start and resume; every post in this class assumes one of them has
   * already run.
   */
  private Handler workerHandler;
  private long startTime = 0;
  private DelayedCallback extractTask;
  /**
   * Handler() binds to the looper of the constructing thread, so a loader must be built on a
   * thread that has a Looper; the failed-extraction re-queue posts through it.
   */
  private Handler uiHandler = new Handler();

  public EpubLoader(Activity activity, IssueData issue, ViewerListener listener) {
    this.activity = activity;
    this.issue = issue;
    this.listener = listener;
  }

  /**
   * Turns an XML document into nested JSONObjects and returns null on any parse error. For
   * example, <smil><body><par id="p1"/></body></smil> gives {"smil":{"body":{"par":{"id":"p1"}}}},
   * and two <par> siblings make "par" a JSONArray.
   */
  public static JSONObject xmlToJson(String xml) {
    try {
      XmlPullParser parser = Xml.newPullParser();
      parser.setInput(new StringReader(xml));
      // Moves past the prolog and whitespace to the root start tag; input that does not begin with
      // an element throws and ends in the null return.
      parser.nextTag();
      JSONObject json = new JSONObject();
      readXmlElement(parser, json);

      return json;
    } catch (Exception e) {
      e.printStackTrace();
    }


    return null;
  }

  /**
   * Puts the element the parser is on into parent under its name: its attributes and child
   * elements as keys (a repeated element as an array), its text as "content".
   */
  private static void readXmlElement(XmlPullParser parser, JSONObject parent) throws Exception {
    String name = parser.getName();
    JSONObject element = new JSONObject();
    for (int i = 0; i < parser.getAttributeCount(); i++) {
      element.put(parser.getAttributeName(i), parser.getAttributeValue(i));
    }
    StringBuilder text = new StringBuilder();
    // Stops at this element's own END_TAG, because each recursive call consumes the end tag of the
    // child it read.
    while (parser.next() != XmlPullParser.END_TAG) {
      if (parser.getEventType() == XmlPullParser.START_TAG) {
        readXmlElement(parser, element);
      } else if (parser.getEventType() == XmlPullParser.TEXT) {
        text.append(parser.getText());
      }
    }
    // Whitespace-only text is dropped, and text split around child elements is joined, so "a<b/>c"
    // stores "ac".
    if (text.toString().trim().length() > 0) {
      element.put("content", text.toString().trim());
    }
    // accumulate stores the first element with a given name as an object and turns later ones into
    // an array; parseSmilResource depends on this.
    parent.accumulate(name, element);
  }

  /**
   * Writes the OPF and then every resource of the book into the source dir under packer.getDir(),
   * reporting progress as a percentage on the issue. It returns false on the first failed write,
   * on a null href, or on a path that would land outside the source dir.
   */
  private boolean extractBook(EpubInfoPacker packer, Book book) {
    File tempDir = packer.getDir();
    if (!tempDir.exists()) {
      tempDir.mkdir();
    }
    File extractDir = new File(tempDir, "source");
    if (!extractDir.exists()) {
      extractDir.mkdir();
    }
    boolean isSuccess = true;
    int readable = 0;
    try {
      File opf = new File(extractDir, PACKAGE_OPF_FILE);
      // If the OPF write reports failure, extraction stops, but an IOException from reading its
      // data is only logged and the resources are still written.
      isSuccess = CacheFileUtils.writeFileSafely(opf, book.getOpfResource().getData(), false, false);
      if (!isSuccess) {
        return false;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    Collection<Resource> list = book.getResources().getAll();
    List<TOCReference> tocList = book.getTableOfContents().getTocReferences();

    int resCount = list.size();
    // With a maximum of 100 the current size reads as a percentage: for 40 resources, after 10 are
    // written readable is 10 and 10 * 100 / 40 = 25.
    issue.setMaxContentSize(100);
    for (Resource res : list) {
      String href = res.getHref();
      File parent = new File(href);
      boolean isThisParentNotExitst = !(parent.getParentFile() != null && parent.getParentFile().exists());
      if (href == null) {
        return false;
      }
      try {
        Uri uri;
        boolean isHtmlFile = ScreenUtils.hasExtension(href, "html") || ScreenUtils.hasExtension(href, "htm");
        if (isHtmlFile) {
          // HTML chapters are written with the ob extension, and isHtmlFile is also passed to
          // writeFileSafely for them.
          href = ScreenUtils.replaceExtension(href, "ob");
        } else if (href.contains(".css")) {
          readable++;
          issue.setCurrentContentSize(readable * 100 / resCount);
        } else if (href.contains("smil")) {
          // Marks the info as having a media overlay; the flag reaches disk when extractEpub calls
          // saveEpubInfo.
          packer.getEpubInfo().setMediaOverlay();
        }

        // appendPath encodes href as one segment and getPath decodes it back, so f is the source
        // dir joined with href, subfolders included.
        uri = Uri.fromFile(extractDir).buildUpon().appendPath(href).build();
        File f = new File(uri.getPath());
        // Canonical paths resolve "..", so an href such as "../../x" fails the whole extraction
        // instead of writing outside the source dir.
        if (!isInsideDir(extractDir, f)) {
          return false;
        }
        if (isThisParentNotExitst) {
          f.getParentFile().mkdirs();
        }
        isSuccess =
                CacheFileUtils.writeFileSafely(f, res.getData(), isHtmlFile, false);
      } catch (Exception e) {
        System.out.println("error write file ");
        return false;
      }

      if (!isSuccess) {
        return false;
      }

      readable++;
      issue.setCurrentContentSize(readable * 100 / resCount);
    }

    // Reached only when every resource was written.
    issue.setIsDownloadedContent(true);
    return true;
  }

  /**
   * Compares canonical paths, which resolves ".." and symlinks. The separator suffix keeps
   * "/a/source2/f" from counting as inside "/a/source".
   */
  private static boolean isInsideDir(File dir, File file) throws IOException {
    String basePath = dir.getCanonicalPath();
    String filePath = file.getCanonicalPath();
    return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
  }

  /**
   * Runs on the thread that called start, including the stored-info lookup. With no stored info,
   * or info that is not complete, it downloads. Complete but not extracted goes to extractEpub on
   * the worker. Extracted reads the cached book and opens the reader.
   */
  private void checkStoreAndLoad() {
    EpubInfoLoader epubInfoLoader =
            new EpubInfoLoader(packer.getMagazineIssueInfo());
    ValueHolder<EpubInfo> value = epubInfoLoader.getLoader();
    if (cancelled) {
      return;
    }
    if (value == null) {//check the exist data
      requestDownload(epubInfoLoader);
    } else {
      EpubInfo epubInfo =
              value.getValue();
      packer.setEpubInfo(epubInfo);
      if (epubInfo.isComplete()) {
        Logger.debug("epub", "isExtracted = " + epubInfo.isExtracted());
        if (!epubInfo.isExtracted()) {
          downloadTask = new DelayedCallback() {
            @Override
            public void run() {
              extractEpub(packer);
            }
          };


          workerHandler.post(downloadTask);
        } else {
          extractTask = new DelayedCallback() {
            @Override
            public void run() {
              // Reads the field when the task runs, not when it was posted.
              EpubInfoPacker_Buffet packer = EpubLoader.this.packer;
              book = readExtractedBook(packer);

              // parse package.opf
              File opfFile = new File(packer.getSourceDir(), PACKAGE_OPF_FILE);
              // A missing OPF leaves an empty PackageInfo and the reader still opens.
              if (!opfFile.exists()) {
                packageInfo = new PackageInfo();
              } else {
                byte[] bytes = CacheFileUtils.readFileBytes(opfFile, true, false);
                String mOpfData = new String(bytes);
                JSONObject jobj = null;
                try {
                  jobj = xmlToJson(mOpfData);
                  packageInfo = new PackageInfo(jobj);
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }

              openReader(packer, book, false);
            }
          };

          workerHandler.post(extractTask);

        }

      } else {
        requestDownload(epubInfoLoader);
      }
    }
  }

  /**
   * Runs on the background handler. On success it saves the info as extracted and complete and
   * opens the reader. If the OPF is missing after extraction, the book dirs are deleted. A null
   * book, a failed extraction or an exception deletes the cached book and stored info and puts the
   * issue back on the download queue.
   */
  private void extractEpub(EpubInfoPacker packer) {
    state = LoadState.Extracting;
    setState(ViewerState.Extract_EPUB);
    Book book = readEpubFromFile(packer);
    this.book = book;

    if (book != null) {
      try {
        if (extractBook(packer, book)) {
          File opfFile = new File(this.packer.getSourceDir(), PACKAGE_OPF_FILE);
          if (opfFile.exists()) {
            byte[] bytes = CacheFileUtils.readFileBytes(opfFile, true, false);
            String mOpfData = new String(bytes);
            JSONObject jobj = null;
            try {

              jobj = xmlToJson(mOpfData);

              packageInfo = new PackageInfo(jobj);
            } catch (Exception e) {
              e.printStackTrace();
            }

            // Must follow extractBook, because the SMIL parse inside reads the files just written
            // under the source dir.
            applyPageTitles(this.book, packer);

            EpubInfo epubInfo = packer.getEpubInfo();
            if (epubInfo != null) {

              // The book.zip in the base dir is deleted once the resources are extracted.
              File stFile = new File(packer.getBaseDir(), "book.zip");
              stFile.delete();

              // Any extra metadata property whose local part contains "rendition:layout" marks the
              // book as paginated; openReader uses this to pick the activity.
              Map<QName, String> otherMetadatas = this.book.getMetadata().getOtherProperties();
              Set<QName> set = otherMetadatas.keySet();
              boolean isPaginate = false;
              Iterator<QName> ite = set.iterator();
              while (ite.hasNext()) {
                if (ite.next().getLocalPart().contains("rendition:layout")) {
                  isPaginate = true;
                }
              }
              if (isPaginate) {
                epubInfo.setPageginate();
              }
              // Once saved, both flags send the next checkStoreAndLoad down the readExtractedBook
              // branch instead of extracting again.
              epubInfo.extracted();
              epubInfo.complete();
              saveEpubInfo(packer);
              openReader(packer, this.book, false);
            }
            return;
          }
          FileUtils2.getBookDir(BookFormat.Epub, issue.getIssueCode(),
                  UserSession2.getInstance().getMeKey(), false).delete();
          try {
            FileUtils.deleteDirectory(this.packer.getDir());
          } catch (Exception e) {
          }
          return;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // With book.ob and epInfo.ob gone, the re-queued item finds no stored info and downloads from
    // scratch.
    new File(packer.getBaseDir(), "book.ob").delete();
    new File(FileUtils2.getOrCreateBookDir(BookFormat.Epub,
            packer.getMagazineIssueInfo().getIssueCode(),
            UserSession2.getInstance().getMeKey()), "epInfo.ob").delete();
    uiHandler.post(new Runnable() {
      @Override
      public void run() {
        DownloadQueue.getInstance().addToQueue(
                new ContentItem(getPager().getIssueCode(), getPager().getContentType(), EpubLoader.this,
                        BookFormat.Epub), true);
      }
    });

  }

  /**
   * The file at the info's path is an outer zip whose password, if it has one, comes from
   * decryptString over the stored PP and PS values and the previous package. That zip must contain
   * book.epub. book.epub is unzipped into the temp dir tcheck only to find a META-INF entry whose
   * name contains "ibook", which is copied to fix_layout.ob as a fixed-layout marker. book.epub is
   * then renamed to bookoi.ob. Returns false on any exception.
   */
  private boolean prepareEpubFile(File fileEpub, EpubInfoPacker packer) {
    EpubInfo epubInfo = packer.getEpubInfo();

    String oldPackage = AppConfig.getInstance().getPreviousPackage();

    String passKey =
            CacheFileUtils.decryptString(epubInfo.getPP(), epubInfo.getPS(), oldPackage);
    try {
      ZipFile zipFile = new ZipFile(fileEpub);

      // If zip file is password protected then set the password
      if (zipFile.isEncrypted()) {
        zipFile.setPassword(passKey);
      }

      File extractDir = packer.getBaseDir();
      if (!extractDir.exists()) {
        extractDir.mkdir();
      }

      zipFile.extractAll(extractDir.getPath());
      File epubFile = new File(extractDir, "book.epub");

      ZipFile zipFile2 = new ZipFile(epubFile);

      File decryptDir = new File(epubFile.getParentFile(), "tcheck");
      decryptDir.mkdir();
      zipFile2.extractAll(decryptDir.getPath());
      File metaDir = new File(decryptDir, "META-INF");
      File before = null;
      // listFiles returns null when META-INF is absent; the loop then throws and the catch turns
      // that into false.
      for (File f : metaDir.listFiles()) {
        if (f.getName().contains(IBOOK_DIR)) {
          // If several entries match, the last one listed wins.
          before = f;
        }
      }

      if (before != null) {
        File after = new File(extractDir, FIX_LAYOUT_FILE);
        FileUtils.copyFile(before, after);
      }

      FileUtils.deleteQuietly(decryptDir);
      File engine = new File(extractDir, BOOK_OI_FILE);
      epubFile.renameTo(engine);
      return true;
    } catch (ZipException zf) {
      zf.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Searches only the top-level TOC entries and returns the first title whose resource id matches;
   * null if there is no match or no list.
   */
  private String findTocTitle(String id, List<TOCReference> tocList) {
    if (tocList == null) return null;

    for (TOCReference ref : tocList) {
      if (ref.getResourceId() != null && ref.getResourceId().equals(id)) {
        return ref.getTitle();
      }
    }
    return null;
  }

  /**
   * Reads book.ob through a stream decrypted with createDecryptCipher(false), parses it with
   * epublib, and re-runs applyPageTitles, which also fills mediaOverlays from the extracted SMIL
   * files. Returns null on any failure.
   */
  private Book readExtractedBook(EpubInfoPacker packer) {
    EpubInfo epubInfo = packer.getEpubInfo();
    File epstFile = new File(epubInfo.getFilePath());
    File nookBook = new File(packer.getBaseDir(), "book.ob");
    Book book;
    try {
      FileInputStream in1 = new FileInputStream(nookBook);
      CipherInputStream in = new CipherInputStream(in1, CacheFileUtils.createDecryptCipher(false));
      EpubReader epubReader = new EpubReader();

      book = epubReader.readEpub(in);
      applyPageTitles(book, packer);
      return book;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * After prepareEpubFile, parses bookoi.ob with epublib, copies it to book.ob with
   * copyStreamWithProgress (the file readExtractedBook later reads through a decrypting stream),
   * and deletes bookoi.ob. Returns null if preparation fails or reading throws.
   */
  private Book readEpubFromFile(EpubInfoPacker packer) {
    EpubInfo epubInfo = packer.getEpubInfo();
    File epstFile = new File(epubInfo.getFilePath());
    if (prepareEpubFile(epstFile, packer)) {
      File bookFile = new File(packer.getBaseDir(), BOOK_OI_FILE);
      File nookBook = new File(packer.getBaseDir(), "book.ob");
      try {
        FileInputStream bookInput = new FileInputStream(bookFile);

        EpubReader epubReader = new EpubReader();
        Book book = epubReader.readEpub(bookInput);
        // Reopened because readEpub consumed the first stream.
        bookInput = new FileInputStream(bookFile);
        FileOutputStream cacheOutput = new FileOutputStream(nookBook);
        CacheFileUtils.copyStreamWithProgress(cacheOutput, bookInput, null, true, false);

        bookFile.delete();
        return book;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Parses every resource whose href contains "smil" into mediaOverlays; it reads them from the
   * source dir, so extraction must already have happened. For issues where isDisney() is true, it
   * then titles each spine resource from the TOC. For example, with three spine items and a TOC
   * entry "Intro" for the second only, the titles become "page 1", "Intro", "page 3".
   */
  private void applyPageTitles(Book book, EpubInfoPacker packer) {
    // parse smil files and save in mediaOverlays map
    for (Resource res : book.getResources().getAll()) {
      String mediaType = res.getHref();
      if (mediaType.contains("smil")) {
        parseSmilResource(res, this.packer);
      }
    }


    if (!issue.isDisney()) {
      return;
    }

    List<SpineReference> spineList = book.getSpine().getSpineReferences();
    List<TOCReference> tocList = book.getTableOfContents().getTocReferences();

    // apply page titles
    int spCount = spineList.size();
    int tocCount = tocList.size();
    int pgCount = 0;
    for (SpineReference sp : spineList) {
      pgCount++;
      String title = findTocTitle(sp.getResourceId(), tocList);
      if (title == null) {
        title = "page " + pgCount;
      }
      sp.getResource().setTitle(title);
    }
  }

  /**
   * Reads the SMIL file written to disk, not the resource bytes, and keeps one clip per par that
   * is a direct child of body. A body with no direct par makes getJSONArray throw a JSONException,
   * which is caught and leaves no entry.
   */
  private void parseSmilResource(Resource res, EpubInfoPacker packer) {
    File tempDir = new File(packer.getDir(), "source");
    File mediaFile = new File(tempDir, res.getHref());
    List<ServerConfig> data = new ArrayList<>();
    byte[] byteArray = CacheFileUtils.readFileBytes(mediaFile, true, false);
    String smilData = new String(byteArray);
    JSONObject jobj;
    try {
      jobj = xmlToJson(smilData);
      JSONObject body = jobj.getJSONObject("smil").getJSONObject("body");
      JSONObject par = body.optJSONObject("par");

      // optJSONObject returns null when "par" is an array, which is how xmlToJson stores repeated
      // par elements.
      if (par == null) {
        JSONArray parList = body.getJSONArray("par");
        for (int i = 0; i < parList.length(); i++) {
          data.add(parseSmilPar(parList.getJSONObject(i)));
        }
      } else {
        data.add(parseSmilPar(par));
      }

      if (!data.isEmpty()) {
        mediaOverlays.put(res.getHref(), data);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Maps one par to a clip; audio is required and getJSONObject throws without it, while missing
   * attributes become "". For example, {id:"p1", text:{src:"ch1.xhtml#s1"}, audio:{src:"a.mp3",
   * clipBegin:"0s", clipEnd:"2.5s"}} gives ServerConfig("p1", "ch1.xhtml#s1", "0s", "2.5s",
   * "a.mp3").
   */
  private ServerConfig parseSmilPar(JSONObject par) throws JSONException {
    String id = par.optString("id");
    JSONObject text = par.optJSONObject("text");
    String textSrc = text.optString("src");
    JSONObject audio = par.getJSONObject("audio");
    String clipBegin = audio.optString("clipBegin");
    String clipEnd = audio.optString("clipEnd");
    String audioSrc = audio.optString("src");
    ServerConfig config = new ServerConfig(id, textSrc, clipBegin, clipEnd, audioSrc);

    return config;
  }

  /**
   * openReader runs on the worker, so the listener call is moved to the UI thread.
   */
  private void notifyListenerReady() {
    if (listener != null) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {//UI
          listener.onResult(getPager(), BookFormat.Epub);
        }
      });
    }

  }

  /**
   * Cuts at the last dot: "ch1.xhtml" gives "ch1", "a.b.c" gives "a.b", and a name with no dot is
   * returned unchanged.
   */
  private String stripExtension(String str) {
    return str.contains(".") ? str.substring(0, str.lastIndexOf(".")) : str;
  }

  private void onBookReady(Book book) {
  }

  /**
   * Turns the loader's result into an EpubDownloader and starts it. On success it stores the
   * returned info, extracts on the worker and then calls onComplete on the UI thread. On failure
   * it shows the message, marks the state Failed and re-queues the issue. mRequester is cleared in
   * either case, so isBusy goes false.
   */
  private void requestDownload(EpubInfoLoader loader) {
    state = LoadState.Downloading;
    setState(ViewerState.LoadPage);
    if (cancelled) {
      return;
    }
    mRequester = (EpubDownloader) loader.convert(loader.getLoader());
    mRequester.setListener(new ServiceCallback<EpubInfo>() {
      @Override
      public void onResult(final ServiceResult<EpubInfo> result) {
        if (result.isSuccess()) {
          issue.setIsDownloadedCover(true);
          packer.setEpubInfo(result.getData());

          downloadTask = new DelayedCallback() {
            @Override
            public void run() {
              extractEpub(packer);
              activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  EpubLoader.this.onComplete();
                }
              });
            }
          };
          workerHandler.post(downloadTask);

        } else {
          Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
          setState(ViewerState.Failed);
          DownloadQueue.getInstance().addToQueue(
                  new ContentItem(getPager().getIssueCode(), getPager().getContentType(), EpubLoader.this,
                          BookFormat.Epub), true);
        }
        mRequester = null;
      }

      @Override
      public void onProgress(int i, int max) {

      }

      @Override
      public void onPercentage(double percent) {
      }

      @Override
      public void onCancelled() {

      }

      @Override
      public void onChanged(EpubInfo result, ListChange.ChangeType type) {

      }
    });
    // The loader is registered as the observer; as a CoverSizeListener it turns the reported byte
    // counts into issue progress.
    mRequester.setObserver(EpubLoader.this);
    mRequester.setQueueListener(new QueueEvents.QueueEventListener() {
      @Override
      public void onReady() {
        // Records that the EPUB format of this issue has been downloaded, then tells the listener.
        SharedPreferenceUtils.saveFormatDownloaded(activity, issue.getIssueCode(), BookFormat.Epub, true);
        if (listener != null) {
          listener.onResult(issue, BookFormat.Epub);
        }
      }
    });
    mRequester.start(activity);
  }

  /**
   * Writes the info as encrypted JSON to epInfo.ob in the per-user book dir; extractEpub deletes
   * the same file when it fails.
   */
  private void saveEpubInfo(EpubInfoPacker packer) {
    String infoData = packer.getEpubInfo().parseToJson().toString();
    CacheFileUtils.writeEncryptedFile(
            new File(FileUtils2.getOrCreateBookDir(BookFormat.Epub, packer.getMagazineIssueInfo().getIssueCode(),
                    UserSession2.getInstance().getMeKey())
                    , "epInfo.ob"),
            infoData.getBytes(), false);
  }

  /**
   * isResume comes from refresh and skips rewriting information_issue.ob and dispatching the
   * queue. Without auto-open it only notifies the listener, saves the issue info and dispatches
   * the next download. Otherwise it picks the activity: EPUBActivity by default; when isDisney()
   * is true, DisneyActivity if fix_layout.ob exists or the info is paginated, else
   * EPUBUseListSpanActivity.
   */
  private void openReader(EpubInfoPacker packer, Book book, boolean isResume) {
    // Finished is set before the cancel check, so a stopped loader still reports it.
    setState(ViewerState.Finished);
    if (cancelled) {
      return;
    }
    if (listener != null) {
      notifyListenerReady();
    }
    if (!isAutoOpen()) {
      if (!isResume) {
        CacheFileUtils.writeFileSafely(new File(
                        FileUtils2.getOrCreateBookDir(BookFormat.Epub,
                                packer.getMagazineIssueInfo().getIssueCode(),
                                UserSession2.getInstance().getMeKey()),
                        "information_issue.ob"), packer.getMagazineIssueInfo().parseToJson().toString().getBytes(),
                false,
                false);
        DownloadQueue.getInstance().dispatch();
      }
      return;
    }
    if (cancelled) {
      return;
    }
    EpubLoader.this.book = book;
    if (book == null) {
      Toast.makeText(activity, "There was an error on this EPUB file. Contact support for more information"
              , Toast.LENGTH_SHORT)
              .show();
      return;
    }

    File fixLayFile = new File(packer.getBaseDir(), FIX_LAYOUT_FILE);


    Intent intent = new Intent(activity, EPUBActivity.class);

    if (issue.isDisney()) {
      boolean isPaginate = fixLayFile.exists() || packer.getEpubInfo().isPaginate();
      if (!isPaginate) {
        intent = new Intent(activity, EPUBUseListSpanActivity.class);
      } else {
        intent = new Intent(activity, DisneyActivity.class);
      }
    }

    intent.putExtra("targetFolder", packer.getDir().getPath());
    intent.putExtra("isJuststart", true);
    // tk is true only for a UserLibraryInfo that has a tk item code.
    intent.putExtra("tk", issue instanceof UserLibraryInfo && ((UserLibraryInfo) issue).getTkItemCode() != null);

    CacheFileUtils.writeFileSafely(new File(FileUtils2.getOrCreateBookDir(BookFormat.Epub
            , packer.getMagazineIssueInfo().getIssueCode(),
            UserSession2.getInstance().getMeKey())
            , "information_issue.ob"), packer.getMagazineIssueInfo().parseToJson().toString().getBytes(),
            false, false);


    // Checked again after the file write, so a stop during it still prevents the activity from
    // starting.
    if (cancelled) {
      return;
    }
    issue.setIsDownloadedCover(true);
    issue.setIsDownloadedContent(true);
    opened = true;

    if (activity != null) {
      activity.startActivity(intent);
    }
    if (downloadHelper != null) {
      downloadHelper.onInfoChanged(issue);
    }
    if (!isResume) {
      DownloadQueue.getInstance().dispatch();
    }
  }

  /**
   * Pages are not tracked by this loader; the index and both counts are 0.
   */
  @Override
  public int getCurrentIndex() {
    return 0;
  }

  @Override
  public int getPageCount() {
    return 0;
  }

  @Override
  public int getTotalCount() {
    return 0;
  }

  /**
   * Forgets how far loading got, so the next start begins from the stored info again; a running
   * download is left to finish.
   */
  @Override
  public void resetState() {
    opened = false;
    state = LoadState.Blank;
  }

  @Override
  public void setListener(PageListener mPageListener) {
  }

  @Override
  public List<ThumbnailInfo> getThumbnails() {
    return null;
  }

  public PackageInfo getPackageInfo() {
    return packageInfo;
  }

  @Override
  public PListInfo getListInfo() {
    return null;
  }

  @Override
  public Map<Integer, PageInfo> getPageMap() {
    return null;
  }

  @Override
  public List<PageInfo> getPages() {
    return null;
  }

  @Override
  public BookFormat getDownloadInfo() {
    return BookFormat.Epub;
  }

  public ConfigInfo getConfigInfo() {
    return configInfo;
  }

  @Deprecated
  public boolean isBlank() {
    return state == LoadState.Blank;
  }

  /**
   * True only after stop().
   */
  @Override
  public boolean isPaused() {
    return cancelled;
  }

  @Override
  public Map<String, List<ServerConfig>> getMediaOverlays() {
    return mediaOverlays;
  }

  /**
   * The media overlay (the href of its SMIL file, the key of getMediaOverlays) that narrates the
   * chapter at href: the one whose clips point at that chapter's text. Null when none does.
   */
  @Override
  public String getSmilId(String href) {
    // Compares only file names without extensions. For example, href "OEBPS/Text/ch2.xhtml" gives
    // "ch2", and a clip with textSrc "../Text/ch2.xhtml#par3" loses its fragment, gives "ch2" and
    // matches. If several overlays match, HashMap order decides which one is returned.
    String chapter = stripExtension(new File(href).getName());
    for (Map.Entry<String, List<ServerConfig>> entry : mediaOverlays.entrySet()) {
      for (ServerConfig clip : entry.getValue()) {
        String textSrc = clip.getTextSrc();
        if (textSrc != null && chapter.equals(stripExtension(new File(textSrc.split("#")[0]).getName()))) {
          return entry.getKey();
        }
      }
    }
    return null;
  }

  @Override
  public boolean hasContent() {
    return false;
  }

  @Override
  public boolean isBusy() {
    // False when no download is running, including after the download callback clears mRequester.
    return mRequester == null ? false : mRequester.isRequesting();
  }

  @Override
  public void onCoverSize(int currentSize) {
    // Scales bytes down by 1000, so 2,500,000 becomes 2500; content progress then mirrors the
    // cover percentage.
    issue.setCurrentCoverSize(currentSize / (1000));
    issue.setCurrentContentSize(issue.getCurrentCoverPercent());
  }

  @Override
  public void onMaxCoverSize(int max) {
    issue.setMaxCoverSize(max / (1000));
    // Keeps the content maximum at 100 so that content progress reads as a percentage.
    issue.setMaxContentSize(100);
  }

  @Override
  public boolean requestClose() {
    // Always reports that closing was accepted, and tells the listener first.
    if (listener != null) {
      listener.onFinished(true);
    }
    return true;
  }

  @Override
  public void refresh() {
    // Only after a successful open; re-runs openReader on the current thread with isResume true,
    // reusing the current book and packer.
    if (opened) {
      openReader(packer, book, true);
    }
  }

  /**
   * stop this loader
   * <p>
   * not call openReader and listener
   */
  @Override
  public void stop() {
    Logger.debug("uuu.epub", "stopAllPrecress");
    setState(ViewerState.Stopped);
    // Set before super.stop() and the download cancel so that worker tasks checking the flag
    // return early.
    cancelled = true;
    // The queue takes a stopped reader up again as a new copy (isEnabled).
    super.stop();
    if (mRequester != null) {
      Logger.debug("uuu.epub", "mRequester before canceled");
      mRequester.cancel();
      Logger.debug("uuu.epub", "mRequester canceled");
      mRequester = null;
    }
    opened = false;
    state = LoadState.Blank;
  }

  private String getServerUrl(IssueInfo info) {
    // Buffet issues use the device id; all others use the current package.
    return info.isBeBuffet() ? AppConfig.getInstance().getDeviceId()
            : AppConfig.getInstance().getCurrentPackage();
  }

  @Override
  public void start() {
    // started is inherited and also set by resume, so start after resume throws too.
    if (started) {
      throw new IllegalStateException("Don't start this object many time time");
    }
    started = true;
    setState(ViewerState.Prepare);
    Logger.debug("uuu.epub", "onTrue");

    // A loader stopped before start loads nothing.
    if (cancelled) {
      return;
    }
    Logger.debug("uuu.epub", "isCancel = " + cancelled);

    setState(ViewerState.CheckStore);

    // Must be set before checkStoreAndLoad, which posts tasks to it.
    workerHandler = AppRuntime.getInstance().getBackgroundHandler();


    packer = new EpubInfoPacker_Buffet(issue);
    checkStoreAndLoad();

  }

  protected void setSourceUrl(String sourceUrl) {
    this.sourceUrl = sourceUrl;
  }

  @Override
  public Book getBook() {
    return book;
  }

  public int getStartPage() {
    return 0;
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onComplete() {
  }

  @Override
  public IssueData getPager() {
    return issue;
  }

  @Override
  public EpubInfoPacker getPacker() {
    return packer;
  }

  @Override
  public void resume() {
    // Reopens an already complete book on the worker without the double-start check and without
    // going through openReader, so the listener is not notified and the queue is not dispatched. A
    // missing OPF deletes the issue's files for the current user and returns silently. Missing or
    // incomplete info ends in an alert dialog.
    super.resume();
    started = true;
    workerHandler = AppRuntime.getInstance().getBackgroundHandler();

    packer = new EpubInfoPacker_Buffet(issue);
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        startTime = System.currentTimeMillis();
        EpubInfoLoader epubInfoLoader =
                new EpubInfoLoader(packer.getMagazineIssueInfo());
        ValueHolder<EpubInfo> value = epubInfoLoader.getLoader();
        // Elapsed time is truncated to whole seconds.
        Logger.debug("ice.tag", "snapshot time in sec" + (int) (System.currentTimeMillis() - startTime) / 1000);
        if (value != null) {
          EpubInfo epubInfo = value.getValue();
          packer.setEpubInfo(epubInfo);
          if (epubInfo.isComplete()) {
            EpubInfoPacker_Buffet packer = EpubLoader.this.packer;
            book = readExtractedBook(packer);
            Logger.debug("ice.tag", "initBook time in sec" + (int) (System.currentTimeMillis() - startTime) / 1000);
            // parse package.opf
            File opfFile = new File(packer.getSourceDir(), PACKAGE_OPF_FILE);
            if (!opfFile.exists()) {
              CacheFileUtils.deleteIssueFiles(BookFormat.Epub
                      , issue.getIssueCode(), String.valueOf(ApiManager.getInstance().getCurrentRequest().getUserId()));

              return;
            } else {
              byte[] bytes = CacheFileUtils.readFileBytes(opfFile, true, false);
              String mOpfData = new String(bytes);
              JSONObject jobj = null;
              try {
                jobj = xmlToJson(mOpfData);
                Logger.debug("ice.tag", "XML.toJSONObject time in sec" + (int) (System.currentTimeMillis() - startTime) / 1000);
                packageInfo = new PackageInfo(jobj);
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            // parse smil files and save in mediaOverlays map
            if (book != null) {
              for (Resource res : book.getResources().getAll()) {
                String mediaType = res.getHref();
                // Repeats the SMIL parse already done inside readExtractedBook; put replaces the
                // same keys, so the map ends up the same.
                if (mediaType.contains("smil")) {
                  parseSmilResource(res, packer);
                }
              }
            }
            Logger.debug("ice.tag", "parseSmaill time in sec" + (int) (System.currentTimeMillis() - startTime) / 1000);

            if (book != null) {
              File fixLayFile = new File(packer.getBaseDir(), FIX_LAYOUT_FILE);
              Intent intent = new Intent(activity, EPUBActivity.class);
              if (issue.isDisney()) {
                boolean isPaginate = fixLayFile.exists() || epubInfo.isPaginate();
                if (!isPaginate) {
                  intent = new Intent(activity, EPUBUseListSpanActivity.class);
                } else {
                  intent = new Intent(activity, DisneyActivity.class);
                }
              }
              intent.putExtra("targetFolder", packer.getDir().getPath());
              intent.putExtra("isJuststart", true);
              intent.putExtra("tk", issue instanceof UserLibraryInfo && ((UserLibraryInfo) issue).getTkItemCode() != null);
              if (cancelled) {
                return;
              }
              opened = true;
              activity.startActivity(intent);
            } else {
              if (listener != null) {
                listener.onCancel();
              }
              Toast.makeText(activity, "There was an error on this EPUB file. Contact support for more information"
                      , Toast.LENGTH_SHORT)
                      .show();
              return;
            }
            return;
          }
        }
        // Reached when there is no stored info or it is not complete.
        DialogHelper.showAlertDialog(activity, false,
                activity.getResources().getString(AppResources.LibStringIds.alert_title),
                activity.getResources().getString(AppResources.LibStringIds.alert_message),
                activity.getResources().getString(AppResources.LibStringIds.alert_button), null
                , true, true, null, null);
      }
    };
    workerHandler.post(runnable);
  }

  /**
   * Builds a fresh loader (not started, not cancelled) that carries over opened, auto-open and
   * downloadHelper but not book or packer, so it loads again from the stored info.
   */
  @Override
  public AudioControllerBase createRetryTask() {
    EpubLoader loader = new EpubLoader(activity, issue, listener);
    loader.opened = opened;
    loader.setAutoOpen(isAutoOpen());
    loader.downloadHelper = downloadHelper;
    return loader;
  }

  /**
   * Progress of one load; Blank means nothing has started, or the load was reset by stop or
   * resetState.
   */
  public enum LoadState {
    Blank,
    Downloading,
    Extracting,
    Complete
  }
}
