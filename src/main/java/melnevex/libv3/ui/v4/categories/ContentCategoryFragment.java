/*
 * Builds category pages for a chosen content type on top of BaseCategoryFragment. The factories
 * pass the type, an optional starting widget list and the swipe-refresh flag through the fragment
 * arguments. The class also supplies the sort dialog and the nested page that the base class opens
 * when an item is tapped.
 */
package melnevex.libv3.ui.v4.categories;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;

import melnevex.lib.ookbeeme.service.audioapi.CategoryWidget;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.ui.v4.categories.base.BaseCategoryFragment;
import melnevex.libv3.ui.v4.sortpage.ContentTypeListFragment;

public class ContentCategoryFragment extends BaseCategoryFragment {

    public static ContentCategoryFragment newInstance(ArrayList<CategoryWidget> widgets, ContentType type, boolean isRefresh) {
        ContentCategoryFragment fragment = new ContentCategoryFragment();

        Bundle bundle = new Bundle();
        // A null or empty list is not stored, which makes the base page load its categories
        // itself.
        if (!CollectionUtils.isEmpty(widgets)) {
            bundle.putSerializable(ARG_WIDGET_INFO, widgets);
        }
        bundle.putInt(ARG_CONTENT_TYPE, type.getIntValue());
        bundle.putBoolean(ARG_ENABLE_SWIPE_REFRESH, isRefresh);
        fragment.setArguments(bundle);

        return fragment;
    }

    public static ContentCategoryFragment newInstanceForType(ContentType type) {
        // A top-level page: with no widgets it loads from the network, and pull-to-refresh is on.
        return newInstance(null, type, true);
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public DialogFragment createSortFragment(String linkUrl, String title) {
        return ContentTypeListFragment.newInstance(linkUrl, title, getContentType());
    }

    @Override
    public BaseCategoryFragment createWithWidgets(ArrayList<CategoryWidget> widgets) {
        // Nested pages start from the tapped widget's children, keep this page's content type and
        // have pull-to-refresh off.
        return newInstance(widgets, getContentType(), false);
    }
}
