/*
 * Account profile held behind getters and setters that return and store the values unchanged. id
 * is a primitive and reads 0 when the payload lacks it, while verified and coins are Integer, so
 * callers that unbox them need a null check first.
 */
package com.ixvavel.gapp.models;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Account profile mapped from JSON field names given by the SerializedName annotation; nullable wrapper
 * fields stay null when the payload omits them.
 */
public class UserAccount implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;


    @SerializedName("display_name")
    private String displayName;

    @SerializedName("phone")
    private String phone;

    /**
     * Kept as an Integer rather than a boolean; unboxing a null value into int throws
     * NullPointerException.
     */
    @SerializedName("verified")
    private Integer verified;

    @SerializedName("coins")
    private Integer coins;

    @SerializedName("promotion_code")
    private String promotionCode;

    /**
     * Returns the wrapper unchanged, so the result may be null.
     */
    public Integer getCoins() {
        return coins;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    public Integer getVerified() {
        return verified;
    }

    public void setCoins(Integer coins) {
        this.coins = coins;
    }

    public String getName() {

        return name;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {

        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPromotionCode(String promotionCode) {
        this.promotionCode = promotionCode;
    }

    public void setVerified(Integer verified) {
        this.verified = verified;
    }


}
