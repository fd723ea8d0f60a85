package audioabout;

import android.text.TextUtils;

import audiodetail.PriceBookAdapter;
import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson;

/**
 * The about section of an audio book's detail page, read from the audio book's detail: size in
 * bytes and length in seconds as the service gives them, the category as the genre and the format
 * as the type.
 */
public class AudioAboutData implements PriceBookAdapter {

    private final AudioDetailJson.AudioDetailInfo detail;

    public AudioAboutData(AudioDetailJson.AudioDetailInfo detail) {
        this.detail = detail;
    }

    @Override
    public String getTitle() {
        return detail.getTitle();
    }

    @Override
    public String getCountry() {
        return detail.getCountry();
    }

    @Override
    public String getSize() {
        return detail.getSize();
    }

    @Override
    public String getDuration() {
        return detail.getDuration();
    }

    @Override
    public String getPublisher() {
        return detail.getPublisher();
    }

    @Override
    public String getDate() {
        return detail.getSaleDate();
    }

    @Override
    public String getGenre() {
        return detail.getCategory();
    }

    @Override
    public String getType() {
        return detail.getFormat();
    }

    @Override
    public String getDescription() {
        return detail.getDescription();
    }

    /** The rating the service sends as text, e.g. "4.5"; 0 when it sends none or no number. */
    @Override
    public float getRating() {
        if (TextUtils.isEmpty(detail.getRating())) {
            return 0f;
        }
        try {
            return Float.parseFloat(detail.getRating());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
