/*
 * Turns a JSON object into the concrete Action subclass named by its action field, and can restamp
 * an action's time fields.
 */
package com.ixvavel.gapp.models.action;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import static junit.framework.Assert.assertNotNull;
import static junit.framework.Assert.assertNotSame;

public class ActionParser {
    /**
     * Tests the name against each constant in turn and lets Gson build the matching class from the
     * same object, so every other field is mapped by that class's SerializedName annotations.
     */
    public static Action parse(JsonObject obj) {
        String actionName = obj.get("action").getAsString();

        // These are JUnit assertions, so a failure throws an assertion error instead of returning.
        assertNotNull("action field must be not null", actionName);
        assertNotSame("action field must not empty", "", actionName.trim());

        if (actionName.equals(Action.ADD_BOOKMARK)) {
            return new Gson().fromJson(obj, AddBookmarkAction.class);
        }
        if (actionName.equals(Action.REMOVE_BOOKMARK)) {
            return new Gson().fromJson(obj, RemoveBookmarkAction.class);
        }
        if (actionName.equals(Action.SAVE_RECENT_POSITION)) {
            return new Gson().fromJson(obj, SaveRecentPositionAction.class);
        }
        if (actionName.equals(Action.CLEAR_RECENT_POSITION)) {
            return new Gson().fromJson(obj, ClearRecentPositionAction.class);
        }
        if (actionName.equals(Action.ADD_COLLECTION_ITEM)) {
            return new Gson().fromJson(obj, AddCollectionItemAction.class);
        }
        if (actionName.equals(Action.REMOVE_COLLECTION_ITEM)) {
            return new Gson().fromJson(obj, RemoveCollectionItemAction.class);
        }

        // Unknown names yield null, so ActionSync.toAction returns null for them too.
        return null;
    }

    public static void updateTimestamps(Action action) {
        // Unlike the field initializers, reference gets milliseconds while timestamp stays in
        // seconds, so after this call the two values differ.
        action.setTimestamp(System.currentTimeMillis() / 1000L);
        action.setReference(System.currentTimeMillis());
    }
}
