/*
 * A brand membership stored in the "membership" table and read from JSON, shown through
 * DisplayItem: getId gives the brand id, getTitle the brand name, getStatus the brand layout, and
 * getDescription a localised line built from duration and days left. Start and end times stay
 * strings and are parsed on demand by DateUtils.parseDate.
 */
package com.ixvavel.gapp.models;

import android.content.Context;

import config.AppConfig;

import com.ixvavel.gapp.AppResources;
import com.ixvavel.gapp.utils.AppUtils;
import com.ixvavel.gapp.utils.DateUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

import com.google.gson.annotations.SerializedName;

@DatabaseTable(tableName = "membership")
public class Membership implements Serializable, DisplayItem {
    @SerializedName("id")
    @DatabaseField(columnName = "id", id = true)
    public int membershipId;
    @SerializedName("brand_id")
    @DatabaseField(columnName = "brand_id")
    public int brandId;
    @SerializedName("brand_name")
    @DatabaseField(columnName = "brand_name")
    public String brandName;
    /**
     * price and priceUnit have no DatabaseField, so only JSON fills them.
     */
    @SerializedName("price")
    public int price;
    @SerializedName("price_unit")
    public String priceUnit;
    @SerializedName("duration")
    @DatabaseField(columnName = "duration")
    public String duration;
    @SerializedName("start_time")
    @DatabaseField(columnName = "start_time")
    public String startTime;
    @SerializedName("brand_period")
    @DatabaseField(columnName = "brand_period")
    public String brandPeriod;

    @SerializedName("end_time")
    @DatabaseField(columnName = "end_time")
    public String endTime;
    @SerializedName("brand_layout")
    @DatabaseField(columnName = "brand_layout")
    public String brandLayout;
    public Membership() {
    }


    /**
     * Joins the formatted duration, the membership label and a comma with either days_remaining,
     * its {number} replaced by the day count, or the expired string once daysBetween turns
     * negative; zero days still counts as remaining, e.g. 3 days left puts "3" in place of
     * {number}. The context comes from AppConfig, which must already hold one.
     */
    @Override
    public String getDescription() {
        int daysRemaining =   DateUtils.daysBetween(new Date(), getEndDate());
        Context context = AppConfig.getInstance().getContext();

        String des = AppUtils.formatDuration(context, duration) + " "+context.getString(AppResources.StringRes.membership_label)+", ";
        if(daysRemaining>=0 )
            des += context.getString(AppResources.StringRes.days_remaining).replace("{number}", ""+daysRemaining);
        else
            des += context.getString(AppResources.StringRes.expired);
        return des;
    }

    /**
     * Returns brandId rather than membershipId, so two memberships of one brand report the same
     * id.
     */
    @Override
    public int getId() {
        return brandId;
    }

    @Override
    public String getTitle() {
        return brandName;
    }

    @Override
    public String getStatus() {
        return brandLayout;
    }

    public Date getEndDate(){
        return DateUtils.parseDate(endTime);
    }
    public Date getStartDate(){
        return DateUtils.parseDate(startTime);
    }
}
