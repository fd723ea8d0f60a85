/*
 * Serializable Gson model of one issue entry, tied to a magazine by code and name, that arrives
 * under the "data" key of ObMeFreeRequestResult. It carries issue identity, dates, a permission
 * level, page and size figures and a cover URL. Every field is read through a plain getter, and
 * its keys are camelCase, unlike the PascalCase keys of the other shop models.
 */
package melnevex.libv3.service.shop;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ObMeFreeInfo implements Serializable {
    private static final long serialVersionUID = -7470980293041095121L;
    @SerializedName("magazineCode") private String _magazineCode;
    @SerializedName("magazineName") private String _magazineName;
    @SerializedName("code") private String _code;
    @SerializedName("issueName") private String _issueName;
    @SerializedName("title") private String _title;
    /**
     * Dates are kept as raw strings exactly as sent, and no parsing happens here.
     */
    @SerializedName("releaseDate") private String _releaseDate;
    @SerializedName("permissionLevel") private int _permissionLevel;
    @SerializedName("digitalPageCount") private int _digitalPageCount;
    @SerializedName("digitalFormat") private String _digitalFormat;
    /**
     * Size is carried twice: as display text for showing and as a byte count for arithmetic.
     */
    @SerializedName("digitalSizeDisplayText") private String _digitalSizeDisplayText;
    /**
     * Byte counts are int, so a JSON value above 2147483647 makes Gson fail to parse instead of
     * wrapping around.
     */
    @SerializedName("digitalSizeByteCount") private int _digitalSizeByteCount;
    @SerializedName("digitalInteractiveSizeDisplayText") private String _digitalInteractiveSizeDisplayText;
    @SerializedName("digitalInteractiveSizeByteCount") private int _digitalInteractiveSizeByteCount;
    @SerializedName("paperPrintLength") private int _paperPrintLength;
    @SerializedName("coverImageUrl") private String _coverImageUrl;
    @SerializedName("availableDate") private String _availableDate;

    /**
     * Returns the "issueName" value, which is separate from the "title" value that getTitle
     * returns.
     */
    public String geIssueName(){
        return _issueName;
    }

    public String getAvailableDate(){
        return _availableDate;
    }

    public String getCode(){
        return _code;
    }

    public String getCoverImageUrl(){
        return _coverImageUrl;
    }

    public String getDigitalFormat(){
        return _digitalFormat;
    }

    public int getDigitalInteractiveSizeByteCount(){
        return _digitalInteractiveSizeByteCount;
    }

    public String getDigitalInteractiveSizeDisplayText(){
        return _digitalInteractiveSizeDisplayText;
    }

    public int getDigitalPageCount(){
        return _digitalPageCount;
    }

    public int getDigitalSizeByteCount(){
        return _digitalSizeByteCount;
    }

    public String getDigitalSizeDisplayText(){
        return _digitalSizeDisplayText;
    }

    public String getMagazineCode(){
        return _magazineCode;
    }

    public String getMagazineName(){
        return _magazineName;
    }

    public int getPaperPrintLength(){
        return _paperPrintLength;
    }

    public int getPermissionLevel(){
        return _permissionLevel;
    }

    public String getReleaseDate(){
        return _releaseDate;
    }

    public String getTitle(){
        return _title;
    }
}
