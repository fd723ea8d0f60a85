/*
 * Abstract base of the user actions that are queued for syncing. Each concrete subclass sets
 * actionName in its constructor to one of these constants, and ActionParser picks the class to
 * deserialize by that same name. timestamp is the creation time in whole seconds, and reference
 * starts equal to it.
 */
package com.ixvavel.gapp.models.action;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public abstract class Action implements Serializable {
    /**
     * These strings are the wire values of the action JSON field, so changing one breaks parsing
     * of actions that are already stored.
     */
    public static final String ADD_BOOKMARK = "add_bookmark";
    public static final String REMOVE_BOOKMARK = "remove_bookmark";
    public static final String SAVE_RECENT_POSITION = "save_recent_position";
    public static final String CLEAR_RECENT_POSITION = "clear_recent_position";
    public static final String ADD_COLLECTION_ITEM = "add_collection_item";
    public static final String REMOVE_COLLECTION_ITEM = "remove_collection_item";

    @SerializedName("action")
    protected String actionName;

    @SerializedName("__ts")
    protected long timestamp = System.currentTimeMillis() / 1000L;

    @SerializedName("__ref")
    protected long reference = timestamp;

    public long getReference() {
        return this.reference;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setReference(long reference) {
        this.reference = reference;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getName() {
        return this.actionName;
    }
}
