/*
 * Freemium book details dialog. BaseDetailDialog does the construction, styling and search action
 * and decides whether showing is allowed. This class supplies only the header and the tag.
 */
package melnevex.libv3.buffet.fragment.details.freemium;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.buffet.fragment.details.BaseDetailDialog;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfo;
import melnevex.libv3.ui.v4.detail.ui.common.DetailFragment;

/**
 * Freemium book variant; header made by DetailFragment.newBookInstance, shown under
 * "FREEMIUM_BOOK_DETAILS" when the base readiness check passes.
 */
public class FreemiumBookDetailFragment extends BaseDetailDialog<BookDetailInfo> {

    public FreemiumBookDetailFragment(FragmentActivity targetActivity, ContentType type, String code, String message, BookDetailInfo bookDetailInfo) {
        super(targetActivity, type, code, message, bookDetailInfo);
    }

    @Override
    public void showDetails(FragmentManager manager) {
        // This is routed through the base show override. When the activity is not a FragmentTabs
        // reporting isReady(), nothing is shown and nothing is reported back.
        super.show(manager, "FREEMIUM_BOOK_DETAILS");
    }

    @Override
    protected void bindContent(ContentType type, String code, BookDetailInfo bookDetailInfo) {
        // bindContent is called from the base constructor, before this class's own construction
        // finishes.
        this.header = DetailFragment.newBookInstance(type, code, bookDetailInfo);
    }
}
