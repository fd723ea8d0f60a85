/*
 * Sort page whose content type comes from its arguments instead of being fixed. newInstance stores
 * the link URL, the title and the type's int code, and getContentType parses that code back for
 * every item. It falls back to BOOK when the arguments are missing or lack the key. initViews
 * appends each non-empty page of the widget list and otherwise switches to the loading-more state,
 * and loadData shows the sort menu widgets when the list is non-empty.
 */
package melnevex.libv3.ui.v4.sortpage;

import android.os.Bundle;

import com.google.android.gms.common.util.CollectionUtils;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import org.jetbrains.annotations.NotNull;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.servicev4.shop.widget.model.WidgetRequestResultServiceV4;
import melnevex.libv3.ui.v4.sortpage.base.BaseSortPageFragment;

public class ContentTypeListFragment extends BaseSortPageFragment {

  public static ContentTypeListFragment newInstance(
      String linkUrl, String titlePage, ContentType contentType) {
    ContentTypeListFragment fragment = new ContentTypeListFragment();
    Bundle bundle = new Bundle();
    bundle.putString("LINK_URL_KEY", linkUrl);
    bundle.putString("TITLE_PAGE_KEY", titlePage);
    // contentType must be non-null; its int code is what getContentType later parses.
    bundle.putInt("CONTENT_TYPE_INT_KEY", contentType.getIntValue());
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public <T extends WidgetInfoServiceV4> ContentType getContentType(T item) {
    // The result depends only on the arguments, so every item gets the same type.
    if (getArguments() != null) {
      return ContentType.parseType(
          getArguments().getInt("CONTENT_TYPE_INT_KEY", ContentType.BOOK.getIntValue()));
    } else {
      return ContentType.BOOK;
    }
  }

  @Override
  protected String getScreenName() {
    return "";
  }

  @Override
  protected void initViews() {
    // Both the cached and the final body follow the same path: clear loading, append a non-empty
    // page, or mark loading-more.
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
            // An error only clears the loading indicator.
            setLoading(false);
          }

          @Override
          public void onTokenExpired(@NotNull String s) {}
        });
  }

  @Override
  public void loadData() {
    // On success this page leaves categoriesLoaded unchanged; only the error path sets it to
    // false.
    loadSortMenuWidgets(
        new ApiCallback<WidgetRequestResultServiceV4>() {
          @Override
          public void onCachingBody(WidgetRequestResultServiceV4 s) {
            setLoading(false);
            if (s != null
                && s.getData() != null
                && !CollectionUtils.isEmpty(s.getData().getList())) {

              // The widget list and the header image URL come from the same response body.
              showWidgets(s.getData().getList(), s.getData().getImageUrl());
            }
          }

          @Override
          public void onComplete(WidgetRequestResultServiceV4 s) {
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

  @Override
  protected void rebuildContent() {}
}
