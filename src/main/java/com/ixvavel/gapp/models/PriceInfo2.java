/*
 * Describes one purchasable item, picked by type as a single lane by isbn, a subscription or a
 * membership, and renders it in the form each kind needs: buildJson as a JSON object,
 * buildTemplate as a filled text pattern, getTypeName as a label. duration and backCount are not
 * set by the constructor and have to be assigned before the brand cases are built.
 */
package com.ixvavel.gapp.models;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceInfo2 {

    public final static int TYPE_ISBN = 0;
    public final static int TYPE_SUBSCRIPTION = 1;
    public final static int TYPE_MEMBERSHIP = 2;


    @SerializedName("type")
    public int type;
    @SerializedName("isbn")
    public String isbn;
    public String name;
    @SerializedName("duration")
    public String duration;

    @SerializedName("back_count")
    public int backCount;
    @SerializedName("brand_id")
    public int brandId;
    public float price;
    public String source;

    public String note;
    public int position;

    public final static int MODE_FIRST = 0;
    public final static int MODE_SECOND = 1;
    public final static int MODE_THIRD = 2;
    /**
     * Has the same value 0 as MODE_FIRST.
     */
    public final static int MODE_UNSET = 0;

    public PriceInfo2(String name, int type,int position , int brandId, String isbn, float price, String source) {
        this.name = name;
        this.type = type;
        this.position = position;
        this.brandId = brandId;
        this.isbn = isbn;
        this.price = price;
        this.source = source;
    }

    /**
     * Always writes type, then isbn for TYPE_ISBN, brand_id, duration and back_count for
     * subscriptions, or brand_id and duration for memberships; any other type writes type alone. A
     * null duration is left out because JSONObject.put with null removes the key, and a
     * JSONException gives an empty string.
     */
    public String buildJson()
    {
        try {
            JSONObject object = new JSONObject();
            object.put("type", type);
            if(type == TYPE_ISBN ) {
                object.put("isbn", isbn);
            }else if(type == TYPE_SUBSCRIPTION) {
                object.put("brand_id", brandId);
                object.put("duration", duration);
                object.put("back_count", backCount);
            }else if(type == TYPE_MEMBERSHIP) {
                object.put("brand_id", brandId);
                object.put("duration", duration);
            }
            return object.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Fills fixed text patterns instead of using JSONObject, so brand_id is quoted as a string
     * while back_count is not, e.g. brand 7, duration "1m", back count 2 gives {"brand_id":"7",
     * "duration": "1m", "back_count":2}. TYPE_ISBN returns the bare isbn, an unknown type gives
     * "", and a null duration makes replace throw NullPointerException in the two brand cases.
     */
    public String buildTemplate()
    {
        switch (type)
        {
            case TYPE_ISBN: return isbn;
            case TYPE_SUBSCRIPTION: return "{\"brand_id\":\"{brand_id}\", \"duration\": \"{duration}\", \"back_count\":{back_count}}"
                    .replace("{brand_id}", ""+brandId)
                    .replace("{duration}", duration)
                    .replace("{back_count}", ""+backCount);
            case TYPE_MEMBERSHIP: return "{\"brand_id\": \"{brand_id}\", \"duration\": \"{duration}\"}"
                    .replace("{brand_id}", ""+brandId)
                    .replace("{duration}", duration);
        }
        return "";
    }


    /**
     * Unknown types fall back to "lane", the same as TYPE_ISBN.
     */
    public String getTypeName(){
        switch (type){
            case TYPE_ISBN: return "lane";
            case TYPE_MEMBERSHIP: return "membership";
            case TYPE_SUBSCRIPTION: return "subscription";
        }
        return "lane";
    }

}
