/*
 * Discover screen for Disney books, built from the Disney sub-catalog of the catalog selected in
 * CatalogStore. onDataRequested takes that sub-catalog's item URL and passes it to
 * fetchCatalogList. fetchCatalogList requests the Disney catalog first, then requests explore data
 * for the content type, resets the inherited group lists to hold that one explore group, and shows
 * the Disney catalog. If the Disney request fails while offline, it falls back to a catalog stored
 * as JSON in CacheFileUtils under a per-user key.
 */
package melnevex.libv3.buffet.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogCore;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogDisneyCore;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreCore;
import melnevex.lib.v3.utils.AppHelper;
import melnevex.libv3.buffet.datacontainer.CatalogStore;
import logging.Logger;
import org.jetbrains.annotations.NotNull;
import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;

public class DisneyBooksFragment extends DiscoverFragment {
    /**
     * The loading flag travels in the fragment arguments under the "etag" key, which onCreate
     * reads back, so the setting is still there when the fragment is recreated from its arguments.
     */
    public static DisneyBooksFragment newInstance(boolean showLoading) {

        DisneyBooksFragment fragment = new DisneyBooksFragment();
        Bundle args = new Bundle();
        args.putBoolean("etag", showLoading);
        fragment.setArguments(args);
        return fragment;
    }

    public DisneyBooksFragment() {
        super();
    }

    /**
     * Ends the refresh without any request when no catalog is selected or the selected catalog has
     * no Disney sub-catalog; otherwise loads that sub-catalog's item list under the selected
     * catalog's name.
     */
    @Override
    protected void onDataRequested(boolean isForceToGetFromWeb) {
        CatalogInfo userCatalog = CatalogStore.getInstance().getSelectedCatalog();
        if (userCatalog == null) {
            finishRefresh();
            return;
        }

        CatalogInfo catalogDisney = userCatalog.getCatalogDisneyBooks();
        if (catalogDisney == null) {
            finishRefresh();
            return;
        }

        fetchCatalogList(userCatalog.getName(), catalogDisney.getItemResponseUrl(), getContentType(), isForceToGetFromWeb);
    }

    /**
     * Returns the Disney sub-catalog's banner URL, or null when there is no selected catalog, no
     * Disney sub-catalog, or the URL is null or empty (TextUtils.isEmpty covers both).
     */
    @Override
    protected String getCatalogKey() {
        CatalogInfo userCatalog = CatalogStore.getInstance().getSelectedCatalog();
        if (userCatalog != null) {
            if (userCatalog.getCatalogDisneyBooks() != null && !TextUtils.isEmpty(userCatalog.getCatalogDisneyBooks().getBannerResponseUrl())) {
                return userCatalog.getCatalogDisneyBooks().getBannerResponseUrl();
            }
        }

        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects arguments set by newInstance; Bundle.getBoolean returns false when the key is
        // absent.
        boolean showLoading = getArguments().getBoolean("etag");
        setShowLoading(showLoading);
    }

    /**
     * Unlike MagazineFragment, this fragment does not record the applied catalog as the previous
     * catalog in CatalogStore.
     */
    @Override
    protected void onCatalogApplied(CatalogInfo userCatalog) {
        //Do nothing
    }

