/*
 * Keeps one shared freemium state: the reading config, the latest promotion and time-extend
 * results, and a countdown of remaining free time held as an HH:mm:ss string. Each of the three
 * fetch methods calls the freemium service with the session token. A successful response
 * overwrites currentTime and timeUp and may start a FreemiumTimer, whose per-second callbacks
 * update currentTime and pass it to the registered listeners. fetchTimeExtend only reaches the
 * service after fetchConfig has stored a config with its display flag on. reset() drops the timer,
 * the cached results and the listeners but keeps the singleton.
 */
package melnevex.libv3.service.freemium;

import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import logging.Logger;
import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import timeextend.CatalogResult;
import timeextend.TimeExtend;
import promotion.PromotionResult;
import promotion.Promotion;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfig;
import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfigResult;
import melnevex.lib.ookbeeme.service.userapi.ApiUrls;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.utils.DateUtils2;
import melnevex.libv3.interfaceclass.BooleanCallback;

public class FreemiumManager {
    private TimeExtend extendResult;
    private static final String TAG = "FreemiumServicesManager";
    private static FreemiumManager instance;
    private PromotionResult remoteResponse;
    private FreemiumConfig config;
    private FreemiumTimer timer;
    /**
     * Starts true, so the free time counts as used up until a fetch response recomputes it from
     * its time string.
     */
    private boolean timeUp = true;
    /**
     * Shared between fetch responses and timer ticks. Whenever a countdown is started from it, it
     * is parsed again, so it must stay in the form DateUtils2.parseTime accepts, e.g. 01:00:05.
     */
    private String currentTime = "00:00:00";
    /**
     * Listeners are matched by reference, not by equals, in addListener and removeListener.
     */
    private List<FreemiumListener> listeners = new ArrayList<>();

    private FreemiumManager() {
    }

    private ApiUrls getUserApi() {
        return UserSession2.getInstance().getApiService().getUserApi();
    }

    /**
     * Only creation is synchronized; the other members read and write the shared state without
     * locking.
     */
    public static synchronized FreemiumManager getInstance() {
        if (instance == null) {
            instance = new FreemiumManager();
        }
        return instance;
    }

    /**
     * Leaves timeUp and currentTime at their last values and keeps the same instance, so
     * getInstance afterwards returns it with a cleared config, no results and no listeners.
     */
    public static void reset() {
        if (instance != null) {
            if (instance.timer != null) {
                instance.timer.stop();
                instance.timer = null;
            }
            instance.config = null;
            instance.remoteResponse = null;
            instance.extendResult = null;
            instance.listeners.clear();
        }
    }

