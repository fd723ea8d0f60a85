/*
 * ORMLite entity in table subscription that Gson also fills from JSON, with price and priceUnit
 * kept only in JSON and never persisted. It implements DisplayItem by returning brandId as the id,
 * brandName as the title and brandLayout as the status. The description is built on each call from
 * the localized duration and the days left until endTime. Dates are stored as strings and parsed
 * by DateUtils only when getEndDate or getStartDate is called.
 */
package com.ixvavel.gapp.models;

import android.content.Context;

import config.AppConfig;
import com.ixvavel.gapp.AppResources;
import com.ixvavel.gapp.utils.AppUtils;
import com.ixvavel.gapp.utils.DateUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "subscription")
public class Subscription implements Serializable, DisplayItem {
    /**
     * The primary key of the table, which differs from the id that getId returns.
     */
    @DatabaseField(columnName = "id", id = true)
    @SerializedName("id")
    public int id;

    @DatabaseField(columnName = "duration")
    @SerializedName("duration")
    public String duration;

    @DatabaseField(columnName = "brand_name")
    @SerializedName("brand_name")
    public String brandName;

    @DatabaseField(columnName = "brand_id")
    @SerializedName("brand_id")
    public int brandId;

    @DatabaseField(columnName = "brand_layout")
    @SerializedName("brand_layout")
    public String brandLayout;

    @DatabaseField(columnName = "brand_period")
    @SerializedName("brand_period")
    public String brandPeriod;

    @DatabaseField(columnName = "end_time")
    @SerializedName("end_time")
    public String endTime;

    @DatabaseField(columnName = "start_time")
    @SerializedName("start_time")
    public String startTime;

    @DatabaseField(columnName = "back_count")
    @SerializedName("back_count")
    public int backCount = 1;

    @SerializedName("price")
    public int price;

    @SerializedName("price_unit")
    public String priceUnit;

    @Override
    public int getId() {
        return this.brandId;
    }

    @Override
    public String getTitle() {
        return this.brandName;
    }

    @Override
    public String getDescription() {
        // Counts the days from now until the parsed end date; a negative result is taken below as
        // expired.
        int remainingDays = DateUtils.daysBetween(new Date(), this.getEndDate());

        // Strings come from the application-wide context held by AppConfig, so this method works
        // without a Context argument.
        Context context = AppConfig.getInstance().getContext();
        String desc = AppUtils.formatDuration(context, this.duration) + " "
                + context.getString(AppResources.StringRes.DURATION_SUFFIX) + ", ";

        // Zero still counts as active, so a subscription ending today shows the days-left text
        // with 0.
        if (remainingDays >= 0) {
            // The {number} placeholder in the localized text is replaced by the count, for example
            // 5.
            desc += context.getString(AppResources.StringRes.DAYS_LEFT).replace("{number}", remainingDays + "");
        } else {
            desc += context.getString(AppResources.StringRes.EXPIRED);
        }

        return desc;
    }

    @Override
    public String getStatus() {
        return this.brandLayout;
    }

    public Date getEndDate() {
        return DateUtils.parseDate(this.endTime);
    }

    public Date getStartDate() {
        return DateUtils.parseDate(this.startTime);
    }
}
