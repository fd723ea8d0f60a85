/*
 * Adapts an audio book record to the price dialog item contract. Author, cover, id and title are
 * read from the wrapped record on every call rather than copied. The content type is fixed to
 * audio, and the parent code, Disney flag and marker flag are constants.
 */
package melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo;

import java.io.Serializable;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.audioapi.AudioBookInfo2;

public class AudioPriceDialogInfo implements PriceDialogItem, Serializable {
    private AudioBookInfo2 audioInfo;

    public AudioPriceDialogInfo(AudioBookInfo2 audioInfo) {
        this.audioInfo = audioInfo;
    }

    @Override
    public String getAuthor() {
        return audioInfo.getAuthor();
    }

    @Override
    public ContentType getContentType() {
        return ContentType.AUDIO;
    }

    @Override
    public String getCoverUrl() {
        return audioInfo.getCoverUrl();
    }

    @Override
    public String getHeadCode() {
        return audioInfo.getAuthor();
    }

    @Override
    public String getIssueCode() {
        // String.valueOf turns the id into text because the contract returns issue codes as
        // strings, so an id of 1234 yields "1234".
        return String.valueOf(audioInfo.getAudioId());
    }

    @Override
    public String getIssueName() {
        return audioInfo.getTitle();
    }

    @Override
    public String getMagazineName() {
        return audioInfo.getTitle();
    }

    @Override
    public String getParentCode() {
        return null;
    }

    @Override
    public boolean isDisney() {
        return false;
    }

    @Override
    public boolean isMarker() {
        return false;
    }
}
