/*
 * Product action named save_recent_position that adds a section and a position to the isbn. These
 * fields are its own, not BookmarkAction's, because it extends ProductAction.
 */
package com.ixvavel.gapp.models.action;

import com.google.gson.annotations.SerializedName;

public class SaveRecentPositionAction extends ProductAction {
    @SerializedName("section")
    protected String section;

    @SerializedName("position")
    protected int position;

    public SaveRecentPositionAction() {
        super();
        this.actionName = SAVE_RECENT_POSITION;
    }

    public int getPosition() {
        return position;
    }

    public String getSection() {
        return section;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSection(String section) {
        this.section = section;
    }
}
