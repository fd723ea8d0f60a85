package melnevex.libv3.service.shop;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * The ratings an item has: its overall rating and how many users gave it each of one to five
 * stars.
 */
public class ItemRatingInfo implements Serializable {

    @SerializedName("OverallRating") private float _overallrating;
    @SerializedName("Rate1") private int _rate1;
    @SerializedName("Rate2") private int _rate2;
    @SerializedName("Rate3") private int _rate3;
    @SerializedName("Rate4") private int _rate4;
    @SerializedName("Rate5") private int _rate5;

    public float getOverallRating() {
        return _overallrating;
    }

    public int getRate1() {
        return _rate1;
    }

    public int getRate2() {
        return _rate2;
    }

    public int getRate3() {
        return _rate3;
    }

    public int getRate4() {
        return _rate4;
    }

    public int getRate5() {
        return _rate5;
    }
}
