/*
 * Holds a subscription's status as read from JSON, with Gson field names given by SerializedName.
 * The nested enum pairs a display label with a numeric code, and the getters add a fallback and
 * date formatting.
 */
package app.subscription;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.utils.DateUtils2;

public class SubscriptionStatus {
    /**
     * Each constant's code equals its ordinal here, and toString returns the label, so printing
     * TRIAL shows "Trial".
     */
    public enum SubscriptionType {
        HIDDEN("Hidden", 0), PERSONAL("Personal", 1), TRIAL("Trial", 2), CORPERATE("Corporate", 3),
        GANG("Gang", 4);

        private String label;
        private int code;

        SubscriptionType(String label, int code) {
            this.label = label;
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        @Override
        public String toString() {
            return this.label;
        }
    }

    @SerializedName("displayKind")
    private int kind;

    @SerializedName("expireDateUtc")
    private String expireDateUtc;

    @SerializedName("isHidden")
    private boolean hidden;

    /**
     * These initial values stay when the JSON omits the key, since the class has an implicit
     * no-arg constructor Gson can use.
     */
    @SerializedName("valueText")
    private String valueText = "0";

    @SerializedName("valueUnitText")
    private String valueUnitText = "day";

    @SerializedName("value")
    private float value = 0.0f;

    public String getExpireDateFormatted() {
        Date expDate = DateUtils2.parseDateTime(expireDateUtc);
        if (expDate != null) {
            // The pattern gives two-digit day, month and year with a 12-hour clock and AM/PM
            // marker, in the default locale and time zone.
            SimpleDateFormat ft = (SimpleDateFormat) SimpleDateFormat.getInstance();
            ft.applyPattern("dd/MM/yy hh:mm a");
            return ft.format(expDate);
        }

        // Null whenever DateUtils2.parseDateTime yields no date.
        return null;
    }

    public int getKind() {
        return kind;
    }

    public String getExpireDateUtc() {
        return expireDateUtc;
    }

    public boolean isHidden() {
        return hidden;
    }

    public float getValue() {
        return value;
    }

    public String getValueText() {
        // An explicit JSON null overrides the field default, so "0" is restored here.
        if (valueText == null) {
            return "0";
        }
        return valueText;
    }

    public String getValueUnitText() {
        return valueUnitText;
    }
}
