/*
 * Shows the skill-lane catalog screen on top of DiscoverFragment's catalog handling.
 * onDataRequested builds the widgets feature URL for the current package and calls
 * fetchCatalogList, which requests the skill-lane catalog. When the catalog arrives, a second
 * request fetches the explore group. That group replaces the fragment's group lists before the
 * catalog is rendered through showSkillLaneCatalog. If the catalog request fails while offline, a
 * catalog cached under a per-user key is applied instead, and the loading indicator follows the
 * flag passed to newInstance.
 */
package melnevex.libv3.buffet.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import logging.Logger;
import com.google.gson.Gson;
import org.jetbrains.annotations.NotNull;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogCore;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogSkillLaneCore;
import melnevex.lib.ookbeeme.service.catalogapi.SkillLaneExploreCore;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.service.ServiceUrls;
import melnevex.lib.v3.utils.AppHelper;
import melnevex.libv3.buffet.datacontainer.CatalogStore;
import config.AppConfig;

public class SkillLaneFragment extends DiscoverFragment{

    /**
     * URL built by onDataRequested and passed to fetchCatalogList, where it also forms the prefix
     * of the offline cache key.
     */
    private String catalogUrl;

    /**
     * Stores the loading flag in the arguments Bundle, which Android restores when it recreates
     * the fragment, so the flag survives rotation and process restore.
     */
    public static SkillLaneFragment newInstance(boolean isEtag){
        SkillLaneFragment fragment = new SkillLaneFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("etag",isEtag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void fetchCatalogList(String catalogId, String catalogUrl, ContentType contentType, boolean isClearFirst) {
        // Token of the current session, read once and reused for both the catalog request and the
        // explore request.
        final AuthorInfo author = UserSession2.getInstance().getSession().getSession().getToken();
        // The explore group is fetched only after the catalog answers, so the catalog object o is
        // in scope when showCatalog runs. If both onCachingBody and onComplete fire, each starts
        // its own explore request.
        ApiClient.Instance.getInstance().getCatalogService().fetchSkillLaneCatalog(author, catalogUrl, new ApiCallback<CatalogSkillLaneCore>() {
            @Override
            public void onTokenExpired(@NotNull String message) {

            }

            @Override
            public void onCachingBody(CatalogSkillLaneCore o) {
                ApiClient.Instance.getInstance().getCatalogService().fetchSkillLaneExplore(author, new ApiCallback<SkillLaneExploreCore>() {
                    @Override
                    public void onTokenExpired(@NotNull String message) {

                    }

                    @Override
                    public void onCachingBody(SkillLaneExploreCore s) {
                        // All three group lists are cleared before the explore group is added, so
                        // repeated responses replace the group instead of piling up copies; the
                        // same steps repeat in each explore callback.
                        displayGroups.clear();
                        exploreGroups.clear();
                        groups.clear();
                        exploreGroups.add(s.getData().toMagazineGroupInfo());
                        // After the clears displayGroups is empty, so index 0 makes the explore
                        // group its first entry.
                        displayGroups.add(0,s.getData().toMagazineGroupInfo());


                        // The adapter is told its data changed before the catalog is drawn; this
                        // step is skipped while no adapter exists.
                        if ((adapter != null) ) {
                            Logger.log("adapter","notify adapter");
                            adapter.notifyDataSetInvalidated();
                        }
                        // Renders the catalog from the outer catalog response o, not from the
                        // explore response s.
                        showCatalog(o.getData());
                    }

                    @Override
                    public void onComplete(SkillLaneExploreCore s) {
                        displayGroups.clear();
                        exploreGroups.clear();
                        groups.clear();
                        exploreGroups.add(s.getData().toMagazineGroupInfo());
                        displayGroups.add(0,s.getData().toMagazineGroupInfo());


                        if ((adapter != null) ) {
                            Logger.log("adapter","notify adapter");
                            adapter.notifyDataSetInvalidated();
                        }
                        showCatalog(o.getData());
                    }

                    @Override
                    public void onError(@NotNull ApiError throwable) {

                    }
                });
            }

            // Same chain as for the cached body: fetch the explore group, then render this fresh
            // catalog.
            @Override
            public void onComplete(CatalogSkillLaneCore o) {
                ApiClient.Instance.getInstance().getCatalogService().fetchSkillLaneExplore(author, new ApiCallback<SkillLaneExploreCore>() {
                    @Override
                    public void onTokenExpired(@NotNull String message) {

                    }

                    @Override
                    public void onCachingBody(SkillLaneExploreCore s) {
                        displayGroups.clear();
                        exploreGroups.clear();
                        groups.clear();
                        exploreGroups.add(s.getData().toMagazineGroupInfo());
                        displayGroups.add(0,s.getData().toMagazineGroupInfo());

                        if ((adapter != null) ) {
                            Logger.log("adapter","notify adapter");
                            adapter.notifyDataSetInvalidated();
                        }

                        showCatalog(o.getData());

                    }

                    @Override
                    public void onComplete(SkillLaneExploreCore s) {
                        displayGroups.clear();
                        exploreGroups.clear();
                        groups.clear();
                        exploreGroups.add(s.getData().toMagazineGroupInfo());
                        displayGroups.add(0,s.getData().toMagazineGroupInfo());


                        if ((adapter != null) ) {
                            Logger.log("adapter","notify adapter");
                            adapter.notifyDataSetInvalidated();
                        }

                        showCatalog(o.getData());

                    }

                    @Override
                    public void onError(@NotNull ApiError throwable) {
                    }
                });
            }

            @Override
            public void onError(@NotNull ApiError throwable) {
                // The spinner is hidden on every catalog error, whether online or not.
                progressBar.setVisibility(View.GONE);
                // The cache is consulted only when there is no network; when online the error only
                // surfaces as a toast.
                if (!AppHelper.isNetworkAvailable(getActivity())) {
                    // Offline: fall back to the cached catalog stored under the per-user key
                    String etagKey = "";
                    // Key example: a catalogUrl ending in /widgets/feature for user id 42 gives
                    // .../widgets/feature42, while a guest gives .../widgets/feature-1.
                    if (UserSession2.getInstance().getSession().isRegistered())
                        etagKey = catalogUrl + UserSession2.getInstance().getSession().getSession().getToken().getUserId();
                    else
                        etagKey = catalogUrl + "-1";
                    try {
                        Gson gson = new Gson();
                        // A null result means nothing is cached, which ends the refresh and
                        // returns before the toast.
                        String json = CacheFileUtils.getStringPref(etagKey, null);
                        if (json != null) {
                            // Malformed cached JSON throws here and is caught below, which ends
                            // the refresh but still falls through to the toast.
                            CatalogCore cat = gson.fromJson(json, CatalogCore.class);
                            Logger.log("etag", "cannot connect network return cache catalogList from gson");
                            applyCatalogCore(cat);
                        } else {
                            finishRefresh();
                            return;
                        }
                    } catch (Exception e) {
                        finishRefresh();
                        e.printStackTrace();
                    }
                }
                // Reached when online, after a cached catalog was applied, or after a cache read
                // failed; only an empty cache skips it.
                Toast.makeText(getActivity(), throwable.getErrorMessage(), Toast.LENGTH_SHORT).show();




            }
        });

    }

    @Override
    protected void onDataRequested(boolean isClearFirst) {
        // Without a selected catalog there is nothing to request, so the refresh indicator is
        // stopped and no call is made.
        CatalogInfo catalogInfo = CatalogStore.getInstance().getSelectedCatalog();
        if (catalogInfo == null) {
            finishRefresh();
            return;
        }

        catalogInfo.getCatalogSkillLane();

        if(ServiceUrls.useHttps){
            // The address is the backendUrl result plus the current package and /widgets/feature;
            // it is stored in the field before the request starts.
            catalogUrl = ServiceUrls.backendUrl("http://courses.api.example/app/")+ AppConfig.getInstance().getCurrentPackage()+"/widgets/feature";
        }else{
            catalogUrl = ServiceUrls.backendUrl("http://courses.api.example/app/")+ AppConfig.getInstance().getCurrentPackage()+"/widgets/feature";
        }

        // Starts the catalog request with the freshly built URL and the skill-lane content type.
        fetchCatalogList(catalogInfo.getName(), catalogUrl, getContentType(), isClearFirst);
    }

    @Override
    protected void onCatalogApplied(CatalogInfo catalogInfo) {

    }

    @Override
    protected void showCatalog(CatalogInfo data) {
        // Rendering is done by the parent's showSkillLaneCatalog.
        super.showSkillLaneCatalog(data);
    }



    @Override
    protected String getCatalogKey() {
        CatalogInfo catalogInfo = CatalogStore.getInstance().getSelectedCatalog();
        if (catalogInfo != null && catalogInfo.getCatalogDisneyBooks() != null) {
            if(!TextUtils.isEmpty(catalogInfo.getCatalogDisneyBooks().getBannerResponseUrl())){
                return catalogInfo.getCatalogDisneyBooks().getBannerResponseUrl();
            }

        }
        return null;
    }

    @Override
    protected ContentType getContentType() {
        return ContentType.SKILLLANE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance.
        setShowLoading(this.getArguments().getBoolean("etag"));
    }
}
