/*
 * Category page fixed to the SKILLLANE content type. Its factories always store that type,
 * whatever widgets they receive, and a tap on a leaf category opens a SkillLane list dialog
 * instead of the content-type list.
 */
package melnevex.libv3.ui.v4.categories;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;

import melnevex.lib.ookbeeme.service.audioapi.CategoryWidget;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.ui.v4.categories.base.BaseCategoryFragment;
import melnevex.libv3.ui.v4.sortpage.SkillLaneListFragment;

public class SkillLaneCategoryFragment extends BaseCategoryFragment {

    public static SkillLaneCategoryFragment newInstance(ArrayList<CategoryWidget> widgets, boolean isRefresh) {
        SkillLaneCategoryFragment fragment = new SkillLaneCategoryFragment();

        Bundle bundle = new Bundle();
        // A null or empty list is not stored, so the page loads its categories itself.
        if (!CollectionUtils.isEmpty(widgets)) {
            bundle.putSerializable(ARG_WIDGET_INFO, widgets);
        }
        bundle.putInt(ARG_CONTENT_TYPE, ContentType.SKILLLANE.getIntValue());
        bundle.putBoolean(ARG_ENABLE_SWIPE_REFRESH, isRefresh);
        fragment.setArguments(bundle);

        return fragment;
    }

    public static SkillLaneCategoryFragment newInstanceDefault() {
        // Default top-level page: no widgets, with pull-to-refresh on.
        return newInstance(null, true);
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public DialogFragment createSortFragment(String linkUrl, String title) {
        // No content type is passed here; the dialog serves SkillLane only.
        return SkillLaneListFragment.newInstance(linkUrl, title);
    }

    @Override
    public BaseCategoryFragment createWithWidgets(ArrayList<CategoryWidget> widgets) {
        // Nested pages start from the given widgets with refresh off.
        return SkillLaneCategoryFragment.newInstance(widgets, false);
    }
}
