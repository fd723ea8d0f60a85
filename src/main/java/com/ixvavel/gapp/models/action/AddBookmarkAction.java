/*
 * Bookmark action that adds a text field and sets the add_bookmark name that ActionParser matches
 * on.
 */
package com.ixvavel.gapp.models.action;

import com.google.gson.annotations.SerializedName;

public class AddBookmarkAction extends BookmarkAction {
    @SerializedName("text")
    protected String text;

    public AddBookmarkAction() {
        super();
        this.actionName = ADD_BOOKMARK;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
