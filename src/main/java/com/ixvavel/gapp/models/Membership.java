package com.ixvavel.gapp.models;

import android.content.Context;

import app.AppContext;

import com.ixvavel.gapp.AppResources;
import com.ixvavel.gapp.utils.AppUtils;
import com.ixvavel.gapp.utils.DateUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

import k5.c_2;

/**
 * Membership row; price and price unit come from JSON only and are not stored.
 */
@DatabaseTable(tableName = "membership")
public class Membership implements Serializable, DisplayItem {
    @c_2("id")
    @DatabaseField(columnName = "id", id = true)
    public int membershipId;
    @c_2("brand_id")
    @DatabaseField(columnName = "brand_id")
    public int brandId;
    @c_2("brand_name")
    @DatabaseField(columnName = "brand_name")
    public String brandName;
    @c_2("price")
    public int price;
    @c_2("price_unit")
    public String priceUnit;
    @c_2("duration")
    @DatabaseField(columnName = "duration")
    public String duration;
    @c_2("start_time")
    @DatabaseField(columnName = "start_time")
    public String startTime;
    @c_2("brand_period")
    @DatabaseField(columnName = "brand_period")
    public String brandPeriod;

    @c_2("end_time")
    @DatabaseField(columnName = "end_time")
    public String endTime;
    @c_2("brand_layout")
    @DatabaseField(columnName = "brand_layout")
    public String brandLayout;
    public Membership() {
    }


    @Override
    public String getDescription() {
        // A null end date from parseDate depends on DateUtils behaviour not shown here.
        int daysRemaining =   DateUtils.daysBetween(new Date(), getEndDate());
        Context context = AppContext.getInstance().getContext();

        String des = AppUtils.formatDuration(context, duration) + " "+context.getString(AppResources.StringRes.membership_label)+", ";
        // A negative day count means expired. Zero still reads as days remaining, so the last day
        // shows "0".
        if(daysRemaining>=0 )
            des += context.getString(AppResources.StringRes.days_remaining).replace("{number}", ""+daysRemaining);
        else
            des += context.getString(AppResources.StringRes.expired);
        return des;
    }

    @Override
    public int getId() {
        // Exposes the brand id, not membershipId, so memberships of the same brand share an id.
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
