/*
 * ORMLite row in table action_sync that stores one Action as JSON text, keyed by a unique
 * millisecond timestamp. The Action constructor serializes the action with Gson and takes its key
 * from nextTimestamp. toAction reverses this by reading the JSON as a tree and handing it to
 * ActionParser.
 */
package com.ixvavel.gapp.models.action;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import static junit.framework.Assert.assertNotNull;
import static junit.framework.Assert.assertNotSame;

@DatabaseTable(tableName = "action_sync")
public class ActionSync implements Serializable {
    @DatabaseField(columnName = "timestamp", id = true)
    protected long timestamp;

    @DatabaseField(columnName = "actionData")
    protected String actionData;

    /**
     * ORMLite builds rows through this no-arg constructor.
     */
    public ActionSync() {
    }

    public Action toAction() {
        assertNotNull(this.actionData);
        assertNotSame("", actionData);

        // The JSON is read as a tree first, because ActionParser needs the action field before it
        // can choose the target class.
        JsonObject out = new Gson().fromJson(this.actionData, JsonObject.class);
        return ActionParser.parse(out);
    }

    /**
     * Static, so one counter is shared by every instance in the process.
     */
    private static long lastTimestamp;

    /**
     * Returns a strictly increasing key even when calls fall in the same millisecond; for example,
     * if lastTimestamp is 1000 and the clock still reads 1000, this returns 1001. synchronized
     * keeps two threads from getting the same key.
     */
    private static synchronized long nextTimestamp() {
        long now = System.currentTimeMillis();
        if (now <= lastTimestamp) {
            now = lastTimestamp + 1;
        }
        lastTimestamp = now;
        return now;
    }

    public ActionSync(Action action) {
        this.timestamp = nextTimestamp();
        this.actionData = new Gson().toJson(action);
    }

    public String getActionData() {
        return actionData;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setActionData(String actionData) {
        this.actionData = actionData;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
