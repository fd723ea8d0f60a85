/*
 * Audio details dialog. The base class handles styling and decides whether the dialog may be
 * shown. This subclass only supplies the audio header and its own tag.
 */
package melnevex.libv3.buffet.fragment.details;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson;
import melnevex.libv3.ui.v4.detail.ui.common.DetailFragment;

public class AudioDetailFragment extends BaseDetailDialog<AudioDetailJson.AudioDetailInfo> {

    public AudioDetailFragment(FragmentActivity targetActivity, ContentType type, String code, String message, AudioDetailJson.AudioDetailInfo info) {
        super(targetActivity, type, code, message, info);
    }

    @Override
    public void showDetails(FragmentManager manager) {
        super.show(manager, "AUDIO_DETAILS");
    }

    @Override
    protected void bindContent(ContentType type, String code, AudioDetailJson.AudioDetailInfo audioJson) {
        // bindContent is called from the base constructor, so header is set before
        // createContentFragment can hand it out. It is built by DetailFragment.newAudioInstance
        // from the same type, code and info.
        this.header = DetailFragment.newAudioInstance(type, code, audioJson);
    }
}
