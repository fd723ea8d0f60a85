/*
 * Fetches an issue's detail record, then downloads and parses the plist it points to. It posts one
 * ServiceResult carrying either the parsed PListInfo or an error message. The PListStore supplies
 * the issue code. In order, it receives the metabook, the raw plist bytes and the parsed info. A
 * failed detail request, an empty download or a failed parse each post an unsuccessful result.
 */
package melnevex.libv3.buffet.reader;

import callback.ApiCallback;
import config.AppConfig;
import melnevex.lib.ookbeeme.service.ApiError;
import logging.Logger;
import melnevex.lib.AppResources;
import melnevex.lib.data.PListInfo;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.newmodel.IssueDetailResponse;
import melnevex.lib.ookbeeme.service.userapi.newmodel.MetabookInfo;
import melnevex.lib.service.AsyncRequest;
import melnevex.lib.service.PListStore;
import melnevex.lib.service.ResultListener;
import melnevex.lib.service.ServiceResult;
import melnevex.lib.service.UrlDownloader;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.v3.utils.SharedPreferenceUtils;

public class PListLoader extends AsyncRequest<PListInfo> {

    private PListStore source;
    private String primaryUrl;
    private String secondaryUrl;

    /**
     * The first argument becomes primaryUrl but is sent second to fetchIssueDetail; plistUrl is
     * sent first.
     */
    public PListLoader(PListStore source, String fallbackUr,String plistUrl  ) {
        this.source = source;
        primaryUrl = fallbackUr;
        secondaryUrl = plistUrl;
    }


    @Override
    protected void onStart() {
        // Without a store there is no issue code to request. An alert dialog is shown instead, and
        // no result is posted.
        if (source != null) {
            // The token-expired callback posts no result, so a waiting caller gets no reply
            // on that path.
            ApiClient.Instance.getInstance().getFreemiumService().fetchIssueDetail(secondaryUrl, primaryUrl, UserSession2.getInstance().getSession().getSession().getToken(), source.getIssue().getIssueCode(), new ApiCallback<IssueDetailResponse>() {
                @Override
                public void onCachingBody(IssueDetailResponse issueDetailResponse) {

                }

                @Override
                public void onError(@org.jetbrains.annotations.NotNull ApiError apiError) {
                    Logger.log("Spiceerror", "plist error");
                    postResult(new ServiceResult<PListInfo>(null, "Error in connection. Please try again later.", false));

                }

                @Override
                public void onComplete(IssueDetailResponse response) {
                    if (response != null && response.isSuccess()) {
                        MetabookInfo metabookInfo = response.getData();
                        // A missing viewer config counts as not right-to-left. The flag is saved
                        // per issue code before the metadata download starts.
                        boolean rtlSetting = metabookInfo.getViewerConfigInfo() != null && metabookInfo.getViewerConfigInfo().isRtl();
                        SharedPreferenceUtils.setRtlSetting(AppConfig.getInstance().getContext(), source.getIssue().getIssueCode(), rtlSetting);
                        source.setMetabook(metabookInfo);
                        UrlDownloader downloader = new UrlDownloader(response.getData().getMetaDataUrl(), false);
                        downloader.setListener(new ResultListener<byte[]>() {
                            @Override
                            public void onResult(ServiceResult<byte[]> result) {
                                if (result == null) {
                                    postResult(new ServiceResult<PListInfo>(null, "Error in connection. Please try again later.", false));
                                    return;
                                }
                                byte[] rawData = result.getData();
                                if (rawData == null) {
                                    postResult(new ServiceResult<PListInfo>(null, "Error in connection. Please try again later.", false));
                                    return;
                                }
                                // new String(byte[]) decodes the bytes with the platform default
                                // charset.
                                String data = new String(rawData);

                                // The raw bytes are written before parsing, so a plist that fails
                                // to parse still leaves its file on disk.
                                source.writePlist(result.getData());
                                //parse plist
                                PListInfo plistInfo = source.parsePListString(data);
                                // Only this path checks for cancellation. A cancelled load drops
                                // its parsed result here, while the error posts above are sent
                                // regardless.
                                if (!isRequesting()) {
                                    return;
                                }
                                if (plistInfo == null) {
                                    // With ERROR_CODE at 503 the message ends in "error code :
                                    // 503". The field is public and not final, so assigning it
                                    // elsewhere changes this text.
                                    postResult(new ServiceResult<>(plistInfo, "This magazine have a problem please contact support, error code : " + ERROR_CODE, false));
                                    return;
                                }
                                source.setPlistInfo(plistInfo);

                                postResult(new ServiceResult<PListInfo>(plistInfo, "", true));
                            }

                            @Override
                            public void onCancelled() {

                            }
                        });
                        downloader.setCallback(new melnevex.lib.service.ApiCallback() {
                            @Override
                            public void onResponse(UrlDownloader urlDownloader) {

                            }
                        });

                        // The outcome arrives through the ResultListener set above; the
                        // setCallback handler does nothing.
                        downloader.start(context);
                    } else {
                        postResult(new ServiceResult<PListInfo>(null, "Error in connection. Please try again later.", false));
                    }
                }

                @Override
                public void onTokenExpired(@org.jetbrains.annotations.NotNull String token) {

                }
            });
        } else {
            DialogHelper.showAlertDialog(context, false, context.getResources().getString(AppResources.LibStringIds.alertTitle),
                    "Sorry, There is an error while open content. Please try to delete this issue and download again if still have this problem contact Readwell support team, Thank you.", context.getResources().getString(AppResources.LibStringIds.alertButton), "", true, false, null, null);


        }

    }

    public static int ERROR_CODE = 503;


    /**
     * Adds no cleanup of its own; the isRequesting check in the download callback is what reacts
     * to cancellation here.
     */
    @Override
    protected void onCancelRequest() {

    }
}
