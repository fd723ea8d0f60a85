/*
 * Article feature tab: because getContentType returns ARTICLE, BaseFeatureFragment builds the
 * article list view and sends the article feature request. onStart tracks the screen, shows the
 * main tabs and calls loadFeature, which does nothing once a first load has succeeded.
 */
package melnevex.libv3.ui.v4.feature;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.v4.feature.base.BaseFeatureFragment;

public class ArticleFeatureFragment extends BaseFeatureFragment {
    public static ArticleFeatureFragment newInstance() {
        return new ArticleFeatureFragment();
    }

    @Override
    public String getTitle() {
        return "Article Tab";
    }

    @Override
    public void onStart() {
        super.onStart();
        trackCurrentScreen();
        FragmentTabs.setMainTabVisible(true);
        loadFeature();
    }

    @Override
    protected String getScreenName() {
        return "article";
    }

    @Override
    public ContentType getContentType() {
        return ContentType.ARTICLE;
    }
}
