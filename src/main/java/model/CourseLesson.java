package model;

import android.text.TextUtils;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Serializable lesson. Only id, linkUrl, name, duration, number and isFree carry SerializedName keys. The stream, cover and
 * audio URLs are filled in afterwards through their setters.
 */
public class CourseLesson implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("linkUrl")
    private String linkUrl;
    @SerializedName("name")
    private String name;
    @SerializedName("duration")
    private float duration;
    @SerializedName("number")
    private String number;
    @SerializedName("isFree")
    private boolean isFree;
    private String streamUrl;
    private String coverUrl;
    private String audioUrl;
    // The part this lesson belongs to, stamped on it when the parts are flattened into one list
    private String partId;
    private String courseId;
    private String partName;

    public CourseLesson() {
    }

    public float getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }


    /**
     * False for both a null and an empty link.
     */
    public boolean hasLinkUrl() {
        return !TextUtils.isEmpty(linkUrl);
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }
}
