/*
 * Bookmark action that only sets its wire name to remove_bookmark.
 */
package com.ixvavel.gapp.models.action;

public class RemoveBookmarkAction extends BookmarkAction {
    public RemoveBookmarkAction() {
        super();
        this.actionName = REMOVE_BOOKMARK;
    }
}
