/*
 * Holds one course chapter's HLS stream links at several resolutions, plus its id, name and
 * duration, read by Gson. It picks one link to play.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class SkillLaneChapterStreamingUrlInfo {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("hls_streaming_url_1080")
    private String hls_streaming_url_1080;
    @SerializedName("hls_streaming_url_720")
    private String hls_streaming_url_720;
    @SerializedName("hls_streaming_url_480")
    private String hls_streaming_url_480;
    @SerializedName("hls_streaming_url")
    private String hls_streaming_url;
    @SerializedName("duration")
    private int duration;

    /**
     * Checks the links in a fixed order: the plain link first, then 480, 720 and 1080, treating
     * null and empty alike. If the plain and 480 links are empty and 720 is set, the 720 link is
     * returned. With none set, the result is an empty string, never null.
     */
    public String getFirstAvailableUrl() {
        if (!TextUtils.isEmpty(hls_streaming_url)) {
            return hls_streaming_url;
        } else if (!TextUtils.isEmpty(hls_streaming_url_480)) {
            return hls_streaming_url_480;
        } else if (!TextUtils.isEmpty(hls_streaming_url_720)) {
            return hls_streaming_url_720;
        } else if (!TextUtils.isEmpty(hls_streaming_url_1080)) {
            return hls_streaming_url_1080;
        } else {
            return "";
        }
    }

    public int getDuration() {
        return duration;
    }

    public String getHls_streaming_url() {
        return hls_streaming_url;
    }

    public String getHls_streaming_url_1080() {
        return hls_streaming_url_1080;
    }

    public String getHls_streaming_url_480() {
        return hls_streaming_url_480;
    }

    public String getHls_streaming_url_720() {
        return hls_streaming_url_720;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