    /**
     * A string that fails to parse is only printed. If a countdown is already running it keeps
     * going and the new time is not applied to it, so a fresh value only takes effect once the
     * timer has stopped.
     */
    private void startFromTime(String time) {
        try {
            Date date = DateUtils2.parseTime(time);
            if (!isTimerRunning()) {
                startTimer(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The previous timer is stopped first so two countdowns never write currentTime at once. The
     * new timer's Handler is bound to the thread calling this, which then receives every tick.
     */
    private void startTimer(Date date) {
        if (isTimerRunning()) {
            timer.stop();
        }
        timer = new FreemiumTimer() {
            @Override
            public void onTimeUpdate(String time) {
                currentTime = time;
                notifyTimeUpdate(currentTime);
                Logger.e(TAG, "onTimeUpdate: " + time);
            }

            @Override
            protected void onTimeUp() {
                // The flag is set before notifying, so listeners receive timeUp true together with
                // 00:00:00.
                timeUp = true;
                currentTime = "00:00:00";
                notifyTimeUpdate(currentTime);
                Logger.e(TAG, "onTimeUp: ");
            }
        }.start(date);
    }

    private void restartTimer() {
        // Resumes only when time remains and the config says reading has started. With no config
        // loaded yet, nothing starts.
        if (!timeUp && (config != null && config.isStartedRead())) {
            startFromTime(currentTime);
        }
    }

    private void notifyTimeUpdate(String time) {
        // The try surrounds the whole loop, so an exception from one listener is printed and the
        // later listeners miss that event. The other two notify methods behave the same way.
        try {
            for (FreemiumListener listener : listeners) {
                listener.onTimeStateChanged(timeUp, time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyConfigChanged(FreemiumConfig config) {
        try {
            for (FreemiumListener listener : listeners) {
                listener.onConfigChanged(config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyResult(Promotion result) {
        try {
            for (FreemiumListener listener : listeners) {

                listener.onResultReceived(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private boolean isZeroTimeString(String time) {
        // A parse failure counts as non-zero, so an unreadable time leaves timeUp false. For
        // example, 00:00:00 gives true and 00:00:01 gives false.
        try {
            return isZeroTime(DateUtils2.parseTime(time));
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean isCalendarZero(Calendar cal) {
        // All four fields are non-negative, so the sum is zero only when each field is zero.
        return cal.get(Calendar.HOUR) + cal.get(Calendar.MINUTE) + cal.get(Calendar.SECOND) + cal.get(Calendar.MILLISECOND) == 0;
    }

    private boolean isZeroTime(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return isCalendarZero(cal);
    }

    //region Public

    private void resetDisplayTime() {
        // Turning the display flag off makes isTimeExtendEnabled false, so a later fetchTimeExtend
        // answers false without calling the service until a new config turns the flag back on.
        if (config != null) {
            config.setDisplayTimeExtend(false);
            config.setDisplayTimeExtend("00:00:00");
        }
    }

    /**
     * When no config is loaded or its display flag is off, the callback gets false at once. The
     * callback gets true only for an available extend; errors, missing data and an unavailable
     * extend give false, and token expiry or a cached body invoke nothing.
     */
    public void fetchTimeExtend(@Nullable BooleanCallback callback) {
        if (isTimeExtendEnabled()) {
            ApiClient.Instance.getInstance().getFreemiumService().fetchCatalog(
                    StorageUtil.folderName,
                    StorageUtil.apiHost,
                    getRequestConfig(),
                    new ApiCallback<CatalogResult>() {
                        @Override
                        public void onComplete(CatalogResult result) {
                            if (result != null && result.getData() != null) {
                                extendResult = result.getData();
                                // An unavailable extend is still stored in extendResult, so
                                // getExtendResult returns it even though the callback receives
                                // false.
                                if (extendResult.isAvailable()) {
                                    resetDisplayTime();
                                    currentTime = extendResult.getTimeRemain();
                                    timeUp = isZeroTimeString(currentTime);
                                    startFromTime(currentTime);
                                    if (callback != null) {
                                        callback.onResult(true);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onResult(false);
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onResult(false);
                                }
                            }
                        }

                        @Override
                        public void onCachingBody(CatalogResult result) {

                        }

                        @Override
                        public void onError(@NotNull ApiError error) {
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        }

                        @Override
                        public void onTokenExpired(@NotNull String errorMessage) {

                        }
                    }
            );
        } else if (callback != null) {
            callback.onResult(false);
        }
    }

    /**
     * Runs regardless of config or registration. Only an available promotion replaces
     * remoteResponse, restarts the countdown and reaches listeners through onResultReceived.
     * Otherwise the previous promotion stays cached and the callback gets false.
     */
    public void fetchRemoteResult(@Nullable BooleanCallback callback) {
        ApiClient.Instance.getInstance().getFreemiumService().fetchPromotion(
                StorageUtil.folderName,
                StorageUtil.apiHost,
                getRequestConfig(),
                new ApiCallback<PromotionResult>() {
                    @Override
                    public void onComplete(PromotionResult result) {
                        if (result != null && result.getData() != null && result.getData().isAvailable()) {
                            remoteResponse = result;
                            currentTime = remoteResponse.getData().getTimeRemain();
                            timeUp = isZeroTimeString(currentTime);
                            startFromTime(currentTime);
                            notifyResult(result.getData());
                            if (callback != null) {
                                callback.onResult(true);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        }
                    }

                    @Override
                    public void onCachingBody(PromotionResult result) {

                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }

                    @Override
                    public void onTokenExpired(@NotNull String errorMessage) {

                    }
                }
        );
    }

    /**
     * When the session is not registered, nothing happens and the callback is never invoked. Any
     * completed response reports true, including one without data, which leaves the state
     * unchanged.
     */
    public void fetchConfig(@Nullable BooleanCallback callback) {
        if (UserSession2.getInstance().getSession().isRegistered()) {
            ApiClient.Instance.getInstance().getFreemiumService().fetchFreemiumConfig(StorageUtil.folderName, StorageUtil.apiHost, getRequestConfig(),
                    new ApiCallback<FreemiumConfigResult>() {
                        @Override
                        public void onComplete(FreemiumConfigResult result) {
                            if (result != null && result.getData() != null) {
                                config = result.getData();
                                currentTime = config.getTimeRemain();
                                timeUp = isZeroTimeString(currentTime);
                                // timeUp is recomputed before restartTimer so that a config with
                                // time left and reading started resumes counting. Listeners then
                                // receive the config before the fresh time.
                                restartTimer();
                                notifyConfigChanged(config);
                                notifyTimeUpdate(currentTime);
                            }
                            if (callback != null) {
                                callback.onResult(true);
                            }
                        }

                        @Override
                        public void onCachingBody(FreemiumConfigResult result) {

                        }

                        @Override
                        public void onError(@NotNull ApiError error) {
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        }

                        @Override
                        public void onTokenExpired(@NotNull String errorMessage) {

                        }
                    });
        }
    }


    public void addListener(FreemiumListener listener) {
        // The identity scan keeps a listener from being added twice, so it is notified once per
        // event.
        boolean contains = false;
        for (FreemiumListener mListener : listeners) {
            if (mListener == listener) {
                contains = true;
                break;
            }
        }
        if (!contains) {
            listeners.add(listener);
            Logger.e(TAG, "subscribe: " + listeners.size());
        }

    }

    public void removeListener(FreemiumListener listener) {
        for (FreemiumListener mListener : listeners) {
            if (mListener == listener) {
                // Breaking right after the removal stops the for-each over the list it just
                // changed, which would otherwise throw ConcurrentModificationException on the next
                // step.
                listeners.remove(mListener);
                break;
            }
        }
        Logger.e(TAG, "subscribe: " + listeners.size());
    }

    public void resetListeners() {
        // Leaves no listeners registered. The new list replaces the cleared one.
        listeners.clear();
        listeners = new ArrayList<>();
    }


    public FreemiumConfig getConfig() {
        return config;
    }

    public TimeExtend getExtendResult() {
        return extendResult;
    }


    public Promotion getRemoteResult() {
        // Null until an available promotion has been fetched, and again after reset.
        return remoteResponse != null ? remoteResponse.getData() : null;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public boolean isTimerRunning() {
        // A timer that has finished counting reports not running even though the object is still
        // held.
        return timer != null && timer.isRunning();
    }

    public boolean isTimeUp() {
        return timeUp;
    }

    public boolean isTimeExtendEnabled() {
        // False before fetchConfig stores a config, and after fetchTimeExtend has applied an
        // available extend.
        return config != null && config.isDisplayTimeExtend();
    }

    //endregion


    private void stopTimer() {
        timer.stop();
    }


    private AuthorInfo getRequestConfig() {
        // This session token goes with every freemium request.
        return UserSession2.getInstance().getSession().getSession().getToken();
    }


    /**
     * Callbacks run on the thread that triggers the notification: the timer's Handler thread for
     * ticks, and the thread delivering the response for fetch results.
     */
    public interface FreemiumListener {
        void onTimeStateChanged(boolean timeUp, String time);

        void onConfigChanged(FreemiumConfig config);

        void onResultReceived(Promotion result);
    }

}
