/*
 * Wraps the remote calls that load the signed-in user's external info, library and magazine
 * detail, and turns the API's four-way callback (cached body, complete, token expired, error) into
 * two-way success or error callbacks. init must run first: it stores the Context, which
 * fetchLibrary, isNetworkAvailable, restartApp and mergeLibraryIssues all read. It also hands the
 * current session to the AuthStateManager, and release idles that manager. Both a cached body and
 * a completed response go to onSuccess, so a caller gets onSuccess once for each of those events
 * that the API raises.
 */
package melnevex.libv3.buffet.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import storage.ContentFileLocator;
import library.download.LibraryIssueCache;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.Callback;
import melnevex.lib.ookbeeme.service.MelnevexMeService;
import melnevex.lib.ookbeeme.service.ServiceError;
import melnevex.lib.ookbeeme.service.SessionHolder;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogPackageCore;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineDetailCore;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryCore;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryIssueInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.ExternalResponse;
import melnevex.lib.ookbeeme.service.userapi.PermissionResponse;
import melnevex.lib.ookbeeme.service.userapi.UserIdResponse;
import melnevex.lib.property.StorageUtil;
import melnevex.libv3.ui.base.Splashscreen;

public class ServiceObserveManager {

    public static final String KEY_LIBRARY = "key_library";
    public static final String KEY_MAGAZINE_DETAIL_PREFIX = "key_magazine_detail_";
    public static final String KEY_BACKISSUE_PREFIX = "key_backissie_";
    private static final String propertyString = StorageUtil.LAST_PATH;
    public static final String DETAIL_BY_ISSUE = "detail_by_issue";
    /**
     * Static, so every instance of this class shares one pool of four threads.
     */
    private static ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);
    private static final String TAG = "ServiceObserveManager ";
    private boolean observing;
    private boolean listening;
    private Context context;
    /**
     * Holds the session last passed to setService. init fills it from the UserSession2 singleton.
     */
    private SessionHolder<MelnevexMeService> serviceResult;
    /**
     * Built with a reference back to this manager, so it exists before init runs. init and
     * setService then give it its context and token provider.
     */
    private AuthStateManager serviceObserver = new AuthStateManager(this);

    /**
     * Start Init Service
     */
    public void init(Context context) {
        this.context = context;
        // Goes through setService rather than assigning the field, so the field and the auth
        // manager always hold the same session.
        setService(UserSession2.getInstance().getSession());
        serviceObserver.setContext(context);
    }

    public void release() {
        // The field is set when the object is built, so this check only matters if something later
        // sets it to null.
        if (serviceObserver != null) {
            serviceObserver.onIdle();
        }
    }

    /**
     * Checks registration first. A signed-out user gets ServiceError("Not LoggedIn", -1) at once,
     * on the calling thread. A null callback is allowed and simply receives nothing.
     */
    public void fetchUser(final Callback<ExternalResponse> callback) {

        if (UserSession2.getInstance().getSession().isRegistered()) {
            AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession().getToken();
            ApiClient.Instance.getInstance().userService().getExternalInfo(authorInfo, new ApiCallback<ExternalResponse>() {
                @Override
                public void onCachingBody(ExternalResponse info) {
                    if (callback != null) {
                        callback.onSuccess(info);
                    }

                }

                @Override
                public void onComplete(ExternalResponse info) {
                    if (callback != null) {
                        callback.onSuccess(info);
                    }

                }

                @Override
                public void onTokenExpired(String token) {

                }

                @Override
                public void onError(ApiError error) {
                    if (callback != null) {
                        // Copies the API error's message and code into a ServiceError, so callers
                        // that only know Callback see the same code.
                        callback.onError(new ServiceError(error.getMessage(), error.getCode()));
                    }

                }
            });
        } else {
            if (callback != null) {
                callback.onError(new ServiceError("Not LoggedIn", -1));
            }
        }


    }


    /**
     * Sets the session and hands it to the auth state manager.
     */
    public void setService(SessionHolder<MelnevexMeService> session) {
        serviceResult = session;
        serviceObserver.setTokenProvider(session);
    }


    /**
     * Only the session token and bookId are sent. libraryCallback is called without a null check,
     * so callers must pass one.
     */
    public void fetchLibrary(final String path, final boolean force, int bookId, final LibraryCallback libraryCallback) {

        if (UserSession2.getInstance().getSession().isRegistered()) {
            AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession().getToken();
            ApiClient.Instance.getInstance().userService().getLibrary(authorInfo, bookId, new ApiCallback<LibraryCore>() {
                @Override
                public void onCachingBody(LibraryCore info) {
                    // Groups magazines in the response's data before handing it over, so the
                    // cached and fresh results reach the caller in the same shape.
                    info.getData().makeGroupMagazine();
                    libraryCallback.onSuccess(info);
                }

                @Override
                public void onComplete(LibraryCore info) {
                    info.getData().makeGroupMagazine();
                    libraryCallback.onSuccess(info);
                }

                @Override
                public void onTokenExpired(String token) {
                }

                @Override
                public void onError(ApiError error) {
                    libraryCallback.onError(error);
                }
            });
        } else {
            // When not signed in, the library callback is never invoked. Callers waiting on
            // onSuccess or onError must not block on it.
            Toast.makeText(context, "Please sign in ", Toast.LENGTH_SHORT).show();
        }
    }


    private void fetchCatalogPackage(Callback<CatalogPackageCore> callback) {
    }

    public void reset() {

    }

    /**
     * Uses the authToken passed in and does not check registration. The callback must be non-null,
     * and both cached and completed bodies go to onSuccess.
     */
    public void fetchMagazineDetail(String authToken, int bookID, final MagazineDetailCallback callback) {

        ApiClient.Instance.getInstance().getCatalogService().getMagazineDetail(authToken, bookID, "ME_102", new ApiCallback<MagazineDetailCore>() {
            @Override
            public void onCachingBody(MagazineDetailCore info) {
                callback.onSuccess(info);
            }

            @Override
            public void onComplete(MagazineDetailCore info) {
                callback.onSuccess(info);
            }

            @Override
            public void onTokenExpired(String token) {
            }

            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }
        });
    }


    public interface MagazineDetailCallback {
        void onSuccess(MagazineDetailCore detail);

        void onError(ApiError error);
    }

    public interface LibraryCallback {
        void onSuccess(LibraryCore library);

        void onError(ApiError error);
    }

    /**
     * Returns true whenever the system reports any active network info, even if that network is
     * not yet connected. It needs the context set by init.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    // Schedules the splash screen to start shortly and kills the current process.
    private void restartApp() {
        // The Handler is bound to the calling thread's Looper, so this must be called from a
        // thread that has one. The alarm fires 250 ms after this delayed runnable runs, which is
        // about 500 ms after the call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mStartActivity = new Intent(getContext(ServiceObserveManager.this), Splashscreen.class);
                int mPendingIntentId = 0;
                // Request code 0 with FLAG_IMMUTABLE. The alarm is set before System.exit so the
                // splash screen can start after the process ends.
                PendingIntent mPendingIntent = PendingIntent.getActivity(getContext(ServiceObserveManager.this), mPendingIntentId, mStartActivity,
                        PendingIntent.FLAG_IMMUTABLE);
                AlarmManager mgr = (AlarmManager) getContext(ServiceObserveManager.this).getSystemService(Context.ALARM_SERVICE);
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 250, mPendingIntent);
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 250);
    }

    /**
     * Changes the given items in place and returns nothing.
     */
    private void setKindForAll(List<LibraryIssueInfo> loadedIssues, int kind) {
        for (LibraryIssueInfo item : loadedIssues) {
            item.setKind(kind);
        }
    }

    // Deletes cached issues shown in the library that are missing from the loaded list.
    private void mergeLibraryIssues(List<LibraryIssueInfo> loadedIssues, final int kind) {

        LibraryIssueCache libCacheManager = LibraryIssueCache.getInstance(context);
        // The second argument depends on kind: kind 1 or 3 passes -1, any other kind passes 2. For
        // example, kind 2 queries with (2, 2, "kind").
        List<LibraryIssueInfo> cachedIssues = libCacheManager.queryIssuesByColumn(kind, (kind == 1 || kind == 3) ? -1 : 2, "kind");
        List<LibraryIssueInfo> moveleIssues = new ArrayList<LibraryIssueInfo>();
        Map<String, LibraryIssueInfo> map = new HashMap<>();
        // Builds a map keyed by code from the loaded list. Null items and null codes are skipped,
        // so they cannot keep a cached entry. Duplicate codes keep the last item, which is
        // harmless because only the keys are checked.
        for (LibraryIssueInfo item : loadedIssues) {
            if (item != null && item.getCode() != null) {
                map.put(item.getCode(), item);
            }
        }

        for (LibraryIssueInfo item : cachedIssues) {
            String code = item.getCode();
            // A cached issue with no code can never match a loaded one, so it is deleted whenever
            // it is shown in the library. For example, with loaded codes {A, B} and cached A, C
            // (shown), D (hidden) and a shown null-code item, C and the null-code item are
            // deleted.
            if (code == null) {
                if (item.isShowInLibrary()) {
                    moveleIssues.add(item);
                }
            } else if (!map.containsKey(code) && item.isShowInLibrary()) {
                moveleIssues.add(item);
            }

        }

        libCacheManager.deleteIssues(moveleIssues);
    }

    /**
     * Static accessor the restartApp runnable uses to read the outer instance's context.
     */
    static Context getContext(ServiceObserveManager serviceObserveManager) {
        return serviceObserveManager.context;
    }

    /**
     * A non-static inner class, so building one needs an enclosing ServiceObserveManager instance.
     * It pairs a user-id response with a permission response.
     */
    public class ServiceBundle {
        public UserIdResponse userApi;
        public PermissionResponse accountApi;

        public ServiceBundle(UserIdResponse user, PermissionResponse account) {
            this.userApi = user;
            this.accountApi = account;
        }
    }

}
