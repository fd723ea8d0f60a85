/*
 * Freemium audio details dialog. Construction, styling, the search action and the readiness check
 * all come from BaseDetailDialog; this class only fills the two abstract hooks.
 */
package melnevex.libv3.buffet.fragment.details.freemium;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.buffet.fragment.details.BaseDetailDialog;
import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson;
import melnevex.libv3.ui.v4.detail.ui.common.DetailFragment;

/**
 * Freemium audio variant; the header comes from DetailFragment.newAudioInstance, and the
 * dialog uses its own "FREEMIUM_AUDIO_DETAILS" tag.
 */
public class FreemiumAudioDetailFragment extends BaseDetailDialog<AudioDetailJson.AudioDetailInfo> {

    public FreemiumAudioDetailFragment(FragmentActivity targetActivity, ContentType type, String code, String message, AudioDetailJson.AudioDetailInfo info) {
        super(targetActivity, type, code, message, info);

    }

    @Override
    public void showDetails(FragmentManager manager) {
        // This goes through BaseDetailDialog.show(FragmentManager, String). If the activity is not
        // a ready FragmentTabs, the call silently shows nothing and gives the caller no signal.
        super.show(manager, "FREEMIUM_AUDIO_DETAILS");
    }

    @Override
    protected void bindContent(ContentType type, String code, AudioDetailJson.AudioDetailInfo audioDetailInfo) {
        // bindContent runs from the base constructor, so header exists as soon as construction
        // ends.
        this.header = DetailFragment.newAudioInstance(type, code, audioDetailInfo);
    }
}
