/*
 * Names one library item to sync by key and item type, with a timestamp and a flag for whether it
 * is being removed. Gson maps the fields to the shown camel-case keys.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

public class SyncLibraryRequestIncludeAudioInfo {
    @SerializedName("timeStamp")
    private String timeStamp;
    @SerializedName("isRemove")
    private boolean isRemove;
    @SerializedName("key")
    private String key;
    @SerializedName("itemType")
    private String itemType;

    public SyncLibraryRequestIncludeAudioInfo() {
    }

    /**
     * Lower-cases itemType, so "Audio" is stored as "audio". A null itemType throws
     * NullPointerException here.
     */
    public SyncLibraryRequestIncludeAudioInfo(String key, boolean isRemove, String timeStamp, String itemType) {
        this.key = key;
        this.isRemove = isRemove;
        this.timeStamp = timeStamp;
        this.itemType = itemType.toLowerCase();
    }

    public String getItemType() {
        return itemType;
    }

    public String getKey() {
        return key;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public boolean isRemove() {
        return isRemove;
    }

    /**
     * Stores the value as given, without the lower-casing the four-argument constructor applies.
     */
    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setRemove(boolean remove) {
        isRemove = remove;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
