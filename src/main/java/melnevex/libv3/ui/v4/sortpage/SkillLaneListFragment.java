/*
 * Sort page that lists SkillLane widgets in a grid. newInstance stores the link URL, page title
 * and SKILLLANE type code for the base fragment, and every item reports SKILLLANE as its content
 * type. initViews appends each non-empty page of the widget list and switches to the loading-more
 * state on an empty one. loadData marks categories loaded on any cached or final response, resets
 * that flag on error, and shows non-empty menu lists with their header image.
 */
package melnevex.libv3.ui.v4.sortpage;

import android.os.Bundle;

import com.appconfig.AppConfig;
import com.google.android.gms.common.util.CollectionUtils;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import org.jetbrains.annotations.NotNull;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.servicev4.shop.widget.model.WidgetRequestResultServiceV4;
import melnevex.libv3.ui.v4.sortpage.base.BaseSortPageFragment;

public class SkillLaneListFragment extends BaseSortPageFragment {

  public static SkillLaneListFragment newInstance(String linkUrl, String titlePage) {
    SkillLaneListFragment fragment = new SkillLaneListFragment();
    Bundle bundle = new Bundle();
    bundle.putString("LINK_URL_KEY", linkUrl);
    bundle.putString("TITLE_PAGE_KEY", titlePage);
    bundle.putInt("CONTENT_TYPE_INT_KEY", ContentType.SKILLLANE.getIntValue());
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected int getGridSpanCount() {
    if (AppConfig.USE_GRID_SPAN_RESOURCE) {
      return getResources().getInteger(AppResources.IntegerIds.grid_span_count);
    }
    return 2;
  }

  @Override
  protected String getScreenName() {
    return "";
  }

  @Override
  public <T extends WidgetInfoServiceV4> ContentType getContentType(T item) {
    // Fixed for every item, matching the type code stored by newInstance.
    return ContentType.SKILLLANE;
  }

  @Override
  protected void initViews() {
    // Cached and final pages take the same path; an empty or missing list switches to the
    // loading-more state instead of appending.
    setupWidgetList(
        new ApiCallback<WidgetRequestResultServiceV4>() {
          @Override
          public void onCachingBody(WidgetRequestResultServiceV4 s) {
            setLoading(false);
            if (s != null
                && s.getData() != null
                && !CollectionUtils.isEmpty(s.getData().getList())) {
              appendWidgets(s.getData().getList());
            } else {
              setLoadingMore(true);
            }
          }

          @Override
          public void onComplete(WidgetRequestResultServiceV4 s) {
            setLoading(false);
            if (s != null
                && s.getData() != null
                && !CollectionUtils.isEmpty(s.getData().getList())) {
              appendWidgets(s.getData().getList());
            } else {
              setLoadingMore(true);
            }
          }

          @Override
          public void onError(@NotNull ApiError e) {
            // An error only clears the loading indicator and keeps the widgets already shown.
            setLoading(false);
          }

          @Override
          public void onTokenExpired(@NotNull String s) {}
        });
  }

  @Override
  protected void rebuildContent() {}

  @Override
  protected void loadData() {
    // The flag is set before the list check, so even an empty response counts as loaded; only an
    // error sets it back to false.
    loadSortMenuWidgets(
        new ApiCallback<WidgetRequestResultServiceV4>() {
          @Override
          public void onCachingBody(WidgetRequestResultServiceV4 s) {
            categoriesLoaded = true;
            setLoading(false);
            if (s != null
                && s.getData() != null
                && !CollectionUtils.isEmpty(s.getData().getList())) {

              showWidgets(s.getData().getList(), s.getData().getImageUrl());
            }
          }

          @Override
          public void onComplete(WidgetRequestResultServiceV4 s) {
            categoriesLoaded = true;
            setLoading(false);
            if (s != null
                && s.getData() != null
                && !CollectionUtils.isEmpty(s.getData().getList())) {

              showWidgets(s.getData().getList(), s.getData().getImageUrl());
            }
          }

          @Override
          public void onError(@NotNull ApiError e) {
            categoriesLoaded = false;
            setLoading(false);
          }

          @Override
          public void onTokenExpired(@NotNull String s) {}
        });
  }
}
