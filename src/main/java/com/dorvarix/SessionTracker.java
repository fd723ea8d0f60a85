package com.dorvarix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.webkit.WebView;

import com.dorvarix.sevices.ServiceConstants;
import com.dorvarix.sevices.ServiceConstants.EventKind;
import com.dorvarix.sevices.ServiceConstants.EventType;
import com.dorvarix.sevices.ServiceConstants.ServiceConfig;
import com.dorvarix.utils.DeviceInfo;
import logging.Logger;

import network.session.LocalStorage;
import network.session.RemoteDateChecker;
import i6.SessionListener;
import j6.ActionEvent;
import j6.BrowsingEvent;
import response.CheckResponse;
import j6.ConnectionEvent;
import j6.PurchaseEvent;
import j6.SearchEvent;
import tracking.TrackingEvent;
import j6.UserUpdateEvent;

import java.nio.charset.Charset;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class SessionTracker {
    /**
     * This field holds the default message if developer forgets to initialize SessionTracker
     * <pre>Default value which is "Session must be intialized use init method"</pre>
     */
    private static String notInitializedMessage = "Session must be intialized use init method";
    /**
     * This field holds session tracker shared preferences name, which is "S4M_Shared_Prefs"
     */
    private static final String PREFS_NAME = "S4M_Shared_Prefs";
    /**
     * This field holds the state of user session
     * <pre>User session state must be one of the following values:</pre>
     * <i><ul>
     * <li>{@link com.dorvarix.SessionTracker#STATE_ACTIVE}</li>
     * <li>{@link com.dorvarix.SessionTracker#STATE_INACTIVE}</li>
     * </ul></i>
     */
    private int sessionState = 0;
    /**
     * This field holds inactive state value (0), which means session is inactive
     */
    private static final int STATE_INACTIVE = 0;
    /**
     * This field holds active state value (1), which means session is active
     */
    private static final int STATE_ACTIVE = 1;

    /**
     * This field defines the lifecycle event : an app is first installed
     */
    private static final int ACTION_INSTALL = 0xB;
    /**
     * This field defines the lifecycle event : an app is launched (when already installed but not yet launched)
     */
    private static final int ACTION_OPEN = 0x16;
    /**
     * This field defines the lifecycle event : when an app is version upgraded
     */
    private static final int ACTION_UPDATE = 0x21;

    /**
     * This field holds the instance of SessionTracker
     */
    private static SessionTracker instance;
    /**
     * This field holds the last tracking id value
     */
    private String trackingId;

    /**
     * Api key to be used for tracking. A unique key
     * Associated with each account
     */
    private String apiKey;
    /**
     * This field holds the configuration and debug mode of SDK
     */
    private boolean debugMode;
    /**
     * This field defines Whether to enable/disable Https for events sending
     */
    private boolean useHttps;
    /**
     * This field holds the life time of a session
     */
    private int sessionLifeTime;
    /**
     * This field defines a lifecycle event type: ACTION_INSTALL = 11, ACTION_OPEN = 22, ACTION_UPDATE = 33
     */
    private int eventType = ACTION_INSTALL;
    /**
     * This field holds the context for running the thread
     */
    private Context context;
    /**
     * This field holds the user name
     */
    private String userName;
    /**
     * This field holds the service region
     */
    private ServiceConfig region;
    /**
     * This field checks thread for session live time
     */
    private DateCheckThread dateChecker;

    /**
     * This field defines an Event Listener for Tracking
     */
    private SessionListener eventListener = null;

    /**
     * This field keeps track of the tracking events
     */
    private EventQueue eventQueue;
    /**
     * This field define the latitude of the measurement
     */
    private float latitude = -1;
    /**
     * This field define the longitude of the measurement
     */
    private float longitude = -1;

    /**
     * Holds the value of User Agent
     */
    private String userAgent;

    /**
     * This field holds the session count of the user.
     */
    private int sessionCount;

    /**
     * Holds value of user identifier.
     */
    private String userIdentifier;

    /**
     * @param context Context for tracking service
     */
    private SessionTracker(Context context) {
        // The context is kept for the singleton's whole life, and every later preference read and
        // queue write uses it.
        this.context = context;
        eventQueue = new EventQueue(context);
    }

    /**
     * Creates a {@link DateCheckThread} object and
     * Checks the SharedPreferences with the next date, by currently date
     */
    private synchronized void runDateCheck() {
        // Each early return leaves dateChecker unchanged, so a later call tries again.
        if (context == null) {
            return;
        }

        // Check connection
        if (!DeviceInfo.isConnected(context)) {
            Logger.error(ServiceConstants.MSG_NO_CONNECTION);
            return;
        }

        try {
            if (dateChecker == null) {
                startDateThread();
            } else {
                // A finished thread cannot be restarted, so it is cleared and replaced. A thread
                // that is still running is left alone so two checks never overlap.
                if (dateChecker.isRunning() == false) {
                    dateChecker = null;
                    startDateThread();
                } else {
                    Logger.warn("Checking thread is currently running");
                }
            }

        } catch (Exception e) {
            Logger.warn("Exception " + e.toString());
        }
    }

    private void startTrackingService(Context ctx) {
        Intent intent = new Intent(ctx, S4MService.class);
        ctx.startService(intent);
    }

    private void sendEvent(HashMap<String, String> params, EventKind event) {
        // Every event carries the stored app id and session id. Both are created on first use, so
        // this can write to preferences.
        params.put("u", getOrCreateAppId());
        params.put("s", getDeviceSessionId(context));

        String apiKey = DeviceInfo.getApiKey();
        if (apiKey != null) {
            params.put("ea", apiKey);
        }

        long timestamp = System.currentTimeMillis();
        TrackingEvent trackingEvent = new TrackingEvent(EventType.EVENT_CREATE, event, timestamp, params);
        if(eventQueue != null){
            eventQueue.track(trackingEvent, timestamp);
        }

    }

    /**
     * The null guard stops a second thread from starting if this is reached while one already
     * exists.
     */
    private synchronized void startDateThread() {
        if (dateChecker == null) {
            dateChecker = new DateCheckThread();
            dateChecker.start();
        }
    }

    private void stopTrackingService(Context ctx) {
        ctx.stopService(new Intent(ctx, S4MService.class));
    }

    /**
     * @return Whether service debug mode is enabled
     */
    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Reset the value of SessionTracker for creating new instance
     */
    private void resetInstance() {
        // Clearing the static field makes the next getInstance build a new tracker. This object is
        // left inactive so calls on stale references fail checkInitialized.
        if (instance != null) {
            sessionState = STATE_INACTIVE;
            instance = null;
        }
    }

    /**
     * @return Whether service SSL encryption is enabled
     */
    public boolean isSecureMode() {
        return useHttps;
    }

    /**
     * This method should be used if the developer wants to disable or enable secure mode during runtime
     *
     * @param useHttps
     */
    public void setSecureMode(boolean useHttps) {
        this.useHttps = useHttps;
    }

    /**
     * @param eventListener Sets a event listener for the tracking data
     */
    public void setEventListener(SessionListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Adds language info to HashMap object for web service calls,
     *
     * @param params HashMap for saving parameters
     */
    @SuppressLint("DefaultLocale")
    private void addLocaleInfo(HashMap<String, String> params) {
        params.put("dm", "gzip");
        // The charset display name is lowercased before it is sent, e.g. "UTF-8" becomes "utf-8".
        String encoding = Charset.defaultCharset().displayName().toLowerCase();
        if (encoding != null) {
            params.put("dn", encoding);
        }
        // Device country and language
        params.put("do", DeviceInfo.getCountry(context));
        params.put("dp", DeviceInfo.getLanguage(context));
    }

    /**
     * Checks application context if null then it throws exception about null
     * It also checks if session state is INACTIVE
     *
     * @return false if session state is INACTIVE
     */
    private boolean checkInitialized() {
        // Every track method depends on this check. Until initialize() sets STATE_ACTIVE, their
        // events are dropped after an error log.
        if (context == null) {
            Logger.error("context cannot be null");
            return false;
        }
        if (sessionState == STATE_INACTIVE) {
            Logger.error(notInitializedMessage);
            return false;
        }
        return true;
    }

    /**
     * Sets session state to INACTIVE and triggers DateCheckThread for session check and forcedly flushes all events from shared preferences to the server
     */
    private void closeSession() {
        // Order matters: the status check and last-active time run while the session is still
        // active. checkInitialized would fail once the state is set to inactive.
        if (instance != null) {
            checkStatusIfDue();
            new LocalStorage(context).saveSessionTimeStamp(System.currentTimeMillis());
            sessionState = STATE_INACTIVE;
            if (eventQueue != null) {
                eventQueue.shutdown();
            }
            instance = null;
        }
    }

    /**
     * Generates new app id, stores in shared preferences and returns it.
     * If app id is already exist in the shared preferences, then returns saved value
     *
     * @return App id
     */
    private String getOrCreateAppId() {
        // The id is created once and then reused across launches. After the first call it changes
        // only if the preferences are cleared.
        final SharedPreferences prefs = getPrefs(context);
        String appId = prefs.getString("crm_app_id", null);
        if (appId == null) {
            appId = DeviceInfo.generateAppId();
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putString("crm_app_id", appId);
            editor.commit();
        }

        return appId;
    }

    /**
     * Returns the single instance of SessionTracker object
     *
     * @param pContext file to return the object
     * @return SessionTracker object
     */
    public synchronized static SessionTracker getInstance(Context pContext) {
        // A null context is rejected here because every later preference and queue call needs it.
        // Only the first caller's context is stored, and later contexts are ignored.
        if (pContext == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
        if (instance == null) {
            instance = new SessionTracker(pContext);
        }

        return instance;
    }

    /**
     * @param pContext The context to work with
     * @return Generates new session id, stores in shared preferences and returns it. Otherwise, returns saved value
     */
    private String getDeviceSessionId(Context pContext) {
        final LocalStorage helper = new LocalStorage(pContext);

        // If no session id exists, one is created lazily, so sendEvent always has an "s" value.
        if (helper.getSessionId() == null) {
            helper.refreshSessionId();
        }

        return helper.getSessionId();
    }

    @SuppressLint("NewApi")
    private void addDeviceParams(HashMap<String, String> params) {
        // Api key
        if (context != null) {
            final String apiKey = DeviceInfo.getApiKey();
            if (apiKey != null) {
                params.put("ea", apiKey);
            }
        }

        // App version
        if (context != null) {
            final String appVersion = DeviceInfo.getAppVersion(context);
            if (appVersion != null) {
                params.put("eb", appVersion);
            }
        }
        // Specifies User Agent (UA) of Web Browser
        if (context != null) {
            // userAgent stays null until initialize() has run, so events built earlier carry a
            // null "da".
            params.put("da", userAgent);

        }

        // Country of device origin
        if (params != null) {
            final String osCountry = DeviceInfo.getOriginCountry();
            params.put("db", osCountry);
        }
        // Country of device operator
        if (params != null) {
            final String operatingCountry = DeviceInfo.getOperatorCountry();
            params.put("dc",
                    operatingCountry);
        }
        // Store resolution scale
        if (params != null) {
            Point point = DeviceInfo.getScreenSize(context);
            int screenHeight = 0;
            int screenWidth = 0;
            if (point != null) {
                // Point.x goes into "dd" and Point.y into "de", whatever the local variable names
                // say.
                screenHeight = point.x;
                screenWidth = point.y;
                params.put("dd",
                        String.valueOf(screenHeight));
                params.put("de",
                        String.valueOf(screenWidth));
            }
        }
        // Specifies CPU frequency of user device
        final int cpuFrequency = DeviceInfo.getCpuFrequency(context);
        params.put("df",
                String.valueOf(cpuFrequency));
        // Specifies build time of user device
        final long buildTime = android.os.Build.TIME;
        params.put("dg",
                DeviceInfo.formatDate(new Date(buildTime)));
        final String language = Locale.getDefault().getLanguage();
        if (language != null) {
            params.put("dh", language);
        }
        // Specifies an android platform
        params.put("di", "Android");
        // Release version android on which device is running
        final String osVersion = android.os.Build.VERSION.RELEASE;
        params.put("dj", osVersion);
        final String platformName = DeviceInfo.getDeviceName();
        params.put("dk",
                platformName);
        // Specifies application name
        String appName = DeviceInfo.getAppName(context);
        params.put("ub", appName);
        // Latitude and Longitude
        addLocationInfo(params);
        // User identifier
        if (getUserIdentifier() != null) {
            params.put("ue", getUserIdentifier());
        }

    }

    public void addReferrerInfo(HashMap<String, String> params) {
        SharedPreferences prefs = SessionTracker.getPrefs(context);
        if (prefs == null) {
            return;
        }

        // Reading the content resolver needs a non-null context. The prefs null check above
        // already returns early when the context is null.
        String androidId = DeviceInfo.getAndroidId(context.getContentResolver());
        if (androidId != null) {
            params.put("ud", androidId);
        }

        String referrer = prefs.getString("referrerId", null);

        if (referrer != null) {
            params.put("uc", referrer);
        }
    }

    /**
     * @param apiKey                Api key used for tracking
     * @param region                Service configuration
     * @param isDebugMode           Forces service into debug mode
     * @param isHttpSecureConnected Whether to enable/disable Https for events sending
     * @param eventListener         Session listener
     */

    public void initialize(String apiKey, ServiceConfig region,
                           boolean isDebugMode, boolean isHttpSecureConnected,
                           SessionListener eventListener) {
        if (context == null) {
            Logger.error("context cannot be null");
        }
        // getInstance has always set instance by the time a caller holds this object. After
        // resetInstance or closeSession it may be null, and then the debug and HTTPS settings are
        // skipped.
        if (instance != null) {
            debugMode = isDebugMode;
            Logger.setDebug(isDebugMode);
            useHttps = isHttpSecureConnected;
        }

        // Api key
        setApiKey(apiKey);

        // Region
        setRegion(region);

        // Event listener
        setEventListener(eventListener);

        // From here on, checkInitialized passes for the track methods.
        sessionState = STATE_ACTIVE;

        // Create queue if necessary
        if (eventQueue == null) {
            eventQueue = new EventQueue(context);
        }

        if (eventQueue != null) {
            eventQueue.setApiKey(apiKey);
            eventQueue.setRegion(region);
            eventQueue.setSecure(useHttps);
        }

        // User agent
        final WebView wb = new WebView(context);
        userAgent = wb.getSettings().getUserAgentString();

        // Start service
        startTrackingService(context);
    }

    protected void saveLastActive(long time, Context contxt) {
        new LocalStorage(contxt).saveSessionTimeStamp(time);
    }

    /**
     * @return SessionTracker service region
     */
    public ServiceConfig getRegion() {
        return region;
    }

    /**
     * Saves the service region
     *
     * @param region Service configuration to save
     */
    private void setRegion(ServiceConfig region) {
        this.region = region;
    }

    /**
     * Returns session life time in miliseconds
     *
     * @return Session life time
     */
    public int getSessionLifeTime() {
        return sessionLifeTime;
    }

    /**
     * @param lifeTime Sets the value of session life time in seconds
     */
    public void setSessionLifeTime(int lifeTime) {
        if (lifeTime < 0) {
            Logger.warn("Session life time value must be positive");
        } else {
            // Input is in seconds and is stored in milliseconds, e.g. 30 becomes 30000. A large
            // enough input overflows int. A negative value keeps the previous setting.
            sessionLifeTime = lifeTime * 1000;
        }
    }

    /**
     * Queues a tracking event, unless the service is disabled
     *
     * @param trackingEvent the enum value event from type {@link EventKind}
     * @param map           Map<String,String> {Property key, Property value}
     */

    public void trackEvent(EventKind trackingEvent, HashMap<String, String> map) {
        if (this.isServiceEnabled() == false)
            return;
        Logger.info("Start tracking...");
        final long timestamp = System.currentTimeMillis();
        TrackingEvent event = new TrackingEvent(EventType.EVENT_CREATE,
                trackingEvent, timestamp, map);
        // Create eventQueue if necessary
        if (eventQueue == null) {
            if (context == null)
                return;
            eventQueue = new EventQueue(context);
            eventQueue.setApiKey(apiKey);
            eventQueue.setRegion(region);
            eventQueue.setSecure(useHttps);
        }
        eventQueue.track(event, timestamp);
    }

    /**
     * This method must be used to handle app lifecycle events (Install, Open, Update).
     *
     * @param eventType {@link #ACTION_INSTALL}, {@link #ACTION_OPEN}, {@link #ACTION_UPDATE}
     */
    public void handleLifecycleEvent(int eventType) {
        // Get shared prefs
        final SharedPreferences prefs = getPrefs(context);
        // If no prefs then simply return
        if (prefs == null) {
            return;
        }

        final SharedPreferences.Editor editor = prefs.edit();
        // Get app version
        final String appName = DeviceInfo.getAppVersion(context);

        // Connection event
        final ConnectionEvent event = new ConnectionEvent();

        // Service helper
        final LocalStorage helper = new LocalStorage(context);

        // Properties
        HashMap<String, String> params = new HashMap<String, String>();
        params.clear();
        // Only the three action codes 0xB, 0x16 and 0x21 do anything. Any other value falls
        // through to default with no effect.
        switch (eventType) {
            case ACTION_INSTALL:
                if (eventListener != null) {
                    eventListener.onBeforeInstall(event);
                }

                // In this branch the id is written a second time. The edit is committed together
                // with the app version.
                String appId = getOrCreateAppId();
                // Save the app id in shared prefs
                editor.putString("crm_app_id", appId);
                params.put("u", appId);
                // Save app version to shared preferences
                editor.putString("app_version", appName);
                editor.commit();
                // Create a new session id and save as parameter
                helper.refreshSessionId();
                params.put("s",
                        helper.getSessionId());
                addDeviceParams(params);
                addLocaleInfo(params);
                addReferrerInfo(params);
                // Auth info
                if (event.getCookies() != null) {
                    params.put("uz",
                            event.getCookies());
                }
                // Clearing firstrun is what makes onAppStart choose open or update on later
                // launches instead of install again.
                editor.putBoolean("firstrun", false);
                editor.commit();
                trackEvent(
                        ServiceConstants.EventKind.install,
                        params);

                // Update eventListener
                if (eventListener != null) {
                    eventListener.onInstalled();
                }
                break;
            case ACTION_OPEN:
                // An open event is sent only when the stored session has lapsed for
                // sessionLifeTime. Otherwise the existing session goes on with no event.
                if (!helper.isSessionValid(sessionLifeTime)) {
                    if (eventListener != null) {
                        eventListener.onBeforeOpen(event);
                    }

                    String appId1 = getOrCreateAppId();
                    // Save the app id in params
                    if (appId1 != null) {
                        params.put("u", appId1);
                    }
                    // Create a new session id
                    helper.refreshSessionId();
                    params.put("s",
                            helper.getSessionId());
                    addDeviceParams(params);
                    addReferrerInfo(params);
                    // Auth info
                    if (event.getCookies() != null) {
                        params.put("uz", event.getCookies());
                    }
                    trackEvent(ServiceConstants.EventKind.open,
                            params);

                    // Update eventListener
                    if (eventListener != null) {
                        eventListener.onOpened();
                    }
                }

                break;
            case ACTION_UPDATE:
                if (eventListener != null) {
                    eventListener.onBeforeUpdate(event);
                }
                String appId3 = getOrCreateAppId();
                if (appId3 != null) {
                    params.put("u", appId3);
                }
                // Save app version to the preferences
                editor.putString("app_version", appName);
                editor.commit();
                helper.refreshSessionId();
                params.put("s",
                        helper.getSessionId());
                addDeviceParams(params);
                addReferrerInfo(params);
                if (getUserName() != null) {
                    params.put("ua", getUserName());
                }
                if (event.getCookies() != null) {
                    params.put("uz",
                            event.getCookies());
                }
                trackEvent(ServiceConstants.EventKind.update,
                        params);

                // Update eventListener
                if (eventListener != null) {
                    eventListener.onUpdated();
                }

                break;
            default:
                break;
        }
    }

    /**
     * @param pEvent Action event
     */
    public void trackAction(ActionEvent pEvent) {
        if (!checkInitialized())
            return;
        if (this.isServiceEnabled() == false)
            return;
        // Map
        final HashMap<String, String> map = new HashMap<String, String>();
        // Add action type
        if (pEvent != null && pEvent.getAction() != null)
            map.put("eh",
                    String.valueOf(pEvent.getAction()));
        // Latitude and Longitude
        addLocationInfo(map);
        // Auth info
        if (pEvent != null && pEvent.getCookies() != null)
            map.put("uz",
                    String.valueOf(pEvent.getCookies()));

        // Send
        sendEvent(map, ServiceConstants.EventKind.action);
    }

    /**
     * Tracks action events
     */
    public void trackEmptyAction() {
        trackAction(null);
    }

    /**
     * Tracks browsing event
     *
     * @param eventBrowsing BrowsingEvent object
     */
    public void trackBrowsing(BrowsingEvent eventBrowsing) {
        if (!checkInitialized())
            return;
        if (this.isServiceEnabled() == false)
            return;
        final HashMap<String, String> map = new HashMap<String, String>();
        if (eventBrowsing != null && eventBrowsing.getScreenName() != null)
            map.put("ei",
                    String.valueOf(eventBrowsing.getScreenName()));
        if (eventBrowsing != null && eventBrowsing.getScreenClass() != null)
            map.put("ej",
                    String.valueOf(eventBrowsing.getScreenClass()));
        if (eventBrowsing != null && eventBrowsing.getCookies() != null)
            map.put("uz",
                    String.valueOf(eventBrowsing.getCookies()));
        // Latitude and Longitude
        addLocationInfo(map);
        // Send
        sendEvent(map, ServiceConstants.EventKind.browsing);
    }

    /**
     * Tracks browsing events
     */
    public void trackEmptyBrowsing() {
        trackBrowsing(null);
    }

    /**
     * Tracks connection events
     *
     * @param eventAuth ConnectionEvent object
     */
    public void trackConnection(ConnectionEvent eventAuth) {
        if (!checkInitialized())
            return;
        if (this.isServiceEnabled() == false)
            return;
        final HashMap<String, String> map = new HashMap<String, String>();
        if (eventAuth != null && eventAuth.getCookies() != null)
            map.put("uz",
                    String.valueOf(eventAuth.getCookies()));
        // Latitude and Longitude
        addLocationInfo(map);
        // Send
        sendEvent(map, ServiceConstants.EventKind.connection);
    }

    /**
     * Tracks connection events
     */
    public void trackEmptyConnection() {
        trackConnection(null);
    }

    /**
     * Decides which lifecycle event (install, open or update) applies and handles it
     */
    public void onAppStart() {
        if (!checkInitialized())
            return;
        // Get shared prefs
        final SharedPreferences prefs = getPrefs(context);
        // Check first run
        final boolean isFirstRun = prefs.getBoolean("firstrun", true);
        // Get app version
        final String appName = DeviceInfo.getAppVersion(context);

        // On a first run, onAppStart makes no commit or apply, so this edit is lost. The install
        // branch of handleLifecycleEvent stores the version instead.
        if (isFirstRun == true) {
            Logger.debug("First run then call onInstall");

            // First run
            // Store app version
            if (appName != null) prefs.edit().putString("app_version", appName);
            eventType = ACTION_INSTALL;
        } else {
            // Check app version
            final String appVersion = prefs.getString("app_version", null);
            // A missing stored version counts as an update, and the update branch stores the
            // current one. Versions are compared without regard to case.
            if (appVersion == null) {
                eventType = ACTION_UPDATE;
            } else if (!appVersion.equalsIgnoreCase(appName)) {
                eventType = ACTION_UPDATE;
            } else {
                eventType = ACTION_OPEN;
            }
        }

        // Call
        handleLifecycleEvent(eventType);
    }

    /**
     * Tracks purchase event, by given purchase argument
     *
     * @param purchase PurchaseEvent object to track
     */
    public void trackPurchase(PurchaseEvent purchase) {
        if (!checkInitialized())
            return;
        if (this.isServiceEnabled() == false)
            return;
        final HashMap<String, String> map = new HashMap<String, String>();
        // Add purchase value, transaction id and items
        if (purchase != null && purchase.getValue() != -1)
            map.put("ef",
                    String.valueOf(purchase.getValue()));
        if (purchase != null && purchase.getTransactionId() != null)
            map.put("ec",
                    purchase.getTransactionId());
        if (purchase != null && purchase.getItems() != null)
            map.put("ed", purchase.getItems().toString());
        if (purchase != null && purchase.getStore() != null)
            map.put("ee",
                    purchase.getStore());
        // Latitude and Longitude
        addLocationInfo(map);
        // Auth info
        if (purchase != null && purchase.getCookies() != null)
            map.put("uz",
                    String.valueOf(purchase.getCookies()));
        // Send
        sendEvent(map, ServiceConstants.EventKind.purchase);
    }

    /**
     * @return Whether service is enabled
     */
    public boolean isServiceEnabled() {
        SharedPreferences prefs = getPrefs(context);
        // Tracking is enabled by default until a date check saves a "service_status" of false.
        boolean isEnabled = prefs.getBoolean("service_status", true);
        return isEnabled;
    }

    /**
     * Triggers DateCheckThread when no next check date is stored or the stored one has passed
     */
    public void checkStatusIfDue() {
        if (!checkInitialized())
            return;
        // Get shared prefs
        final SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return;
        }
        // Get next date from preferences
        String nextDateValue = prefs.getString("next_date_value", null);
        Logger.debug("Check S4M service");

        // If have not been checked yet then check now
        if (nextDateValue == null) {
            Logger.debug("Check last date from S4M service");
            runDateCheck();
        } else {
            // The stored date comes from the server response, so its format must match what
            // DeviceInfo.parseDate expects.
            Date nextDate = DeviceInfo.parseDate(nextDateValue);
            Date currentTime = new Date();

            // Check if now is after next date
            if (currentTime.after(nextDate)) {
                runDateCheck();
            }
        }
    }

    /**
     * Background thread that asks the S4M service for the next check date and
     * whether tracking is enabled, and stores the answer in the shared preferences
     */
    class DateCheckThread extends Thread {
        /**
         * Volatile so stopRunning from another thread is seen by the loop.
         */
        protected volatile boolean running = true;

        public DateCheckThread() {
        }

        public void run() {
            try {
                RemoteDateChecker helper;
                CheckResponse resp;

                Logger.warn("Create new thread for checking date...");

                // The loop makes at most one pass, because every path, including finally, sets
                // running to false.
                while (running) {
                    try {
                        helper = new RemoteDateChecker();
                        resp = helper.fetchAndParse(useHttps, apiKey, region);

                        // If stopRunning was called during the network call, the answer is thrown
                        // away and nothing is written.
                        if (running == false)
                            return;

                        if (resp != null) {
                            // Prefs
                            final SharedPreferences prefs = getPrefs(context);
                            if (prefs == null) {
                                return;
                            }
                            final SharedPreferences.Editor editor = prefs.edit();
                            Logger.debug("" + resp.toString());

                            // On an unsuccessful answer the stored date and status are left
                            // unchanged, so the next checkStatusIfDue tries again.
                            if (resp.isSuccessful() == false) {
                                running = false;
                            } else {
                                if (resp.getNextDate() != null)
                                    editor.putString("next_date_value", resp.getNextDate());
                                editor.putBoolean("service_status", resp.isServiceEnabled());
                                editor.commit();
                                running = false;
                            }
                        }
                        running = false;
                    } catch (Exception e) {
                        running = false;
                        Logger.warn("Exception " + e.toString());
                    } catch (Throwable e) {
                        running = false;
                        e.printStackTrace();
                    } finally {
                        running = false;
                    }
                }
            } finally {
                stopRunning();
            }
        }

        public void stopRunning() {
            this.running = false;
        }

        public synchronized boolean isRunning() {
            return running;
        }
    }

    /**
     * Tracks searchEvent events
     *
     * @param searchEvent SearchEvent object
     */
    public void trackSearch(SearchEvent searchEvent) {
        if (!checkInitialized())
            return;
        if (this.isServiceEnabled() == false)
            return;
        final HashMap<String, String> map = new HashMap<String, String>();
        if (searchEvent != null && searchEvent.getTerm() != null)
            map.put("eg",
                    String.valueOf(searchEvent.getTerm()));
        // Latitude and Longitude
        addLocationInfo(map);
        // Auth info
        if (searchEvent != null && searchEvent.getCookies() != null)
            map.put("uz",
                    String.valueOf(searchEvent.getCookies()));
        // Send
        sendEvent(map, ServiceConstants.EventKind.search);
    }

    /**
     * @return tracking id
     */
    public String getTrackingId() {
        return trackingId;
    }

    /**
     * @param trackingId Saves the tracking id
     */
    private void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * Tracks searchEvent events
     */
    public void trackEmptySearch() {
        trackSearch(null);
    }

    /**
     * Tracks subscription events
     *
     * @param eventSubscription ConnectionEvent object
     */
    public void trackSubscription(ConnectionEvent eventSubscription) {
        if (!checkInitialized())
            return;
        if (this.isServiceEnabled() == false)
            return;
        final HashMap<String, String> map = new HashMap<String, String>();
        if (eventSubscription != null && eventSubscription.getCookies() != null)
            map.put("uz",
                    String.valueOf(eventSubscription.getCookies()));
        // Latitude and Longitude
        addLocationInfo(map);
        // Send
        sendEvent(map, ServiceConstants.EventKind.subscription);
    }

    /**
     * Tracks subscription events
     */
    public void trackEmptySubscription() {
        trackSubscription(null);
    }

    /**
     * @param eventUpdate UserUpdateEvent object
     *                    Tracks user update events
     */
    public void trackUserUpdate(UserUpdateEvent eventUpdate) {
        if (!checkInitialized())
            return;
        if (this.isServiceEnabled() == false)
            return;
        final HashMap<String, String> map = new HashMap<String, String>();
        // App user name and app name
        if (eventUpdate != null && eventUpdate.getAppUserName() != null)
            map.put("ua", eventUpdate.getAppUserName());
        final String appName = DeviceInfo.getAppName(context);
        if (appName != null)
            map.put("ub", appName);
        // Latitude and Longitude
        addLocationInfo(map);
        // User identifier
        if (getUserIdentifier() != null) {
            map.put("ue", getUserIdentifier());
        }
        // User id
        if (eventUpdate != null && eventUpdate.getUserId() != null) {
            String userId = String.valueOf(eventUpdate.getUserId());
            map.put("us", userId);
            // The caller's event is changed: its user id is cleared after it is copied, so sending
            // the same object again leaves out "us".
            eventUpdate.setUserId(null);
        }
        // User name
        if (eventUpdate != null && eventUpdate.getName() != null) {
            String userName = String.valueOf(eventUpdate.getName());
            map.put("un", userName);
        }
        // Email
        if (eventUpdate != null && eventUpdate.getEmail() != null)
            map.put("uh", eventUpdate.getEmail());
        // User nickname
        if (eventUpdate != null && eventUpdate.getNickname() != null)
            map.put("ui",
                    eventUpdate.getNickname());
        // Gender
        if (eventUpdate != null && eventUpdate.getGender() != null)
            map.put("uj", eventUpdate.getGender());
        // Locale
        if (eventUpdate != null && eventUpdate.getLocale() != null)
            map.put("uk",
                    eventUpdate.getLocale());
        // Address
        if (eventUpdate != null && eventUpdate.getAddress() != null)
            map.put("ul", eventUpdate.getAddress());

        // Logged-In
        if (eventUpdate != null && eventUpdate.getLoggedIn() != null)
            map.put("um", eventUpdate.getLoggedIn());
        // Newsletter subscription
        if (eventUpdate != null && eventUpdate.getNewsletterSubscription() != null)
            map.put("uo",
                    eventUpdate.getNewsletterSubscription());

        // Push notification
        if (eventUpdate != null && eventUpdate.getPushNotification() != null)
            map.put("uq",
                    eventUpdate.getPushNotification());
        // Zip code
        if (eventUpdate != null && eventUpdate.getZipCode() != null)
            map.put("up", eventUpdate.getZipCode());
        // First Interest
        if (eventUpdate != null && eventUpdate.getFirstInterest() != null)
            map.put("ur",
                    eventUpdate.getFirstInterest());
        // Auth
        if (eventUpdate != null && eventUpdate.getCookies() != null)
            map.put("uz",
                    String.valueOf(eventUpdate.getCookies()));

        // App id
        map.put("u", getOrCreateAppId());

        // ApiKey
        String apiKey = DeviceInfo.getApiKey();
        if (apiKey != null) {
            map.put("ea", apiKey);
        }

        // Send
        final long timestamp = System.currentTimeMillis();
        // User updates bypass sendEvent, so no session id is attached and the event kind is null.
        TrackingEvent event = new TrackingEvent(EventType.USER_UPDATE, null,
                timestamp, map);
        if(eventQueue != null){
            eventQueue.track(event, timestamp);
        }

    }

    /**
     * Adds latitude and longitude params in HashMap, for web service call
     *
     * @param params The parameters to fill
     */
    public void addLocationInfo(HashMap<String, String> params) {
        if (params != null) {
            // -1 is the "unset" marker for both coordinates. A real coordinate of exactly -1 is
            // not sent.
            if (getLatitude() != -1)
                params.put("uf",
                        String.valueOf(getLatitude()));
            if (getLongitude() != -1)
                params.put("ug",
                        String.valueOf(getLongitude()));
        }
    }

    /**
     * The latitude of the measurement
     *
     * @param latitude Latitude value
     */
    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    /**
     * The longitude of the measurement
     *
     * @param lon Longitude value
     */
    public void setLongitude(float lon) {
        this.longitude = lon;
    }

    /**
     * @return Latitude value
     */
    public float getLatitude() {
        return latitude;
    }

    /**
     * @return Longitude value
     */
    public float getLongitude() {
        return longitude;
    }

    /**
     * @return name value
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @param name the username
     */
    public void setUserName(String name) {
        this.userName = name;
    }

    /**
     * Returns api key
     */

    public String getApiKey() {
        return apiKey;
    }

    /**
     * @param key Sets the Api Key
     */
    private void setApiKey(String key) {
        this.apiKey = key;
    }

    /**
     * @param count Sets the session count
     */
    public void setSessionCount(int count) {
        sessionCount = count;
    }

    /**
     * @return session count
     */
    public int getSessionCount() {
        return sessionCount;
    }

    /**
     * @param id Sets the User identifier.
     */
    public void setUserIdentifier(String id) {
        userIdentifier = id;
    }

    /**
     * Returns User identifier
     */
    public String getUserIdentifier() {
        return userIdentifier;
    }

    /**
     * @param ctx executes SharedPreferences for given context
     * @return SharedPreferences object
     */
    private static SharedPreferences getPrefs(Context ctx) {
        Context activity;
        if (ctx != null) {
            activity = ctx;
            return activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        } else {
            return null;
        }
    }

    public void setDebugMode(boolean isDebugMode) {
        this.debugMode = isDebugMode;
    }

    public void initializeSimple(String apiKey, ServiceConfig region,
                                 boolean isDebugMode, boolean isHttpSecureConnected) {
        initialize(apiKey, region, isDebugMode, isHttpSecureConnected, null);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Cloning is refused so the singleton cannot be copied.
        throw new CloneNotSupportedException();
    }

}
