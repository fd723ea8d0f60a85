/*
 * Gson-mapped product summary with title, type, link, time range, status and isbn. Its status
 * stays a raw string, so ProductDetail's integer status constants cannot be compared with it
 * directly.
 */
package com.ixvavel.gapp.models;

import com.google.gson.annotations.SerializedName;

public class ProductInfo {
    @SerializedName("title")
    public String title;

    @SerializedName("type")
    public String type;

    @SerializedName("url")
    public String url;

    @SerializedName("start_time")
    public String startTime;

    @SerializedName("end_time")
    public String endTime;

    @SerializedName("status")
    public String status;

    @SerializedName("isbn")
    public String isbn;
}
