/*
 * Loads the free sample of an issue. loadPages asks the freemium service for sample data; a
 * successful reply stores its page list and response, then fetchSampleFile downloads the plist at
 * the reply's metadata URL. That download is cached, parsed and stored as plist info, the pages
 * are delivered as an Add change, and pages reported missing are requested with the session token.
 * createRangeRequest builds each per-page download from that token, so the token must be set
 * before missing pages are requested.
 */
package melnevex.libv3.buffet.reader;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import callback.ApiCallback;
import config.AppConfig;
import melnevex.lib.ookbeeme.service.ApiError;
import app.magazine2.IssueInfo;
import melnevex.lib.data.PListInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.BookDataResponse;
import melnevex.lib.ookbeeme.service.userapi.newmodel.IssueItemsResponse;
import melnevex.lib.service.ListChange;
import melnevex.lib.service.PListStore;
import melnevex.lib.service.ResultListener;
import melnevex.lib.service.ServiceResult;
import melnevex.lib.service.UrlDownloader;
import melnevex.lib.service.ValueHolder;
import melnevex.lib.v3.utils.FileUtils2;

public class SampleReader extends PageLoader {

    public static final String SAMPLE_FILE_NAME = "pagelist_sample.ob";
    private PListStore cache;
    private int[] pageIndexes;
    private List<PageInfo> pages2 = new ArrayList<>();
    /**
     * Null until onComplete runs; fetchSampleFile reads its metadata URL, so it must only run
     * after a successful reply.
     */
    private BookDataResponse response;

    /**
     * A separate reference to the store is kept because fetchSampleFile writes and parses the
     * plist through it.
     */
    public SampleReader(ValueHolder<List<PageInfo>> pages, IssueInfo issue, PListStore cache) {
        super(pages, issue, cache);
        this.cache = cache;
        needsReload = false;
    }

    @Override
    protected File getIssueDir() {
        return FileUtils2.getSampleDir(context, issue.getIssueCode());
    }

    @Override
    protected void loadPages() {
        // The reply arrives through the callback, so this method returns before any pages are
        // known.
        ApiClient.Instance.getInstance().getFreemiumService().fetchSamplePdf(issue.getIssueCode(), AppConfig.getInstance().getCurrentPackage(), new ApiCallback<BookDataResponse>() {
            @Override
            public void onError(@NotNull ApiError apiError) {
                // A failed request posts an empty, unsuccessful list.
                ServiceResult<List<PageInfo>> result = new ServiceResult<List<PageInfo>>(new ArrayList<PageInfo>(), "error request sample", false);
                postResult(result);
            }
            @Override
            public void onCachingBody(BookDataResponse response) {

            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }

            @Override
            public void onComplete(BookDataResponse response) {
                SampleReader.this.response = response;
                if (response.isSuccess()) {
                    // The page list is stored before the plist download, so every later error
                    // result still carries these pages.
                    pages = response.getData().getList();
                    SampleReader.this.fetchSampleFile();
                } else {
                    // A non-success reply posts the current pages with an empty message.
                    postResult(new ServiceResult(pages, "", false));
                }
            }
        });
    }

    private void fetchSampleFile() {
        UrlDownloader downloader = new UrlDownloader(this.response.getData().getMetadataUrl(), false);
        downloader.setListener(new ResultListener<byte[]>() {
            @Override
            public void onCancelled() {
            }

            @Override
            public void onResult(ServiceResult<byte[]> result) {
                // A missing result and a missing payload both post the same connection error.
                if (result == null) {
                        postResult(new ServiceResult(pages,"Error in connection. Please try again later.",false));
                } else {
                    byte[] fileData = result.getData();
                    if(fileData ==null){
                        //for handle data is null
                        postResult(new ServiceResult(pages,"Error in connection. Please try again later.",false));
                    }else {
                        // new String(byte[]) decodes with the platform default charset.
                        String pageList = new String(fileData);
                        // The raw bytes are written before parsing, so they are stored even when
                        // parsing then fails.
                        cache.writePlist(result.getData());
                        PListInfo pInfo = cache.parsePListString(pageList);
                        // If the request is no longer active, the result is dropped after caching
                        // and nothing is posted.
                        if (!isRequesting()) {
                            return;
                        }
                        // Posting the error ends this branch; nothing further is stored or requested
                        // with a null info.
                        if (pInfo == null) {
                            postResult(new ServiceResult(pages, "This magazine have a problem please contact support, error code : " + PListLoader.ERROR_CODE, false));
                            return;
                        }
                        cache.setPlistInfo(pInfo);
                        // The list is delivered before missing pages are requested, so it can be
                        // shown while page files download.
                        deliverResult(pages, ListChange.ChangeType.Add);
                        List<PageInfo> missingPages = SampleReader.this.filterMissingPages(SampleReader.this.pages);
                        // createRangeRequest passes this token to observeIssue, so it must be set
                        // before requestMissingPages runs.
                        SampleReader.this.apiClient = UserSession2.getInstance().getSession().getSession().getToken();
                        SampleReader.this.requestMissingPages(SampleReader.this.pages, missingPages);
                    }
                }
            }
        });
        // This callback does nothing; all handling is in the listener above.
        downloader.setCallback(new melnevex.lib.service.ApiCallback() {
            @Override
            public void onResponse(UrlDownloader result) {
            }
        });
        downloader.start(context);
    }

    @Override
    protected void savePageList() {

    }

    @Override
    protected FileDownloadTask createRangeRequest(int pageId, File tmpOut, int rangeStart, int rangeEnd) {
        // page id 8898 gets no range request
        if (pageId == 8898) {
            return null;
        }
        // rangeStart and rangeEnd are not passed on; each task wraps the issue observable with
        // tmpOut and pageId.
        String isoCountry = AppConfig.getInstance().getLocale();
        String packageName = AppConfig.getInstance().getCurrentPackage();
        ApiClient api = ApiClient.Instance.getInstance();
        Observable<IssueItemsResponse> observable = api.getFreemiumService().observeIssue(apiClient, isoCountry, packageName,
            issue.getIssueCode());
        return new FileDownloadTask(observable, tmpOut, pageId);
    }

    public boolean isAllowed() {
        // Returns the response's isRtl flag, or false before any response has arrived.
        if (response != null) {
            return response.getData().isRtl();
        }
        return false;
    }

}
