package com.ixvavel.gapp.models.action;

import k5.c_2;

public class AddBookmarkAction extends BookmarkAction {
    @c_2("text")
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
