/*
 * Book details dialog. It reuses the base class's styling and readiness check and contributes only
 * the book header and the BOOK_DETAILS tag.
 */
package melnevex.libv3.buffet.fragment.details;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfo;
import melnevex.libv3.ui.v4.detail.ui.common.DetailFragment;

public class BookDetailFragment extends BaseDetailDialog<BookDetailInfo> {
    public BookDetailFragment(FragmentActivity targetActivity, ContentType type, String code, String message, BookDetailInfo detailInfo) {
        super(targetActivity, type, code, message, detailInfo);
    }

    @Override
    public void showDetails(FragmentManager manager) {
        super.show(manager, "BOOK_DETAILS");
    }

    @Override
    protected void bindContent(ContentType type, String code, BookDetailInfo json) {
        // bindContent runs inside the base constructor. It builds header through
        // DetailFragment.newBookInstance, and the base class later returns that header as the
        // dialog's content fragment.
        this.header = DetailFragment.newBookInstance(type, code, json);
    }
}
