/*
 * Presents the detail data of an audio item through the ProductDetailInfo interface. Each getter
 * reads the wrapped AudioDetailInfo at call time, so changes to that object show up in later
 * calls. Only the sale date is transformed, and the type is fixed rather than read from the data.
 */
package app.audio;

import android.text.TextUtils;

import com.appconfig.AppConfig;

import melnevex.lib.utils.DateUtils2;

import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson;

import app.model2.BookFormat;

public class AudioDetailAdapter implements ProductDetailInfo {

    private AudioDetailJson.AudioDetailInfo audioDetail;

    public AudioDetailAdapter(AudioDetailJson.AudioDetailInfo audioDetail) {
        this.audioDetail = audioDetail;
    }

    @Override
    public String getFormattedSaleDate() {
        // TextUtils.isEmpty treats null and "" alike, so a missing sale date yields "" and the
        // date reformatter is never called with nothing to parse.
        if (!TextUtils.isEmpty(audioDetail.getSaleDate())) {
            // Converts from the API date pattern to "MMMM d , yyyy": full month name, day, a space
            // before the comma, then the four-digit year.
            return DateUtils2.reformatDate(audioDetail.getSaleDate(), AppConfig.API_DATE_FORMAT, "MMMM d , yyyy");
        } else {
            return "";
        }
    }

    @Override
    public String getDescription() {
        return audioDetail.getDescription();
    }

    @Override
    public String getLanguage() {
        return audioDetail.getLanguage();
    }

    @Override
    public String getIsbn() {
        return audioDetail.getIsbn();
    }

    @Override
    public String getSize() {
        return audioDetail.getSize();
    }

    @Override
    public String getChapter() {
        return audioDetail.getChapter();
    }

    @Override
    public String getCountry() {
        return audioDetail.getCountry();
    }

    @Override
    public String getDuration() {
        return audioDetail.getDuration();
    }

    @Override
    public String getType() {
        // Taken from BookFormat.Audio rather than from audioDetail, so every instance reports the
        // same label.
        return BookFormat.Audio.getLabel();
    }
}
