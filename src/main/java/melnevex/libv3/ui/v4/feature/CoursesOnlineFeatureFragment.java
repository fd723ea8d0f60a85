/*
 * Online-courses feature tab tagged ContentType.SKILLLANE, which makes BaseFeatureFragment use a
 * horizontal widget view and the SkillLane feature request. It swaps the default horizontal view
 * for CoursesOnlineHorizontalMainView. Unlike the article tab, it does not override onStart to
 * call loadFeature, so loading depends on callers of loadFeature or refreshFeature, or on refresh
 * events.
 */
package melnevex.libv3.ui.v4.feature;

import androidx.fragment.app.FragmentActivity;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions2;
import melnevex.libv3.ui.v4.feature.base.BaseFeatureFragment;
import melnevex.libv3.ui.v4.feature.collectionview.HorizontalMainViewServiceV4;
import melnevex.libv3.verticalhorizontallistview.CoursesOnlineHorizontalMainView;

public class CoursesOnlineFeatureFragment extends BaseFeatureFragment {
    public static CoursesOnlineFeatureFragment newInstance() {
        return new CoursesOnlineFeatureFragment();
    }

    @Override
    public String getTitle() {
        return "CoursesOnline Featured";
    }

    @Override
    protected HorizontalMainViewServiceV4 createHorizontalView(FragmentActivity fragmentActivity, int intValue, RefreshListener viewListener, FeatureItemActions2.FeatureItemHandler itemSelectListener) {
        return new CoursesOnlineHorizontalMainView(fragmentActivity, intValue, viewListener, itemSelectListener);
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.SKILLLANE;
    }
}
