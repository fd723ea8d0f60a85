/*
 * ORMLite entity stored in table purchased_lane that adds a publisher name, both persisted and
 * JSON-mapped, to the fields inherited from LaneInfo.
 */
package com.ixvavel.gapp.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.SerializedName;

@DatabaseTable(tableName = "purchased_lane")
public class PurchasedLane extends LaneInfo{

    @DatabaseField(columnName = "publisher_name")
    @SerializedName("publisher_name")
    public String publisherName;

    public PurchasedLane() {
    }
}
