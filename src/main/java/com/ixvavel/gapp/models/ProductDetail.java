/*
 * Gson-mapped product record whose fields are filled straight from JSON keys. The string constants
 * name the values expected in type, and the int constants those expected in status, but nothing
 * here checks either field against them.
 */
package com.ixvavel.gapp.models;

import com.google.gson.annotations.SerializedName;

public class ProductDetail {
    public static final String TYPE_MEMBERSHIP = "membership";
    public static final String TYPE_LANE = "lane";
    public static final String TYPE_SUBSCRIPTION = "subscription";

    /**
     * status is an int in this class, unlike ProductInfo, where the same JSON key maps to a
     * String.
     */
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_INACTIVE = 0;

    @SerializedName("isbn")
    public String isbn;

    @SerializedName("title")
    public String title;

    @SerializedName("url")
    public String url;

    @SerializedName("type")
    public String type; // lane, membership, subscription

    @SerializedName("publisher_name")
    public String publisherName;

    @SerializedName("end_time")
    public String endTime;

    @SerializedName("start_time")
    public String startTime;

    @SerializedName("status")
    public int status;

    @SerializedName("publisher_id")
    public int publisherId;

    @SerializedName("duration")
    public String duration;
}
