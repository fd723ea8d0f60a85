/*
 * Builds an ad log record for one library item and sends it to the analytics service once a
 * transaction type is chosen. The constructor fills the customer, item and network fields, and
 * subclasses add the ad type and action to the same shared AdsLogBody. Calling extend, normal or
 * requestExtend stores the callback, writes the transaction type and posts the whole record. The
 * result then comes back through the callback. The record is reused, so fields set earlier are
 * included in every later send.
 */
package melnevex.libv3.analytics.freemium_ads_analytics.log;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import ads.AdCallback;
import ads.AdEvent;
import ads.AdExtendType;
import adslog.AdsLogBody;
import adslog.AdsLogResult;
import org.jetbrains.annotations.NotNull;
import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.interfaceclass.BooleanCallback;

public abstract class AdsLogAnalytics extends AdCallback {


    /**
     * Holds the callback from the most recent extend, normal or requestExtend call. When the
     * AdCallback overrides are invoked directly, they use this last stored callback, or null.
     */
    private BooleanCallback callback;


    /**
     * One mutable body shared with subclasses; it is sent as it stands each time a transaction
     * method runs.
     */
    protected AdsLogBody analyticsData = new AdsLogBody();
    protected Activity activity;


    public AdsLogAnalytics(Context context, UserLibraryInfo userLibraryInfo, AdEvent event, Activity activity) {
        this.activity = activity;
        // Reads the user id through the current session chain, which throws NullPointerException
        // if no session or token exists when the object is built.
        int customerId = UserSession2.getInstance().getSession().getSession().getToken().getUserId();

        analyticsData.setCustomerId(customerId);
        analyticsData.setIssueCode(userLibraryInfo.getIssueCode());
        analyticsData.setName(userLibraryInfo.getName());
        // ContentType.NONE is logged as "N/A"; any other type uses its toString.
        analyticsData.setContentType(userLibraryInfo.getContentType() == ContentType.NONE ? "N/A" : userLibraryInfo.getContentType().toString());
        analyticsData.setPublisherId(userLibraryInfo.getPublisherId());
        analyticsData.setNetwork( event.getLogValue() );
    }

    protected abstract void configure(AdsLogBody adsLogBody);

    /**
     * Sets the transaction type and sends at once, carrying whatever action a subclass set before.
     */
    @Override
    public void onExtend(Activity activity) {
        analyticsData.setTransactionType(AdExtendType.EXTEND.getLogValue());
        sendLog(analyticsData, callback);
    }

    @Override
    public void onNormal(Activity activity) {
        analyticsData.setTransactionType(AdExtendType.NORMAL.getLogValue());
        sendLog(analyticsData, callback);
    }

    @Override
    public void onRequestExtend(Activity activity) {
        analyticsData.setTransactionType(AdExtendType.REQUEST_EXTEND.getLogValue());
        sendLog(analyticsData, callback);
    }

    /**
     * The callback is stored before triggering the send so that the send picks it up.
     */
    public void extend(BooleanCallback callback) {
        this.callback = callback;
        onExtend( activity );
    }

    public void normal(BooleanCallback callback) {
        this.callback = callback;
        onNormal( activity );
    }

    public void requestExtend(BooleanCallback callback) {
        this.callback = callback;
        onRequestExtend( activity );
    }


    /**
     * The callback parameter is captured at send time, so a later change to the field does not
     * affect this request. onCachingBody and onTokenExpired do nothing, so in those cases the
     * callback receives no result.
     */
    private void sendLog(AdsLogBody log, final @Nullable BooleanCallback callback) {
        ApiClient.Instance.getInstance().getAnalyticService().sendAdsLog(StorageUtil.FOLDER_NAME, StorageUtil.API_HOST, log, new ApiCallback<AdsLogResult>() {
            @Override
            public void onCachingBody(AdsLogResult adsLogResult) {

            }

            @Override
            public void onTokenExpired(@NotNull String s) {
            }

            @Override
            public void onComplete(AdsLogResult adsLogResult) {
                // Passes on the server's success flag rather than plain true.
                if (callback != null)
                    callback.onResult( adsLogResult.isSuccess() );
            }

            @Override
            public void onError(@NotNull ApiError apiError) {
                // Any API error is reported as false.
                if (callback != null)
                    callback.onResult( false );
            }
        });
    }
}
