/*
 * Magazine details dialog. It relies on the base class for setup and the readiness check and
 * supplies only the magazine header and its tag.
 */
package melnevex.libv3.buffet.fragment.details;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfo;
import melnevex.libv3.ui.v4.detail.ui.common.DetailFragment;

public class MagazineDetailFragment extends BaseDetailDialog<MagazineDetailInfo> {
    public MagazineDetailFragment(FragmentActivity activity, ContentType type, String code, String message, MagazineDetailInfo info) {
        super(activity, type, code, message, info);
    }


    @Override
    public void showDetails(FragmentManager manager) {
        super.show(manager, "MAGAZINE_DETAILS");

    }

    @Override
    protected void bindContent(ContentType type, String code, MagazineDetailInfo magazine) {
        // bindContent is invoked from the base constructor. It builds header through
        // DetailFragment.newMagazineInstance, and the base class's createContentFragment returns
        // that header as the dialog body.
        this.header = DetailFragment.newMagazineInstance(type, code, magazine);
    }
}
