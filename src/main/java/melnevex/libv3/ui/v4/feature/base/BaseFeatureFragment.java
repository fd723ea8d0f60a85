/*
 * Base for feature tabs: it fetches a widget list from the shop API and pushes it into one content
 * view that each fragment instance creates once. The subclass's getContentType decides both
 * things: ARTICLE gets a BaseRecycleView and the article request, and any other type gets a
 * horizontal view and the SkillLane request. Three flags are shared by every request and its
 * callback. loaded is set by the first successful non-refresh response and turns loadFeature and
 * refreshFeature into no-ops. refreshing marks a pull-to-refresh or a REFRESH event.
 * refreshRequested remembers the last refresh argument so that later refreshes repeat it.
 */
package melnevex.libv3.ui.v4.feature.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.Observable;

import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.BaseFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions2;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoListServiceV4;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.servicev4.shop.widget.model.WidgetRequestResultServiceV4;
import melnevex.libv3.ui.v4.feature.collectionview.BaseRecycleView;
import melnevex.libv3.ui.v4.feature.collectionview.HorizontalMainViewServiceV4;
import melnevex.libv3.verticalhorizontallistview.ArticleMainView;

public abstract class BaseFeatureFragment extends BaseFragment {
    private FeatureItemActions2.FeatureItemHandler itemSelectListener;

    private HorizontalMainViewServiceV4 horizontalView;
    private BaseRecycleView articleView;
    private boolean refreshing;
    private boolean refreshRequested;
    private boolean loaded;

    private String featureKeyPrefix = "key_v3_melnevex_feature_";

    /**
     * Calls the abstract getContentType during construction, before subclass fields are
     * initialised, so implementations must return without using their own state; the subclasses
     * shown return constants. Example: ARTICLE gives the prefix followed by
     * ContentType.ARTICLE.toString().
     */
    public BaseFeatureFragment() {
        featureKeyPrefix = featureKeyPrefix + getContentType().toString();
    }


    @Override
    protected void initContent() {
    }

    public abstract String getTitle();

    /**
     * The item handler is built only once per instance, and the screen title is recorded as a
     * Crashlytics custom key.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (itemSelectListener == null)
            itemSelectListener = FeatureItemActions2.builder(getActivity());
        FirebaseCrashlytics.getInstance().setCustomKey("Current_Screen", getTitle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is created on the first call and the same object is returned on later calls, so
        // data already loaded stays with the view when the fragment's view is recreated.
        if (getContentType() == ContentType.ARTICLE) {
            if (articleView == null) {
                articleView = createArticleView(getActivity(), getContentType().getIntValue(), viewListener);
            }
            return articleView;
        } else {
            if (horizontalView == null) {
                horizontalView = createHorizontalView(getActivity(), getContentType().getIntValue(), viewListener, itemSelectListener);
                // The handler is passed to the factory and also set directly, so an override of
                // createHorizontalView that ignores its handler argument still gets one.
                horizontalView.setItemSelectListener(itemSelectListener);
            }
            return horizontalView;
        }


    }


    @Override
    public void onStop() {
        // Clears the image loader's in-memory cache each time the tab stops being visible.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    protected HorizontalMainViewServiceV4 createHorizontalView(FragmentActivity activity, int col, RefreshListener listener, FeatureItemActions2.FeatureItemHandler itemSelectListener) {
        return new HorizontalMainViewServiceV4(activity, col, listener, itemSelectListener);
    }

    protected BaseRecycleView createArticleView(FragmentActivity activity, int col, RefreshListener listener) {
        return new ArticleMainView(activity).setActivity(activity).setContentType(col).setRefreshListener(listener).setItemListener(itemSelectListener).build();
    }

    /**
     * The pull-to-refresh gesture of either view type comes in here and goes through refreshData.
     */
    private RefreshListener viewListener = new RefreshListener() {
        @Override
        public void onRefresh() {
            refreshData();
        }
    };

    /**
     * Both entry points request only while nothing has loaded; after the first successful load,
     * new data comes only through refreshData.
     */
    public void refreshFeature() {
        if (!loaded) {
            requestFeature(true);
        }
    }

