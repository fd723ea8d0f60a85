/*
 * Fetches the catalog package for the current app code, stores its catalog list in CatalogStore,
 * picks one catalog and notifies the listener. Callers set the context through the chained setters
 * before loadCatalog, because the toasts, the preference read and the request all use it. Cached
 * and final responses both pass through handleCatalogResponse. If a request fails while offline, a
 * catalog package saved as JSON is parsed and used instead.
 */
package melnevex.libv3.buffet.datacontainer;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.gson.Gson;

import melnevex.lib.ScreenUtils;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogPackageCore;
import melnevex.lib.service.ServiceUrls;
import melnevex.lib.v3.utils.ApplicationSettings;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.buffet.utils.ServiceObserveManager;
import melnevex.libv3.buffet.utils.SharedPrefs;
import melnevex.libv3.AppResources;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import logging.Logger;
import storage.ContentFileLocator;

public class CatalogManager {
    private static final String KEY_CATALOG_PACKAGE = "key_catalog_package";
    private Context context;
    private ServiceObserveManager dataLoader;
    private OnCatalogLoadedListener listener;

    public interface OnCatalogLoadedListener {
        void onCatalogReady(boolean forceRefresh);
    }

    private void setCountryCode(String countryCode) {

    }

    /**
     * Being offline only shows a toast here. The request is still sent, so its failure lands in
     * onError.
     */
    public void loadCatalog(boolean forceRefresh) {
        if (context != null && !ContentFileLocator.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getResources().getString(AppResources.string.network_unavailable), Toast.LENGTH_SHORT).show();
        }
        boolean isParentalControl = ApplicationSettings.isParentalControlEnabled(context);
        boolean isForceHttp = ServiceUrls.forceHttp;
        String appCode = SharedPreferenceUtils.getEffectiveAppCode(context);
        ApiClient.Instance.getInstance().getCatalogService().getCatalogPackage(appCode, isParentalControl, isForceHttp, new ApiCallback<CatalogPackageCore>() {
            @Override
            public void onError(ApiError e) {
                // The cache fallback runs only when the error comes with no network. Otherwise
                // only the error toast appears.
                if (!ContentFileLocator.isNetworkAvailable(context)) {
                    // Offline: fall back to the cached catalog package
                    try {
                        Gson gson = new Gson();
                        final String catalogPackageStr = CacheFileUtils.getStringPref("catalog_object_core", null);
                        // This returns from onError itself, so when no cached JSON exists even the
                        // error toast is skipped.
                        if (null == catalogPackageStr) return;
                        CatalogPackageCore catalogPackage = gson.fromJson(catalogPackageStr, CatalogPackageCore.class);
                        Logger.log("etag", "cannot connect network return cache catalog package from gson");
                        // The listener gets false for cached fallback data even if a forced
                        // refresh was requested.
                        handleCatalogResponse(catalogPackage, false);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                // Reached after the fallback too, whether parsing worked or threw.
                Toast.makeText(context, "CatalogManager: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }


            @Override
            public void onTokenExpired(String accessToken) {

            }

            @Override
            public void onCachingBody(CatalogPackageCore value) {
                handleCatalogResponse(value, forceRefresh);
            }

            @Override
            public void onComplete(CatalogPackageCore value) {
                handleCatalogResponse(value, forceRefresh);
            }
        });
    }

    /**
     * Null data or an empty list returns without selecting or notifying, though a non-null empty
     * list is still stored first. Otherwise exactly one catalog is chosen and stored, never null,
     * and the listener fires; a load that yields both cached and final bodies fires it twice.
     */
    private void handleCatalogResponse(CatalogPackageCore value, boolean forceRefresh) {
        if (value == null || value.getData() == null) return;
        CatalogStore.getInstance().setCatalogListFrom(value.getData());
        if (value.getData() == null || value.getData().getList().size() <= 0)
            return;
        SharedPreferences preferences = SharedPrefs.getAppSettingsPrefs(context.getApplicationContext());
        // The saved country code is only a fallback. A catalog already held in CatalogStore
        // overrides it, even when its code is null, and a null code sends selection to the server
        // default.
        String editorToken = preferences.getString("key_country_code", null);

        CatalogInfo selectCatalog = CatalogStore.getInstance().getCatalog();
        if (null != selectCatalog) {
            editorToken = selectCatalog.getCountryCode();
            setCountryCode(editorToken);
        }
        CatalogInfo selectedCatalog = null;
        if (null != editorToken) {
            Logger.log("catalog", "select catalog from user select");
            // The first entry whose country code equals the token wins; e.g. token "us" against
            // codes ["th","us"] picks the second. With no match, selectedCatalog stays null and
            // becomes an empty CatalogInfo below.
            for (CatalogInfo catalog : value.getData().getList()) {
                if (catalog.getCountryCode().equals(editorToken)) {
                    selectedCatalog = catalog;
                    break;
                }
            }
        } else {
            Logger.log("catalog", "select catalog from server");
            final int indexOf = value.getData().getDefaultCatalogIndex();
            // Status 200 means the default index is used. Status 0 or 2 shows a connection error
            // toast and any other status an index error toast; both end with an empty CatalogInfo.
            final int status = ScreenUtils.checkListIndex(value.getData().getList(), indexOf);
            if (200 == status) {
                selectedCatalog = value.getData().getList().get(indexOf);
            } else {
                if (0 == status || 2 == status) {
                    Toast.makeText(context, "Error connect to server please try again later.", Toast.LENGTH_SHORT).show();
                    selectedCatalog = new CatalogInfo();
                } else {
                    Toast.makeText(context, "Error content index is wrong.", Toast.LENGTH_SHORT).show();
                }

            }
        }
        if (null == selectedCatalog) {
            selectedCatalog = new CatalogInfo();
        }
        // Setting the selection also runs and clears any callback pending in CatalogStore.
        CatalogStore.getInstance().setSelectedCatalog(selectedCatalog);
        if (null != selectedCatalog.getCountryCode()) {
            setCountryCode(selectedCatalog.getCountryCode());
        }

        if (listener != null)
            listener.onCatalogReady(forceRefresh);
    }

    public CatalogManager setListener(OnCatalogLoadedListener listener) {
        this.listener = listener;
        return this;
    }

    public CatalogManager setContext(Context context) {
        this.context = context;
        return this;
    }

    public CatalogManager setDataLoader(ServiceObserveManager dataLoader) {
        this.dataLoader = dataLoader;
        return this;
    }
}
