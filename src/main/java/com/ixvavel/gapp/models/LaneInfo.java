/*
 * A book entry kept in the "lane_info" table keyed by isbn and also filled from JSON; fields with
 * a DatabaseField are stored, the rest come only from JSON. Access is tracked as a PERMISSION_
 * code plus an optional end time: parsePermissionJson sets both from a permission payload,
 * setPermissionAndEndTime sets them directly, and resolvePermission re-derives the code from the
 * end time against the current time. equals and toString both rest on isbn alone.
 */
package com.ixvavel.gapp.models;

import android.util.Log;

import com.ixvavel.gapp.utils.DateUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "lane_info")
public class LaneInfo implements Serializable {

    @SerializedName("isbn")
    @DatabaseField(columnName = "isbn", id = true, index = true)
    public String isbn;
    @SerializedName("title")
    @DatabaseField(columnName = "title")
    public String title;

    /**
     * author, tag, description, the store fields, price, price unit, published time, format and
     * the sync fields carry no DatabaseField, so they live only in memory after a JSON parse.
     */
    @SerializedName("author")
    public String author;
    @SerializedName("tag")
    public String tag;
    @SerializedName("description")
    public String description;
    @DatabaseField(columnName = "cover")
    @SerializedName("cover")
    public String cover;

    @SerializedName("store_priority")
    public Integer storePriority;

    @SerializedName("store_url")
    public String storeUrl;

    @SerializedName("store_banner")
    public String storeBanner;

    @SerializedName("store_hero")
    public String storeHero;

    @SerializedName("hero")
    @DatabaseField(columnName = "hero")
    public String hero;

    @SerializedName("url")
    @DatabaseField(columnName = "url", index = true)
    public String url;

    /**
     * Starts at -1 for objects built through the no-argument constructor; Gson replaces it only
     * when the payload has a price.
     */
    @SerializedName("price")
    public float price = -1.0f;

    @SerializedName("price_unit")
    public String priceUnit;

    @DatabaseField(columnName = "path")
    public String path;

    @DatabaseField(columnName = "current_position")
    public int currentPosition = 0;
    @DatabaseField(columnName = "current_paragraph_id")
    public String currentParagraphId;

    @SerializedName("published_time")
    public String publishedTime;

    @SerializedName("format")
    public String format;

    @SerializedName("sync_time")
    public String syncTime;
    @SerializedName("sync_size")
    public String syncSize;
    @DatabaseField(columnName = "timestamp")
    public long timestamp;

    @DatabaseField(columnName = "subtitle")
    @SerializedName("subtitle")
    public String subtitle;
    @SerializedName("publisher")
    @DatabaseField(columnName = "publisher")
    public String publisher;
    @DatabaseField(columnName = "publisher_id")
    @SerializedName("publisher_id")
    public int publisherId;
    /**
     * Holds one of the PERMISSION_ codes; only the methods of this class change it.
     */
    @DatabaseField(columnName = "permission")
    private int permission;
    @DatabaseField(columnName = "end_time")
    private String endTime;

    public String getEndTime() {
        return endTime;
    }

    /**
     * PERMISSION_EXPIRED is 0, the same value an int field holds before any assignment.
     */
    public static final int PERMISSION_EXPIRED = 0;
    public static final int PERMISSION_PURCHASED = 1;
    public static final int PERMISSION_SUBSCRIPTION = 2;
    public static final int PERMISSION_PRELOADED = 3;
    public static final int PERMISSION_MEMBERSHIP= 4;

    public LaneInfo() {

        permission = PERMISSION_EXPIRED;
    }

    /**
     * With a blank or null end time the stored code is returned unchanged. Otherwise the end time,
     * with "T" turned into a space, is parsed with the yyyy-MM-dd HH:mm:ss pattern as UTC, and the
     * current time is formatted by DateUtils.formatDate and parsed back with that same formatter,
     * so both sides compare at whole seconds. An earlier end time sets expired, otherwise
     * membership, replacing even a purchased or subscription code. On a parse error the previous
     * code is returned.
     */
    public int resolvePermission(){
        if(endTime==null || endTime.trim().length()==0)
            return permission;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            long endTimeMilli = dateFormat.parse(this.endTime.replace("T", " ")).getTime();
            long nowMinutesMilli = dateFormat.parse(DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss")).getTime();
            if (endTimeMilli < nowMinutesMilli)
                permission = PERMISSION_EXPIRED;
            else
                permission = PERMISSION_MEMBERSHIP;
        }catch (ParseException e){
            e.printStackTrace();
        }
        return permission;
    }
    public void setPermissionAndEndTime(int permission, String endTime){
        this.permission = permission;
        this.endTime = endTime;
    }
    /**
     * Reads "permission" and "end_time" from a JSON object string. A missing or empty permission
     * gives expired, the known names match ignoring case, and an unrecognised name leaves the old
     * code in place while endTime is still replaced, becoming null if absent. Invalid JSON changes
     * neither field, since the constructor throws before any assignment.
     */
    public void parsePermissionJson(String jsonString)
    {
        try {
            JSONObject obj = new JSONObject(jsonString);
            String permissionStr = obj.optString("permission","");
            this.endTime = obj.optString("end_time", null);
            if(permissionStr.equals(""))
                this.permission = LaneInfo.PERMISSION_EXPIRED;
            else if(permissionStr.equalsIgnoreCase("purchased"))
                this.permission = LaneInfo.PERMISSION_PURCHASED;
            else if(permissionStr.equalsIgnoreCase("subscription"))
                this.permission = LaneInfo.PERMISSION_SUBSCRIPTION;
            else if(permissionStr.equalsIgnoreCase("preloaded"))
                this.permission = LaneInfo.PERMISSION_PRELOADED;
            else if(permissionStr.equalsIgnoreCase("membership"))
                this.permission = LaneInfo.PERMISSION_MEMBERSHIP;
            Log.i("LaneInfo", "setPermissionFromJson permission: "+ permission);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * Does not set permission explicitly; it stays at the int default 0, which equals
     * PERMISSION_EXPIRED.
     */
    public LaneInfo(String isbn, String url, String path) {
        this.isbn = isbn;
        this.url = url;
        this.path = path;
    }



    @Override
    public String toString() {
        return this.isbn;
    }
    /**
     * Two entries are equal when their isbn strings match, whatever their other fields hold.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (((LaneInfo) o).isbn.equals(this.isbn)) return true;
        return false;
    }
}
