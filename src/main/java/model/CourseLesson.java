package model;

import android.text.TextUtils;

import java.io.Serializable;

import k5.c_2;

/**
 * Serializable lesson. Only id, linkUrl, name and duration carry c_2 keys. The stream, cover and
 * audio URLs are filled in afterwards through their setters.
 */
public class CourseLesson implements Serializable {
    @c_2("id")
    private String id;
    @c_2("linkUrl")
    private String linkUrl;
    @c_2("name")
    private String name;
    @c_2("duration")
    private float duration;
    private String streamUrl;
    private String coverUrl;
    private String audioUrl;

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

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }
}