    /**
     * The request is two-stage: each Disney catalog response, whether delivered through
     * onCachingBody or onComplete, starts its own explore request, and the nested callbacks keep
     * catalogCore so the Disney data is shown once explore data has arrived.
     */
    @Override
    protected void fetchCatalogList(final String catalogName, final String catalogUrl, final ContentType contentType, boolean forceToGetFromWeb) {
        ApiClient.Instance.getInstance().getCatalogService().getDisneyCatalog(catalogUrl, new ApiCallback<CatalogDisneyCore>() {
            @Override
            public void onCachingBody(final CatalogDisneyCore catalogCore) {
                // Explore data is keyed by the integer value of the content type, which is
                // DISNEYBOOK for this class.
                ApiClient.Instance.getInstance().getCatalogService().getExplore(contentType.getIntValue(), new ApiCallback<ExploreCore>() {
                    @Override
                    public void onError(ApiError error) {

                    }

                    @Override
                    public void onCachingBody(ExploreCore exploreCore) {
                        // show catalog full data
                        displayGroups.clear();
                        // All three lists are cleared before adding, so repeated callbacks do not
                        // pile up groups; afterwards exploreGroups holds one group and
                        // displayGroups holds one group at index 0.
                        exploreGroups.clear();
                        groups.clear();

                        exploreGroups.add(exploreCore.getData().toMagazineGroupInfo());
                        displayGroups.add(0, exploreCore.getData()
                                .toMagazineGroupInfo());

                        if (adapter != null) {
                            Logger.debug("adapter", "notify adapter");
                            // The adapter may not exist yet, so it is only invalidated when it has
                            // been created.
                            adapter.notifyDataSetInvalidated();
                        }

                        showCatalog(catalogCore.getData());
                    }

                    @Override
                    public void onTokenExpired(String message) {

                    }

                    @Override
                    public void onComplete(ExploreCore exploreCore) {
                        // show catalog full data
                        displayGroups.clear();
                        exploreGroups.clear();
                        groups.clear();

                        exploreGroups.add(exploreCore.getData().toMagazineGroupInfo());
                        displayGroups.add(0, exploreCore.getData()
                                .toMagazineGroupInfo());

                        if (adapter != null) {
                            Logger.debug("adapter", "notify adapter");
                            adapter.notifyDataSetInvalidated();
                        }

                        showCatalog(catalogCore.getData());
                    }
                });
            }

            @Override
            public void onError(@NotNull ApiError error) {
                // The progress bar is hidden before the activity check, so it is hidden even when
                // the fragment is no longer attached.
                progressBar.setVisibility(View.GONE);
                // Every later step needs an activity context, so a detached fragment stops here
                // without finishing the refresh or showing a toast.
                if (getActivity() == null) {
                    return;
                }
                // The cache is only consulted when there is no network; any other failure just
                // ends the refresh and shows the error.
                if (!AppHelper.isNetworkAvailable(getActivity())) {

                    // The cache key is the catalog URL followed by the user id for registered
                    // users, or by "-1" otherwise; for example URL "u" and user id 42 give "u42".
                    String showCached = catalogUrl;
                    if (UserSession2.getInstance().getSession().isRegistered())
                        showCached += UserSession2.getInstance().getSession().getSession().getToken().getUserId();
                    else
                        showCached += "-1";

                    try {
                        com.google.gson.Gson gson = new com.google.gson.Gson();

                        // A null default means that a null result signals nothing is cached under
                        // this key.
                        showCached = CacheFileUtils.getStringPref(showCached, null);
                        if (showCached != null) {
                            // The cached JSON is parsed as a CatalogCore and applied through
                            // applyCatalogCore, not through the Disney and explore path used
                            // online.
                            CatalogCore catalog = gson.fromJson(showCached, CatalogCore.class);
                            Logger.debug("etag", "cannot connect network return cache catalogList from gson");

                            applyCatalogCore(catalog);
                        } else {
                            finishRefresh();
                            // Returning here skips the toast, so when the device is offline and
                            // nothing is cached the user sees no message.
                            return;
                        }

                    } catch (Exception e) {
                        finishRefresh();
                        e.printStackTrace();
                    }
                } else {
                    finishRefresh();
                }

                // Reached after a cached catalog is applied, after a cache failure, or after an
                // online error.
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(final CatalogDisneyCore catalogCore) {
                ApiClient.Instance.getInstance().getCatalogService().getExplore(contentType.getIntValue(), new ApiCallback<ExploreCore>() {
                    // When explore fails, the Disney catalog is still shown, but with empty group
                    // lists; the toast needs an attached activity.
                    @Override
                    public void onError(ApiError error) {
                        progressBar.setVisibility(View.GONE);
                        displayGroups.clear();
                        exploreGroups.clear();
                        groups.clear();
                        showCatalog(catalogCore.getData());
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCachingBody(ExploreCore exploreCore) {

                        // show catalog full data
                        displayGroups.clear();
                        exploreGroups.clear();
                        groups.clear();

                        exploreGroups.add(exploreCore.getData().toMagazineGroupInfo());
                        displayGroups.add(0, exploreCore.getData()
                                .toMagazineGroupInfo());

                        if (adapter != null) {
                            Logger.debug("adapter", "notify adapter");
                            adapter.notifyDataSetInvalidated();
                        }

                        showCatalog(catalogCore.getData());
                    }

                    @Override
                    public void onTokenExpired(String message) {

                    }

                    @Override
                    public void onComplete(ExploreCore exploreCore) {
                        // show catalog full data
                        displayGroups.clear();
                        exploreGroups.clear();
                        groups.clear();

                        exploreGroups.add(exploreCore.getData().toMagazineGroupInfo());
                        displayGroups.add(0, exploreCore.getData()
                                .toMagazineGroupInfo());

                        if (adapter != null) {
                            Logger.debug("adapter", "notify adapter");
                            adapter.notifyDataSetInvalidated();
                        }

                        showCatalog(catalogCore.getData());
                    }
                });
            }

            // Token expiry of the Disney request is ignored, so neither the progress bar nor the
            // refresh state changes.
            @Override
            public void onTokenExpired(@NotNull String message) {

            }
        });

    }

    /**
     * This value drives both the onDataRequested call and the explore request in fetchCatalogList.
     */
    @Override
    protected ContentType getContentType() {
        return ContentType.DISNEYBOOK;
    }

    /**
     * Only delegates to the parent implementation.
     */
    @Override
    protected void showCatalog(CatalogInfo catalog) {
        super.showCatalog(catalog);
    }

}
