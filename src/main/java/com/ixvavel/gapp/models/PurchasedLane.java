package com.ixvavel.gapp.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import k5.c_2;

@DatabaseTable(tableName = "purchased_lane")
public class PurchasedLane extends LaneInfo{

    @DatabaseField(columnName = "publisher_name")
    @c_2("publisher_name")
    public String publisherName;

    public PurchasedLane() {
    }
}
