/*
 * Plain value class that Gson fills from JSON through the keys in each SerializedName annotation,
 * with getters that only read. The three-argument constructor sets just the name and first price
 * with its currency, so everything else keeps its Java default.
 */
package model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A buffet package on sale: its name and subtitle, its two prices with their currencies, its
 * description, and which kinds of content it covers.
 */
public class BuffetPackageInfo implements Serializable {

    /**
     * Gson matches the annotation's key, not the field name, so a field can be renamed freely but
     * changing a key breaks parsing of existing answers.
     */
    @SerializedName("packageName")
    private String packageName;
    @SerializedName("packageNameDesc")
    private String packageNameDesc;
    @SerializedName("firstPrice")
    private float firstPrice;
    @SerializedName("firstCurrency")
    private String firstCurrency;
    /**
     * Stays 0, and secondCurrency stays null, when the JSON omits them or the three-argument
     * constructor built the object.
     */
    @SerializedName("secondPrice")
    private float secondPrice;
    @SerializedName("secondCurrency")
    private String secondCurrency;
    @SerializedName("description")
    private String description;
    /**
     * Each support flag reads false when its key is missing from the JSON.
     */
    @SerializedName("supportMagazines")
    private boolean supportMagazines;
    @SerializedName("supportNewspapers")
    private boolean supportNewspapers;
    @SerializedName("supportBooks")
    private boolean supportBooks;
    @SerializedName("supportAudioBooks")
    private boolean supportAudioBooks;
    @SerializedName("supportDisneys")
    private boolean supportDisneys;

    /**
     * Gson creates the object through this constructor before it sets the fields.
     */
    public BuffetPackageInfo() {
    }

    /** A package on sale at its store price (the packages tab builds them from the store's prices). */
    public BuffetPackageInfo(String packageName, float firstPrice, String firstCurrency) {
        // Description, subtitle and support flags are left unset, so getDescription returns null
        // and every isSupport getter returns false.
        this.packageName = packageName;
        this.firstPrice = firstPrice;
        this.firstCurrency = firstCurrency;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageNameDesc() {
        return packageNameDesc;
    }

    public float getFirstPrice() {
        return firstPrice;
    }

    public String getFirstCurrency() {
        return firstCurrency;
    }

    public float getSecondPrice() {
        return secondPrice;
    }

    public String getSecondCurrency() {
        return secondCurrency;
    }

    public String getDescription() {
        return description;
    }

    public boolean isSupportMagazines() {
        return supportMagazines;
    }

    public boolean isSupportNewspapers() {
        return supportNewspapers;
    }

    public boolean isSupportBooks() {
        return supportBooks;
    }

    public boolean isSupportAudioBooks() {
        return supportAudioBooks;
    }

    public boolean isSupportDisneys() {
        return supportDisneys;
    }
}
