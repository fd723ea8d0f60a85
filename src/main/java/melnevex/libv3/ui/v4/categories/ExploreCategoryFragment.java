/*
 * Builds explore pages for a chosen content type on top of BaseExploreFragment, passing the type,
 * optional items and the swipe-refresh flag as arguments. It also supplies the browse dialog and
 * the nested page for an item list.
 */
package melnevex.libv3.ui.v4.categories;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreItems;
import melnevex.libv3.ui.v4.categories.base.BaseExploreFragment;
import melnevex.libv3.ui.v4.sortpage.ContentTypeListFragment;

public class ExploreCategoryFragment extends BaseExploreFragment {
    public static ExploreCategoryFragment newInstance(ArrayList<ExploreItems> widgets, ContentType type, boolean isRefresh) {
        ExploreCategoryFragment fragment = new ExploreCategoryFragment();

        Bundle bundle = new Bundle();
        if (!CollectionUtils.isEmpty(widgets)) {
            // These literal keys are the same strings as BaseCategoryFragment's ARG_WIDGET_INFO,
            // ARG_CONTENT_TYPE and ARG_ENABLE_SWIPE_REFRESH. A null or empty list is not stored.
            bundle.putSerializable("WIDGET_INFO_KEY", widgets);
        }
        bundle.putInt("ARG_KEY_CONTENT_TYPE", type.getIntValue());
        bundle.putBoolean("ARG_KEY_ENABLE_SWIPE_REFRESH", isRefresh);
        fragment.setArguments(bundle);

        return fragment;
    }

    public static ExploreCategoryFragment newInstanceForType(ContentType type) {
        // A top-level page with no items and pull-to-refresh enabled.
        return newInstance(null, type, true);
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public DialogFragment createBrowseFragment(String title, String linkUrl) {
        // Arguments go in the order linkUrl, then title. The category screens pass linkUrl first
        // to the same factory.
        return ContentTypeListFragment.newInstance(linkUrl, title, getContentType());

    }

    @Override
    public BaseExploreFragment createFragment(ArrayList<ExploreItems> widgets) {
        // Nested pages keep this page's content type and have pull-to-refresh off.
        return newInstance(widgets, getContentType(), false);
    }

}
