/*
 * Freemium magazine details dialog. BaseDetailDialog supplies construction, styling, the search
 * action and the readiness check; this class only fills in the two abstract hooks.
 */
package melnevex.libv3.buffet.fragment.details.freemium;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.buffet.fragment.details.BaseDetailDialog;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfo;
import melnevex.libv3.ui.v4.detail.ui.common.DetailFragment;

/**
 * Freemium magazine variant; header made by DetailFragment.newMagazineInstance, shown under
 * "FREEMIUM_MAGAZINE_DETAILS" when ready.
 */
public class FreemiumMagazineDetailFragment extends BaseDetailDialog<MagazineDetailInfo> {

    public FreemiumMagazineDetailFragment(FragmentActivity targetActivity, ContentType type, String code, String message, MagazineDetailInfo magazineDetailInfo) {
        super(targetActivity, type, code, message, magazineDetailInfo);
    }

    @Override
    public void showDetails(FragmentManager manager) {
        // This passes through the base show override. If the activity is not a ready FragmentTabs,
        // the call returns without showing anything.
        super.show(manager, "FREEMIUM_MAGAZINE_DETAILS");

    }

    @Override
    protected void bindContent(ContentType type, String code, MagazineDetailInfo magazine) {
        // bindContent runs during the base constructor, so header is set before the dialog can be
        // displayed.
        this.header = DetailFragment.newMagazineInstance(type, code, magazine);
    }
}
