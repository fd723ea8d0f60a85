package melnevex.lib;

import com.dorvarix.SessionTracker;
import com.dorvarix.sevices.ServiceConstants;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import config.AppConfig;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.service.ApiManager;

/**
 * The app's application object. At process start it sets up what the screens reach without
 * setting up themselves: the context holder, the image loader, the API manager and the session
 * tracker. Its analytics trackers are made on first use, one per TrackerId.
 */
public class MelnevexApplication extends AnalyticsApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.getInstance().init(this);

        // Images are kept in memory and on disk unless a screen passes options of its own.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .build());

        ApiManager.init();
        // The legacy requests carry the session token (the mode the register dialog switches off
        // while its form shows and back on when it closes).
        ApiManager.getInstance().setDebugMode(true);
        // The app code the library and collection calls send as their user agent.
        ApiManager.getInstance().setUserAgent(StorageUtil.appCode);
        // The partner library's lending client the readers extend and return loans through.
        dalrarel.account.newservice.TkAccountSingleton.Companion.getInstance().init(this);
        // The session-analytics SDK: its tracking service starts with the app.
        SessionTracker.getInstance(this).initialize(getString(com.example.readerapp.R.string.session_tracker_api_key),
                ServiceConstants.ServiceConfig.EU, false, false, null);
    }

    @Override
    public synchronized Tracker getTracker(TrackerId trackerId) {
        Tracker tracker = getTrackerMap().get(trackerId);
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(LibResources.LibStringIds.ga_trackingId));
            getTrackerMap().put(trackerId, tracker);
        }
        return tracker;
    }
}
