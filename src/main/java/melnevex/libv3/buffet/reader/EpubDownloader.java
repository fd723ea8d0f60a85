/*
 * Loads an issue's EPUB in two steps: first it asks the freemium service for the issue's file
 * info, then it hands that to the inherited download logic. On success, requestPageList wraps the
 * response data as fileInfo, stamps it with the issue code and calls startDownload. getCacheDir
 * places downloads in the issue's EPUB directory.
 */
package melnevex.libv3.buffet.reader;

import android.widget.Toast;

import java.io.File;

import callback.ApiCallback;
import config.AppConfig;
import melnevex.lib.ookbeeme.service.ApiError;
import storage.ContentFileLocator;
import app.magazine2.IssueInfo;
import melnevex.lib.data.EpubInfo;
import melnevex.lib.data.FileInfo;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.newmodel.FileInfo2;
import melnevex.lib.ookbeeme.service.userapi.newmodel.IssueInfoResponse;
import melnevex.lib.service.EpubLoader;
import melnevex.lib.service.ValueHolder;

public class EpubDownloader extends EpubLoader {
    public EpubDownloader(ValueHolder<EpubInfo> source, IssueInfo issue) {
        super(source, issue, null);
    }

    /**
     * Buffet issues use getDeviceId and others use getCurrentPackage; this value is the first
     * argument to fetchIssueInfo.
     */
    private String selectApiUrl(boolean isBuffet) {
        return isBuffet ? AppConfig.getInstance().getDeviceId() : AppConfig.getInstance().getCurrentPackage();
    }

    private String selectCdnUrl(boolean isBuffet) {
        return isBuffet ? AppConfig.getInstance().getEncodedSecret() : AppConfig.getInstance().getLocale();
    }

    @Override
    protected File getCacheDir() {
        return ContentFileLocator.ensureEpubDir(getIssue().getIssueCode());
    }

    @Override
    protected void requestPageList() {
        // On error only a toast is shown and no download starts. The caching and token-expired
        // callbacks do nothing, so those paths leave fileInfo as it was.
        ApiClient.Instance.getInstance().getFreemiumService().fetchIssueInfo(selectApiUrl(getIssue().isBeBuffet()), selectCdnUrl(getIssue().isBeBuffet()), UserSession2.getInstance().getSession().getSession().getToken(), getIssue().getIssueCode(), new ApiCallback<IssueInfoResponse>() {
            @Override
            public void onCachingBody(IssueInfoResponse issueInfoResponse) {

            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ApiError apiError) {
                Toast.makeText(context, "Request Epub Fail", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onComplete(IssueInfoResponse response) {
                Toast.makeText(context, "Request Epub Success to downloadFile", Toast.LENGTH_LONG).show();
                // The response is read without a null check, so this path assumes a response
                // object is always delivered.
                FileInfo2 data = response.getData();
                fileInfo = new FileInfo(data);
                fileInfo.setMagazineIssueCode(getIssue().getIssueCode());
                startDownload();
            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String token) {

            }
        });

    }



    @Override
    protected void onCancelRequest() {
        super.onCancelRequest();
    }
}
