package membership;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The buffet package the user holds: its name, picture and description, the date shown for it,
 * the days it still runs, its type and whether it includes Disney content, and the web page it is
 * managed on (none for a package bought in the app).
 */
public class UserPackage implements Serializable {

    @SerializedName("name")
    private String name;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("info")
    private String info;
    @SerializedName("date")
    private String date;
    @SerializedName("remainingDays")
    private int remainingDays;
    @SerializedName("webLink")
    private WebLink webLink;
    @SerializedName("type")
    private int type;
    @SerializedName("hasDisney")
    private boolean disney;

    public UserPackage() {
    }

    /** The package a subscription status names: its type, the days it still runs, Disney access. */
    public UserPackage(int type, int remainingDays, boolean disney) {
        this.type = type;
        this.remainingDays = remainingDays;
        this.disney = disney;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getInfo() {
        return info;
    }

    public String getDate() {
        return date;
    }

    public int getRemainingDays() {
        return remainingDays;
    }

    public WebLink getWebLink() {
        return webLink;
    }

    public int getType() {
        return type;
    }

    public boolean hasDisney() {
        return disney;
    }

    /** The web page a package bought outside the app is managed on. */
    public static class WebLink implements Serializable {

        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