    public void loadFeature() {
        if (!loaded) {
            requestFeature(false);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only the horizontal view's spinner is switched on here; the article view is not touched
        // before refreshData.
        if (data instanceof AnalyticEvent && ((AnalyticEvent) data).getEventType() == AnalyticEvent.REFRESH) {
            if (horizontalView != null) {
                horizontalView.setPullRefreshing(true);
            }
            refreshData();
        }
    }

    /**
     * Repeats the last refresh argument: refreshRequested starts false, so a refresh before any
     * refreshFeature(true) sends refresh=false.
     */
    private void refreshData() {
        refreshing = true;
        requestFeature(refreshRequested);
    }

    private void requestFeature(final boolean refresh) {
        // Recorded before the request so that later refreshData calls reuse it; the article
        // request does not take the flag.
        refreshRequested = refresh;
        // Articles have their own feature request; the courses request takes refresh as given.
        if (getContentType() == ContentType.ARTICLE) {
            NewAlacarteClientService.Companion.getInstance().getShopAPI().requestArticleFeature(createResponseCallback());
        } else {
            NewAlacarteClientService.Companion.getInstance().getShopAPI().requestSkillLaneFeature(refresh, createResponseCallback());
        }
    }

    /**
     * A new callback is made for each request, but all of them read and write the same refreshing
     * and loaded fields.
     */
    private ApiCallback<WidgetRequestResultServiceV4> createResponseCallback() {
        return new ApiCallback<WidgetRequestResultServiceV4>() {

            @Override
            public void onTokenExpired(@NotNull String message) {
            }

            @Override
            public void onError(@NotNull ApiError apiError) {
                // The refresh state and spinners are reset only if a refresh was running; the
                // error toast is shown either way.
                if (refreshing) {
                    refreshing = false;
                    if (horizontalView != null) {
                        horizontalView.setPullRefreshing(false);
                    }
                    if (articleView != null) {
                        articleView.setPullRefreshing(false);
                    }
                }
                showFetchError();
            }

            @Override
            public void onCachingBody(WidgetRequestResultServiceV4 responseResult) {
                // An invalid response has already shown the error toast inside isResponseInvalid,
                // so nothing else is done.
                if (isResponseInvalid(responseResult))
                    return;

                List<WidgetInfoServiceV4> items = responseResult.getData().getList();
                // onCachingBody and onComplete handle the data identically. During a refresh, if a
                // cached body arrives first it clears refreshing, so the later network body goes
                // through setInfo and sets loaded. On a non-refresh load, either callback sets
                // loaded.
                if (refreshing) {
                    refreshing = false;
                    if (getContentType() == ContentType.ARTICLE) {
                        articleView.setInfoDoRefreshSuccess(items);
                    } else {
                        horizontalView.setInfoDoRefreshSuccess(items);
                    }
                } else {
                    if (getContentType() == ContentType.ARTICLE) {
                        articleView.setInfo(items);
                    } else {
                        horizontalView.setInfo(items);
                    }
                    loaded = true;
                }
            }

            @Override
            public void onComplete(WidgetRequestResultServiceV4 responseResult) {
                if (isResponseInvalid(responseResult))
                    return;

                List<WidgetInfoServiceV4> items = responseResult.getData().getList();
                if (refreshing) {
                    refreshing = false;
                    if (getContentType() == ContentType.ARTICLE) {
                        articleView.setInfoDoRefreshSuccess(items);
                    } else {
                        horizontalView.setInfoDoRefreshSuccess(items);
                    }
                } else {
                    if (getContentType() == ContentType.ARTICLE) {
                        articleView.setInfo(items);
                    } else {
                        horizontalView.setInfo(items);
                    }
                    loaded = true;
                }
            }

        };
    }

    /**
     * Returns true, after showing the toast, when data or its list is null, or when reading them
     * throws; a null responseResult lands in the catch block. An empty list counts as valid.
     */
    private boolean isResponseInvalid(WidgetRequestResultServiceV4 responseResult) {
        try {
            WidgetInfoListServiceV4 data = responseResult.getData();
            if (data == null || data.getList() == null) {
                showFetchError();
                return true;
            }
        } catch (Exception e) {
            showFetchError();
            return true;
        }
        return false;
    }

    /**
     * Shows a fixed English message using the current activity as context.
     */
    private void showFetchError() {
        Toast.makeText(getActivity(), "Fetching data failed.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    public abstract ContentType getContentType();
}
